/*
 * Runs the room-host side of the protocol, answering scanner and member requests and keeping the
 * local room's user slots and user map in step. onStarted() makes this device the host in slot 0
 * and registers the room. handleMessage() admits and removes players and answers OP_GET_RINFO with
 * the room JSON that WLFetcher collects, and onStopped() empties the room again. Joins and leaves
 * reach WLMgr's callback through onEnter() and onLeave().
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class WLServerDataHandler extends WLDataHandler {

	private static String TAG = "WLMgr";
	private BroadcastReceiver mConnApReceiver = null;
	public WLServerDataHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	public void onCreateRoom() {
		IntentFilter iF = new IntentFilter();
		iF.addAction(WLMgr.WIFI_AP_STA_STATUS_CHANGED_ACTION);
		// Registers a receiver for hotspot station join and leave broadcasts that only logs them;
		// onRemoveRoom() must be called to unregister it.
		mConnApReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// android.net.wifi.WIFI_AP_STA_STATUS_CHANGED
				int num = intent.getIntExtra("NUM", 0);
				final String event = intent.getStringExtra("EVENT");
				final String mac = intent.getStringExtra("MAC");
				Log.d(TAG, "WLServerDataHandler.onReceive......" + intent + " num = " + num + " evn = " + event + " mac = " + mac);
				if (WLMgr.WIFI_AP_STA_EVENT_JOIN.equals(event)) {
				} else if (WLMgr.WIFI_AP_STA_EVENT_LEAVE.equals(event)) {
				} 
			}
		};

		mContext.registerReceiver(mConnApReceiver, iF);
	}

	public void onRemoveRoom() {
		// The null check makes a second call, or a call without onCreateRoom(), do nothing.
		if (mConnApReceiver != null) {
			mContext.unregisterReceiver(mConnApReceiver);
			mConnApReceiver = null;
		}
	}

	@Override
	public boolean handleMessage(WLMessage msg) {
		boolean ret = false;
		switch (msg.opcode) {
		case WLOp.OP_ENTER_ROOM: {
			// The payload is WLUserInfo JSON. A full room sends OP_NOTIFY_ROOM_FULL back to the
			// sender only, while an accepted player is stored and the new room info is sent with
			// no address.
			WLUserInfo info = fromJson(WLUtils.decode(msg.data), WLUserInfo.class);
			// A resent enter of a player already in the room changes nothing.
			if (sLocalRoomInfo.contains(info.userid)) {
				break;
			}
			if (isLocalRoomFull()) {
				sendMessage(WLOp.OP_NOTIFY_ROOM_FULL, "", msg.addr);
				break;
			}
			sLocalRoomInfo.addUser(info.userid);
			mAllUserInfos.put(info.userid, info);
			onEnter(info);
			sendMessage(WLOp.OP_NOTIFY_RINFO, toJson(sLocalRoomInfo), null);
			break;
		}
		case WLOp.OP_LEAVE_ROOM: {
			// The payload is the bare userid; removing it from mAllUserInfos first means a
			// repeated leave finds nothing and changes nothing. The leave and the updated room
			// info are then both sent with no address.
			String userid = WLUtils.decode(msg.data);
			WLUserInfo info = mAllUserInfos.remove(userid);
			if (info == null) {
				break;
			}
			sLocalRoomInfo.rmvUser(userid);
			onLeave(info);
			sendMessage(WLOp.OP_LEAVE_ROOM, userid, null);
			sendMessage(WLOp.OP_NOTIFY_RINFO, toJson(sLocalRoomInfo), null);
			break;
		}
		case WLOp.OP_UPDATE_UINFO:
			Log.d(TAG, "WLServerDataHandler.handleMessage() 1" + WLUtils.decode(msg.data));
			break;
		case WLOp.OP_SERVER_QUIT:
			// Only cancels pending messages with code 11 on the shared WLUtils handler.
			WLUtils.getHandler().removeMessages(11);
			break;
		case WLOp.OP_GET_RINFO:
			// Replies to the requester with the room JSON; this answers the OP_GET_RINFO probes
			// that WLFetcher sends to the server port.
			sendMessage(WLOp.OP_GET_RINFO, toJson(sLocalRoomInfo), msg.addr);
			break;
		case WLOp.OP_GET_ALL_UINFOS:
			sendMessage(WLOp.OP_GET_ALL_UINFOS, toJson(getAllUserInfos()), msg.addr);
			break;
		default:
			Log.i(TAG, "WLServerDataHandler.handleMessage ignore " + WLOp.name[msg.opcode]);
			break;
				
		}
		return ret;
	}
	
	@Override
	public boolean handleSend(WLMessage msg) throws Exception {
		// Sends are never intercepted here: every opcode is logged and false returned.
		boolean ret = false;
		Log.i(TAG, "WLServerDataHandler.handleSend ignore " + WLOp.name[msg.opcode]);
		return ret;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int onRecvMsg(String rmsg, int type) {
		
		Log.d(TAG, "WLServerDataHandler.onReceive() " + rmsg);
		WLMgr.inst().getCallback().ReceiveGroupMessage(rmsg);

		return 0;
	}

	@Override
	public void onEnter(WLUserInfo uInfo) {
		if (uInfo == null) {
			Log.d(TAG, "WLServerDataHandler.onEnter() error info is null ");
		} else {
			Log.d(TAG, "WLServerDataHandler.onEnter() " + uInfo.userid);
			WLMgr.inst().getCallback().userUpdate(uInfo, WLUserInfo.USER_OP_ADD);
		}
	}
	
	@Override
	public void onLeave(WLUserInfo uInfo) {
		if (uInfo == null) {
			Log.d(TAG, "WLServerDataHandler.onLeave() error userid is null ");
		} else {
			if (!sLocalUserInfo.userid.equals(uInfo.userid)) {
			}
			Log.d(TAG, "WLServerDataHandler.onLeave() " + uInfo);
			WLMgr.inst().getCallback().userUpdate(uInfo, WLUserInfo.USER_OP_RMV);
		}
		
	}

	@Override
	public void onStarted() {

		// The host's userid is its MAC address. startGroupDone() is reported before the room IP,
		// slot 0 and owner are filled in below.
		sLocalUserInfo.imei = WLUtils.getImei();
		sLocalRoomInfo.port = WLMgr.WLan_SERVER_PORT;
		sLocalUserInfo.ipPort = WLMgr.WLan_CLIENT_PORT;
		sLocalUserInfo.mac = WLMgr.inst().getMac();
		sLocalUserInfo.userid = sLocalUserInfo.mac;
		sLocalUserInfo.playerAvatarPath = "";
		sLocalUserInfo.stype = WLUserInfo.TYPE_HOST;
		WLMgr.inst().getCallback().startGroupDone(1, 0);      //start server success;
		sLocalUserInfo.room_id = sLocalRoomInfo.name;
		sLocalUserInfo.index = 0;
		// With the hotspot on, the room and host use the AP server IP; otherwise they use the
		// Wi-Fi connection's IP.
		if (WLMgr.inst().isHotSpotOpen()) {
			sLocalRoomInfo.ip = sLocalUserInfo.ipAddr = WLUtils.getApServerIp();
		} else {
			WLMgr.inst().getWifiConnInfo();
			sLocalRoomInfo.ip = sLocalUserInfo.ipAddr = WLMgr.inst().getStrIp();
		}
			
		sLocalRoomInfo.curr_num = 1;
		sLocalRoomInfo.users[0] = sLocalUserInfo.userid;
		sLocalRoomInfo.owner = sLocalUserInfo.userid;
		sAllRoomInfos.put(sLocalRoomInfo.name, sLocalRoomInfo);
		
		// The user map is reset to hold only the host before onEnter() reports the host.
		mAllUserInfos.clear();
		mAllUserInfos.put(sLocalUserInfo.userid, sLocalUserInfo);
		onEnter(WLDataHandler.getLocalUserInfo());
		WLUtils.getHandler().removeMessages(11);
		WLUtils.popupMsg("lan server started!!");
		
	}

	@Override
	public void onStopped() {

		sLocalUserInfo.stype = WLUserInfo.TYPE_NONE;
		WLMgr.inst().getCallback().stopGroupDone(1, 0);
		sLocalUserInfo.room_id = "";
		sLocalRoomInfo.ip = "";
		sLocalRoomInfo.curr_num = 0;
		// Clears every slot of users, not just the first max_num, so no stale member survives into
		// a restarted room.
		for (int i = 0; i < sLocalRoomInfo.users.length; i++) {
			sLocalRoomInfo.users[i] = "";
		}
		mAllUserInfos.clear();

		WLUtils.popupMsg("lan server stopped!!");
	}

}
