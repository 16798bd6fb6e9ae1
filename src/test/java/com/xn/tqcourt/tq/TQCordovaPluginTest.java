/*
 * Robolectric tests that drive TQCordovaPlugin the way a Cordova host would, then run the meeting
 * screen it opens. setUp registers a back and a front camera, starts a ConfSiteServer on a free
 * port, builds a host activity with a CordovaInterfaceImpl over it, initialises the plugin and
 * initialises the RENMELIO SDK. Each test calls execute through _execute, which records every
 * callback result in mCallback. _openScreen then builds DemoActivity from the Intent the plugin
 * started for result and waits until the document container has a child. Other participants join
 * the engine directly as TBConfMgr instances kept in mOthers, so tearDown can make them leave
 * before the SDK module is destroyed and the site stops.
 */
package com.xn.tqcourt.tq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.webservice.site.ConfSiteServer;
import com.xn.tqcourt.R;
import com.xn.tqcourt.tq.activity.DemoActivity;
import com.xn.tqcourt.tq.model.TBCreateConfBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.video.view.LocalVideoView;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.impl.AntFixture;
import renmelio.sdk.impl.ant.TBUIWBModuleKitImpl;
import tb.base.utils.OtherUtils;
import tb.tbconfsdkuikit.TBConfSDKPlus;
import tb.tbconfsdkuikit.module.doc.TBPDocKitImpl;
import tb.tbconfsdkuikit.module.doc_browser.TBPConfDataBrowserActivity;
import tb.tbconfsdkuikit.module.video.TBPVideoViewsContainerView;
import tb.tbconfsdkuikit.module.video.view.TBPRemoteCameraView;

