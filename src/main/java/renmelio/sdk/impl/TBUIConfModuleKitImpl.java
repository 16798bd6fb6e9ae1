/*
 * setAppkey wires the conf-set kit's callbacks to the video kit and then registers this object and
 * four kits as the engine's sink listeners. Most other methods dereference the ConfApi or a kit,
 * so setAppkey must come first. Module init and create, join and leave calls go out to ConfApi or
 * TBConfMgr, and the resulting events return through the handlers below. mbClosing carries the
 * close choice from leaveConf to the meeting-left notification.
 */
package renmelio.sdk.impl;

import android.content.Context;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.sdk.impl.ant.TBUIAntUIModuleKitImpl;
import renmelio.sdk.impl.confset.TBUIConfSetMainModuleKitImpl;
import renmelio.sdk.interfacekit.ITBAudioModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;
import renmelio.sdk.listener.ITBUIConfModuleListener;
import renmelio.sdk.listener.ITBUIConfSYNCListener;

/**
 * The SDK's conference kit. It creates the ConfApi and the module kits once, when setAppkey gives
 * it the context, and takes the engine's conference events, handing them on to the UI listener and
 * the kits.
 */
public class TBUIConfModuleKitImpl implements ITBUIConfModuleKit, ITBConfModuleListener {

	/**
	 * Null until the first setAppkey; because setAppkey returns early when it is non-null, the
	 * ConfApi and the kits are built only once.
	 */
	private ConfApi mConfApi = null;
	/**
	 * Every kit is given the same TBConfMgr, the one mConfApi owns.
	 */
	private TBUIAudioModuleKitImpl mAudioKit = null;
	private TBUIConfUserListModuleKitImpl mUserListKit = null;
	private TBUIConfSetMainModuleKitImpl mConfSetKit = null;
	private TBUIAntUIModuleKitImpl mAntUIKit = null;
	private TBUIVideoModuleKitImpl mVideoKit = null;

	/**
	 * May be null; each handler that forwards to it checks for null first and returns false when
	 * it is unset.
	 */
	private ITBUIConfModuleListener mlistenerConfUI = null;
	/**
	 * Set by leaveConf, passed as the last argument of the meeting-left notification, and cleared
	 * on each meeting-joined event.
	 */
	private boolean mbClosing = false;

	/**
	 * A later call returns at once, even if it passes a different context.
	 */
	public void setAppkey(Context context, String appKey, String appPwd) {
		if (mConfApi != null)
			return;
		mConfApi = new ConfApi(context.getFilesDir().getAbsolutePath());
		mAudioKit = new TBUIAudioModuleKitImpl(context, mConfApi.getTbConfMgr());
		mUserListKit = new TBUIConfUserListModuleKitImpl(mConfApi.getTbConfMgr());
		mConfSetKit = new TBUIConfSetMainModuleKitImpl(context, mConfApi.getTbConfMgr());
		mAntUIKit = new TBUIAntUIModuleKitImpl(context, mConfApi.getTbConfMgr());
		mVideoKit = new TBUIVideoModuleKitImpl(context, mConfApi.getTbConfMgr());
		// The video kit receives the conf-set kit's callbacks, such as the send bitrate picked in
		// meeting settings.
		mConfSetKit.setConfSetCallbackListener(mVideoKit);
		// Registration comes only after every kit is built, because the handlers here call into
		// them.
		mConfApi.registerSinkListeners(this, mUserListKit, mAudioKit, mVideoKit, mAntUIKit);
	}

	/**
	 * Package-private; returns null before setAppkey.
	 */
	ConfApi getConfApi() {
		return mConfApi;
	}

	public ITBUIVideoModuleKit getVideoModuleKit() {
		return mVideoKit;
	}

	public ITBAudioModuleKit getAudioModuleKit() {
		return mAudioKit;
	}

	public ITBUIConfSetMainModuleKit getConfSetMainModuleKit() {
		return mConfSetKit;
	}

	public ITBUIConfUserListModuleKit getConfUserListModuleKit() {
		return mUserListKit;
	}

	public ITBUIConfToolbarModuleKit getConfToolbarModuleKit() {
		return null;
	}

	public TBUIAntUIModuleKitImpl getAntUIModuleKit() {
		return mAntUIKit;
	}

	//------------------------------------ITBUIConfModuleKit------------------------------------------
	@Override
	public int initModule(String json) {
		// 0 means success, and only then is the conf-set kit initialised; a failed init leaves it
		// untouched.
		int nRet = mConfApi.initModule(json);
		if (nRet == 0)
			mConfSetKit.initModule();
		return nRet;
	}

	@Override
	public int unInitModule() {
		// The reverse of initModule: the conf-set kit is torn down before the ConfApi.
		mConfSetKit.unInitModule();
		return mConfApi.unInitModule();
	}

	@Override
	public void setConfUIListener(ITBUIConfModuleListener listener) {
		mlistenerConfUI = listener;
	}

	@Override
	public void setConfUISYNCListener(ITBUIConfSYNCListener listener) {
		// The sync listener is kept by the Ant UI kit, not by this class, so this call needs
		// setAppkey to have run.
		mAntUIKit.setConfSYNCListener(listener);
	}

	@Override
	public int createConf(String json) {
		// ConfApi receives the UI listener as it is at this moment, so setConfUIListener should be
		// called before create or join.
		return mConfApi.createConf(json, mlistenerConfUI);
	}

	@Override
	public int joinConf(String json) {
		return mConfApi.joinConf(json, mlistenerConfUI);
	}

