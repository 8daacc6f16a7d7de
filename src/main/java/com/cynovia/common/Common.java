/*
 * SRProxyActivity calls the static on* methods. Each one passes its callback name, its exact
 * parameter types and its arguments to dispatch. dispatch then calls the matching method on every
 * registered class, in the order the classes registered. The handler list is the shared state,
 * guarded by the class lock.
 */
package com.cynovia.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the plug-ins, and the hand-off of the activity's lifecycle: each class that
 * registered with addActivityHandler gets the public static method of the callback's name and
 * parameters, where it has one.
 */
public class Common {
	/**
	 * addActivityHandler's contains check keeps each class in the list once, and registration
	 * order is dispatch order.
	 */
	private static final List<Class<?>> handlers = new ArrayList<Class<?>>();
	/**
	 * Bound to the main looper, so work posted to it runs on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized void addActivityHandler(Class<?> cls) {
		if( !handlers.contains(cls) ) {
			handlers.add(cls);
		}
	}

	public static Handler getHandler() {
		return handler;
	}

	public static String getBundleVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, when the package is not found.
			return "";
		}
	}

	public static int getResId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static void onStart() { dispatch("onStart", new Class<?>[0]); }

	public static void onResume() { dispatch("onResume", new Class<?>[0]); }

	public static void onPause() { dispatch("onPause", new Class<?>[0]); }

	public static void onStop() { dispatch("onStop", new Class<?>[0]); }

	public static void onDestroy() { dispatch("onDestroy", new Class<?>[0]); }

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		dispatch("onActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data);
	}

	private static void dispatch(String name, Class<?>[] types, Object... args) {
		List<Class<?>> targets;
		synchronized (Common.class) {
			// Copied under the lock, so a class registered during a dispatch does not change the
			// list being walked.
			targets = new ArrayList<Class<?>>(handlers);
		}
		for( Class<?> cls : targets ) {
			try {
				// Matches only a public method with exactly these parameter types, e.g.
				// onActivityResult(int, int, Intent); invoke with a null receiver calls it as a
				// static.
				cls.getMethod(name, types).invoke(null, args);
			} catch (NoSuchMethodException e) {
				// This plug-in does not handle the callback.
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				// The handler's own exception is rethrown, and the classes after it do not get
				// this callback.
				throw new RuntimeException(e.getCause());
			}
		}
	}
}
