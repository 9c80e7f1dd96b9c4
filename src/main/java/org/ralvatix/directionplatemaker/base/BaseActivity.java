/*
 * Shared base for activities: typed view lookup, toasts, and a fullscreen mode that switches
 * orientation and window flags. The fullscreen choice travels between pages as the "ex_fullscreen"
 * intent extra. startPage writes the extra. onCreate reads it and calls setFullscreen only when it
 * differs from the current field, which starts false.
 */
package org.ralvatix.directionplatemaker.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import org.ralvatix.directionplatemaker.util.ScreenUtils;

public abstract class BaseActivity extends FragmentActivity
{
	protected int screenWidth, screenHeight;
	protected boolean fullscreen = false;

	protected <T extends View> T findView(int id)
	{
		return (T) findViewById(id);
	}

	protected void startPage(Class page)
	{
		Intent intent = new Intent(this, page);
		intent.putExtra("ex_fullscreen", fullscreen);
		startActivity(intent);
	}

	protected void showShortToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void setFullscreen(boolean fullscreen)
	{
		this.fullscreen = fullscreen;

		// Each call swaps the cached width and height to match the portrait/landscape switch. Call
		// it only when the mode really changes, as onCreate does, or the two values end up
		// reversed.
		int temp = screenWidth;
		screenWidth = screenHeight;
		screenHeight = temp;

		setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (fullscreen)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	protected void showLongToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public boolean isFullscreen()
	{
		return fullscreen;
	}

	public int getScreenWidth()
	{
		return screenWidth;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		// Screen size is read before any switch, so the swap inside setFullscreen turns the
		// portrait numbers into landscape ones exactly once.
		if (fullscreen != getIntent().getBooleanExtra("ex_fullscreen", false))
			setFullscreen(!fullscreen);
	}
}
