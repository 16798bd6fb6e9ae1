/*
 * Receives conference engine callbacks and passes each one on to the module listeners that have
 * been registered, returning the listener's boolean when one handles the event and false
 * otherwise. Six nullable listener slots (conference, annotation, video, education, audio, user
 * list) are set independently, and every dispatch checks its slot before calling it. Many
 * self-state events first update the user-list listener and then give its getSelfUserInfo() result
 * to the conference listener through OnUserUpdate, so the user listener must apply the change
 * before the conference listener reads it. A TBConfMgr taken from setConfApi is used only when the
 * presenter changes. Several callbacks dispatch nothing and return a fixed value.
 */
package com.tb.conf.api;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.conf.api.struct.video.ScreenProperty;
import com.tb.conf.api.struct.video.TBConfPrimaryVideoInfo;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.core.listener.ITBEDUModuleListener;
import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.core.listener.ITBVideoModuleListener;

/**
 * 监听管理模块，抛出各种监听事件,模块内事件分发
 */
public class TBConfModuleSink {
	private   int mnRecordPort;	
	
	/**
	 * Each slot starts null and is replaced, not added to, by its setter, so only one listener per
	 * module can be attached at a time. Passing null detaches that module, and its events then
	 * fall through to the default return.
	 */
	private ITBConfModuleListener  		  mlistenerConf 		= null;	//会议监听器
	private ITBAntModuleListener  		  mlistenerAnt 	= null;     	//批注模块监听器
	private ITBVideoModuleListener		  mlistenerVideo     = null;     	//视频模块监听器
	private ITBEDUModuleListener          mlistenerEDU       = null;
	private ITBAudioModuleListener		  mlistenerAudio     = null;
	private ITBUserListModuleListener     mlistenerUser      = null;

	
	/**
	 * Used only by the presenter-change handler. It stays null until setConfApi receives a
	 * non-null ConfApi, and the presenter step is skipped while it is null.
	 */
	private TBConfMgr mTbConfMgr = null;
		
	/**
	 * The manager is read from confapi once, here. If the ConfApi later hands out a different
	 * manager, this sink keeps the one it read until this method is called again. A null confapi
	 * clears the manager.
	 */
	public void setConfApi(ConfApi confapi){
		if(confapi == null)
			mTbConfMgr = null;
		else
			mTbConfMgr = confapi.getTbConfMgr();
	}
	
	/**
	 * Each setter overwrites exactly one slot and touches no other state, so setters can be called
	 * in any order and at any time.
	 */
	public void setConfSink(ITBConfModuleListener listener){
		mlistenerConf = listener;
	}
	
	public void setAntSink(ITBAntModuleListener listener){
		mlistenerAnt = listener;
	}
	
	public void setEDUSink(ITBEDUModuleListener listener){
		mlistenerEDU = listener;
	}
	
	public void setVideoSink(ITBVideoModuleListener listener){
		mlistenerVideo = listener;
	}
	
	public void setAudioSink(ITBAudioModuleListener listener){
		mlistenerAudio = listener;
	}
	
	public void setUserEventSink(ITBUserListModuleListener listener){
		mlistenerUser = listener;
	}
	
	//-----------------------------------------音频-------------------------------------------------------------
	public boolean TbConfSink_OnMeetingRecordAudioPort(int recordPort) {
		if(mlistenerAudio != null)
			return mlistenerAudio.TbConfSink_OnMeetingRecordAudioPort(recordPort);
		return false;
	}
	
	//-----------------------------------会议信息，及会议中的各种动作和状态回调处理---------------------------------
	public final boolean TbConfSink_OnMeetingJoined(int result, boolean bRejoin, int recordPort) {
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnMeetingJoined(result, bRejoin, recordPort);	
		return false;
	}
	
