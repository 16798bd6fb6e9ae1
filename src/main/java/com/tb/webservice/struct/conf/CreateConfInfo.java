/*
 * Request data for creating a conference, extending ConfBaseDTO with topic, start time, duration,
 * type and room password. Both constructors go through the two-argument ConfBaseDTO constructor,
 * so userId stays null, and only the longer one also sets the inherited siteKey and sitePwd.
 */
package com.tb.webservice.struct.conf;

public class CreateConfInfo extends ConfBaseDTO {

	/**
	 * 序列ID
	 */
	private static final long serialVersionUID = 3541070087322748649L;

	/**已有 会议室主题 */
	public String meetingTopic;
	
	/**若为临时会议,则需要自定义开始时间*/
	public String meetingStartTime;
	
	/**临时会议,需要自定义持续时间*/
	public String meetingDuration;
	
	/**会议类型  1临时会议 0预约会议*/
	public int userType = 0;
	
	/**会议室密码*/
	public String userPwd;
	
	/**
	 * meetingStartTime, meetingDuration and userPwd are not set by either constructor and remain
	 * null until the caller assigns them.
	 */
	public CreateConfInfo(String remoteUrl, String siteUrl, String userName,
			String userDisplayName, String meetingTopic, String meetingPassord) {
		super(remoteUrl, siteUrl);
		this.meetingDN = userDisplayName;
		this.userName = userName;
		this.meetingTopic = meetingTopic;
		this.meetingPwd = meetingPassord;
	}

	public CreateConfInfo(
			String siteKey,
			String sitePwd, 
			String remoteUrl,
			String siteUrl,
			
			String userName,
			String userDisplayName,
			String meetingTopic,
			String meetingPassord) {
		super(remoteUrl, siteUrl);
		
		this.siteKey = siteKey;
		this.sitePwd = sitePwd;
		
		this.userName = userName;
		this.meetingDN = userDisplayName;
		this.meetingTopic = meetingTopic;
		this.meetingPwd = meetingPassord;
	}

}
