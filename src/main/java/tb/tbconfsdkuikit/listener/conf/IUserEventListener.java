/*
 * Per-user join, update and leave events; TBConfSDKPlus forwards joins and leaves to the video kit
 * and ignores updates.
 */
package tb.tbconfsdkuikit.listener.conf;

import com.tb.conf.api.struct.CTBUserEx;

/**
 * 用户事件回调
 */
public interface IUserEventListener {
    boolean TbConfNotification_OnUserJoin(CTBUserEx tbUser);
    boolean TbConfNotification_OnUserUpdate(CTBUserEx tbUser);
    boolean TbConfNotification_OnUserLeft(CTBUserEx tbUser);
}