	@Override
	public int leaveConf(boolean bClose) {
		// Stored before ConfLeave so the meeting-left handler can report it; the method returns 0
		// whatever ConfLeave does.
		mbClosing = bClose;
		mConfApi.getTbConfMgr().ConfLeave(bClose);
		return 0;
	}

	//------------------------------------conference events------------------------------------------
	@Override
	public boolean TbConfSink_OnMeetingJoined(int result, boolean bRejoin, int recordPort) {
		// Reset here so a later leave that did not come through leaveConf(true) is not reported as
		// a close.
		mbClosing = false;
		// Result 0 is reported with an empty message; any other result, for example 3, gets the
		// fixed text "join failed".
		if (mlistenerConfUI != null)
			return mlistenerConfUI.TbConfNotification_OnMeetingJoined(result, result == 0 ? "" : "join failed", bRejoin);
		return false;
	}

	@Override
	public boolean TbConfSink_OnMeetingLeft(int result, boolean bKickoutByHost) {
		// a new meeting starts with the camera and the microphone off, as its screen shows them
		mVideoKit.videoInputDevice(true);
		// Audio recording and playing stop and the microphone is muted again, then the roster is
		// cleared; all of this happens before the UI hears of the leave.
		mAudioKit.onMeetingLeft();
		mUserListKit.onMeetingLeft();
		mAntUIKit.onMeetingLeft();
		// A kick-out is reported with fixed text, otherwise with an empty string, together with
		// the close flag leaveConf set.
		if (mlistenerConfUI != null)
			return mlistenerConfUI.TbConfNotification_OnMeetingLeft(result, bKickoutByHost ? "kicked out by host" : "", mbClosing);
		return false;
	}

	@Override
	public boolean TbConfSink_OnUserJoined(CTBUserEx user) {
		// The video kit records the user's name first, so a view bound from inside the UI's join
		// handler is created with its label.
		mVideoKit.OnUserJoined(user);
		if (mlistenerConfUI != null)
			return mlistenerConfUI.TbConfNotification_OnUserJoin(user);
		return false;
	}

	@Override
	public boolean TbConfSink_OnUserLeft(CTBUserEx user, boolean bKickoutByHost) {
		// The video kit unbinds the user's views and forgets the name before the UI is told;
		// bKickoutByHost is not passed on.
		mVideoKit.OnUserLeft(user);
		if (mlistenerConfUI != null)
			return mlistenerConfUI.TbConfNotification_OnUserLeft(user);
		return false;
	}

	@Override
	public void OnUserUpdate(CTBUserEx user) {
		if (mlistenerConfUI != null)
			mlistenerConfUI.TbConfNotification_OnUserUpdate(user);
	}

	@Override
	public boolean TbConfSink_OnMyKickoutByHost() {
		return false;
	}

	@Override
	public void TbConfSink_OnMyStatusChanged(int status_old, int status_new) {
	}

	@Override
	public void TbConfSink_OnMyPermissionChanged(int permission_old, int permission_new) {
	}

	@Override
	public boolean OnMyAudioEnabled() {
		return false;
	}

	@Override
	public boolean OnMyAudioDisabled() {
		return false;
	}

	// The video events go to the video kit; the local video's send bitrate can be set while it is on.
	@Override
	public boolean OnMyVideoEnabled(byte devType, int channelId) {
		// The conf-set kit's video settings are enabled before the video kit reports the local
		// camera as on.
		mConfSetKit.setEnableVideoSet(true);
		mVideoKit.OnMyVideoEnabled(devType, channelId);
		return false;
	}

	@Override
	public boolean OnMyVideoDisabled(byte devType, int channelId) {
		mConfSetKit.setEnableVideoSet(false);
		mVideoKit.OnMyVideoDisabled(devType, channelId);
		return false;
	}

	@Override
	public boolean OnMyVideoStatusChanged(byte devType, int channelId, int status_old, int status_new) {
		return false;
	}

	@Override
	public boolean OnUserVideoEnabled(CTBUserEx user, byte devType, int channelId) {
		mVideoKit.OnUserVideoEnabled(user, devType, channelId);
		return false;
	}

	@Override
	public boolean OnUserVideoDisabled(CTBUserEx user, byte devType, int channelId, boolean bUserLeft) {
		// bUserLeft is not passed on; the views of a user who leaves are handled by the video
		// kit's OnUserLeft.
		mVideoKit.OnUserVideoDisabled(user, devType, channelId);
		return false;
	}

	// Host, presenter and sync decide whether the conf-set kit's sync toggle may be changed.
	@Override
	public boolean TbConfSink_OnRecvModifyHost(short uid_old, short uid_new) {
		// Only the conf-set kit hears of a host change, while a presenter change also reaches the
		// Ant UI kit.
		mConfSetKit.onHostModified();
		return true;
	}

	@Override
	public boolean TbConfSink_OnRecvModifyPresenter(short uid_old, short uid_new) {
		mConfSetKit.onPresenterModified();
		// Conf-set kit first, then the Ant UI kit.
		mAntUIKit.onPresenterModified();
		return true;
	}

	@Override
	public boolean OnRecvConfSynchrChanged() {
		mConfSetKit.onConfSynchrChanged();
		return true;
	}

	@Override
	public boolean OnRecvModifyGlobalControl(int control_old, int control_new) {
		return false;
	}

	@Override
	public boolean TbConfSink_OnSyncInfoChanged(TBSyncInfo newInfo, TBSyncInfo oldInfo) {
		// Only the new sync info is passed on; oldInfo is not used.
		mAntUIKit.onSyncInfoChanged(newInfo);
		return false;
	}
}
