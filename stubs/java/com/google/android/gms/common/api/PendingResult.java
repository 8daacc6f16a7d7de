package com.google.android.gms.common.api;

/**
 * Stand-in for Google's API client: a result that is ready at once, handed to the callback as
 * soon as it is set.
 */
public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
