/*
 * Tests the conference UI kit against a local site server that is started once per class with port
 * 0 and reached through the port it reports. setUp puts the shared SDK instance back into a known
 * state before each test: it leaves any leftover meeting, idles the looper, uninitializes and
 * reinitializes the kit, then attaches a fresh Events recorder. Site answers arrive as listener
 * calls that Events turns into strings, and await polls for them by prefix. Second participants
 * are either a separate TBUIConfModuleKitImpl on the same site or a TBPConfKitImpl.
 */
package renmelio.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.ToggleButton;

import com.tb.audio.api.TBAudioMgr;
import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.webservice.site.ConfSiteServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBUIConfModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;
import renmelio.sdk.listener.ITBUIConfModuleListener;
import tb.tbconfsdkuikit.listener.conf.IMeetingJoinListener;
import tb.tbconfsdkuikit.module.conf.TBPConfKitImpl;

@RunWith(RobolectricTestRunner.class)
public class TBUIConfModuleKitImplTest {
	/**
	 * Shared by every test in the class; the site lives from startSite to stopSite.
	 */
	private static ConfSiteServer sSite;
	private final Application mApp = RuntimeEnvironment.getApplication();
	private ITBUIConfModuleKit mKit;
	/**
	 * JUnit builds a new test instance for each test, so every test starts with an empty recorder.
	 */
	private final Events mEvents = new Events();

	/** What a conference UI listener (or the UI kit's join listener) hears, one line per call. */
	static class Events implements ITBUIConfModuleListener, IMeetingJoinListener {
		/**
		 * Each entry is one callback rendered as its short name plus the values the tests match
		 * on, in arrival order.
		 */
		final List<String> list = new ArrayList<String>();

		/**
		 * ArrayList.add always returns true, so every recorded callback also reports itself as
		 * handled.
		 */
		public boolean TbConfNotification_OnMeetingCreated(long errcode, String errMsg, String json) {
			return list.add("created " + errcode + " " + json);
		}

		public boolean TbConfNotification_OnMeetingInfo(String json) {
			return list.add("info " + json);
		}

		/**
		 * bRejoin is not recorded; a success reads "joined 0 <errMsg>", and a failure carries the
		 * site's code and message.
		 */
		public boolean TbConfNotification_OnMeetingJoined(long errcode, String errMsg, boolean bRejoin) {
			return list.add("joined " + errcode + " " + errMsg);
		}

		/**
		 * The second value is bClosed, so "left 0 true" means the leaver closed the meeting.
		 */
		public boolean TbConfNotification_OnMeetingLeft(long errcode, String errMsg, boolean bClosed) {
			return list.add("left " + errcode + " " + bClosed);
		}

		/**
		 * The uid comes last so that tests can parse it after the "userJoin <name> " prefix.
		 */
		public boolean TbConfNotification_OnUserJoin(CTBUserEx user) {
			return list.add("userJoin " + user.name + " " + user.uid);
		}

		/**
		 * Updates are answered but never recorded, so they cannot disturb prefix matching.
		 */
		public boolean TbConfNotification_OnUserUpdate(CTBUserEx user) {
			return true;
		}

		public boolean TbConfNotification_OnUserLeft(CTBUserEx user) {
			return list.add("userLeft " + user.name);
		}

		/** The first event starting with prefix, waiting for the site's answer on the main looper. */
		String await(String prefix) throws InterruptedException {
			// At most 500 rounds with a 10 ms sleep each, so roughly five seconds of waiting plus
			// looper work. The sleep gives the site's reply time to arrive between idles.
			for (int i = 0; i < 500; i++) {
				ShadowLooper.idleMainLooper();
				for (String e : list)
					if (e.startsWith(prefix)) {
						// Removing the match lets a later await with the same prefix find the next
						// such event. Returning straight away keeps the for-each loop from
						// continuing over a list it has just changed.
						list.remove(e);
						return e;
					}
				Thread.sleep(10);
			}
			// fail throws, so the return below only satisfies the compiler.
			fail("no \"" + prefix + "\" in " + list);
			return null;
		}
	}

	@BeforeClass
	public static void startSite() throws Exception {
		sSite = ConfSiteServer.start(0);
	}

	@AfterClass
	public static void stopSite() {
		sSite.stop();
	}

	private static String siteJson() {
		// The siteName is host:port of the local server; module and hasHost are passed as they
		// stand.
		return "{\"siteName\":\"127.0.0.1:" + sSite.getPort() + "\",\"module\":19,\"hasHost\":true}";
	}

