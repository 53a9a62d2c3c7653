/*
 * NativeActivity that hosts a UnityPlayer as its content view and forwards lifecycle,
 * configuration, focus and input events to it. onCreate adds the activity to the static
 * NetMonitor.ehList and registers mNetMonitor for connectivity broadcasts. onDestroy reverses both
 * before quitting the player, so the two steps must stay paired. Connectivity changes arrive in
 * netState and are sent to Unity, and activity results go to SysServerMgr.
 */
package com.dw.Unity;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dw.WLanLink.WLanProxy;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.Cocos2dxHelper;

public class xGameBase extends NativeActivity implements Cocos2dxHelper.Cocos2dxHelperListener, NetMonitor.NetEventHandle{
    private static String TAG = "ZxingUnityActivityBase";
   
    protected UnityPlayer mUnityPlayer;
    protected NetMonitor mNetMonitor = new NetMonitor();
    
    static {
		// Runs once when the class loads, before any instance exists, and throws
		// UnsatisfiedLinkError if the native library cannot be found.
		System.loadLibrary("360Pay");
	}
    
    protected void onCreate( Bundle savedInstanceState )
    {
		Log.d(TAG, "onCreate......");
    	// Window features must be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	Cocos2dxHelper.init(this);
        // Detaches the window surface from NativeActivity's native callbacks so the UnityPlayer
        // view can draw into it.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // The fullscreen flag is set when the player setting is true or absent.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
            getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // ehList is static, so without the removal in onDestroy it would keep a reference to a
        // destroyed activity.
        NetMonitor.ehList.add(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetMonitor, filter);
        
        
        WLanProxy.setMaxLinkNum(10);
    }
    

    @Override protected void onDestroy ()
    {
    	// Must mirror the registerReceiver in onCreate, or the receiver leaks.
    	unregisterReceiver(mNetMonitor);
    	NetMonitor.ehList.remove(this);
		Log.d(TAG, "UnityActivity Destroyed......");
		WLanProxy.destroyed();
        // The player quits before super.onDestroy tears down the activity.
        mUnityPlayer.quit();
		super.onDestroy();
    }
    
    @Override protected void onPause()
    {
		Log.d(TAG, "onPause......");
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
		Log.d(TAG, "onResume......");
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
		Log.d(TAG, "onConfigurationChanged......");
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
		Log.d(TAG, "onWindowFocusChanged......");
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events bypass normal dispatch. The others reach onKeyDown and
        // onKeyUp below, which inject them as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
    public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

	@Override
	public void showDialog(String title, String message) {
		
	}

	@Override
	public void showEditTextDialog(String title, String content,
			int inputMode, int inputFlag, int returnType, int maxLength) {
		
	}

	@Override
	public void runOnGLThread(Runnable paramRunnable) {
		
	}
	
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	Log.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    	SysServerMgr.onActivityResult(requestCode, resultCode, data);
	}
    


	@Override
	public void netState(NetMonitor.NetState netCode) {
		Log.d(TAG, "NetState netCode:" + netCode);
		// The switch has only a default branch, so every state is handled the same way.
		switch (netCode) {
		default:
			if(SysServerMgr.mNetStateSendEnable){
				// Sends the enum ordinal as text, so the first NetState constant arrives as "0".
				// Reordering the constants changes what Unity receives.
				String cmd = netCode.ordinal() + "";
				UnityPlayer.UnitySendMessage("BluetoothManager", "SetNetState", cmd);
			}
			break;
		}
		
	}
}
