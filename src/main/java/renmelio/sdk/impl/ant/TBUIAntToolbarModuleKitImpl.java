/*
 * Builds the annotation toolbar's text items from a bit mask and keeps the pen and eraser items'
 * selected state in step with the whiteboard kit's tool kind, which is the one place the tool is
 * stored. A click on pen or eraser changes that kind through TBUIWBModuleKitImpl.setThisKind. Then
 * _updateItems reads the kind back so both items show the same state, and last the listener hears
 * the click. The colour and width setters pass straight to the whiteboard kit, which keeps them
 * for views made later.
 */
package renmelio.sdk.impl.ant;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tb.tbconfsdk.R;

import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;

/**
 * The annotation toolbar's items: pen, pen settings, eraser and documents. Pen and eraser switch
 * the whiteboard's tool on and off; every click reaches the listener.
 */
public class TBUIAntToolbarModuleKitImpl implements ITBUIAntToolbarModuleKit {
	/**
	 * Bit flags combined in the mask for createItems; for example 0x01 | 0x04 = 5 builds only pen
	 * and eraser, in that order.
	 */
	public static final int ITEM_PEN = 0x01;
	public static final int ITEM_PENSET = 0x02;
	public static final int ITEM_RUBBER = 0x04;
	public static final int ITEM_BROWSE_DOC = 0x08;

	// stroke colours by index: 1 red, 2 blue, 3 black, 4 yellow, 5 green
	private static final int[] STROKE_COLORS = {Color.RED, Color.BLUE, Color.BLACK, Color.YELLOW, Color.GREEN};

	private final Context mContext;
	private final TBUIWBModuleKitImpl mWBModuleKit;
	private ITBUIAntToolbarModuleKitListener mListener = null;
	/**
	 * Kept only when the mask created them, and null otherwise, so state updates skip items the
	 * mask left out.
	 */
	private TextView mItemPen = null;
	private TextView mItemRubber = null;

	public TBUIAntToolbarModuleKitImpl(Context context, TBUIWBModuleKitImpl wbModuleKit) {
		mContext = context;
		mWBModuleKit = wbModuleKit;
	}

	@Override
	public List<TextView> createItems(int flag) {
		List<TextView> items = new ArrayList<TextView>();
		// Each call replaces both kept references, so items from an earlier call are no longer
		// updated.
		mItemPen = (flag & ITEM_PEN) != 0 ? _createItem(items, R.id.tb_item_id_pen, R.string.tb_ant_toolbar_pen) : null;
		if ((flag & ITEM_PENSET) != 0) {
			_createItem(items, R.id.tb_item_id_penset, R.string.tb_ant_toolbar_penset);
		}
		mItemRubber = (flag & ITEM_RUBBER) != 0 ? _createItem(items, R.id.tb_item_id_rubber, R.string.tb_ant_toolbar_rubber) : null;
		if ((flag & ITEM_BROWSE_DOC) != 0) {
			_createItem(items, R.id.tb_item_id_browse_doc, R.string.tb_ant_toolbar_browse_doc);
		}
		// Marks the new items from the tool already chosen, for example when the toolbar is
		// rebuilt while the pen is on.
		_updateItems();
		return items;
	}

	@Override
	public void setAntToolbarModuleKitListener(ITBUIAntToolbarModuleKitListener listener) {
		mListener = listener;
	}

	@Override
	public int getStrokeColor(int index) {
		// The index is 1-based: 1 gives STROKE_COLORS[0], red. Index 0, or any index above 5,
		// falls outside the array and throws ArrayIndexOutOfBoundsException.
		return STROKE_COLORS[index - 1];
	}

	@Override
	public void setStrokeColor(int index) {
		mWBModuleKit.setPenColor(getStrokeColor(index));
	}

	@Override
	public void setStrokeWidth(int width) {
		mWBModuleKit.setPenWidth(width);
	}

	/**
	 * Shows the pen item as in use or not; the whiteboard's tool stays as it is.
	 */
	public void changeAnnotateBarPenState(boolean penState) {
		if (mItemPen != null) {
			mItemPen.setSelected(penState);
		}
	}

	private TextView _createItem(List<TextView> items, int id, int textId) {
		TextView item = new TextView(mContext);
		item.setId(id);
		item.setText(textId);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundResource(R.drawable.tb_ant_toolbar_item_bg);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_onItemClick(v);
			}
		});
		items.add(item);
		return item;
	}

	private void _onItemClick(View v) {
		// pen and eraser each switch their tool on, or back to browsing when already on
		if (v.getId() == R.id.tb_item_id_pen) {
			mWBModuleKit.setThisKind(mWBModuleKit.getThisKind() == 1 ? 0 : 1);
		} else if (v.getId() == R.id.tb_item_id_rubber) {
			mWBModuleKit.setThisKind(mWBModuleKit.getThisKind() == 4 ? 0 : 4);
		}
		// Runs after the kind changes so pen and eraser never both show selected. The pen-settings
		// and document items only reach the listener.
		_updateItems();
		if (mListener != null) {
			mListener.ITBUIAntToolbarModuleKitListener_ItemClick(v);
		}
	}

	private void _updateItems() {
		// Kind 1 is the pen and 4 the eraser, the same values _onItemClick sets.
		changeAnnotateBarPenState(mWBModuleKit.getThisKind() == 1);
		if (mItemRubber != null) {
			mItemRubber.setSelected(mWBModuleKit.getThisKind() == 4);
		}
	}
}
