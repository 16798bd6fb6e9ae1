/*
 * Holds one conference participant's roster state as bit words. status and permission come from
 * TBUserEx, nOperated holds the user's own requests, and listVideoInfo holds per-channel video
 * entries, each with its own status and nOperated. Every Modify method clears the Remove bits and
 * then sets the Add bits. Channel lookups scan the list and stop at the first matching channelId.
 * AddVideo keeps channel ids unique by updating an existing entry instead of appending another
 * one.
 */
package com.tb.conf.api.struct;

import java.util.ArrayList;
import java.util.Iterator;

public class CTBUserEx extends TBUserEx implements Cloneable {
	public ArrayList<RosterVideoStatusEx> listVideoInfo = new ArrayList<RosterVideoStatusEx>();
	public String szSortName;
	public String szRegUsername;
	public String strHeadPortrait;
	public String szSeqID;
	/**
	 * Starts at 0, so IsAcceptAudioData is true until bit 2 is set.
	 */
	public int nOperated = 0;
	public int nVoiceLast = 0;
	public int nHandupTimestamp = 0; // 单位：s(秒)
	/**
	 * Starts at -1, the same value GetVideoChannelIDByIdx returns when no channel is found.
	 */
	public int nPrimaryChannelId = -1; // 主视频通道ID
	public long nRegId = 0L;
	public byte nLevel = 2;
	public byte nSex = 1;
	public byte byteInviteFlag = 0;
	public CTBUserEx objBindPstn;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone leaves listVideoInfo and objBindPstn pointing at this object's instances,
		// so both are replaced with copies. Changing a video entry on the clone then leaves the
		// original untouched.
		CTBUserEx info = (CTBUserEx) super.clone();
		info.listVideoInfo = new ArrayList<RosterVideoStatusEx>();
		for (RosterVideoStatusEx item : this.listVideoInfo) {
			info.listVideoInfo.add((RosterVideoStatusEx) item.clone());
		}
		
		// A null binding stays null; a bound user is cloned recursively, including its own video
		// list.
		if (this.objBindPstn != null) {
			info.objBindPstn = (CTBUserEx) this.objBindPstn.clone();
		}
		
