package renmelio.core.ant.view.zoom;

import java.util.Observable;

/**
 * The view size against the content (annotation cache) size, per axis. Sizes of 0 occur before
 * layout; the quotients are then 0.
 */
public class AspectQuotient extends Observable {
    private float mViewWidth;
    private float mViewHeight;
    private float mContentWidth;
    private float mContentHeight;

    public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
        if (viewWidth != mViewWidth || viewHeight != mViewHeight
                || contentWidth != mContentWidth || contentHeight != mContentHeight) {
            mViewWidth = viewWidth;
            mViewHeight = viewHeight;
            mContentWidth = contentWidth;
            mContentHeight = contentHeight;
            // This only marks the change; observers hear of it on the next notifyObservers.
            setChanged();
        }
    }

    /**
     * @return view width over content width
     */
    public float getWidthQuotient() {
        // A 1080 px view over a 2160 px cache gives 0.5.
        return mContentWidth > 0 ? mViewWidth / mContentWidth : 0;
    }

    /**
     * @return view height over content height
     */
    public float getHeightQuotient() {
        return mContentHeight > 0 ? mViewHeight / mContentHeight : 0;
    }
}
