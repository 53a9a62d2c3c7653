/*
 * Client-side reactions to room traffic, called by WLClient after its own handling of each
 * incoming or outgoing message. Keeps mAllUserInfos in step with the server's user list and leave
 * notices. Clears pending waits in the client's WLOpState as replies arrive, and turns arrivals
 * and departures into WLMgr callbacks. onStarted fills in the local user's identity and queues the
 * first enter-room request. The server's room info then triggers a request for all users, and a
 * reply containing the local user completes the join.
 */
package com.dw.WLanLink;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WLClientDataHandler extends WLDataHandler {
    
    public WLClientDataHandler(Context ctx) {
        super(ctx);
    }
    
    @Override
    public void destroy() {
        super.destroy();
    }
    
    
    @Override
    public boolean handleMessage(WLMessage msg) {

        switch (msg.opcode) {
            case WLOp.OP_UPDATE_UINFO:
            case WLOp.OP_ENTER_ROOM:
                break;
            // Clears the pending wait, then adds only userids not yet known; already-known users
            // produce no callback. Callbacks fire only after the map is fully updated, so
            // listeners see the complete list.
            case WLOp.OP_GET_ALL_UINFOS: {
                ((WLClient) mTransfer).getOpState().minusWaitOp(WLOp.OP_GET_ALL_UINFOS);
                List<WLUserInfo> entered = new ArrayList<WLUserInfo>();
                for (WLUserInfo info : fromJson(WLUtils.decode(msg.data), WLUserInfo[].class)) {
                    if (!mAllUserInfos.containsKey(info.userid)) {
                        mAllUserInfos.put(info.userid, info);
                        entered.add(info);
                    }
                }
                for (WLUserInfo info : entered) {
                    onEnter(info);
                }
                break;
            }
            case WLOp.OP_ENTER_ROOM_ACK:
                ((WLClient) mTransfer).getOpState().minusWaitOp(WLOp.OP_ENTER_ROOM);
                break;
            case WLOp.OP_NOTIFY_RINFO:
                // Records the room and adopts its name as the local room id, acknowledges with the
                // same opcode, then asks for the full user list.
                WLRoomInfo room = fromJson(WLUtils.decode(msg.data), WLRoomInfo.class);
                addRoomInfo(room);
                sLocalUserInfo.room_id = room.name;
                sendMessage(WLOp.OP_NOTIFY_RINFO, null, null); 
                sendMessage(WLOp.OP_GET_ALL_UINFOS, null, null); 
                break;
            case WLOp.OP_LEAVE_ROOM:
            case WLOp.OP_LEAVE_ROOM_ACK:
                // The stored info is copied before removal so onLeave receives a snapshot; an
                // unknown userid is only logged. Only the original leave is acknowledged, never
                // its ack, so acks do not bounce back and forth.
                String userid = WLUtils.decode(msg.data);
                if (mAllUserInfos.containsKey(userid)) {
                    WLUserInfo leave_info = new WLUserInfo();
                    WLUserInfo info = mAllUserInfos.get(userid);
                    leave_info.copy(info);
                    mAllUserInfos.remove(userid);
                    onLeave(leave_info);
                } else {
                    Log.e(TAG, "WLSvc.handleMessage() error not found userid = " + userid);
                }
                if (WLOp.OP_LEAVE_ROOM == msg.opcode) {
                    sendMessage(WLOp.OP_LEAVE_ROOM_ACK, userid, null);
                }
                break;
            case WLOp.OP_NOTIFY_ROOM_FULL:
                // A full room is reported as a failed join followed by a leave flagged
                // FLAG_ROOM_FULL; WLClient has already closed the channel for this opcode.
                WLMgr.inst().getCallback().joinGroupDone(0, 0);
                WLMgr.inst().getCallback().leaveGroupDone(1, WLMgr.FLAG_ROOM_FULL);
                break;
            default:
                Log.e(TAG, "WLClientDataHandler.handleMessage ignore " + WLOp.name[msg.opcode]);
                break;
        }
        
        return false;
    }
    
    @Override
    public boolean handleSend(WLMessage msg) throws Exception {

        switch (msg.opcode) {
            case WLOp.OP_UPDATE_UINFO:
                break;
                
            default:
                Log.e(TAG, "WLClientDataHandler.handleSend ignore " + WLOp.name[msg.opcode]);
                break;
        }
        
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }
    
    @Override
    public int onRecvMsg(String msg, int type) {
        Log.d(TAG, "WLClientDataHandler.onRecvMsg() " + msg);
        WLMgr.inst().getCallback().ReceiveGroupMessage(msg);
        return 0;
    }

    
    @Override
    public void onEnter(WLUserInfo info) {
        if (null == info) {
            Log.d(TAG, "WLClientDataHandler.onEnter() error info is null ");
            return;
        }
        Log.d(TAG, "WLClientDataHandler.onEnter() " + info.userid);
        // The local user appearing in the server's list completes the join. The delayed message 8
        // armed in WLClient.start is cancelled before joinGroupDone is reported.
        if (sLocalUserInfo.userid.equals(info.userid)) {
            WLUtils.getHandler().removeMessages(8);
            WLMgr.inst().getCallback().joinGroupDone(1, 0);
        } else {
            WLMgr.inst().getCallback().userUpdate(info, WLUserInfo.USER_OP_ADD);
        }
    }

    @Override
    public void onLeave(WLUserInfo info) {
        if (null == info) {
            Log.d(TAG, "WLClientDataHandler.onLeave() error info is null ");
            return;
        }
        Log.d(TAG, "WLClientDataHandler.onLeave() " + info.userid);
        // For the local user, message 8 is cancelled and message 9 is posted instead of a
        // user-removal callback.
        if (sLocalUserInfo.userid.equals(info.userid)) {
            WLUtils.getHandler().removeMessages(8);
            WLUtils.getHandler().sendEmptyMessage(9);
        } else {
            WLMgr.inst().getCallback().userUpdate(info, WLUserInfo.USER_OP_RMV);
        }
    }

    @Override
    public void onStarted() {
        // Every field must be set before toJson serializes the info, and the userid is taken from
        // the MAC address. The enter-room request is only queued; the client's worker threads send
        // it.
        sLocalUserInfo.imei = WLUtils.getImei();
        sLocalRoomInfo.port = WLMgr.WLan_SERVER_PORT;
        sLocalUserInfo.ipPort = WLMgr.WLan_CLIENT_PORT; // udp
        sLocalUserInfo.mac = WLMgr.inst().getMac(); // mac
        sLocalUserInfo.userid = sLocalUserInfo.mac; // mac
        sLocalUserInfo.playerAvatarPath = "";// 头像路径
        sLocalUserInfo.stype = WLUserInfo.TYPE_CLIENT;
        sLocalUserInfo.ipAddr = WLMgr.inst().getStrIp();// IP地址
        sendMessage(WLOp.OP_ENTER_ROOM, toJson(sLocalUserInfo), null);

        WLUtils.popupMsg("lan client started!!");
    }

    @Override
    public void onStopped() {
        // Marks the local user as not connected before reporting the leave.
        sLocalUserInfo.stype = WLUserInfo.TYPE_NONE;
        WLMgr.inst().getCallback().leaveGroupDone(1, 0);
        WLUtils.popupMsg("lan client stopped!!");
    }
}
