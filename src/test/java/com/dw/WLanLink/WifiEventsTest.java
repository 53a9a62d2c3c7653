/*
 * Robolectric tests that drive the Wi-Fi LAN layer with real intents and check the
 * UnitySendMessage lines it produces. Before every test, initLan launches the activity with
 * loopback Wi-Fi and then calls WLanProxy.initLan on it. The tests then feed in network-state
 * broadcasts, a faked scan result list and a hotspot room request. Results are read back from
 * Unity's captured messages and from WLDataHandler.
 */
package com.dw.WLanLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dw.Unity.ZxingUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import testing.Unity;

/** Wi-Fi broadcasts through the manifest's receivers, and the hotspot room's own path. */
@RunWith(RobolectricTestRunner.class)
public class WifiEventsTest {
	private ZxingUnityActivity mActivity;

	@Before
	public void initLan() throws Exception {
		// launch also starts capturing UnitySendMessage lines and clears any kept from an earlier
		// test, so each test's message list starts empty.
		mActivity = Unity.launch("02:00:00:00:00:04");
		WLanProxy.initLan(mActivity);
	}

	/**
	 * Builds a Wi-Fi NetworkInfo in the given state and broadcasts it. Idling the main looper
	 * afterwards delivers the broadcast before this method returns, so messages can be checked
	 * right away.
	 */
	private void networkState(NetworkInfo.State state) {
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
		mActivity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void networkStateBroadcastsSendNetInfo() {
		networkState(NetworkInfo.State.CONNECTED);
		networkState(NetworkInfo.State.CONNECTING);
		networkState(NetworkInfo.State.DISCONNECTED);
		// subList(1, 4) leaves the first captured message out, so the three states map in order
		// onto the second to fourth messages.
		assertEquals(Arrays.asList("BluetoothManager.UpdateNetInfo: <unknown ssid>", "BluetoothManager.UpdateNetInfo: waiting",
				"BluetoothManager.UpdateNetInfo: none"), Unity.messages().subList(1, 4));
	}

	@Test
	public void scannedHotspotRoomIsListed() {
		WifiManager wm = (WifiManager) WLMgr.inst().getContext().getSystemService(Context.WIFI_SERVICE);
		// One network has a room-style SSID and one a plain name; the assertions below expect only
		// the first to be listed.
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("zy_zzABC_t2_ip43_4", "02:00:00:00:00:0a", "", -50, 2412),
				ShadowScanResult.newInstance("OfficeWifi", "02:00:00:00:00:0b", "", -50, 2412)));
		WLanProxy.startScanRoom();
		// await then idles the looper until the first UpdateHotspotList message appears, giving up
		// after ten seconds.
		mActivity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		String list = Unity.await("BluetoothManager.UpdateHotspotList", 0, 10000);
		// Stopping here, ahead of the assertions, means a failing assertion cannot skip it.
		WLanProxy.stopScanRoom();
		assertTrue(list, list.contains("name=zy_zzABC_t2_ip43_4/index=0/nMaxPlayers=4/nPlayers=0"));
		assertTrue(list, !list.contains("OfficeWifi"));
		// The room's ip is looked up by SSID in WLDataHandler, where the scan handling put it.
		assertEquals("192.168.43.1", WLDataHandler.getRoomInfo("zy_zzABC_t2_ip43_4").ip);
	}

	@Test
	public void hotspotRoomWithoutHotspotSupportEndsInFailure() {
		WLanProxy.createRoom(true);
		// The looper clock is moved 16 seconds forward so that delayed steps of the room attempt
		// run; the test expects startGroupDone with 0.
		shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
		assertEquals("BluetoothManager.startGroupDone: 0", Unity.await("BluetoothManager.startGroupDone"));
		WLMgr.inst().setWifiEnabled(true);
	}
}
