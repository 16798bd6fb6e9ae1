/*
 * Shows a TbPopwndMenu at a button and checks that clicking each of its three items, set host, set
 * presenter and kick out, reaches the item listener with that item's view id, in click order.
 */
package renmelio.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tb.tbconfsdk.R;

@RunWith(RobolectricTestRunner.class)
public class TbPopwndMenuTest {

	@Test
	public void showsAndEachItemReachesTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The anchor must be in the activity's content view before the menu can be shown at it.
		Button anchor = new Button(activity);
		activity.setContentView(anchor);
		final List<Integer> clicked = new ArrayList<Integer>();
		TbPopwndMenu menu = new TbPopwndMenu(activity);
		menu.setOnActionItemClickListener(new TbPopwndMenu.OnActionItemListener() {
			@Override
			public void onItemClick(TbPopwndMenu source, View view) {
				// Only plain item clicks are recorded; check changes are ignored.
				clicked.add(view.getId());
			}

			@Override
			public void onItemCheckChanged(TbPopwndMenu source, View view, boolean isCheck) {
			}
		});

		menu.showWnd(anchor);
		assertTrue(menu.isShow());
		int[] items = { R.id.popwnd_tv_set_host, R.id.popwnd_tv_set_presenter, R.id.popwnd_tv_kickout };
		for (int id : items)
			menu.getContentView().findViewById(id).performClick();
		// Exactly one callback per click, none lost or repeated.
		assertEquals(3, clicked.size());
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], (int) clicked.get(i));
	}
}
