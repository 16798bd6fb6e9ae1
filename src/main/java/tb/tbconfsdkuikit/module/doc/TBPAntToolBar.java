/*
 * Builds a horizontal annotation toolbar from TextView items that the RENMELIO annotation toolbar
 * module creates. initView asks the module for items, picks out four of them by resource id, and
 * gives each the same weighted layout with side margins. It then adds them in a fixed order:
 * browse-document, pen, eraser, pen-settings. Clicks on these items are handled through the
 * module's listener, not in this view.
 */
package tb.tbconfsdkuikit.module.doc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tb.tbconfsdkuikit.R;

import renmelio.sdk.RENMELIO;

/**
 * 批注工具条
 */
public class TBPAntToolBar extends LinearLayout {


    public TBPAntToolBar(Context context) {
        super(context);
        initView();
    }

    public TBPAntToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TBPAntToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // This value is passed unchanged to the module's createItems.
        int flag = 63;
        List<TextView> itemList = RENMELIO.getInstance().getAntToolbarModuleKit().createItems(flag);

        TextView itemPen = null;
        TextView itemPenSet = null;
        TextView itemRubber = null;
        TextView itemDoc = null;

        // Only the four ids checked below are kept; any other item the module returns is not
        // added.
        for (TextView item : itemList) {
            if (item.getId() == R.id.tb_item_id_pen) {
                setToolBarItemLayoutParams(item);
                itemPen = item;
            } else if (item.getId() == R.id.tb_item_id_penset) {
                setToolBarItemLayoutParams(item);
                itemPenSet = item;
            } else if (item.getId() == R.id.tb_item_id_rubber) {
                setToolBarItemLayoutParams(item);
                itemRubber = item;
            } else if (item.getId() == R.id.tb_item_id_browse_doc) {
                setToolBarItemLayoutParams(item);
                itemDoc = item;
            }
        }

        // The add order sets the on-screen order, whatever order the module returned the items in.
        addView(itemDoc);
        addView(itemPen);
        addView(itemRubber);
        addView(itemPenSet);
    }

    private void setToolBarItemLayoutParams(TextView item) {
        // Each item has weight 1, so the LinearLayout splits any spare width equally among the
        // four wrap-content items.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // getDimension returns pixels as a float; the cast truncates it. The same margin goes on
        // the left and right of each item.
        int marginLR = (int) getContext().getResources().getDimension(R.dimen.tb_conf_main_activity_panel_inner_padding);
        layoutParams.setMargins(marginLR, 0, marginLR, 0);
        item.setLayoutParams(layoutParams);
    }
}
