package com.tencent.mm.opensdk.openapi;

/** Stand-in for WeChat's SDK handle: the game only registers its app id with it. */
public interface IWXAPI {
	boolean registerApp(String appId);
}
