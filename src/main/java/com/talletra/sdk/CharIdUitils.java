/*
 * Builds the login server address and turns its JSON login reply into a CharObj. SetPhpIpPort
 * rebuilds Url from a host, and GetPhpUrl hands that address to callers. parseCharId reads errno
 * and, only when it is 200, also reads the character id, token, ip and port.
 */
package com.talletra.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CharIdUitils {


	public static final String CHARID_URL = "http://account.ilongyuan.cn/oauth/user/me";
	public static final String TOKEN_URL = "http://account.ilongyuan.cn/oauth/game/access_token";
	public static String phpIp = "";
	public static String phpPort = "";
	public static String Url = "https://203.0.113.10/login/beltevik/login.php";
	/**
	 * Only Ip goes into the rebuilt Url; Port is kept in phpPort and nowhere else, so Url always
	 * uses the default https port.
	 */
	public static void SetPhpIpPort(String Ip,String Port)
	{
		phpIp = Ip;
		phpPort = Port;
        Url = "https://"+phpIp + "/login/beltevik/login.php";
	}


	/**
	 * 解析服务端返回的角色信息，解析失败时返回 null
	 */
	public static CharObj parseCharId(String response) {
		CharObj obj = null;
		try {
			// A null or empty reply gives null without attempting to parse it.
			if (TextUtils.isEmpty(response)) {
				return null;
			}
			System.out.println("parseCharId");
			JSONObject object = new JSONObject(response);
			// If errno is missing or not a number, getInt throws and the catch below turns the
			// result into null.
			int errno = object.getInt("errno");
			obj = new CharObj();
			obj.setErrno(errno);
			// Any other code, such as 500, still returns a CharObj, but only errno is set; the id,
			// token, ip and port stay null.
			if (errno == 200) {
				String userId = object.getString("charId");
				String accessToken= object.getString("access_token");
				obj.setAccessToken(accessToken);
				obj.setCharId(userId);
				String ip= object.getString("ip");
				obj.setIp(ip);
				String port= object.getString("port");
				obj.setPort(port);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	/**
	 * 自定义数据结构
	 */
	public static class CharObj {
		private String charId;
		private int errno;
		private String ip;
		private String port;
		private String accessToken;
		public int getErrno() {
			return errno;
		}

		public void setErrno(int errno) {
			this.errno = errno;
		}

		public String getCharId() {
			return charId;
		}

		public void setCharId(String charId) {
			this.charId = charId;
		}

		public void setIp(String ip)
		{
			this.ip = ip;	
		}
		
		public String getIp()
		{
			return ip;
		}
		public void setPort(String port)
		{
			this.port = port;
		}
		
		public String getPort()
		{
			return port ;
		}
		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

	}

	/**
	 * Returns the address from the most recent SetPhpIpPort call, or the built-in default if that
	 * was never called.
	 */
	public static String GetPhpUrl()
	{
		return Url;
	}
}
