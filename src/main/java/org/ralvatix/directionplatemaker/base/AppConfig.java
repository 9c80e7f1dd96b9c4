/*
 * Process-wide static flags and the fixed folders under external storage where the app keeps
 * pictures, plates and logs; every class shares these same values.
 */
package org.ralvatix.directionplatemaker.base;

import android.os.Environment;

public class AppConfig
{
	/*判断程序是否在调试*/
	public static boolean isDebug = false;

	public static boolean isOffline = false;

	/*是否拥有文件读写权限*/
	public static boolean hasStoragePermissionFlag = false;

	public static boolean isTipEnabled = true;

	public static boolean isFullscreenTipEnabled = true;

	public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String appDir = externalStorageRoot + "/PlateMaker/";
	public static final String picturesDir = AppConfig.appDir + "pictures";
	/**
	 * plateDir is appDir itself, so saved plates sit directly in the app folder rather than in a
	 * subfolder.
	 */
	public static final String plateDir = AppConfig.appDir;
	public static final String logDir = AppConfig.appDir + "log";
}
