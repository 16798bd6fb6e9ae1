/*
 * Roster callbacks. Events about the self user carry plain values, while events about other users
 * carry their CTBUserEx. TBUIConfUserListModuleKitImpl implements it: it stores each other user's
 * object by uid and reads the self user from the engine whenever it is asked.
 */
package renmelio.core.listener;

import com.tb.conf.api.struct.CTBUserEx;

public interface ITBUserListModuleListener {
	/**
	 * A query rather than an event: implementers return the current self user.
	 */
	CTBUserEx getSelfUserInfo();

	void TbConfSink_OnUserJoined(CTBUserEx user);

	void TbConfSink_OnUserLeft(CTBUserEx user);

	void OnMyMicDeviceInsert();

	void OnMyMicDeviceRemove();

	void OnMySpeakerDeviceInsert();

	void OnMySpeakerDeviceRemove();

	void OnMyVideoDeviceInsert(byte byDevType, int nChannel);

	void OnMyVideoDeviceRemove(byte byDevType, int nChannel);

	void onRecvMyWeightChanged(int new_weight);

	void onRecvMyStatusChanged(int old_status, int new_status, int dwHandupTimestamp);

	void onRecvMyPermissionChanged(int new_permission);

	void OnMyVideoStatusChanged(byte byDevType, int nChannel, int old_status, int new_status);

	void onRecvMyNicknameChanged(String szNewName);

	void onRecvUserWeightChanged(CTBUserEx user);

	void onRecvUserStatusChanged(CTBUserEx user, int status_old);

	void onRecvUserPermissionChanged(CTBUserEx user);

	void onRecvUserNicknameChanged(CTBUserEx user);

	void OnUserVideoStatusChanged(CTBUserEx user, byte byDevType, int nChannel, int old_status, int new_status);

	void OnUserAudioDeviceInsert(CTBUserEx user);

	void OnUserAudioDeviceRemove(CTBUserEx user);

	void OnUserVideoDeviceInsert(CTBUserEx user, byte byDevType, int nChannel);

	void OnUserVideoDeviceRemove(CTBUserEx user, byte byDevType, int nChannel);

	void onRecvModifyHost();

	void onRecvModifyPresenter();

	/**
	 * Receives both the PC user and the PSTN user; TBUIConfUserListModuleKitImpl stores only the
	 * PC one.
	 */
	boolean OnBindPstnStatusChanged(CTBUserEx userPC, CTBUserEx userPstn, boolean bUsed);
}
