package com.ixintui.pushsdk;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the push service's client API. It keeps the registration, tags, suspended and stat
 * state in this process and logs each result under the tag "PushSdkApi", as the service would
 * report it; no push is ever delivered.
 */
public class PushSdkApi {
	private static final String TAG = "PushSdkApi";
	private static String sRegistration = null;
	private static final Set<Short> sTags = new LinkedHashSet<Short>();
	private static boolean sSuspended = false;
	private static boolean sStatEnabled = true;

	public static void register(Context context, int appKey, String channel, String version) {
		sRegistration = "appKey=" + appKey + " channel=" + channel + " version=" + version;
		Log.d(TAG, "register " + sRegistration);
	}

	public static void addTags(Context context, List<Short> tags) {
		sTags.addAll(tags);
		Log.d(TAG, "tags " + sTags);
	}

	public static void deleteTags(Context context, List<Short> tags) {
		sTags.removeAll(tags);
		Log.d(TAG, "tags " + sTags);
	}

	public static void listTags(Context context) {
		Log.d(TAG, "tags " + sTags);
	}

	public static void suspendPush(Context context) {
		sSuspended = true;
		Log.d(TAG, "suspended " + sSuspended);
	}

	public static void resumePush(Context context) {
		sSuspended = false;
		Log.d(TAG, "suspended " + sSuspended);
	}

	public static void isSuspended(Context context) {
		Log.d(TAG, "suspended " + sSuspended);
	}

	public static void enableStat(Context context, boolean enable) {
		sStatEnabled = enable;
		Log.d(TAG, "stat " + sStatEnabled);
	}
}
