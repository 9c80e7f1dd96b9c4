/*
 * Shows the app version and wires two buttons, one that closes the screen and one that opens a
 * fixed web address. The layout is chosen by the fullscreen flag from BaseActivity, and setupViews
 * runs only after that layout is set, because it looks up views in it.
 */
package org.ralvatix.directionplatemaker.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseActivity;
import org.ralvatix.directionplatemaker.util.CrashHandler;

public class AboutActivity extends BaseActivity {

	private void setupViews() {
		TextView versionText = findView(R.id.tv_version);

		// Debug builds read the version from the installed package and fall back to "1.0" if no
		// package info comes back; other builds ask CrashHandler.getVersionName.
		if (AppConfig.isDebug) {
			PackageInfo pi = CrashHandler.getPackageInfo(this);
			versionText.setText("Android版 v" + (pi == null ? "1.0" : pi.versionName));
		} else {
			versionText.setText("Android版 v" + CrashHandler.getVersionName());
		}

		findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findView(R.id.btn_url).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The VIEW action lets whatever app handles the address, usually a browser, open
				// it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse("http://tieba.baidu.com/f?kw=%E7%81%AB%E8%BD%A6%E6%A8%A1%E5%9E%8B%E4%BA%A4%E6%B5%81&fr=index&red_tag=i0063591328"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(fullscreen ? R.layout.activity_about_landscape : R.layout.activity_about_portrait);

		setupViews();
	}
}
