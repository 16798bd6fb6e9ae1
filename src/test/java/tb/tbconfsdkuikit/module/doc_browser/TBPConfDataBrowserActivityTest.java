package tb.tbconfsdkuikit.module.doc_browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.AntFixture;
import tb.tbconfsdkuikit.R;

@RunWith(RobolectricTestRunner.class)
public class TBPConfDataBrowserActivityTest {
	@Rule
	public final AntFixture f = new AntFixture();

	/** The number of items of the grid on show. */
	private static int _shownItems(FrameLayout content) {
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE)
				return ((GridView) content.getChildAt(i).findViewById(R.id.gridview)).getAdapter().getCount();
		return 0;
	}

	@Test
	public void opensOnTheCurrentDocumentsPagesAndGoesBackToAllDocuments() {
		f.join("ant-activity");
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		idleMainLooper();

		TBPConfDataBrowserActivity activity = Robolectric.buildActivity(TBPConfDataBrowserActivity.class).setup().get();
		TextView title = activity.findViewById(R.id.tb_doc_browser_toolbar_title);
		View direct = activity.findViewById(R.id.tb_conf_browser_toolbar_id_direct);
		FrameLayout content = activity.findViewById(R.id.conf_data_browser_content);
		assertEquals(activity.getString(R.string.tb_doc_bowser_doc_name_wbshare), title.getText().toString());
		assertEquals(2, _shownItems(content));
		assertEquals(View.VISIBLE, direct.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tb_conf_browser_toolbar_id_delete).getVisibility());

		direct.performClick();
		assertEquals(activity.getString(R.string.tb_doc_list), title.getText().toString());
		assertEquals(1, _shownItems(content));
		assertEquals(View.GONE, direct.getVisibility());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(0, content.getChildCount());
	}
}