	@Before
	public void setUp() {
		RENMELIO.getInstance().init(mApp, "{}");
		mKit = RENMELIO.getInstance().getConfUIModuleKit();
		// Leaving, then idling so the leave completes, and only then uninitializing means
		// initModule meets a fresh module, which initModuleAnswersNewThenAlreadyCreatedAndBadJson
		// expects to answer 0.
		mKit.leaveConf(false); // out of any meeting a failed test left behind
		ShadowLooper.idleMainLooper();
		mKit.unInitModule();
		mKit.initModule(siteJson());
		// Set after initModule, so the recorder only hears this test's meeting.
		mKit.setConfUIListener(mEvents);
	}

	/** Alice creates a meeting with password 123 and joins it; returns its id. */
	private String createAndJoin() throws Exception {
		// Zero means the request was accepted; the created meeting's JSON arrives later through
		// the listener.
		assertEquals(0, mKit.createConf("{\"meetingPassword\":\"123\",\"displayName\":\"Alice\",\"username\":\"alice\",\"meetingTopic\":\"t\"}"));
		// The fixed prefix length assumes an errcode of 0, so for "created 0 {...}" the JSON
		// starts right after the second space.
		JSONObject info = new JSONObject(mEvents.await("created ").substring("created 0 ".length()));
		assertEquals(0, mKit.joinConf(_joinJson(info.getString("meetingId"), "123", "Alice", "alice")));
		mEvents.await("joined 0");
		return info.getString("meetingId");
	}

	/**
	 * JSONObject does the quoting, so ids and names with special characters still give valid JSON.
	 */
	private static String _joinJson(String meetingId, String pwd, String displayName, String username) throws Exception {
		return new JSONObject().put("meetingId", meetingId).put("meetingPassword", pwd).put("displayName", displayName)
				.put("username", username).toString();
	}

	private TBConfMgr _confMgr() {
		// The cast reaches the underlying TBConfMgr, whose state the tests read directly.
		return ((TBUIConfModuleKitImpl) mKit).getConfApi().getTbConfMgr();
	}

	@Test
	public void initModuleAnswersNewThenAlreadyCreatedAndBadJson() {
		// Codes checked in turn: 0 for a fresh init, 1 for a repeat init, 2 for unparseable JSON,
		// and createConf then answers 4 on the kit whose init failed.
		mKit.unInitModule();
		assertEquals(0, mKit.initModule(siteJson()));
		assertEquals(1, mKit.initModule(siteJson()));
		mKit.unInitModule();
		assertEquals(2, mKit.initModule("{siteName"));
		assertEquals(4, mKit.createConf("{}"));
	}

	@Test
	public void createJoinAndLeaveThroughTheSite() throws Exception {
		assertEquals(0, mKit.createConf("{\"meetingPassword\":\"123\",\"displayName\":\"Alice\",\"username\":\"alice\",\"meetingTopic\":\"t\"}"));
		String created = mEvents.await("created ");
		assertTrue(created, created.startsWith("created 0 "));
		JSONObject info = new JSONObject(created.substring("created 0 ".length()));
		assertEquals("123", info.getString("meetingPassword"));
		assertEquals("alice", info.getString("username"));

		// The wrong password 999 yields the site's RESULT_BAD_PASSWORD code together with its
		// message.
		mKit.joinConf(_joinJson(info.getString("meetingId"), "999", "Alice", "alice"));
		assertEquals("joined " + ConfSiteServer.RESULT_BAD_PASSWORD + " wrong meeting password", mEvents.await("joined"));

		mKit.joinConf(_joinJson(info.getString("meetingId"), "123", "Alice", "alice"));
		mEvents.await("joined 0");
		assertEquals("Alice", _confMgr().ConfGetSelfUserInfo().name);
		// Leaving with false does not close the meeting: the event shows bClosed false and the
		// self user info becomes null.
		mKit.leaveConf(false);
		assertEquals("left 0 false", mEvents.await("left"));
		assertNull(_confMgr().ConfGetSelfUserInfo());
	}

