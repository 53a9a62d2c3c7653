/*
 * Holds room and user state for the link layer and serves as the receive listener of a WLTransfer.
 * Room data is static and shared by all instances: the local room description, the local user, and
 * a concurrent map of known rooms that scans fill through onFetched, addRoomInfo and
 * startSearchRooms, and prune through removeScanless. User data belongs to each instance and is
 * keyed by user id. After setTransfer binds a transfer, sendMessage, stop and isRunning delegate
 * to it. The base listener callbacks only log and return 0 or false.
 */
package com.dw.WLanLink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WLDataHandler implements WLMessageListener {
	protected static String TAG = "WLMgr";
	protected static WLRoomInfo sLocalRoomInfo = new WLRoomInfo();
	protected static WLUserInfo sLocalUserInfo = new WLUserInfo();
	/**
	 * Null until setTransfer is called, and isRunning, stop and both sendMessage methods
	 * dereference it, so setTransfer must come first.
	 */
	protected WLTransfer mTransfer = null;
	private int mType = WifiCipherType.Wifi_Cipher_NOPASS.ordinal();

	/**
	 * save the user infos by user id
	 */
	protected Map<String, WLUserInfo> mAllUserInfos = null;
	/**
	 * save the room infos by room name
	 */
	protected static Map<String, WLRoomInfo> sAllRoomInfos = new ConcurrentHashMap<String, WLRoomInfo>();
	protected Context mContext;

	protected static String sLocalRoomName = "";

	//when client try to enter some room
	private static String sEnterRoomName = "";

	public WLDataHandler(Context ctx) {
		Log.d(TAG, "WLDataHandler creator =========================" + ctx);
		mContext = ctx;
		mAllUserInfos = new HashMap<String, WLUserInfo>();
	}

	public static void global_init(Context ctx) {
		sLocalRoomName = WLUtils.getDefaultRoomName();
	}

	public boolean isRunning() {
		return mTransfer.isRunning();
	}

	public static void setEnterRoomName(String name) {
		sEnterRoomName = name;
	}

	public static String getEnterRoomName() {
		return sEnterRoomName;
	}

	public void setTransfer(WLTransfer t) {
		// Registers this handler as the listener before storing the transfer, so messages received
		// after binding reach this handler.
		t.setReceiveListener(this);
		mTransfer = t;
	}

	public void stop() {
		mTransfer.stop();
	}

	public static String getLocalRoomName() {
		return sLocalRoomName;
	}

	public static String toJson(Object src) {
		return new Gson().toJson(src);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return new Gson().fromJson(json, classOfT);
	}

	public void destroy() {
	}

	/**
	 * @brief 发送消息
	 * @param msg
	 *            消息内容
	 * @param isa
	 *            目标地址
	 */
	public void sendMessage(int opcode, String msg, InetSocketAddress isa) {
		// The text is turned into bytes with WLUtils.encode before it is passed to the transfer.
		mTransfer.sendMessage(opcode, WLUtils.encode(msg), isa);
	}

	public void sendMessage(WLMessage msg) {
		mTransfer.sendMessage(msg);
	}


	/**
	 * @brief 指定房间名字
	 * @param name
	 */
	public static void setRoomName(String name) {
		sLocalRoomName = name;		
		// With room name "abc", pass_type 1 and max_num 4, the name becomes "zy_zzabc_t1_ip" +
		// build prefix + "_4".
		sLocalRoomInfo.name = "zy_zz" + sLocalRoomName + 
				"_t" + sLocalRoomInfo.pass_type +
				"_ip" + WLUtils.getBuildPrefix() +
				"_" + sLocalRoomInfo.max_num;
		// The enter name follows the local room name, so a host's enter name matches its
		// advertised name.
		sEnterRoomName = sLocalRoomInfo.name;
	}

	/**
	 * @brief 指定房间热点名字
	 * @param ssid
	 */
	public static void setRoomSsid(String ssid) {
		sLocalRoomInfo.ssid = ssid;
	}

	/**
	 * @brief 设置房间最大人数
	 * @param num
	 */
	public static void setMaxMembers(int num) {
		sLocalRoomInfo.max_num = num;
		// Uses the same name layout as setRoomName; max_num is stored first so later rebuilds use
		// the new count.
		sLocalRoomInfo.name = "zy_zz" + sLocalRoomName + 
				"_t" + sLocalRoomInfo.pass_type +
				"_ip" + WLUtils.getBuildPrefix() +
				"_" + num;
		sEnterRoomName = sLocalRoomInfo.name;
	}

	/**
	 * @brief 设置昵称及ID
	 * @param pName
	 *            昵称
	 * @param pId
	 *            ID
	 */
	public void setPlayerName(String key, String pName, int pId) {
		boolean succ = false;
		// Unknown keys are only logged; no entry is created, and the id is stored as a decimal
		// string.
		if (mAllUserInfos.containsKey(key)) {
			WLUserInfo info = mAllUserInfos.get(key);
			info.name = pName;
			info.userid = pId + "";
			succ = true;
		}
		Log.d(TAG, "WLDataHandler.setPlayerName()" + succ + " name = " + pName + " key = " + key + " pid = " + pId);
	}

	/**
	 * @brief 设置本地用户类型
	 * @param type
	 *            用户类型
	 */
	public static void setUserType(String type) {
		sLocalUserInfo.stype = type;
	}

	/**
	 * @brief 设置房间参数
	 * @param name
	 *            房间名
	 * @param passwd
	 *            密码
	 * @param passwd_type
	 *            密码类型
	 * @param is_hotspot
	 *            是否为热点房间
	 */
	public static void setRoomInfo(String name, String passwd, int passwd_type,
			boolean is_hotspot) {
		sLocalRoomInfo.passwd = passwd;
		sLocalRoomInfo.pass_type = passwd_type;
		// pass_type must be set before setRoomName, which embeds it in the name; for hotspot rooms
		// the ssid then copies that finished name.
		setRoomName(name);
		if (is_hotspot) {
			sLocalRoomInfo.ssid = sLocalRoomInfo.name;
		}
		sLocalRoomInfo.room_type = (is_hotspot ? WLRoomInfo.TYPE_HOTSPOT
				: WLRoomInfo.TYPE_NORMAL);
	}

	/**
	 * @brief 获取房间信息
	 * @return 房间对象
	 */
	public static WLRoomInfo getLocalRoomInfo() {
		return sLocalRoomInfo;
	}

	public static WLUserInfo getLocalUserInfo() {
		return sLocalUserInfo;
	}

	public WLUserInfo getUserInfo(String key) {
		WLUserInfo ret = null;
		// When the key is not a user id, it is treated as an IP and the first user with a matching
		// ipAddr is returned; HashMap order makes "first" arbitrary. Null if nothing matches.
		if (!mAllUserInfos.containsKey(key)) {
			for (String userid : mAllUserInfos.keySet()) {
				WLUserInfo info = mAllUserInfos.get(userid);
				if (info.ipAddr.equals(key)) {
					ret = info;
					break;
				}
			}
		} else {
			ret = mAllUserInfos.get(key);
		}
		return ret;
	}

	public WLUserInfo getHostUserInfo() {
		WLUserInfo ret = null;
		WLRoomInfo rinfo = getHostRoomInfo();
		if (rinfo != null) {
			if (mAllUserInfos.containsKey(rinfo.owner)) {
				ret = mAllUserInfos.get(rinfo.owner);
			}
		}
		return ret;
	}
	
	public static WLRoomInfo getHostRoomInfo() {
		WLRoomInfo ret = null;
		// The host room is looked up with the local user's room_id as the key.
		if (sAllRoomInfos.containsKey(sLocalUserInfo.room_id)) {
			ret = sAllRoomInfos.get(sLocalUserInfo.room_id);
		}
		return ret;
	}

	/**
	 * @brief 得到房间内所有用户信息
	 * @return
	 */
	public List<WLUserInfo> getAllUserInfos() {
		Log.d(TAG, "getAllUserInfos");
		List<WLUserInfo> infos = new ArrayList<WLUserInfo>();
		WLRoomInfo rinfo = getHostRoomInfo();
		if (rinfo != null) {
			// Walks users slots 0 to max_num - 1, so users must have at least max_num entries.
			// Empty slots are skipped and ids without a stored info are left out. Each returned
			// info's role is set in place on the stored object.
			for (int i = 0; i < rinfo.max_num; i++) {
				Log.d(TAG, "getAllUserInfos in " + i);
				String userid = rinfo.users[i];
				if (!TextUtils.isEmpty(userid)) {
					WLUserInfo info = mAllUserInfos.get(userid);
					if (info != null) {
						if (userid.equals(sLocalUserInfo.userid)) {
							info.role = WLUserInfo.ROLE_ME;
						} else {
							info.role = WLUserInfo.ROLE_OTHER;
						}
						Log.d(TAG, "getAllUserInfos in " + userid);
						infos.add(info);
					} else {
						Log.d(TAG, "getAllUserInfos user info is not exist!!!! " + userid);
					}
				}
			}
		}
		return infos;
	}

	public static List<WLRoomInfo> getAllRoomInfos() {
		Log.d(TAG, "getAllUserInfos");
		List<WLRoomInfo> infos = new ArrayList<WLRoomInfo>();
		for (String name : sAllRoomInfos.keySet()) {
			Log.d(TAG, "getAllRoomInfos in " + name);
			infos.add(sAllRoomInfos.get(name));
		}
		return infos;
	}

	/**
	 * Keeps the local room and every name present in the latest scan: map {A, B, local} with infos
	 * {A} leaves {A, local}. Removing through the key-set iterator deletes the entry from the map.
	 */
	public static void removeScanless(Map<String, WLRoomInfo> infos) {
		Iterator<String> itr = sAllRoomInfos.keySet().iterator();
		while (itr.hasNext()) {
			String name = itr.next();
			if (!name.equals(sLocalRoomInfo.name) && !infos.containsKey(name)) {
				itr.remove();
			}
		}
	}

	public static void addRoomInfo(WLRoomInfo info) {
		if (info != null) {
			Log.i(TAG, "WLDataHandler.addRoomInfo" + info + info.name);
			sAllRoomInfos.put(info.name, info);
		}
	}

	public static void clearRooms() {
		Log.i(TAG, "clearRooms() ==============");
		sAllRoomInfos.clear();
	}

	public void fetchRoomInfo(String ip_or_ssid, int type) {
		if (WLRoomInfo.TYPE_HOTSPOT == type
				|| WLRoomInfo.TYPE_NORMAL == type) {

		} else {
			Log.d(TAG, "fetchRoomInfo() type error !!!!!!" + type);
		}
	}

	public static WLRoomInfo getRoomInfo(String name) {
		return sAllRoomInfos.get(name);
	}
	
	public static int getRoomPasswdType(String passwd) {
		// empty or shorter than 5: open
		// 5 to 7 chars: WEP
		// 8 chars or more: WPA
		int ret = WifiCipherType.Wifi_Cipher_NOPASS.ordinal();
		if (TextUtils.isEmpty(passwd) || passwd.length() < 5) {

		} else if (passwd.length() < 8) {
			// Returns enum ordinals, not the enum itself: "abcde" has length 5 and gives the WEP
			// ordinal 0.
			ret = WifiCipherType.Wifi_Cipher_WEP.ordinal();
		} else {
			ret = WifiCipherType.Wifi_Cipher_WPA.ordinal();
		}
		
		Log.d(TAG, "setWifiRoomType = " + ret);
		
		return ret;
	}

	public void startSearchRooms() {
		String[] segs = WLMgr.inst().getStrIp().split("\\.");
		final String base_ip = new StringBuilder().append(segs[0]).append(".")
		.append(segs[1]).append(".").append(segs[2]).append(".")
		.toString();

		// probe hosts .32 to .255 of the local subnet on port 8001, 32 hosts per thread
		for (int i = 0; i < 256; i += 32) {
			// Skipping i == 0 leaves seven threads, for starting offsets 32 through 224.
			if (i != 0) {
				final int idx = i;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						Socket sock = null;
						for (int index = idx; index < idx + 32; index++) {
							String host_ip = base_ip + index;
							Socket tempSocket = null;
							try {
								// A connect that succeeds only marks the host: an empty WLRoomInfo
								// is stored under the IP string, not under a room name. Each
								// connect blocks until it succeeds or fails.
								tempSocket = new Socket(host_ip,
										WLMgr.WLan_SERVER_PORT);
								sAllRoomInfos.put(host_ip, new WLRoomInfo());
							} catch (UnknownHostException e) {
								Log.d(TAG,
										"WLDataHandler check same network area designed port unknown host exception, ip = "
												+ host_ip);
							} catch (IOException e) {
								Log.d(TAG,
										" WLDataHandler.check same network area designed port io exception, ip = "
												+ host_ip);
							} finally {
								// Closes any socket that was opened, whether or not storing the
								// entry threw.
								sock = tempSocket;
								if (null != sock) {
									try {
										sock.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
									sock = null;
								}
							}
						}
					}
				});
				t.start();
			}
		}
	}

	public static boolean isLocalRoomFull() {
		return sLocalRoomInfo.isFull();
	}

	/**
	 * @brief 消息处理 处理收到的来自其它用户的消息
	 * @param msg
	 *            消息
	 */
	public boolean handleMessage(WLMessage msg) {
		Log.d(TAG, "WLDataHandler.handleMessage()" + msg.opcode + " data = "
				+ msg.data + " isa = " + (msg.addr != null ? msg.addr.toString() : "null"));
		// The base handler handles nothing; subclasses may override it.
		return false;
	}

	public boolean handleSend(WLMessage msg) throws Exception {
		Log.d(TAG, "WLDataHandler.handleSend()" + msg.opcode + " data = "
				+ msg.data);
		return false;
	}

	@Override
	public int getType() {
		Log.d(TAG, "WLDataHandler.error()");
		return 0;
	}

	@Override
	public int onRecvMsg(String msg, int type) {
		Log.d(TAG, "WLDataHandler.error()");
		return 0;
	}

	@Override
	public void onLeave(WLUserInfo info) {
		Log.d(TAG, "WLDataHandler.error()");
	}

	@Override
	public void onEnter(WLUserInfo info) {
		Log.d(TAG, "WLDataHandler.error()");
	}

	@Override
	public void onStarted() {
		Log.d(TAG, "WLDataHandler.error()");
	}

	@Override
	public void onStopped() {
		Log.d(TAG, "WLDataHandler.error()");
	}

	@Override
	public void onFetched(List<WLRoomInfo> list) {
		// Entries are keyed by name, so a room reported again replaces the earlier object; nothing
		// is removed here.
		for (WLRoomInfo info : list) {
			sAllRoomInfos.put(info.name, info);
		}
	}

	/**
	 * Ordinals, in declaration order WEP 0, WPA 1, NOPASS 2, serve as int password types.
	 */
	public enum WifiCipherType {
		Wifi_Cipher_WEP, Wifi_Cipher_WPA, Wifi_Cipher_NOPASS, Wifi_Cipher_INVALID
	}
}
