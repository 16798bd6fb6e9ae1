/*
 * Shows a three-entry popup menu (set host, set presenter, kick out) above an anchor view and
 * hands clicks on the entries to one listener. The base popup class supplies the window and calls
 * onViewCreate with the inflated layout, where each entry gets this class as click handler;
 * onClick then forwards the tapped view, so the listener tells entries apart by view id.
 */
package renmelio.base.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import tb.tbconfsdk.R;
import tb.tbconfsdkuikit.module.doc.popwnd.TBPBasePopupWindows;

 /**
 * <p> Tb标准菜单弹窗，提供3个菜单项功能</>
 */
 public class TbPopwndMenu extends TBPBasePopupWindows implements PopupWindow.OnDismissListener, View.OnClickListener {

	public static final int MENU_ITEM_SETHOST = 0x01;       /* 设置主持人 */
	public static final int MENU_ITEM_SETPRESENTER = 0x02;  /* 设置主讲人 */
    public static final int MENU_ITEM_KICKOUT = 0x04;       /* 踢用户 */

	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 0;

	private OnActionItemListener mlistenerItem;

	public interface OnActionItemListener {
		void onItemClick(TbPopwndMenu source, View view);
        void onItemCheckChanged(TbPopwndMenu source, View view, boolean isCheck);
	}

	public TbPopwndMenu(Context context) {
		this(context, VERTICAL);
	}

	public TbPopwndMenu(Context context, int orientation) {
		super(context);
        setContentView(R.layout.tb_popwnd_conf_control_permission);
	}

	@Override
	public void onShow(View anchorView) {
		// Shifts the drop-down up by the popup height plus the anchor height, so the popup sits
		// above the anchor and overlaps it by 5 px; e.g. popup 200 and anchor 40 give a y offset
		// of -235.
		mwndPop.showAsDropDown(anchorView, 0, - getPopHeight() - anchorView.getHeight() + 5);
	}

	@Override
	public void onViewCreate(View view) {
		view.findViewById(R.id.popwnd_tv_set_host).setOnClickListener(this);
		view.findViewById(R.id.popwnd_tv_set_presenter).setOnClickListener(this);
        view.findViewById(R.id.popwnd_tv_kickout).setOnClickListener(this);
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (mlistenerItem != null){
		    mlistenerItem.onItemClick(this, v);
        }
	}

	public void setOnActionItemClickListener(OnActionItemListener listener) {
		mlistenerItem = listener;
	}
}
