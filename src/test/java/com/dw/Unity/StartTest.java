/*
 * Launches the activity through Robolectric's full setup and checks that a UnityPlayer fills the
 * content view, that the window is fullscreen and that push registration was logged. It then feeds
 * input events and lifecycle steps to the activity, which must handle all of them without
 * finishing before destroy.
 */
package com.dw.Unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchedActivityHostsUnityAndRegistersPush() {
		// setup() runs create, start, resume and making the window visible before the checks
		// below.
		ActivityController<ZxingUnityActivity> controller = Robolectric.buildActivity(ZxingUnityActivity.class).setup();
		ZxingUnityActivity activity = controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertEquals(activity, UnityPlayer.currentActivity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(ShadowLog.getLogsForTag("PushSdkApi").stream()
				.anyMatch(l -> l.msg.equals("register appKey=20480107 channel=1001 version=1.0")));

		// Every input path must report the event as handled by returning true.
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0)));
		activity.onBackPressed();
		// Back must not finish the activity.
		assertFalse(activity.isFinishing());

		// Focus, a configuration change and a second pause and resume are driven before the final
		// stop and destroy, and none of them may throw.
		controller.windowFocusChanged(true).configurationChange(new Configuration(activity.getResources().getConfiguration()));
		controller.pause().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}
}