/** The plugin as a Cordova host drives it, and the meeting screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class TQCordovaPluginTest {
	/**
	 * Started on port 0 in setUp, so the system picks a free port; _siteName reads the chosen port
	 * back, and exit reports sent to the site are read from it through getExitRequests.
	 */
	private ConfSiteServer mSite;
	private Activity mHost;
	private CordovaInterfaceImpl mCordova;
	private TQCordovaPlugin mPlugin;
	/**
	 * Each entry is the result's status ordinal, a space, then its message, so a whole exchange
	 * can be checked against a string such as "[" + OK.ordinal() + " 0]".
	 */
	private final List<String> mCallback = new ArrayList<String>();
	/**
	 * Set by _openScreen; its requestCode is what hands the screen's result back to the plugin
	 * through mCordova.onActivityResult.
	 */
	private ShadowActivity.IntentForResult mStarted;
	private DemoActivity mScreen;
	/**
	 * Every engine joined by _other, so tearDown can call ConfLeave on each even when a test fails
	 * midway.
	 */
	private final List<TBConfMgr> mOthers = new ArrayList<TBConfMgr>();

	@Before
	public void setUp() throws Exception {
		// Camera 0 faces back and camera 1 faces front, so in the camera test 1 - facing is always
		// the other id: a start on 0 expects 1 after the flip.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		mSite = ConfSiteServer.start(0);
		mHost = Robolectric.buildActivity(Activity.class).setup().get();
		// Written before the plugin runs, so anything reading key exitMeetingAddress from the
		// createdisplayName preferences finds this test's site and its random port.
		mHost.getSharedPreferences("createdisplayName", 0).edit().putString("exitMeetingAddress", _siteName()).commit();
		mCordova = new CordovaInterfaceImpl(mHost);
		mPlugin = new TQCordovaPlugin();
		// Initialised as Cordova's PluginManager would, with no webview; results only reach the
		// overridden sendPluginResult in _execute.
		mPlugin.privateInitialize("TQCordovaPlugin", mCordova, null, new CordovaPreferences());
		RENMELIO.getInstance().init(RuntimeEnvironment.getApplication(), "{}");
		((TBUIWBModuleKitImpl) RENMELIO.getInstance().getWBUIModuleKit()).setThisKind(0); // browsing, whatever an earlier test chose
	}

	@After
	public void tearDown() {
		// The meeting is closed and the other engines leave before the idle, so their callbacks
		// run while the module still exists; destroyModule comes only after that.
		TBConfSDKPlus.getInstance().closeMeeting();
		for (TBConfMgr other : mOthers)
			other.ConfLeave(false);
		shadowOf(Looper.getMainLooper()).idle();
		TBConfSDKPlus.getInstance().destroyModule();
		// the SDK outlives the test: it keeps no listener of this screen
		RENMELIO.getInstance().getConfUIModuleKit().setConfUIListener(null);
		RENMELIO.getInstance().getVideoModuleKit().setTBUIVideoListener(null);
		// Stopped last, so requests sent while leaving and closing above still reach a listening
		// server.
		mSite.stop();
	}

	private String _siteName() {
		return "127.0.0.1:" + mSite.getPort();
	}

	/**
	 * Wraps the arguments as the single element of the JSONArray execute expects and returns
	 * execute's own boolean; every result sent to the context is appended to mCallback.
	 */
	private boolean _execute(String action, JSONObject args) throws Exception {
		return mPlugin.execute(action, new JSONArray().put(args), new CallbackContext("TQCordovaPlugin1", null) {
			@Override
			public void sendPluginResult(PluginResult result) {
				mCallback.add(result.getStatus() + " " + result.getMessage());
			}
		});
	}

	/**
	 * Idles the main looper and sleeps 10 ms per round for at most 300 rounds, about three
	 * seconds, then tests the condition once more before failing, so a condition met in the last
	 * round still passes.
	 */
	private static void _await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!done.getAsBoolean())
			fail("timed out");
	}

	/** Starts the Intent the plugin asked for and waits until the screen has joined. */
	private DemoActivity _openScreen() throws InterruptedException {
		// Consumes the Intent the plugin started for result; a second call would see no pending
		// start.
		mStarted = shadowOf(mHost).getNextStartedActivityForResult();
		mScreen = Robolectric.buildActivity(DemoActivity.class, mStarted.intent).setup().get();
		final ViewGroup docs = mScreen.findViewById(R.id.fl_doc_container);
		// The document container gaining its first child is the sign the screen has finished
		// joining.
		_await(() -> docs.getChildCount() > 0);
		return mScreen;
	}

	private JSONObject _createArgs() throws Exception {
		// Creating a meeting sends no meetingId; the site assigns one.
		return new JSONObject().put("siteName", _siteName()).put("displayName", "Judge").put("userName", "judge").put("meetingPwd", "123");
	}

	private JSONObject _joinArgs(String meetingId) throws Exception {
		return new JSONObject().put("siteName", _siteName()).put("meetingId", meetingId).put("displayName", "Li")
				.put("userName", "li").put("createdisplayName", "Judge").put("meetingPwd", "123");
	}

	/** A meeting the site holds, as another device would have created it. */
	private String _siteMeeting() throws Exception {
		// Posts a createConf form to the site's component.php, as another device would, then keeps
		// only the digits inside the meetingId element; (?s) lets . cross line breaks, and with no
		// such element the whole body comes back unchanged.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + _siteName() + "/component.php").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write("cmd=createConf&userName=judge&meetingDN=Judge&meetingPwd=123".getBytes("UTF-8"));
		}
		return new String(connection.getInputStream().readAllBytes(), "UTF-8").replaceAll("(?s).*<meetingId>(\\d+)</meetingId>.*", "$1");
	}

	/** Another participant in the meeting, joining the engine directly. */
	private TBConfMgr _other(String meetingId, String displayName, String userName) throws Exception {
		// Each participant gets its own engine over the app's files directory, separate from the
		// SDK instance the screen uses.
		TBConfMgr other = new ConfApi(RuntimeEnvironment.getApplication().getFilesDir().getPath()).getTbConfMgr();
		other.ConfJoin((short) 3, new JSONObject().put("meetingId", meetingId).put("displayName", displayName).put("userName", userName).toString());
		mOthers.add(other);
		// Lets the screen's listeners handle the join before the test looks at tiles.
		shadowOf(Looper.getMainLooper()).idle();
		return other;
	}

	private TextView _text(int id) {
		return mScreen.findViewById(id);
	}

	private TBPVideoViewsContainerView _tiles() {
		return (TBPVideoViewsContainerView) ((ViewGroup) mScreen.findViewById(R.id.fl_video_container)).getChildAt(0);
	}

	private static int _icon(ImageView view) {
		// Returns the resource id the drawable was created from, which the tests compare with
		// R.drawable ids to read a button's state.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void joinMeetingOpensTheScreenWhichJoinsAndAnEmptyFieldOpensNothing() throws Exception {
		// An empty meetingId still makes execute return true, but the plugin only shows a toast
		// and starts no activity.
		assertTrue(_execute("joinMeeting", _joinArgs("")));
		assertEquals("会议ID不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mHost).getNextStartedActivityForResult());

		String meetingId = _siteMeeting();
		assertTrue(_execute("joinMeeting", _joinArgs(meetingId)));
		_openScreen();
		assertEquals(meetingId, _text(R.id.tv_meeting_id).getText().toString());
		// The joiner's hang-up label; the creator's label, checked at the end of the create test,
		// differs.
		assertEquals("退出会议", _text(R.id.tv_hangup).getText().toString());
		assertEquals("join conf successfullly", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createMeetingCreatesJoinsAndTakesTheDefaultTopic() throws Exception {
		// inviteMeeting is not handled: execute returns false and an ERROR result with message 1
		// is sent.
		assertFalse(_execute("inviteMeeting", _createArgs()));
		assertEquals("[" + PluginResult.Status.ERROR.ordinal() + " 1]", mCallback.toString());

		assertTrue(_execute("createMeeting", _createArgs()));
		_openScreen();
		TBCreateConfBean bean = mStarted.intent.getParcelableExtra("CreateConfBean");
		// No topic was given, so the bean carries a default topic built from userName.
		assertEquals("judge的会议", bean.conferenceTopic);
		// The id the site hands out for this test's first created meeting.
		assertEquals("100001", _text(R.id.tv_meeting_id).getText().toString());
		assertEquals("结束会议", _text(R.id.tv_hangup).getText().toString());
	}

	@Test
	public void theButtonsTurnVideoAudioWhiteboardAndCamera() throws Exception {
		_execute("createMeeting", _createArgs());
		_openScreen();
		ImageView video = mScreen.findViewById(R.id.img_video_control), audio = mScreen.findViewById(R.id.img_audio_control);
		// The creator's video starts closed.
		assertFalse(TBConfSDKPlus.getInstance().isVideoOpen());

		video.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The local tile's first child is the camera view, whose status follows the video button.
		LocalVideoView camera = (LocalVideoView) _tiles().getLocalVideoView().getChildAt(0);
		assertTrue(camera.getCameraStatus());
		assertEquals(R.drawable.tb_ic_menu_video_open, _icon(video));
		assertEquals("摄像头有权限", ShadowToast.getTextOfLatestToast());
		int facing = ShadowCamera.getLastOpenedCameraId();
		mScreen.findViewById(R.id.img_overturn).performClick();
		assertEquals(1 - facing, ShadowCamera.getLastOpenedCameraId());
		// A second of looper time passes before the next flip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		mScreen.findViewById(R.id.img_overturn).performClick(); // back, as the SDK keeps the facing for later meetings
		assertEquals(facing, ShadowCamera.getLastOpenedCameraId());
		video.performClick();
		assertFalse(camera.getCameraStatus());
		assertEquals(R.drawable.tb_ic_menu_video_close, _icon(video));

		// The first click unmutes the microphone, so audio started muted.
		audio.performClick();
		assertFalse(RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute());
		assertEquals(R.drawable.tb_ic_menu_audio_open, _icon(audio));
		audio.performClick();
		assertTrue(RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute());
		assertEquals(R.drawable.tb_ic_menu_audio_close, _icon(audio));

		View docs = mScreen.findViewById(R.id.fl_doc_container);
		// The document area is hidden until the whiteboard button is pressed.
		assertEquals(View.GONE, docs.getVisibility());
		mScreen.findViewById(R.id.img_add_wb).performClick();
		_await(() -> docs.getVisibility() == View.VISIBLE);
	}

	@Test
	public void hangUpClosesForTheCreatorAndAnswersThePlugin() throws Exception {
		_execute("createMeeting", _createArgs());
		_openScreen();
		// A second participant is present so the test can see that the creator's hang-up ends the
		// meeting for everyone.
		TBConfMgr other = _other(_text(R.id.tv_meeting_id).getText().toString(), "Li", "li");
		View tools = mScreen.findViewById(R.id.tool_view);
		long now = SystemClock.uptimeMillis();
		// Two identical taps at the same point: the first hides the toolbar and the second shows
		// it again.
		mScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		assertEquals(View.GONE, tools.getVisibility());
		mScreen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		assertEquals(View.VISIBLE, tools.getVisibility());
		// A full back-key press does not finish the screen; only hang-up does.
		mScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(mScreen.isFinishing());

		mScreen.findViewById(R.id.img_hangup).performClick();
		_await(() -> mScreen.isFinishing());
		assertNull(other.ConfGetSelfUserInfo());
		// The screen finishes with result code 1; feeding it to the Cordova interface makes the
		// plugin send an OK result with message 0.
		assertEquals(1, shadowOf(mScreen).getResultCode());
		mCordova.onActivityResult(mStarted.requestCode, shadowOf(mScreen).getResultCode(), null);
		assertEquals("[" + PluginResult.Status.OK.ordinal() + " 0]", mCallback.toString());
	}

	@Test
	public void aJoinerSeesAVideoAlreadyOnAndHangUpLeaves() throws Exception {
		// The judge is in the meeting with video on before the joiner's screen opens.
		String meetingId = _siteMeeting();
		TBConfMgr judge = _other(meetingId, "Judge", "judge");
		judge.MediaEnabledVideo(1);
		_execute("joinMeeting", _joinArgs(meetingId));
		_openScreen();
		// The tile's video_convert_view_id child stays hidden because the judge's video is already
		// playing.
		assertFalse(_tiles().findVideoByUid(judge.ConfGetSelfUserInfo().uid).findViewById(R.id.video_convert_view_id).isShown());
		mScreen.findViewById(R.id.img_hangup).performClick();
		_await(() -> mScreen.isFinishing());
		assertEquals(1, shadowOf(mScreen).getResultCode());
		// The joiner's hang-up ends only its own part; the judge keeps its user info.
		assertEquals("Judge", judge.ConfGetSelfUserInfo().name);
	}

	@Test
	public void theMediatorGetsATileTurnsMediaOnAndEachLeaverIsReported() throws Exception {
		String meetingId = _siteMeeting();
		_execute("joinMeeting", _joinArgs(meetingId));
		_openScreen();
		TBConfMgr judge = _other(meetingId, "Judge", "judge");
		TBPRemoteCameraView tile = _tiles().findVideoByUid(judge.ConfGetSelfUserInfo().uid);
		View face = tile.findViewById(R.id.video_convert_view_id);
		// The tile's video_convert_view_id child shows while the judge has no video, and the
		// screen's own video and microphone have been turned on.
		assertTrue(face.isShown());
		assertTrue(TBConfSDKPlus.getInstance().isVideoOpen());
		assertFalse(RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute());
		assertTrue(ShadowToast.showedToast("调解员加会~"));

		judge.MediaEnabledVideo(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(face.isShown());

		TBConfMgr bob = _other(meetingId, "Bob", "bob");
		judge.ConfLeave(false);
		bob.ConfLeave(false);
		// Each leaver produces one exit request on the site; a set is compared so the order of the
		// two reports does not matter.
		_await(() -> mSite.getExitRequests().size() == 2);
		Set<String> left = new HashSet<String>();
		for (Map<String, String> exit : mSite.getExitRequests()) {
			assertEquals(meetingId, exit.get("meetingId"));
			left.add(exit.get("userId"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("judge", "bob")), left);
		assertNull(_tiles().findVideoByUid(tile.getUid()));
		// After both leave, the judge's tile is gone and the microphone is muted again.
		assertTrue(RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute());
	}

	@Test
	public void aDoubleTapMakesATileFullScreenAndBack() throws Exception {
		_execute("createMeeting", _createArgs());
		_openScreen();
		View right = mScreen.findViewById(R.id.right);
		TBConfMgr li = _other(_text(R.id.tv_meeting_id).getText().toString(), "Li", "li");
		// The existing comment covers the remote tile; the local tile is tested the same way in
		// the loop.
		li.MediaEnabledVideo(1); // a tile whose video plays takes the double tap too
		shadowOf(Looper.getMainLooper()).idle();
		for (TBPRemoteCameraView tile : new TBPRemoteCameraView[] { _tiles().getLocalVideoView(), _tiles().findVideoByUid(li.ConfGetSelfUserInfo().uid) }) {
			int width = tile.getWidth();
			// The first double tap hides the right panel and widens the tile to the window's
			// width; the second restores both.
			AntFixture.doubleTap(tile);
			assertEquals(View.GONE, right.getVisibility());
			assertEquals(mScreen.getWindow().getDecorView().getWidth(), tile.getWidth());
			AntFixture.doubleTap(tile);
			assertEquals(View.VISIBLE, right.getVisibility());
			assertEquals(width, tile.getWidth());
		}
	}

	@Test
	public void aVideoClosingForAUserWithoutATileKeepsTheLayout() throws Exception {
		_execute("createMeeting", _createArgs());
		_openScreen();
		TBConfMgr last = null;
		// With the local tile counted, the fourth joiner gets no tile, which the next line checks.
		for (int i = 1; i <= 4; i++) // the screen shows four videos
			last = _other(_text(R.id.tv_meeting_id).getText().toString(), "U" + i, "u" + i);
		assertNull(_tiles().findVideoByUid(last.ConfGetSelfUserInfo().uid));
		View column = mScreen.findViewById(R.id.fl_video_container);
		int width = column.getWidth();
		// Turning video on and off for the untiled user must not change the video column's width.
		last.MediaEnabledVideo(1);
		last.MediaStopVideo(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(width, column.getWidth());
	}

	@Test
	public void theDocumentAreaSetAgainAfterItsReleaseHoldsOneView() {
		FrameLayout parent = new FrameLayout(mHost);
		TBPDocKitImpl docs = new TBPDocKitImpl();
		docs.setDocParent(parent);
		// The release and the second setDocParent must leave exactly one child in the parent, not
		// two.
		docs.destroyRes();
		docs.setDocParent(parent);
		assertEquals(1, parent.getChildCount());
	}

	@Test
	public void thePenSettingsPickColourAndWidthAndTheDocumentsItemOpensTheBrowser() throws Exception {
		_execute("createMeeting", _createArgs());
		_openScreen();
		TBConfMgr other = _other(_text(R.id.tv_meeting_id).getText().toString(), "Li", "li");
		mScreen.findViewById(R.id.img_add_wb).performClick();
		// Lets the whiteboard come up before its toolbar items are used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		mScreen.findViewById(R.id.tb_item_id_penset).performClick();
		// The pen settings open as a popup; the latest one the application shows is the picker.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		// Picks the dark blue colour and line style two; pressing the pen item then closes the
		// picker.
		picker.getContentView().findViewById(R.id.toolbar_view_color_blue_dark).performClick();
		picker.getContentView().findViewById(R.id.toolbar_ll_line_style_two).performClick();
		mScreen.findViewById(R.id.tb_item_id_pen).performClick();
		assertFalse(picker.isShowing());
		// The swipe draws one stroke, which the other participant reads as stroke 0 on the page it
		// is synced to.
		AntFixture.swipe(mScreen.findViewById(R.id.izv_ds), 20, 20, 120, 80);
		shadowOf(Looper.getMainLooper()).idle();
		TBSyncInfo page = other.AntGetMySyncInfo();
		CTBAntObjText stroke = other.AntGetStrokeInfo(page.nModuleType, page.nDocId, page.nPageId, 0);
		// The stroke colour must equal the toolbar kit's colour at index 2 converted with
		// fromAndroid2Win, and its width must be 104.
		assertEquals(OtherUtils.fromAndroid2Win(RENMELIO.getInstance().getAntToolbarModuleKit().getStrokeColor(2)), stroke.nColorPen);
		assertEquals(104, stroke.nPenWidth);

		mScreen.findViewById(R.id.tb_item_id_penset).performClick();
		assertTrue(picker.isShowing());
		((ViewGroup) mScreen.findViewById(R.id.annotate_panel)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(picker.isShowing());

		// The browse-documents item starts the data browser activity.
		mScreen.findViewById(R.id.tb_item_id_browse_doc).performClick();
		assertEquals(TBPConfDataBrowserActivity.class.getName(), shadowOf(mScreen).getNextStartedActivity().getComponent().getClassName());
	}
}
