/*
 * Runs one player's whole session under Robolectric: launch the activity with a fixed MAC, log in
 * through a local login server, then either host a LAN room for a set time or scan, join the
 * listed room, chat once and leave. Each step waits for the UnitySendMessage that reports its
 * result before the next call, so the calls run strictly in order.
 */
import com.dw.Unity.ZxingUnityActivity;
import com.dw.WLanLink.WLanProxy;
import com.talletra.sdk.ThirdPtf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loginserver.LoginServer;
import testing.Unity;

/**
 * Does Unity's part for one player: launches the game's activity and makes the calls the game's
 * scripts make, the platform SDK's init and login, then a LAN room. Start it with -Drole=host in
 * one terminal and -Drole=client in another; every UnitySendMessage shows on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScripts {

	@Test
	public void play() throws Exception {
		// Any role other than "client", including no role at all, makes this run the host.
		boolean host = !"client".equals(System.getProperty("role"));
		ZxingUnityActivity activity = Unity.launch(host ? "02:00:00:00:00:01" : "02:00:00:00:00:02");

		LoginServer login = new LoginServer("127.0.0.1", "9100");
		ThirdPtf.SDKInit();
		ThirdPtf.SetPhpIpPort(login.getAddress(), "");
		ThirdPtf.ShowloginView();
		Unity.await("ThirdPtfMgr.LoginResult");
		// The login server is only needed until the login result has arrived.
		login.stop();

		WLanProxy.initLan(activity);
		if (host) {
			WLanProxy.createRoom(false);
			Unity.await("BluetoothManager.startGroupDone");
			// The room stays up for -Dseconds seconds, 120 by default: 120 * 1000 gives an end
			// 120000 ms from now.
			long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 120);
			while (System.currentTimeMillis() < end) {
				Unity.idle(100);
			}
			WLanProxy.removeRoom();
			Unity.await("BluetoothManager.stopGroupDone");
		} else {
			WLanProxy.startScanRoom();
			String list = Unity.await("BluetoothManager.UpdateHotspotList: name=", 0, 60000);
			WLanProxy.stopScanRoom();
			// The regex keeps only the index digits, so
			// "...name=zy_a/index=3/nMaxPlayers=10/nPlayers=1" becomes 3, the room joined.
			WLanProxy.joinRoom(Integer.parseInt(list.replaceAll(".*?/index=(\\d+)/.*", "$1")));
			Unity.await("BluetoothManager.joinGroupDone: 1", 0, 30000);
			WLanProxy.sendGroupMessage("{\"say\":\"hello from the client\"}");
			Unity.idle(2000);
			WLanProxy.leaveRoom();
			Unity.await("BluetoothManager.leaveGroupDone", 0, 10000);
		}
	}
}
