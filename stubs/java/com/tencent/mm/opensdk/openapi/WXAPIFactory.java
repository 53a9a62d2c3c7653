package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for WeChat's SDK factory. There is no WeChat app to talk to, so registering records the
 * app id and succeeds.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.d("WXAPI", "registerApp " + id);
				return true;
			}
		};
	}
}
