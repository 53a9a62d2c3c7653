package com.beltevik.sdk.i;

/** Stand-in for the sign-in SDK's callback interface. */
public interface ILongInitCallback {
	void onSuccess();
	void onFailed();
}
