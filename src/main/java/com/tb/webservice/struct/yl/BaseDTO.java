package com.tb.webservice.struct.yl;

import java.io.Serializable;

/**
 * Base of the web-service requests: the server address and the site's key and password.
 */
public class BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务器地址 */
	public String serverAddress;

	public String siteKey;

	public String sitePwd;

	/**
	 * Only the address is set; siteKey and sitePwd stay null until assigned.
	 */
	public BaseDTO(String serverAddress) {
		this.serverAddress = serverAddress;
	}
}
