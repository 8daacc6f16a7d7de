/*
 * Every override calls the superclass first and Common second, so the Unity player has handled
 * each step before any plug-in class sees it.
 */
package com.kabam.creature.android;

import android.content.Intent;

import com.cynovia.common.Common;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. It hands its lifecycle and activity results to the plug-ins
 * through Common.
 */
public class SRProxyActivity extends UnityPlayerActivity {
	@Override
	protected void onStart() {
		super.onStart();
		Common.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Common.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Common.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Common.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Common.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every registered class gets every result, so a plug-in has to check requestCode to tell
		// its own result from another's.
		Common.onActivityResult(requestCode, resultCode, data);
	}
}
