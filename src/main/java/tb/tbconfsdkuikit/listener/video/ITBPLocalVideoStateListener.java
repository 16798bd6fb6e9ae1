/*
 * Reports the local video opening or closing, with user id, video id and the FrameLayout that
 * holds it.
 */
package tb.tbconfsdkuikit.listener.video;

import android.widget.FrameLayout;

/**
 * 本地视频状态监听
 */
public interface ITBPLocalVideoStateListener {
    void OnLocalVideoOpen(String userId , String videoId ,FrameLayout videoParent);
    void OnLocalVideoClose(String userId , String videoId,FrameLayout videoParent);
}
