/*
 * Maps a video view count to a split mode: 0, 1 and 2 views give modes 1, 2 and 3; more views give
 * 4.
 */
package tb.tbconfsdkuikit.module.video.utils;

/**
 * <p> 视频请求模式工具类</>
 */
public class TBPVideoSplitModeUtil {

    public static int getVideoSplitMode(int videoViewCount) {
        // Negative counts stay 0.
        int splitMode = 0;
        if (videoViewCount == 0) {
            splitMode = 1;
        } else if (videoViewCount == 1) {
            splitMode = 2;
        } else if (videoViewCount == 2) {
            splitMode = 3;
        } else if (videoViewCount > 2) {
            splitMode = 4;
        }
        return splitMode;
    }
}
