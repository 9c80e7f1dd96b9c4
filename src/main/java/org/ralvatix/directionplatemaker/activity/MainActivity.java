/*
 * Hosts the plate editor: a ViewPager of template pages with a sliding tab strip, a bottom bar
 * whose confirm button saves the current page's plate, and a fullscreen toggle. onCreate builds
 * the views, then asks for storage and phone-state permissions and records the outcome in
 * AppConfig.hasStoragePermissionFlag. updateState checks connectivity and upgrade info to badge
 * the last tab, and caches the result for getState. A WeakHandler runs the two-press back-to-exit:
 * the first press arms a delayed message, and a second press while it is pending sends the exit
 * message.
 */
package org.ralvatix.directionplatemaker.activity;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.List;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.adapter.TabPagerAdapter;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseActivity;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.CrashHandler;
import org.ralvatix.directionplatemaker.util.PermissionHelper;
import org.ralvatix.directionplatemaker.util.WeakHandler;
import org.ralvatix.directionplatemaker.view.SlidingTabLayout;

public class MainActivity extends BaseActivity implements WeakHandler.MessageListener {

	private WeakHandler handler;

	private ConnectivityManager connectivityManager;

	private TabPagerAdapter pagerAdapter;

	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private RelativeLayout bottomBar;
	private ImageView fullscreenButton;

	/**
	 * Last result of updateState, kept so getState can answer without checking the network again.
	 */
	private int networkState;

	private PermissionHelper permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		requestPermissions();
	}

	private void initViews() {
		handler = new WeakHandler(this);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		tabLayout = findView(R.id.sliding_tab);
		viewPager = findView(R.id.view_pager);
		bottomBar = findView(R.id.rl_bottom);
		fullscreenButton = findView(R.id.btn_fullscreen);

		// One page per template name; createModules gets the same count so names and pages line up
		// by index.
		List<String> tabs = AppUtils.getTemplateNames();
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs, AppUtils.createModules(tabs.size()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The last page has no bottom bar, and its onResume is called by hand on every
				// selection, because a page kept alive by ViewPager is not resumed again when it
				// is only swiped into view.
				if (position == pagerAdapter.getCount() - 1) {
					bottomBar.setVisibility(View.GONE);
					pagerAdapter.getPage(position).onResume();
				} else {
					bottomBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabLayout.setViewPager(viewPager);

		findView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A save only happens when the current page reports that its plate can be saved;
				// otherwise the tap does nothing.
				if (pagerAdapter.getPage(viewPager.getCurrentItem()).canSave()) {
					AppUtils.getInstance().saveImage(MainActivity.this, pagerAdapter.getPage(viewPager.getCurrentItem()).getPlate());
				}
			}
		});

		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inherited fullscreen flag is flipped first, so the pages below receive the
				// new value.
				setFullscreen(!fullscreen);
				pagerAdapter.getPage(viewPager.getCurrentItem()).setFullscreen(fullscreen);
				// ViewPager keeps one neighbour on each side alive by default, so both are updated
				// too, with bounds checks at the first and last page.
				if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
					pagerAdapter.getPage(viewPager.getCurrentItem() + 1).setFullscreen(fullscreen);
				}
				if (viewPager.getCurrentItem() - 1 >= 0) {
					pagerAdapter.getPage(viewPager.getCurrentItem() - 1).setFullscreen(fullscreen);
				}
			}
		});

		// Runs after the tab layout has its pager, since it badges the last tab.
		updateState();
	}

	private void requestPermissions() {
		permissionHelper = new PermissionHelper(this);
		permissionHelper.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionHelper.addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissionHelper.addPermission(Manifest.permission.READ_PHONE_STATE);
		permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
			@Override
			public void onDenied() {
				AppConfig.hasStoragePermissionFlag = false;
				showLongToast("您拒绝了权限，程序可能会出现异常, " +
						"如需重新授予权限，请进入手机的“设置-应用程序-列车水牌制作”中打开相应权限");
			}
		});
		// True means everything is already granted. On M and later, the grant is finished in
		// onRequestPermissionsResult. Below M there is no runtime prompt, so missing permissions
		// are reported at once.
		if (permissionHelper.checkAndRequestPermissions()) {
			AppConfig.hasStoragePermissionFlag = true;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			AppConfig.hasStoragePermissionFlag = false;
			showLongToast("程序没有被授予所有权限，可能会出现异常, 请进入手机的“设置-应用程序-列车水牌制作”中打开相应权限");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In fullscreen, Back leaves fullscreen by reusing the button's handler, so the pages
			// are updated the same way.
			if (fullscreen) {
				fullscreenButton.performClick();
			} else if (handler.hasMessages(0)) {
				handler.removeMessages(0);
				handler.sendEmptyMessage(1);
			} else {
				showShortToast("再按一次退出程序");
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			// Back is always consumed here, so the system never closes the activity directly.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 0: up to date, 1: new version available, 2: no network
	public int updateState() {
		// The badge shows only when online and a newer version is known; every other case hides
		// it, so a stale badge is cleared.
		if (isNetworkAvailable()) {

			if (hasNewVersion()) {
				tabLayout.showBadge(pagerAdapter.getCount() - 1);
				networkState = 1;
			} else {
				tabLayout.hideBadge(pagerAdapter.getCount() - 1);
				networkState = 0;
			}

		} else {
			tabLayout.hideBadge(pagerAdapter.getCount() - 1);
			networkState = 2;
		}
		return networkState;
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
			case 1:
				finish();
				System.exit(0);
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1000:
				// Only a full grant sets the flag; otherwise this method leaves it unchanged.
				if (permissionHelper.onRequestPermissionsResult(grantResults)) {
					AppConfig.hasStoragePermissionFlag = true;
				}
				break;
		}
	}

	private boolean hasNewVersion() {
		UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
		// Null upgrade info, or a version code not greater than the installed one, counts as no
		// update.
		return upgradeInfo != null && upgradeInfo.versionCode > CrashHandler.getVersionCode();
	}

	private boolean isNetworkAvailable() {
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}

	public int getState() {
		return networkState;
	}

}
