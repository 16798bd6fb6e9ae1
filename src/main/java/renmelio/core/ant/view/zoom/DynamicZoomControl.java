package renmelio.core.ant.view.zoom;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

/**
 * Drives a ZoomState: pinch zoom about a focal point, pan, and a fling that slows down and springs
 * back inside the pan limits, animated on the main looper. Zoom is absolute (screen pixels per
 * cache pixel); pan is the content point at the view centre as fractions of the cache size.
 */
public class DynamicZoomControl implements Observer {
    /**
     * Upper zoom bound, shared by every view; ImageZoomView sets it to four times the fit zoom.
     */
    public static float MAX_ZOOM = 16f;

    /**
     * 16 ms per step, about 62 frames per second.
     */
    private static final long FRAME_MS = 16;
    // velocity kept per frame
    private static final float FRICTION = 0.9f;
    // share of the distance back inside the limits covered per frame
    private static final float SPRING = 0.3f;
    // below this speed (cache fractions per second) the fling is at rest
    private static final float REST_VELOCITY = 0.01f;
    /**
     * Once the pan is closer than this to its limit, the spring snaps onto the limit so the fling
     * can come to rest.
     */
    private static final float REST_DISTANCE = 0.001f;

    public interface ICallBackAnimationFinish {
        void onAnimationFinish();
    }

    private final ZoomState mState = new ZoomState();
    private AspectQuotient mAspectQuotient;
    private float mZoomMin = 1f;
    /**
     * 0.5 at both ends keeps the content centred until the first initPanLimits.
     */
    private float mPanMinX = 0.5f, mPanMaxX = 0.5f, mPanMinY = 0.5f, mPanMaxY = 0.5f;
    private float mVelocityX, mVelocityY;
    private boolean mbFlingPermission = true;
    private ICallBackAnimationFinish mAnimationFinishListener;

    /**
     * Fling steps run on the main looper, so pan changes and the observers' redraws happen on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFling = new Runnable() {
        @Override
        public void run() {
            _flingStep();
        }
    };

    public ZoomState getZoomState() {
        return mState;
    }

    public void setAspectQuotient(AspectQuotient aspectQuotient) {
        // Detaches from the previous quotient, so its size changes no longer reset these limits. A
        // null argument throws at addObserver.
        if (mAspectQuotient != null) {
            mAspectQuotient.deleteObserver(this);
        }
        mAspectQuotient = aspectQuotient;
        mAspectQuotient.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any change in view or content size moves the pan limits.
        initPanLimits();
    }

    public float getZoomMin() {
        return mZoomMin;
    }

    public void setZoomMin(float zoomMin) {
        mZoomMin = zoomMin;
    }

    /**
     * Recomputes the pan limits for the current zoom; the pan itself is not moved. An axis whose
     * content is narrower than the view stays centred.
     */
    public void initPanLimits() {
        if (mAspectQuotient == null) {
            return;
        }
        final float zoom = mState.getZoom();
        // Half the visible part as a fraction of the cache. Quotient 0.5 at zoom 2 gives 0.125, so
        // pan X ranges from 0.125 to 0.875; at 0.5 or more the whole axis is visible and the pan
        // is pinned to 0.5.
        final float halfX = mAspectQuotient.getWidthQuotient() / (2 * zoom);
        final float halfY = mAspectQuotient.getHeightQuotient() / (2 * zoom);
        mPanMinX = halfX >= 0.5f ? 0.5f : halfX;
        mPanMaxX = halfX >= 0.5f ? 0.5f : 1 - halfX;
        mPanMinY = halfY >= 0.5f ? 0.5f : halfY;
        mPanMaxY = halfY >= 0.5f ? 0.5f : 1 - halfY;
    }

    public float getPanMinX() {
        return mPanMinX;
    }

    public float getPanMaxX() {
        return mPanMaxX;
    }

    public float getPanMinY() {
        return mPanMinY;
    }

    public float getPanMaxY() {
        return mPanMaxY;
    }

    public void setFlingAnimationFinishListener(ICallBackAnimationFinish listener) {
        mAnimationFinishListener = listener;
    }

    public void setFlingPermission(boolean permission) {
        mbFlingPermission = permission;
    }

    /**
     * @param dx finger movement as a fraction of the view width, already negated
     * @param dy likewise for the height
     */
    public void pan(float dx, float dy) {
        final float zoom = mState.getZoom();
        // Times quotient over zoom turns a view fraction into a cache fraction. With quotient 1,
        // zoom 2 and dx 0.1, the pan moves 0.05.
        mState.setPanX(_clamp(mState.getPanX() + dx * _quotientX() / zoom, mPanMinX, mPanMaxX));
        mState.setPanY(_clamp(mState.getPanY() + dy * _quotientY() / zoom, mPanMinY, mPanMaxY));
        // One notify covers both axes, and it does nothing if the clamps left the pan unchanged.
        mState.notifyObservers();
    }

