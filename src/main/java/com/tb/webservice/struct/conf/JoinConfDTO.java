/*
 * Request data for joining a conference by meeting ID, extending ConfBaseDTO with a user type, a
 * user password and a forceJoin flag that starts false. Both constructors use the two-argument
 * ConfBaseDTO constructor, so userId stays null, and only the longer one sets the inherited
 * siteKey and sitePwd.
 */
package com.tb.webservice.struct.conf;

public class JoinConfDTO extends ConfBaseDTO {

	/**
	 * 序列ID
	 */
	private static final long serialVersionUID = 2287989084897743051L;

	/** 会议ID */
	public String meetingId;

	/** 用户类型  1首次加入  2 再次加入*/
	public int userType = 0;

	/** 用户密码 */
	public String userPwd;

	public boolean forceJoin = false;

	public JoinConfDTO(String remoteUrl, 
			String siteUrl, 
			String userName,
			String meetingId,
			String meetingPassword,
			String userDisplayName) {
		super(remoteUrl, siteUrl);
		this.meetingDN = userDisplayName;
		this.userName = userName;
		this.meetingId = meetingId;
		this.meetingPwd = meetingPassword;
	}

	public JoinConfDTO(
			String siteKey,
			String sitePwd,
			String remoteUrl,
			String siteUrl,
			
			String userName, 
			String meetingId,
			String meetingPassord,
			String userDisplayName) {
		super(remoteUrl, siteUrl);
		
		this.siteKey = siteKey;
		this.sitePwd = sitePwd;
		
		this.meetingId = meetingId;
		this.meetingPwd = meetingPassord;
		this.userName = userName;
		this.meetingDN = userDisplayName;
	}
}
