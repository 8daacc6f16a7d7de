/*
 * Calls UnityPluginCommon's statics against the launched activity and reads the effects back
 * through Robolectric shadows. Calls that touch the UI are followed by idle(), so any work they
 * posted to the main looper has run before the check. The last test registers Recorder with Common
 * and drives the lifecycle through the controller to check what dispatch delivers.
 */
package com.cynovia.unityplugins;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cynovia.common.Common;
import com.kabam.creature.android.R;
import com.kabam.creature.android.SRProxyActivity;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class UnityPluginCommonTest extends PluginTest {
	@Test
	public void openWebStartsViewIntent() {
		UnityPluginCommon.openWeb("http://example.com/news");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/news", intent.getDataString());
	}

	@Test
	public void copyToClipboard() {
		UnityPluginCommon.copyToClipboard("gift code");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void keepScreenOnSetsAndClearsFlag() {
		UnityPluginCommon.keepScreenOn(true);
		idle();
		// Tests only this one bit, so other window flags don't affect the check.
		assertTrue((activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0);
		UnityPluginCommon.keepScreenOn(false);
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void appAndDeviceInfo() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
		// The name and version are the test app's own values.
		assertEquals("Plugin Callback Object", UnityPluginCommon.getCallbackName());
		assertEquals("Creature", UnityPluginCommon.getProductName());
		assertEquals("1.0.0", UnityPluginCommon.getBundleVersion());
		assertEquals(activity.getString(R.string.app_id), UnityPluginCommon.getAppId());
		assertEquals(Build.VERSION.SDK_INT, UnityPluginCommon.getSDKVersion());
		assertEquals(Locale.getDefault().getLanguage(), UnityPluginCommon.getLanguage());
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), UnityPluginCommon.getExternalFilesDir());
		assertEquals("a1b2c3", UnityPluginCommon.getDeviceID());
		assertEquals("Carrier", UnityPluginCommon.getTelecomOperatorName());
	}

	@Test
	public void networkTypeByActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row pairs the network's type name with the expected label, and subtypes matches by
		// index, e.g. MOBILE with NETWORK_TYPE_EDGE must give "2G" and with HSPA "3G".
		String[][] cases = { { "WIFI", "WIFI" }, { "MOBILE", "2G" }, { "MOBILE", "LTE" }, { "MOBILE", "3G" } };
		int[] subtypes = { 0, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_HSPA };
		for (int i = 0; i < cases.length; i++) {
			// Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE, so only the first case
			// is Wi-Fi.
			NetworkInfo info = ShadowNetworkInfo.newInstance(null, i == 0 ? 1 : 0, subtypes[i], true, NetworkInfo.State.CONNECTED);
			// Set by reflection so that getTypeName returns the row's name.
			ReflectionHelpers.setField(info, "mTypeName", cases[i][0]);
			shadowOf(cm).setActiveNetworkInfo(info);
			assertEquals(cases[i][1], UnityPluginCommon.getNetworkType());
		}
		// No active network gives an empty string, not null.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", UnityPluginCommon.getNetworkType());
	}

	@Test
	public void macAddressOfWifi() {
		WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(wm).setConnectionInfo(info);
		assertEquals("02:11:22:33:44:55", UnityPluginCommon.getMacAddress());
	}

	@Test
	public void processorFrequencyFromCpuInfoOrEmpty() {
		String freq = UnityPluginCommon.getProcessPrequency();
		// The expectation depends on the host: with that cpufreq file it is a number with GHz or
		// MHz, without it an empty string.
		if (new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").exists()) {
			assertTrue(freq, freq.matches("[0-9.]+(GHz|MHz)"));
		} else {
			assertEquals("", freq);
		}
	}

	@Test
	public void activityIndicatorShowsAndHidesSpinner() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		UnityPluginCommon.showActivityIndicator(true);
		idle();
		// The overlay is taken as the content view's last child, so showActivityIndicator has to
		// append it there.
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
		UnityPluginCommon.showActivityIndicator(false);
		idle();
		// Hiding removes the overlay from the content view rather than only making it invisible.
		assertEquals(null, overlay.getParent());
	}

	@Test
	public void exitDialogOkFinishesCancelDoesNot() {
		UnityPluginCommon.showExit("Quit?");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit?", shadowOf(dialog).getMessage());
		// Not cancelable, so back presses and outside taps do not dismiss it.
		assertFalse(shadowOf(dialog).isCancelable());
		// The negative button must leave the activity running; the positive one below must finish
		// it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		UnityPluginCommon.showExit("Quit?");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void uuidHashesAndroidIdOrKeepsRandomOne() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// For ANDROID_ID "a1b2c3" the UUID must be exactly this string.
		assertEquals("ffffffff-a865-e830-ffff-ffffa865e830", UnityPluginCommon.getUUID());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// For this ANDROID_ID the result is not fixed; it must be stored in devicePrefs under
		// device_id and come back unchanged on the next call.
		String kept = UnityPluginCommon.getUUID();
		assertEquals(kept, activity.getSharedPreferences("devicePrefs", Context.MODE_PRIVATE).getString("device_id", null));
		assertEquals(kept, UnityPluginCommon.getUUID());
	}

	@Test
	public void countryFromSimThenLocale() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM country the locale's country is used; once the SIM reports one, that country
		// is returned instead.
		assertEquals(Locale.getDefault().getCountry(), UnityPluginCommon.getCountry());
		shadowOf(tm).setSimCountryIso("kr");
		assertEquals("kr", UnityPluginCommon.getCountry());
	}

	@Test
	public void localNotificationOpensGame() {
		UnityPluginCommon.localNotification("Energy", "Your energy is full");
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 1.
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
		assertEquals("Your energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Its content intent must target SRProxyActivity, so tapping it opens the game.
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SRProxyActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void toastShowsMessage() {
		UnityPluginCommon.showToast("Saved", Toast.LENGTH_LONG);
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	/**
	 * Defines public statics for only four of the callbacks, so dispatch skips onStart and onStop
	 * for it through NoSuchMethodException.
	 */
	public static class Recorder {
		/**
		 * Static and shared by all calls, so the test clears it before recording.
		 */
		static final StringBuilder calls = new StringBuilder();

		public static void onResume() { calls.append("resume;"); }

		public static void onPause() { calls.append("pause;"); }

		public static void onDestroy() { calls.append("destroy;"); }

		public static void onActivityResult(int request, int result, Intent data) {
			calls.append("result " + request + " " + result + " " + data + ";");
		}
	}

	@Test
	public void lifecycleReachesRegisteredHandlersOnce() {
		Common.addActivityHandler(Recorder.class);
		// Registered twice on purpose; the expected string shows each callback only once.
		Common.addActivityHandler(Recorder.class);
		// Cleared after registering, so only the calls made from here on are counted.
		Recorder.calls.setLength(0);
		Intent pick = new Intent("pick");
		activity.startActivityForResult(pick, 42);
		// Delivers onActivityResult with request 42 and result -1, which Android defines as
		// RESULT_OK.
		shadowOf(activity).receiveResult(pick, -1, new Intent("picked"));
		// setup already reached resume, so the first step here is pause; stop adds nothing because
		// Recorder has no onStop.
		controller.pause().resume().pause().stop().destroy();
		assertEquals("result 42 -1 Intent { act=picked };pause;resume;pause;destroy;", Recorder.calls.toString());
	}
}
