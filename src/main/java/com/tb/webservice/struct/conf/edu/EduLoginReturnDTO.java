/*
 * Holds the reply to a login call: a result code, an error text and four user fields, filled from
 * a JSON reply by json2Object, which returns this. On result 0 it reads the four user keys plus
 * error; on any other result it copies only result and error. Any JSONException, such as one from
 * a missing key, sets result 10002 with the raw json in error.
 */
package com.tb.webservice.struct.conf.edu;

import com.tb.webservice.base.BaseResultDTO;

import org.json.JSONException;
import org.json.JSONObject;

public class EduLoginReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = 2547351121304105025L;
	
	private String meetingWebServerIp;
	private String userId;
	private String userDisplayName;
	private String userType;
	
	
	public EduLoginReturnDTO() {
	}	
	
	public EduLoginReturnDTO(int result, String error) {
		super.setError(error);
		super.setResult(result);
	}
	public String getMeetingWebServerIp() {
		return meetingWebServerIp;
	}
	public void setMeetingWebServerIp(String meetingWebServerIp) {
		this.meetingWebServerIp = meetingWebServerIp;
	}	
	
	public String getUserId() {
		return userId;
	}	

	public void setUserId(String userId) {
		this.userId = userId;
	}	
	
	public String getUserDisplayName(){
		return userDisplayName;
	}
	public void setUserDisplayName(String userDisplayName){
		this.userDisplayName = userDisplayName;
	}
	public String getUserType(){
		return userType;
	}
	public void setUserType(String userType){
		this.userType = userType;
	}
	public EduLoginReturnDTO json2Object(String json){
		JSONObject jsonReturn ;
		try {
			
			jsonReturn = new JSONObject(json);
			// On success the four user keys and error must all exist; a missing one throws before
			// result is set, so the reply ends as 10002 with some user fields possibly already
			// assigned.
			if(jsonReturn.getInt("result") == 0){
				
	        	meetingWebServerIp = jsonReturn.getString("meetingWebServerIp");
	        	userId = jsonReturn.getString("userId");
	        	userDisplayName = jsonReturn.getString("userDisplayName");
	        	userType = jsonReturn.getString("userType");
	        	setResult(jsonReturn.getInt("result"));
	        	setError(jsonReturn.getString("error"));
	        }else{
	        	setResult(jsonReturn.getInt("result"));
	        	setError(jsonReturn.getString("error"));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
			this.setResult(10002);
			super.setError("parse xml fail,xml = " + json);
		}
		return this;
		
	}
	
	
}
