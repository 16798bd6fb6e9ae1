/*
 * Reports the result of creating a meeting: error code, message and the new meeting id.
 */
package tb.tbconfsdkuikit.listener.conf;

/**
 * 创建会议回调
 */
public interface IMeetingCreateListener {
    boolean TbConfNotification_OnMeetingCreated(long TbConfErrorCode, String strErrorMsg, String strMeetingId);
}