	@Test
	public void anotherParticipantJoinsLeavesAndIsClosedOut() throws Exception {
		String meetingId = createAndJoin();
		// A second, independent kit object on the same site plays Bob, with its own recorder.
		TBUIConfModuleKitImpl other = new TBUIConfModuleKitImpl();
		other.setAppkey(mApp, null, null);
		other.initModule(siteJson());
		Events otherEvents = new Events();
		other.setConfUIListener(otherEvents);
		other.joinConf(_joinJson(meetingId, "123", "Bob", "bob"));
		otherEvents.await("joined 0");

		String joined = mEvents.await("userJoin Bob ");
		// Bob's uid is parsed from the tail of Alice's userJoin event, e.g. "userJoin Bob 7" gives
		// 7.
		short bobUid = Short.parseShort(joined.substring("userJoin Bob ".length()));
		CTBUserEx bob = RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(bobUid);
		assertEquals("bob", bob.szRegUsername);
		// Each side finds the other in its own user list.
		assertEquals("Alice", other.getConfUserListModuleKit().userInfoByUid(_confMgr().ConfGetSelfUserInfo().uid).name);

		other.leaveConf(false);
		otherEvents.await("left 0");
		mEvents.await("userLeft Bob");
		assertNull(RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(bobUid));

		other.joinConf(_joinJson(meetingId, "123", "Bob", "bob"));
		otherEvents.await("joined 0");
		// Closing the meeting gives Alice "left 0 true", while Bob is put out with errcode 1 and
		// bClosed false.
		mKit.leaveConf(true);
		assertEquals("left 0 true", mEvents.await("left"));
		assertEquals("left 1 false", otherEvents.await("left"));
	}

	@Test
	public void theUiKitsConfKitLeavesWithNoInteractLeftListener() throws Exception {
		String meetingId = createAndJoin();
		mKit.leaveConf(false);
		mEvents.await("left");
		// The UI kit's conference object joins with the recorder as its IMeetingJoinListener, so
		// its join and leave land in the same list.
		TBPConfKitImpl conf = new TBPConfKitImpl();
		conf.joinConf(_joinJson(meetingId, "123", "Alice", "alice"), mEvents);
		mEvents.await("joined 0");
		conf.leaveConf();
		assertEquals("left 0 false", mEvents.await("left"));
	}

	@Test
	public void mutingAndUnmutingChangeWhatTheVoiceEngineRecords() throws Exception {
		// Created before the join; the volume assertions below read from this instance.
		TBAudioMgr voiceEngine = new TBAudioMgr();
		createAndJoin();

		RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(false);
		assertEquals(0, voiceEngine.AudioGetVolumeInDB());
		// The self user's audio flag is checked only after the looper runs.
		ShadowLooper.idleMainLooper();
		assertTrue(_confMgr().ConfGetSelfUserInfo().IsAudioEnabled());

		RENMELIO.getInstance().getAudioModuleKit().audioInputDeviceMute(true);
		// Muting is expected to read as -100 dB on the voice engine, while unmuting reads 0.
		assertEquals(-100, voiceEngine.AudioGetVolumeInDB());
		assertFalse(_confMgr().ConfGetSelfUserInfo().IsAudioEnabled());
		mKit.leaveConf(true);
		mEvents.await("left");
	}

	@Test
	public void confSetViewSetsFollowAndLocksForThePresenter() throws Exception {
		String meetingId = createAndJoin();
		ITBUIConfSetMainModuleKit confSet = RENMELIO.getInstance().getConfSetMainModuleKit();
		// createItems must run before getConfSyncChangeView returns the toggle.
		confSet.createItems(mApp);
		ToggleButton sync = (ToggleButton) confSet.getConfSyncChangeView();
		sync.performClick();
		// Each click flips the toggle, and the follow flag must match its checked state both ways.
		assertEquals(sync.isChecked(), _confMgr().ConfGetFollowConference());
		sync.performClick();
		assertEquals(sync.isChecked(), _confMgr().ConfGetFollowConference());

		TBUIConfModuleKitImpl other = new TBUIConfModuleKitImpl();
		other.setAppkey(mApp, null, null);
		other.initModule(siteJson());
		other.setConfUIListener(new Events());
		other.joinConf(_joinJson(meetingId, "123", "Bob", "bob"));
		String joined = mEvents.await("userJoin Bob ");
		// Handing presenter to Bob enables Alice's follow toggle; taking presenter back disables
		// it again.
		_confMgr().ConfSetPresenter(Short.parseShort(joined.substring("userJoin Bob ".length())));
		ShadowLooper.idleMainLooper();
		assertTrue(sync.isEnabled());
		_confMgr().ConfSetPresenter(_confMgr().ConfGetSelfUserInfo().uid);
		ShadowLooper.idleMainLooper();
		assertFalse(sync.isEnabled());
		mKit.leaveConf(true);
		mEvents.await("left");
	}
}
