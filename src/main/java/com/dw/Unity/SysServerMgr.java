/*
 * Static system hooks with no instance state: the push action string, a public flag that gates
 * network-state messages, an activity-result hook that only logs, and a MAC lookup through the
 * Wi-Fi service.
 */
package com.dw.Unity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * System services the game's scripts reach: the push broadcast action, the network state switch
 * and the device's Wi-Fi MAC.
 */
public class SysServerMgr {
	private static final String TAG = "SysServerMgr";

	/** The action PushNotificationReceiver is registered for in the manifest. */
	public static final String PushAction = "com.dw.fs.ly.PUSH_NOTIFY";

	/** While on, network state changes are sent to Unity as SetNetState. */
	public static boolean mNetStateSendEnable = true;

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// NetEventsTest matches this exact "requestCode:N resultCode:M" form in the log.
		Log.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
	}

	/** The Wi-Fi MAC in upper case without separators, as WLMgr.getMac gives it. */
	public static String getMac() {
		WifiManager wm = (WifiManager) UnityPlayer.currentActivity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		// For example "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; a null MAC gives "".
		return (mac == null) ? "" : mac.toUpperCase().replaceAll(":", "").replaceAll("\\.", "");
	}
}
