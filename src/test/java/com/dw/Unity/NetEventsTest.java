/*
 * Robolectric tests of two activity hooks. One sends connectivity broadcasts under shadowed
 * network states and checks the SetNetState messages Unity gets while mNetStateSendEnable is on
 * and off. The other checks that an activity result is forwarded to SysServerMgr.onActivityResult.
 */
package com.dw.Unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import testing.Unity;

@RunWith(RobolectricTestRunner.class)
public class NetEventsTest {

	@Test
	public void networkChangeReachesUnityWhileSendingIsOn() {
		ZxingUnityActivity activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
		Unity.listen();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast, so the receiver has run before the
		// message is awaited.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("BluetoothManager.SetNetState: " + NetMonitor.NetState.NET_WIFI.ordinal(),
				Unity.await("BluetoothManager.SetNetState"));

		// The message count before the second broadcast lets the test prove that no further
		// message was sent.
		int sent = Unity.messages().size();
		SysServerMgr.mNetStateSendEnable = false;
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The flag is set back before the assertion, so a failure does not leave it off for other
		// tests.
		SysServerMgr.mNetStateSendEnable = true;
		assertEquals(sent, Unity.messages().size());
	}

	@Test
	public void activityResultsReachSysServerMgr() {
		ZxingUnityActivity activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
		Intent request = new Intent("com.example.PICK");
		activity.startActivityForResult(request, 7);
		// RESULT_OK is -1, which is why the log line must show "resultCode:-1".
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertTrue(ShadowLog.getLogsForTag("SysServerMgr").stream()
				.anyMatch(l -> l.msg.startsWith("onActivityResult requestCode:7 resultCode:-1")));
	}
}
