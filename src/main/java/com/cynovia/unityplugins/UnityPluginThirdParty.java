/*
 * Forwards Unity calls to the NanTracking singleton: create initializes it with Unity's current
 * activity, and trackNanigansEvent passes an event name, id and value through.
 */
package com.cynovia.unityplugins;

import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

public class UnityPluginThirdParty
{
	static
	{
		Log.Print("Created thirdparty plugin.");
	}
	
	public static void create()
	{
		NanTracking.Instance().Initialize(UnityPlayer.currentActivity);
	}
	
	public static void trackNanigansEvent(String name, String id, String value)
	{
		NanTracking.Instance().trackNanigansEvent(name, id, value);
	}
}
