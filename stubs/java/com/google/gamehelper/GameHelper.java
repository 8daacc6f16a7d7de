/*
 * Imitates the sign-in helper with a fake sign-in screen whose result connects the client.
 */
package com.google.gamehelper;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Stand-in for Google's sign-in helper: opens a sign-in screen and connects the client with the
 * account name that screen returns.
 */
public class GameHelper {
	public static final int RC_SIGN_IN = 9001;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private Activity activity;
	private GameHelperListener listener;

	/**
	 * The clients flags are ignored, unlike the real helper, which adds only the requested APIs to
	 * its client.
	 */
	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setGamesApiOptions(Games.GamesOptions options) {
	}

	public void setPlusApiOptions(Plus.PlusOptions options) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/** Keeps the activity and, when signed out, begins sign-in, like the real helper on start. */
	public void onStart(Activity activity) {
		this.activity = activity;
		if (!isSignedIn()) {
			beginUserInitiatedSignIn();
		}
	}

	public void beginUserInitiatedSignIn() {
		activity.startActivityForResult(new Intent("com.google.gamehelper.SIGN_IN"), RC_SIGN_IN);
	}

	public void onActivityResult(int request, int response, Intent data) {
		if (request != RC_SIGN_IN) {
			return;
		}
		String account = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (response == Activity.RESULT_OK && account != null) {
			client.connect(account);
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public void signOut() {
		client.disconnect();
	}

	public void onConnectionSuspended(int cause) {
		client.disconnect();
		listener.onSignInFailed();
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}
}
