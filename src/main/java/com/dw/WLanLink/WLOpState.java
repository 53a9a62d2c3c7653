/*
 * Tracks requests still awaiting replies, using a 3-bit counter per opcode packed into one long, a
 * last-send time per opcode, and queues of pending messages for entering, leaving and chat. The
 * counters gate needResendOp() and hasWaiting(), and the queues, keyed by opcode name, hold the
 * messages to match or resend.
 */
package com.dw.WLanLink;

import android.util.Log;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class WLOpState {

	private static String TAG = "WLMgr";
	private AtomicLong mState = new AtomicLong();
	private Map<String, ConcurrentLinkedQueue<WLMessage>> mWaitMsgs = null;
	/**
	 * Has one slot per opcode from 0 to 16; a zero time means none was recorded, so needResendOp()
	 * stays false.
	 */
	private long[] mWaitTimes = new long[17];

	WLOpState() {
		mWaitMsgs = new HashMap<String, ConcurrentLinkedQueue<WLMessage>>();
		mWaitMsgs.put(WLOp.name[WLOp.OP_ENTER_ROOM], new ConcurrentLinkedQueue<WLMessage>());
		mWaitMsgs.put(WLOp.name[WLOp.OP_LEAVE_ROOM], new ConcurrentLinkedQueue<WLMessage>());;
		mWaitMsgs.put(WLOp.name[WLOp.OP_SEND_CHAT_MSG], new ConcurrentLinkedQueue<WLMessage>());;
	}
	
	public void addWaitOp(int op) {
		// Opcode op owns bits op*3 to op*3+2; for example, OP_SEND_CHAT_MSG (2) uses bits 6-8, so
		// each add adds 64. A counter already at 7 wraps to 0 instead of carrying into the next
		// opcode.
		int shift = op * 3;
		if (((mState.get() >> shift) & 7) == 7) {
			Log.e(TAG, " =======addWaitOp() lost op = " + WLOp.name[op] + " ========");
			mState.set(mState.get() & (~(7 << shift)));
		} else {
			mState.set(mState.get() + (1 << shift));
		}
	}
	
	public void minusWaitOp(int op) {
		int shift = op * 3;
		// Stopping at zero keeps an extra reply from borrowing from the next opcode's bits.
		if (((mState.get() >> shift) & 7) == 0) {
			Log.i(TAG, " =======minusWaitOp() has minus to zero just do nothing. op = " + WLOp.name[op] + " ========" );
		} else {
			mState.set(mState.get() - (1 << shift));
		}
	}
	
	public boolean isWaitOp(int op) {
		int shift = op * 3;
		return (mState.get() & (7 << shift)) > 0;
	}
	
	/*addr equal*/
	public WLMessage getWaitMsg(int op, InetSocketAddress addr) {
		// Returns the first queued message whose address equals addr, or null; the message stays
		// queued. Only the three queued opcodes have a map entry.
		ConcurrentLinkedQueue<WLMessage> arr = mWaitMsgs.get(WLOp.name[op]);
		WLMessage ret = null;
		Iterator<WLMessage> itor = arr.iterator();
		while (itor.hasNext()) {
			WLMessage tmp = itor.next();
			if (tmp.addr.equals(addr)) {
				ret = tmp;
				break;
			} 
		}
		return ret;
	}
	
	public ConcurrentLinkedQueue<WLMessage> getWaitMsgs(int op) {
		ConcurrentLinkedQueue<WLMessage> arr = mWaitMsgs.get(WLOp.name[op]);
		return arr;
	}
	
	public void addWaitMsg(int op, WLMessage msg) {
		getWaitMsgs(op).add(msg);
	}
	
	public boolean needResendOp(int op) {
		int shift = op * 3;
		long t = System.currentTimeMillis();
		// True only when a send time exists, more than 3000 ms have passed since it, and the
		// opcode's counter is nonzero.
		return ((mWaitTimes[op] > 0) && ((t - mWaitTimes[op]) > 3000) && ((mState.get() & (7 << shift)) > 0));
	}
	
	public void updateWaitTime(int op) {
		mWaitTimes[op] = System.currentTimeMillis();
	}
	
	public boolean hasWaiting() {
		return (mState.get() != 0);
	}

	public WLMessage removeWaitMsg(int op) {
		WLMessage msg = null;
		if (isWaitOp(op)) {
			Iterator<WLMessage> itor = mWaitMsgs.get(WLOp.name[op]).iterator();
			if (itor.hasNext()) {
				msg = itor.next();
				msg = mWaitMsgs.get(WLOp.name[op]).remove();
			}
		}
		return msg;
	}
}
