package com.cynovia.common;

/**
 * The plug-ins' log line: every message goes to android.util.Log under one tag.
 */
public class Log {
	public static final String TAG = "UnityPlugin";

	public static void Print(Object message) {
		android.util.Log.d(TAG, String.valueOf(message));
	}
}