    /**
     * @param factor new finger distance over the previous one
     * @param x focal point as a fraction of the view width; the content under it stays put
     * @param y likewise for the height
     */
    public void zoom(float factor, float x, float y) {
        final float zoom = mState.getZoom();
        // Clamped before the pan shift, so the focal-point math uses the zoom actually applied.
        final float newZoom = _clamp(zoom * factor, mZoomMin, MAX_ZOOM);
        // Keeps the content under the focal point fixed. With quotient 1, zoom 1 to 2 and focal x
        // 0.75, the pan moves by 0.25 * (1 - 0.5) = 0.125.
        final float panX = mState.getPanX() + (x - 0.5f) * _quotientX() * (1 / zoom - 1 / newZoom);
        final float panY = mState.getPanY() + (y - 0.5f) * _quotientY() * (1 / zoom - 1 / newZoom);
        mState.setZoom(newZoom);
        // The limits depend on the zoom, so they are recomputed before the new pan is clamped.
        initPanLimits();
        mState.setPanX(_clamp(panX, mPanMinX, mPanMaxX));
        mState.setPanY(_clamp(panY, mPanMinY, mPanMaxY));
        mState.notifyObservers();
    }

    /**
     * Starts the fling; (0, 0) only springs the pan back inside its limits. Either way the listener
     * hears onAnimationFinish once, when the pan is at rest.
     *
     * @param vx velocity in view widths per second, already negated
     * @param vy likewise in view heights per second
     */
    public void startFling(float vx, float vy) {
        final float zoom = mState.getZoom();
        // Converted to cache fractions per second like pan. Without permission the velocity is 0,
        // so the steps only spring the pan back inside its limits.
        mVelocityX = mbFlingPermission ? vx * _quotientX() / zoom : 0;
        mVelocityY = mbFlingPermission ? vy * _quotientY() / zoom : 0;
        // Cancels a running fling, so only one chain of steps is ever pending.
        mHandler.removeCallbacks(mFling);
        mHandler.post(mFling);
    }

    /**
     * Stopping this way never calls the finish listener.
     */
    public void stopFling() {
        mHandler.removeCallbacks(mFling);
        mVelocityX = 0;
        mVelocityY = 0;
    }

    private void _flingStep() {
        // A fixed 16 ms step, whatever the real delay between frames.
        final float dt = FRAME_MS / 1000f;
        float panX = mState.getPanX() + mVelocityX * dt;
        float panY = mState.getPanY() + mVelocityY * dt;
        // At 0.9 per frame the speed halves in about 7 frames, roughly 0.1 s.
        mVelocityX *= FRICTION;
        mVelocityY *= FRICTION;
        // Past a limit the velocity is dropped and the pan eases back 30% of the remaining
        // distance per frame.
        if (panX < mPanMinX || panX > mPanMaxX) {
            mVelocityX = 0;
            panX = _springBack(panX, mPanMinX, mPanMaxX);
        }
        if (panY < mPanMinY || panY > mPanMaxY) {
            mVelocityY = 0;
            panY = _springBack(panY, mPanMinY, mPanMaxY);
        }
        // Unlike pan and zoom, this can leave the pan briefly outside its limits while it springs
        // back.
        mState.setPanX(panX);
        mState.setPanY(panY);
        mState.notifyObservers();

        final boolean bInside = panX >= mPanMinX && panX <= mPanMaxX && panY >= mPanMinY && panY <= mPanMaxY;
        // The fling finishes only when it is inside the limits and slower than REST_VELOCITY on
        // both axes; otherwise the next step runs one frame later.
        if (bInside && Math.abs(mVelocityX) < REST_VELOCITY && Math.abs(mVelocityY) < REST_VELOCITY) {
            mVelocityX = 0;
            mVelocityY = 0;
            if (mAnimationFinishListener != null) {
                mAnimationFinishListener.onAnimationFinish();
            }
        } else {
            mHandler.postDelayed(mFling, FRAME_MS);
        }
    }

    private float _quotientX() {
        // With no quotient set, pan and fling deltas come out 0.
        return mAspectQuotient == null ? 0 : mAspectQuotient.getWidthQuotient();
    }

    private float _quotientY() {
        return mAspectQuotient == null ? 0 : mAspectQuotient.getHeightQuotient();
    }

    private static float _springBack(float pan, float min, float max) {
        final float target = _clamp(pan, min, max);
        final float distance = target - pan;
        // A pan of 1.0 past a max of 0.9 goes to 0.97, then 0.949, and so on, until it is within
        // 0.001 and snaps to 0.9.
        return Math.abs(distance) < REST_DISTANCE ? target : pan + distance * SPRING;
    }

    private static float _clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
