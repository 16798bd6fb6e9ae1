/*
 * Holds the details needed to join a meeting as public mutable fields, and sends part of them
 * across Android Parcels. writeToParcel writes seven strings, meetingId through userName. CREATOR
 * rebuilds an instance through the Parcel constructor, which reads those strings back in the same
 * order.
 */
package renmelio.struct.confcontrl;

import android.os.Parcel;
import android.os.Parcelable;

public class TbJoinConfInfo implements Parcelable {

	public String meetingId;// 会议id
	public String userSequenceId;// id唯一标签
	public String siteName;// 域名
	public String cmdLineJson;// 数据查询描述
	public String userDisplayName;// 用户名
	public String meetingPassword;// 会议密码
	public String userName;// 用户
	public String meetingCreatConfDN;// RMS地址
	public String meetingHostPwd;// 会议主持人的密码
	public String meetingTopic;// 会议主题
	public String headPortait;// 头像
	public int userType;// 用户类型
	public String userPwd;// 登录密码
	
	public String siteKey;// tb专属
	public String sitePwd;// tb专属

	/**
	 * userType starts at 0 here, and the Parcel constructor leaves it at Java's default, which is
	 * also 0.
	 */
	public TbJoinConfInfo() {
		this.userType = 0;
	}

	@Override
	public String toString() {
		// Lists every field except siteKey and sitePwd.
		return "TbJoinConfInfo [meetingId=" + meetingId + ", userSequenceId="
				+ userSequenceId + ", siteName=" + siteName + ", cmdLineJson="
				+ cmdLineJson + ", userDisplayName=" + userDisplayName
				+ ", meetingPassword=" + meetingPassword + ", userName="
				+ userName + ", meetingCreatConfDN=" + meetingCreatConfDN
				+ ", meetingHostPwd=" + meetingHostPwd + ", meetingTopic="
				+ meetingTopic + ", userType=" + userType + ", headPortait="
				+ headPortait + ", userPwd=" + userPwd + "]";
	}

	// 只恢复 writeToParcel 写入的字段
	public TbJoinConfInfo(Parcel in) {
		// Reads must follow the exact order of writeToParcel, so a new field goes at the same
		// position in both methods, or later strings shift into the wrong fields.
		meetingId = in.readString();
		userSequenceId = in.readString();
		siteName = in.readString();
		cmdLineJson = in.readString();
		userDisplayName = in.readString();
		meetingPassword = in.readString();
		userName = in.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(meetingId);
		dest.writeString(userSequenceId);
		dest.writeString(siteName);
		dest.writeString(cmdLineJson);
		dest.writeString(userDisplayName);
		dest.writeString(meetingPassword);
		dest.writeString(userName);
	}

	/**
	 * Android finds this static field by the name CREATOR when it unparcels the class.
	 */
	public static final Parcelable.Creator<TbJoinConfInfo> CREATOR = new Parcelable.Creator<TbJoinConfInfo>() {
		@Override
		public TbJoinConfInfo[] newArray(int size) {
			return new TbJoinConfInfo[size];
		}

		// 实现从source中创建出类的实例的功能
		@Override
		public TbJoinConfInfo createFromParcel(Parcel source) {
			return new TbJoinConfInfo(source);
		}
	};
}
