package asia.proxure.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import asia.proxure.keepdatatab.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Result codes from failed requests, and the setting headers a reply carries. */
@RunWith(RobolectricTestRunner.class)
public class ApiBaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void errorMessagesBecomeResultCodes() {
		ApiBase api = new ApiBase(context);
		assertEquals(404, api.parseErrorCode("404::Exist"));
		assertEquals(401, api.parseErrorCode("401::"));
		// A code with a digit 1..9 after letters makes a composite code.
		assertEquals(4037, api.parseErrorCode("403::PE007"));
		assertEquals(4038, api.parseErrorCode("403::PE008"));
		assertEquals(4042, api.parseErrorCode("404::PE002"));
		assertEquals(4092, api.parseErrorCode("409::CP002"));
		assertEquals(4093, api.parseErrorCode("409::CP003"));
		// A lock holder's body, a resume offset or a zero digit keep the plain status.
		assertEquals(409, api.parseErrorCode("409::<r><Code>FileStatusError_locked</Code></r>\n"));
		assertEquals(416, api.parseErrorCode("416::4096"));
		assertEquals(403, api.parseErrorCode("403::PE000"));
		// No status: the connection failed; no message at all: -1.
		assertEquals(98, api.parseErrorCode("Connection refused"));
		assertEquals(-1, api.parseErrorCode(null));
	}

	@Test
	public void functionFlagHeadersAreStoredAndReportChanges() {
		PrefStore pref = new PrefStore(context);
		new ApiBase(context);
		assertTrue(ApiBase.applyHeader(pref, "0", "x-pps-func-chat", 1));
		assertEquals("0", pref.getFuncChat());
		assertFalse(ApiBase.applyHeader(pref, "0", "x-pps-func-chat", 1));
		assertTrue(ApiBase.applyHeader(pref, "1", "x-pps-func-trial", 1));
		assertEquals("1", pref.getFuncTrial());

		// Inverted flags keep the stored meaning: web links on with "0".
		ApiBase.applyHeader(pref, "0", "x-pps-webdl", 1);
		assertTrue(pref.isWebDownload());
		ApiBase.applyHeader(pref, "8,1,0,1,0,1", "x-pps-password-policy", 1);
		assertEquals("8,1,0,1,0,1", pref.getPasswordPolicy());
		assertFalse(ApiBase.applyHeader(pref, "x", "x-pps-unknown", 1));
	}
}
