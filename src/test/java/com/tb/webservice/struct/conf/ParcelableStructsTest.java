/*
 * Sends each parcelable struct through a Parcel and checks the copy's fields. String fields
 * round-trip, unset ones stay null, the sync info round-trips whole by equality, and the join info
 * keeps only what it writes.
 */
package com.tb.webservice.struct.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.tb.conf.api.struct.TBSyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renmelio.struct.confcontrl.TbJoinConfInfo;

/** The parcelable structs come back from a Parcel with what they write. */
@RunWith(RobolectricTestRunner.class)
public class ParcelableStructsTest {

	private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
		// Write, rewind to position 0 so reading starts at the data rather than its end, read
		// through the creator, then recycle the parcel.
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	@Test
	public void structsComeBackFromAParcel() {
		ConfInfo conf = new ConfInfo();
		conf.meetingId = "101";
		conf.meetingTopic = "Topic";
		conf.serverIp = "ms.example";
		conf.isVoip = "1";
		conf = throughParcel(conf, ConfInfo.CREATOR);
		assertEquals("101", conf.meetingId);
		assertEquals("Topic", conf.meetingTopic);
		assertEquals("ms.example", conf.serverIp);
		assertEquals("1", conf.isVoip);
		// A field never set comes back null rather than empty.
		assertNull(conf.meetingPwd);

		VRInfo room = new VRInfo();
		room.roomId = "1";
		room.roomName = "Room";
		room.hostName = "Ann";
		room.meetingAttendeesNum = "3";
		room = throughParcel(room, VRInfo.CREATOR);
		assertEquals("1", room.roomId);
		assertEquals("Room", room.roomName);
		assertEquals("Ann", room.hostName);
		assertEquals("3", room.meetingAttendeesNum);

		// Positional constructor: the assertions pin the first argument to serverIp, the fourth to
		// serverPort, the seventh to meetingKey, the eighth to cmdLineJson and the tenth to
		// meetingPassord.
		JoinConfInfo join = throughParcel(new JoinConfInfo("ms.example", "101", "7", "1089", "9", "site.example", "k", "{}", "Ann", "pw"),
				JoinConfInfo.CREATOR);
		assertEquals("ms.example", join.serverIp);
		assertEquals("1089", join.serverPort);
		assertEquals("k", join.meetingKey);
		assertEquals("{}", join.cmdLineJson);
		assertEquals("pw", join.meetingPassord);

		TBSyncInfo sync = new TBSyncInfo();
		sync.nSynType = 2;
		sync.nModuleType = 1;
		sync.nDocId = 5;
		sync.nPageId = 6;
		sync.byteStepId = 7;
		sync.showRegion = new Rect(1, 2, 3, 4);
		sync.zoomRate = 150;
		sync.dRotate = 90;
		sync.bAnntState = true;
		// Relies on TBSyncInfo's equals, so every field it compares, region included, must survive
		// the parcel.
		assertEquals(sync, throughParcel(sync, TBSyncInfo.CREATOR));

		// TbJoinConfInfo parcels only the seven fields it writes
		TbJoinConfInfo info = new TbJoinConfInfo();
		info.meetingId = "101";
		info.userSequenceId = "7";
		info.siteName = "site.example";
		info.cmdLineJson = "{}";
		info.userDisplayName = "Ann";
		info.meetingPassword = "pw";
		info.userName = "ann";
		info.meetingTopic = "Topic";
		TbJoinConfInfo copy = throughParcel(info, TbJoinConfInfo.CREATOR);
		assertEquals("101", copy.meetingId);
		assertEquals("7", copy.userSequenceId);
		assertEquals("site.example", copy.siteName);
		assertEquals("{}", copy.cmdLineJson);
		assertEquals("Ann", copy.userDisplayName);
		assertEquals("pw", copy.meetingPassword);
		assertEquals("ann", copy.userName);
		// The topic is set but not written, so the copy has null.
		assertNull(copy.meetingTopic);
	}
}
