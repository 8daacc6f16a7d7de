package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer: the current activity, and UnitySendMessage, which
 * prints one line per message on standard output instead of reaching the game's C# objects.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + "): " + message);
	}
}
