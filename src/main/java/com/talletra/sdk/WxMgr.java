/*
 * Creates the IWXAPI for the current activity and registers APP_ID with it; api stays null until
 * Register has run.
 */
package com.talletra.sdk;

import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

/**
 * Registers the game with WeChat's SDK.
 */
public class WxMgr {
	private static final String TAG = "JNI_WxMgr";
	public static final String APP_ID = "wx0000000000000000";
	public static IWXAPI api;

	public static void Register() {
		// The third argument asks the SDK to check the app's signature; the log line shows
		// registerApp's boolean result.
		api = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, APP_ID, true);
		Log.d(TAG, "Register " + api.registerApp(APP_ID));
	}
}
