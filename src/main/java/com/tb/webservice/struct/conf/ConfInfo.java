/*
 * Carries one conference's details as twelve strings and lets Android pass it between components
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The parcel holds no field names, so
 * adding, removing or reordering a field means changing both places alike, or every later field is
 * read into the wrong slot.
 */
package com.tb.webservice.struct.conf;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfInfo implements Parcelable {

	/** 会议ID */
	public String meetingId;

	/** 会议名称 */
	public String meetingTopic;

	/** 会议开始时间 */
	public String meetingStartTime;

	/** 会议状态 */
	public String meetingState;

	/** 服务器IP */
	public String serverIp;

	/** 会议密码 */
	public String meetingPwd;

	/** 与会者显示名称 */
	public String hostDisplayName;
	
	/** 会议备注 */
	public String meetingRemark;
	
	/** 会议时长 */
	public String meetingDuration;
	
	/** 本地时区 */
	public String meetingTimeZone;
	
	/** 会议开放标识 */
	public String meetingOpenFlag;
	
	/** 会议方式 */
	public String isVoip;
	
	public ConfInfo() {

	}

	/**
	 * Each readString must match the position of the writeString in writeToParcel; for example,
	 * the fifth string read is serverIp because serverIp is written fifth.
	 */
	public ConfInfo(Parcel source) {
		meetingId = source.readString();
		meetingTopic = source.readString();
		meetingStartTime = source.readString();
		meetingState = source.readString();
		serverIp = source.readString();
		meetingPwd = source.readString();
		hostDisplayName = source.readString();
		meetingRemark = source.readString();
		meetingDuration = source.readString();
		meetingTimeZone = source.readString();
		meetingOpenFlag = source.readString();
		isVoip = source.readString();
	}

	/**
	 * Returns 0 because only strings are written, with no file descriptors in the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(meetingId);
		dest.writeString(meetingTopic);
		dest.writeString(meetingStartTime);
		dest.writeString(meetingState);
		dest.writeString(serverIp);
		dest.writeString(meetingPwd);
		dest.writeString(hostDisplayName);
		dest.writeString(meetingRemark);
		dest.writeString(meetingDuration);
		dest.writeString(meetingTimeZone);
		dest.writeString(meetingOpenFlag);
		dest.writeString(isVoip);
	}

	public static final Parcelable.Creator<ConfInfo> CREATOR = new Creator<ConfInfo>() {

		public ConfInfo createFromParcel(Parcel source) {
			return new ConfInfo(source);
		}

		public ConfInfo[] newArray(int size) {
			return new ConfInfo[size];
		}
	};
}
