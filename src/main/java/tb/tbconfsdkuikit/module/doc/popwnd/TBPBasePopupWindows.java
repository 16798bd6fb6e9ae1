/*
 * Wraps an Android PopupWindow so subclasses only supply a content view and a placement.
 * setContentView stores the root, installs it in the window and calls onViewCreate. showWnd runs
 * _preShow to apply the background, size and touch flags and to measure the content, then calls
 * onShow, where a subclass positions the window, and finally marks it shown. The constructor's
 * dismiss listener clears the shown flag and forwards to onDismiss, so isShow follows both
 * explicit dismiss calls and outside taps. setContentView must run before any showWnd, and
 * setBackgroundDrawable and setViewTouchable only take effect at the next show.
 */
package tb.tbconfsdkuikit.module.doc.popwnd;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TBPBasePopupWindows {

	protected Context        mcontext;
	protected PopupWindow    mwndPop;
	protected View           mviewRoot;
	protected Drawable       mdrawbleBackground = null;
	/**
	 * True from the end of showWnd until the popup window reports a dismissal.
	 */
	private boolean          mbIsShow = false;
	private boolean			 mbTouchable = true;
	
	private Logger LOG = LoggerFactory.getLogger(TBPBasePopupWindows.class);
	
	public TBPBasePopupWindows(Context context) {
		mcontext = context;
		mwndPop = new PopupWindow(context);
		//点击透明区域关闭窗口
		mwndPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mwndPop.dismiss();
                    return true;
                }
                return false;
            }
        });
		mwndPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mbIsShow = false;
				TBPBasePopupWindows.this.onDismiss();
			}
		});
	}
	
	public void showWnd(View anchor) {
		showWnd(anchor, false);
	}
	
	/**
	 * Defaults to the content's own width and the full parent height.
	 */
	public void showWnd(View anchor , boolean OutsideTouchable) {
		showWnd(anchor, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.MATCH_PARENT, OutsideTouchable);
	}
	
	public void showWnd(View anchor , int width, int height) {
		showWnd(anchor, width, height, false);

	}
	/**
	 * The order matters: onShow reads getPopWidth and getPopHeight, which only hold values after
	 * the measure call in _preShow.
	 */
	public void showWnd(View anchor , int width, int height , boolean OutsideTouchable) {
		_preShow(width, height, OutsideTouchable);
		onShow(anchor);
		mbIsShow = true;
	}
	
	public void dismiss() {
		if(mwndPop!=null) {
			mwndPop.dismiss();
		}
	}
	
	public boolean isShow() {
		return mbIsShow;
	}
	
	public abstract void onViewCreate(View view);
	public abstract void onShow(View anchor);
	public abstract void onDismiss();
	
	public void setContentView(View root) {
		mviewRoot = root;
        mwndPop.setContentView(root);
        onViewCreate(root);
    }
	
	public void setContentView(int layoutResID) {
        LayoutInflater inflator =
                (LayoutInflater) mcontext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflator.inflate(layoutResID, null));
    }
	
	/**
	 * PopupWindow keeps a single dismiss listener, so this replaces the one set in the
	 * constructor; after that, mbIsShow stays true and onDismiss is not called when the window
	 * closes.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mwndPop.setOnDismissListener(listener);
    }
	
	public void setBackgroundDrawable(Drawable background) {
		//背景在_preShow中设置到弹出窗口
        mdrawbleBackground =background;
    }
	
	public View getContentView() {
        return mviewRoot;
    }
	
	/***
     * 获取弹出框的宽度
     */
    public int getPopWidth(){
        // Reads the width found by the measure pass in _preShow, so it is meaningful only once
        // showWnd has started.
        return mwndPop.getContentView().getMeasuredWidth();
    }

	/***
	 * 获取弹出框的高度
	 */
	public int getPopHeight(){
		return mwndPop.getContentView().getMeasuredHeight();
	}

	/***
	 * 设置窗口是否可以处理触摸事件，这个函数必须在showWnd之前调用才有效
	 */
	public void setViewTouchable(boolean btouchable)
	{
		mbTouchable = btouchable;
	}
	
	public void _preShow(int width, int height, boolean OutsideTouchable) {
        if (mviewRoot == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");
        
        // With no background set by the caller, an empty BitmapDrawable is used, so the window
        // always gets a background drawable.
        if(mdrawbleBackground == null) {
        	mwndPop.setBackgroundDrawable(new BitmapDrawable(mcontext.getResources()));
        }
        else {
        	mwndPop.setBackgroundDrawable(mdrawbleBackground);
        }
        mwndPop.update();
        mwndPop.setWidth(width);
        mwndPop.setHeight(height);
        mwndPop.setTouchable(mbTouchable);
        // The window is never made focusable here, whatever the caller passes.
        mwndPop.setFocusable(false);
        mwndPop.setOutsideTouchable(OutsideTouchable);
        mwndPop.setContentView(mviewRoot);
        try{
		// Measuring with no size limit gives the content's natural size for the subclasses' offset
		// math; if this throws, the error is only logged at debug level and the show goes on.
		mwndPop.getContentView().measure(
				View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
        }
		catch (Exception e) {
			LOG.debug("TBPBasePopupWindows ,_preShow , " + e.toString());
		}
    }
}
