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
    public void destory() {
        super.destory();
    }
    
    
    @Override
    public boolean handleMessage(WLMessage msg) {

        switch (msg.opcode) {
            case 3:
            case 9:
                break;
            case 6: {
                ((WLClient) mTransfer).getOpState().minusWaitOp(6);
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
            case 15:
                ((WLClient) mTransfer).getOpState().minusWaitOp(9);
                break;
            case 7:
                WLRoomInfo room = fromJson(WLUtils.decode(msg.data), WLRoomInfo.class);
                addRoomInfo(room);
                sLocalUserInfo.room_id = room.name;
                sendMessage(7, null, null); 
                sendMessage(6, null, null); 
                break;
            case 10:
            case 16:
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
                if (10 == msg.opcode) {
                    sendMessage(16, userid, null);
                }
                break;
            case 11:
                WLMgr.inst().getCallback().joinGroupDone(0, 0);
                WLMgr.inst().getCallback().leaveGroupDone(1, 6);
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
            case 3:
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
        if (sLocalUserInfo.userid.equals(info.userid)) {
            WLUtils.getHandler().removeMessages(8);
            WLUtils.getHandler().sendEmptyMessage(9);
        } else {
            WLMgr.inst().getCallback().userUpdate(info, WLUserInfo.USER_OP_RMV);
        }
    }

    @Override
    public void onStarted() {
        sLocalUserInfo.imei = WLUtils.getImei();
        sLocalRoomInfo.port = 8001;
        sLocalUserInfo.ipPort = 8002; // udp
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
        sLocalUserInfo.stype = WLUserInfo.TYPE_NONE;
        WLMgr.inst().getCallback().leaveGroupDone(1, 0);
        WLUtils.popupMsg("lan client stopped!!");
    }
}
