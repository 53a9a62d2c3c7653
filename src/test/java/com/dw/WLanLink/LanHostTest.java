/*
 * Robolectric tests of the hosting player. Each test creates a room on the device and a Peer on a
 * free loopback port plays a joining player, sending raw opcodes to Peer.HOST. The tests check the
 * room info and user lists the host sends, chat relay, re-sent notices, leaving, a full room and
 * removing the room.
 */
package com.dw.WLanLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dw.Unity.ZxingUnityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Peer;
import testing.Unity;

/** The host's side of a network room; the joining players are plain sockets on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LanHostTest {
	/**
	 * The joining player's user info as JSON; the host sends this same text back in its enter
	 * acknowledgement.
	 */
	private static final String PEER = "{\"userid\":\"PEER1\",\"mac\":\"PEER1\",\"ipAddr\":\"127.0.0.1\",\"stype\":\"CLIENT\"}";
	private Peer mPeer;

	@Before
	public void createRoom() throws Exception {
		ZxingUnityActivity activity = Unity.launch("02:00:00:00:00:01");
		WLanProxy.initLan(activity);
		// SetMac reports the launch MAC without its separators.
		assertEquals("BluetoothManager.SetMac: 020000000001", Unity.await("BluetoothManager.SetMac"));
		WLanProxy.createRoom(false);
		assertEquals("BluetoothManager.startGroupDone: 1", Unity.await("BluetoothManager.startGroupDone"));
		// Port 0 lets the system pick any free port for the player socket.
		mPeer = new Peer(0);
	}

	@After
	public void removeRoom() {
		mPeer.close();
		WLanProxy.removeRoom();
		Unity.await("BluetoothManager.stopGroupDone");
	}

	private static JSONArray users(String dmUserList) throws Exception {
		return new JSONObject(dmUserList.substring(dmUserList.indexOf(": ") + 2)).getJSONArray("list");
	}

	private void join() throws Exception {
		mPeer.send(WLOp.OP_ENTER_ROOM, PEER, Peer.HOST);
		// The enter acknowledgement echoes the player's user JSON.
		assertEquals(PEER, mPeer.receive(WLOp.OP_ENTER_ROOM_ACK, 5000));
	}

	@Test
	public void createdRoomHasTheHostAndAnswersScans() throws Exception {
		JSONArray users = users(Unity.await("BluetoothManager.DmUserList"));
		assertEquals(1, users.length());
		// The freshly created room holds only the host, marked as HOST and as ME.
		assertEquals("HOST", users.getJSONObject(0).getString("stype"));
		assertEquals("ME", users.getJSONObject(0).getString("role"));
		assertTrue(WLanProxy.amServer());
		assertEquals("127.0.0.1", WLanProxy.getMyIp());
		assertEquals(10, WLanProxy.getMaxPlayerNum());

		mPeer.send(WLOp.OP_GET_RINFO, "", Peer.HOST);
		JSONObject room = new JSONObject(mPeer.receive(WLOp.OP_GET_RINFO, 5000));
		assertEquals(WLanProxy.getLocalNickName(), room.getString("name"));
		assertEquals("127.0.0.1", room.getString("ip"));
		// The scan answer names the room after the local nickname and gives its address and
		// room_type.
		assertEquals(2, room.getInt("room_type"));
	}

	@Test
	public void joiningPlayerIsAddedAndToldOfTheRoom() throws Exception {
		join();
		// The argument 1 is used because the room's creation already sent the first DmUserList;
		// this waits for the second one, which has the new player.
		JSONArray users = users(Unity.await("BluetoothManager.DmUserList", 1, 5000));
		assertEquals(2, users.length());
		assertEquals("OTHER", users.getJSONObject(1).getString("role"));
		JSONObject room = new JSONObject(mPeer.receive(WLOp.OP_NOTIFY_RINFO, 5000));
		assertEquals("PEER1", room.getJSONArray("users").getString(1));
		// The empty OP_NOTIFY_RINFO answers the room notice; without it the host sends the notice
		// again, as unacknowledgedRoomNoticeIsSentAgain shows.
		mPeer.send(WLOp.OP_NOTIFY_RINFO, "", Peer.HOST);
		mPeer.send(WLOp.OP_GET_ALL_UINFOS, "", Peer.HOST);
		assertEquals(2, new JSONArray(mPeer.receive(WLOp.OP_GET_ALL_UINFOS, 5000)).length());
		assertEquals(2, WLanProxy.getAllClientPlayerInfo().length);
		assertFalse(WLanProxy.getRoomIsFull());
	}

	@Test
	public void chatReachesTheHostAndIsPassedOn() throws Exception {
		join();
		// A message split across two datagrams is put back together.
		byte[] chat = Peer.frame(WLOp.OP_SEND_CHAT_MSG, "{\"say\":\"hello host\"}");
		// The frame is cut after 10 bytes and sent as two datagrams.
		mPeer.sendRaw(java.util.Arrays.copyOfRange(chat, 0, 10), Peer.HOST);
		mPeer.sendRaw(java.util.Arrays.copyOfRange(chat, 10, chat.length), Peer.HOST);
		assertEquals("BluetoothManager.ReceiveGroupMessage: {\"say\":\"hello host\"}",
				Unity.await("BluetoothManager.ReceiveGroupMessage"));
		assertEquals("{\"say\":\"hello host\"}", mPeer.receive(WLOp.OP_SEND_CHAT_MSG_ACK, 5000));
		// After its ack, the host sends the same chat on to its players, and this player is one of
		// them.
		assertEquals("{\"say\":\"hello host\"}", mPeer.receive(WLOp.OP_SEND_CHAT_MSG, 5000));

		WLanProxy.sendGroupMessage("{\"say\":\"hello all\"}");
		assertEquals("{\"say\":\"hello all\"}", mPeer.receive(WLOp.OP_SEND_CHAT_MSG, 5000));
	}

	@Test
	public void unacknowledgedRoomNoticeIsSentAgain() throws Exception {
		join();
		mPeer.receive(WLOp.OP_NOTIFY_RINFO, 5000);
		// No acknowledgement: the next heartbeat, 3 s on, sends it again.
		assertTrue(mPeer.receive(WLOp.OP_NOTIFY_RINFO, 8000).contains("PEER1"));
	}

	@Test
	public void leavingPlayerIsReportedToTheHost() throws Exception {
		join();
		// Waiting for the second DmUserList makes sure the join was handled before the leave is
		// sent.
		Unity.await("BluetoothManager.DmUserList", 1, 5000);
		mPeer.send(WLOp.OP_LEAVE_ROOM, "PEER1", Peer.HOST);
		assertEquals("PEER1", mPeer.receive(WLOp.OP_LEAVE_ROOM_ACK, 5000));
		assertTrue(Unity.await("BluetoothManager.UserQuitHotspot").startsWith("BluetoothManager.UserQuitHotspot: UserQuitHotspot:"));
		// The third DmUserList comes after the leave and holds only the host.
		assertEquals(1, users(Unity.await("BluetoothManager.DmUserList", 2, 5000)).length());
	}

	@Test
	public void fullRoomTurnsThePlayerAway() throws Exception {
		// With max_num 1, the host alone fills the room, so the next player is turned away.
		WLDataHandler.getLocalRoomInfo().max_num = 1;
		mPeer.send(WLOp.OP_ENTER_ROOM, PEER, Peer.HOST);
		mPeer.receive(WLOp.OP_NOTIFY_ROOM_FULL, 5000);
		assertTrue(WLanProxy.getRoomIsFull());
		// Set back to 10, the value the other tests expect from getMaxPlayerNum.
		WLDataHandler.getLocalRoomInfo().max_num = 10;
	}

	@Test
	public void removedRoomTellsItsPlayers() throws Exception {
		join();
		WLanProxy.removeRoom();
		// Removing the room first tells each player with OP_SERVER_QUIT and then reports
		// stopGroupDone 1.
		mPeer.receive(WLOp.OP_SERVER_QUIT, 5000);
		assertEquals("BluetoothManager.stopGroupDone: 1", Unity.await("BluetoothManager.stopGroupDone"));
	}
}
