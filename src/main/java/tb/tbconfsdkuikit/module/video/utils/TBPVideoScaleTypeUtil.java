package tb.tbconfsdkuikit.module.video.utils;

/**
 * <p> 视频缩放类型 </p>
 */
public class TBPVideoScaleTypeUtil {

    /* 分屏类型2 使用缩放类型3，其余使用缩放类型2 */
    public static int getVideoScaleType(int VideoSplitType) {
        // Split type 2 maps to 3; every other value, including unknown ones, maps to 2.
        return (VideoSplitType == 2 ?
            3 : 2);
    }
}
