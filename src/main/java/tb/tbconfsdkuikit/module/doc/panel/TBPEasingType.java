/*
 * Easing kinds that interpolators accept; OUT is the only one.
 */
package tb.tbconfsdkuikit.module.doc.panel;

/**
 * 动画缓动类型
 */
public class TBPEasingType {
    public enum Type {
        OUT
    }
}
