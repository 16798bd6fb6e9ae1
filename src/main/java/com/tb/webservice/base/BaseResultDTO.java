package com.tb.webservice.base;

import java.io.Serializable;

/**
 * Result code and error text of a web-service reply; 0 is success, so a reply that sets no result
 * reads as success.
 */
public class BaseResultDTO implements Serializable {

	/**
	 * Fixed version id; change it only when the serialized fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private int result = 0;

	/**
	 * Null until set.
	 */
	private String error;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
