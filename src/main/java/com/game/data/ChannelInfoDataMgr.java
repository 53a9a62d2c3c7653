/*
 * Looks up application meta-data of the current activity's package by key and returns each value
 * as a string; both public getters go through the one private lookup.
 */
package com.game.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Reads the channel settings that the manifest carries as application meta-data.
 */
public class ChannelInfoDataMgr {

	public static String getChannelId() {
		return getSetting("channel_id");
	}

	public static String getPushAppKey() {
		return getSetting("push_app_key");
	}

	private static String getSetting(String name) {
		try {
			ApplicationInfo info = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(
					UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			// String.valueOf turns integer meta-data into its digits and a missing key into the
			// text "null". A missing package is rethrown unchecked.
			return String.valueOf(data.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