		return info;
	}

	// 举手标志
	public boolean IsHandup() {
		return (this.status & 0x00000004) != 0;
	}

	public boolean IsPstnUser() {  // 是否是普通话机用户
		return wClientType == 5;
	}

	// 移动端(安卓IOS)
	public boolean IsMobileClient() {
		// Type 8 is also accepted by IsHardwareConfClient, so one user can pass both tests.
		return wClientType == 3
				|| wClientType == 4
				|| wClientType == 8;
	}

	// 是否是硬终端
	public boolean IsHardwareConfClient() {
		return wClientType == 8
				|| wClientType == 6
				|| wClientType == 7;
	}
	
	// 是否是WINCLIENT（电脑客户端）
	public boolean IsWindowsClient() {
		return wClientType == 1;
	}
	
	/* 旁听 */
	public boolean IsBystander() {
		return (status & 0x4000) != 0;
	}
	
	/* 助理 */
	public boolean IsAssistant() {
		return (status & 0x8000) != 0;
	}
	
	public boolean IsClientTypeUseIM(){
		return wClientType == 1 || wClientType == 9;
	}
	
	/* 有音频 */
	public boolean HasAudio() {
		return (status & 0x00000010) != 0;
	}
	
	/* 有扬声器 */
	public boolean HasSpeaker() {
		return (status & 0x00080000) != 0;
	}
	
	// 是否有摄像头
	public boolean HasVideoTotal() {
		int dwCount = this.GetVideoHasDevCount();
		return dwCount > 0;
	}
	
	/**
	 * Counts entries with bit 0x20 (RosterVideoStatusEx.HasVideo) whose device type is USB (0) or
	 * HIKCARD (1), so dual-stream entries never count. Example: USB/0x20, HIKCARD/0x0 and
	 * DUALSTREAM/0x20 give 1, and HasVideoTotal is then true.
	 */
	public int GetVideoHasDevCount() {
		int dwCount = 0;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (!info.HasVideo())
				continue;
			// 包括 USB摄像头  和  海康卡接入
			if (info.IsDevTypeUsb() || info.IsDevTypeHikcard()) {
				dwCount += 1;
			}
		}
		return dwCount;
	}

	public int GetVideoCount() {
		return this.listVideoInfo.size();
	}

	public int GetVideoChannelIDByIdx(int idx) {
		int channelId = -1;
		// idx must be non-negative, because only the upper bound is checked; an index at or past
		// the end yields -1.
		if (!this.listVideoInfo.isEmpty() && this.listVideoInfo.size() > idx) {
			channelId = this.listVideoInfo.get(idx).channelId;
		}
		return channelId;
	}

	public RosterVideoStatusEx GetVideoInfoByIdx(int idx) {
		RosterVideoStatusEx info = null;
		if (!this.listVideoInfo.isEmpty() && this.listVideoInfo.size() > idx) {
			info = this.listVideoInfo.get(idx);
		}
		return info;
	}

	public RosterVideoStatusEx GetVideoInfoByChannelId(int nChannelId) {
		RosterVideoStatusEx info = null;
		Iterator<RosterVideoStatusEx> it = this.listVideoInfo.iterator();
		while (it.hasNext()) {
			RosterVideoStatusEx currinfo = it.next();
			if (currinfo.channelId == nChannelId) {
				info = currinfo;
				break;
			}
		}
		return info;
	}
	
	/* 有传视频 */
	public boolean HasVideo(int nChannel) {
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId == nChannel && info.HasVideo()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the first entry with this channel is examined. If it lacks bit 0x20 or bit 0x800, the
	 * result is false without searching further.
	 */
	public boolean HasHostSubscribeVideo(int nChannel) {
		boolean bret = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			if (info.HasVideo() && info.HasHostSubscribeVideo()) {
				bret = true;
			}
			break;
		}
		return bret;
	}
	
	public boolean HasEnalbedVideoHostSubscribe() {
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.HasVideo() && info.HasHostSubscribeVideo()) {
				return true;
			}
		}
		return false;
	}

	/* 申请音频 */
	public boolean IsAudioReq() {
		return (status & 0x80) != 0;
	}

	// 是否允许音频
	public boolean IsAudioEnabled() {
		return (status & 0x100) != 0;
	}

	/*
	 * USB申请视频
	 */
	public boolean IsVideoReq_USB() {
		// Only the first USB entry in list order decides; later USB entries are ignored, and a
		// user with no USB entry gets false.
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (!info.IsDevTypeUsb())
				continue;
			bRet = (info.status & 0x200) != 0;
			break;
		}
		return bRet;
	}
	// 是否允许视频
	public boolean IsVideoEnabled_USB() {
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (!info.IsDevTypeUsb())
				continue;
			bRet = (info.status & 0x400) != 0;
			break;
		}
		return bRet;
	}
	/*
	 * 申请视频
	 */
	public boolean IsVideoReq(int nChannel) {
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			bRet = (info.status & 0x200) != 0;
			break;
		}
		return bRet;
	}
	// 是否允许视频
	public boolean IsVideoEnabled(int nChannel) {
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			bRet = (info.status & 0x400) != 0;
			break;
		}
		return bRet;
	}
	/*
	 * 是否双流视频 (for whole conf）
	 */
	public boolean IsVideoOnlyForMcu(int nChannel) {
		// Client types 6 and 7 return false before the list is searched. Otherwise the result is
		// true only when the matching entry's device type is 2.
		boolean bRet = false;
		if (this.wClientType == 6
				|| this.wClientType == 7  )
				return false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			if (info.IsDevTypeDualstream()) {
				bRet = true;
			}	
			break;
		}
		return bRet;
	}

	/**
	 * Counts USB and HIKCARD entries carrying bit 0x400, the bit
	 * RosterVideoStatusEx.IsVideoEnabled tests. Dual-stream entries are left out, as in
	 * GetVideoHasDevCount.
	 */
	public short GetTotalVideoEnabledCount() {
		short count = 0;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if ((info.status & 0x400) != 0) {
				if (info.IsDevTypeUsb() || info.IsDevTypeHikcard()) {
					count++;
				}
			}
		}
		return count;
	}

	public short GetTotalVideoReqCount() {
		short count = 0;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if ((info.status & 0x200) != 0) {
				if (info.IsDevTypeUsb() || info.IsDevTypeHikcard()) {
					count++;
				}
			}
		}
		return count;
	}

	/* 接收视频 */
	public short GetTotalVideoAcceptCount() {
		// An entry needs bit 0x400 in status and bit 4 clear in its own nOperated.
		short count = 0;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if ((info.status & 0x400) != 0
					&& info.IsAcceptVideoData()) {
				if (info.IsDevTypeUsb() || info.IsDevTypeHikcard()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Adds a channel entry, or overwrites the status and name of an existing one while keeping its
	 * device type and nOperated. The user-level 0x40000 bit is carried over: user status 0x40000
	 * with dwStatus 0x20 stores 0x40020. A null szName falls back to the user's name. Returns the
	 * list size afterwards.
	 */
	public int AddVideo(int dev_type, int nChannel, int dwStatus, String szName) {
		// 保留原标志
		if ((this.status & 0x40000) != 0) {
			dwStatus |= 0x40000;
		}
		// 添加或更新
		if (!this.listVideoInfo.isEmpty()) {
			boolean isExist = false;
			Iterator<RosterVideoStatusEx> it = this.listVideoInfo.iterator();
			while (it.hasNext()) {
				RosterVideoStatusEx info = it.next();
				if (info.channelId == nChannel) {
					isExist = true;
					info.status = dwStatus;
					info.name = (szName == null) ? this.name : szName;
					break;
				}
			}
			if (!isExist) {
				RosterVideoStatusEx info = new RosterVideoStatusEx(this.uid, (byte)dev_type, nChannel, dwStatus, (szName == null) ? this.name : szName);
				this.listVideoInfo.add(info);
			}
		} else {
			this.listVideoInfo.add(new RosterVideoStatusEx(this.uid,(byte)dev_type, nChannel, dwStatus, (szName == null) ? this.name: szName));
		}
		return this.listVideoInfo.size();
	}

	public boolean ModifyVideoOperated(int nChannel, int Remove, int Add) {
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			// Returns false only when the channel is absent; a bit given in both Remove and Add
			// ends up set.
			info.nOperated = (info.nOperated & ~Remove) | Add;
			bRet = true;
			break;
		}
		return bRet;
	}

	public boolean ModifyVideoStatus(int nChannel, int Remove, int Add) {
		boolean bModify = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			int nStatus = info.status;
			// Example: status 0x620, Remove 0x400, Add 0x800 gives (0x620 & ~0x400) | 0x800 =
			// 0xA20. True only if the value changed, so reapplying the same masks returns false.
			info.status = (info.status & ~Remove) | Add;
			if (nStatus != info.status) {
				bModify = true;
			}
			break;
		}
		return bModify;
	}

	public boolean ModifyVideoStatus(int Remove, int Add) {
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			// Applies the masks to every entry, whatever its channel.
			info.status = (info.status & ~Remove) | Add;
		}
		return false;
	}

	public int RemoveVideo(int nChannel) {
		if (!this.listVideoInfo.isEmpty()) {
			Iterator<RosterVideoStatusEx> it = this.listVideoInfo.iterator();
			while (it.hasNext()) {
				RosterVideoStatusEx info = it.next();
				if (info.channelId == nChannel) {
					// Removing through the list mid-iteration works only because of the immediate
					// break; continuing the loop would throw ConcurrentModificationException.
					this.listVideoInfo.remove(info);
					break;
				}
			}
		}
		return this.listVideoInfo.size();
	}

	public boolean HasVideoSubscibeByMcu() {
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			// 0x40000 is the bit AddVideo copies from the user's status into each entry it adds or
			// updates.
			if( (info.status & 0x40000)
					!= 0){
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	
	// ----------------------------------------------------------------------------------------------------------

	public void ModifyStatus(int Remove, int Add) {
		this.status = (this.status & ~Remove) | Add;
	}
	
	/*是否与会方 使用VOIP音频的方式*/
	public boolean IsUseVoipAudioMode() {
		return (this.status & 0x10000) != 0;
	}

	/*是否与会方 使用PSTN音频的方式*/
	public boolean IsUsePstnAudioMode() {
		return (this.status & 0x20000) != 0;
	}
	
	/*是否与会方 使用未知的音频的方式(没有入会或者没有订阅) */
	public boolean IsUseUnkownAudioMode() {
		// True when neither 0x10000 nor 0x20000 is set; with both set, both mode queries return
		// true.
		return (!(IsUseVoipAudioMode()) && !(IsUsePstnAudioMode()) ) ;
	}
	
	// 主视频通道ID
	public int GetPrimaryVideoChannelID() {
		return this.nPrimaryChannelId;
	}

	public void ModifyPermission(int Remove, int Add) {
		this.permission = (this.permission & ~Remove) | Add;
	}

	public boolean HasPermissionSendAudio() {
		return (this.permission & 1) != 0;
	}

	public boolean HasPermissionSendVideo() {
		return (this.permission & 2) != 0;
	}

	public boolean HasPermissionAnnotation() {
		return (this.permission & 4) != 0;
	}

	public boolean HasPermissionFileTransfer() {
		return (this.permission & 0x20) != 0;
	}

	// 正在发音频
	public boolean IsTalking() {
		return (this.nOperated & 1) != 0;
	}

	// 接收音频
	public boolean IsAcceptAudioData() {
		return (this.nOperated & 2) == 0;
	}

	public boolean IsAcceptVideoData(int nChannel) {
		boolean bRet = false;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId == nChannel) {
				// Same inverted bit-4 sense as the per-entry query, but a channel missing from the
				// list returns false.
				bRet = (info.nOperated & 4) == 0;
				break;
			}
		}
		return bRet;
	}

	public boolean IsAudioReqAcceptByHost() {
		return (this.nOperated & 8) != 0;
	}

	public boolean IsVideoReqAcceptByHost() {
		return (this.nOperated & 0x10) != 0;
	}

	public void ModifyOperated(int Remove, int Add) {
		this.nOperated = (this.nOperated & ~Remove) | Add;
	}

	// voice bystander
	public boolean IsBystanderUpgradeAcceptByHost() {
		return (this.nOperated & 0x80) != 0;
	}

	public String GetVideoName(int nChannel) {
		String strName = null;
		for (RosterVideoStatusEx info : this.listVideoInfo) {
			if (info.channelId != nChannel)
				continue;
			strName = info.name;
			break;
		}
		return strName;
	}
}
