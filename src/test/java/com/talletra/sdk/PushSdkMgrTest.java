/*
 * Checks that PushSdkMgr passes tag, suspend and stat calls on to PushSdkApi only while its init
 * state is true. Each result is read from the last log line that PushSdkApi wrote. Setting up the
 * activity performs the registration. With the state false, a call shows an alert dialog and logs
 * nothing new.
 */
package com.talletra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dw.Unity.ZxingUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushSdkMgrTest {

	/**
	 * Throws if nothing has been logged under PushSdkApi yet, since it indexes the last element of
	 * the list.
	 */
	private static String lastPushResult() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PushSdkApi");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void callsReachThePushServiceOnlyOnceInitialised() {
		Robolectric.buildActivity(ZxingUnityActivity.class).setup();
		assertEquals("register appKey=20480107 channel=1001 version=1.0", lastPushResult());

		PushSdkMgr.SetInitState(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		PushSdkMgr.AddTags(Arrays.asList((short) 1));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// The unchanged register line shows that AddTags, called while not initialised, reached
		// nothing.
		assertEquals("register appKey=20480107 channel=1001 version=1.0", lastPushResult());

		PushSdkMgr.SetInitState(true);
		PushSdkMgr.AddTags(Arrays.asList((short) 1, (short) 2));
		assertEquals("tags [1, 2]", lastPushResult());
		PushSdkMgr.DeleteTags(Arrays.asList((short) 1));
		// ListTags logs the current set, so the deletion of 1 shows up as [2].
		PushSdkMgr.ListTags();
		assertEquals("tags [2]", lastPushResult());
		PushSdkMgr.SuspendPush();
		PushSdkMgr.IsSuspended();
		assertEquals("suspended true", lastPushResult());
		PushSdkMgr.ResumePush();
		assertEquals("suspended false", lastPushResult());
		PushSdkMgr.EnableStat(false);
		assertEquals("stat false", lastPushResult());
	}
}
