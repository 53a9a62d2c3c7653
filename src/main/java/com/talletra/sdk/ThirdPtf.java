/*
 * Connects Unity calls to the IlongSDK login, payment and exit flows through shared static state.
 * SDKInit registers all SDK callbacks on the UI thread, and ShowloginView starts login. A login
 * success stores the auth code, and getCharIdFromServer exchanges it with the PHP server for
 * charId, accessToken, loginIp and loginPort. It then hands the token to setUserToken and reports
 * charId to Unity once user info arrives. Purchase depends on charId and accessToken from that
 * flow, so it must come after a completed login.
 */
package com.talletra.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dw.Unity.ChannelLog;
import com.dw.Unity.IThird;
import com.dw.Unity.SysServerMgr;
import com.game.data.ChannelInfoDataMgr;
import com.beltevik.sdk.IlongSDK;
import com.beltevik.sdk.i.ILongExitCallback;
import com.beltevik.sdk.i.ILongInitCallback;
import com.beltevik.sdk.i.ILongPayCallback;
import com.beltevik.sdk.i.IToken2UserInfo;
import com.beltevik.sdk.i.IlongLoginCallBack;
import com.beltevik.sdk.modle.UserInfo;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class ThirdPtf extends IThird {

	private static final String TAG = "JNI_ThirdPtf"; // 打印log的标志

	private static String accessToken = null;
	private static String charId = null;
	private static String authorizationCode = null;
	private static String loginIp = null; // 这一次获取到的登录IP
	private static String loginPort = null; // 这一次获取到的登录端口
	private static String m_sdkUserId = "";
	/**
	 * Read once when the class loads, so every later call uses the activity that was current at
	 * that moment.
	 */
	private static Activity mActivity = UnityPlayer.currentActivity;
	/**
	 * Created on the first server request and reused after that.
	 */
	private static RequestQueue mRequestQueue = null;

	private static void doInit() {

		IlongSDK.getInstance().setDebugModel(false).setBackEable(true)
				.init(mActivity, new ILongInitCallback() {

					@Override
					public void onSuccess() {
						// Only success is reported to Unity; init failure, login failure and
						// cancel, and pay failure and cancel are only logged.
						Unity3DCallback.doInitResultCallback(0, "");
					}

					@Override
					public void onFailed() {
						Log.e(TAG, "init failed");
					}
				}, new IlongLoginCallBack() {

					@Override
					public void onSuccess(String auth_code) {
						// Stored so getCharIdFromServer can read it when it builds its request.
						authorizationCode = auth_code;
						getCharIdFromServer();
						Log.e(TAG, "login success");
					}

					@Override
					public void onLogout() {
						Unity3DCallback.doLogoutCallback(0, "");
						Log.e(TAG, "logout");
					}

					@Override
					public void onFailed(String msg) {
						Log.e(TAG, "login failed");
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "login cancel");
					}
				}, new ILongPayCallback() {

					@Override
					public void onSuccess() {
						// Unity receives only a success code with zero amount and empty strings;
						// no order details are passed back.
						Unity3DCallback.doPayCallback(0, "", 0f, 0, "");
						Log.e(TAG, "pay success");
					}

					@Override
					public void onFailed() {
						Log.e(TAG, "pay failed");
					}

					@Override
					public void onCancel() {
						Log.e(TAG, "pay cancel");
					}
				}, new ILongExitCallback() {

					@Override
					public void onExit() {
						Unity3DCallback.doExitSDKCallback(0, "");
						Log.e(TAG, "exit success");
					}
				});
	}

	private static void doLogin() {

		IlongSDK.getInstance().login();
	}

	/**
	 * Packs the values under the SDK's expected keys; Purchase passes charId as uid and the game
	 * uid as app_uid.
	 */
	private static void doPay(Activity activity, String uid, String amount,
			String orderId, String app_uid, String notify_uri,
			String product_name, String product_id, String app_username,
			String access_token) {

		Bundle params = new Bundle();
		params.putString("uid", uid);
		params.putString("amount", amount);
		params.putString("app_order_id", orderId);
		params.putString("app_uid", app_uid);
		params.putString("notify_uri", notify_uri);
		params.putString("product_name", product_name);
		params.putString("product_id", product_id);
		params.putString("app_username", app_username);
		params.putString("access_token", access_token);
		Log.d("appuid", app_uid);
		IlongSDK.getInstance().pay(params);
	}

	private static void doExitSDK() {
		IlongSDK.getInstance().exitSDK();
	}

	private static void getCharIdFromServer() {

		// The code is URL-encoded, so a code "a b" produces
		// "...login.php?code=a%20b&act=get_info".
		String url = CharIdUitils.GetPhpUrl() + "?code=" + Uri.encode(authorizationCode)
				+ "&act=get_info";

		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mActivity
					.getApplicationContext());// 创建一个请求队列
		}
		// 创建请求对象，无请求体，请求方式为get
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					// 当请求成功时执行
					@Override
					public void onResponse(JSONObject objJson) {
						try {
							// A non-200 code shows it in the toast, for example "登录失败500"; a
							// missing key throws and falls into the catch below.
							int error = objJson.getInt("errno");
							if (error != 200) {
								Toast.makeText(mActivity,
										"登录失败" + error, Toast.LENGTH_SHORT)
										.show();
							} else {
								charId = objJson.getString("charId");
								// The token key in this reply is "token", not the "access_token"
								// that CharIdUitils.parseCharId reads.
								accessToken = objJson.getString("token");
								loginIp = objJson.getString("ip");
								loginPort = objJson.getString("port");

								// Login is only reported to Unity when the SDK returns non-null
								// user info for the token; m_sdkUserId stays unchanged otherwise.
								IToken2UserInfo iToken2UserInfo = new IToken2UserInfo() {

									@Override
									public void onSuccess(UserInfo info) {
										if (info != null) {
											IlongSDK.getInstance()
													.showFloatView();
											m_sdkUserId = charId;
											// Sends charId with a trailing comma and an empty
											// second field, for example "1001,".
											Unity3DCallback.doLoginResultCallback(
													0, charId + "," + "");
										} else {
											showToast("登录失败");
										}
									}
									@Override
									public void onFailed() {
										showToast("登录失败");
									}
								};

								IlongSDK.getInstance().setUserToken(mActivity,
										accessToken, iToken2UserInfo);
								System.out.println("SDKInit5555-charId:"
										+ charId);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mActivity, "登录失败", Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					// 当请求失败时执行
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures leave charId, accessToken, loginIp and
						// loginPort as they were.
						Log.e(TAG, error.getMessage() + error);
						Toast.makeText(mActivity, "登录失败", Toast.LENGTH_LONG)
								.show();
					}
				});
		mRequestQueue.add(request); // 将请求加入到队列中

	}

	/**
	 * Posting to the UI thread lets callers on any thread show a toast.
	 */
	public static void showToast(final String msg) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * SDKInit, exitSDK and ShowloginView all post their SDK work onto the UI thread and return
	 * immediately.
	 */
	public static void SDKInit() {
		Log.d(TAG, "SDKInit calling...");
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ThirdPtf.doInit();
			}
		});
	}

	public static void exitSDK() {
		Log.d(TAG, "exitSDK calling...");
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The float view shown at login is hidden before the SDK exits.
				IlongSDK.getInstance().hideFloatView();
				ThirdPtf.doExitSDK();
			}
		});
	}

	public static void ShowloginView() {
		Log.d(TAG, "ShowloginView calling...");
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ThirdPtf.doLogin();
			}
		});
	}

	/**
	 * SetAutoRotation, ShowToolBar, HideToolBar and Destory only log and make no SDK call.
	 */
	public static void SetAutoRotation(boolean isAuto) {
		Log.d(TAG, "SetAutoRotation calling...");
	}

	public static void ShowToolBar(int place, boolean isUseOld) {
		Log.d(TAG, "ShowToolBar calling...");
	}

	public static void HideToolBar() {
		Log.d(TAG, "HideToolBar calling...");

	}

	public static void LogOut() {
		Log.d(TAG, "LogOut calling...");
		// Unity is told of the logout right away, without waiting for the SDK's onLogout callback.
		IlongSDK.getInstance().logout();
		// 登出回调
		Unity3DCallback.doLogoutCallback(0, "");
	}

	public static void Destory() {
		Log.d(TAG, "SDK Destory");
	}

	public static void Pause() {
		// Any exception from the SDK is swallowed and logged, so Pause and Resume never throw to
		// the caller.
		try {
			IlongSDK.getInstance().onPause();
		} catch (Exception e) {
			Log.d(TAG, "IlongSDK Pause calling Exception");
		}
		Log.d(TAG, "Pause calling...");

	}

	public static void Resume() {
		try {
			IlongSDK.getInstance().onResume();
		} catch (Exception e) {
			Log.d(TAG, "IlongSDK Resume calling Exception");
		}
		Log.d(TAG, "Resume calling...");
	}

	public static int GetChannelType() {
		Log.d(TAG, "GetChannelType calling...");
		String strChannelId = ChannelInfoDataMgr.getChannelId();
		// A non-numeric channel id makes parseInt throw, and nothing here catches it.
		return Integer.parseInt(strChannelId);
	}

	/**
	 * 支付接口，参数以逗号分隔：
	 * 商品id,价格(分),warseId,服务器id,uid,商品名,角色名
	 */
	public static void Purchase(String message) {
		Log.d(TAG, "Purchase data:" + message);
		// For example, "101,600,1,3,5001,Gems,Hero" gives productId 101, price 600 and serverId 3.
		// Fewer than seven fields throws ArrayIndexOutOfBoundsException, and a comma inside a name
		// shifts every later field.
		String[] msgList = message.split(",");
		final String productId = msgList[0];
		final String price = msgList[1];
		final String warseId = msgList[2];
		final String serverId = msgList[3];
		final String uid = msgList[4];
		final String productName = msgList[5];
		final String charName = msgList[6];

		System.out.println("productId:" + productId);
		System.out.println("price:" + price);
		System.out.println("warseId:" + warseId);
		System.out.println("serverId:" + serverId);
		System.out.println("uid:" + uid);
		System.out.println("charId:" + charId);
		System.out.println("productName:" + productName);
		System.out.println("charName:" + charName);

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 注意计费点:单位元.
				System.out.println("price:" + price);
				// Price arrives in fen and is divided by 100, so 600 becomes 6.0 and the SDK
				// receives the string "6.0".
				float ntemp = Integer.parseInt(price);
				float ntemp1 = (float) ntemp / 100;
				final float amount = ntemp1;
				System.out.println("amount:" + amount);

				// serverId, uid and productId must all be integers; otherwise parseInt throws on
				// the UI thread and no payment starts.
				final String orderId = OrderUtils.getOrderId(
						Integer.parseInt(serverId), Integer.parseInt(uid),
						Integer.parseInt(productId));

				// 充值返回的回调地址
				final String notifyUrl = LyConfigs.notifyUrl;
				final String appUID = uid;
				final String appUserName = charName;
				// charId and accessToken are read when this runnable runs; they are null if no
				// login has completed.
				final String strcharId = charId;
				final String strproductName = productName;
				final String strproductId = productId;

				final String strAssessToken = accessToken;

				doPay(mActivity, strcharId, "" + amount, orderId, appUID,
						notifyUrl, strproductName, strproductId,
						appUserName, strAssessToken);

			}
		});
	}

	/**
	 * Null until getCharIdFromServer has handled a successful reply; the same holds for
	 * GetLoginPort.
	 */
	public static String GetLoginIp() {
		Log.d(TAG, "GetLoginIp loginIp:" + loginIp);
		return loginIp;
	}

	public static String GetLoginPort() {
		Log.d(TAG, "GetLoginPort loginPort:" + loginPort);
		return loginPort;
	}

	public static void SetPhpIpPort(String ip, String port) {
		Log.d(TAG, "SetPhpIpPort ip:" + ip + " port:" + port);
		CharIdUitils.SetPhpIpPort(ip, port);
	}

	// accountId -- 账户ID
	// accountName -- 角色名字
	// serverId -- 服务器ID
	// levelId -- 角色等级
	public static void EventNotifyLoginChar(final String accountId,
			final String accountName, final String serverId,
			final String levelId) {
		// Only accountName is used from the arguments; m_sdkUserId is empty until a login has
		// fully succeeded.
		ChannelLog.saveChannelInfo("" + GetChannelType(), m_sdkUserId,
				accountName, SysServerMgr.getMac());

	}

}
