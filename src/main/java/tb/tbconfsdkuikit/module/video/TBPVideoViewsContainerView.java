/*
 * Lays out remote and local video views in a grid inside one frame, in their order of addition.
 * The public split type picks the columns (4 gives two, any other value one) and the child count
 * gives the rows. A full-screen view, or in small-window mode the first remote view, is shown
 * alone at full size while every other child is measured at 1x1; full screen takes priority, and
 * clearRes resets everything for reuse.
 */
package tb.tbconfsdkuikit.module.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tb.tbconfsdkuikit.module.video.view.TBPRemoteCameraView;

/**
 * 视频容器：按分屏类型排列本地与远端视频窗口。分屏类型1~3 竖向一列，4 为两列；
 * 全屏或小窗口时只显示一个窗口，其余窗口缩为 1x1。
 */
public class TBPVideoViewsContainerView extends FrameLayout {

    /**
     * Read on each measure and layout; changing it does not itself request a layout.
     */
    public int mVideoSplitType = 0;                                              // 分屏类型

    private List<TBPRemoteCameraView> mlistUserView = new ArrayList<>();         // 远端视频窗口
    private TBPRemoteCameraView mLocalVideoView = null;                          // 本地视频窗口
    private View mFullScreenView = null;                                         // 全屏窗口
    private boolean mbIsSmallWindowShow = false;                                 // 小窗口模式

    public TBPVideoViewsContainerView(Context context) {
        super(context);
    }

    /**
     * Duplicate uids are not checked: a second view with the same uid is added, and findVideoByUid
     * returns the earlier one.
     */
    public TBPRemoteCameraView addUserView(short uid, String displayName, TBPRemoteCameraView.GestureCallback callback) {
        TBPRemoteCameraView view = new TBPRemoteCameraView(getContext());
        view.setUid(uid);
        view.setDisplayName(displayName);
        view.setGestureCallback(callback);
        mlistUserView.add(view);
        addView(view);
        return view;
    }

    public void removeUserView(short uid) {
        TBPRemoteCameraView view = findVideoByUid(uid);
        if (view == null) {
            return;
        }
        // Drops the full-screen reference so the grid returns instead of keeping a detached view
        // as the single one.
        if (view == mFullScreenView) {
            mFullScreenView = null;
        }
        mlistUserView.remove(view);
        removeView(view);
    }

    public TBPRemoteCameraView findVideoByUid(short uid) {
        for (TBPRemoteCameraView view : mlistUserView) {
            if (view.getUid() == uid) {
                return view;
            }
        }
        return null;
    }

    /**
     * Creates the local view once; later calls return it and ignore the new callback.
     */
    public TBPRemoteCameraView addLocalVideoView(TBPRemoteCameraView.GestureCallback callback) {
        if (mLocalVideoView == null) {
            mLocalVideoView = new TBPRemoteCameraView(getContext());
            mLocalVideoView.setGestureCallback(callback);
            addView(mLocalVideoView);
        }
        return mLocalVideoView;
    }

    public TBPRemoteCameraView getLocalVideoView() {
        return mLocalVideoView;
    }

    public View getFullScreenView() {
        return mFullScreenView;
    }

    public boolean isFullScreenShow() {
        return mFullScreenView != null;
    }

    /**
     * 双击：fullscreen 为 true 时 v 充满容器，否则恢复分屏
     */
    public void OnDoubleTap(View v, boolean fullscreen) {
        // If v is not a child of this container, no child matches and every child is measured at
        // 1x1.
        mFullScreenView = fullscreen ? v : null;
        requestLayout();
    }

    public void clearFullScreenView() {
        OnDoubleTap(null, false);
    }

    public boolean isSmallWindowShow() {
        return mbIsSmallWindowShow;
    }

    public void changeToSmallWindowShow(boolean show) {
        mbIsSmallWindowShow = show;
        requestLayout();
    }

    /**
     * 移除全部窗口并恢复初始状态，容器可在下次会议中继续使用
     */
    public void clearRes() {
        removeAllViews();
        mlistUserView.clear();
        mLocalVideoView = null;
        mFullScreenView = null;
        mbIsSmallWindowShow = false;
        mVideoSplitType = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        View single = _singleView();
        int columns = _columns();
        int rows = _rows(columns);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: split type 4 with five children in 800x600 gives two columns and three
            // rows, each cell 400x200.
            int w = single == null ? width / columns : (child == single ? width : 1);
            int h = single == null ? height / rows : (child == single ? height : 1);
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View single = _singleView();
        int columns = _columns();
        int rows = _rows(columns);
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (single != null) {
                // In single-view mode every child sits at the top-left corner; only the single one
                // has full size.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                // Row-major cells: with two columns and three rows in 800x600, child 3 is column
                // 1, row 1, so l = 1*800/2 = 400 and t = 1*600/3 = 200.
                int l = i % columns * width / columns;
                int t = i / columns * height / rows;
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            }
        }
    }

    // 全屏窗口，或小窗口模式下的第一个远端窗口(无远端时为本地窗口)
    private View _singleView() {
        if (mFullScreenView != null) {
            return mFullScreenView;
        }
        if (mbIsSmallWindowShow) {
            // With no remotes this gives the local view, which may be null; the grid is then used.
            return mlistUserView.isEmpty() ? mLocalVideoView : mlistUserView.get(0);
        }
        return null;
    }

    private int _columns() {
        return mVideoSplitType == 4 ? 2 : 1;
    }

    private int _rows(int columns) {
        // Rounds the child count up by columns, at least 1 so an empty container never divides by
        // zero; five children in two columns give (5+1)/2 = 3.
        return Math.max(1, (getChildCount() + columns - 1) / columns);
    }
}
