package com.tb.webservice.base;

/**
 * Result of a conference call that also carries the meeting password and the user name.
 */
public class ConfBaseResultDTO extends BaseResultDTO {

	/**
	 * This class has its own version id; its fields serialize after the base's.
	 */
	private static final long serialVersionUID = 1L;

	/** 会议密码 */
	public String meetingPwd;

	/** 用户名 */
	public String userName;
}
