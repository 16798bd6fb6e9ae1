/*
 * Popup holding two FrameLayout slots, one for a clear-screen item and one for an indicator image,
 * which callers fill with addItemClearScreen and addItemIndicate and empty with clearRes; it opens
 * above its anchor and to the left.
 */
package tb.tbconfsdkuikit.module.doc.popwnd;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import tb.tbconfsdkuikit.R;

public class TBPToolBarsMoreWnd extends TBPBasePopupWindows {

	public static final int HORIZONTAL   = 0x00000000;
	public static final int VERTICAL     = 0x00000001;

	//清屏按钮 标识容器
	private FrameLayout mFlClearScreen ;
	private FrameLayout mFlIndicate;

	private int         mnOrientation;
	
	public TBPToolBarsMoreWnd(Context context) {
		this(context, HORIZONTAL);
	}
	
	public TBPToolBarsMoreWnd(Context context, int orientation) {
		super(context);
		mFlClearScreen = null;
		mFlIndicate=null;
		mnOrientation = orientation;
		// Only HORIZONTAL inflates the layout; for any other value there is no content and no
		// slots until setContentView is called, and the add methods and clearRes would hit null
		// slots.
		if(mnOrientation == HORIZONTAL) {
			setContentView(R.layout.tbp_popwnd_more);
		}
	}
	
	@Override
	public void onViewCreate(View view) {
		mFlClearScreen = (FrameLayout) view.findViewById(R.id.fl_clean_screen);
		mFlIndicate=(FrameLayout)view.findViewById(R.id.fl_indicate);
	}
	
	@Override
	public void onShow(View anchor) {
		// With a 200 by 80 popup and an anchor at left 50, the offsets are -260 and -80, so the
		// popup's bottom edge lines up with the anchor's bottom.
		mwndPop.showAsDropDown(anchor,-getPopWidth() - anchor.getLeft() -10, -this.getPopHeight());
	}
	
	@Override
	public void onDismiss() {
		
	}

	/**
	 *FrameLayout 添加清屏图标
	 * @param view 更多操作的子界面
     */
	public void addItemClearScreen(View view) {
        if (view != null) {
            mFlClearScreen.addView(view);
        }
	}

	/**
	 *FrameLayout 添加更多操作的指示图片
     * @param view 更多操作的子界面
     */
	public void addItemIndicate(View view){
		if (view!=null){
			mFlIndicate.addView(view);
		}
	}

	public void clearRes() {
		mFlClearScreen.removeAllViews();
		mFlIndicate.removeAllViews();
	}
}
