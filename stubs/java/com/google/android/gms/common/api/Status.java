package com.google.android.gms.common.api;

/**
 * Stand-in for Google's API client: the status of a service call; code 0 is success.
 */
public class Status {
	public static final Status SUCCESS = new Status(0);
	public static final Status FAILURE = new Status(1);

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return code == 0;
	}
}
