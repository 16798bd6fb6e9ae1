/*
 * Shows the document toolbar's more window and colour window against an anchor view in a
 * Robolectric activity. The more window must fill its clear-screen and indicate slots, and empty
 * them on clearRes. The colour window must paint each swatch in the colour set for it and pass
 * every swatch and line-style click to its listener, in click order.
 */
package tb.tbconfsdkuikit.module.doc.popwnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tb.tbconfsdkuikit.R;

@RunWith(RobolectricTestRunner.class)
public class TBPPopupWindowsTest {
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	private final View mAnchor = new View(mActivity);

	/**
	 * The field initialisers have run by now. Setting the anchor as content attaches it to the
	 * activity's window, which a PopupWindow needs to show against.
	 */
	public TBPPopupWindowsTest() {
		mActivity.setContentView(mAnchor);
	}

	@Test
	public void moreWindowShowsWithItsTwoItemSlots() {
		TBPToolBarsMoreWnd more = new TBPToolBarsMoreWnd(mActivity);
		more.addItemClearScreen(new TextView(mActivity));
		more.addItemIndicate(new TextView(mActivity));
		more.showWnd(mAnchor);
		assertTrue(more.isShow() && more.mwndPop.isShowing());
		FrameLayout clean = more.getContentView().findViewById(R.id.fl_clean_screen);
		FrameLayout indicate = more.getContentView().findViewById(R.id.fl_indicate);
		assertEquals(1, clean.getChildCount());
		assertEquals(1, indicate.getChildCount());
		// clearRes must take the added item out of each slot.
		more.clearRes();
		assertEquals(0, clean.getChildCount() + indicate.getChildCount());
	}

	@Test
	public void colourWindowShowsItsColoursAndReportsEachClick() {
		TBPToolbarsConfColorWnd colours = new TBPToolbarsConfColorWnd(mActivity);
		colours.setColorRed(Color.RED);
		colours.setColorBlue(Color.BLUE);
		colours.setColorBlack(Color.BLACK);
		colours.setColorYellow(Color.YELLOW);
		colours.setColorGreen(Color.GREEN);
		final List<Integer> clicked = new ArrayList<Integer>();
		colours.setOnActionItemClickListener(new TBPToolbarsConfColorWnd.OnActionItemClickListener() {
			@Override
			public void onItemClick(TBPToolbarsConfColorWnd source, View view) {
				clicked.add(view.getId());
			}
		});
		colours.showWnd(mAnchor);
		assertTrue(colours.mwndPop.isShowing());

		int[] swatches = { R.id.toolbar_view_color_red, R.id.toolbar_view_color_blue_dark, R.id.toolbar_view_color_black,
				R.id.toolbar_view_color_yellow, R.id.toolbar_view_color_green_dark };
		int[] expected = { Color.RED, Color.BLUE, Color.BLACK, Color.YELLOW, Color.GREEN };
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < swatches.length; i++) {
			View swatch = colours.getContentView().findViewById(swatches[i]);
			// Each swatch's background must be a ColorDrawable in the colour given to its setter:
			// red, blue, black, yellow and green, in the order of the ids.
			assertEquals(expected[i], ((ColorDrawable) swatch.getBackground()).getColor());
			swatch.performClick();
			ids.add(swatches[i]);
		}
		// The two line-style rows report through the same listener as the swatches.
		for (int id : new int[] { R.id.toolbar_ll_line_style_one, R.id.toolbar_ll_line_style_two }) {
			colours.getContentView().findViewById(id).performClick();
			ids.add(id);
		}
		// The ids the test clicked and the ids the listener recorded must match in order, which
		// holds only if each click calls the listener at once.
		assertEquals(ids, clicked);
	}
}
