/*
 * Receives the app's push broadcasts and posts them as status-bar notifications that reopen the
 * app's launch activity. onReceive handles only broadcasts whose action is
 * SysServerMgr.PushAction, reads the "id" and "content" extras and passes them to sendNotify.
 * pushNotify checks the schedule saved under one key of the "system_push_prefs" preferences
 * against the current minute and posts each entry that matches. sendNotify uses each notification
 * id as both the notify id and the PendingIntent request code. mContext is set only by onReceive
 * and is read by sendNotify to choose the icon.
 */
package com.dw.Unity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dw.fs.ly.R;

import java.util.Calendar;

public class PushNotificationReceiver extends BroadcastReceiver {
	
	public static final int REQUEST_CODE = 100;
	/**
	 * Compared against the "type" extra, which reads as 0 when the extra is absent.
	 */
	public static final int TYPE_ONCE_NOTIFY = 200;
	
	static final String TAG = "SysServerMgr";
	
	/**
	 * Stays null on an instance that never received a broadcast, so sendNotify then keeps the
	 * system info icon.
	 */
	Context mContext = null;
 
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		mContext = context;
		Log.d(TAG, "PushNotificationReceiver. onReceive......" + action);
		// Broadcasts with any other action are only logged, and a missing "id" extra posts under
		// id 0.
		if(intent.getAction().equals(SysServerMgr.PushAction)){
			Log.d(TAG, "PushNotificationReceiver. onReceive2" + intent.getIntExtra("id", 0) + " cnt = " + intent.getStringExtra("content"));
			if(intent.getIntExtra("type", 0) == TYPE_ONCE_NOTIFY){
				sendNotify(intent.getIntExtra("id", 0), intent.getStringExtra("content"), context);
			}else{
				sendNotify(intent.getIntExtra("id", 0), intent.getStringExtra("content"), context);
			}
		}
	}
	
	private void sendNotify(int id, String body, Context ctx){
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.ic_dialog_info;
		if(mContext != null){
			// getIdentifier returns 0 when the package has no drawable named "app_icon".
			icon = mContext.getResources().getIdentifier("app_icon", "drawable", mContext.getPackageName());
		}
		Notification noti = new Notification(icon, body, System.currentTimeMillis());
		noti.defaults = Notification.DEFAULT_SOUND;
		String title = ctx.getString(R.string.app_name);
		// Assigning the flags replaces any others, leaving only auto-cancel, so the notification
		// clears when tapped.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using id as the request code gives each id its own PendingIntent, and
		// FLAG_UPDATE_CURRENT updates one that already exists for the same id.
		PendingIntent ci = PendingIntent.getActivity(ctx, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(ctx, title, body, ci);
		// Notifying again with an id already shown replaces that notification instead of adding a
		// second one.
		nm.notify(id, noti);
	}
	
	/**
	 * Reads entries stored under the key id, separated by '^', each "requestID|type|time|content".
	 * Type 2 fires when time equals "HH:mm", type 3 when it equals "d:HH:mm" with Monday=1 to
	 * Sunday=7. Matches only at the exact current minute, and each is posted under its requestID.
	 */
	public void pushNotify(int id, String body, Context ctx){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("system_push_prefs", Context.MODE_PRIVATE);
		String con = sharedPreferences.getString(id + "", "");
		Log.e(TAG, con);
		// A missing key yields "", which would split into one empty entry, so it posts nothing.
		String[] temp = con.split("\\^");
		
		if(con.length() > 0){
			int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			String strHour = null;
			// Zero-pads so the strings match stored times, e.g. hour 7 and minute 5 become "07"
			// and "05", giving "07:05".
			if(hour <= 9){
				strHour = "0" + hour;
			}else{
				strHour = hour + "";
			}
			
			int minute = Calendar.getInstance().get(Calendar.MINUTE);
			String strMinute = null;
			if(minute <= 9){
				strMinute = "0" + minute;
			}else{
				strMinute = minute + "";
			}
		
			for(int i = 0; i < temp.length; i++){
				// Each entry needs at least four '|' fields, and any text after a fourth '|' is
				// dropped. For example "5|2|08:30|Wake" posts "Wake" under id 5 at 08:30.
				String[] pushStr = temp[i].split("\\|");
				int requestID = Integer.parseInt(pushStr[0]);
				int type = Integer.parseInt(pushStr[1]);
				String time = pushStr[2];
				String content = pushStr[3];
				
				switch (type) {
				case 2:// day
					String t = strHour + ":" + strMinute;
					if(time.equals(t)){
						sendNotify(requestID, content, ctx);
					}
					
					break;
				case 3:// week
					int tempWeek = 0;
					// Calendar counts Sunday as 1, so this remaps it to 7 and Monday to 1. On a
					// Wednesday at 21:00 this gives "3:21:00".
					switch (week) {
					case Calendar.SUNDAY:
						tempWeek = 7;
						break;
					case Calendar.MONDAY:
						tempWeek = 1;
						break;
					case Calendar.TUESDAY:
						tempWeek = 2;
						break;
					case Calendar.WEDNESDAY:
						tempWeek = 3;
						break;
					case Calendar.THURSDAY:
						tempWeek = 4;
						break;
					case Calendar.FRIDAY:
						tempWeek = 5;
						break;
					case Calendar.SATURDAY:
						tempWeek = 6;
						break;
					}
					
					String t1 = tempWeek + ":" + strHour + ":" + strMinute; 
					if(time.equals(t1)){
						sendNotify(requestID, content, ctx);
					}
					
					break;
				default: break;
				}
			}
		}
		
	
	}
}
