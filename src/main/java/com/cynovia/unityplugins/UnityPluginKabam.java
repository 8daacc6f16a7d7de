/*
 * Connects Unity to the Kabam SDK session and relays its callbacks as UnitySendMessage calls to
 * Plugin Callback Object. init() reads the device ANDROID_ID and the current time in epoch seconds
 * on the caller's thread. It then posts KabamSession.init through Common's handler with a Callback
 * that reports the assigned naid or session errors. Lifecycle methods resume or destroy the active
 * session, and payment logging forwards purchase data.
 */
package com.cynovia.unityplugins;

import android.app.Activity;
import android.provider.Settings;

import com.kabam.sdk.DefaultStatusCallback;
import com.kabam.sdk.KabamException;
import com.kabam.sdk.KabamSession;
import com.kabam.sdk.SessionState;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPluginKabam {
	static {
		Log.Print("Created kabam plugin.");
		Common.addActivityHandler(UnityPluginKabam.class);
	}

	//------------------------------------------------------------------------------------
	// Delegate Callback
	public static void create() {
		
	}

	//------------------------------------------------------------------------------------
	// Interface
	public static void init() {
		final Activity activity = UnityPlayer.currentActivity;
    	final String uid = Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    	// Seconds since the epoch, taken fresh at each init call.
    	final long uidCreationDate = System.currentTimeMillis() / 1000L;
    	
		Common.getHandler().post(new Runnable() {
			public void run() {
		    	try {
					KabamSession.init(activity, uid, uidCreationDate, new Callback());
				} catch (KabamException e) {
					e.printStackTrace();
					// Init failure reaches Unity as OnErrorKabamInit with an empty argument.
					UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnErrorKabamInit", "");
				}    
			}
		});    
	}

	public static void logPayment(String inAppPurchaseData) {
		Activity activity = UnityPlayer.currentActivity;

		try {
			KabamSession.logPayment(activity.getApplicationContext(), inAppPurchaseData);
		} catch (KabamException e) {
			// Failures are only printed; Unity gets no callback for payment logging.
			e.printStackTrace();
		}
	}

	public static boolean isSandbox() {
		Activity activity = UnityPlayer.currentActivity;
		// Only whether a kbm_env string resource exists matters; its value is never read.
		int id = activity.getResources().getIdentifier("kbm_env", "string", activity.getPackageName());
		
		return id != 0;
	}

	public static void onDestroy() {
		KabamSession ks = KabamSession.getActiveSession();			
		// Does nothing when no session is active.
		if( ks != null ) {
 			ks.destroy(true);
		}
	}

	public static void onResume() {
		KabamSession.resume();
	}

	//------------------------------------------------------------------------------------
	// Callback Delegate
	private static class Callback extends DefaultStatusCallback {
		@Override
		public void onNaidSet(Long naid) {
	    	String uid = Settings.Secure.getString( UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Unity receives a JSON object with keys naid and uid; a JSONException leaves only
			// what was put before it.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("naid", naid);
				jsonObject.put("uid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnChangedKabamSession", jsonObject.toString());
		}
		
		@Override
        public void onError(SessionState state, Exception exception) {
			exception.printStackTrace();
			// Unity receives the session state's enum name.
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnErrorKabamSession", state.name());
        }
	}
}
