package com.tb.webservice.struct.conf;

import com.tb.webservice.struct.yl.BaseDTO;

public abstract class ConfBaseDTO extends BaseDTO {
	/**
	 * 序列ID
	 */
	private static final long serialVersionUID = -2882606259607399828L;
	
    /** 站点网页地址，例如，http://site.example/component.php */
	public String siteUrl;

	/** 与会者ID */
	public String userId;
	
    /** 与会者显示名称 */
	public String meetingDN;
    
    /** 用户名 */
	public String userName;
    
    /** 会议密码固定 */
	public String meetingPwd;
	
	/**
	 * 构造函数
	 * 
	 * @param remoteUrl 服务器地址
	 * @param siteUrl 站点网页地址，例如，http://site.example/component.php
	 */
	public ConfBaseDTO(String remoteUrl, String siteUrl) {
		// Only the site URL is set here. The user, display name and password fields stay null
		// until a subclass fills them.
		super(remoteUrl);
		this.siteUrl = siteUrl;
	}

	/**
	 * 构造函数 
	 * 
	 * @param remoteUrl 服务器地址
	 * @param userId 与会者ID
	 * @param userDisplayName 与会者显示名称
	 * @param siteUrl 站点网页地址，例如，http://site.example/component.php
	 * @param userName 用户名
	 * @param meetingPassword 会议密码固定传随机值
	 * @param meetingDN 与会者显示名称
	 */
	public ConfBaseDTO(String remoteUrl, 
			String userId, 
			String userDisplayName, 
			String siteUrl,
			String userName,
			String meetingPassword,
			String meetingDN) {
		// meetingDN is assigned twice in this constructor. The final value is the meetingDN
		// argument, so userDisplayName has no lasting effect.
		super(remoteUrl);
		this.userId = userId;
		this.meetingDN = userDisplayName;
		this.siteUrl = siteUrl;
		this.userName = userName;
		this.meetingPwd = meetingPassword;
		this.meetingDN = meetingDN;
	}
}
