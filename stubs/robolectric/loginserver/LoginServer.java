package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's login server, on loopback only, over HTTPS with the key store that the
 * build makes for 127.0.0.1 (javax.net.ssl.keyStore, which the tests also trust). GET
 * /login/beltevik/login.php?code=C&act=get_info answers errno 200 with a charId and token worked
 * out from C, and the game server's ip and port this server was started with; a missing or empty
 * code answers errno 400.
 */
public class LoginServer {
	private final HttpsServer mServer;
	private final String mGameIp;
	private final String mGamePort;

	public LoginServer(String gameIp, String gamePort) throws IOException, GeneralSecurityException {
		mGameIp = gameIp;
		mGamePort = gamePort;
		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		mServer.createContext("/login/beltevik/login.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mServer.start();
	}

	/** The host:port that ThirdPtf.SetPhpIpPort takes as its ip. */
	public String getAddress() {
		return "127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	String answer(String query) {
		String code = "";
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("code=")) {
					code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				}
			}
		}
		JSONObject json = new JSONObject();
		try {
			if (code.isEmpty()) {
				json.put("errno", 400);
			} else {
				json.put("errno", 200);
				json.put("charId", String.valueOf(100000 + (code.hashCode() & 0x7fffffff) % 900000));
				json.put("token", "tk" + code);
				json.put("ip", mGameIp);
				json.put("port", mGamePort);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
