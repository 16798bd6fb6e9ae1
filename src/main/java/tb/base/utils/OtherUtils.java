package tb.base.utils;

import android.graphics.Color;
import android.os.SystemClock;

public class OtherUtils {
    private static final long FAST_CLICK_MS = 500;
    /**
     * Starts one window back, so the very first call is never reported as fast.
     */
    private static long mlLastClickTime = -FAST_CLICK_MS;

    /**
     * @return true when called again within half a second of the previous call
     */
    public static boolean isFastDoubleClick() {
        final long time = SystemClock.uptimeMillis();
        final long timeD = time - mlLastClickTime;
        // Every call restarts the window, so a run of taps 400 ms apart all count as fast after
        // the first.
        mlLastClickTime = time;
        return 0 <= timeD && timeD < FAST_CLICK_MS;
    }

    /**
     * ARGB 0xAARRGGBB to the conference's COLORREF 0x00BBGGRR.
     */
    public static int fromAndroid2Win(int color) {
        // Alpha is dropped: 0xFF112233 becomes 0x00332211.
        return (Color.blue(color) << 16) | (Color.green(color) << 8) | Color.red(color);
    }

    /**
     * COLORREF 0x00BBGGRR to an opaque ARGB colour.
     */
    public static int fromWin2Android(int color) {
        // The top byte is ignored: 0x00332211 gives 0xFF112233.
        return Color.rgb(color & 0xff, (color >> 8) & 0xff, (color >> 16) & 0xff);
    }
}
