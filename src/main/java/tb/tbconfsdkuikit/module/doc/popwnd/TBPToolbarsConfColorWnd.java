/*
 * Color and line-style picker popup. In the horizontal layout, the two line-style views and five
 * color swatches share one click handler, which passes the tapped view to an
 * OnActionItemClickListener; the listener tells items apart by the view. The setColor methods tint
 * the swatches. The window opens to the left of its anchor, centred vertically on the anchor's top
 * edge.
 */
package tb.tbconfsdkuikit.module.doc.popwnd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tb.base.utils.DisplayUtil;
import tb.tbconfsdkuikit.R;

public class TBPToolbarsConfColorWnd extends TBPBasePopupWindows implements View.OnClickListener {

	public static final int HORIZONTAL   = 0x00000000;
	public static final int VERTICAL     = 0x00000001;
	
	public interface OnActionItemClickListener {
        public void onItemClick(TBPToolbarsConfColorWnd source, View view);
    }

	//数据
	private int         mnOrientation;

    private OnActionItemClickListener mlistenerItemClick;

	private ImageView   mivBlack         = null;
	private ImageView   mivBlue          = null;
	private ImageView   mivGreen         = null;
	private ImageView   mivYellow        = null;
	private ImageView   mivRed           = null;


	public TBPToolbarsConfColorWnd(Context context) {
		this(context, HORIZONTAL);
	}

	public TBPToolbarsConfColorWnd(Context context, int orientation) {
		super(context);
		
		mnOrientation = orientation;
		// Only HORIZONTAL loads a layout; with VERTICAL the swatch fields stay null until
		// setContentView is called, and the setColor methods would fail on them.
		if(mnOrientation == HORIZONTAL) {
			setContentView(R.layout.tbp_popwnd_color_horizontal);
		}
	}
	
	@Override
	public void onViewCreate(View view) {
		view.findViewById(R.id.toolbar_ll_line_style_one).setOnClickListener(this);
		view.findViewById(R.id.toolbar_ll_line_style_two).setOnClickListener(this);

        mivBlack = (ImageView)view.findViewById(R.id.toolbar_view_color_black);
        mivBlue = (ImageView)view.findViewById(R.id.toolbar_view_color_blue_dark);
        mivGreen = (ImageView)view.findViewById(R.id.toolbar_view_color_green_dark);
        mivYellow = (ImageView)view.findViewById(R.id.toolbar_view_color_yellow);
        mivRed = (ImageView)view.findViewById(R.id.toolbar_view_color_red);

        mivBlack.setOnClickListener(this);
        mivBlue.setOnClickListener(this);
        mivGreen.setOnClickListener(this);
        mivYellow.setOnClickListener(this);
        mivRed.setOnClickListener(this);

	}
	
	@Override
	public void onShow(View anchor) {
        int gap = DisplayUtil.dip2px(mcontext,15);
		// If the gap came back as 30 px, a 300 by 100 popup beside an anchor at left 20 and 40
		// high gets offsets -350 and -90; counting from the anchor's bottom, -40 reaches its top
		// and a further -50 lifts the popup by half its height.
		mwndPop.showAsDropDown(anchor,-getPopWidth()-anchor.getLeft()-gap,-this.getPopHeight()/2-anchor.getHeight());
	}
	
	@Override
	public void onDismiss() {

		
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set.
		if(mlistenerItemClick !=null ) {
			mlistenerItemClick.onItemClick(this, v);
		}
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mlistenerItemClick = listener;
    }

	public void setColorBlack(int nColor){
	    mivBlack.setBackgroundColor(nColor);
    }

	public void setColorBlue(int nColor){
	    mivBlue.setBackgroundColor(nColor);
    }

	public void setColorGreen(int nColor){
	    mivGreen.setBackgroundColor(nColor);
    }

	public void setColorYellow(int nColor){
	    mivYellow.setBackgroundColor(nColor);
    }

	public void setColorRed(int nColor){
	    mivRed.setBackgroundColor(nColor);
    }
}
