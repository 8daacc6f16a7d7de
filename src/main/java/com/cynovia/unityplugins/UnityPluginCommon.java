/*
 * Exposes static helpers that a Unity game calls to reach Android device information and UI
 * through UnityPlayer.currentActivity. Queries for network, locale, IDs, CPU frequency and GL
 * limits run synchronously on the caller's thread and return strings or ints. The local
 * notification is also built and posted on the caller's thread. UI actions (browser, clipboard,
 * screen flag, spinner, dialog, toast) are posted through the Handler from Common.getHandler() and
 * return at once. The only shared state is the spinner layout, which showActivityIndicator creates
 * on show and releases on hide.
 */
package com.cynovia.unityplugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kabam.creature.android.SRProxyActivity;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.Locale;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class UnityPluginCommon {
	/**
	 * Spinner container currently on screen, or null when none is shown; it is written and cleared
	 * only inside runnables posted by showActivityIndicator.
	 */
	private static RelativeLayout loadingLayout_ = null;
	
	static {
		// Runs once when the class is first loaded, logging and registering this class through
		// Common.addActivityHandler.
		Log.Print("Created common plugin.");
		Common.addActivityHandler(UnityPluginCommon.class);
	}

	//------------------------------------------------------------------------------
	// call Unity Object
	public static String getCallbackName() {
		// Receiver object name for UnitySendMessage; the Google Plus and Kabam plugins hard-code
		// the same text in their own calls.
		return "Plugin Callback Object";
	}
	
	public static void create() {
		
	}

	//------------------------------------------------------------------------------
	// interface
	public static void openWeb(final String url) {
		// The activity start is posted to the handler's thread, so this method returns before the
		// browser opens and any failure to resolve the intent happens there, not in the caller.
		Common.getHandler().post(new Runnable() {
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				UnityPlayer.currentActivity.startActivity(intent);
			}
		});
	}

	public static void copyToClipboard(final String text) {
		Common.getHandler().post(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				// Gets a handle to the clipboard service.
				if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
				    ClipboardManager clipboard =  (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				    clipboard.setText(text);
				}
				else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					
					// Creates a new text clip to put on the clipboard
					ClipData clip = ClipData.newPlainText("label", text); 	// "label" is the user interface label
				
					// Set the clipboard's primary clip.							
					clipboard.setPrimaryClip(clip);		
				}
			}
		});
	}

	public static void keepScreenOn(final boolean enable) {
		Common.getHandler().post(new Runnable() {
			@SuppressLint("Wakelock")
			public void run() {
				// The flag lives on the window, so it stays in effect until a later call with
				// false clears it or the window goes away.
				if( enable ) {
					UnityPlayer.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else {
					UnityPlayer.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});		
	}

	public static String getProductName() {
		// labelRes is the resource id of the manifest's application label; getString resolves it
		// for the current locale.
		int stringId = UnityPlayer.currentActivity.getApplicationInfo().labelRes;
		return UnityPlayer.currentActivity.getString(stringId);
	}

	public static String getBundleVersion() {
		return Common.getBundleVersion(UnityPlayer.currentActivity);
	}

	public static String getTelecomOperatorName() {
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo ni = cm.getActiveNetworkInfo();

		// With no active network the result is the empty string rather than null.
		String networkType = "";
		if( ni == null ) {
			return networkType;
		}
	
		// Any type name other than mobile, such as Ethernet or Bluetooth, is reported as WIFI.
		if( ni.getTypeName().equalsIgnoreCase("mobile")) {
			int type = ni.getSubtype();
			// Subtypes map to coarse generations: the five listed give 2G, LTE gives LTE, and
			// every other subtype, including HSPA and unknown ones, falls to 3G.
			switch( type ) {
				case TelephonyManager.NETWORK_TYPE_GPRS      :
				case TelephonyManager.NETWORK_TYPE_EDGE      :
				case TelephonyManager.NETWORK_TYPE_CDMA      :
				case TelephonyManager.NETWORK_TYPE_1xRTT     :
				case TelephonyManager.NETWORK_TYPE_IDEN	     :
				networkType = "2G";
				break;

				case TelephonyManager.NETWORK_TYPE_LTE       :
				networkType = "LTE";
				break;

				default				     :
				networkType = "3G";
				break;
			}
		}
		else {
			networkType = "WIFI";
		}
		return networkType;
	}

	public static String getMacAddress() {
		WifiManager wm = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		return wi.getMacAddress();
	}

	public static String getProcessPrequency() {
		// Runs cat in a child process to read the first CPU core's maximum frequency, which the
		// kernel reports in kHz.
		String cmd = "cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
		BufferedReader br;
		Process process;
		String str = "";
		try {
			process = Runtime.getRuntime().exec(cmd);
			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = br.readLine();	// number(kHz)
			if ( !TextUtils.isEmpty( line ) ) {
				int preq = Integer.parseInt(line);
				// Values of at least 1,000,000 kHz print as float GHz and others as truncated
				// integer MHz: 1512000 becomes 1.512GHz, while 998400 becomes 998MHz.
				if( preq >= 1000000 ) {
					str = preq / 1000000.f + "GHz";
				}
				else {
					str = preq / 1000 + "MHz";
				}
			}
			br.close();
			process.destroy();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static void showActivityIndicator(final boolean bShow) {
		Common.getHandler().post(new Runnable() {
			public void run() {
				// Show builds a full-screen RelativeLayout over the content view with a large
				// spinner centred in it, and keeps the layout in loadingLayout_ so a later hide
				// can find it.
				if( bShow ) {
					// activity indicator
					loadingLayout_ = new RelativeLayout( UnityPlayer.currentActivity.getApplicationContext() );		
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);		
					UnityPlayer.currentActivity.addContentView(loadingLayout_, lParam);
					
					ProgressBar spinner = new ProgressBar(
			                UnityPlayer.currentActivity.getApplicationContext(), 
			                null, 
			                android.R.attr.progressBarStyleLarge);
			
					loadingLayout_.addView( spinner, params);
				}
				else {
					// Hide detaches the stored layout from the parent addContentView gave it and
					// nulls the field, so a second hide, or a hide with no show before it, does
					// nothing.
					if( loadingLayout_ != null ) {
						ViewManager parent = (ViewManager) loadingLayout_.getParent();
						parent.removeView(loadingLayout_);
						loadingLayout_ = null;
					}
				}
			}
		});
	}

	public static void showExit(final String text) {
		Common.getHandler().post(new Runnable() {
			public void run() {
				// The dialog is not cancelable, so back and outside taps do not dismiss it; OK
				// finishes the current activity and Cancel only closes the dialog.
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder( UnityPlayer.currentActivity );
				dialog.setMessage(text);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int arg1) {
						UnityPlayer.currentActivity.finish();
					}
			    } );
				dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int arg1) {
						
					}
			    } );			                    
				dialog.create();
				dialog.setCancelable(false);
				dialog.show();						
			}
		});
	}

	public static String getUUID() {
		String uuid = null;
	    String androidId = "" + Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

	    // A known fixed ANDROID_ID value or an empty one falls back to a random UUID kept in the
	    // private devicePrefs file under device_id, so it survives restarts but not clearing app
	    // data.
	    if( "9774d56d682e549c".equals(androidId) || androidId.isEmpty() ) {
	    	final SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("devicePrefs", Context.MODE_PRIVATE);
	    	uuid = settings.getString("device_id", null);
	    	if(uuid == null) {
				uuid = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("device_id", uuid);
				// commit writes synchronously, so the new id is stored before it is returned.
				editor.commit();
			}
	    }
	    else {
	        // The 32-bit hashCode of the id fills both 64-bit halves, sign-extended: hashCode 97
	        // gives 00000000-0000-0061-0000-000000000061, and the same id always yields the same
	        // UUID.
	        UUID deviceUuid = new UUID(androidId.hashCode(), androidId.hashCode());
	        uuid = deviceUuid.toString();
	    }
	    return uuid;
	}

	public static String getCountry() {
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String iso = tm.getSimCountryIso();
		// An empty SIM country falls back to the default Locale's country, which may itself be
		// empty; SIM codes come back lowercase while Locale codes are uppercase.
		if( iso.isEmpty() ){
			iso = Locale.getDefault().getCountry();
		}
		return iso;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@SuppressLint("NewApi")
	public static String getExternalFilesDir() {
		String path = null;

		// Passing null asks for the app's root external files directory; the result is null when
		// external storage is unavailable.
		File file = UnityPlayer.currentActivity.getExternalFilesDir(null);
		// Returns "" when storage is unavailable, the absolute path when the directory exists or
		// mkdir creates it, and null when mkdir fails.
		if( file == null ) {
			path = "";
		}
		else if( file.exists() ) {
			path = file.getAbsolutePath();
		}
		else if( file.mkdir() ) {
			path = file.getAbsolutePath();
		}
		
		return path;
	}

	@SuppressLint("NewApi")
	public static void localNotification(final String title, final String text) {
		Log.Print("call localNotification");

		// Unlike the UI helpers, the notification is built and posted on the calling thread.
		Activity activity = UnityPlayer.currentActivity;
		// The icon resource is looked up by the name app_icon through Common.getResId.
		int resId = Common.getResId(activity, "app_icon");
		NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		int sdk = android.os.Build.VERSION.SDK_INT;
		Notification noti;
		// Tapping the notification launches SRProxyActivity through a launcher MAIN intent; with
		// request code 0 and no flags, repeated calls match the same PendingIntent.
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setComponent( new ComponentName(activity.getApplicationContext(), SRProxyActivity.class) );
		PendingIntent content = PendingIntent.getActivity(activity.getApplicationContext(), 0, notificationIntent, 0);

		// Below API 11 the old Notification constructor is used with default sound, vibration and
		// lights; newer levels use Builder with the notification ringtone, a pattern of 1000 ms
		// wait, 300 ms buzz and 1000 ms wait, and a blue light 1000 ms on, 300 ms off.
		if( sdk < Build.VERSION_CODES.HONEYCOMB ) {
			noti = new Notification(resId, text, System.currentTimeMillis());
			noti.setLatestEventInfo(activity.getApplicationContext(), title, text, content);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.defaults |= Notification.DEFAULT_SOUND;
			noti.defaults |= Notification.DEFAULT_VIBRATE;
			noti.defaults |= Notification.DEFAULT_LIGHTS;
		}
		else {
		    Notification.Builder builder = new Notification.Builder(activity.getApplicationContext())
		        .setContentTitle(title)
		        .setContentText(text)
		        .setSmallIcon(resId)
		        .setContentIntent(content)
		        .setTicker(text)
		        .setAutoCancel(true)
		        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		        .setVibrate(new long[]{ 1000, 300, 1000 })
		        .setLights(Color.BLUE, 1000, 300 );
			noti = builder.build();
		}
		
		// Fixed id 1 means each new notification replaces the previous one instead of stacking.
		mNotificationManager.notify( 1, noti );
	}

	public static String getAppId() {
		Activity activity = UnityPlayer.currentActivity;
		Resources rs = activity.getResources();
		// getIdentifier returns 0 when no app_id string exists, and getString(0) then throws
		// Resources.NotFoundException.
		int id = rs.getIdentifier("app_id", "string", activity.getPackageName());
		return rs.getString(id);
	}

	public static void showToast(final String msg, final int duration) {
		Common.getHandler().post(new Runnable() {
			public void run() {
				Activity activity = UnityPlayer.currentActivity;
				// duration goes straight to Toast, so callers pass Toast.LENGTH_SHORT (0) or
				// Toast.LENGTH_LONG (1).
				Toast.makeText(activity.getApplicationContext(), msg, duration).show();		
			}
		});
	}

	public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
	}

	public static String getDeviceID() {
        // Raw ANDROID_ID; getUUID derives its hashed value from the same setting.
        return "" + Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getMaxTextureSize() {
		// Queries the EGL context current on the calling thread, so this only works when called on
		// a thread where a GL context is current.
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLContext ctx = egl.eglGetCurrentContext();
		GL10 gl = (GL10)ctx.getGL();
		IntBuffer val = IntBuffer.allocate(1);

		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, val);

		// glGetIntegerv writes the single value at position 0 without moving the buffer, so get()
		// reads it back.
		return val.get();
	}
}
