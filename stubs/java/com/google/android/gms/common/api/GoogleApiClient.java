package com.google.android.gms.common.api;

/**
 * Stand-in for Google's API client: holds the signed-in account name, null while signed out.
 */
public class GoogleApiClient {
	private String accountName;

	public boolean isConnected() {
		return accountName != null;
	}

	public String getAccountName() {
		return accountName;
	}

	public void connect(String accountName) {
		this.accountName = accountName;
	}

	public void disconnect() {
		accountName = null;
	}

	/** Called first by every service call, which fails while signed out, like the real service. */
	public void check() {
		if (accountName == null) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
