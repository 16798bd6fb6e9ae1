/*
 * Runs the audio manager through recording and playing on one port and checks the QOS value after
 * each step; the asserted values act as record counting 1 and play counting 2, so both together
 * give 3.
 */
package com.tb.audio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TBAudioMgrTest {

	@Test
	public void recordsToAndPlaysFromAPortUntilStopped() {
		TBAudioMgr audio = new TBAudioMgr();
		audio.AudioInit("log", "audio.cfg", RuntimeEnvironment.getApplication());
		assertNotNull(audio.AudioVersion());

		assertTrue(audio.AudioStartRecord(1, 5004));
		assertEquals(1, audio.AudioGetQOS(5004));
		assertTrue(audio.AudioStartPlay(5004));
		assertEquals(3, audio.AudioGetQOS(5004));
		// Volume scaling is accepted while the port plays.
		assertTrue(audio.SetVolumeScaleRatio(5004, 0.5f));
		audio.AudioStopRecord(false);
		assertEquals(2, audio.AudioGetQOS(5004));
		audio.AudioStopPlay(5004);
		assertEquals(0, audio.AudioGetQOS(5004));

		// Terminating returns 0 and recording is then refused until the next AudioInit.
		assertEquals(0, audio.AudioTerm());
		assertFalse(audio.AudioStartRecord(1, 5004));
		// the voice engine is one per process: leave it set up for the SDK kits other tests hold
		audio.AudioInit("log", "audio.cfg", RuntimeEnvironment.getApplication());
	}
}
