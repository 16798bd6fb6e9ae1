/*
 * Checks how ConfInitModule reads its init and option JSON: 0 means parsed, string numbers become
 * ints, and malformed JSON or a value of the wrong kind gives 2.
 */
package renmelio.core.confcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfInitModuleTest {

	@Test
	public void readsTheInitAndOptionJson() {
		ConfInitModule module = new ConfInitModule();
		// module arrives as the string "3" and becomes the int 3; the unknown key other is ignored
		// and the call still returns 0.
		assertEquals(0, module.initConfModule("{\"siteName\":\"127.0.0.1:8080\",\"module\":\"3\",\"hasHost\":false,\"other\":1}"));
		assertEquals("127.0.0.1:8080", module.siteName);
		assertEquals(3, module.moduleType);
		assertFalse(module.hasHost);

		// talkMode is also a string number, parsed to 2.
		assertEquals(0, module.parseOptionParms("{\"talkMode\":\"2\"}"));
		assertEquals(2, module.talkMode);
	}

	@Test
	public void keepsTheDefaultSiteWithoutSiteName() {
		ConfInitModule module = new ConfInitModule();
		// A non-numeric module still returns 0 but leaves moduleType at -1, and without siteName
		// the default site stays.
		assertEquals(0, module.initConfModule("{\"module\":\"video\"}"));
		assertEquals("mobile.confsite.example", module.siteName);
		assertEquals(-1, module.moduleType);
	}

	@Test
	public void badJsonGives2() {
		ConfInitModule module = new ConfInitModule();
		// Text that is not JSON gives 2, and so does hasHost set to a string that is not a
		// boolean; an empty option string also gives 2.
		assertEquals(2, module.initConfModule("siteName=x"));
		assertEquals(2, module.initConfModule("{\"hasHost\":\"maybe\"}"));
		assertEquals(2, module.parseOptionParms(""));
	}
}
