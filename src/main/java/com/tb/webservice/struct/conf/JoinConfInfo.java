/*
 * Holds the details returned for joining a conference as ten strings: server, meeting, user, site,
 * key, command JSON, display name and password. It passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must list the fields in the same order,
 * because the parcel carries no names. CREATOR calls that constructor when Android rebuilds the
 * object.
 */
package com.tb.webservice.struct.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinConfInfo implements Parcelable{

	/** 服务器IP */
	public String serverIp;

	/** 会议号码 */
	public String meetingId;
	
	/**用户ID*/
	public String userSequenceId;

	/** 服务器端口 */
	public String serverPort;

	/** 站点ID */
	public String siteId;

	/** 站点名称 */
	public String siteName;

	/** 会议key值 */
	public String meetingKey;
	
	/**会议命令json值*/
	public String cmdLineJson;
	
	/**用户显示名*/
	public String userDisplayName;
	
	/**会议密码*/
	public String meetingPassord;
	
	@Override
	public String toString() {
		
		// Lists every field on one line in declaration order; a null field prints as "null".
		return "JoinConfInfo [serverIp=" + serverIp + ", meetingId="
				+ meetingId + ", userSequenceId=" + userSequenceId
				+ ", serverPort=" + serverPort + ", siteId=" + siteId
				+ ", siteName=" + siteName + ", meetingKey=" + meetingKey
				+ ", cmdLineJson=" + cmdLineJson + ", userDisplayName="
				+ userDisplayName + ", meetingPassord=" + meetingPassord + "]";
	}

	/**
	 * 构造函数
	 * 
	 * @param serverIp 服务器IP
	 * @param meetingId 会议ID
	 * @param userSequenceId 用户ID
	 * @param serverPort 服务器端口
	 * @param siteId 站点ID
	 * @param siteName 站点名称
	 * @param meetingKey 会议密钥
	 * @param cmdLineJson 会议命令json值
	 * @param userDisplayName 用户显示名
	 * @param meetingPassord 会议密码
	 */
	public JoinConfInfo(String serverIp,
			String meetingId,
			String userSequenceId,
			String serverPort,
			String siteId,
			String siteName,
			String meetingKey,
			String cmdLineJson,
			String userDisplayName,
			String meetingPassord) {
		// Arguments are assigned one-to-one in the order given, so callers must pass serverIp
		// first and meetingPassord last; all are strings, so a swapped pair still compiles.
		this.serverIp = serverIp;
		this.meetingId = meetingId;
		this.userSequenceId = userSequenceId;
		this.serverPort = serverPort;
		this.siteId = siteId;
		this.siteName = siteName;
		this.meetingKey = meetingKey;
		this.cmdLineJson = cmdLineJson;
		this.userDisplayName = userDisplayName;
		this.meetingPassord = meetingPassord;
	}
	
	public JoinConfInfo() {

	}

	/**
	 * Reads the ten strings back in writeToParcel's order; for example, the fourth string read is
	 * serverPort because it is written fourth.
	 */
	public JoinConfInfo(Parcel source) {
		serverIp = source.readString();
		meetingId = source.readString();
		userSequenceId = source.readString();
		serverPort = source.readString();
		siteId = source.readString();
		siteName = source.readString();
		meetingKey = source.readString();
		cmdLineJson = source.readString();
		userDisplayName = source.readString();
		meetingPassord = source.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverIp);
		dest.writeString(meetingId);
		dest.writeString(userSequenceId);
		dest.writeString(serverPort);
		dest.writeString(siteId);
		dest.writeString(siteName);
		dest.writeString(meetingKey);
		dest.writeString(cmdLineJson);
		dest.writeString(userDisplayName);
		dest.writeString(meetingPassord);
	}
	
	public static final Parcelable.Creator<JoinConfInfo> CREATOR = new Creator<JoinConfInfo>() {

		public JoinConfInfo createFromParcel(Parcel source) {
			return new JoinConfInfo(source);
		}

		public JoinConfInfo[] newArray(int size) {
			return new JoinConfInfo[size];
		}
	};
}
