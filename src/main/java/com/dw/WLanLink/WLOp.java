/*
 * Opcode numbers of the UDP room protocol, plus a name table indexed by opcode that serves for
 * logging and as map keys in WLOpState.
 */
package com.dw.WLanLink;

public class WLOp { 
	public static final int OP_NONE = 0;
	public static final int OP_HEARTBEAT = 1;
	public static final int OP_SEND_CHAT_MSG = 2;
	public static final int OP_UPDATE_UINFO = 3;
	public static final int OP_NOTIFY_ADD_UINFO = 4;
	public static final int OP_NOTIFY_RMV_UINFO = 5;
	public static final int OP_GET_ALL_UINFOS = 6;
	public static final int OP_NOTIFY_RINFO = 7;
	public static final int OP_GET_RINFO = 8;
	public static final int OP_ENTER_ROOM = 9;
	public static final int OP_LEAVE_ROOM = 10;
	public static final int OP_NOTIFY_ROOM_FULL = 11;
	public static final int OP_SERVER_QUIT = 12;
	public static final int OP_INVOKE = 13;
	public static final int OP_SEND_CHAT_MSG_ACK = 14;
	public static final int OP_ENTER_ROOM_ACK = 15;
	public static final int OP_LEAVE_ROOM_ACK = 16;
	
	
	/**
	 * Entries must stay in opcode order from 0 to 16, since every lookup is name[op]; an opcode
	 * outside that range throws ArrayIndexOutOfBoundsException. Index 2 is the key WLOpState uses
	 * for the chat-message queue.
	 */
	public static final String [] name = {
				"OP_NONE",
				"OP_HEARTBEAT", 
				"OP_SEND_ROOM_MSG", 
				"OP_UPDATE_UINFO",
				"OP_NOTIFY_ADD_UINFO", 
				"OP_NOTIFY_RMV_UINFO", 
				"OP_GET_ALL_UINFOS",
				"OP_NOTIFY_RINFO", 
				"OP_GET_RINFO", 
				"OP_ENTER_ROOM", 
				"OP_LEAVE_ROOM", 
				"OP_NOTIFY_ROOM_FULL", 
				"OP_SERVER_QUIT", 
				"OP_INVOKE", 
				"OP_SEND_CHAT_MSG_ACK",
				"OP_ENTER_ROOM_ACK",
				"OP_LEAVE_ROOM_ACK"
	};
}
