/*
 * Tests the video UI kit with Robolectric camera shadows, in a meeting joined directly through the
 * SDK's TBConfMgr. setUp registers a back camera and a front camera, attaches a proxy listener
 * that records each callback as a short string, and joins the meeting "video". tearDown calls
 * videoInputDevice(true), which the first test shows releases the camera, then unbinds the local
 * view and leaves with close. Engine state such as capture parameters, frame counts and render
 * windows is read through reflection on TBConfMgr's private mConfModule.
 */
package renmelio.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.TBConfModule;
import com.tb.conf.api.struct.CTBUserEx;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.video.struct.CameraConfig;
import renmelio.core.video.view.CameraPreviewTextureView;
import renmelio.core.video.view.LocalVideoView;
import renmelio.core.video.view.MultyVideoView;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;
import renmelio.sdk.listener.ITBUIVideoModuleListener;
import tb.tbconfsdk.R;

@RunWith(RobolectricTestRunner.class)
public class TBUIVideoModuleKitImplTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final List<String> mEvents = new ArrayList<String>();
	private ITBUIVideoModuleKit mKit;
	private TBConfMgr mConfMgr;
	/**
	 * Bound views are added here, and the tests read them back as child 0.
	 */
	private final FrameLayout mParent = new FrameLayout(mApp);

	/** What the UI's video listener hears, one line per call. */
	private final ITBUIVideoModuleListener mListener = (ITBUIVideoModuleListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { ITBUIVideoModuleListener.class }, (proxy, method, args) -> {
				// For example, a call to TBUIVideoDelegate_UserVideoOpen with a user of uid 7 is
				// recorded as "UserVideoOpen 7"; a first argument that is not a CTBUserEx is
				// printed as it is.
				mEvents.add(method.getName().replace("TBUIVideoDelegate_", "") + " "
						+ (args[0] instanceof CTBUserEx ? ((CTBUserEx) args[0]).uid : args[0]));
				// Boolean callbacks answer true; all others return null.
				return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
			});

	@Before
	public void setUp() {
		// A new CameraInfo faces back by default, so id 0 is the back camera and id 1 the front.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		RENMELIO.getInstance().init(mApp, "{}");
		mKit = RENMELIO.getInstance().getVideoModuleKit();
		mKit.setTBUIVideoListener(mListener);
		mConfMgr = ((TBUIConfModuleKitImpl) RENMELIO.getInstance().getConfUIModuleKit()).getConfApi().getTbConfMgr();
		// Joined directly on the TBConfMgr with type 3, the same call AntFixture uses.
		mConfMgr.ConfJoin((short) 3, "{\"meetingId\":\"video\",\"displayName\":\"Alice\",\"userName\":\"alice\"}");
		idleMainLooper();
	}

	@After
	public void tearDown() {
		mKit.videoInputDevice(true);
		mKit.unbindLocalVideoView();
		idleMainLooper();
		// Leaving with true closes the meeting, so the next test joins a fresh one with the same
		// id.
		mConfMgr.ConfLeave(true);
		idleMainLooper();
	}

	private static Object _field(Object owner, Class<?> type, String name) throws Exception {
		// getDeclaredField needs the class that declares the field, so the caller passes it
		// explicitly along with the owner.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private TBConfModule _engine() throws Exception {
		return (TBConfModule) _field(mConfMgr, TBConfMgr.class, "mConfModule");
	}

	/** Video on, the local view bound, and its preview surface there, as a window would give it. */
	private LocalVideoView _openLocalVideo() {
		// Passing false starts the camera: afterwards isVideoInputDevice reads false.
		mKit.videoInputDevice(false);
		assertEquals(0, mKit.bindLocalVideoView(mParent));
		LocalVideoView local = (LocalVideoView) mParent.getChildAt(0);
		((CameraPreviewTextureView) local.getPreview()).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
		idleMainLooper();
		return local;
	}

	@Test
	public void localCameraFeedsTheCaptureAndFollowsVideoInput() throws Exception {
		LocalVideoView local = _openLocalVideo();
		short self = mConfMgr.ConfGetSelfUserInfo().uid;
		// Opening the camera produces exactly two events: a tip with code 3, then
		// LocalCameraEnable for Alice's own uid.
		assertEquals("[ShowTip 3, LocalCameraEnable " + self + "]", mEvents.toString());
		assertFalse(mKit.isVideoInputDevice());
		assertEquals(640, _engine().getCaptureParams()[1]);
		Camera camera = (Camera) _field(local.getPreview(), CameraPreviewTextureView.class, "mCamera");
		// A full frame buffer of 640*480*3/2 = 460800 bytes is fed through the camera's preview
		// callback and counts as one captured frame.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertEquals(1, _engine().getCapturedFrames());

		mEvents.clear();
		mKit.videoInputDevice(true);
		idleMainLooper();
		assertTrue(mKit.isVideoInputDevice());
		// Stopping releases the camera, clears the capture parameters and reports
		// LocalCameraDisable.
		assertTrue(shadowOf(camera).isReleased());
		assertNull(_engine().getCaptureParams());
		assertEquals("[LocalCameraDisable " + self + "]", mEvents.toString());

		mEvents.clear();
		mKit.videoInputDevice(false);
		idleMainLooper();
		// Restarting reopens the camera and repeats the enable events.
		assertTrue(local.getCameraStatus());
		assertEquals("[ShowTip 3, LocalCameraEnable " + self + "]", mEvents.toString());

		// a camera update while it is open reopens it
		CameraConfig config = local.getCameraConfig();
		config.flag = 2;
		// updateCamera answers 0 and a camera is still held afterwards.
		assertEquals(0, ((CameraPreviewTextureView) local.getPreview()).updateCamera(config));
		assertNotNull(_field(local.getPreview(), CameraPreviewTextureView.class, "mCamera"));
	}

	@Test
	public void confSetBitrateButtonsSetTheSendBitrateLowToHighAndTheNextCaptureKeepsIt() throws Exception {
		_openLocalVideo();
		ITBUIConfSetMainModuleKit confSet = RENMELIO.getInstance().getConfSetMainModuleKit();
		confSet.createItems(mApp);
		List<Integer> bitrates = new ArrayList<Integer>();
		// The buttons are clicked from low to high, and element 4 of the capture parameters is
		// read after each click.
		for (int id : new int[] { R.id.conf_set_rb_low, R.id.conf_set_rb_middle, R.id.conf_set_rb_high }) {
			confSet.getLocalVideoQualityChangeView().findViewById(id).performClick();
			bitrates.add(_engine().getCaptureParams()[4]);
		}
		assertTrue(bitrates.get(0) < bitrates.get(1) && bitrates.get(1) < bitrates.get(2));
		mKit.videoInputDevice(true);
		mKit.videoInputDevice(false);
		idleMainLooper();
		// Stopping and restarting capture keeps the last chosen, highest value.
		assertEquals(bitrates.get(2), Integer.valueOf(_engine().getCaptureParams()[4]));
		confSet.getLocalVideoQualityChangeView().findViewById(R.id.conf_set_rb_middle).performClick(); // the SDK keeps it for later meetings
	}

	@Test
	public void anotherUsersVideoIsBoundPlayedPausedResumedScaledAndStopped() throws Exception {
		// Bob is a bare TBConfMgr from a new ConfApi in the same files directory, with no UI kit
		// of his own.
		TBConfMgr bob = new ConfApi(mApp.getFilesDir().getPath()).getTbConfMgr();
		bob.ConfJoin((short) 3, "{\"meetingId\":\"video\",\"displayName\":\"Bob\",\"userName\":\"bob\"}");
		idleMainLooper();
		short bobUid = bob.ConfGetSelfUserInfo().uid;
		bob.MediaEnabledVideo(0);
		idleMainLooper();
		// Alice's listener hears Bob join and then open video, both carrying Bob's uid.
		assertEquals("[OnUserJoined " + bobUid + ", UserVideoOpen " + bobUid + "]", mEvents.toString());

		assertEquals(0, mKit.bindVideoView(bobUid, 0, mParent));
		assertEquals(0, mKit.playVideo(bobUid, 0));
		// the surface a window would create for the view's SurfaceView
		Surface surface = new Surface(new SurfaceTexture(0));
		((MultyVideoView) mParent.getChildAt(0)).surfaceCreated((SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null));
		TBConfModule engine = _engine();
		assertTrue(engine.isPlayingVideo(bobUid, 0, 1));
		// The render window for Bob's channel 0 holds exactly the surface passed in
		// surfaceCreated.
		assertEquals(surface, engine.getRenderWindow(bobUid, 0, 1).surface);
		// a double tap on the playing view reaches its touch listener
		List<Short> taps = new ArrayList<Short>();
		MultyVideoView view = (MultyVideoView) mParent.getChildAt(0);
		view.setVideoViewTouchListener((uid, channelId, v) -> taps.add(uid));
		// AntFixture.doubleTap sends two taps 150 ms apart, and the listener must receive Bob's
		// uid exactly once.
		AntFixture.doubleTap(view);
		assertEquals(Arrays.asList(bobUid), taps);

		mKit.pauseVideo(bobUid, 0);
		assertFalse(engine.isPlayingVideo(bobUid, 0, 1));
		mKit.resumeVideo(bobUid, 0);
		assertTrue(engine.isPlayingVideo(bobUid, 0, 1));
		mKit.setScaleType(bobUid, 0, 3);
		// The scale type reaches the engine's render window unchanged.
		assertEquals(3, engine.getRenderWindow(bobUid, 0, 1).scaleType);
		mKit.stopVideo(bobUid, 0);
		assertFalse(engine.isPlayingVideo(bobUid, 0, 1));
		assertEquals(0, mKit.unbindVideoView(bobUid, 0));
		// Unbinding removes the view from the parent.
		assertEquals(0, mParent.getChildCount());
	}

	@Test
	public void monitorOrientionConfigReachesTheLocalView() {
		// The local view is bound without starting the camera; the configuration is applied to the
		// view already bound.
		mKit.bindLocalVideoView(mParent);
		LocalVideoView local = (LocalVideoView) mParent.getChildAt(0);
		mKit.setVideoModuleConfig("{\"bIsMonitorOriention\":\"true\"}");
		assertTrue(local.getCameraConfig().bisMonitorOriention);
		mKit.setVideoModuleConfig("{\"supportMuiltVideos\":\"true\"}");
		// A config without bIsMonitorOriention leaves the earlier true in place; only an explicit
		// "false" clears it.
		assertTrue(local.getCameraConfig().bisMonitorOriention);
		mKit.setVideoModuleConfig("{\"bIsMonitorOriention\":\"false\"}");
		assertFalse(local.getCameraConfig().bisMonitorOriention);
	}
}
