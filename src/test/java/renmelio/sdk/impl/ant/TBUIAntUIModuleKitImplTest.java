/*
 * Drives the annotation UI kit through the SDK singleton, with an AntFixture that joins Alice, the
 * local UI, and Bob to one meeting. The tests add whiteboard pages, draw and erase, play a
 * document camera and a shared screen, and zoom and pan with two fingers. They then check the
 * events Bob's side recorded, the page Alice shows and which modules were shown. idleMainLooper
 * follows each step that triggers callbacks, so work posted to the main looper has run before
 * anything is checked.
 */
package renmelio.sdk.impl.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renmelio.core.ant.view.ConfAsAndGPYView;
import renmelio.core.ant.view.ConfDsBaseFrameLayout;
import renmelio.core.ant.view.zoom.ImageZoomView;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.AntFixture;
import renmelio.sdk.impl.TBUIConfModuleKitImpl;
import tb.tbconfsdk.R;

@RunWith(RobolectricTestRunner.class)
public class TBUIAntUIModuleKitImplTest {
	/**
	 * JUnit makes a new test instance for each method, so each test gets its own fixture.
	 */
	@Rule
	public final AntFixture f = new AntFixture();

	@Test
	public void whiteboardViewAppearsAndANewPageReachesBothParticipants() {
		f.join("ant-page");
		assertTrue(f.parent.getChildAt(0) instanceof ConfDsBaseFrameLayout);

		// 0 is the kit's success result; the new page reaches Bob and the view only once the
		// looper runs.
		assertEquals(0, RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage());
		idleMainLooper();
		// Index 2 of Bob's last page-add event is the page id. Alice's shown page, of module 2,
		// and the sync info Bob received must both name that same page.
		int pageId = (Integer) f.bobLast("TbAntSink_OnAntPageAdd")[2];
		assertEquals(2, f.shown().nModuleType);
		assertEquals(pageId, f.shown().nPageId);
		assertEquals(pageId, ((TBSyncInfo) f.bobLast("TbConfSink_OnSyncInfoChanged")[0]).nPageId);
		// Showing the whiteboard recorded exactly one module entry.
		assertEquals(Arrays.asList("2 false"), f.showModule);
	}

	@Test
	public void strokesTravelBothWaysWithTheToolbarsEraser() {
		f.join("ant-stroke");
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		idleMainLooper();

		// Bob's green stroke is drawn on Alice's whiteboard
		assertEquals(0, AntFixture.greenPixels(AntFixture.render(f.whiteboard())));
		f.bobDraws();
		// Rendering Alice's whiteboard after Bob draws gives green pixels, where the empty page
		// rendered none.
		assertTrue(AntFixture.greenPixels(AntFixture.render(f.whiteboard())) > 0);

		// Alice rubs out with the toolbar's eraser
		List<TextView> items = RENMELIO.getInstance().getAntToolbarModuleKit().createItems(63);
		// createItems(63) returns the pen, pen-set, rubber and browse-document items in that
		// order, as the toolbar test checks, so index 2 is the rubber.
		items.get(2).performClick(); // eraser
		AntFixture.swipe(f.whiteboard().findViewById(R.id.izv_ds), 40, 260, 280, 150);
		idleMainLooper();
		// Index 3 of Bob's last stroke-add event is the stroke. The rubber's swipe must arrive as
		// kind 4 with pen width 420 and more than two track points.
		CTBAntObjText sent = (CTBAntObjText) f.bobLast("TbAntSink_OnAntStrokeAdd")[3];
		assertEquals(4, sent.nThisKind);
		assertEquals(420, sent.nPenWidth);
		assertTrue(sent.pointList.size() > 2);

		// a highlighter stroke reaches Bob when the finger lifts
		((TBUIWBModuleKitImpl) RENMELIO.getInstance().getWBUIModuleKit()).setThisKind(7);
		AntFixture.swipe(f.whiteboard().findViewById(R.id.izv_ds), 40, 260, 280, 150);
		idleMainLooper();
		// Only the newest stroke Bob received is checked, which is the second swipe's, now of kind
		// 7.
		assertEquals(7, ((CTBAntObjText) f.bobLast("TbAntSink_OnAntStrokeAdd")[3]).nThisKind);
	}

