/*
 * Checks how MultyFrameLayoutContainer places its video views in an 800 by 600 area: one remote
 * fills it, a local video becomes a quarter-width picture in the bottom right corner, three
 * remotes plus the local one form a two by two grid, and a double tap makes one view fill the area
 * while the others shrink to width 1. Two remotes without a local video take the top row of the
 * grid.
 */
package renmelio.core.video.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultyFrameLayoutContainerTest {

	private static void _layout(View container) {
		container.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		// Placed at an offset, so the checks also show children are positioned relative to the
		// container: each rect starts at 0,0, not 100,50.
		container.layout(100, 50, 900, 650); // placed at an offset in its parent
	}

	private static String _rect(View v) {
		return v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom();
	}

	@Test
	public void laysOutOneTwoAndFourVideosAndDoubleTapMakesOneFullScreen() {
		MultyFrameLayoutContainer container = new MultyFrameLayoutContainer(RuntimeEnvironment.getApplication());
		MultyVideoView first = container.addNewMultyVideoView();
		container.bindMultiViewWithUid((short) 2, "Bob");
		_layout(container);
		// A single remote video takes the whole 800 by 600 area.
		assertEquals("0,0,800,600", _rect(first));

		// local picture-in-picture at the bottom right, a quarter of the width
		LocalVideoView local = container.addLocalVideo(true);
		_layout(container);
		assertEquals("0,0,800,600", _rect(first));
		// A quarter of 800 is 200, and the local view's right and bottom edges sit on the
		// container's 800,600 corner.
		assertEquals(200, local.getWidth());
		assertEquals("800,600", local.getRight() + "," + local.getBottom());

		MultyVideoView second = container.addNewMultyVideoView();
		MultyVideoView third = container.addNewMultyVideoView();
		container.bindMultiViewWithUid((short) 3, "Carol");
		container.bindMultiViewWithUid((short) 4, "Dave");
		_layout(container);
		// Four views make 400 by 300 cells filled row by row: first, second, third, then the local
		// video in the last cell.
		assertEquals("0,0,400,300", _rect(first));
		assertEquals("400,0,800,300", _rect(second));
		assertEquals("0,300,400,600", _rect(third));
		assertEquals("400,300,800,600", _rect(local));

		container.OnDoubleTap(second, true);
		_layout(container);
		assertEquals("0,0,800,600", _rect(second));
		// The views that are not full screen keep a width of 1 rather than 0.
		assertEquals(1, first.getWidth());
		assertEquals(1, local.getWidth());
	}

	@Test
	public void twoRemoteVideosWithoutALocalOneShareTheGridBoundOrNot() {
		MultyFrameLayoutContainer container = new MultyFrameLayoutContainer(RuntimeEnvironment.getApplication());
		MultyVideoView first = container.addNewMultyVideoView();
		MultyVideoView second = container.addNewMultyVideoView();
		// Only the first view is bound to a user, yet the unbound second one still takes the other
		// top cell, leaving the bottom row empty.
		container.bindMultiViewWithUid((short) 2, "Bob");
		_layout(container);
		assertEquals("0,0,400,300", _rect(first));
		assertEquals("400,0,800,300", _rect(second));
	}
}
