/*
 * Receives a double tap on a MultyVideoView, together with that view's uid and channel.
 */
package renmelio.core.video.view;

/**
 * 视频窗口双击回调
 */
public interface IVideoViewTouchListener {
	void IVideoViewTouchListener_OnDoubleTap(short uid, int channelId, MultyVideoView view);
}
