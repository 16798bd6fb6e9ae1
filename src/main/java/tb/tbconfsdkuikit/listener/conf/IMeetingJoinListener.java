/*
 * Receives join and leave results for a joined meeting; each carries an error code, a message and
 * a rejoin flag.
 */
package tb.tbconfsdkuikit.listener.conf;

/**
 * 加入会议回调
 */
public interface IMeetingJoinListener {

    boolean TbConfNotification_OnMeetingJoined(long TbConfErrorCode, String strErrorMsg, boolean bReJoin);

    boolean TbConfNotification_OnMeetingLeft(long TbConfErrorCode, String strErrorMsg, boolean bReJoin);
}