	public final boolean TbConfSink_OnMeetingLeft(int result, boolean bKickoutByHost) {
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnMeetingLeft(result, bKickoutByHost);
		return false;
	}
	//-----------------------------------end-----------------------------------------
	
	
	//----------------------------------有人员加入，退出会议---------------------------------------------
	public final boolean TbConfSink_OnUserJoined(CTBUserEx user_pc) {
		if(mlistenerUser != null)
			mlistenerUser.TbConfSink_OnUserJoined(user_pc);
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnUserJoined(user_pc);
		return false;
	}
	
	/**
	 * Not forwarded to any listener.
	 */
	public final boolean TbConfSink_OnUserJoinedCompleted(CTBUserEx user_pc) {
		return false;
	}
	
	/**
	 * Only the conference listener receives bKickoutByHost. The user-list listener gets the user
	 * alone, before the conference listener is called.
	 */
	public final boolean TbConfSink_OnUserLeft(CTBUserEx user_pc, boolean bKickoutByHost) {
		if(mlistenerUser != null)
			mlistenerUser.TbConfSink_OnUserLeft(user_pc);
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnUserLeft(user_pc, bKickoutByHost);
		
		return false;
	}
	//-----------------------------------end-----------------------------------------------------------
	

	//------------------------------------我的会议状态相关信息----------------------------------------
			
	public final boolean TbConfSink_OnMyKickoutByHost() {
		// A kick-out of this client goes to the conference listener only. The user-list listener
		// is not told.
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnMyKickoutByHost();
		return false;
	}	
	
	/**
	 * Dispatches nothing and returns true, unlike the surrounding no-op callbacks, which return
	 * false.
	 */
	public boolean OnMyPrimaryVideoChanged() {
		return true;
	}
	
	/**
	 * A rejected audio request goes to the audio listener and a rejected video request goes to the
	 * video listener, each with the host's limit nMax.
	 */
	public final boolean TbConfSink_OnMyAudioReqRejectByHost(int nMax) {
		if(mlistenerAudio != null)
			return mlistenerAudio.TbConfSink_OnMyAudioReqRejectByHost(nMax);
		return false;
	}
	
