/*
 * Static bridge between a Unity game and the WLAN link layer. Commands such as creating, joining,
 * leaving or scanning rooms are posted onto the Activity's UI thread. They are routed to WLConnMgr
 * for normal rooms, or otherwise to WLMgr's WiFi and access-point calls. Results come back through
 * mCallback, which WLMgr receives at initialization, and sendRoomMessage turns them into Unity
 * messages. initLan or globalInit must run first, because they store the Activity in mCtx, which
 * most commands dereference.
 */
package com.dw.WLanLink;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLanProxy {
	private static final String TAG = "WLMgr";
	static Activity mCtx = null;
	private static boolean mIsGlobalInited = false;

	/**
	 * Callback handed to WLMgr.init; most events become Unity messages named after the event,
	 * while the login, invite, file-push and direct-message callbacks only log or do nothing.
	 */
	static WLCallback mCallback = new WLCallback() {
		@Override
		public void startGroupDone(int isSuccess, int extra) {
			_Notify("startGroupDone", isSuccess, extra);
			Log.d(TAG, "startGroupDone: getIpAddr = " + WLMgr.inst().getStrIp()
					+ "succ" + isSuccess);
		}

		@Override
		public void stopGroupDone(int isSuccess, int extra) {
			// 停止组
			_Notify("stopGroupDone", isSuccess, extra);
		}

		@Override
		public void joinGroupDone(int isSuccess, int extra) {
			Log.d(TAG, "joinGroupDone: succ" + isSuccess);
			_Notify("joinGroupDone", isSuccess, extra);
			// After the result, the full user list is pushed to Unity as DmUserList.
			List<WLUserInfo> infos = WLConnMgr.inst().getDataHandler()
					.getAllUserInfos();
			updateAllWLUserInfoCallback(infos);
		}

		@Override
		public void leaveGroupDone(int isSuccess, int extra) {
			_Notify("leaveGroupDone", isSuccess, extra);
			// A room-full reason also sends HotspotFull, here with an empty value, unlike
			// hotspotFullCallback.
			if (WLMgr.FLAG_ROOM_FULL == extra) {
				sendRoomMessage("HotspotFull", "");
			}

		}

		@Override
		public void userUpdate(WLUserInfo user, int operationType) {
			Log.d(TAG, "userUpdate: user = " + user + ";operationType = "
					+ operationType);
			// A removal first sends UserQuitHotspot with the JSON user list; both operation types
			// then send DmUserList.
			if (operationType == WLUserInfo.USER_OP_ADD) {

			} else if (operationType == WLUserInfo.USER_OP_RMV) {

				mCallback.userQuitHotspot();
			}
			List<WLUserInfo> infos = WLConnMgr.inst().getDataHandler()
					.getAllUserInfos();
			updateAllWLUserInfoCallback(infos);

		}

		@Override
		public List<WLUserInfo> getAllUsers() {
			return WLConnMgr.inst().getDataHandler().getAllUserInfos();
		}

		@Override
		public void onInvite(WLUserInfo wlanUser, String param) {
            
		}

		@Override
		public void onInviteResponse(int isGranted, int reason,
				WLUserInfo wlanUser) {
			Log.d(TAG, "onInviteResponse: wlanUser = " + wlanUser
					+ ";isGranted = " + isGranted + ";reason = " + reason);
		}

		@Override
		public void onFspFilePushed(String content) {
           
		}

		@Override
		public void onFspMessaged(String message) {
			Log.d(TAG, "onFspMessaged: message = " + message);
		}

		@Override
		public void onUserLoginRequest(WLUserInfo user, boolean isExceed,
				boolean autoAcceptedByService) {
			
		}

		@Override
		public void onLoginResponse(boolean isGranted, int reason) {
			Log.d(TAG, "onLoginResponse: isGranted = " + isGranted
					+ ";reason = " + reason);
		}

		@Override
		public void onLoginDone(boolean isSuccess, int reason) {
			Log.d(TAG, "onLoginDone: isSuccess = " + isSuccess + ";reason = "
					+ reason);
		}

		@Override
		public void onLogout(WLUserInfo user) {
			sendRoomMessage("UserQuitHotspot", WLUtils.getImei());
		}

		@Override
		public void updateNetworkInfo(List<WLRoomInfo> networks) {
			Log.d(TAG, "updateNetworkInfo: networks = " + networks);
			// Posts to the UI thread, so mCtx must already be set.
			mCtx.runOnUiThread(new UpdateNetworkInfoRunnable(this, networks));
		}

		@Override
		public void receiveGroupNotification(String msg) {
			// Only text starting with "{" is forwarded to Unity as ReceiveGroupMessage; anything
			// else is just logged.
			Log.d(TAG, "receiveGroupNotification:" + msg);
			// 判断消息是data还是 msg
			if (msg.startsWith("{")) {
				sendRoomMessage("ReceiveGroupMessage", msg);
			}
		}

		@Override
		public void receiveUserNotification(String msg) {
			Log.d(TAG, "receiveUserNotification:" + msg);
		}

		@Override
		public void onDmMessageReceived(String msg, String sourceAddress) {
			Log.d(TAG, "onDmMessageReceived:" + msg + ":sourceAddress="
					+ sourceAddress);
		}

		@Override
		public void userQuitHotspot() {
			List<WLUserInfo> infos = WLConnMgr.inst().getDataHandler()
					.getAllUserInfos();
			sendRoomMessage("UserQuitHotspot", "UserQuitHotspot:"
					+ WLDataHandler.toJson(infos));
		}

		@Override
		public void JoinDoneCallback() {
			sendRoomMessage("JoinDone", "JoinDone");
		}

		@Override
		public void JoinErrorCallback() {
			sendRoomMessage("JoinFailed", "JoinFailed");
		}

		@Override
		public void hotspotFullCallback() {
			sendRoomMessage("HotspotFull", "HotspotFull");
		}

		@Override
		public void userQuitHotspotCallback() {
			sendRoomMessage("UserQuitHotspot", "UserQuitHotspot");
		}

		@Override
		public void MutiGameStartCallback() {
		}

		@Override
		public void RefreshAllHotspotInfos() {
			sendRoomMessage("RefreshAllHotspotInfos", "RefreshAllHotspotInfos");
		}

		@Override
		public void ReceiveGroupMessage(String msg) {
			sendRoomMessage("ReceiveGroupMessage", msg);
		}

	};

	/*
	 * 初始化工具类
	 */
	public static void initLan(Context context) {
		Log.d(TAG, "initLan() ");
		globalInit(context);
	}

	/*
	 * 全局初始化
	 */
	public static void globalInit(Context ctx) {
		Log.d(TAG, "globalInit() mIsGlobalInited = " + mIsGlobalInited);
		// Initialization runs once; later calls only resend SetMac. ctx must be an Activity, since
		// it is cast and stored in mCtx.
		if (!mIsGlobalInited) {
			WLMgr.inst().init(ctx, mCallback);
			mCtx = (Activity) ctx;

			mIsGlobalInited = true;
		}

		sendRoomMessage("SetMac", WLMgr.inst().getMac());
	}

	/*
	 * 摧毁
	 */
	public static void destroyed() {
		Log.d(TAG, "destroyed() ");
		WLMgr.inst().destroy();
	}

	/*
	 * 创建room
	 */
	public static void createRoom(boolean is_hotspot) {
		Log.d(TAG, "createRoom() " + is_hotspot);
		final boolean isHot = is_hotspot;
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				// Local room info is set from the device IMEI and the hotspot flag before
				// _createRoom reads getLocalRoomInfo to choose the creation path.
				WLDataHandler.setRoomInfo(WLUtils.getImei(), "",
						WLDataHandler.getRoomPasswdType(""), isHot);
				_createRoom();
			}
		});
	}

	/*
	 * 解散room
	 */
	public static void removeRoom() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				_removeRoom();
			}
		});

	}

	/*
	 * 搜索room
	 */
	public static void startScanRoom() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				// Resets the network-info counter, then starts both the ordinary scan and the
				// hotspot scan.
				WLConnMgr.inst().mNetInfoCnt = WLMgr.SEND_NETWORK_INFO_CNT;
				WLConnMgr.inst().startScanNormal();
				WLMgr.inst().startScanHotspot();
			}
		});
	}

	/*
	 * 停止扫描room
	 */
	public static void stopScanRoom() {
		// Unlike the other commands, this one tolerates a null mCtx and then does nothing.
		if (mCtx != null) {
			mCtx.runOnUiThread(new Runnable() {
				public void run() {
					WLMgr.inst().stopScan();
				}
			});
		}
	}

	/*
	 * 加入room
	 */
	public static void joinRoom(String name) {
		final String nm = name;
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				if (null != mCtx) {
					Log.e(TAG, "joinHotspots service is running ");
					_enterRoom(nm, "");
				}
			}
		});
	}

	public static void joinRoom(int index) {
		final int idx = index;
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mCtx) {
					Log.e(TAG, "joinRoom index is running " + idx);
					// The index as text is the fallback name, and the last scanned room with this
					// index wins. Example: idx 2 with no match looks up room "2", which _enterRoom
					// drops after logging if unknown.
					String name = idx + "";
					for (WLRoomInfo room : WLMgr.inst().getScanRooms()) {
						if (room.index == idx) {
							name = room.name;
						}
					}
					_enterRoom(name, "");
				}
			}
		});
	}

	/*
	 * 离开 room
	 */
	public static void leaveRoom() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				if (null != mCtx) {
					_exitRoom();
				}
			}
		});
	}

	private static void _enterRoom(String name, String password) {
		WLRoomInfo info = WLDataHandler.getRoomInfo(name);
		// Scanning stops before the null check, so it stays stopped even when the room is unknown.
		WLMgr.inst().stopScan();
		if (info == null) {
			Log.e(TAG, "_enterRoom() error info is null " + name);
			return;
		}
		Log.i(TAG, "WlanLinkProxy.enterRoom() " + info + "room_type = "
				+ (info != null ? info.room_type : "unkunow type"));
		// a TYPE_NORMAL room is handled by WLConnMgr, others via wifi
		if (info != null && WLRoomInfo.TYPE_NORMAL == info.room_type) {
			WLConnMgr.inst().enterRoom(name);
		} else {
			// Non-normal rooms queue a delayed message (what 8) on the WLUtils handler 30 s out,
			// then connect to the WiFi network of that name.
			WLUtils.getHandler().sendEmptyMessageDelayed(8, 30000);
			WLMgr.inst().connectWifi(name, "");
		}
	}

	private static void _exitRoom() {
		WLRoomInfo info = WLDataHandler.getRoomInfo(WLDataHandler
				.getEnterRoomName());
		if (info == null) {
			Log.e(TAG, "_exitRoom() error info is null "
					+ WLDataHandler.getEnterRoomName());
		} else {
			// Normal rooms leave through WLConnMgr; other types disconnect WiFi only when mCtx is
			// set. An unknown room is only logged.
			if (WLRoomInfo.TYPE_NORMAL == info.room_type) {
				WLConnMgr.inst().exitRoom();
			} else if (mCtx != null) {
				WLDataHandler.getLocalUserInfo();
				WLMgr.inst().disconnect();
			}
		}
	}

	private static void _createRoom() {
		WLRoomInfo info = WLDataHandler.getLocalRoomInfo();
		WLMgr.inst().stopScan();
		// The local room type picks the path: WLConnMgr for normal rooms; otherwise a delayed
		// message (what 11) is queued 30 s out and the access point is opened.
		if (WLRoomInfo.TYPE_NORMAL == info.room_type) {
			WLConnMgr.inst().createRoom();
		} else {
			Log.d(TAG, "createHotspots() ");
			WLUtils.getHandler().sendEmptyMessageDelayed(11, 30000);
			WLDataHandler.getLocalRoomName();
			WLMgr.inst().openWifiAp();
		}
	}

	private static void _removeRoom() {
		WLRoomInfo info = WLDataHandler.getRoomInfo(WLDataHandler
				.getEnterRoomName());
		WLUserInfo myInfo = WLDataHandler.getLocalUserInfo();
		// The server-quit notice goes out before the null check, so it is sent even when the entered
		// room is unknown. The pause falls between this send and the room teardown.
		WLConnMgr.inst().sendMessage(WLOp.OP_SERVER_QUIT, WLUtils.encode(myInfo.room_id), null);
		WLUtils.trySleep(100);
		if (info == null) {
			Log.e(TAG, "_removeRoom() error info is null "
					+ WLDataHandler.getEnterRoomName());
			return;
		}
		// Teardown mirrors creation: normal rooms go through WLConnMgr, others close the access
		// point.
		if (WLRoomInfo.TYPE_NORMAL == info.room_type) {
			WLConnMgr.inst().removeRoom();
		} else if (mCtx != null) {
			// 关闭热点
			WLMgr.inst().closeWifiAp();
		}

	}

	/*
	 * 发消息
	 */
	public static void sendGroupMessage(String msg) {
		// Group messages use OP_SEND_CHAT_MSG; sendMessage lets the caller pick the opcode.
		WLConnMgr.inst().sendMessage(WLOp.OP_SEND_CHAT_MSG, WLUtils.encode(msg), null);
	}

	public static void sendMessage(int opcode, String msg) {
		// The text is encoded by WLUtils.encode and sent with a null address.
		WLConnMgr.inst().sendMessage(opcode, WLUtils.encode(msg), null);
	}

	/*
	 * 设置room名字
	 */
	public static void setRoomName(String str) {
		WLDataHandler.setRoomName(str);
	}

	/*
	 * 设置最大玩家
	 */
	public static void setMaxLinkNum(int iMax) {
		WLDataHandler.setMaxMembers(iMax);
	}

	public static void updateNetInfo(String stateInfo) {
		sendRoomMessage("UpdateNetInfo", stateInfo);
	}

	public static void setPlayerName(String key, String pName, int pId) {
		WLConnMgr.inst().getDataHandler().setPlayerName(key, pName, pId);
	}

	public static void initRoomParam(int playerId, String playName, String add) {
		WLUserInfo info = WLDataHandler.getLocalUserInfo();
		// The numeric id is stored as its decimal string, so 7 becomes "7".
		info.userid = playerId + "";
		info.name = playName;
	}

	public static boolean isReady() {
		return WLDataHandler.getLocalUserInfo().isReady();
	}

	public static boolean amServer() {
		return WLDataHandler.getLocalUserInfo().isHost();
	}

	public static boolean isSingle() {

		return false;
	}

	// /多人模式信息通过此获取
	public static WLUserInfo getLocalPlayerInfo() {
		return WLDataHandler.getLocalUserInfo();
	}

	public static String getMyIp() {
		String ip = "";
		Log.i(TAG, "getMyIp() strip = " + WLMgr.inst().getStrIp());
		// An open hotspot reports the access-point server address; otherwise the WiFi address is
		// returned only when connection info exists, and an empty string otherwise.
		if (WLMgr.inst().isHotSpotOpen()) {
			ip = WLUtils.getApServerIp();
		} else {
			WifiInfo info = WLMgr.inst().getWifiConnInfo();
			if (info != null) {
				ip = WLMgr.inst().getStrIp();
			} else {
				Log.e(TAG, "WlanLinkProxy.getMyIp() error");
			}
		}
		return ip;
	}

	public static WLUserInfo getLocalUser() {
		return getLocalPlayerInfo();
	}

	public static WLUserInfo getHostPlayerInfo() {
		return WLConnMgr.inst().getDataHandler().getHostUserInfo();
	}

	private static int getIPNum(String iStr) {
		return WLUtils.getIPNum(iStr);
	}

	public static WLUserInfo[] getAllClientPlayerInfo() {
		return WLConnMgr.inst().getDataHandler().getAllUserInfos()
				.toArray(new WLUserInfo[0]);
	}

	public static int getMaxPlayerNum() {
		WLRoomInfo roomInfo = WLDataHandler.getHostRoomInfo();
		// Needs WLDataHandler.getHostRoomInfo() to return a room; the same holds for
		// getRoomIsFull.
		return roomInfo.max_num;
	}

	public static boolean getRoomIsFull() {
		WLRoomInfo info = WLDataHandler.getHostRoomInfo();
		return info.isFull();
	}

	public static String getLocalNickName() {
		WLRoomInfo info = WLDataHandler.getLocalRoomInfo();
		return info.name;
	}

	public static void mutiGameStart() {
		// MutiGameStartCallback is empty in mCallback, so this call sends nothing to Unity.
		mCallback.MutiGameStartCallback();
	}

	private static void initAllPlayerInfo() {

	}

	private static WLUserInfo getPlayerInfo(String ip) {
		WLUserInfo ret = WLConnMgr.inst().getDataHandler().getUserInfo(ip);
		if (ret != null) {
			Log.d(TAG, "playerInfo : " + ret.name + " ip=" + ret.ipAddr);
		} else {
			Log.d(TAG, "playerInfo is null");
		}
		return null;
	}

	static void UpdateHotspotListCallback(List<WLRoomInfo> info) {
		String str = "";
		if (info != null) {
			for (int i = 0; i < info.size(); i++) {
				WLRoomInfo network = info.get(i);
				// Each room's index is reset to its list position, which joinRoom(int) matches
				// later.
				network.index = i;

				Log.d("UpdateHotspotListCallback add ", network.ssid);
				// An SSID with at least four '_'-separated parts supplies max_num from the last
				// part and pass_type from the third with 't' removed. Example: "a_b_t1_4" gives
				// max_num 4 and pass_type 1. max_num is parsed first, so a pass_type failure keeps
				// the new max_num; failures are only logged.
				String[] strs = network.ssid.split("_");

				if (strs.length >= 4)
				{
					try {
						network.max_num = Integer
								.parseInt(strs[strs.length - 1]);
						network.pass_type = Integer.parseInt(strs[2].replace(
								"t", ""));
					} catch (Exception e) {
						Log.e(TAG, "UpdateHotspotListCallback parse int error"
								+ network.ssid);
					}
				}

				// Rooms become name/index/nMaxPlayers/nPlayers lines joined by newlines; a null
				// list still sends an empty UpdateHotspotList.
				str += "name=" + network.name + "/" + "index=" + network.index
						+ "/" + "nMaxPlayers=" + network.max_num + "/"
						+ "nPlayers=" + network.curr_num;

				if (i < info.size() - 1) {
					str += "\n";
				}
			}
		}
		Log.d(TAG, "UpdateHotspotList " + str);
		sendRoomMessage("UpdateHotspotList", str);

	}

	static void updateAllWLUserInfoCallback(List<WLUserInfo> infos) {

		Log.d(TAG, "updateAllWLUserInfoCallback begin");
		// Builds {"list":[...], "__type":...} with IpAddr, mac, stype and role per user; a
		// JSONException leaves the result empty, and the empty string is still sent.
		JSONObject jsonObj = new JSONObject();
		String jresult = "";
		try {

			JSONArray arraySubs = new JSONArray();

			for (int i = 0; i < infos.size(); i++) {
				WLUserInfo net = infos.get(i);

				JSONObject jsonSub = new JSONObject();

				jsonSub.put("IpAddr", net.ipAddr);
				jsonSub.put("mac", net.mac);
				jsonSub.put("stype", net.stype);
				jsonSub.put("role", net.role);
				jsonSub.put("__type", "xGame.Others.DmUserHandle");
				arraySubs.put(jsonSub);
			}
			jsonObj.put("list", arraySubs);
			jsonObj.put("__type", "xGame.Others.DmUserList");

			jresult = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "updateAllWLUserInfoCallback() " + jresult);
		sendRoomMessage("DmUserList", jresult);
	}

	static void _Notify(String fn, int isSuccess, int extra) {
		Log.d(TAG, "WlanLinkProxy._Notify: isSuccess = " + isSuccess
				+ ";extra = " + extra);
		// Unity receives isSuccess as text; extra is only logged.
		sendRoomMessage(fn, "" + isSuccess);
	}

	static void sendRoomMessage(String key, String value) {
		Log.d(TAG, "sendRoomMessage() " + key + " value = " + value);
		// Every result reaches Unity through the BluetoothManager object, with the key as the
		// method name and the value as its single string argument.
		unityMessage("BluetoothManager", key, value);
	}

	private static void unityMessage(String object, String key, String value) {
		Log.d(TAG, "unityMessage() " + key + " value = " + value);
		UnityPlayer.UnitySendMessage(object, key, value);
	}

}
