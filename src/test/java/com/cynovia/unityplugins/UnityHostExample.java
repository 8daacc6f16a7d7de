package com.cynovia.unityplugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

/**
 * The start: does Unity's part. It launches SRProxyActivity, then makes the calls of the file named
 * by -Dcalls= (a line each: plug-in class, method, arguments, separated by tabs; # lines skipped)
 * and prints each result.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(SRProxyActivity.class).setup();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t");
			String[] texts = Arrays.copyOfRange(parts, 2, parts.length);
			String call = parts[0] + "." + parts[1] + "(" + String.join(", ", texts) + ")";
			try {
				Method method = null;
				for (Method m : Class.forName("com.cynovia.unityplugins." + parts[0]).getMethods()) {
					if (m.getName().equals(parts[1]) && m.getParameterTypes().length == texts.length) {
						method = m;
					}
				}
				Object[] args = new Object[texts.length];
				for (int i = 0; i < texts.length; i++) {
					Class<?> type = method.getParameterTypes()[i];
					args[i] = type == int.class ? Integer.valueOf(texts[i]) : type == long.class ? Long.valueOf(texts[i])
							: type == boolean.class ? Boolean.valueOf(texts[i]) : texts[i];
				}
				Object result = method.invoke(null, args);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println(call + " => " + result);
			} catch (InvocationTargetException e) {
				System.out.println(call + " => " + e.getCause());
			} catch (Exception e) {
				System.out.println(call + " => " + e);
			}
		}
	}
}
