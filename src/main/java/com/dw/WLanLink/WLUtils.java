/*
 * Static helpers for the LAN room code: a single main-looper Handler whose messages end scans,
 * joins and room starts through WLMgr, WLConnMgr and the current WLCallback, plus UTF-8 coding,
 * address and key checks, preferences and toasts. setContext must be called before getImei, the
 * preference calls or popupMsg can reach system services. TimeChecker builds its repeated checks
 * on the same Handler, so all checks and timeouts run on the UI thread.
 */
package com.dw.WLanLink;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.Charset;

/**
 * Helpers shared by the LAN room classes, and the UI-thread handler that ends their timeouts.
 * Handler messages: 7 scan tick, 8 no answer from the host for 30 s, 9 the client could not start
 * or the local user left, 10 the server could not start, 11 the hotspot room was not up in 30 s.
 */
public class WLUtils {
	private static final String TAG = "WLMgr";
	private static final String PREFS_NAME = "wlan_prefs";
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * Set once by setContext; while it is null, popupMsg shows nothing and the preference calls
	 * fail.
	 */
	private static Context sContext = null;
	private static Handler sHandler = null;

	public static void setContext(Context ctx) {
		sContext = ctx;
	}

	/**
	 * Synchronized so that callers on different threads all get the one Handler created on the
	 * first call.
	 */
	public static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "WLUtils.handleMessage " + msg.what);
					// The callback is looked up anew for every message, so it follows whatever
					// WLMgr holds at that moment.
					WLCallback callback = WLMgr.inst().getCallback();
					switch (msg.what) {
					case 7:
						WLMgr.inst().updateScanUI();
						WLMgr.inst().scanHotspot();
						break;
					case 8:
						callback.joinGroupDone(0, 0);
						WLConnMgr.inst().exitRoom();
						break;
					case 9:
						// While in a room, exitRoom does the reporting; only a join that never got
						// in is reported here as joinGroupDone(0, 0).
						if (WLConnMgr.inst().isInRoom()) {
							WLConnMgr.inst().exitRoom();
						} else {
							callback.joinGroupDone(0, 0);
						}
						break;
					case 10:
					case 11:
						callback.startGroupDone(0, 0);
						break;
					default:
						break;
					}
				}
			};
		}
		return sHandler;
	}

	public static byte[] encode(String str) {
		// The two directions treat null differently: encode(null) is null, but decode(null) is "".
		return (str == null) ? null : str.getBytes(CHARSET);
	}

	public static String decode(byte[] data) {
		return (data == null) ? "" : new String(data, CHARSET);
	}

	/** The device id, or the Wi-Fi MAC where the device gives none. */
	public static String getImei() {
		String imei = null;
		try {
			// A missing context throws here too and is caught like any other failure, so the MAC
			// is returned.
			TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Log.d(TAG, "getImei() no device id " + e.getMessage());
		}
		// An empty or missing device id falls back to the MAC from WLMgr.
		return TextUtils.isEmpty(imei) ? WLMgr.inst().getMac() : imei;
	}

	public static String getDefaultRoomName() {
		return Build.MODEL;
	}

	/** The third number of the hotspot server's address, which a hotspot room's name carries. */
	public static int getBuildPrefix() {
		return Integer.parseInt(getApServerIp().split("\\.")[2]);
	}

	public static String getApServerIp() {
		// The address depends only on the manufacturer string, compared without regard to case.
		return "htc".equalsIgnoreCase(Build.MANUFACTURER) ? WLMgr.WIFI_AP_HTC_SERVER_IP : WLMgr.WIFI_AP_SERVER_IP;
	}

	/** The SSID of this device's hotspot, or "" where the platform does not tell it. */
	public static String getApName(Context ctx) {
		try {
			WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			// The method is called by reflection, so a missing method, a refused call or any other
			// failure falls into the catch and gives "".
			WifiConfiguration config = (WifiConfiguration) wm.getClass().getMethod("getWifiApConfiguration").invoke(wm);
			return (config == null || config.SSID == null) ? "" : config.SSID;
		} catch (Exception e) {
			Log.e(TAG, "getApName() " + e.getCause() + " msg = " + e.getMessage());
			return "";
		}
	}

	/** A dotted address as the int that WifiInfo gives, lowest byte first. */
	public static int getIPNum(String ip) {
		String[] segs = ip.split("\\.");
		int num = 0;
		for (int i = 3; i >= 0; i--) {
			num = (num << 8) | Integer.parseInt(segs[i]);
		}
		return num;
	}

	public static String toStrIp(int ip) {
		// Masking each shifted byte with 0xFF keeps the output right when the top byte is over 127
		// and the int is negative.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** A WEP key of 10, 26 or 58 hex digits is used as it is. */
	public static boolean isHexWepKey(String key) {
		int len = (key == null) ? 0 : key.length();
		// A null key has length 0 and fails the length test, so matches is never called on null.
		return (len == 10 || len == 26 || len == 58) && key.matches("[0-9A-Fa-f]+");
	}

	public static void savePref(String key, String value) {
		SharedPreferences prefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).apply();
	}

	public static String loadPref(String key) {
		// A key that was never saved reads as "".
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void trySleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt only ends the sleep early; the caller carries on as if the full time
			// had passed.
			Log.d(TAG, "trySleep() interrupted");
		}
	}

	public static void popupMsg(final String msg) {
		Log.d(TAG, "popupMsg " + msg);
		if (sContext != null) {
			// The toast is posted to the main-looper Handler, so popupMsg can be called from any
			// thread; the log line is written even when no toast is shown.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Runs doTimerCheckWork on the UI thread every interval until exit is called; after the given
	 * number of checks it runs doTimeOutWork instead.
	 */
	public static abstract class TimeChecker {
		/**
		 * exit only sets this flag and start never clears it, so once a checker has exited,
		 * starting it again runs nothing.
		 */
		private boolean mExited = false;
		private int mTimesLeft = 0;

		public abstract void doTimerCheckWork();

		public abstract void doTimeOutWork();

		/**
		 * The first check runs one interval after start. With times = 3, three checks run and the
		 * timeout work follows right after the third; with times of 0 or 1, there is one check and
		 * then the timeout.
		 */
		public void start(int times, final long intervalMs) {
			mTimesLeft = times;
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mExited) {
						return;
					}
					doTimerCheckWork();
					// Checked a second time so that an exit made inside doTimerCheckWork also
					// skips both the repost and doTimeOutWork.
					if (mExited) {
						return;
					}
					if (--mTimesLeft > 0) {
						getHandler().postDelayed(this, intervalMs);
					} else {
						doTimeOutWork();
					}
				}
			}, intervalMs);
		}

		public void exit() {
			mExited = true;
		}
	}
}
