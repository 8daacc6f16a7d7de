package com.kabam.sdk;

/**
 * Stand-in for Kabam's session status callback; subclasses override what they handle.
 */
public class DefaultStatusCallback {
	public void onNaidSet(Long naid) {
	}

	public void onError(SessionState state, Exception exception) {
	}
}
