/*
 * Drives two conference managers in one process as participants of the same meeting id and checks
 * what each one's listener is told. A dynamic proxy records every listener call by name and
 * arguments, and idleMainLooper runs the callbacks the managers post to the main thread before
 * they are checked. The tests cover joining, leaving and closing, a sink's own-state callbacks
 * without a manager, and a whiteboard page and stroke reaching the other participant's listener
 * and stored pages.
 */
package com.tb.conf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntThumbnail;
import com.tb.conf.api.struct.ant.CPointTrack;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBConfModuleListener;

@RunWith(RobolectricTestRunner.class)
public class TBConfMgrTest {

	/** Conference and annotation listener that records every call by name. */
	private static class Calls implements InvocationHandler {
		/**
		 * Each entry holds the method name first, then the call's arguments.
		 */
		final List<Object[]> calls = new ArrayList<Object[]>();

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			List<Object> call = new ArrayList<Object>();
			call.add(method.getName());
			if (args != null)
				call.addAll(Arrays.asList(args));
			calls.add(call.toArray());
			// Boolean methods get false; every other method gets null, which suits void but would
			// fail to unbox for another primitive return type.
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		}

		/** Arguments of the last call of that name. */
		Object[] last(String name) {
			// Searches from the newest call, so repeated callbacks yield the latest arguments;
			// throws when the name was never called.
			for (int i = calls.size() - 1; i >= 0; i--)
				if (calls.get(i)[0].equals(name))
					return Arrays.copyOfRange(calls.get(i), 1, calls.get(i).length);
			throw new AssertionError("no " + name);
		}
	}

	private static TBConfMgr _participant(Calls calls) {
		// Each call builds a separate manager over the same files directory, one per participant.
		TBConfMgr mgr = new ConfApi(RuntimeEnvironment.getApplication().getFilesDir().getPath()).getTbConfMgr();
		Object listener = Proxy.newProxyInstance(TBConfMgrTest.class.getClassLoader(),
				new Class<?>[] { ITBConfModuleListener.class, ITBAntModuleListener.class }, calls);
		mgr.setOnConfSinkListener((ITBConfModuleListener) listener);
		mgr.setAntSinkListener((ITBAntModuleListener) listener);
		return mgr;
	}

	private static String _cmd(String meetingId, String displayName, String userName) {
		// Values are pasted in unescaped, so they must not contain quotes or backslashes.
		return "{\"meetingId\":\"" + meetingId + "\",\"displayName\":\"" + displayName + "\",\"userName\":\"" + userName + "\"}";
	}

	@Test
	public void joinLeaveAndCloseReachEveryParticipant() {
		Calls alice = new Calls(), bob = new Calls();
		TBConfMgr a = _participant(alice), b = _participant(bob);

		assertFalse(a.MediaIsAudioEnable()); // no self user before joining
		assertEquals(0, a.ConfJoin((short) 3, _cmd("m-join", "Alice", "alice")));
		// Join results reach the listener only once the main looper runs.
		idleMainLooper();
		assertEquals(0, alice.last("TbConfSink_OnMeetingJoined")[0]);
		// The first to join is both host and presenter; Bob, joining second, is not host.
		assertTrue(a.ConfIsSelfHost() && a.ConfIsSelfPresenter());

		b.ConfJoin((short) 3, _cmd("m-join", "Bob", "bob"));
		idleMainLooper();
		// Each participant hears of the other: Bob's display and registered names reach Alice, and
		// Alice's name reaches Bob.
		CTBUserEx bobSeen = (CTBUserEx) alice.last("TbConfSink_OnUserJoined")[0];
		assertEquals("Bob", bobSeen.name);
		assertEquals("bob", bobSeen.szRegUsername);
		assertEquals("Alice", ((CTBUserEx) bob.last("TbConfSink_OnUserJoined")[0]).name);
		assertFalse(b.ConfIsSelfHost());

		b.ConfLeave(false);
		idleMainLooper();
		assertEquals(bobSeen.uid, ((CTBUserEx) alice.last("TbConfSink_OnUserLeft")[0]).uid);
		assertEquals(0, bob.last("TbConfSink_OnMeetingLeft")[0]);

		b.ConfJoin((short) 3, _cmd("m-join", "Bob", "bob"));
		// Bob rejoins and Alice leaves with true, which closes the meeting: she gets code 0 and
		// Bob gets MEETING_CLOSED.
		a.ConfLeave(true);
		idleMainLooper();
		assertEquals(0, alice.last("TbConfSink_OnMeetingLeft")[0]);
		assertEquals(TBConfModule.MEETING_CLOSED, bob.last("TbConfSink_OnMeetingLeft")[0]);
		// the closed meeting is gone: whoever joins its id next opens it and is its host
		b.ConfJoin((short) 3, _cmd("m-join", "Bob", "bob"));
		assertTrue(b.ConfIsSelfHost());
	}

	@Test
	public void ownChangesReachTheConfListenerWithNoUserListenerOrConfApi() {
		Calls conf = new Calls();
		TBConfModuleSink sink = new TBConfModuleSink();
		// Only a conference listener proxy is attached; each own-change callback must still reach
		// it with its arguments as passed.
		sink.setConfSink((ITBConfModuleListener) Proxy.newProxyInstance(TBConfMgrTest.class.getClassLoader(),
				new Class<?>[] { ITBConfModuleListener.class }, conf));
		assertFalse(sink.OnMySpeakerDeviceInsert());
		sink.TbConfSink_OnMyDisplayNameChanged("Alice");
		sink.TbConfSink_OnMyStatusChanged(0, 4, 0);
		sink.TbConfSink_OnMyPermissionChanged(1, 3);
		sink.OnMyVideoStatusChanged((byte) 1, 1, 0, 2);
		sink.TbConfSink_OnRecvModifyPresenter((short) 1, (short) 2);
		// The indices pick the second or fourth argument, so the listener must get them in the
		// order the sink was called with.
		assertEquals(4, conf.last("TbConfSink_OnMyStatusChanged")[1]);
		assertEquals(3, conf.last("TbConfSink_OnMyPermissionChanged")[1]);
		assertEquals(2, conf.last("OnMyVideoStatusChanged")[3]);
		assertEquals((short) 2, conf.last("TbConfSink_OnRecvModifyPresenter")[1]);
	}

	@Test
	public void whiteboardPageAndStrokeReachTheOtherParticipant() {
		Calls alice = new Calls(), bob = new Calls();
		TBConfMgr a = _participant(alice), b = _participant(bob);
		a.ConfJoin((short) 3, _cmd("m-wb", "Alice", "alice"));
		b.ConfJoin((short) 3, _cmd("m-wb", "Bob", "bob"));

		assertEquals(0, a.AntAddWhiteboardPage());
		idleMainLooper();
		// The first argument is asserted as 2 and reused below as the first argument to the page
		// queries; the doc and page ids tie the page, document and sync events together.
		Object[] pageAdd = bob.last("TbAntSink_OnAntPageAdd");
		int docId = (Integer) pageAdd[1], pageId = (Integer) pageAdd[2];
		assertEquals(2, pageAdd[0]);
		assertEquals(docId, bob.last("TbAntSink_OnAntDocAdd")[1]);
		// Bob follows the presenter onto the new page
		assertEquals(pageId, ((TBSyncInfo) bob.last("TbConfSink_OnSyncInfoChanged")[0]).nPageId);

		ArrayList<CPointTrack> track = new ArrayList<CPointTrack>(Arrays.asList(new CPointTrack(100, 200), new CPointTrack(300, 400)));
		CTBAntObj stroke = new CTBAntObj(1, 44, 0, 0x0000FF);
		stroke.pointList = track;
		// The test takes a positive return as the stroke being accepted.
		assertTrue(a.AntAddStroke(stroke) > 0);
		// Copied before the clear so the expected points survive it; Bob must receive these
		// points, not the emptied list.
		List<CPointTrack> drawn = new ArrayList<CPointTrack>(track);
		track.clear(); // the whiteboard view reuses its live point list
		idleMainLooper();
		CTBAntObjText received = (CTBAntObjText) bob.last("TbAntSink_OnAntStrokeAdd")[3];
		assertEquals(drawn, received.pointList);
		// The stroke is attributed to the presenter's uid.
		assertTrue(b.ConfIsPresenterUid(received.sUid));

		// Bob's own page store holds the one new page, which is also the current page, and the one
		// stroke with the same points.
		ArrayList<CAntThumbnail> pages = b.AntGetPageList(2, docId);
		assertEquals(1, pages.size());
		assertEquals(pageId, pages.get(0).pageId);
		assertEquals(pageId, pages.get(0).curPageId);
		long hPage = b.AntGetPageHandleByPageId(2, docId, pageId);
		assertEquals(1, b.AntGetStrokeCount(hPage));
		CTBAntObjText stored = b.AntGetStrokeInfo(hPage, 0);
		assertNotNull(stored);
		assertEquals(drawn, stored.pointList);
	}
}
