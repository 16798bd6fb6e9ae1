/*
 * A popup of five color swatches and two line-style rows, built on TBPBasePopupWindows.
 * onViewCreate finds the swatch ImageViews and routes every swatch and row click to this object,
 * and onClick forwards the tapped view to the single registered item listener. The setColor
 * methods paint the swatch backgrounds, so they work only after onViewCreate has filled in the
 * swatch fields. onShow places the popup to the left of the anchor, centered on the anchor's top
 * edge.
 */
package tb.tbconfsdkuikit.module.doc;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tb.base.utils.DisplayUtil;
import tb.tbconfsdkuikit.R;
import tb.tbconfsdkuikit.module.doc.popwnd.TBPBasePopupWindows;

public class TBPSegmentedPicker extends TBPBasePopupWindows implements View.OnClickListener {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mnOrientation = HORIZONTAL;

    private ImageView mivBlack = null;
    private ImageView mivBlue = null;
    private ImageView mivGreen = null;
    private ImageView mivYellow = null;
    private ImageView mivRed = null;

    private TBPSegmentedPicker.OnActionItemClickListener mlistenerItemClick;

    /**
     * Constructor for default horizontal layout
     *
     * @param context  Context
     */
    public TBPSegmentedPicker(Context context) {
        this(context, HORIZONTAL);
    }

    /**
     * Constructor allowing orientation override
     *
     * @param context     Context
     * @param orientation Layout orientation, can be vertical or horizontal
     */
    public TBPSegmentedPicker(Context context, int orientation) {
        super(context);

        mnOrientation = orientation;

        // Only the horizontal orientation loads a layout here.
        if (mnOrientation == HORIZONTAL) {
            setContentView(R.layout.tbp_popwnd_color_horizontal);
        }
    }

    @Override
    public void onViewCreate(View contentView) {
        // The line-style rows share this click handler with the swatches; the listener tells them
        // apart by view id.
        contentView.findViewById(R.id.toolbar_ll_line_style_one).setOnClickListener(this);
        contentView.findViewById(R.id.toolbar_ll_line_style_two).setOnClickListener(this);

        mivBlack = (ImageView) contentView.findViewById(R.id.toolbar_view_color_black);
        mivBlue = (ImageView) contentView.findViewById(R.id.toolbar_view_color_blue_dark);
        mivGreen = (ImageView) contentView.findViewById(R.id.toolbar_view_color_green_dark);
        mivYellow = (ImageView) contentView.findViewById(R.id.toolbar_view_color_yellow);
        mivRed = (ImageView) contentView.findViewById(R.id.toolbar_view_color_red);

        mivBlack.setOnClickListener(this);
        mivBlue.setOnClickListener(this);
        mivGreen.setOnClickListener(this);
        mivYellow.setOnClickListener(this);
        mivRed.setOnClickListener(this);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onShow(View anchor) {
        // A 15dp gap in pixels; at a density of 3 this is 45.
        int gap = DisplayUtil.dip2px(mcontext, 15);

        // The x offset moves the popup left by its own width, the anchor's left within its parent,
        // and the gap, so its right edge sits gap pixels left of the anchor parent's left edge.
        // For example, width 300, left 40 and gap 45 give x = -385. The y offset lifts it by half
        // its height plus the anchor height, which centers it on the anchor's top edge.
        mwndPop.showAsDropDown(anchor, -this.getPopWidth() -anchor.getLeft() -gap , -this.getPopHeight() / 2 - anchor.getHeight());
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (mlistenerItemClick != null) {
            mlistenerItemClick.onItemClick(this, v);
        }
    }


    /**
     * Interface responsible for receiving menu item click events
     */
    public interface OnActionItemClickListener {
        public abstract void onItemClick(TBPSegmentedPicker source, View v);
    }

    /**
     * Set listener for action item clicked.
     *
     * @param listener Listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mlistenerItemClick = listener;
    }

    /**
     * These setters dereference swatch fields that onViewCreate assigns, so they must run after
     * the content view has been created.
     */
    public void setColorBlack(int color) {
        mivBlack.setBackgroundColor(color);
    }

    public void setColorBlue(int color) {
        mivBlue.setBackgroundColor(color);
    }

    public void setColorGreen(int color) {
        mivGreen.setBackgroundColor(color);
    }

    public void setColorYellow(int color) {
        mivYellow.setBackgroundColor(color);
    }

    public void setColorRed(int color) {
        mivRed.setBackgroundColor(color);
    }

}
