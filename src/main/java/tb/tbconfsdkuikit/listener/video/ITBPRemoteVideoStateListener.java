/*
 * Reports a remote video opening or closing, with user id, video id and the FrameLayout that holds
 * it.
 */
package tb.tbconfsdkuikit.listener.video;

import android.widget.FrameLayout;

/**
 * 远程视频状态监听
 */
public interface ITBPRemoteVideoStateListener {
    void OnRemoteVideoOpen(String userId , String videoId ,FrameLayout videoParent);
    void OnRemoteVideoClose(String userId , String videoId,FrameLayout videoParent);
}
