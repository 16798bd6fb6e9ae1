/*
 * Video events for a UI listener: users joining or leaving by short id, a user's channel opening,
 * closing or being renamed, tip messages by type, and boolean-returning local camera enable and
 * disable.
 */
package renmelio.sdk.listener;

import com.tb.conf.api.struct.CTBUserEx;

public interface ITBUIVideoModuleListener {
	void TBUIVideoDelegate_OnUserJoined(short uid, String displayName);

	void TBUIVideoDelegate_OnUserLeft(short uid);

	void TBUIVideoDelegate_UserVideoOpen(CTBUserEx user, int channelID);

	void TBUIVideoDelegate_UserVideoClose(CTBUserEx user, int channelID);

	void TBUIVideoDelegate_UserVideoNameChanged(CTBUserEx user, int channelID);

	void TBUIVideoDelegate_ShowTip(int msgType);

	boolean TBUIVideoDelegate_LocalCameraEnable(short uid, int channelID);

	boolean TBUIVideoDelegate_LocalCameraDisable(short uid, int channelID);
}
