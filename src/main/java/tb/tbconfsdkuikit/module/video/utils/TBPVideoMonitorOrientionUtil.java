/*
 * Returns true only for split types 1 and 2, telling callers to watch orientation changes.
 */
package tb.tbconfsdkuikit.module.video.utils;

/**
 * <p> 是否需要监听方向变化</>
 */
public class TBPVideoMonitorOrientionUtil {

    /* 分屏类型1、2 需要监听方向变化 */
    public static boolean isShouldMonitorOriention(int VideoSplitType) {
        return VideoSplitType == 1 ||
            VideoSplitType == 2;
    }
}
