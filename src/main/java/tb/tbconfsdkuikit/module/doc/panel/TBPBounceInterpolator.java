/*
 * Bounce-out easing: the value rises along a parabola to 1, then makes three ever smaller rebounds
 * and ends exactly at 1.
 */
package tb.tbconfsdkuikit.module.doc.panel;

import android.view.animation.Interpolator;

/**
 * 回弹插值器：到达终点后回弹几次再停下
 */
public class TBPBounceInterpolator implements Interpolator {

    public TBPBounceInterpolator(TBPEasingType.Type type) {
    }

    @Override
    public float getInterpolation(float t) {
        // OUT: 抛物线段依次变小，在 t = 1 时停在 1
        if (t < 1 / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        // At t = 1 the shift leaves 0.125/2.75, whose square times 7.5625 is 0.015625, so the
        // result is exactly 0.984375 + 0.015625 = 1.
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
