package com.google.android.gms.common.api;

/**
 * Stand-in for Google's API client: receives the result of a service call.
 */
public interface ResultCallback<R> {
	void onResult(R result);
}
