/*
 * Each method sends one UnitySendMessage to ThirdPtfMgr with its own method name, and the
 * arguments are joined in a fixed order.
 */
package com.talletra.sdk;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the platform SDK's results to the Unity object "ThirdPtfMgr"; each message carries the
 * result code and every argument, separated by '|'.
 */
public class Unity3DCallback {
	private static final String UNITY_OBJECT = "ThirdPtfMgr";

	public static void doInitResultCallback(int code, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "InitResult", code + "|" + msg);
	}

	public static void doLoginResultCallback(int code, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "LoginResult", code + "|" + msg);
	}

	public static void doLogoutCallback(int code, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "LogoutResult", code + "|" + msg);
	}

	public static void doExitSDKCallback(int code, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "ExitResult", code + "|" + msg);
	}

	/**
	 * For example, doPayCallback(0, "ok", 6.0f, 7, "o1") sends "0|ok|6.0|7|o1". A '|' inside msg
	 * is not escaped, so it reads as one more separator.
	 */
	public static void doPayCallback(int code, String msg, float amount, int productId, String orderId) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, "PayResult",
				code + "|" + msg + "|" + amount + "|" + productId + "|" + orderId);
	}
}
