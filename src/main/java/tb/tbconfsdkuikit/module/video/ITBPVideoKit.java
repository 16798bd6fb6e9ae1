/*
 * Declares the contract a video module implements: it is set up from a config string and a parent
 * view, starts and stops video, switches the camera, and reports local and remote video state
 * through listeners.
 */
package tb.tbconfsdkuikit.module.video;

import android.view.ViewGroup;

import tb.tbconfsdkuikit.listener.video.ITBPLocalVideoStateListener;
import tb.tbconfsdkuikit.listener.video.ITBPRemoteVideoStateListener;

public interface ITBPVideoKit {
    /**
     * Takes the JSON config (splitVideoCount, defaultShowLocalVideo) the video module is set up with.
     */
    public void configVideoModule(String config);

    public void setVideoParent(ViewGroup videoParent);

    public void openVideo();

    public void closeVideo();

    public void switchCamera();

    public boolean isVideoInputDevice();

    public void setLocalVideoStateListener(ITBPLocalVideoStateListener listener);

    public void setRemoteVideoStateListener(ITBPRemoteVideoStateListener listener);
}
