/*
 * Holds the reply to a site-control call, read from JSON by json2Object, which returns this.
 */
package com.tb.webservice.struct.conf.edu;

import com.tb.webservice.base.BaseResultDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class EduSiteControlReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = -5807307308303681297L;

	public EduSiteControlReturnDTO(int result,String error){
		super.setResult(result);
		super.setError(error);
	}
	public EduSiteControlReturnDTO(){
		
	}
	
	public EduSiteControlReturnDTO json2Object(String json){
		JSONObject jsonReturn;
		try {
			jsonReturn = new JSONObject(json);
			// Only result 4001 is acted on: its error is copied and result becomes 0. Any other
			// result leaves both fields as they were, and a JSONException gives 10002.
			if(jsonReturn.getInt("result") == 4001){
				setError(jsonReturn.getString("error"));
				setResult(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.setResult(10002);
			super.setError("parse xml fail,xml = " + json);
		}
		return this;
	}
}
