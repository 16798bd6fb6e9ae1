/*
 * Conference events delivered to a UI listener: a meeting created, described, joined or left, with
 * an error code and message, and users joining, updating or leaving. Each callback returns a
 * boolean.
 */
package renmelio.sdk.listener;

import com.tb.conf.api.struct.CTBUserEx;

public interface ITBUIConfModuleListener {
	boolean TbConfNotification_OnMeetingCreated(long errcode, String errMsg, String jsonConfInfo);

	boolean TbConfNotification_OnMeetingInfo(String jsonConfInfo);

	boolean TbConfNotification_OnMeetingJoined(long errcode, String errMsg, boolean bRejoin);

	boolean TbConfNotification_OnMeetingLeft(long errcode, String errMsg, boolean bClosed);

	boolean TbConfNotification_OnUserJoin(CTBUserEx user);

	boolean TbConfNotification_OnUserUpdate(CTBUserEx user);

	boolean TbConfNotification_OnUserLeft(CTBUserEx user);
}
