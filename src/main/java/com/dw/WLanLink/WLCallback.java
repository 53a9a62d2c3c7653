/*
 * Base callback for WLan group, hotspot, login and messaging events, where every method does
 * nothing by default. Subclasses override only the events they care about, and the rest stay
 * silent.
 */
package com.dw.WLanLink;

import java.util.List;

public class WLCallback {
    public void startGroupDone(int what, int errorCode){}

    public void stopGroupDone(int what, int errorCode){}

    public void joinGroupDone(int what, int errorCode){}

    public void leaveGroupDone(int what, int errorCode){}

    public void userUpdate(WLUserInfo wUser, int op) {}
    
    /**
     * Returns null unless overridden, so callers that use the base class get null rather than an
     * empty list.
     */
    public List<WLUserInfo> getAllUsers() { return null; }

    public void onInvite(WLUserInfo wUser, String fsToken) {}

    public void onInviteResponse(int sn, int errCode, WLUserInfo wUser) {}

    public void onFspFilePushed(String fspPush) {}

    public void onFspMessaged(String  fspMessage) {}

    public void onUserLoginRequest(WLUserInfo user, boolean isExceed, boolean autoAcceptedByService) {}

    public void onLoginResponse(boolean perm, int errCode) {}

    public void onLoginDone(boolean success, int errorCode) {}

    public void onLogout(WLUserInfo user) {}

    public void updateNetworkInfo(List<WLRoomInfo> roomInfoList) {}

    public void receiveGroupNotification(String str) {}

    public void receiveUserNotification(String str) {}

    public void onDmMessageReceived(String sBuf, String dm) {}
    
    public void UpdateHotspotList(String userdata){}
    
    public void userQuitHotspot(){}
    
    public void JoinDoneCallback(){}
    
    public void JoinErrorCallback(){}
    
    public void hotspotFullCallback(){}
	
    public void userQuitHotspotCallback(){}
    
    public void MutiGameStartCallback(){}
    
    public void RefreshAllHotspotInfos(){}
    
    public void ReceiveGroupMessage(String userData){}
}
