/*
 * Video kit: turning the camera on or off and switching it, binding local and remote video to
 * views, and playing, stopping, pausing and resuming a stream. A remote stream is keyed by the
 * pair of uid and channel id, which bind, play and scale calls all take. Config calls set module
 * settings from JSON, capture size level and frame rate, and source level.
 */
package renmelio.sdk.interfacekit;

import android.view.ViewGroup;

import renmelio.sdk.listener.ITBUIVideoModuleListener;

public interface ITBUIVideoModuleKit {
	void setTBUIVideoListener(ITBUIVideoModuleListener listener);

	/** true while the camera is closed */
	boolean isVideoInputDevice();

	void videoInputDevice(boolean bClose);

	void switchCamera();

	int bindLocalVideoView(ViewGroup parent);

	int unbindLocalVideoView();

	int bindVideoView(short uid, int channelId, ViewGroup parent);

	int unbindVideoView(short uid, int channelId);

	int playVideo(short uid, int channelId);

	int stopVideo(short uid, int channelId);

	int pauseVideo(short uid, int channelId);

	int resumeVideo(short uid, int channelId);

	void setScaleType(short uid, int channelId, int scaleType);

	void setVideoModuleConfig(String json);

	void setVideoCaptureConfig(int sizeLevel, int fps);

	void setVideoSrcConfig(int srcLevel);
}
