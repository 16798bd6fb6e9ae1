/*
 * Collapsible panel view: the first child acts as a handle and the second as content. Each handle
 * tap flips the open flag and slides the content right by its own width to close, or back to zero
 * to open, over 300 ms with the interpolator set. The listener hears of the change only when the
 * slide finishes. The panel starts open.
 */
package tb.tbconfsdkuikit.module.doc.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * 可收起的面板：第一个子View为把手，第二个子View为内容；点击把手时内容滑出或滑入，并通知监听者。
 */
public class TBPPanel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelClosed(TBPPanel panel);

        void onPanelOpened(TBPPanel panel);
    }

    private static final int ANIMATION_DURATION = 300;

    private View mHandle = null;
    private View mContent = null;
    private boolean mbIsOpen = true;
    private OnPanelListener mListener = null;
    private Interpolator mInterpolator = null;

    public TBPPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires at least two inflated children: with fewer, getChildAt gives null and the
        // handle setup or a later content access throws.
        mHandle = getChildAt(0);
        mContent = getChildAt(1);
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _setOpen(!mbIsOpen);
            }
        });
    }

    public void setOnPanelListener(OnPanelListener listener) {
        mListener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    private void _setOpen(final boolean open) {
        mbIsOpen = open;
        // Content is made visible before sliding in so the motion is seen; it is hidden only in
        // the end action, after it has slid out.
        if (open) {
            mContent.setVisibility(View.VISIBLE);
        }
        // 面板靠右，内容向右滑出收起，滑回时打开
        mContent.animate().translationX(open ? 0 : mContent.getWidth()).setDuration(ANIMATION_DURATION)
                .setInterpolator(mInterpolator).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    if (mListener != null) mListener.onPanelOpened(TBPPanel.this);
                } else {
                    mContent.setVisibility(View.GONE);
                    if (mListener != null) mListener.onPanelClosed(TBPPanel.this);
                }
            }
        });
    }
}
