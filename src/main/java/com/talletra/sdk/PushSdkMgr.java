/*
 * Wraps the push SDK for the Unity activity. Init registers with an app key and channel id from
 * ChannelInfoDataMgr and the app's own version name. Every other call first goes through
 * CheckState, which refuses the call and shows a dialog until SetInitState(true) has been called.
 * m_bIsInit is the only shared state, and only SetInitState changes it. The expected order is
 * Init, then SetInitState(true), then the tag and suspend calls.
 */
package com.talletra.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.game.data.ChannelInfoDataMgr;
import com.ixintui.pushsdk.PushSdkApi;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class PushSdkMgr {

	private static final String TAG = "JNI_PushSdkMgr";
	/**
	 * Init never sets this itself, so every Init call registers again until SetInitState(true)
	 * arrives.
	 */
	private static boolean m_bIsInit = false;
	
	public static void Init()
	{
		if(m_bIsInit)
		{
			Log.d(TAG, "推送已经初始化");
			return ;
		}
		
		Log.d(TAG, "Init");
		// A non-numeric app key makes parseInt throw NumberFormatException, and Init does not
		// catch it.
		int appkey = Integer.parseInt(ChannelInfoDataMgr.getPushAppKey());
		PackageManager manager =UnityPlayer.currentActivity.getPackageManager();
		try
		{
			// If the app's own package cannot be found, the exception is only printed and register
			// is never called.
			PackageInfo packInfo = manager.getPackageInfo(UnityPlayer.currentActivity.getPackageName(),0);
			PushSdkApi.register(UnityPlayer.currentActivity, appkey, ChannelInfoDataMgr.getChannelId(), packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			
		}
	}
	
	public static void SetInitState(boolean isInit )
	{
		Log.d(TAG, "SetInitState:"+isInit);
		m_bIsInit = isInit;
	}
	
	public static boolean CheckState()
	{
		// The dialog is posted to the UI thread so this check works from any calling thread; false
		// comes back at once, without waiting for the dialog.
		if(!m_bIsInit)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				
					AlertDialog.Builder b=new AlertDialog.Builder(UnityPlayer.currentActivity);
				    b.setTitle("温馨提示");
				    b.setMessage("推送功能异常，请联系客服");
				    // The OK handler is empty; the button only closes the dialog.
				    b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				    //对话框确定按钮
				    @Override
				    public void onClick(DialogInterface arg0, int arg1) {
				    	
				    }
				    });
				   
				    b.show();
				}
			});
			return false;
		}
		
		return true;
	}
	
	
	
	/**
	 * Each wrapper below passes its arguments straight to PushSdkApi with the current activity,
	 * and does nothing but show the dialog when CheckState fails.
	 */
	public static void AddTags(List<Short> tagList)
	{
		if(CheckState())
		{
			Log.d(TAG, "AddTags:"+tagList);
			PushSdkApi.addTags(UnityPlayer.currentActivity, tagList);
		}
		
	}
	
	public static void DeleteTags(List<Short> tagList)
	{
		if(CheckState())
		{
			Log.d(TAG, "DeleteTags:"+tagList);
			PushSdkApi.deleteTags(UnityPlayer.currentActivity, tagList);
		}
		
	}
	
	public static void ListTags()
	{
		if(CheckState())
		{
			Log.d(TAG, "ListTags");
			PushSdkApi.listTags(UnityPlayer.currentActivity);
		}
		
	}
	
	public static void SuspendPush()
	{
		if(CheckState())
		{
			Log.d(TAG, "SuspendPush");
			PushSdkApi.suspendPush(UnityPlayer.currentActivity);
		}
		
	}
	
	public static void ResumePush()
	{
		if(CheckState())
		{
			Log.d(TAG, "ResumePush");
			PushSdkApi.resumePush(UnityPlayer.currentActivity);
		}
		
	}
	
	public static void IsSuspended()
	{
		if(CheckState())
		{
			Log.d(TAG, "IsSuspended");
			PushSdkApi.isSuspended(UnityPlayer.currentActivity);
		}
		
	}
	
	
	public static void EnableStat(boolean isEnable)
	{
		if(CheckState())
		{
			Log.d(TAG, "EnableStat:"+isEnable);
			PushSdkApi.enableStat(UnityPlayer.currentActivity, isEnable);
		}
		
	}
}
