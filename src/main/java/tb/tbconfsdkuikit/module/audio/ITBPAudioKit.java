/*
 * Local audio on/off control; the implementation maps open and close onto input-device mute.
 */
package tb.tbconfsdkuikit.module.audio;

/**
 * 音频能力控制
 */
public interface ITBPAudioKit {
    boolean isAudioOpen();
    void openAudio();
    void closeAudio();
}
