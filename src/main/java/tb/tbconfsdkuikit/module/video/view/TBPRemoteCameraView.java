/*
 * Holds one remote participant's video as a FrameLayout, with a red name label kept above any
 * added child. It records whether the view is bound to a user, plus that user's id and channel id,
 * which callers set and read; clear drops the binding and the name. Touches go to a
 * GestureDetector whose single and double taps are passed, together with this view, to an optional
 * callback.
 */
package tb.tbconfsdkuikit.module.video.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tb.tbconfsdkuikit.R;

/**
 * <p> 远端视频显示控件</>
 */
public class TBPRemoteCameraView extends FrameLayout {

    private View mDefaultView = null;         /* 默认显示 */
    private boolean mIsBind = false;          /* 是否绑定用户，默认未绑定*/
    private short mUid  = 0;                  /* 用户ID */
    private int mChannelId = 0;               /* 频道ID */
    private GestureDetector mVideoGesture = null;
    private GestureCallback mGestureCallback = null;

    private TextView mtvDisplayName = null;

    public interface GestureCallback {
        boolean onSingleTapConfirmed(MotionEvent e, View v);
        boolean onDoubleTap(MotionEvent e, View v);
    }

    public TBPRemoteCameraView(Context context) {
        super(context);
        mVideoGesture = new GestureDetector(context, new MySimpleOnGestureListener());

        mtvDisplayName = new TextView(context);
        mtvDisplayName.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        mtvDisplayName.setTextColor(getResources().getColor(R.color.tb_red));
        this.addView(mtvDisplayName);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's onDown returns true, so ACTION_DOWN is consumed and later events of the
        // gesture keep arriving; otherwise no tap would be detected.
        return mVideoGesture.onTouchEvent(event);
    }

    public void clear() {
        mIsBind = false;
        // clear sets uid -1 and channel 1, not the field defaults of 0.
        mUid = -1;
        mChannelId = 1;
        mtvDisplayName.setText(null);
    }

    @Override
    public void addView(View child) {
        // Only this one-argument overload raises the label again, so children added through it,
        // such as a video surface, never cover the name; the constructor's own call also goes
        // through here.
        super.addView(child);
        this.bringChildToFront(mtvDisplayName);
    }

    /**
     * <p> 设置绑定标志 </>
     * @param bind 是否绑定
     */
    public void setIsBind(boolean bind) {
        this.mIsBind = bind;
    }

    /**
     * <p> 设置用户ID </>
     * @param  uid 用户ID
     */
    public void setUid(short uid) {
        this.mUid = uid;
    }

    /**
     * <p> 设置峰通道ID </>
     * @param  channelID 峰通道值
     */
    public void setChannelId(int channelID) {
        this.mChannelId = channelID;
    }

    /**
     * <p> 是否已与对端绑定 </>
     * @return 返回 true 已绑定， false 未绑定
     */
    public boolean isBind() {
        return mIsBind;
    }

    /**
     * <p> 获取与该窗口绑定的用户ID</>
     * @return 用户ID
     */
    public short getUid() {
        return mUid;
    }

    /**
     * <p> 获取与该窗口绑定的峰通道值 </>
     * @return 峰通道值
     */
    public int getChannelId() {
        return mChannelId;
    }

    public void setDisplayName(String displayName) {
        mtvDisplayName.setText(displayName);
    }

    public class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The callback's return value is ignored; the tap is always reported as consumed.
            if (mGestureCallback != null) {
                mGestureCallback.onDoubleTap(e, TBPRemoteCameraView.this);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mGestureCallback != null) {
                mGestureCallback.onSingleTapConfirmed(e, TBPRemoteCameraView.this);
            }
            return true;
        }
    }

    /**
     * Passing null stops forwarding taps, while gestures are still consumed.
     */
    public void setGestureCallback(GestureCallback gestureCallback) {
        this.mGestureCallback = gestureCallback;
    }
}
