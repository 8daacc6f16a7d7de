/*
 * Tests the Kabam session, payment-logging and tracking plugins against SDK classes that write to
 * the Android log. Results are read from plugin messages and ShadowLog entries.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.kabam.creature.android.SRProxyActivity;
import com.kabam.sdk.KabamSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class UnityPluginKabamTest extends PluginTest {
	void initWithAndroidId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		UnityPluginKabam.init();
		idle();
	}

	String lastLog(String tag) {
		// Returns the last entry logged under the tag, and throws when the tag has none.
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	@Test
	public void initOpensSessionAndLogsPayments() throws Exception {
		initWithAndroidId();
		JSONObject session = new JSONObject(message("OnChangedKabamSession"));
		assertEquals("a1b2c3", session.getString("uid"));
		// naid is the uid's hash read as unsigned 32 bits, so it is positive unless the hash is
		// zero.
		assertTrue(session.getLong("naid") > 0);
		UnityPluginKabam.logPayment("{\"orderId\":\"GPA.1\"}");
		assertTrue(lastLog("KabamSession").endsWith(": {\"orderId\":\"GPA.1\"}"));
		assertFalse(UnityPluginKabam.isSandbox());
	}

	@Test
	public void initWithoutAndroidIdFails() {
		// No ANDROID_ID is put into the settings here, so init is expected to report
		// OnErrorKabamInit.
		UnityPluginKabam.init();
		assertEquals("", message("OnErrorKabamInit"));
	}

	@Test
	public void destroyEndsSessionAndResumeReportsIt() {
		initWithAndroidId();
		assertNotNull(KabamSession.getActiveSession());
		controller.pause().stop().destroy();
		assertNull(KabamSession.getActiveSession());
		// With the session gone, this call must still return without throwing. Starting
		// SRProxyActivity is then expected to report the closed session.
		UnityPluginKabam.logPayment("{\"orderId\":\"GPA.2\"}");
		Robolectric.buildActivity(SRProxyActivity.class).setup();
		assertEquals("CLOSED", message("OnErrorKabamSession"));
	}

	@Test
	public void thirdPartyTracksEvent() {
		UnityPluginThirdParty.create();
		// create must initialize the tracker, or the event is logged as dropped instead.
		UnityPluginThirdParty.trackNanigansEvent("purchase", "1001", "4.99");
		assertEquals("tracked event purchase 1001 4.99", lastLog("NanTracking"));
	}
}
