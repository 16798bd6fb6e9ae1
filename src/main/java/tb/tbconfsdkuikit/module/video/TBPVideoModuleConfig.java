/*
 * Holds video layout settings, the split-screen count and whether the local picture shows by
 * default, as current values that can be changed and restored to the constructor's values through
 * clearRes.
 */
package tb.tbconfsdkuikit.module.video;

/**
 * 视频模块配置：同屏画面数量、是否默认显示本地画面
 */
public class TBPVideoModuleConfig {

    /**
     * Constructor values kept for clearRes; the setters change only the current copies below.
     */
    private final int mnDefaultSplitVideoCount;
    private final boolean mbDefaultShowLocalVideoDefault;

    private int mnSplitVideoCount;          // 同屏画面数量(含本地画面)
    private boolean mbDefaultShowLocalVideo; // 是否默认显示本地画面

    public TBPVideoModuleConfig(int splitVideoCount, boolean defaultShowLocalVideo) {
        mnDefaultSplitVideoCount = splitVideoCount;
        mbDefaultShowLocalVideoDefault = defaultShowLocalVideo;
        // Copies the defaults into the current values.
        clearRes();
    }

    public int getSplitVideoCount() {
        return mnSplitVideoCount;
    }

    public void setSplitVideoCount(int splitVideoCount) {
        mnSplitVideoCount = splitVideoCount;
    }

    public boolean isDefaultShowLocalVideo() {
        return mbDefaultShowLocalVideo;
    }

    public void setDefaultShowLocalVideo(boolean defaultShowLocalVideo) {
        mbDefaultShowLocalVideo = defaultShowLocalVideo;
    }

    /**
     * 恢复构造时的配置
     */
    public void clearRes() {
        mnSplitVideoCount = mnDefaultSplitVideoCount;
        mbDefaultShowLocalVideo = mbDefaultShowLocalVideoDefault;
    }
}
