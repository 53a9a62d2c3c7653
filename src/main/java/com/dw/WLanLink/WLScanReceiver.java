/*
 * Receives Wi-Fi scan-results broadcasts and has WLMgr reprocess the results through
 * updateHotspotScan(), but only while WLMgr reports that scanning is not stopped.
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WLScanReceiver extends BroadcastReceiver {

	protected static final String TAG = "WLMgr";
	public WLScanReceiver() {
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Log.d(TAG, "WLScanReceiver.onReceive......" + intent + " ctx = " + ctx);
		if (!WLMgr.isScanStopped()) {
			// 接收到SCAN_RESULTS_AVAILABLE_ACTION，scanResults就已经有上次和本次的结果了
			WLMgr.inst().updateHotspotScan();
		}
	}
}
