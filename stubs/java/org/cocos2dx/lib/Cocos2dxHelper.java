package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x helper that the host activity initialises; the engine's dialogs and
 * GL thread are not rebuilt.
 */
public class Cocos2dxHelper {
	public interface Cocos2dxHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String content, int inputMode, int inputFlag,
				int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}

	/**
	 * Empty; cocos2d-x's init sets up assets and audio.
	 */
	public static void init(Activity activity) {
	}
}
