package com.beltevik.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.beltevik.sdk.i.ILongExitCallback;
import com.beltevik.sdk.i.ILongInitCallback;
import com.beltevik.sdk.i.ILongPayCallback;
import com.beltevik.sdk.i.IToken2UserInfo;
import com.beltevik.sdk.i.IlongLoginCallBack;
import com.beltevik.sdk.modle.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the platform's sign-in and billing SDK. Init succeeds, login hands out a fresh auth
 * code, a non-empty token gives a user, and pay answers unpaid unless a test's own call to
 * setPaid has said otherwise.
 */
public class IlongSDK {
	private static final String TAG = "IlongSDK";
	private static final IlongSDK sInstance = new IlongSDK();
	private static boolean sPaid = false;

	private IlongLoginCallBack mLoginCallBack;
	private ILongPayCallback mPayCallback;
	private ILongExitCallback mExitCallback;

	public static IlongSDK getInstance() {
		return sInstance;
	}

	/** Only a test calls this; the stand-in has no billing to settle a payment. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public IlongSDK setDebugModel(boolean debug) {
		return this;
	}

	public IlongSDK setBackEable(boolean enable) {
		return this;
	}

	public void init(Activity activity, ILongInitCallback initCallback, IlongLoginCallBack loginCallBack,
			ILongPayCallback payCallback, ILongExitCallback exitCallback) {
		mLoginCallBack = loginCallBack;
		mPayCallback = payCallback;
		mExitCallback = exitCallback;
		initCallback.onSuccess();
	}

	public void login() {
		mLoginCallBack.onSuccess(UUID.randomUUID().toString().replace("-", ""));
	}

	public void setUserToken(Activity activity, String token, IToken2UserInfo callback) {
		if (TextUtils.isEmpty(token)) {
			callback.onFailed();
		} else {
			callback.onSuccess(new UserInfo());
		}
	}

	public void pay(Bundle params) {
		for (String key : params.keySet()) {
			Log.d(TAG, "pay " + key + "=" + params.getString(key));
		}
		if (sPaid) {
			mPayCallback.onSuccess();
		} else {
			mPayCallback.onFailed();
		}
	}

	public void exitSDK() {
		mExitCallback.onExit();
	}

	public void logout() {
		Log.d(TAG, "logout");
	}

	public void showFloatView() {
	}

	public void hideFloatView() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
