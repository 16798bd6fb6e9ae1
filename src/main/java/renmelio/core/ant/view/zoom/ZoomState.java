package renmelio.core.ant.view.zoom;

import java.util.Observable;

/**
 * Zoom and pan of an ImageZoomView. The zoom is screen pixels per cache pixel; the pan is the
 * content point at the view centre, as fractions of the cache size (0.5 = centred). Observers
 * redraw on notifyObservers after a setter changed a value.
 */
public class ZoomState extends Observable {
    /**
     * Starts at zoom 1 and centred, matching the initial pan limits of 0.5.
     */
    private float mZoom = 1f;
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        // A change is marked only for a different value, so notifyObservers after a set that
        // changed nothing redraws nothing.
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    public float getPanX() {
        return mPanX;
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public float getPanY() {
        return mPanY;
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }
}
