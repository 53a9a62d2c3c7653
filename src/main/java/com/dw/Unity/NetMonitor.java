/*
 * Maps each connectivity broadcast to one NetState and hands it to every handle in the static
 * ehList, in list order.
 */
package com.dw.Unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity broadcasts and hands the new network state to every registered handle.
 */
public class NetMonitor extends BroadcastReceiver {
	private static final String TAG = "NetMonitor";

	/**
	 * Static, so every receiver instance calls the same handles; a handle that adds or removes
	 * handles from inside netState breaks the for-each loop with a
	 * ConcurrentModificationException.
	 */
	public static List<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

	/** Unity receives the ordinal, so the order of these states is part of the game's protocol. */
	public enum NetState {
		NET_NONE, NET_WIFI, NET_MOBILE
	}

	public interface NetEventHandle {
		void netState(NetState state);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		NetState state = NetState.NET_NONE;
		if (info != null && info.isConnected()) {
			// Any connected type other than Wi-Fi, such as mobile data or ethernet, is reported as
			// NET_MOBILE; no active network or an unconnected one stays NET_NONE.
			state = (info.getType() == ConnectivityManager.TYPE_WIFI) ? NetState.NET_WIFI : NetState.NET_MOBILE;
		}
		Log.d(TAG, "onReceive " + intent.getAction() + " state = " + state);
		for (NetEventHandle handle : ehList) {
			handle.netState(state);
		}
	}
}
