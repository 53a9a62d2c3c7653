package com.beltevik.sdk.i;

/** Stand-in for the sign-in SDK's callback interface. */
public interface ILongPayCallback {
	void onSuccess();
	void onFailed();
	void onCancel();
}
