package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view. It renders nothing; it takes the calls the host
 * activity makes, and UnitySendMessage prints one line a message instead of reaching a C# script.
 */
public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	private final Bundle mSettings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
	}

	public Bundle getSettings() {
		return mSettings;
	}

	/** The engine takes every event handed to it. */
	public boolean injectEvent(InputEvent event) {
		return true;
	}

	/**
	 * Empty here, whereas Unity's player pauses the engine.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration config) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}
}
