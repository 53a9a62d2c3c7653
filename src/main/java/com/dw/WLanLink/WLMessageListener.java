/*
 * These are the callbacks a data handler implements to learn of received messages, users entering
 * and leaving, start and stop, and fetched room lists.
 */
package com.dw.WLanLink;

import java.util.List;

/**
 * What a transfer or the room fetcher reports to its data handler.
 */
public interface WLMessageListener {
	int getType();

	int onRecvMsg(String msg, int type);

	void onLeave(WLUserInfo info);

	void onEnter(WLUserInfo info);

	void onStarted();

	void onStopped();

	void onFetched(List<WLRoomInfo> list);
}
