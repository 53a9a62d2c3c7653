package com.beltevik.sdk.i;

/** Stand-in for the sign-in SDK's callback interface. */
public interface ILongExitCallback {
	void onExit();
}
