package tb.tbconfsdkuikit.module.audio;

import renmelio.sdk.RENMELIO;

/**
 * Thin wrapper that keeps no state and reads everything from the SDK audio module.
 */
public class TBPAudioKitImpl implements ITBPAudioKit {

    @Override
    public boolean isAudioOpen() {
        // Open is the inverse of the mute query; no null check on the audio module, unlike the
        // two setters.
        return !RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute();
    }

    @Override
    public void openAudio() {
        if (null != RENMELIO.getInstance().getAudioModuleKit()) {
            // Opening audio means unmuting the input device; it silently does nothing when the
            // audio module is absent.
            RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(false);
        }
    }

    @Override
    public void closeAudio() {
        if (null != RENMELIO.getInstance().getAudioModuleKit()) {
            RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(true);
        }
    }
}
