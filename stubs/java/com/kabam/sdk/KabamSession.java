/*
 * Keeps one static session whose naid is the uid's hash read as unsigned. Payments are only
 * logged, and resume reports CLOSED to the saved callback when no session exists.
 */
package com.kabam.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for Kabam's sign-in and session SDK: one active session per process, with a naid taken
 * from the uid, and a log of the payments reported on it.
 */
public class KabamSession {
	private static final String TAG = "KabamSession";
	private static KabamSession activeSession = null;
	private static DefaultStatusCallback statusCallback = null;

	private final long naid;

	private KabamSession(long naid) {
		this.naid = naid;
	}

	public static void init(Context context, String uid, long uidCreationDate, DefaultStatusCallback callback) throws KabamException {
		if( TextUtils.isEmpty(uid) ) {
			throw new KabamException("uid is required");
		}
		statusCallback = callback;
		activeSession = new KabamSession(uid.hashCode() & 0xffffffffL);
		Log.i(TAG, "session opened for uid " + uid + " created " + uidCreationDate);
		callback.onNaidSet(activeSession.naid);
	}

	public static void logPayment(Context context, String data) throws KabamException {
		if( activeSession == null ) {
			throw new KabamException("no active session");
		}
		if( TextUtils.isEmpty(data) ) {
			throw new KabamException("payment data is required");
		}
		Log.i(TAG, "payment naid=" + activeSession.naid + ": " + data);
	}

	public static KabamSession getActiveSession() {
		return activeSession;
	}

	public static void resume() {
		if( activeSession != null ) {
			Log.i(TAG, "session resumed");
		}
		else if( statusCallback != null ) {
			statusCallback.onError(SessionState.CLOSED, new KabamException("no open session"));
		}
	}

	public void destroy(boolean clearCache) {
		if( activeSession == this ) {
			activeSession = null;
		}
		Log.i(TAG, "session destroyed, clearCache=" + clearCache);
	}
}
