/*
 * Collects the UnitySendMessage lines written to System.out and provides the waits tests need
 * around Robolectric's paused main looper. listen replaces System.out once with a tee that prints
 * every byte and keeps lines that start with the prefix. messages hands out copies, and await
 * polls those copies while idle advances both the looper clock and real time. launch sets up the
 * activity and its Wi-Fi before it listens, so lines printed during setup are not kept.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dw.Unity.ZxingUnityActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays Unity's side in tests: reads the messages the engine stand-in prints, and gives
 * Robolectric's Wi-Fi a loopback address before any room or scan.
 */
public class Unity {
	private static final String PREFIX = "UnitySendMessage ";
	private static final List<String> sMessages = new ArrayList<String>();
	/**
	 * Static, so the tee is installed only once per JVM and stays in place for later tests; later
	 * calls only clear the list.
	 */
	private static boolean sListening = false;

	/** From here on every UnitySendMessage line is kept, and still printed. */
	public static synchronized void listen() {
		sMessages.clear();
		if (!sListening) {
			sListening = true;
			// The previous stream is kept so that every byte is still printed.
			final PrintStream out = System.out;
			System.setOut(new PrintStream(new OutputStream() {
				private final StringBuilder mLine = new StringBuilder();

				@Override
				public void write(int b) {
					out.write(b);
					// Locks on Unity.class, the same monitor the static synchronized methods use,
					// so messages never copies the list while a line is being added.
					synchronized (Unity.class) {
						if (b == '\n') {
							if (mLine.indexOf(PREFIX) == 0) {
								sMessages.add(mLine.substring(PREFIX.length()));
							}
							mLine.setLength(0);
						} else {
							// Each byte becomes one char, with no multi-byte UTF-8 decoding.
							mLine.append((char) b);
						}
					}
				}
			}, true));
		}
	}

	/** The messages so far, each "object.method: message". */
	public static synchronized List<String> messages() {
		return new ArrayList<String>(sMessages);
	}

	/**
	 * Runs the main looper until a message starting with the given text has come, after the
	 * first {@code skip} such messages, and returns it; fails after the timeout.
	 */
	public static String await(String start, int skip, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Counting restarts from zero on each pass over a fresh copy. For example, with skip 1
			// the first match compares 0 with 1, and the second match is returned once it exists.
			int seen = 0;
			for (String msg : messages()) {
				if (msg.startsWith(start) && seen++ == skip) {
					return msg;
				}
			}
			idle(50);
		}
		throw new AssertionError("no " + start + " in " + messages());
	}

	public static String await(String start) {
		return await(start, 0, 10000);
	}

	/** Lets the main looper's clock and the other threads run for the given time. */
	public static void idle(long ms) {
		// Runs main-looper tasks that fall due in the virtual interval, then sleeps the same real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Launches the game's activity, connects Robolectric's Wi-Fi to loopback 127.0.0.1 under the
	 * given MAC, and listens to Unity's messages.
	 */
	public static ZxingUnityActivity launch(String mac) throws Exception {
		ZxingUnityActivity activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
		loopbackWifi(activity, mac);
		listen();
		return activity;
	}

	private static void loopbackWifi(Context context, String mac) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setMacAddress(mac);
		// Both the activity's and the application's WifiManager receive the info, so code reaching
		// Wi-Fi through either context sees the same loopback connection.
		for (Context ctx : new Context[] {context, context.getApplicationContext()}) {
			WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			shadowOf(wm).setConnectionInfo(info);
		}
	}
}
