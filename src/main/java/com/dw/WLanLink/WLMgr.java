/*
 * Controls the device's Wi‑Fi radio and portable hotspot for a local room feature. A host starts a
 * hotspot built from the local room info, a client joins a hotspot by SSID, and scanning turns
 * nearby hotspots whose SSID starts with NICK_PREFIX into WLRoomInfo records. The hidden
 * WifiManager hotspot methods are reached through reflection. Each state change is confirmed by
 * polling with WLUtils.TimeChecker: on success it hands off to WLConnMgr, and on timeout it
 * reports through the WLCallback. init must run first, and the network in use before a switch is
 * kept in mOldWifiNetInfo and the "setting_old_netid" preference so it can be restored later.
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WLMgr {
	// constants
	public static final boolean DEBUG = false;
	public static final boolean TEST = true;
	public static final int FLAG_ROOM_FULL = 6;
	private static String TAG = "WLMgr";

	public static final int SEND_NETWORK_INFO_CNT = 10;

	public static final int WLan_SERVER_PORT = 8001;
	public static final int WLan_CLIENT_PORT = 8002;
	public static final int WLan_FETCH_PORT = 18001;

	/**
	 * Only scan results whose SSID starts with this prefix are kept by updateHotspotScan. The
	 * prefix itself contains an underscore, so when an SSID is split on '_' the prefix takes the
	 * first two fields.
	 */
	public static final String NICK_PREFIX = "zy_zz";
	public static final String WIFI_AP_STA_STATUS_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STA_STATUS_CHANGED";
	public static final String WIFI_AP_SERVER_IP = "192.168.43.1";
	public static final String WIFI_AP_HTC_SERVER_IP = "192.168.1.1";
	public static final int WIFI_AP_CLOSED = 3;
	public static final int WIFI_AP_STARTED = 2;
	public static final int WIFI_AP_CONNECTED = 4;
	public static final int WIFI_AP_DISCONNECTED = 5;
	public static final String WIFI_AP_STA_EVENT_JOIN = "sta_join";
	public static final String WIFI_AP_STA_EVENT_LEAVE = "sta_leave";

	/**
	 * These values match what the reflected getWifiApState returns on API 11 and above.
	 * getResolvedApState maps WifiManager.WIFI_STATE_DISABLED (1) to 11, which is
	 * WIFI_AP_STATE_DISABLED here.
	 */
	public static int WIFI_AP_STATE_DISABLING = 10;
	public static int WIFI_AP_STATE_DISABLED = 11;
	public static int WIFI_AP_STATE_ENABLING = 12;
	public static int WIFI_AP_STATE_ENABLED = 13;
	public static int WIFI_AP_STATE_FAILED = 14;
	/**
	 * Timeout in milliseconds that getApConnInfos passes to InetAddress.isReachable for each ARP
	 * entry.
	 */
	public static final int WIFI_REACHABLE_TIMEOUT = 1000; // ms

	/**
	 * True means the scan loop should not continue. startScanHotspot clears it, and stopScan,
	 * disconnect and destroy set it. It is static, so it is shared by every caller of scanHotspot
	 * and isScanStopped.
	 */
	private static boolean sStopScan = true;

	// singleton
	private static WLMgr mInstance = null;
	/**
	 * Creates the single instance on first call. init must still be called on it before any Wi‑Fi
	 * method, because mWifiManager and mHotSpotList stay null until then.
	 */
	public static WLMgr inst() {
		if (mInstance == null)
			mInstance = new WLMgr();
		return mInstance;
	}
	
	// member
	private WifiManager mWifiManager = null;
	/**
	 * Connection info captured just before switching to the hotspot or to another network.
	 * closeWifiAp and disconnect reconnect to its network id when it is set.
	 */
	private WifiInfo mOldWifiNetInfo = null;
	protected BroadcastReceiver mScanReceiver = null;
	
	private Context mContext = null;
	/**
	 * Keyed by SSID and rebuilt from scratch on every updateHotspotScan; it stays null until init.
	 */
	private Map<String, ScanResult> mHotSpotList = null;
	/**
	 * Keyed by room name and kept across scans, so rooms pile up until clearScanRooms runs. Both
	 * updateHotspotScan and addScanRoom write here.
	 */
	private Map<String, WLRoomInfo> mScanRoomInfos = new HashMap<String, WLRoomInfo>();
	/**
	 * Set to true at the start of openWifiAp and back to false only when that call's checker
	 * succeeds or times out.
	 */
	private boolean mChanging = false;
	private WLCallback mCallback = null;
	/**
	 * Highest priority among saved networks, as last measured by isExists. createWifiInfo gives
	 * each new config this value plus one.
	 */
	private int mLastPriority = 0;

	

	/**
	 * Passes the context on to WLUtils and WLDataHandler as well, so those helpers must not be
	 * used before this call.
	 */
	public void init(Context ctx, WLCallback callback) {
		mContext = ctx;
		mCallback = callback;
		WLUtils.setContext(ctx);
		WLDataHandler.global_init(ctx);

		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mHotSpotList = new HashMap<String, ScanResult>();
	}

	/**
	 * A host closes its hotspot and a client leaves its network, and only while WLConnMgr reports
	 * being in a room. After that WLConnMgr is torn down in every case and the scan loop is
	 * stopped.
	 */
	public void destroy() {
		if (WLConnMgr.inst().isInRoom()) {
			if (WLDataHandler.getLocalUserInfo().isHost()) {
				Log.d(TAG, "destroy() 1 close");
				inst().closeWifiAp();
			} else if (WLDataHandler.getLocalUserInfo().isClient()) {
				Log.d(TAG, "destroy() 2 disconnect");
				WLDataHandler.getHostRoomInfo();
				inst().disconnect();
			}
		}
		Log.d(TAG, "destroy() 3");
		WLConnMgr.inst().destroy();
		sStopScan = true;
		// Removing the queued message 7 cancels a scan pass that is already scheduled. Setting
		// sStopScan alone only takes effect at the next scanHotspot check.
		WLUtils.getHandler().removeMessages(7);
	}

	// turn hotspot on into current network
	public void openWifiAp() {
		mChanging = true;
		final String ssid = WLDataHandler.getLocalRoomInfo().ssid;

		// whether the wifi is open
		if (mWifiManager.isWifiEnabled()) {
			// Station Wi‑Fi is turned off before the hotspot starts. The current network id is
			// saved first so closeWifiAp can return to it.
			mOldWifiNetInfo = mWifiManager.getConnectionInfo();
			
			// Ids of 0 or below are not saved. An unassociated link reports -1, so nothing
			// overwrites the preference in that case.
			if (mOldWifiNetInfo != null && mOldWifiNetInfo.getNetworkId() > 0) {
				// already connected to ap
				WLUtils.savePref("setting_old_netid", String.valueOf(mOldWifiNetInfo.getNetworkId()));
			}

			// This blocks the calling thread for up to about 5 s while the radio turns off.
			setWifiEnabled(false);
		}

		int apState = getWifiApState();
		// Polls for up to 50 × 100 ms = 5 s while the hotspot is still enabling, then continues
		// either way. An interrupted sleep does not advance retryCount.
		if (WIFI_AP_STATE_ENABLING == apState){
			// wait until the ap has finished enabling
			Log.i(TAG, "openWifiAp() ap is already enabling...");
			int dest_state =  WIFI_AP_STATE_ENABLED;
			int retryCount = 0;
			while (!(retryCount >= 50)
					&& getWifiApState() !=  dest_state) {
				try {
					Thread.sleep(100);
					retryCount++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		_openWifiAp();
		
		// on some zte models, we have to try again
		if (Build.MODEL.equalsIgnoreCase("zte v889d")) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(TAG, "openWifiAp exception " + e.getCause() + e.getMessage());
			}
			_openWifiAp();	
		}

		// Success needs both the enabled state (13) and a non-empty AP name from WLUtils. Only
		// then is this device marked as host and the room created.
		WLUtils.TimeChecker checker = new WLUtils.TimeChecker() {
			@Override
			public void doTimerCheckWork() {
				if (WIFI_AP_STATE_ENABLED == getWifiApState()
						&& !TextUtils.isEmpty(WLUtils.getApName(mContext))) {
					
					DhcpInfo info = mWifiManager.getDhcpInfo();
					WifiInfo winfo = mWifiManager.getConnectionInfo();
					Log.v(TAG, "Wifi AP enabled success! " + info.ipAddress + " serverIp = " 
					+ info.serverAddress + " " + WLUtils.toStrIp(info.serverAddress) 
					+ " gateway = " +info.gateway);
					if (winfo != null) {
						Log .v(TAG, "Wifi AP enabled wifi info " + winfo.getIpAddress() + 
								" ssid = " + winfo.getSSID() + winfo.getNetworkId());
					}
					
					WLDataHandler.setUserType(WLUserInfo.TYPE_HOST);
					WLConnMgr.inst().createRoom();
					mChanging = false;
					exit();
				} else
					Log.v(TAG, "Wifi AP not enabled.");
			}

			@Override
			public void doTimeOutWork() {
				WLUtils.popupMsg("hotspot check timeout in openAp");
				// On timeout the callback gets startGroupDone(0, 0) instead of a room. mChanging
				// is cleared on this path too, so isChanging does not stay true.
				if (mCallback != null)
					mCallback.startGroupDone(0, 0);
				mChanging = false;
				exit();
			}
		};
		checker.start(75, 200);
	}



	/**
	 * Builds the hotspot config from the local room info with is_ap true, so the SSID is not
	 * quoted. It applies that config through the reflected setWifiApConfiguration, then calls
	 * setWifiApEnabled(config, true). Every exception is logged and swallowed, so callers learn of
	 * a failure only through the checker timing out.
	 */
	private void _openWifiAp() {
		Method method1;
		try {
			WLRoomInfo info = WLDataHandler.getLocalRoomInfo();
			WifiConfiguration netConfig = createWifiInfo(info.ssid, 
					info.passwd, 
					info.pass_type, 
					true);
			
			Class[]   configParameter   =   { WifiConfiguration.class };
			if ( netConfig!= null) {
				// getDeclaredMethod finds only methods declared on the runtime class itself, while
				// the enable call below uses getMethod, which also searches public inherited
				// methods.
				Method configMethod = mWifiManager.getClass()
						.getDeclaredMethod("setWifiApConfiguration", configParameter);
				Object result = configMethod.invoke(mWifiManager, netConfig);
				Log.i(TAG, "setWifiApConfiguration " + result);
				// set error
				if (result instanceof Boolean) {
					Boolean rBoolean = (Boolean) result;
					if (!rBoolean) {
						Log.e(TAG, "Err_setConf");
						return;
					}
				}
			}
			method1 = mWifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			method1.invoke(mWifiManager, netConfig, true);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, "=======setWifiApEnabled reflact exception1"
					+ e.getCause() + " msg = " + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(TAG, "=======setWifiApEnabled reflact exception2"
					+ e.getCause() + " msg = " + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(TAG, "=======setWifiApEnabled reflact exception3"
					+ e.getCause() + " msg = " + e.getMessage());
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e(TAG, "=======setWifiApEnabled reflact exception4"
					+ e.getCause() + " msg = " + e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e(TAG, "=======setWifiApEnabled reflact exception5"
					+ e.getCause() + " msg = " + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG, "=======setWifiApEnabled reflact exception6"
					+ e.getCause() + " msg = " + e.getMessage());
		}
	}

	/**
	 * Asks the platform to use netid, disabling the other saved networks, and then reconnects. It
	 * does not wait for the connection: the 100 ms pause only means the log shows whatever SSID is
	 * current at that moment.
	 */
	private void _reconnect(int netid, String ori_ssid, List<WifiConfiguration> configs) {
		Log.d(TAG, "WLMgr._reconnect() netid = " + netid + " ssid = " + ori_ssid);
		mWifiManager.enableNetwork(netid, true);
		mWifiManager.reconnect();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.d(TAG, "WLMgr._reconnect() 2 exception " + e.getCause() + " msg = " + e.getMessage());
		}
		Log.d(TAG, "WLMgr._reconnect() connection ssid = " + ori_ssid + 
				" curr conn = " + mWifiManager.getConnectionInfo().getSSID());
	}

	// destroy hotspot
	public void closeWifiAp() {
		Log.d(TAG, "WLMgr.closeWifiAp() ");
		// Does nothing when the hotspot is not enabled, including when reflection fails, because
		// isWifiApEnabled then returns false.
		if (isWifiApEnabled()) {
			Log.d(TAG, "WLMgr.closeWifiAp() 2");
			WLConnMgr.inst().removeRoom();

			Method method2;
			try {
				method2 = mWifiManager.getClass().getMethod(
						"getWifiApConfiguration");
				method2.setAccessible(true);
				// The current AP config is read back and passed to setWifiApEnabled(config,
				// false), so the stored hotspot settings are handed back unchanged while the
				// hotspot turns off.
				WifiConfiguration config = (WifiConfiguration) method2.invoke(mWifiManager);
				Method method = mWifiManager.getClass().getMethod(
						"setWifiApEnabled", WifiConfiguration.class,
						boolean.class);
				method.invoke(mWifiManager, config, false);
				Log.d(TAG, "HotSpotMgr.closeWifiAP......");
				WLUtils.TimeChecker checker = new WLUtils.TimeChecker() {
					@Override
					public void doTimerCheckWork() {
						// Once the hotspot is off, station Wi‑Fi is turned back on, which can
						// block for up to about 5 s. Then the previous network is restored.
						if (isWifiApDisabled()) {
							Log.v(TAG, "Wifi AP disable success! ");
							setWifiEnabled(true);
							// The in-memory previous network from this session wins. Otherwise the
							// saved preference id is used, but only when the device is not already
							// on a network (id below 0).
							if (mOldWifiNetInfo != null) {
								List<WifiConfiguration> configList = mWifiManager
										.getConfiguredNetworks();
								Log.d(TAG, "WLMgr.closeWifiAp() 3");
								_reconnect(mOldWifiNetInfo.getNetworkId(),
										mOldWifiNetInfo.getSSID(),
										configList);
							} else {
								WifiInfo info = mWifiManager
										.getConnectionInfo();
								if (info == null
										|| info.getNetworkId() < 0) {

									String id = WLUtils
											.loadPref("setting_old_netid");
									if (!TextUtils
											.isEmpty(id)) {
										int netid = Integer
												.parseInt(id);
										
										Log.d(TAG, "WLMgr.closeWifiAp() 4");
										_reconnect(netid, "", null);
										
									}
								}
							}
							exit();
						} else
							Log.v(TAG, "Wifi AP not disabled.");
					}

					@Override
					public void doTimeOutWork() {
						WLUtils.popupMsg("hotspot time checkout in closeAp");
						if (WLMgr.this.mCallback != null)
							WLMgr.this.mCallback.stopGroupDone(0, 0);
						exit();
					}
				};

				checker.start(75, 200);

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Log.e(TAG, "=======closeAp reflact exception1" + e.getCause()
						+ " msg = " + e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e(TAG, "=======closeAp reflact exception2" + e.getCause()
						+ " msg = " + e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.e(TAG, "=======closeAp reflact exception3" + e.getCause()
						+ " msg = " + e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Log.e(TAG, "=======closeAp reflact exception4" + e.getCause()
						+ " msg = " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "=======closeAp reflact exception5" + e.getCause()
						+ " msg = " + e.getMessage());
			}
		}
	}

	/**
	 * Any reflection failure returns false, so on a platform without this method the hotspot
	 * always looks off.
	 */
	private boolean isWifiApEnabled() {
		Method method2;
		try {
			method2 = mWifiManager.getClass().getMethod("isWifiApEnabled");
			method2.setAccessible(true);
			return (Boolean) method2.invoke(mWifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e(TAG, "=======isWifiApEnabled reflact exception1"
					+ e.getCause() + " msg = " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "=======isWifiApEnabled reflact exception2"
					+ e.getCause() + " msg = " + e.getMessage());
		}
		return false;
	}

	private int getWifiApState() {
		// This fallback is returned when reflection fails. It is 11 (disabled) on API 11 and
		// above, so a failed query reads as "hotspot off".
		int state = getResolvedApState(WifiManager.WIFI_STATE_DISABLED);

		try {
			Method getWifiApState = mWifiManager.getClass().getMethod(
					"getWifiApState");
			state = (Integer) getWifiApState.invoke(mWifiManager);
		} catch (Exception e) {
			Log.e(TAG, "Cannot get WiFi AP state", e);
		}
		return state;
	}
	
	public boolean isWifiApDisabled() {
		return getWifiApState() == WIFI_AP_STATE_DISABLED;
	}

	private static int getResolvedApState(final int apState) {

		// getState() returns range 0..4 (disabling..enabled) for API 8..10,
		// range 10..14 for API 11+.

		int resolvedApState = apState;
		// For example, input 1 on SDK 14 gives 11, matching WIFI_AP_STATE_DISABLED, while on SDK
		// 10 it stays 1.
		if (Build.VERSION.SDK_INT > 10) {
			resolvedApState += 10;
		}
		return resolvedApState;
	}

	// connect hotspot into current network
	public void connectWifi(final String ssid, final String password) {
		
		// Joins the hotspot named ssid as a station. The previous network is saved, a fresh config
		// is written, the device reconnects, and then it polls until the link has this SSID and an
		// IP address, at which point WLConnMgr enters the room.
		Log.i(TAG, "HotSpotMgr.connect......" + ssid + " passwd = " + password);

		// turn off hotspot first
		if (WIFI_AP_STATE_ENABLED == getWifiApState()) {
			disconnectFromAp();
			setWifiEnabled(true);
		}
		// open
		if (mWifiManager.isWifiEnabled()) {
			WifiConfiguration wifiConfig = null;
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (info != null)
				Log.i(TAG, "connect_wifi conn = " + info.getSSID());
			if (!info.getSSID().equals(ssid)) {
				mOldWifiNetInfo = mWifiManager.getConnectionInfo();
				// save old network id
				if (mOldWifiNetInfo != null
						&& mOldWifiNetInfo.getNetworkId() > 0) {
					WLUtils.savePref(
							"setting_old_netid",
							String.valueOf(mOldWifiNetInfo.getNetworkId()));
				}

				// The cipher type is read from the SSID itself. createWifiInfo also deletes any
				// saved network with the same quoted SSID before this config is added.
				wifiConfig = createWifiInfo(ssid, password, getWifiRoomType(ssid), false);
				if (wifiConfig == null) {
					Log.e(TAG, "HotSpotMgr.connect() config is null");
					return;
				}

				// If updateNetwork returns a negative id, the config is added as a new network
				// instead.
				int netid = mWifiManager.updateNetwork(wifiConfig);
				if (netid < 0)
					netid = mWifiManager.addNetwork(wifiConfig);
				
				Log.d(TAG, "WLMgr.connect_wifi() 5");
				_reconnect(netid, ssid, null);
				WLUtils.TimeChecker checker = new WLUtils.TimeChecker() {

					@Override
					public void doTimerCheckWork() {
						WifiInfo info = mWifiManager.getConnectionInfo();
						Log.i(TAG, "Wifi AP connect check! networkId = " + info.getNetworkId() + 
								" ssid = " + info.getSSID() +
								" ip = " + info.getIpAddress());
						// The check uses contains, so a reported SSID wrapped in quotes still
						// matches. The IP must also be non-zero, so an associated link without an
						// address keeps polling.
						if (info.getSSID().contains(ssid) && info.getIpAddress() != 0) { // already connected
							Log.v(TAG, "Wifi AP connect success!");
							WLConnMgr.inst().enterRoom(ssid);
							
							exit();
						} else {
							Log.i(TAG, "Wifi AP connect no succ!");
						}
					}

					@Override
					public void doTimeOutWork() {
						Log.d(TAG, "Wifi AP connect time out!");
						WLUtils.popupMsg("hotspot timeout in connectWifi");
						inst().getCallback().joinGroupDone(0, 0);
						exit();
					}

				};

				checker.start(75, 200);
			}
		}

	}

	/**
	 * Acts only when ConnectivityManager reports the Wi‑Fi network as connected. It disables that
	 * saved network rather than just dropping the link.
	 */
	private void disconnectFromAp() {
		ConnectivityManager conMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currNetworkInfo = conMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (currNetworkInfo != null && currNetworkInfo.isConnected()) {
			WifiInfo currWifiInfo = mWifiManager.getConnectionInfo();
			if (currWifiInfo != null) {
				// disconnect connected ap
				Log.i(TAG,
						"disconnectFromAp() Already connected to AP["
								+ currWifiInfo.getSSID() + "] at netId["
								+ currWifiInfo.getNetworkId() + " => DISCONNECT");
				mWifiManager.disableNetwork(currWifiInfo.getNetworkId());
			}
		}
	}
	
	/**
	 * Splits the SSID on '_' and needs at least four fields. Field 2, with every 't' removed, is
	 * the cipher ordinal: "zy_zz_t2_ip5_8" gives "t2" and so 2. Fewer fields or a parse error give
	 * Wifi_Cipher_INVALID's ordinal.
	 */
	public int getWifiRoomType(String ssid) {
		final String items[] = ssid.split("_");
		int type;
		if (items.length >= 4) {
			try {
				type = Integer.parseInt(items[2].replace("t", ""));

				Log.d(TAG, "getWifiRoomType = " + type);
				return type;
			} catch (Exception e) {
				Log.e(TAG, "getWifiRoomType parse int error" + ssid);
			}
		}
		Log.d(TAG, "getWifiRoomType = " + WLDataHandler.WifiCipherType.Wifi_Cipher_INVALID.ordinal());
		return WLDataHandler.WifiCipherType.Wifi_Cipher_INVALID.ordinal();
	}

	/**
	 * Builds a fresh WifiConfiguration whose security settings are chosen by comparing Type with
	 * WifiCipherType ordinals. A Type matching none of them leaves only the SSID and priority set.
	 * As side effects, it removes any saved network with the same SSID and refreshes
	 * mLastPriority.
	 */
	private WifiConfiguration createWifiInfo(String SSID, String Password, int Type, boolean is_ap) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		if (is_ap) {
			// Hotspot configs take the SSID as is, while station configs need it wrapped in double
			// quotes.
			config.SSID = SSID;
		} else
			config.SSID = "\"" + SSID + "\"";

		// This must run before the priority is assigned, because isExists recomputes mLastPriority
		// from the saved networks.
		WifiConfiguration tconfig = isExists(SSID);
		if (tconfig != null) {
			mWifiManager.removeNetwork(tconfig.networkId);
		}

		if (Type == WLDataHandler.WifiCipherType.Wifi_Cipher_NOPASS.ordinal()) { // open network
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		if (Type == WLDataHandler.WifiCipherType.Wifi_Cipher_WEP.ordinal()
				&& !TextUtils.isEmpty(Password)) { // WEP
			// A key that WLUtils accepts as hex is stored raw. Any other key is quoted, so it is
			// treated as an ASCII key.
			if (WLUtils.isHexWepKey(Password)) {
				config.wepKeys[0] = Password;
			} else {
				config.wepKeys[0] = "\"" + Password + "\"";
			}
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		if (Type == WLDataHandler.WifiCipherType.Wifi_Cipher_WPA.ordinal()) { // WPA
			// The key is quoted, so it is treated as a passphrase. For WPA the password is used
			// even when it is empty.
			config.preSharedKey = "\"" + Password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}

		// For example, if the highest saved priority is 10001, every priority is zeroed,
		// mLastPriority becomes 0, and the new config gets priority 1.
		if (mLastPriority > 10000) {
			// reset all
			resetAllPriority();
		}
		
		config.priority = mLastPriority + 1;
		Log.i(TAG, "create wifi info ============= priority = " + config.priority);
		return config;
	}
	
	/**
	 * Leaves the room, disables and disconnects the current network, then restores the previous
	 * network using the same order of checks as closeWifiAp. It returns false on every path.
	 */
	public boolean disconnect() {
		Log.d(TAG, "WLMgr.disconnect() ");
		Log.d(TAG, "WLMgr.disconnect...... ");
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (!info.getSSID().contains("unknown") && info.getIpAddress() != 0) {
			Log.i(TAG, "WLMgr.disconnect() curr conn " + info.getSSID() + " ip = "
					+ info.getIpAddress());
		}
		WLConnMgr.inst().exitRoom();
		WLUtils.trySleep(10L);
		mWifiManager.disableNetwork(info.getNetworkId());
		mWifiManager.disconnect();

		if (mOldWifiNetInfo != null) {
			Log.d(TAG, "HotSpotMgr.disconnect() has old wifi = " + mOldWifiNetInfo.getSSID());
			List<WifiConfiguration> configs = mWifiManager
					.getConfiguredNetworks();
			Log.d(TAG, "WLMgr.disconnect() 2");
			_reconnect(mOldWifiNetInfo.getNetworkId(),
					mOldWifiNetInfo.getSSID(), configs);
			
		} else {
			info = mWifiManager.getConnectionInfo();
			if (info == null || info.getNetworkId() < 0) {

				String id = WLUtils
						.loadPref("setting_old_netid");
				if (!TextUtils.isEmpty(id)) {
					int netid = Integer.parseInt(id);
					Log.d(TAG, "WLMgr.disconnect() 3");
					
					_reconnect(netid, "", null);
					
				}
			}
		}

		// Stops the scan loop, so leaving a room does not leave scanning running.
		sStopScan = true;
		return false;
	}
	
	public void scanHotspot() {
		// Each pass posts message 7 with a 4 s delay. stopScan and destroy remove that message and
		// set sStopScan.
		if (!sStopScan) {
			// If the hotspot is on or Wi‑Fi is off, no message 7 is posted on this pass.
			if (!isHotSpotOpen()
					&& isWifiOpen()) {
				Log.i(TAG, "scanHotspot()");
				mWifiManager.startScan();
				WLUtils.getHandler()
						.sendEmptyMessageDelayed(
								7, 4000L);
			} else {
				Log.e(TAG, "WLMgr._scanHotspot() status wrong!!");
			}
		}
	}

	/**
	 * Clears the stop flag and removes any pending message 7, so only one scan chain is scheduled.
	 * If the hotspot is on, or Wi‑Fi is off, it calls closeWifiAp instead and no scan starts.
	 */
	public void startScanHotspot() {
		Log.i(TAG, "startScanHotspot");
		sStopScan = false;
		WLUtils.getHandler().removeMessages(7);

		if (!isHotSpotOpen() && isWifiOpen()) {	
			// reconnect to the saved network if not connected
			WifiInfo info = mWifiManager.getConnectionInfo();
			// Before scanning, the device reconnects to the saved previous network when it
			// currently has no network id.
			if (info == null || info.getNetworkId() < 0) {

				String id = WLUtils
						.loadPref("setting_old_netid");
				if (!TextUtils.isEmpty(id)) {
					int netid = Integer.parseInt(id);
					Log.d(TAG, "WLMgr.startScanHotspot() re");
					_reconnect(netid, "", null);
				}
			}
			scanHotspot();
		} else {
			closeWifiAp();
		}
	}

	public void stopScan() {
		sStopScan = true;
		WLUtils.getHandler().removeMessages(7);

	}

	public void stopSearchRooms() {
	}

	public void updateHotspotScan() {
		List<ScanResult> scanList = mWifiManager.getScanResults();
		mWifiManager.getConfiguredNetworks();
		mHotSpotList.clear();
		Log.d(TAG, "WLMgr.updateHotspotScan......size = " + ((scanList == null) ? 0 : scanList.size()));

		if (scanList != null) {
			for (ScanResult sr : scanList) {
				if (sr.SSID.startsWith(WLMgr.NICK_PREFIX)) {
					mHotSpotList.put(sr.SSID, sr);

					WLRoomInfo info = new WLRoomInfo();
					info.name = info.ssid = sr.SSID;
					info.room_type = WLRoomInfo.TYPE_HOTSPOT;

					final String items[] = info.ssid.split("_");
					if (items.length >= 4) {
						try {
							// The fields are parsed in order. If a later one fails, the earlier
							// values stay set and the room is still added.
							info.max_num = Integer	.parseInt(items[items.length - 1]);
							info.pass_type = Integer.parseInt(items[2].replace("t", ""));
							info.ip = "192.168." + Integer.parseInt(items[3].replace("ip", "")) + ".1";
						} catch (Exception e) {
							Log.e(TAG, "UpdateHotspotListCallback parse int error" + info.ssid);
						}
					}
					WLDataHandler.addRoomInfo(info);
					mScanRoomInfos.put(info.name, info);

					Log.d(TAG, "HotSpotMgr.updateScanResult.hotspot   " + sr.SSID);
				}
			}
		}
		Log.d(TAG, "WLMgr.updateScanResult...... end" + lookUpScan());
	}
	
	/**
	 * Sends the callback a new list built from every room collected so far, not just those from
	 * the latest scan.
	 */
	public void updateScanUI() {
		Log.d(TAG, "WLMgr.updateScanUI()");
		if (mCallback != null) {
			mCallback.updateNetworkInfo(getScanRooms());
		}
	}

	public static boolean isScanStopped() {
		return sStopScan;
	}

	public boolean isHotSpotOpen() {
		return isWifiApEnabled();
	}
	public boolean isWifiOpen() {
		return mWifiManager.isWifiEnabled();
	}

	public boolean isChanging() {
		return mChanging;
	}

	public Map<String, ScanResult> getHotSpotInfos() {
		return mHotSpotList;
	}

	public WLCallback getCallback() {
		return mCallback;
	}

	public void clearScanRooms() {
		Log.i(TAG, "clearScanRooms() ==============");
		mScanRoomInfos.clear();
	}

	public void addScanRoom(WLRoomInfo room) {
		Log.i(TAG, "addScanRoom() ==============");
		mScanRoomInfos.put(room.name, room);
	}

	/**
	 * The list is a new copy on each call, in HashMap iteration order, so no order can be relied
	 * on.
	 */
	public List<WLRoomInfo> getScanRooms() {
		Log.i(TAG, "getScanRooms() ==============");
		List<WLRoomInfo>infos = new ArrayList<WLRoomInfo>();
		for (String name : mScanRoomInfos.keySet()) {
			Log.d(TAG, "getScanRooms in " + name);
			infos.add(mScanRoomInfos.get(name));
		}
		return infos;
	}
	
	public String getMac() {
		
		// Colons and dots are stripped and the result uppercased: "aa:bb:cc:dd:ee:ff" becomes
		// "AABBCCDDEEFF". A null address becomes "".
		String mac = mWifiManager.getConnectionInfo().getMacAddress();
		if (mac != null)
			mac = mac.toUpperCase().replaceAll(":", "").replaceAll("\\.","");
		else 
			mac = "";
		return mac;
	}
	
	public String getSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return (info != null) ? info.getSSID() : "none";
	}
	
	public String getStrIp() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return (info != null) ? WLUtils.toStrIp(info.getIpAddress()) : "";
	}
	
	/**
	 * Queries the given WifiManager by reflection. Unlike the private getWifiApState, a failure
	 * here returns 14 (failed) rather than the disabled value.
	 */
	public int getWifiApState(WifiManager wifi) {
		try {
			Method method2 = wifi.getClass().getMethod("getWifiApState");
			return (Integer) method2.invoke(wifi);

		} catch (Exception e) {
			Log.e(TAG, "getWifiApState()" + e.getCause()
					+ e.getMessage());
			return WLMgr.WIFI_AP_STATE_FAILED;
		}

	}
	
	/**
	 * Repeats the enable or disable request after each 100 ms sleep, for up to 50 counted tries
	 * (about 5 s). It returns whether the radio reached the requested state. An interrupted sleep
	 * does not count toward the 50.
	 */
	public boolean setWifiEnabled(boolean enable) {
		mWifiManager.setWifiEnabled(enable);
		int dest_state =  enable ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
		int retryCount = 0;
		// Wait for wifi to reach the requested state
		while (!(retryCount >= 50 ) && mWifiManager.getWifiState() != dest_state) {
			try {
				Thread.sleep(100);
				retryCount++;
			}
			catch(InterruptedException e) {
				e.printStackTrace();
			}
			mWifiManager.setWifiEnabled(enable);	
		} 
		
		if (mWifiManager.getWifiState() != dest_state) {
			Log.e(TAG, "disWiFiFail");
			
			return false ;
		}
		return true;
	}
	
	public WifiInfo getWifiConnInfo() {
		return mWifiManager.getConnectionInfo();
	}
	
	/**
	 * Holds one row of the kernel ARP table, with the hardware type and flags parsed from hex.
	 */
	public class ApConnInfo {
		String ip;
		int hw_type;
		int flag;
		String mac;
		
		public String toString() {
			return "ip:" + ip + " hw_type:" + hw_type + " flag:" + flag + " mac:" + mac;
		}
	}
	
	/**
	 * Reads /proc/net/arp on a new thread and builds the list there, but the list is only logged.
	 * The method itself returns null straight away.
	 */
	public ArrayList<ApConnInfo> getApConnInfos() {
		 Thread thread = new Thread() {
			  public void run() {
				  Log.d(TAG, "HotspotMgr getApConnInfos()......");
				  ArrayList<ApConnInfo> connIp = new ArrayList<ApConnInfo>();
	

				  BufferedReader br = null;
				  FileReader fr = null;
				  String line = null;
				  try {
					  fr = new FileReader("/proc/net/arp");
					  br = new BufferedReader(fr);
					  String[] splitted;
					  while ((line = br.readLine()) != null) {
						  Log.d(TAG, line);
						  // Columns are split on runs of spaces. The header row splits into words,
						  // so its fourth token fails the address pattern below and that row is
						  // skipped.
						  splitted = line.split(" +");
						  if (splitted != null && splitted.length >= 4) {
							  // Basic sanity check
							  String mac = splitted[3];
							  // Each '.' matches any character, so any 17-character value with
							  // colons in those places passes, for example "00:11:22:33:44:55".
							  if (mac.matches("..:..:..:..:..:..")) {
								  boolean isReachable = false;
								  try {
									  // The reachability result is only logged. The entry is added
									  // whether or not the host answered.
									  isReachable = InetAddress.getByName(splitted[0]).isReachable(WIFI_REACHABLE_TIMEOUT);
								  } catch (Exception e) {
									  e.printStackTrace();
									  Log.d(TAG, "HotSpotMgr.getApConnInfos...... 1.1 " +  isReachable + " err" +  e.getMessage() + e.getCause());
								  }
								  
								  Log.d(TAG, "HotSpotMgr.getApConnInfos...... 2 " +  isReachable );
								  Log.d(TAG, "HotSpotMgr.getApConnInfos...... 3 " +  isReachable);
								  ApConnInfo info = new ApConnInfo();
								  info.ip = splitted[0];
								  // The "0x" prefix is removed and the rest is parsed as hex, so
								  // "0x1" gives 1 and "0x2" gives 2.
								  info.hw_type = Integer.parseInt(splitted[1].replace("0x", ""), 16);
								  info.flag = Integer.parseInt(splitted[2].replace("0x", ""), 16);
								  info.mac = splitted[3];
								  connIp.add(info);
								  Log.d(TAG, "HotSpotMgr.getApConnInfos...... " + info.toString());
							  }
						  }
					  }
				  } catch (Exception e) {
					  e.printStackTrace();
				  }finally {
					  try {
						  if (br != null)
							  br.close();
					  } 
					  catch (IOException e) 
					  {

					  }
				  }  
				  Log.d(TAG, "HotspotMgr getApConnInfos() end");
				  
			  }
		 };

		 thread.start();
		return null;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Builds a text dump of the current hotspot map, used only in the log line at the end of
	 * updateHotspotScan.
	 */
	private StringBuilder lookUpScan() {
		StringBuilder stringBuilder = new StringBuilder();
		for (final String key : mHotSpotList.keySet()) {
			stringBuilder.append("Index_" + key + ":");
			stringBuilder.append(mHotSpotList.get(key).toString());
			stringBuilder.append("\n");
		}
		for (int i = 0; i < mHotSpotList.size(); i++) {

		}
		return stringBuilder;
	}
	
	/**
	 * Returns the last saved network whose SSID equals the quoted form of SSID, or null. It also
	 * resets mLastPriority and raises it to the highest saved priority. When the platform returns
	 * no list, mLastPriority is left as it was.
	 */
	private WifiConfiguration isExists(String SSID) {
			List<WifiConfiguration> configs = mWifiManager
					.getConfiguredNetworks();
			WifiConfiguration ret = null;
			if (configs != null) {
				mLastPriority = 0;
				for (WifiConfiguration config : configs) {
					if (config.priority > mLastPriority) {
						mLastPriority = config.priority;
					}
					if (("\"" + SSID + "\"").equals(config.SSID)) {
						ret = config;
					}
				}
				return ret;
			}
			return ret;
	}

	/**
	 * mLastPriority stays 0 throughout the loop, so every saved network with a positive priority
	 * is set to 0. Each config, changed or not, is then written back with updateNetwork.
	 */
	private void resetAllPriority() {

		List<WifiConfiguration> configs = mWifiManager
				.getConfiguredNetworks();
		if (configs != null) {
			mLastPriority = 0;
			for (WifiConfiguration config : configs) {
				if (config.priority > mLastPriority) {
					config.priority = 0;
				}
				mWifiManager.updateNetwork(config);
			}	
		}
	}
}
