/*
 * Wraps the NmssMid security singleton for Unity: create registers a detection callback,
 * initSecurity starts the checks once, and the other methods forward certificate lookups,
 * integrity checks and pause and resume events. Each detection is turned into JSON holding the
 * code and the extra info, then sent to Unity's OnDetectNotify.
 */
package com.cynovia.unityplugins;

import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

import nmss.app.NmssMid;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPluginZalvovanSecurity {
	
	/**
	 * Set after the first initSecurity, so later calls do nothing, even when their arguments
	 * differ.
	 */
	private static boolean init_ = false;
	
	static {
		Log.Print("Created netmarbles security plugin.");
		Common.addActivityHandler( UnityPluginZalvovanSecurity.class );
	}
		
	public static void create() {
		NmssMid nms = NmssMid.getInstObj();
		// Called through create, ahead of initSecurity; detections reach Unity through HackDetectCallback.
		nms.init(UnityPlayer.currentActivity, new HackDetectCallback());
	}
		
	public static void initSecurity(String strTarget, String strUrsv, String strUrsd) {
		if( !init_ ) {
			NmssMid nms = NmssMid.getInstObj();
			nms.setSu(strUrsv, strUrsd);
			nms.run(strTarget);

			init_ = true;
		}
	}
	
	public static String getCertValue(String strToken) {
		NmssMid nms = NmssMid.getInstObj();
		return nms.getCertValue(strToken);
	}
	
	public static void detectAppFalsification(boolean showNotification, boolean forceCheck) {
		NmssMid nms = NmssMid.getInstObj();
		nms.detectApkIntgError(showNotification, forceCheck);
	}

	public static void onPause() {
		NmssMid nms = NmssMid.getInstObj();
		nms.onPause();
	}
	
	public static void onResume() {
		NmssMid nms = NmssMid.getInstObj();
		nms.onResume();
	}
	
	/**
	 * Each detection becomes a {"code", "strExtraInfo"} JSON object; a JSON error is printed, and
	 * the partly filled object is still sent.
	 */
	private static class HackDetectCallback implements NmssMid.DetectCallBack {
		@Override
		public void onDetectNotify(int nDetectCode, String strExtraInfo) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("code", nDetectCode);
				jo.put("strExtraInfo", strExtraInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnDetectNotify", jo.toString());
		}
	}
}
