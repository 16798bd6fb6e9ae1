/*
 * Receives meeting-left events; TBConfSDKPlus uses them to free video and document resources.
 */
package tb.tbconfsdkuikit.listener.conf;

/**
 * 会议模块用户离开回调
 */
public interface IInteractMeetingLeftListener {
    boolean TbConfInteract_OnMeetingLeft(long TbConfErrorCode, String strErrorMsg, boolean bReJoin);
}
