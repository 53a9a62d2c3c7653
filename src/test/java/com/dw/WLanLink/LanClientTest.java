package com.dw.WLanLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dw.Unity.ZxingUnityActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import testing.Peer;
import testing.Unity;

/** A joining player's side of a network room; the host is a plain socket on 127.0.0.1:8001. */
@RunWith(RobolectricTestRunner.class)
public class LanClientTest {
	/**
	 * The launch MAC with its separators removed, which is the userid the client sends when it
	 * enters.
	 */
	private static final String ME = "020000000002";
	private static final String ROOM = "zy_zzHOSTPEER_t2_ip43_10";
	private Peer mHost;
	private InetSocketAddress mClient;

	@Before
	public void initLan() throws Exception {
		ZxingUnityActivity activity = Unity.launch("02:00:00:00:00:02");
		WLanProxy.initLan(activity);
		mHost = new Peer(8001);
	}

	@After
	public void leave() {
		WLanProxy.leaveRoom();
		Unity.await("BluetoothManager.leaveGroupDone");
		Unity.idle(500);
		mHost.close();
	}

	private static String room(String... users) {
		WLRoomInfo room = new WLRoomInfo();
		room.name = ROOM;
		room.ip = "127.0.0.1";
		room.max_num = 10;
		room.owner = "HOSTPEER";
		System.arraycopy(users, 0, room.users, 0, users.length);
		room.curr_num = users.length;
		return new Gson().toJson(room);
	}

	private static String user(String userid) {
		WLUserInfo user = new WLUserInfo();
		// Each user's mac is set equal to its userid.
		user.userid = user.mac = userid;
		user.ipAddr = "127.0.0.1";
		return new Gson().toJson(user);
	}

	/** Starts the scan and answers its probe with the host's room. */
	private void scan() throws Exception {
		WLanProxy.startScanRoom();
		mHost.receive(WLOp.OP_GET_RINFO, 5000);
		// The answer goes back to mHost.from, the address the probe came from.
		mHost.send(WLOp.OP_GET_RINFO, room("HOSTPEER"), mHost.from);
		Unity.idle(200);
	}

	/** Plays the host's part of a join: ack, room notice, then the players on request. */
	private void admit(String... others) throws Exception {
		// The enter request must carry this device's own userid.
		assertEquals(ME, new JSONObject(mHost.receive(WLOp.OP_ENTER_ROOM, 5000)).getString("userid"));
		// The client's address is remembered so later host messages can be sent to it.
		mClient = mHost.from;
		mHost.send(WLOp.OP_ENTER_ROOM_ACK, "", mClient);
		// The user list always starts with the host, then this client, then any others, e.g.
		// admit("THIRD") gives HOSTPEER, ME and THIRD.
		String[] ids = new String[others.length + 2];
		ids[0] = "HOSTPEER";
		ids[1] = ME;
		System.arraycopy(others, 0, ids, 2, others.length);
		mHost.send(WLOp.OP_NOTIFY_RINFO, room(ids), mClient);
		// The client asks for all user infos only after the room notice, and its join counts as
		// done only after that answer.
		mHost.receive(WLOp.OP_GET_ALL_UINFOS, 5000);
		StringBuilder all = new StringBuilder("[");
		for (String id : ids) {
			// A comma goes before every user but the first: the builder has length 1 while it
			// holds only "[".
			all.append(all.length() > 1 ? "," : "").append(user(id));
		}
		mHost.send(WLOp.OP_GET_ALL_UINFOS, all.append("]").toString(), mClient);
		assertEquals("BluetoothManager.joinGroupDone: 1", Unity.await("BluetoothManager.joinGroupDone"));
	}

	/**
	 * Takes the newest DmUserList line. At least one must already have been sent, or last stays
	 * null.
	 */
	private static JSONArray lastUsers() throws Exception {
		String last = null;
		for (String msg : Unity.messages()) {
			if (msg.startsWith("BluetoothManager.DmUserList: ")) {
				last = msg;
			}
		}
		return new JSONObject(last.substring(last.indexOf(": ") + 2)).getJSONArray("list");
	}

	@Test
	public void scannedRoomIsListedAndJoinedByIndex() throws Exception {
		scan();
		// With a single scanned room, its index is 0 and nPlayers is 1, from curr_num.
		assertEquals("BluetoothManager.UpdateHotspotList: name=" + ROOM + "/index=0/nMaxPlayers=10/nPlayers=1",
				Unity.await("BluetoothManager.UpdateHotspotList: name", 0, 8000));
		// The net info carries the platform's SSID for an unknown network.
		assertTrue(Unity.messages().contains("BluetoothManager.UpdateNetInfo: <unknown ssid>"));
		WLanProxy.stopScanRoom();
		WLanProxy.joinRoom(0);
		admit();
		JSONArray users = lastUsers();
		assertEquals(2, users.length());
		// In the list, the host is the OTHER entry first and this device is ME second.
		assertEquals("OTHER", users.getJSONObject(0).getString("role"));
		assertEquals("ME", users.getJSONObject(1).getString("role"));
		assertEquals("HOSTPEER", WLanProxy.getHostPlayerInfo().userid);
		assertEquals(2, WLanProxy.getAllClientPlayerInfo().length);
		// Two users in a room for ten is not full.
		assertFalse(WLanProxy.getRoomIsFull());
		assertFalse(WLanProxy.amServer());
	}

