/*
 * Drives the document browser kit through AntFixture's meeting. Alice adds two whiteboard pages
 * and Bob draws, and the looper is advanced past the save delays so that the thumbnail file holds
 * his stroke. The browser is attached to a content frame and reports back through a listener that
 * records titles, container switches and close reasons, and keeps the last delete-mark state.
 * _item and _count read the grid of whichever content child is visible, so the same helpers follow
 * the browser from the document level to the page level and back. The test then opens pages,
 * deletes one page, and finally deletes the whole whiteboard.
 */
package renmelio.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.conf.api.struct.ant.CAntThumbnail;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import tb.tbconfsdk.R;

@RunWith(RobolectricTestRunner.class)
public class TBUIDocBrowseModuleKitImplTest {
	/**
	 * The rule joins nothing itself; the test calls f.join. Its after() leaves with close, so no
	 * meeting remains for later tests.
	 */
	@Rule
	public final AntFixture f = new AntFixture();
	private final List<String> mEvents = new ArrayList<String>();
	/**
	 * Only the latest itemDelShown is kept; hasPermission is ignored.
	 */
	private boolean mbItemDelShown = false;

	private final ITBUIDocBrowseModuleKitListener mListener = new ITBUIDocBrowseModuleKitListener() {
		public void onCurrentThumbnailPageTitleChange(String title) {
			mEvents.add("title " + title);
		}

		public void onCurrentDocumentsDelPermissionChanged(boolean hasPermission, boolean itemDelShown) {
			mbItemDelShown = itemDelShown;
		}

		public void onCurrentDocumentContainerChanged(int container) {
			mEvents.add("container " + container);
		}

		public void onCloseDocBrowse(int reason) {
			mEvents.add("close " + reason);
		}
	};

	/** Item position of the grid the browser shows in content. */
	private static View _item(FrameLayout content, int position) {
		// The first visible child is the level being shown. getView with a null convertView builds
		// a new item view from the adapter rather than returning the one on screen.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				GridView grid = content.getChildAt(i).findViewById(R.id.gridview);
				return grid.getAdapter().getView(position, null, grid);
			}
		}
		// Reached when no child of content is visible.
		throw new AssertionError("no grid shown");
	}

	private static int _count(FrameLayout content) {
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE)
				return ((GridView) content.getChildAt(i).findViewById(R.id.gridview)).getAdapter().getCount();
		// Zero items when no child is visible.
		return 0;
	}

	@Test
	public void browsesPagesJumpsDeletesAndClosesWhenTheWhiteboardIsGone() throws Exception {
		f.join("ant-browse");
		// Two added pages; the browser later lists the whiteboard as a single document with 2
		// pages.
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		// the page is saved 10 s after it is shown, then every minute: Bob's later stroke is in the thumbnail
		idleMainLooper(11, TimeUnit.SECONDS);
		f.bobDraws();
		idleMainLooper(60, TimeUnit.SECONDS);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout outer = new LinearLayout(activity);
		// The content frame sits inside a LinearLayout in its own activity, apart from the
		// fixture's whiteboard parent.
		FrameLayout content = new FrameLayout(activity);
		outer.addView(content);
		activity.setContentView(outer);
		ITBUIDocBrowseModuleKit kit = RENMELIO.getInstance().getDocBrowseModuleKit();
		// The second argument is passed to the kit as it stands.
		kit.setDocsBrowseParentView(content, 2);
		kit.setDocBrowseModuleKitListener(mListener);

		// all documents: the whiteboard
		kit.showAllDocuments();
		assertEquals(1, _count(content));
		View whiteboard = _item(content, 0);
		assertEquals(activity.getString(R.string.tb_doc_bowser_doc_name_wbshare), ((TextView) whiteboard.findViewById(R.id.name)).getText().toString());
		// The item's thumbnail is stored as the tb_tag_second tag of its container; its file is
		// decoded and must hold green pixels from Bob's stroke.
		CAntThumbnail thumbnail = (CAntThumbnail) whiteboard.findViewById(R.id.iv_container).getTag(R.id.tb_tag_second);
		try (FileInputStream in = new FileInputStream(thumbnail.filePath)) {
			assertTrue(AntFixture.greenPixels(BitmapFactory.decodeStream(in)) > 0);
		}

		// its pages; choosing the first shows it and closes the browser
		whiteboard.findViewById(R.id.iv_container).performClick();
		// Opening the whiteboard switches the browser to container 1, which lists its two pages.
		assertEquals("container 1", mEvents.get(mEvents.size() - 1));
		assertEquals(2, _count(content));
		// firstPage is the id at index 0 of Alice's page list for the document now shown.
		int firstPage = f.alice.AntGetPageList(2, f.shown().nDocId).get(0).pageId;
		_item(content, 0).findViewById(R.id.iv_container).performClick();
		idleMainLooper();
		// Choosing a page shows it on Alice's whiteboard and closes the browser with reason 1.
		assertEquals(firstPage, f.shown().nPageId);
		assertTrue(mEvents.contains("close 1"));
		// another document's page with the same id goes: these pages stay
		((TBUIDocBrowseModuleKitImpl) kit).onAntPageDel(2, f.shown().nDocId + 1, firstPage);
		// Both pages remain, because only a page whose document id and page id both match is
		// removed.
		assertEquals(2, _count(content));

		// the presenter deletes the first page
		kit.delDocuments();
		View first = _item(content, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_dell).getVisibility());
		first.findViewById(R.id.iv_dell).performClick();
		idleMainLooper();
		// Bob is told of the deletion; the third argument of his last page-delete event is the
		// page id.
		assertEquals(firstPage, f.bobLast("TbAntSink_OnAntPageDel")[2]);
		assertEquals(1, _count(content));

		// all documents keep delete mode, marks and icon alike; deleting the whole whiteboard asks
		// first: cancel keeps it, OK deletes it and the browser closes
		kit.showAllDocuments();
		// Delete mode carries over to the document level, seen through both the listener's flag
		// and the icon.
		assertTrue(mbItemDelShown);
		assertEquals(View.VISIBLE, _item(content, 0).findViewById(R.id.iv_dell).getVisibility());
		idleMainLooper(1, TimeUnit.SECONDS);
		_item(content, 0).findViewById(R.id.iv_dell).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMainLooper(1, TimeUnit.SECONDS);
		// Cancel in the confirmation dialog keeps the single document.
		assertEquals(1, f.alice.AntGetDocList().size());
		_item(content, 0).findViewById(R.id.iv_dell).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		// OK deletes it, the browser closes with reason 2, and the sync listener last heard module
		// 2 with closeAllDocs true.
		assertEquals(0, f.alice.AntGetDocList().size());
		assertTrue(mEvents.contains("close 2"));
		assertEquals("2 true", f.showModule.get(f.showModule.size() - 1));
		((TBUIDocBrowseModuleKitImpl) kit).destroyRes();
	}
}
