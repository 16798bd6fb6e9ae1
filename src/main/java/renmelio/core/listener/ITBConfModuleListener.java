/*
 * Conference callbacks: the meeting and other users joining and leaving, the self user's audio,
 * video, status and permission, and host, presenter, global control and sync changes.
 * TBUIConfModuleKitImpl implements them and hands each one on to the module kits, the UI listener
 * or both. Some return void; the rest return boolean.
 */
package renmelio.core.listener;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;

public interface ITBConfModuleListener {
	boolean TbConfSink_OnMeetingJoined(int result, boolean bRejoin, int recordPort);

	boolean TbConfSink_OnMeetingLeft(int result, boolean bKickoutByHost);

	boolean TbConfSink_OnUserJoined(CTBUserEx user);

	boolean TbConfSink_OnUserLeft(CTBUserEx user, boolean bKickoutByHost);

	boolean TbConfSink_OnMyKickoutByHost();

	boolean OnMyAudioEnabled();

	boolean OnMyAudioDisabled();

	boolean OnMyVideoEnabled(byte byDevType, int nChannel);

	boolean OnMyVideoDisabled(byte byDevType, int nChannel);

	boolean OnMyVideoStatusChanged(byte byDevType, int nChannel, int old_status, int new_status);

	void TbConfSink_OnMyStatusChanged(int old_status, int new_status);

	void TbConfSink_OnMyPermissionChanged(int old_permission, int new_permission);

	void OnUserUpdate(CTBUserEx user);

	boolean OnUserVideoEnabled(CTBUserEx user, byte byDevType, int nChannel);

	boolean OnUserVideoDisabled(CTBUserEx user, byte byDevType, int nChannel, boolean bUserLeft);

	boolean TbConfSink_OnRecvModifyHost(short uid_old, short uid_new);

	boolean TbConfSink_OnRecvModifyPresenter(short uid_old, short uid_new);

	boolean OnRecvModifyGlobalControl(int control_old, int control_new);

	boolean OnRecvConfSynchrChanged();

	/**
	 * The new sync info is the first argument and the previous one the second.
	 */
	boolean TbConfSink_OnSyncInfoChanged(TBSyncInfo syncInfo, TBSyncInfo oldSyncInfo);
}
