/*
 * Declares hooks a host calls on a video module: resource cleanup, small-window mode, and user
 * join and leave events.
 */
package tb.tbconfsdkuikit.module.video;

import com.tb.conf.api.struct.CTBUserEx;

public interface ITBPVideoModuleInteraction {
    void clearRes();

    void changeToSmallWindowState(boolean isShow);

    boolean OnUserJoined(CTBUserEx user);
    boolean OnUserLeft(CTBUserEx user);
}
