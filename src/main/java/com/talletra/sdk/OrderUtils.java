/*
 * For example, getOrderId(3, 42, 7) gives "3_42_7_<millis>_1" on the first call. The atomic
 * counter keeps two orders made in the same millisecond apart, even across threads, though it
 * starts again at 1 when the process restarts.
 */
package com.talletra.sdk;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the game's order ids: server id, uid and product id, then the time and a sequence number
 * so that every purchase gets a new one.
 */
public class OrderUtils {
	private static final AtomicInteger sSequence = new AtomicInteger();

	public static String getOrderId(int serverId, int uid, int productId) {
		return serverId + "_" + uid + "_" + productId + "_" + System.currentTimeMillis() + "_"
				+ sSequence.incrementAndGet();
	}
}
