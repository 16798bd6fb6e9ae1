/*
 * Join and change events store the event's user object whole under its uid, replacing any earlier
 * one. A user leaving removes its entry, and leaving the meeting clears the whole map. The self
 * user is read from TBConfMgr on each request instead of being kept here, and userInfoByUid checks
 * it before the map.
 */
package renmelio.sdk.impl;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;

import java.util.HashMap;
import java.util.Map;

import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;

/**
 * The meeting's roster by uid, kept from the sink's user events, and the self user from the
 * conference engine.
 */
public class TBUIConfUserListModuleKitImpl implements ITBUIConfUserListModuleKit, ITBUserListModuleListener {

	private TBConfMgr mtbConfMgr = null;
	/**
	 * Keys are boxed shorts; get and remove receive a short uid that is boxed to Short and so
	 * matches them, whereas an int key would never match.
	 */
	private Map<Short, CTBUserEx> mmapUsers = new HashMap<Short, CTBUserEx>();

	public TBUIConfUserListModuleKitImpl(TBConfMgr confMgr) {
		mtbConfMgr = confMgr;
	}

	@Override
	public CTBUserEx userInfoByUid(short uid) {
		// The engine's self user wins over a map entry with the same uid; if it is null, only the
		// map is consulted, and an unknown uid gives null.
		CTBUserEx self = getSelfUserInfo();
		if (self != null && self.uid == uid)
			return self;
		return mmapUsers.get(uid);
	}

	/**
	 * The meeting is left: the others are no longer in it.
	 */
	public void onMeetingLeft() {
		// Called from the conference kit when the meeting is left, so the next meeting starts with
		// an empty map.
		mmapUsers.clear();
	}

	private void _updateUser(CTBUserEx user) {
		// Replaces any entry for the same uid, so the map holds the last object seen; a null user
		// throws here.
		mmapUsers.put(user.uid, user);
	}

	@Override
	public CTBUserEx getSelfUserInfo() {
		// Asked anew on every call; userInfoByUid allows for a null result.
		return mtbConfMgr.ConfGetSelfUserInfo();
	}

	@Override
	public void TbConfSink_OnUserJoined(CTBUserEx user) {
		_updateUser(user);
	}

	@Override
	public void TbConfSink_OnUserLeft(CTBUserEx user) {
		// Removing a uid that is not present does nothing.
		mmapUsers.remove(user.uid);
	}

	@Override
	public boolean OnBindPstnStatusChanged(CTBUserEx user_pc, CTBUserEx user_pstn, boolean bBind) {
		// Only the PC user is stored, whatever bBind is; the PSTN user is not put in the map.
		_updateUser(user_pc);
		return true;
	}

	@Override
	public void onRecvUserWeightChanged(CTBUserEx user) {
		_updateUser(user);
	}

	@Override
	public void onRecvUserStatusChanged(CTBUserEx user, int status_old) {
		_updateUser(user);
	}

	@Override
	public void onRecvUserPermissionChanged(CTBUserEx user) {
		_updateUser(user);
	}

	@Override
	public void onRecvUserNicknameChanged(CTBUserEx user) {
		_updateUser(user);
	}

	@Override
	public void OnUserVideoStatusChanged(CTBUserEx user, byte devType, int channelId, int status_old, int status_new) {
		_updateUser(user);
	}

	@Override
	public void OnUserAudioDeviceInsert(CTBUserEx user) {
		_updateUser(user);
	}

	@Override
	public void OnUserAudioDeviceRemove(CTBUserEx user) {
		_updateUser(user);
	}

	@Override
	public void OnUserVideoDeviceInsert(CTBUserEx user, byte devType, int channelId) {
		_updateUser(user);
	}

	@Override
	public void OnUserVideoDeviceRemove(CTBUserEx user, byte devType, int channelId) {
		_updateUser(user);
	}

	// The self user is read from the engine, so the events about it need no bookkeeping here.
	@Override
	public void OnMyMicDeviceInsert() {
	}

	@Override
	public void OnMyMicDeviceRemove() {
	}

	@Override
	public void OnMySpeakerDeviceInsert() {
	}

	@Override
	public void OnMySpeakerDeviceRemove() {
	}

	@Override
	public void OnMyVideoDeviceInsert(byte devType, int channelId) {
	}

	@Override
	public void OnMyVideoDeviceRemove(byte devType, int channelId) {
	}

	@Override
	public void onRecvMyWeightChanged(int weight) {
	}

	@Override
	public void onRecvMyStatusChanged(int status_old, int status_new, int handupTimestamp) {
	}

	@Override
	public void onRecvMyPermissionChanged(int permission) {
	}

	@Override
	public void OnMyVideoStatusChanged(byte devType, int channelId, int status_old, int status_new) {
	}

	@Override
	public void onRecvMyNicknameChanged(String name) {
	}

	// Host and presenter are asked of the engine when needed.
	@Override
	public void onRecvModifyHost() {
	}

	@Override
	public void onRecvModifyPresenter() {
	}
}
