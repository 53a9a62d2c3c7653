/*
 * Holds one protocol message: opcode, payload length, payload bytes and peer address. create()
 * derives len from data, giving 0 when data is null, and copy() shares the data array.
 */
package com.dw.WLanLink;

import java.net.InetSocketAddress;

public class WLMessage {

	public int len = 0;
	public int opcode = 0;
	public byte[] data = null;
	InetSocketAddress addr = null;

	public void copy(WLMessage msg) {
		opcode = msg.opcode;
		len = msg.len;
		data = msg.data;
		addr = msg.addr;
	}

	public static WLMessage create(int op, byte[] data, InetSocketAddress addr) {
		WLMessage msg = new WLMessage();
		msg.opcode = op;
		msg.len = (data == null) ? 0 : data.length;
		msg.data = data;
		msg.addr = addr;
		return msg;
	}
}
