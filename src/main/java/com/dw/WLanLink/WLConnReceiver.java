/*
 * Listens for Wi-Fi broadcasts and passes a short network status string to
 * WLanProxy.updateNetInfo. Wi-Fi enable-state changes are only logged. A network state change maps
 * to the current SSID from WLMgr when connected, "waiting" while connecting or disconnecting, and
 * "none" when disconnected, suspended or unknown. A network change without a network info extra is
 * ignored.
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class WLConnReceiver extends BroadcastReceiver {

	protected static final String TAG = "WLMgr";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Log.d(TAG, "WLConnReceiver.onReceive......" + intent.getAction()
				+ " ctx = " + ctx);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// Defaults to 0 when the extra is missing; every case only breaks, so the value ends
			// up only in the log.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			Log.i(TAG, "WLConnReceiver.onReceive......WIFI_STATE_CHANGED_ACTION " + wifiState);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				break;
			default:
				break;
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
				.getAction())) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;				
				NetworkInfo.State state = networkInfo.getState();
				Log.i(TAG, "WLConnReceiver.onReceive......NETWORK_STATE_CHANGED_ACTION " + state);
				String st = "";				
				switch (state) { 
				case CONNECTED:
					st = WLMgr.inst().getSSID();
					break;
				case DISCONNECTED:
					st = "none";
					break;
				case CONNECTING:
					st = "waiting";
					break;
				case DISCONNECTING:
					st = "waiting";
					break;
				case SUSPENDED:
					st = "none";
					break;
				case UNKNOWN:
					st = "none";
					break;
				default:
					st = "";
					break;
				}		
				// Sent for every network state change that carries a NetworkInfo, so the reported
				// status follows each transition.
				WLanProxy.updateNetInfo(st);
			}
		}
	}
}
