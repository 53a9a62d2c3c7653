/*
 * Writes the channel type, SDK user id, character name and MAC of the logged-in character to the
 * private "channel_log" preferences, replacing the previous record key by key.
 */
package com.dw.Unity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Keeps the channel record of the logged-in character in the "channel_log" preferences.
 */
public class ChannelLog {
	private static final String TAG = "ChannelLog";

	public static void saveChannelInfo(String channelType, String sdkUserId, String charName, String mac) {
		Log.d(TAG, "saveChannelInfo " + channelType + " " + sdkUserId + " " + charName + " " + mac);
		// Needs UnityPlayer.currentActivity to be set; apply changes the preferences in memory at
		// once and writes them to disk in the background.
		SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("channel_log", Context.MODE_PRIVATE);
		prefs.edit().putString("channel_type", channelType).putString("sdk_user_id", sdkUserId)
				.putString("char_name", charName).putString("mac", mac).apply();
	}
}
