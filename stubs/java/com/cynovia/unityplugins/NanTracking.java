package com.cynovia.unityplugins;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK: it logs each event it tracks, and an event sent before
 * Initialize as dropped.
 */
public class NanTracking {
	private static final String TAG = "NanTracking";
	private static final NanTracking instance = new NanTracking();
	private Context context = null;

	public static NanTracking Instance() {
		return instance;
	}

	public void Initialize(Context context) {
		this.context = context.getApplicationContext();
	}

	public void trackNanigansEvent(String name, String id, String value) {
		if( context == null ) {
			Log.w(TAG, "dropped event " + name + " " + id + " " + value + ": not initialized");
		}
		else {
			Log.i(TAG, "tracked event " + name + " " + id + " " + value);
		}
	}
}
