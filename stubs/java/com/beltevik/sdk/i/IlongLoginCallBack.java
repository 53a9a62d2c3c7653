package com.beltevik.sdk.i;

/** Stand-in for the sign-in SDK's callback interface. */
public interface IlongLoginCallBack {
	void onSuccess(String auth_code);
	void onLogout();
	void onFailed(String msg);
	void onCancel();
}
