/*
 * Describes one video channel of a roster user: its device type, a status bit word and a word of
 * the user's own requests. CTBUserEx calls the package-private bit queries while scanning its
 * list. Both Modify methods clear the Remove bits before setting the Add bits.
 */
package com.tb.conf.api.struct;

public class RosterVideoStatusEx implements Cloneable {
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The fields are primitives plus an immutable String, so the shallow copy from
		// Object.clone is a full copy.
		return super.clone();
	}
	public RosterVideoStatusEx(short uid, byte devType, int channelId, int status, String name) {
		this.devType = devType;
		this.channelId = channelId;
		this.status = status;
		this.name = name;
		this.uid = uid;
	}
	public short uid; // 用户ID
	public byte devType; // 设备类型 0=USB 1=HIKCARD 2=DUALSTREAM
	public int channelId; // 视频通道ID
	public int status; // 视频状态
	public String name; // 用户自定义视频显示名称
	/**
	 * Left at 0 by the constructor, which IsAcceptVideoData reads as accepting.
	 */
	public int nOperated; // 记录由用户自己发起的操作请求
	
	boolean IsDevTypeUsb() {
		return devType == 0;
	}
	boolean IsDevTypeHikcard() {
		return devType == 1;
	}
	boolean IsDevTypeDualstream() {
		return devType == 2;
	}
	boolean HasVideo() {
		return (status & 0x20) != 0;
	}
	boolean IsVideoEnabled() {
		return (status & 0x400) != 0;
	}
	boolean IsVideoReq() {
		return (status & 0x200) != 0;
	}
	boolean IsVideoReqAcceptByHost() {
		return (nOperated & 0x10) != 0;
	}
	void ModifyStatus(int Remove, int Add) {
		status = (status & ~Remove) | Add;
	}

	void ModifyOperated(int Remove, int Add) {
		nOperated = (nOperated & ~Remove) | Add;
	}

	// 接收视频
	boolean IsAcceptVideoData() {
		return (nOperated & 4) == 0;
	}
	boolean HasHostSubscribeVideo() {
		return (status & 0x800) != 0;
	}
}
