package renmelio.sdk.impl;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CPointTrack;
import com.tb.conf.api.struct.ant.CTBAntObj;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import renmelio.core.ant.view.ConfDsBaseFrameLayout;
import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.ant.TBUIWBModuleKitImpl;

/**
 * A meeting of Alice, the SDK's participant and presenter, with Bob, a bare second TBConfMgr whose
 * conference and annotation events are recorded. Alice's whiteboard view sits in an activity.
 * The meeting is closed after the test.
 */
public class AntFixture extends ExternalResource {
	public TBConfMgr alice;
	public TBConfMgr bob;
	/** Bob's events: method name, then arguments. */
	public final List<Object[]> bobEvents = new ArrayList<Object[]>();
	/** What the SDK's sync listener heard: "module closeAllDocs". */
	public final List<String> showModule = new ArrayList<String>();
	/**
	 * Built when the rule is created, so each test gets its own activity and parent.
	 */
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final FrameLayout parent = new FrameLayout(activity);

	public void join(String meetingId) {
		RENMELIO.getInstance().init(RuntimeEnvironment.getApplication(), "{}");
		alice = ((TBUIConfModuleKitImpl) RENMELIO.getInstance().getConfUIModuleKit()).getConfApi().getTbConfMgr();
		alice.ConfLeave(false); // out of any meeting an earlier test left it in
		// Runs the leave's posted callbacks before the new join starts.
		idleMainLooper();
		alice.ConfJoin((short) 3, "{\"meetingId\":\"" + meetingId + "\",\"displayName\":\"Alice\",\"userName\":\"alice\"}");
		// Bob is a second ConfApi on the same files directory, outside RENMELIO, so only his
		// recorded listener hears his events.
		bob = new ConfApi(RuntimeEnvironment.getApplication().getFilesDir().getPath()).getTbConfMgr();
		// One proxy implements both listener interfaces, so conference and annotation events land
		// in one list in arrival order.
		Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ITBConfModuleListener.class, ITBAntModuleListener.class }, (proxy, method, args) -> {
					List<Object> call = new ArrayList<Object>();
					call.add(method.getName());
					if (args != null)
						call.addAll(Arrays.asList(args));
					bobEvents.add(call.toArray());
					// A proxy returning null for a primitive boolean throws NullPointerException
					// on unboxing, so boolean callbacks answer false.
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		bob.setOnConfSinkListener((ITBConfModuleListener) listener);
		bob.setAntSinkListener((ITBAntModuleListener) listener);
		// Bob joins only after his listeners are set, so his own join events are recorded too.
		bob.ConfJoin((short) 3, "{\"meetingId\":\"" + meetingId + "\",\"displayName\":\"Bob\",\"userName\":\"bob\"}");
		RENMELIO.getInstance().getConfUIModuleKit().setConfUISYNCListener(
				(module, bSynchr, bCloseAllDocs) -> showModule.add(module + " " + bCloseAllDocs));
		((TBUIWBModuleKitImpl) RENMELIO.getInstance().getWBUIModuleKit()).setThisKind(0); // browsing, whatever an earlier test chose
		// whiteboard() takes child 0 of parent, so nothing else may be added to parent before the
		// whiteboard view.
		activity.setContentView(parent);
		RENMELIO.getInstance().getWBUIModuleKit().setWhiteBoardViewParentView(parent);
		idleMainLooper();
	}

	/** The meeting ends, so that later tests find the SDK out of any meeting. */
	@Override
	protected void after() {
		// Null when join never ran, and then there is no meeting to leave.
		if (alice != null) {
			alice.ConfLeave(true);
			idleMainLooper();
		}
	}

	/** Arguments of Bob's last event of that name, null if none. */
	public Object[] bobLast(String name) {
		// Searches from the end so the latest event wins; the copy drops the method name at index
		// 0.
		for (int i = bobEvents.size() - 1; i >= 0; i--)
			if (bobEvents.get(i)[0].equals(name))
				return Arrays.copyOfRange(bobEvents.get(i), 1, bobEvents.get(i).length);
		return null;
	}

	public ConfDsBaseFrameLayout whiteboard() {
		return (ConfDsBaseFrameLayout) parent.getChildAt(0);
	}

	/** The page Alice's whiteboard view shows. */
	public TBSyncInfo shown() {
		return whiteboard().getSyncInfo();
	}

	/**
	 * Shared by every view and set only on ACTION_DOWN, so each gesture must start with a down; t
	 * counts from it.
	 */
	private static long sDownTime;

	/** Sends a touch event at time t (ms after the gesture began); xy holds x, y of each finger. */
	public static void touch(View view, int action, long t, float... xy) {
		if (action == MotionEvent.ACTION_DOWN)
			sDownTime = SystemClock.uptimeMillis();
		// Integer division: with an odd number of values the last one is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// A pointer-down or pointer-up action is passed as given, so the caller must encode the
		// pointer index itself.
		MotionEvent ev = MotionEvent.obtain(sDownTime, sDownTime + t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(ev);
		// The event is recycled right after dispatch, so a view must not keep it.
		ev.recycle();
	}

	/** One finger from (x0, y0) to (x1, y1) in 60 ms. */
	public static void swipe(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, 0, x0, y0);
		// Five moves at 10 to 50 ms, each a fifth further; x from 0 to 100 gives 20, 40, 60, 80,
		// 100.
		for (int i = 1; i <= 5; i++)
			touch(view, MotionEvent.ACTION_MOVE, 10 * i, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		touch(view, MotionEvent.ACTION_UP, 60, x1, y1);
	}

	/** Two quick taps at (10, 10). */
	public static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		int[] at = { 10, 10 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		// The second tap starts 100 ms after the first lifts, inside the platform's double-tap
		// timeout.
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, at[0], at[1], 0));
		// Runs the callbacks the gesture detection posts to the main looper.
		idleMainLooper();
	}

	/** The view drawn over white. */
	public static Bitmap render(View view) {
		// The view must be laid out first: createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White under the view, so transparent parts count as not green.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/** Pixels that are clearly green, as Bob's test strokes are. */
	public static int greenPixels(Bitmap bitmap) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				// Green must beat red and blue by more than 40: (200, 255, 200) counts, (230, 255,
				// 230) does not.
				if (Color.green(p) - Color.red(p) > 40 && Color.green(p) - Color.blue(p) > 40)
					n++;
			}
		return n;
	}

	/** Bob draws a thick green line across the page he shows. */
	public void bobDraws() {
		// Pure green, so greenPixels finds the stroke.
		CTBAntObj stroke = new CTBAntObj(1, 104, 0, 0x00FF00);
		stroke.pointList = new ArrayList<CPointTrack>(Arrays.asList(new CPointTrack(1440, 2880), new CPointTrack(14400, 8640)));
		bob.AntAddStroke(stroke);
		// Runs the posted work so Alice's side receives the stroke.
		idleMainLooper();
	}
}
