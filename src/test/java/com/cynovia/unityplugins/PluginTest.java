/*
 * Before each test, System.out is swapped for a buffer and SRProxyActivity is built and brought
 * through setup; after the test, the original stream is put back. output() runs pending
 * main-looper work before reading the buffer, and message() scans that output for Unity messages.
 */
package com.cynovia.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kabam.creature.android.SRProxyActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launches SRProxyActivity as Android does and captures what reaches standard output. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	protected ActivityController<SRProxyActivity> controller;
	protected SRProxyActivity activity;

	@Before
	public void launch() {
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
		controller = Robolectric.buildActivity(SRProxyActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String output() {
		// Idles first, so messages posted to the main thread have been printed.
		idle();
		return out.toString();
	}

	/** The last message Unity got for that method, or null. */
	protected String message(String method) {
		// Only the last matching line counts: two messages for one method give the second one's
		// text, and none gives null.
		String prefix = "UnitySendMessage(Plugin Callback Object, " + method + "): ", found = null;
		for (String line : output().split("\n")) {
			if (line.startsWith(prefix)) {
				found = line.substring(prefix.length());
			}
		}
		return found;
	}
}
