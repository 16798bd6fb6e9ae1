/*
 * A one-run Robolectric test used as an entry point: it reads action, args and port from system
 * properties, plays the Cordova host for one plugin call and prints each step. It starts a
 * ConfSiteServer on the port, or reuses whatever already listens there, then builds a host
 * activity, a CordovaInterfaceImpl and the plugin. When the plugin starts an activity for result,
 * it builds DemoActivity from that Intent, waits for it, prints the layout, hangs up if the screen
 * is still open and passes the screen's result back through onActivityResult.
 */
package com.xn.tqcourt.tq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tb.webservice.site.ConfSiteServer;
import com.xn.tqcourt.R;
import com.xn.tqcourt.tq.activity.DemoActivity;

import java.net.BindException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tb.tbconfsdkuikit.module.video.TBPVideoViewsContainerView;
import tb.tbconfsdkuikit.module.video.view.TBPRemoteCameraView;

/**
 * The start: does the Cordova host's part for one plugin call and prints what happens.
 * mvn -q test -Dtest=TQCordovaStart -Daction=createMeeting -Dargs='[{...}]' [-Dport=8090]
 * It starts the site stand-in on 127.0.0.1:port, or uses the one already listening there.
 */
@RunWith(RobolectricTestRunner.class)
public class TQCordovaStart {

	@Test
	public void start() throws Exception {
		// Defaults to 8090 when the port property is missing.
		int port = Integer.getInteger("port", 8090);
		ConfSiteServer site = null;
		try {
			// A BindException means the port is taken, so the running server is used and site
			// stays null, which keeps it from being stopped at the end.
			site = ConfSiteServer.start(port);
			System.out.println("site stand-in started on 127.0.0.1:" + port);
		} catch (BindException e) {
			System.out.println("site stand-in already on 127.0.0.1:" + port);
		}
		// The Cordova host: an activity, CordovaInterfaceImpl over it, the plugin initialised as PluginManager does.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Same preference key and site address the plugin tests write before running the plugin.
		host.getSharedPreferences("createdisplayName", 0).edit().putString("exitMeetingAddress", "127.0.0.1:" + port).commit();
		CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(host);
		TQCordovaPlugin plugin = new TQCordovaPlugin();
		plugin.privateInitialize("TQCordovaPlugin", cordova, null, new CordovaPreferences());
		CallbackContext callback = new CallbackContext("TQCordovaPlugin1", null) {
			@Override
			public void sendPluginResult(PluginResult result) {
				// Maps the status ordinal back to its enum name for printing.
				System.out.println("callback: " + PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
			}
		};
		String action = System.getProperty("action", "");
		// The args property must be a JSON array; a missing one gives an empty array, and a
		// missing action gives the empty string.
		System.out.println("execute(" + action + ") returned " + plugin.execute(action, new JSONArray(System.getProperty("args", "[]")), callback));
		_printToast();

		// Null when the plugin started no activity, for example when an argument was rejected.
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		if (started != null) {
			System.out.println("starting " + started.intent.getComponent().getClassName());
			DemoActivity screen = Robolectric.buildActivity(DemoActivity.class, started.intent).setup().get();
			ViewGroup docs = screen.findViewById(R.id.fl_doc_container);
			// With docs given, waits until the screen has joined or finished.
			_waitFor(screen, docs);
			_printScreen(screen, docs);
			// Hang-up is only clicked while the screen is open; a screen that already finished
			// keeps its own result.
			if (!screen.isFinishing()) {
				System.out.println("hang-up");
				screen.findViewById(R.id.img_hangup).performClick();
				_waitFor(screen, null);
			}
			System.out.println("screen finished with result " + shadowOf(screen).getResultCode());
			// Unlike the plugin tests, the screen's result Intent is passed on as well.
			cordova.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		// Only a server this run started is stopped.
		if (site != null) {
			site.stop();
		}
	}

	// Runs the main looper until the screen finishes or, with docs given, the document area is set up.
	private static void _waitFor(Activity screen, ViewGroup docs) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds; docs null means only finishing ends the
		// wait.
		for (int i = 0; i < 200 && !screen.isFinishing() && (docs == null || docs.getChildCount() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		_printToast();
	}

	private static void _printToast() {
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Reset after printing, so the same toast is not printed again at the next call.
			ShadowToast.reset();
		}
	}

	/**
	 * Prints the meeting id, the hang-up label, the video area's size and, for each tile, whether
	 * it is local or its uid, its size, position and child view classes, with the text of any
	 * TextView child.
	 */
	private static void _printScreen(DemoActivity screen, ViewGroup docs) {
		System.out.println("meeting id: " + ((TextView) screen.findViewById(R.id.tv_meeting_id)).getText());
		System.out.println("hang-up label: " + ((TextView) screen.findViewById(R.id.tv_hangup)).getText());
		ViewGroup video = screen.findViewById(R.id.fl_video_container);
		System.out.println("video area: " + video.getWidth() + "x" + video.getHeight());
		for (int i = 0; i < video.getChildCount(); i++) {
			TBPVideoViewsContainerView tiles = (TBPVideoViewsContainerView) video.getChildAt(i);
			for (int j = 0; j < tiles.getChildCount(); j++) {
				TBPRemoteCameraView tile = (TBPRemoteCameraView) tiles.getChildAt(j);
				String shows = "";
				for (int k = 0; k < tile.getChildCount(); k++)
					shows += " " + tile.getChildAt(k).getClass().getSimpleName()
							+ (tile.getChildAt(k) instanceof TextView ? " '" + ((TextView) tile.getChildAt(k)).getText() + "'" : "");
				System.out.println("  tile " + (tile == tiles.getLocalVideoView() ? "local" : "uid " + tile.getUid())
						+ " " + tile.getWidth() + "x" + tile.getHeight() + " at " + tile.getLeft() + "," + tile.getTop() + ":" + shows);
			}
		}
		System.out.println("document area: " + (docs.getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden")
				+ ", " + docs.getChildCount() + " view(s)");
	}
}
