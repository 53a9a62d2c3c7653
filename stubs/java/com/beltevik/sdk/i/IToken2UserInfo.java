package com.beltevik.sdk.i;

import com.beltevik.sdk.modle.UserInfo;

/** Stand-in for the sign-in SDK's callback interface. */
public interface IToken2UserInfo {
	void onSuccess(UserInfo info);
	void onFailed();
}
