/*
 * Describes one room as exchanged in JSON between host and scanners, with a fixed array of user
 * slots in which an empty string marks a free slot. Only the first min(max_num, 10) slots count
 * for adding, removing, counting and lookup.
 */
package com.dw.WLanLink;

import android.text.TextUtils;

public class WLRoomInfo {

	public final static int MAX_NUM = 10;
	public final static int TYPE_HOTSPOT = 1;
	public final static int TYPE_NORMAL = 2;
	public String name = "";
	public int index = 0;
	public String ip = "";
	public int port = 0;
	public int max_num = 0;
	public int curr_num = 0;
	public String version = "";
	public int network_id = 0;
	public String capabilities = "";
	public String ssid = "";
	public String passwd = "";
	public int pass_type = WLDataHandler.WifiCipherType.Wifi_Cipher_NOPASS.ordinal();
	public int room_type = TYPE_NORMAL;
	public String owner = "";
	public String [] users = {"", "", "", "", "", "", "", "", "", ""};
	private final Object userLock = new Object();

	private int userSlots() {
		return Math.min(max_num, users.length);
	}

	/**
	 * Takes the first free slot and returns its index, or -1 when none is free; with the default
	 * max_num of 0 there are no slots, so every add fails.
	 */
	public int addUser(String userid) {
		int idx = -1;

		synchronized (userLock) {
			int slots = userSlots();
			for (int i = 0; i < slots; i++) {
				if (users[i].equals("")) {
					users[i] = userid;
					idx = i;
					curr_num++;
					break;
				}
			}
		}
		
		return idx;
	}

	/**
	 * Clears every slot holding userid and decrements curr_num once per match; it always returns
	 * 0.
	 */
	public int rmvUser(String userid) {

		synchronized (userLock) {
			int slots = userSlots();
			for (int i = 0; i < slots; i++) {
				if (users[i].equals(userid)) {
					users[i] = "";
					curr_num--;
				}
			}
		}
		return 0;
	}

	public boolean isFull() {
		return (currNum() >= max_num);
	}

	/**
	 * Recounts the occupied slots and overwrites curr_num, so isFull() ignores any drift in that
	 * field.
	 */
	public int currNum() {
		int ret = 0;
		int slots = userSlots();
		for (int i = 0; i < slots; i++) {
			if (!TextUtils.isEmpty(users[i])) {
				ret++;
			}
		}
		
		curr_num = ret;
		return ret;
	}
	
	public boolean isHotspotRoom() {
		return !TextUtils.isEmpty(ssid);
	}
	
	public void copy(WLRoomInfo src) {
		name = src.name;
		ip = src.ip;
		port = src.port;
		max_num = src.max_num;
		curr_num = src.curr_num;
		version = src.version;
		network_id = src.network_id;
		capabilities = src.capabilities;
		ssid = src.ssid;
		passwd = src.passwd;
		pass_type = src.pass_type;
		room_type = src.room_type;
		owner = src.owner;
		// Slots beyond src.max_num are cleared: with src.max_num 4, slots 0-3 are copied and slots
		// 4-9 emptied. The index field is not copied.
		for (int i = 0; i < MAX_NUM && i < users.length; i++) {
			if (i < src.max_num && i < src.users.length) {
				users[i] = src.users[i];
			} else {
				users[i] = "";
			}
			
		}
	}
	
	public boolean contains (String userid) {
		int slots = userSlots();
		for (int i = 0; i < slots; i++) {
			if (users[i].equals(userid)) {
				return true;
			}
		}
		return false;
	}
	
}