	@Test
	public void chatReachesTheClientAndGoesToTheHost() throws Exception {
		scan();
		WLanProxy.joinRoom(ROOM);
		admit();
		mHost.send(WLOp.OP_SEND_CHAT_MSG, "{\"say\":\"hi\"}", mClient);
		assertEquals("BluetoothManager.ReceiveGroupMessage: {\"say\":\"hi\"}", Unity.await("BluetoothManager.ReceiveGroupMessage"));
		assertEquals("{\"say\":\"hi\"}", mHost.receive(WLOp.OP_SEND_CHAT_MSG_ACK, 5000));
		WLanProxy.sendGroupMessage("{\"say\":\"back\"}");
		assertEquals("{\"say\":\"back\"}", mHost.receive(WLOp.OP_SEND_CHAT_MSG, 5000));

		// A frame of an opcode the client does not know is passed over whole, payload and all.
		byte[] unknown = Peer.frame(0x20, "{}");
		byte[] chat = Peer.frame(WLOp.OP_SEND_CHAT_MSG, "{\"say\":\"again\"}");
		mHost.sendRaw(ByteBuffer.allocate(unknown.length + chat.length).put(unknown).put(chat).array(), mClient);
		assertEquals("BluetoothManager.ReceiveGroupMessage: {\"say\":\"again\"}",
				Unity.await("BluetoothManager.ReceiveGroupMessage", 1, 5000));
	}

	@Test
	public void joiningEndsTheRoomScan() throws Exception {
		scan();
		WLanProxy.joinRoom(ROOM);
		admit();
		// The join stops the scan before its own 3 s end; its receiving thread ends all the same.
		long end = System.currentTimeMillis() + 5000;
		// Polls the log for the scan thread's end line for up to 5 s, letting the looper run
		// between checks.
		while (!scanEnded() && System.currentTimeMillis() < end) {
			Unity.idle(50);
		}
		assertTrue(scanEnded());
	}

	private static boolean scanEnded() {
		return ShadowLog.getLogsForTag("WLMgr").stream().anyMatch(l -> l.msg.equals("select fetch run end"));
	}

	@Test
	public void otherPlayerLeavingAndOwnLeaveAreReported() throws Exception {
		scan();
		WLanProxy.joinRoom(ROOM);
		admit("THIRD");
		assertEquals(3, lastUsers().length());
		// The host reports THIRD's departure, and the client must answer with an ack that carries
		// the same id.
		mHost.send(WLOp.OP_LEAVE_ROOM, "THIRD", mClient);
		assertEquals("THIRD", mHost.receive(WLOp.OP_LEAVE_ROOM_ACK, 5000));
		Unity.await("BluetoothManager.UserQuitHotspot");
		assertEquals(2, lastUsers().length());

		WLanProxy.leaveRoom();
		// The client's own leave is sent to the host with its own id before leaveGroupDone is
		// reported.
		assertEquals(ME, mHost.receive(WLOp.OP_LEAVE_ROOM, 5000));
		assertEquals("BluetoothManager.leaveGroupDone: 1", Unity.await("BluetoothManager.leaveGroupDone"));
	}

	@Test
	public void fullRoomIsReportedAsHotspotFull() throws Exception {
		scan();
		WLanProxy.joinRoom(ROOM);
		mHost.receive(WLOp.OP_ENTER_ROOM, 5000);
		// Answered without admit, so mHost.from is still the address of the enter request.
		mHost.send(WLOp.OP_NOTIFY_ROOM_FULL, "", mHost.from);
		assertEquals("BluetoothManager.joinGroupDone: 0", Unity.await("BluetoothManager.joinGroupDone"));
		Unity.await("BluetoothManager.HotspotFull");
	}

	@Test
	public void silentHostEndsTheJoinAfter30Seconds() throws Exception {
		scan();
		WLanProxy.joinRoom(ROOM);
		mHost.receive(WLOp.OP_ENTER_ROOM, 5000);
		// Neither an answer nor a heartbeat comes: message 8, posted when the client started, ends the join.
		shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
		assertEquals("BluetoothManager.joinGroupDone: 0", Unity.await("BluetoothManager.joinGroupDone"));
		assertEquals("BluetoothManager.leaveGroupDone: 1", Unity.await("BluetoothManager.leaveGroupDone"));
	}
}
