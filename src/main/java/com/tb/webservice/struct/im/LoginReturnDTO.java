/*
 * Holds the reply to a login request: user name, display name, role, numeric uid, host password
 * and AIOServer address fields, filled from XML by formatFromXml. An inner handler receives each
 * end tag and matches its name against the constants at the bottom. It stores the element text
 * through the setters, parsing role and uid as integers. A failed parse sets result 10002 with the
 * raw xml in error, and the method returns this.
 */
package com.tb.webservice.struct.im;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

public class LoginReturnDTO extends BaseResultDTO {

	private static final long serialVersionUID = 7318707044398343930L;

	/**
	 * 用户姓名
	 */
	private String mszUserName;

	/**
	 * 用户角色
	 */
	private int role;

	/**
	 * 用户编号
	 */
	private int uid;

	/**
	 * AIOServer 的IP地址
	 */
	private String mStrAioServerIp;

	/**
	 * AIOServer 端口
	 */
	private String mStrAioServerPort;

	/**
	 * 用户主持人密码
	 */
	private String mStrUserHostPwd;

	private String userDisplayName;

	public LoginReturnDTO() {
	}

	/**
	 * Builds a reply that carries only an outcome; the user fields keep their defaults, which are
	 * null strings and 0 for role and uid.
	 */
	public LoginReturnDTO(int result, String error) {
		super.setResult(result);
		super.setError(error);
	}

	public String getUserName() {
		return mszUserName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.mszUserName = userName;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	/**
	 * @param userdisplayName the userDisplayName to set
	 */
	public void setUserDisplayName(String userdisplayName) {
		this.userDisplayName = userdisplayName;
	}
	
	public int getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAioServerIp() {
		return mStrAioServerIp;
	}

	/**
	 * The handler never assigns the AIOServer address, so after formatFromXml it stays null unless
	 * these setters are called.
	 */
	public void setAioServerIp(String ip) {
		this.mStrAioServerIp = ip;
	}

	public String getAioServerPort() {
		return mStrAioServerPort;
	}

	public void setAioServerPort(String port) {
		this.mStrAioServerPort = port;
	}

	/**
	 * @return userHostPwd
	 */
	public String getUserHostPwd() {
		return mStrUserHostPwd;
	}

	/**
	 * @param userHostPwd
	 */
	public void setUserHostPwd_Tag(String userHostPwd) {
		this.mStrUserHostPwd = userHostPwd;
	}

	public int getRole() {
		return role;
	}

	/**
	 * @param role
	 */
	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * 将xml转成类
	 * 
	 * @param xml
	 * @return
	 */
	public LoginReturnDTO formatFromXml(String xml) {
		// Creates a new handler per call, which writes into this object through the inner-class
		// link.
		ResultContentHandler sreader = new ResultContentHandler();
		// On failure, result becomes 10002 and error holds the raw xml, replacing any result or
		// error stored from tags read before that point.
		if (!sreader.parse(xml)) {
			this.setResult(10002);
			super.setError("parse xml fail,xml = " + xml);
		}

		return this;
	}

	private class ResultContentHandler extends XMLBaseHandler {
		/**
		 * 遇到某个TAG结束标签的处理
		 */
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			// Only elements with non-empty buffered text are handled; the tag name comes from the
			// base handler.
			if (mstringBuilderParmxmlBuffer != null
					&& mstringBuilderParmxmlBuffer.length() > 0) {
				String szTemp = mstringBuilderParmxmlBuffer.toString();
				// 返回结果标签
				if ("result".equals(super.getTagName())) {
					setResult(Integer.parseInt(szTemp));
				} else if ("error".equals(super.getTagName())) {
					setError(szTemp);
				} else if ("result".equals(super.getTagName())) {
					setResult(Integer.parseInt(szTemp));
				}else if ("error".equals(super.getTagName())) {
					setError(szTemp);
				} else if (UserName_Tag.equals(super.getTagName())) {
					setUserName(szTemp);
				} else if (UserType_Tag.equals(super.getTagName())) {
					// UserType text fills role and UserId text fills uid, and both are parsed as
					// decimal integers, e.g. UserId 42 gives uid 42. Non-numeric text throws
					// NumberFormatException out of endElement.
					setRole(Integer.parseInt(szTemp));
				} else if (AioServer_UserId_TAG.equals(super.getTagName())) {
					setUid(Integer.valueOf(szTemp));
				} else if (UserDisplayName_Tag.equals(super.getTagName())) {
					setUserDisplayName(szTemp);
				} else if (UserHostPwd_Tag.equals(super.getTagName())) {
					setUserHostPwd_Tag(szTemp);
				}
			}
			// The base handler runs after the buffer has been read, for every element.
			super.endElement(namespaceURI, localName, qName);
		}
	}

	/**
	 * 登录XML中的用户名字标签（UserName）
	 */
	private static final String UserName_Tag = "UserName";

	/**
	 * 登录XML中的用户角色标签名称（UserType）
	 */
	private static final String UserType_Tag = "UserType";

	/**
	 * 登录XML中的用户编号标签名称(UserId)
	 */
	private static final String AioServer_UserId_TAG = "UserId";
	
	/**
	 * 登录XML中的用户显示名称标签名称(UserDisplayName)
	 */
	private static final String UserDisplayName_Tag = "UserDisplayName";

	/**
	 * 登录XML中的用户主持人密码标签名称（UserHostPwd）
	 */
	private static final String UserHostPwd_Tag = "UserHostPwd";

}
