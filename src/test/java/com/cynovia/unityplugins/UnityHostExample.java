package com.cynovia.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.kabam.creature.android.SRProxyActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part. It launches SRProxyActivity, then makes the calls of the file named
 * by -Dcalls= (a line each: plug-in class, method, arguments, separated by tabs; # lines skipped)
 * and prints each result. A line "answer, result code[, extra name, extra value]" answers the activity
 * that the game last started for a result, as the other app would. The device has an ANDROID_ID,
 * and Android's log shows on standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"3f1c8a2b7d4e6091");
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(SRProxyActivity.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t");
			boolean answer = parts[0].equals("answer");
			String[] texts = Arrays.copyOfRange(parts, answer ? 1 : 2, parts.length);
			String call = (answer ? "answer" : parts[0] + "." + parts[1]) + "(" + String.join(", ", texts) + ")";
			try {
				Object result = answer ? answer(activity, texts) : call(parts[0], parts[1], texts);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println(call + " => " + result);
			} catch (InvocationTargetException e) {
				System.out.println(call + " => " + e.getCause());
			} catch (Exception e) {
				System.out.println(call + " => " + e);
			}
		}
	}

	/** Calls the plug-in's public static method, converting the arguments to its parameter types. */
	private static Object call(String plugin, String name, String[] texts) throws Exception {
		Method method = null;
		for (Method m : Class.forName("com.cynovia.unityplugins." + plugin).getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == texts.length) {
				method = m;
			}
		}
		Object[] args = new Object[texts.length];
		for (int i = 0; i < texts.length; i++) {
			Class<?> type = method.getParameterTypes()[i];
			args[i] = type == int.class ? Integer.valueOf(texts[i]) : type == long.class ? Long.valueOf(texts[i])
					: type == boolean.class ? Boolean.valueOf(texts[i]) : texts[i];
		}
		return method.invoke(null, args);
	}

	/** Answers the activity that the game last started for a result; returns its intent. */
	private static Intent answer(Activity activity, String[] texts) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started == null) {
			throw new IllegalStateException("no activity is waiting for a result");
		}
		Intent data = new Intent();
		if (texts.length > 2) {
			data.putExtra(texts[1], texts[2]);
		}
		shadowOf(activity).receiveResult(started.intent, Integer.parseInt(texts[0]), data);
		return started.intent;
	}
}
