/*
 * On process start, installs the crash handler unless in debug mode and configures the Beta
 * upgrade settings. Those settings turn on automatic checks and turn off Wi-Fi auto-download and
 * hotfix. They also store downloads under the plate folder, limit upgrade prompts to MainActivity
 * and use a custom dialog layout. Bugly is then initialised and saved preferences are loaded into
 * AppUtils.
 */
package org.ralvatix.directionplatemaker.base;

import android.app.Application;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.File;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.CrashHandler;

public class PlateMakerApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The crash handler is installed before the upgrade setup and preference loading, so
		// failures in those steps already reach it.
		if (!AppConfig.isDebug) CrashHandler.getInstance(this);//调试阶段使用默认的异常处理


		Beta.autoInit = true;
		Beta.autoDownloadOnWifi = false;
		Beta.autoCheckUpgrade = true;
		Beta.enableHotfix = false;
		Beta.storageDir = new File(AppConfig.plateDir);
		Beta.strToastYourAreTheLatestVersion = "";
		Beta.strToastCheckingUpgrade = "";
		Beta.strToastCheckUpgradeError = "";
		Beta.canShowUpgradeActs.add(MainActivity.class);
		Beta.upgradeDialogLayoutId = R.layout.dialog_update;
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", AppConfig.isDebug);

		AppUtils.getInstance().loadPreferences(getApplicationContext());
	}
}
