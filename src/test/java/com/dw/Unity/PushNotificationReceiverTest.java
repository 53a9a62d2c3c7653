/*
 * Checks that the push receiver posts a notification. One test sends the push broadcast directly.
 * The other stores entries in "system_push_prefs" and calls pushNotify, where an entry is posted
 * only if its daily or weekly time is the current minute. Notifications are read back from the
 * shadowed NotificationManager by id.
 */
package com.dw.Unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Returns null when no notification with that id has been posted.
	 */
	private Notification posted(int id) {
		return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void pushBroadcastPostsTheNotification() {
		mApp.sendBroadcast(new Intent(SysServerMgr.PushAction).putExtra("id", 5).putExtra("content", "Energy is full"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = posted(5);
		// The title, text, app_icon icon and a content intent aimed at the launcher activity are
		// checked field by field.
		assertEquals("Game", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(mApp.getResources().getIdentifier("app_icon", "drawable", mApp.getPackageName()), notification.icon);
		assertEquals(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()).getComponent(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent());
	}

	@Test
	public void storedEntriesOfThisMinuteArePosted() {
		Calendar now = Calendar.getInstance();
		String hhmm = String.format(Locale.ROOT, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		// Calendar counts Sunday as 1, so this gives Monday 1 through Sunday 7: Monday 2 gives 7 %
		// 7 + 1 = 1, and Sunday 1 gives 6 % 7 + 1 = 7.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// Wraps Sunday round to Monday: 7 % 7 + 1 = 1.
		int tomorrow = today % 7 + 1;
		store(1, "1|3|" + tomorrow + ":" + hhmm + "|weekly tomorrow");
		store(2, "2|2|" + hhmm + "|daily now");
		// One key holds two entries separated by '^': a weekly one for tomorrow that must be
		// skipped, and one with id 4 for this minute.
		store(3, "3|3|" + tomorrow + ":" + hhmm + "|not today^4|3|" + today + ":" + hhmm + "|weekly now");

		PushNotificationReceiver receiver = new PushNotificationReceiver();
		receiver.pushNotify(1, "", mApp);
		assertNull(posted(1));
		receiver.pushNotify(2, "", mApp);
		assertEquals("daily now", posted(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		receiver.pushNotify(3, "", mApp);
		// The notification carries the entry's own id, 4, and not the preference key 3 it was
		// stored under.
		assertEquals("weekly now", posted(4).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// An id with nothing stored posts nothing.
		receiver.pushNotify(9, "", mApp);
		assertNull(posted(9));
	}

	private void store(int id, String entries) {
		mApp.getSharedPreferences("system_push_prefs", Context.MODE_PRIVATE).edit().putString(id + "", entries).commit();
	}
}
