/*
 * Keeps the room list it is built with and, when run, passes that same list to
 * WLanProxy.UpdateHotspotListCallback.
 */
package com.dw.WLanLink;

import java.util.List;

/**
 * Hands a scanned room list to Unity on the UI thread.
 */
public class UpdateNetworkInfoRunnable implements Runnable {
	private final List<WLRoomInfo> mRooms;

	public UpdateNetworkInfoRunnable(WLCallback callback, List<WLRoomInfo> rooms) {
		mRooms = rooms;
	}

	@Override
	public void run() {
		WLanProxy.UpdateHotspotListCallback(mRooms);
	}
}
