package tb.tbconfsdkuikit.module.video;

import android.view.ViewGroup;

import tb.tbconfsdkuikit.listener.video.ITBPLocalVideoStateListener;
import tb.tbconfsdkuikit.listener.video.ITBPRemoteVideoStateListener;

public interface ITBPVideoKit {
    /**
     * Takes the SIP session id the video module is set up for.
     */
    public void configVideoModule(String sipSessionId);

    /**
     * Gives the ViewGroup that video views go into.
     */
    public void setVideoParent(ViewGroup videoParent);

    public void openVideo();

    public void closeVideo();

    public void switchCamera();

    public boolean isVideoInputDevice();

    public void setLocalVideoStateListener(ITBPLocalVideoStateListener listener);

    public void setRemoteVideoStateListener(ITBPRemoteVideoStateListener listener);
}