	public final boolean TbConfSink_OnMyVideoReqRejectByHost(byte byDevType, int nChannel, int nMax) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfSink_OnMyVideoReqRejectByHost(byDevType, nChannel, nMax);
		return false;
	}
	
	/**
	 * These enable and disable events for this client's own audio and video go to the conference
	 * listener, not to the audio or video module listeners.
	 */
	public boolean OnMyAudioEnabled() {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyAudioEnabled();
		return false;
	} 
			
	public boolean OnMyAudioDisabled() {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyAudioDisabled();
		return false;
	}
			
	public boolean OnMyVideoEnabled(byte byDevType, int nChannel) {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyVideoEnabled(byDevType, nChannel);
		return false;
	}
			
	public boolean OnMyVideoDisabled(byte byDevType, int nChannel) {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyVideoDisabled(byDevType, nChannel);
		return false;
	}
	
	/**
	 * Both listeners must be attached. If either is missing, the user-list listener is not updated
	 * either. The user listener records the insert first, so the self info passed to OnUserUpdate
	 * already reflects it. Always returns false.
	 */
	public boolean OnMyMicDeviceInsert() {
		if(mlistenerUser != null && mlistenerConf != null){
			mlistenerUser.OnMyMicDeviceInsert();
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		return false;
	}
	
	public boolean OnMyMicDeviceRemove() {
		if(mlistenerUser != null && mlistenerConf != null){
			mlistenerUser.OnMyMicDeviceRemove();
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		return false;
	}
			
	/**
	 * Unlike the other device handlers, the user-list listener is notified even without a
	 * conference listener. Only the conference refresh needs both listeners.
	 */
	public boolean OnMySpeakerDeviceInsert() {
		if(mlistenerUser != null){
			mlistenerUser.OnMySpeakerDeviceInsert();
    	}
    	
    	if(mlistenerUser != null && mlistenerConf != null) {
    		mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
    	}
		return false;
	}
	
	public boolean OnMySpeakerDeviceRemove() {
		if(mlistenerUser != null && mlistenerConf != null){
			mlistenerUser.OnMySpeakerDeviceRemove();
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		return false;
	}
			
	public boolean OnMyVideoDeviceInsert(byte byDevType, int nChannel) {
		if(mlistenerUser != null && mlistenerConf != null){
			mlistenerUser.OnMyVideoDeviceInsert(byDevType, nChannel);
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		return false;
	}
			
	public boolean OnMyVideoDeviceRemove(byte byDevType, int nChannel) { 
		if(mlistenerUser != null && mlistenerConf != null) {
			mlistenerUser.OnMyVideoDeviceRemove(byDevType, nChannel);
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		return false;
	}
			
	/**
	 * XOR is nonzero exactly when some bit differs. For example, old 0b0101 and new 0b0100 give
	 * 0b0001, so the change is dispatched, while equal weights give 0 and nothing happens. Only
	 * new_weight reaches the user listener.
	 */
	public boolean OnMyWeightChanged(int old_weight, int new_weight) {
		int nChangeWeight = (old_weight ^ new_weight);
		if (nChangeWeight != 0) {
			if(mlistenerUser != null && mlistenerConf != null){
				mlistenerUser.onRecvMyWeightChanged(new_weight);
				mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
			}
		}
		return false;
	}
			
	/**
	 * Dispatch runs only when the status bits differ. The user listener gets old, new and the
	 * hand-up timestamp. The conference listener then gets a self refresh (only if a user listener
	 * exists) followed by the status change. False is returned whatever the listeners return.
	 */
	public final boolean TbConfSink_OnMyStatusChanged(int old_status, int new_status, int dwHandupTimestamp) {
		int nChangeStatus = (old_status^new_status);
		if(nChangeStatus != 0)
		{
			if(mlistenerUser != null) {
				mlistenerUser.onRecvMyStatusChanged(old_status, new_status, dwHandupTimestamp);
			}
			if(mlistenerConf != null) {
				if(mlistenerUser != null)
					mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
				mlistenerConf.TbConfSink_OnMyStatusChanged(old_status, new_status);
			}
		} 	
		
		return false;
	}	
			
	/**
	 * Same pattern as the status handler, but the user listener receives only new_permission,
	 * while the conference listener gets both old and new values.
	 */
	public final boolean TbConfSink_OnMyPermissionChanged(int old_permission, int new_permission) {
		  int nChangePermission = (old_permission^new_permission);
		  if(nChangePermission != 0)
		  {
			  if(mlistenerUser != null){
				  mlistenerUser.onRecvMyPermissionChanged(new_permission);
			  }
			  if(mlistenerConf != null){
				  if(mlistenerUser != null)
					  mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
				  mlistenerConf.TbConfSink_OnMyPermissionChanged(old_permission, new_permission);
			  }
		  }
		return false;
	}
			
	/**
	 * The XOR guard covers only the user-listener update and refresh. The conference listener's
	 * OnMyVideoStatusChanged is called and its result returned even when old and new status are
	 * equal.
	 */
	public boolean OnMyVideoStatusChanged(byte byDevType, int nChannel, int old_status, int new_status) {
		  int nChangeStatus = (old_status^new_status);
		  if (nChangeStatus != 0) {
			  if(mlistenerUser != null) {
				  mlistenerUser.OnMyVideoStatusChanged(byDevType, nChannel, old_status, new_status);
			  }
			  if(mlistenerUser != null && mlistenerConf != null) {
				  mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
			  }
		  }
		  if (mlistenerConf != null)
			  return mlistenerConf.OnMyVideoStatusChanged(byDevType, nChannel, old_status, new_status);
			
		return false;
	}	
	
	/**
	 * There is no change check here, so a refresh is sent even if the name is unchanged. A null
	 * name is passed on as it is.
	 */
	public final boolean TbConfSink_OnMyDisplayNameChanged(String szNewName) {
		if(mlistenerUser != null)
			mlistenerUser.onRecvMyNicknameChanged(szNewName);
		if(mlistenerUser != null && mlistenerConf != null){
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		return false;
	}
		
			    	
	//当视频数据到达的时候回调，表示主持人已订阅了我的视频
	public boolean OnMyVideoHostSubscribe(int nChannel) {
		return false;
	}
			
	//主持人取消对我的视频订阅
	public boolean OnMyVideoHostUnsubscribe(int nChannel) {
		return false;
	}
	
	//主持人正在对自己鼓掌
	public final boolean TbConfSink_OnRecvHostHandclap() {
		return false;
	}
	
	//-----------------------------------end-----------------------------------------------------------
		
	//------------------------------------------人员状态改变--------------------------------------------
	public boolean OnUserWeightChanged(CTBUserEx user, byte weight_old) {
		if(mlistenerUser != null)
			mlistenerUser.onRecvUserWeightChanged(user);
		if(mlistenerConf != null)
			mlistenerConf.OnUserUpdate(user);
		
		return false;
	}
	
	/**
	 * Only the user-list listener receives status_old. The conference listener gets just the
	 * updated user.
	 */
	public boolean OnUserStatusChanged(CTBUserEx user, int status_old) {
		if(mlistenerUser != null)
			mlistenerUser.onRecvUserStatusChanged(user, status_old);
		if(mlistenerConf != null)
			mlistenerConf.OnUserUpdate(user);
		return false;
	}
	
	public boolean OnUserPermissionChanged(CTBUserEx user, int permission_old) {
		if(mlistenerUser != null)
			mlistenerUser.onRecvUserPermissionChanged(user);
		
		if(mlistenerConf != null)
			mlistenerConf.OnUserUpdate(user);
		
		return false;
	}

	public boolean OnUserNicknameChanged(CTBUserEx user) {
		if(mlistenerUser != null)
			mlistenerUser.onRecvUserNicknameChanged(user);
		
		if(mlistenerConf != null)
			mlistenerConf.OnUserUpdate(user);
		
		return false;
	}
	
	public boolean OnUserClientTypeChanged(CTBUserEx user, short wClientType_old) {
		return false;
	}
	
	/**
	 * The conference refresh runs before the video listener here, the reverse of the order used by
	 * the other user handlers.
	 */
	public boolean OnUserVideoNameChanged(CTBUserEx user, int  nChannelId) {
		
		if(mlistenerConf != null)
			mlistenerConf.OnUserUpdate(user);
		if(mlistenerVideo != null)
			mlistenerVideo.OnUserVideoNameChanged(user, nChannelId);
		
		return false;
	}

	/**
	 * Unlike the self variant, there is no XOR check, so the user listener gets every report,
	 * including equal old and new status.
	 */
	public boolean OnUserVideoStatusChanged(CTBUserEx user, byte byDevType, int nChannel, int old_status, int new_status) {
		
		if(mlistenerUser != null)
			mlistenerUser.OnUserVideoStatusChanged(user, byDevType, nChannel, old_status, new_status);
		
		if(mlistenerConf != null)
			mlistenerConf.OnUserUpdate(user);
		
		return false;
	}
	
	/**
	 * These user-level events are not forwarded.
	 */
	public boolean OnUserPrimaryVideoChanged(CTBUserEx user) {
		return false;
	}
		
	public boolean TbConfSink_OnUserAudioReqRejectByHost(CTBUserEx user, int nMax){
		return false;
	}
	
	public boolean TbConfSink_OnUserVideoReqRejectByHost(CTBUserEx user,int nChannel, int nMax){
		return false;
	}
	
	public boolean OnUserAudioEnabled(CTBUserEx user) {
		return false;
	}
	
	public boolean OnUserAudioDisabled(CTBUserEx user, boolean bUserLeft) {
		return false;
	}
	
	/**
	 * Video enable and disable events for other users go to the conference listener, and its
	 * result is returned. The video listener is not called.
	 */
	public boolean OnUserVideoEnabled(CTBUserEx user, byte byDevType, int nChannel) {
		if(mlistenerConf != null)
			return mlistenerConf.OnUserVideoEnabled(user, byDevType, nChannel);
		
		return false;
	}
	
	public boolean OnUserVideoDisabled(CTBUserEx user, byte byDevType, int nChannel, boolean bUserLeft) {
		if(mlistenerConf != null)
			return mlistenerConf.OnUserVideoDisabled(user, byDevType, nChannel, bUserLeft);
		
		return false;
	}
	
	/**
	 * Device changes for other users follow the user-then-conference order, and neither listener
	 * depends on the other being attached.
	 */
	public boolean OnUserAudioDeviceInsert(CTBUserEx user) {
		if(mlistenerUser != null)
			mlistenerUser.OnUserAudioDeviceInsert(user);
    	
    	if(mlistenerConf != null)
    		mlistenerConf.OnUserUpdate(user);
		
		return false;
	}
	
	public boolean OnUserAudioDeviceRemove(CTBUserEx user) {
		if(mlistenerUser != null)
			mlistenerUser.OnUserAudioDeviceRemove(user);
    	
    	if(mlistenerConf != null)
    		mlistenerConf.OnUserUpdate(user);
    	
		return false;
	}
	
	public boolean OnUserVideoDeviceInsert(CTBUserEx user, byte byDevType, int nChannel) {		
		if(mlistenerUser != null)
			mlistenerUser.OnUserVideoDeviceInsert(user, byDevType, nChannel);
    	
    	if(mlistenerConf != null)
    		mlistenerConf.OnUserUpdate(user);
    	
		return false;
	}
	
	public boolean OnUserVideoDeviceRemove(CTBUserEx user, byte byDevType, int nChannel) {
		if(mlistenerUser != null)
			mlistenerUser.OnUserVideoDeviceRemove(user, byDevType, nChannel);
    	
    	if(mlistenerConf != null)
    		mlistenerConf.OnUserUpdate(user);
    	
		return false;
	}
	
	//用户的视频数据到达的时候回调，代表我已订阅对方的视频数据
	public boolean OnUserVideoDataAcceptByMe(CTBUserEx user, int nChannel){
		return false;
	}
	
	//用户不再发送视频数据
	public boolean OnUserVideoDataRejectByMe(CTBUserEx user, int nChannel){
		return false;
	}
	
	//远端的音频数据到达的时候回调，表示我已订阅远端的音频数据
	public boolean OnRemoteAudioDataAcceptByMe(){
		return false;
	}
	
	//远端不再发送音频数据
	public boolean OnRemoteAudioDataRejectByMe(){
		return false;
	}
	
	//当某用户的视频数据到达的时候回调，代表我已订阅该用户的视频数据
	public boolean OnUserVideoHostSubscribe(CTBUserEx user, byte bdevType, int nChannel) {
		return false;
	}
	
	//主持人取消了对某用户的视频数据的订阅
	public boolean OnUserVideoHostUnsubscribe(CTBUserEx user, byte bdevType, int nChannel) {
		return false;
	}
	
	/***
	 * 绑定状态改变
	 */
	public boolean OnBindPstnStatusChanged(CTBUserEx userPC, CTBUserEx userPstn, boolean bUsed){
		if(mlistenerUser != null)
			 return mlistenerUser.OnBindPstnStatusChanged(userPC, userPstn, bUsed);
		
		return false;
	}
	//-----------------------------------end-----------------------------------------------------------
		
	//------------------------------------ 批注相关回调  -----------------------------------------------------------

	public boolean TbAntSink_OnAntDocAdd(int module, int docId){
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntDocAdd(module, docId);

		return false;
	}
	
	public boolean TbAntSink_OnAntDocDel(int module, int docId){
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntDocDel(module,docId);
	
		return false;
	}
	public boolean TbAntSink_OnAntPageAdd(int module, int docId, int pageId){
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntPageAdd(module,docId,pageId);

		return false;
	}

	public boolean TbAntSink_OnAntPageDel(int module, int docId, int pageId){
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntPageDel(module,docId,pageId);
		}
		return false;
	}

	public boolean TbAntSink_OnAntPageClearscreen(int module, int docId, int pageId){
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntPageClearscreen(module,docId,pageId);
		}

		return false;
	}
	
	/**
	 * The added stroke arrives as CTBAntObjText, while modify and delete receive CTBAntObj, and
	 * each is handed on with the same type.
	 */
	public boolean TbAntSink_OnAntStrokeAdd(int module, int docId, int pageId, CTBAntObjText stroke){
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntStrokeAdd(module,docId,pageId,stroke);
		}

		return false;
	}
		
	public boolean TbAntSink_OnAntStrokeModify(int module, int docId, int pageId, CTBAntObj stroke){
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntStrokeModify(module,docId,pageId,stroke);
		}

		return false;
	}	
		
	public boolean TbAntSink_OnAntStrokeDel(int module, int docId, int pageId, CTBAntObj stroke){
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntStrokeDel(module,docId,pageId,stroke);
		}

		return false;
	}
	
	public boolean TbAntSink_OnAntBgPicAdd(CAntBgPicInfo info, String pszFilePath) {
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntBgPicAdd(info,pszFilePath);
		}
		return false;
	}
	
	public boolean TbAntSink_OnAntBgPicDel(CAntBgPicInfo info) {
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntBgPicDel(info);
		}
		
		return false;
	}

	
	/**
	 * Current-page changes are not forwarded to the annotation listener.
	 */
	public boolean TbAntSink_OnDocInfoChanged_CurPage(int nModuleType, int nDocId, int nCurPageIdOld, int nCurPageIdNew)
	{
		return false;
	}
	
	public boolean TbAntSink_OnAntWbBgPicAdd(CAntWBBgPicInfo info) {
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntWbBgPicAdd(info);
		}
		
		return false;
	}
	
    /**
     * Position changes of the whiteboard background use the same CAntWBBgPicInfo type as its add
     * and delete events.
     */
    public boolean TbAntSink_OnAntWbBgPosModify(CAntWBBgPicInfo info) {
    	if(mlistenerAnt != null) {
    		return mlistenerAnt.TbAntSink_OnAntWbBgPosModify(info);
    	}
    	
    	return false;
    }
	
	public boolean TbAntSink_OnAntWbBgPicDel(CAntWBBgPicInfo info) {
		if (mlistenerAnt != null) {
			return mlistenerAnt.TbAntSink_OnAntWbBgPicDel(info);
		}
		
		return false;
	}
	
	/**
	 * The state of annotation over shared content, with its video start, stop and size events,
	 * also goes to the annotation listener.
	 */
	public boolean TbAntSink_OnAsAntStatusChanged(boolean bAntStatus) {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntStatusChanged(bAntStatus);

		return false;
	}
	
	public boolean TbAntSink_OnAsAntStartPlayVideo() {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntStartPlayVideo();

		return false;
	}
	
	public boolean TbAntSink_OnAsAntStopPlayVideo() {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntStopPlayVideo();

		return false;
	}

	public boolean TbAntSink_OnAsAntVideoDataSizeChange(int width, int height) {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntVideoDataSizeChange(width, height);

		return false;
	}

	public boolean TbAntSink_OnAsAntASContentPartialHiding() {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntASContentPartialHiding();
		return false;
	}
	
	/**
	 * The scanner-video start and stop events carry the user id and channel; the size event
	 * carries only width and height.
	 */
	public boolean TbAntSink_OnScanerVideoStartPlayVideo(short uid, int nChannelId) {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnScanerVideoStartPlayVideo(uid, nChannelId);
		
		return false;
	}
	
	public boolean TbAntSink_OnScanerVideoStopPlayVideo(short uid, int nChannelId) {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnScanerVideoStopPlayVideo(uid, nChannelId);
		
		return false;
	}
	
	public boolean TbAntSink_OnScanerVideoDataSizeChange(int width, int height) {
		if (mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnScanerVideoDataSizeChange(width, height);
		
		return false;
	}
	
	//--------------------------------------------------------------------------------------------------------

	public boolean OnBeforeModifyHost(short uid_old, short uid_new) {
		return false;
	}
	
	public boolean OnBeforeModifyPresenter(short uid_old, short uid_new) {
		return false;
	}
	
	/**
	 * The user-list listener is told only that the host changed, with no ids. The old and new uids
	 * go to the conference listener, whose result is returned.
	 */
	public final boolean TbConfSink_OnRecvModifyHost(short uid_old, short uid_new) {
		if(mlistenerUser != null)
			mlistenerUser.onRecvModifyHost();
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnRecvModifyHost(uid_old,uid_new);
		
		return false;
	}
	
	/**
	 * The order is: user listener first, then the hand-down step through the manager, then the
	 * conference listener. So the conference listener runs after any hand-down has been issued.
	 */
	public final boolean TbConfSink_OnRecvModifyPresenter(short uid_old, short uid_new) {
		
		if(mlistenerUser != null)
			mlistenerUser.onRecvModifyPresenter();
		
		// Skipped when no manager is held. ConfIsSelfPresenter is queried when this callback runs,
		// so the result depends on the state the manager holds at that moment.
		if (mTbConfMgr != null && mTbConfMgr.ConfIsSelfPresenter() ) {
			mTbConfMgr.ConfHandsDown();//发言人放权时、若自己是发言人添加手放下功能
		} 
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnRecvModifyPresenter(uid_old, uid_new);
		return false;
	}
	
	/**
	 * Changes to global permission and role weight are not forwarded.
	 */
	public final boolean TbConfSink_OnRecvModifyGlobalPermission(int permission_old, int permission_new) {
		return false;
	}
	
	public boolean OnRecvModifyGlobalRoleWeight() {
		return false;
	}
	
	/**
	 * Old and new control values go to the conference listener as they are.
	 */
	public boolean OnRecvModifyGlobalControl(int control_old, int control_new) {
		if(mlistenerConf != null)
			return mlistenerConf.OnRecvModifyGlobalControl(control_old, control_new);
		
		return false;
	}
	
	
	public boolean OnRecvModifyConfPrimaryVideoInfo(TBConfPrimaryVideoInfo info_old, TBConfPrimaryVideoInfo info_new) {
		return false;
	}
	
	public boolean OnRecvVSubscribeStart() {
		return false;
	}
	
	public boolean OnRecvVSubscribeStop() {
		return false;
	}
	
	/**
	 * Only the conference listener receives synchronisation changes. It is given no arguments, so
	 * it must read any new state itself.
	 */
	public boolean OnRecvConfSynchrChanged() {
		if(mlistenerConf != null)
			return mlistenerConf.OnRecvConfSynchrChanged();
		
		return false;
	}
	
	public boolean OnMyFollowStatusChanged(boolean bFollowOld, boolean bFollowNew) {
		return false;
	}
	
	public boolean OnRecvModifyActiveModule(TBSyncInfo info, boolean bIsVideoSynchr, boolean bIsChangeSynchr) {
		return false;
	}
	
	/**
	 * The new info comes first and the old info second, and the listener receives them in that
	 * order.
	 */
	public boolean TbConfSink_OnSyncInfoChanged(TBSyncInfo syncInfo, TBSyncInfo oldSyncInfo) {
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnSyncInfoChanged(syncInfo, oldSyncInfo);
		
		return false;
	}

	/**
	 * Video synchronisation and the VoIP-to-PSTN query dispatch nothing and return false.
	 */
	public boolean OnRecVideoSynchr(ScreenProperty screenProp) {
		return false;
	};
	
	public boolean OnQuerySwitchVoipToPstn() {
		
		return false;
	}

	//-----------------------------------聊天消息------------------
	public boolean TbConfSink_OnRecvChatData(byte[] data,short data_len){
		return false;
	}
	
	public boolean TbConfSink_OnRecvMsgData(byte[] data,short data_len){
		return false;
	}
	//--------------------------------------------------------
	
	//-------------------------DBQueryResult--------------------
	public boolean TbConfSink_OnRecvDbQueryResult(int dwQueryID,String pszQueryRet){

		// Database query results and the server's remaining time are not forwarded.
		return false;
	}
	
	public boolean TbConfSink_OnRecvServerTimeOut(int dwServerRemainTime){

		return false;
	}
	
	//-----------------------end----------------------------------
	
	//-------------------------------------------音频回调----------------------------------------------------
	public boolean TbConfMobileMediaEv_OnConfAudioDataRecv(byte buf, int len) {
		// Incoming audio data is not forwarded.
		return false;
	}
	
	/**
	 * The per-user audio enable state, keyed by uid, goes to the audio listener, and its result is
	 * returned.
	 */
	public boolean TbConfMobileMediaEv_OnConfAudioStatusChanged(short uid, boolean bEnable) {
		if(mlistenerAudio != null)
			return mlistenerAudio.TbConfMobileMediaEv_OnConfAudioStatusChanged(uid, bEnable);
		
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnConfPrimaryVideoDataRecv(boolean bBigVideoMode) {
		// Primary-video and video-collection changes are not forwarded.
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnConfPrimaryVideoChanged(boolean bAudioVideo ,short uid, int nChannelId, String szVideoName) {
		
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnConfVideoCollectionItemAdd(short uid, int nChannelId, byte byDevType, String szVideoName,int nPrimaryChannelId,boolean bBigVideoMode) {
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnConfVideoCollectionItemRemove(short uid, int nChannelId, byte byDevType,boolean bBigVideoMode) {
		return false;
	}
	
	/**
	 * The subscription result code goes to the video listener together with uid, channel and
	 * device type.
	 */
	public boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short uid, int nChannelId, byte byDevType,int nResult) {
		
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnRecvSubVideoResult(uid, nChannelId, byDevType,nResult);
		
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnVideoSend(short uid, int nChannelId, boolean bVideo_Send) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnVideoSend(uid, nChannelId, bVideo_Send);
		
		return false;
	}
	
	/**
	 * Host video poll status and the bitrate checks go to the video listener with their arguments
	 * unchanged.
	 */
	public boolean TbConfMobileMediaEv_OnHostVideoPollStatus(boolean online) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnHostVideoPollStatus( online);
		
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnCheckDownBitrateChange(int nAudioReceive,String audioMaxData,int nChannelId) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnCheckDownBitrateChange(nAudioReceive, audioMaxData, nChannelId);
		
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnCheckUpBitrateChange(int nAudioReceive, int nAudioDataSize,int nCurrentVideoBitrate) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnCheckUpBitrateChange(nAudioReceive, nAudioDataSize, nCurrentVideoBitrate);
		
		return false;
	}
	
	public boolean TbConfMobileMediaEv_OnDownStreamAlert(int audioLowReceive,int fpsReceive) {
		// Downstream alerts are not forwarded.
		return false;
	}
	
	//------------------------------必达事件--------------------------------
	public boolean TbConfEduEv_OnRecvModifyMtgStatus(int ecs_old, int ecs_new, long nTimestampStart) {
		// Education events go to the education listener. The meeting-status change carries old and
		// new states and the start timestamp, and roll call carries the initiator uid and, at
		// start, its duration.
		if(mlistenerEDU != null)
			return mlistenerEDU.TbConfEduEv_OnRecvModifyMtgStatus(ecs_old, ecs_new, nTimestampStart);
		
		return false;
	}
	
	public boolean TbConfEduEv_OnRecvCallRollStart(short uidInitiator, int nDuration) {
		if(mlistenerEDU != null)
			return mlistenerEDU.TbConfEduEv_OnRecvCallRollStart(uidInitiator, nDuration);
		
		return false;
	}
	
	public boolean TbConfEduEv_OnRecvCallRollStop(short uidInitiator) {
		if(mlistenerEDU != null)
			return mlistenerEDU.TbConfEduEv_OnRecvCallRollStop(uidInitiator);
		
		return false;
	}
}