	@Test
	public void asPlayShowsTheDocumentAreaAndTheSharedScreenWhoseFlingTurnsThePage() {
		f.join("ant-as");
		// The kit's sink methods are called directly below, as the engine would call them.
		TBUIAntUIModuleKitImpl ant = ((TBUIConfModuleKitImpl) RENMELIO.getInstance().getConfUIModuleKit()).getAntUIModuleKit();
		// with no document, the document camera alone opens the document area and closes it again
		ant.TbAntSink_OnScanerVideoStartPlayVideo(f.bob.ConfGetSelfUserInfo().uid, 0);
		idleMainLooper();
		ant.TbAntSink_OnScanerVideoStopPlayVideo(f.bob.ConfGetSelfUserInfo().uid, 0);
		idleMainLooper();
		// With no document open, the start and then the stop of Bob's document camera record two
		// entries for module 12.
		assertEquals(Arrays.asList("12 false", "12 true"), f.showModule);

		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		// Two pages give the shown page a previous page to turn back to.
		idleMainLooper();

		ant.TbAntSink_OnAsAntStartPlayVideo();
		idleMainLooper();
		// Once the shared screen plays, its view is the host layout's second child, after the
		// whiteboard.
		ConfAsAndGPYView as = (ConfAsAndGPYView) f.parent.getChildAt(1);
		// The second page added is the one shown, so its index counts as 2.
		assertEquals(2, f.alice.AntGetCurShowPageIndex());
		AntFixture.swipe(as, 40, 100, 260, 100); // left to right: the previous page
		idleMainLooper();
		assertEquals(1, f.alice.AntGetCurShowPageIndex());

		ant.TbAntSink_OnAsAntStopPlayVideo();
		idleMainLooper();
		// Stopping the shared screen detaches its view and leaves only the whiteboard in the host
		// layout.
		assertEquals(1, f.parent.getChildCount());
		assertNull(as.getParent());
		assertEquals(Arrays.asList("12 false", "12 true", "2 false"), f.showModule); // the whiteboard keeps it open
	}

	/** Two fingers down at x1 and x2 (y 200), moved five steps of step1 and step2. */
	private static void _twoFingers(View view, float x1, float x2, float step1, float step2) {
		// Android packs the pointer index into the action above ACTION_POINTER_INDEX_SHIFT, so
		// this marks the POINTER_DOWN and POINTER_UP events as belonging to pointer 1.
		final int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		AntFixture.touch(view, MotionEvent.ACTION_DOWN, 0, x1, 200);
		AntFixture.touch(view, MotionEvent.ACTION_POINTER_DOWN | secondFinger, 10, x1, 200, x2, 200);
		// After five moves the fingers sit at x1 + 5*step1 and x2 + 5*step2. For example, 130 and
		// 190 with steps -15 and 15 start 60 pixels apart and end at 55 and 265, 210 apart.
		for (int i = 1; i <= 5; i++)
			AntFixture.touch(view, MotionEvent.ACTION_MOVE, 10 + 10 * i, x1 + step1 * i, 200, x2 + step2 * i, 200);
		AntFixture.touch(view, MotionEvent.ACTION_POINTER_UP | secondFinger, 70, x1 + 5 * step1, 200, x2 + 5 * step2, 200);
		AntFixture.touch(view, MotionEvent.ACTION_UP, 80, x1 + 5 * step1, 200);
		idleMainLooper();
	}

	@Test
	public void viewZoomsAndPansWithTwoFingersAndFollowsTheSyncInfo() {
		f.join("ant-zoom");
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		RENMELIO.getInstance().getWBUIModuleKit().addNewWhiteBoardPage();
		idleMainLooper();
		View izv = f.whiteboard().findViewById(R.id.izv_ds);
		AntFixture.render(izv);
		Rect whole = new Rect(((ImageZoomView) izv).getRectSrc());

		// fingers spread apart: a smaller part of the page fills the view
		_twoFingers(izv, 130, 190, -15, 15);
		AntFixture.render(izv);
		Rect zoomed = new Rect(((ImageZoomView) izv).getRectSrc());
		assertTrue(zoomed.width() < whole.width() / 2);

		// with the pen on, two fingers moving left move the page
		((TBUIWBModuleKitImpl) RENMELIO.getInstance().getWBUIModuleKit()).setThisKind(1);
		_twoFingers(izv, 200, 240, -20, -20);
		AntFixture.render(izv);
		// Both fingers move 100 pixels left, from 200 and 240 to 100 and 140. The shown part of
		// the page must then move right, so its left edge grows.
		assertTrue(((ImageZoomView) izv).getRectSrc().left > zoomed.left);
		// a scroll that moves only the top reaches Bob
		Rect lower = new Rect(f.alice.AntGetMySyncInfo().showRegion);
		// The region moves down 500 with its size kept, so only its top and bottom change.
		lower.offset(0, 500);
		f.whiteboard().sendSyncRect(lower);
		idleMainLooper();
		assertEquals(lower.top, ((TBSyncInfo) f.bobLast("TbConfSink_OnSyncInfoChanged")[0]).showRegion.top);

		// Bob, made presenter, shows the first page: Alice's view follows
		f.alice.ConfSetPresenter(f.bob.ConfGetSelfUserInfo().uid);
		idleMainLooper();
		TBSyncInfo first = f.bob.AntGetMySyncInfo();
		// Bob's first whiteboard page, taken from the page list of the document his sync info
		// names.
		int firstPage = f.bob.AntGetPageList(2, first.nDocId).get(0).pageId;
		f.bob.AntSetCurShow(2, first.nDocId, firstPage, (byte) 0);
		idleMainLooper();
		assertEquals(firstPage, f.shown().nPageId);
	}
}
