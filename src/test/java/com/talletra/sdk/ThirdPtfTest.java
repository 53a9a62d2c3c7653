/*
 * Robolectric tests of ThirdPtf covering SDK init, login against a local HTTPS login server,
 * character logging, purchase, exit and logout, and the char-id reply parser. Every test launches
 * the activity with loopback Wi-Fi and calls SDKInit before doing anything else. Results are read
 * from the UnitySendMessage lines Unity captures, from the IlongSDK log tag, and from
 * Robolectric's toast and preference shadows.
 */
package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltevik.sdk.IlongSDK;
import com.dw.Unity.ZxingUnityActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import loginserver.LoginServer;
import testing.Unity;

@RunWith(RobolectricTestRunner.class)
public class ThirdPtfTest {
	private ZxingUnityActivity mActivity;

	@Before
	public void start() throws Exception {
		mActivity = Unity.launch("02:00:00:00:00:03");
		ThirdPtf.SDKInit();
	}

	/**
	 * Returns every message logged under the IlongSDK tag, in order; IlongSDK.pay writes one "pay
	 * key=value" line for each Bundle entry.
	 */
	private static List<String> payLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IlongSDK")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void initLoginAndCharacterLog() throws Exception {
		assertEquals("ThirdPtfMgr.InitResult: 0|", Unity.await("ThirdPtfMgr.InitResult"));
		// GetLoginIp and GetLoginPort must return the game address the server was given here.
		LoginServer server = new LoginServer("127.0.0.1", "9100");
		try {
			// The server's own host:port goes in as the ip, with an empty port.
			ThirdPtf.SetPhpIpPort(server.getAddress(), "");
			ThirdPtf.ShowloginView();
			String login = Unity.await("ThirdPtfMgr.LoginResult");
			// The pattern is result 0, then a six-digit charId followed by a comma. LoginServer
			// computes charIds as 100000 plus a number below 900000, so there are always six
			// digits.
			assertTrue(login, login.matches("ThirdPtfMgr\\.LoginResult: 0\\|\\d{6},"));
			assertEquals("127.0.0.1", ThirdPtf.GetLoginIp());
			assertEquals("9100", ThirdPtf.GetLoginPort());
		} finally {
			// Stopped in finally so that a failed assertion does not leave the server running.
			server.stop();
		}
		// Re-reads the first LoginResult and keeps only the digits between "|" and ","; for
		// example, "ThirdPtfMgr.LoginResult: 0|123456," becomes "123456".
		String charId = Unity.await("ThirdPtfMgr.LoginResult").replaceAll(".*\\|(\\d+),", "$1");

		assertEquals(1001, ThirdPtf.GetChannelType());
		// Logging the character fills the channel_log preferences read below. The mac entry is the
		// MAC passed to launch with its colons removed.
		ThirdPtf.EventNotifyLoginChar("acc", "Hero", "3", "10");
		SharedPreferences log = mActivity.getSharedPreferences("channel_log", Context.MODE_PRIVATE);
		assertEquals("1001", log.getString("channel_type", null));
		assertEquals(charId, log.getString("sdk_user_id", null));
		assertEquals("Hero", log.getString("char_name", null));
		assertEquals("020000000003", log.getString("mac", null));
	}

	@Test
	public void loginReplyWithErrorShowsTheToastOnly() throws Exception {
		// Port 0 lets the system choose a free port. SSLContext.getDefault uses the JVM's
		// configured key store, the same one LoginServer uses.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		// Every path answers HTTP 200 with errno 500, so the failure has to be recognised from the
		// JSON body, not from the status.
		server.createContext("/", exchange -> {
			byte[] body = "{\"errno\":500}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			ThirdPtf.SetPhpIpPort("127.0.0.1:" + server.getAddress().getPort(), "");
			ThirdPtf.ShowloginView();
			// Polls for up to ten seconds, idling 50 ms at a time, until some toast has appeared.
			long end = System.currentTimeMillis() + 10000;
			while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
				Unity.idle(50);
			}
			assertEquals("登录失败500", ShadowToast.getTextOfLatestToast());
			// A reply carrying an error number must not reach Unity as a LoginResult at all.
			assertTrue(Unity.messages().stream().noneMatch(m -> m.startsWith("ThirdPtfMgr.LoginResult")));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void purchasePaysThroughTheSdk() {
		// The assertions show how the fields map: the first is the product id, 600 becomes an
		// amount of 6.0, 34567 is the app uid, and Gems and Hero are the product and user names.
		ThirdPtf.Purchase("1001,600,3,12,34567,Gems,Hero");
		List<String> pay = payLog();
		assertTrue(pay.contains("pay amount=6.0"));
		assertTrue(pay.contains("pay notify_uri=" + LyConfigs.notifyUrl));
		assertTrue(pay.contains("pay product_name=Gems"));
		assertTrue(pay.contains("pay product_id=1001"));
		assertTrue(pay.contains("pay app_uid=34567"));
		assertTrue(pay.contains("pay app_username=Hero"));
		// The order id starts with 12_34567_1001_ and ends in a part that changes from call to
		// call, as the getOrderId check at the end shows.
		assertTrue(pay.stream().anyMatch(l -> l.startsWith("pay app_order_id=12_34567_1001_")));
		// The billing stand-in answers unpaid: Unity gets no pay result.
		assertTrue(Unity.messages().stream().noneMatch(m -> m.startsWith("ThirdPtfMgr.PayResult")));

		// With paid set, pay calls onSuccess. The flag is static, so it is reset in finally to
		// keep the unpaid default for other tests.
		IlongSDK.setPaid(true);
		try {
			ThirdPtf.Purchase("1001,600,3,12,34567,Gems,Hero");
			assertEquals("ThirdPtfMgr.PayResult: 0||0.0|0|", Unity.await("ThirdPtfMgr.PayResult"));
		} finally {
			IlongSDK.setPaid(false);
		}
		String first = OrderUtils.getOrderId(12, 34567, 1001);
		assertTrue(!first.equals(OrderUtils.getOrderId(12, 34567, 1001)));
	}

	@Test
	public void exitAndLogoutReachUnity() {
		ThirdPtf.exitSDK();
		assertEquals("ThirdPtfMgr.ExitResult: 0|", Unity.await("ThirdPtfMgr.ExitResult"));
		ThirdPtf.LogOut();
		assertEquals("ThirdPtfMgr.LogoutResult: 0|", Unity.await("ThirdPtfMgr.LogoutResult"));
	}

	@Test
	public void charIdReplyIsParsed() {
		// parseCharId gives an object for errno 200 with a charId, an object holding only the
		// errno for other codes, and null when a 200 reply has no charId or the text is empty.
		CharIdUitils.CharObj obj = CharIdUitils.parseCharId(
				"{\"errno\":200,\"charId\":\"77\",\"access_token\":\"t\",\"ip\":\"127.0.0.1\",\"port\":\"9100\"}");
		assertEquals("77", obj.getCharId());
		assertEquals("t", obj.getAccessToken());
		assertEquals("9100", obj.getPort());
		assertEquals(500, CharIdUitils.parseCharId("{\"errno\":500}").getErrno());
		assertNull(CharIdUitils.parseCharId("{\"errno\":200}"));
		assertNull(CharIdUitils.parseCharId(""));

		ThirdPtf.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
