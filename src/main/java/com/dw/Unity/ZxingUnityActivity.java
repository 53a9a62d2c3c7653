/*
 * Game activity that adds third-party SDK hooks on top of the Unity host in xGameBase. It
 * registers WxMgr and initialises PushSdkMgr after the base onCreate, and it passes pause, resume
 * and destroy on to ThirdPtf.
 */
package com.dw.Unity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.talletra.sdk.PushSdkMgr;
import com.talletra.sdk.ThirdPtf;
import com.talletra.sdk.WxMgr;

public class ZxingUnityActivity extends xGameBase {
    private static String TAG = "Unity";
    
    public static int screenWidth;
    public static int screenHeight;
    
    protected void onCreate( Bundle paramBundle )
    {
        Log.d(TAG, "onCreate......");
    	super.onCreate(paramBundle);
        WxMgr.Register();
        PushSdkMgr.Init();
    }
    
	@Override
	protected void onDestroy() {
		Log.d(TAG, "UnityActivity Destroyed......");
		// Runs before super.onDestroy, which quits the Unity player.
		ThirdPtf.Destory();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "UnityActivity onKeyDown......" + keyCode + " " + event);
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// Without a super call the default back handling never runs, so pressing back does not
		// finish the activity.
		Log.d(TAG, "UnityActivity oNBackPressed......");
    }
	
    @Override
    protected void onPause( )
    {
        Log.d(TAG, "onPause......");
    	super.onPause();
        ThirdPtf.Pause();
    }
    
    protected void onResume( )
    {
    	super.onResume();
    	ThirdPtf.Resume();
    }
    
    protected void onStart(){
    	super.onStart();
    }
}
