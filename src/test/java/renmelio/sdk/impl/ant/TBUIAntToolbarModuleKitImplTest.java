/*
 * Checks, through the SDK singleton, that the annotation toolbar kit builds its items with the
 * pen, pen-set, rubber and browse-document ids, in that order. It also checks that clicking each
 * item hands that item to the registered listener.
 */
package renmelio.sdk.impl.ant;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;
import tb.tbconfsdkuikit.R;

@RunWith(RobolectricTestRunner.class)
public class TBUIAntToolbarModuleKitImplTest {

	@Test
	public void itemsCarryTheFourIdsAndEachClickReachesTheListener() {
		RENMELIO.getInstance().init(RuntimeEnvironment.getApplication(), "{}");
		ITBUIAntToolbarModuleKit kit = RENMELIO.getInstance().getAntToolbarModuleKit();
		final List<Integer> clicked = new ArrayList<Integer>();
		kit.setAntToolbarModuleKitListener(new ITBUIAntToolbarModuleKitListener() {
			@Override
			public void ITBUIAntToolbarModuleKitListener_ItemClick(View item) {
				clicked.add(item.getId());
			}

			@Override
			public void ITBUIAntToolbarModuleKitListener_ToolbarStatus(int status) {
			}
		});

		List<Integer> ids = new ArrayList<Integer>();
		for (TextView item : kit.createItems(63)) {
			ids.add(item.getId());
			// The clicked list is compared right after the loop with no looper idle, so the
			// listener has to be called inside performClick itself.
			item.performClick();
		}
		List<Integer> expected = Arrays.asList(R.id.tb_item_id_pen, R.id.tb_item_id_penset, R.id.tb_item_id_rubber,
				R.id.tb_item_id_browse_doc);
		assertEquals(expected, ids);
		assertEquals(expected, clicked);
		// The kit belongs to the shared singleton, so the listener is dropped to keep it from
		// recording clicks in later tests.
		kit.setAntToolbarModuleKitListener(null);
	}
}
