/*
 * Base fragment that inflates a layout chosen by the subclass and hands the root view to initView.
 * It also offers page starts, toasts and a storage-permission check. Subclasses must call
 * setLayoutId before onCreateView runs. With layoutId 0 no view is created, so onViewCreated and
 * initView are not reached. The fullscreen field is passed to started pages as the "ex_fullscreen"
 * extra.
 */
package org.ralvatix.directionplatemaker.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment
{
	protected int layoutId;
	protected View rootView;
	protected boolean fullscreen;

	protected void setLayoutId(int layoutId)
	{
		this.layoutId = layoutId;
	}

	protected abstract void initView(View v);

	protected void startPage(Class page)
	{
		Intent intent = new Intent(getActivity(), page);
		intent.putExtra("ex_fullscreen", fullscreen);
		startActivity(intent);
	}

	protected void startPageForResult(Class page, int requestCode)
	{
		Intent intent = new Intent(getActivity(), page);
		intent.putExtra("ex_fullscreen", fullscreen);
		startActivityForResult(intent, requestCode);
	}

	protected void showShortToast(String text)
	{
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Default answers for subclasses that do not override: nothing to save, and no plate view.
	 */
	public boolean canSave()
	{
		return false;
	}

	public View getPlate()
	{
		return null;
	}

	/*横竖屏切换时候的回调*/
	public abstract void setFullscreen(boolean fullscreen);

	protected boolean hasStoragePermission()
	{
		// Reads only the static AppConfig flag, not the system, so the answer is as current as
		// whoever last set that flag. On false it also shows a long toast.
		if (!AppConfig.hasStoragePermissionFlag)
		{
			showLongToast("程序没有被授予所有权限，截图无法保存, 请进入手机的“设置-应用程序-列车水牌制作”中打开相应权限");
			return false;
		}
		return true;
	}

	public <T extends View> T findView(int id)
	{
		// rootView is assigned in onViewCreated, so calling this earlier fails on a null rootView.
		return (T) rootView.findViewById(id);
	}

	protected void showLongToast(String text)
	{
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		rootView = view;
		initView(view);
	}
}
