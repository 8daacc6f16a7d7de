/*
 * Tests the security plugin against an engine whose activity appears in output(), using
 * Robolectric's package and activity managers. install and the running-process list feed what the
 * engine receives. pressOk checks the latest alert's message and dismisses it.
 */
package com.cynovia.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Collections;

import nmss.app.NmssMid;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UnityPluginZalvovanSecurityTest extends PluginTest {
	@Before
	public void create() {
		UnityPluginZalvovanSecurity.create();
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Presses OK on the alert, which must not have the exit flag set. */
	AlertDialog pressOk(String message) {
		// idle is called before reading the dialog and again after the click, so the assertions
		// see work the plugin queued.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void initSecurityRunsEngineOnceWithPackagesAndProcesses() {
		install("com.example.notes");
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.notes", 42, new String[0]);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		UnityPluginZalvovanSecurity.initSecurity("user1", "ursv", "ursd");
		// A second initSecurity is expected to be ignored, so the engine runs once, for user1.
		UnityPluginZalvovanSecurity.initSecurity("user2", "ursv", "ursd");
		String out = output();
		assertTrue(out.contains("nmsseng: run user=user1"));
		assertFalse(out.contains("user2"));
		// The installed package is reported with type=1, and the running process of the same name
		// with type=3.
		assertTrue(out.contains("nmsseng: pkg name=com.example.notes apk= data= thirdParty=true type=1"));
		assertTrue(out.contains("name=com.example.notes apk= data= thirdParty=true type=3"));
	}

	@Test
	public void certValueDependsOnToken() {
		String value = UnityPluginZalvovanSecurity.getCertValue("token-1");
		assertEquals(value, UnityPluginZalvovanSecurity.getCertValue("token-1"));
		assertNotEquals(value, UnityPluginZalvovanSecurity.getCertValue("token-2"));
	}

	@Test
	public void falsificationLogsAndAlertsOneAtATime() {
		UnityPluginZalvovanSecurity.detectAppFalsification(true, false);
		assertTrue(output().contains("nmsseng: apk integrity error logged"));
		AlertDialog first = pressOk("Security Detection");
		// After OK, a second detection is expected to show a new dialog rather than reuse the
		// dismissed one.
		UnityPluginZalvovanSecurity.detectAppFalsification(true, false);
		assertNotEquals(first, pressOk("Security Detection"));
	}

	@Test
	public void engineDetectionAlertsAndNotifiesUnity() {
		install("com.example.speedhack");
		// The property is set only around run, so no other test sees it.
		System.setProperty("nmsseng.detect", "com.example.speedhack");
		NmssMid.getInstObj().run("user1");
		System.clearProperty("nmsseng.detect");
		// Expects code 2 with empty extra info, followed by an alert naming the package.
		assertEquals("{\"code\":2,\"strExtraInfo\":\"\"}", message("OnDetectNotify"));
		pressOk("Detected: com.example.speedhack");
	}

	@Test
	public void pauseAndResumeReachEngine() {
		int start = output().length();
		controller.pause().resume();
		// (?s) lets the dot cross newlines, so this checks that pause is written before resume
		// somewhere after start.
		assertTrue(output().substring(start).matches("(?s).*nmsseng: pause.*nmsseng: resume.*"));
	}
}
