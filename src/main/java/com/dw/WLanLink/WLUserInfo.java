/*
 * Holds one player's identity and network address, and derives host, client and ready status by
 * comparing its userid with the host room kept by WLDataHandler.
 */
package com.dw.WLanLink;

import android.text.TextUtils;
import android.util.Log;

public class WLUserInfo {
    private static String TAG = "WLMgr";
    
    public static String TYPE_NONE = "NONE";
    public static String TYPE_CLIENT = "CLIENT";
    public static String TYPE_HOST = "HOST";
    
    public static String ROLE_ME = "ME";
    public static String ROLE_OTHER = "OTHER";
    
    public  static int USER_OP_ADD = 0x09;
	public  static int USER_OP_RMV = 0x0A;
	
	
    public String stype = ""; 
    public String role = "";
    public String mac = ""; 
    public String ipAddr = ""; 
    public int    ipPort = 0;
	public String imei = ""; 
	public String userid = ""; 
	public String name = "";
	public String room_id = "";
	
	public int index = -1;
	public int ready = 0;
	
	
	public String playerAvatarPath = "";
	public boolean isHost() {
		WLRoomInfo info = WLDataHandler.getHostRoomInfo();
		// Host means this userid equals the owner of the current host room; with no host room it
		// is false.
		if(info != null && info.owner.equals(userid)) {
			return true;
		}
		return false;
	}
	public boolean isClient() {
		WLRoomInfo hostInfo = WLDataHandler.getHostRoomInfo();
		if(hostInfo != null) {
			// Scans the first max_num slots of the host room's user ids, skipping empty slots.
			for(int i = 0;i < hostInfo.max_num;i++) {
				String uid = hostInfo.users[i];
				if(!TextUtils.isEmpty(uid) && uid.equals(userid)) {
					return true;
				}
			}
		}
		return false;
	}
	public boolean isReady() {
	     return ready > 0;
	}
	
	/**
	 * A null source is logged and leaves this object unchanged; stype and role are never copied.
	 */
	public void copy(WLUserInfo info) {
		if(info == null) {
			Log.e(TAG, "WLUserInfo.copy() null!!!!!!");
			return;
		}
		name = info.name;
		index = info.index;
		ready = info.ready;
		userid = info.userid;
		room_id = info.room_id;
		
	    ipAddr = info.ipAddr; 
	    ipPort = info.ipPort;
	    mac = info.mac;
		imei = info.imei; 
	    playerAvatarPath = info.playerAvatarPath;
	}
}
