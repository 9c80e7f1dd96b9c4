/*
 * Settings screen that shows and edits the save path and image format kept in AppUtils. It reports
 * and clears a cache made of downloaded upgrade packages and crash logs, and shows the upgrade
 * state kept by MainActivity. Cache work runs on a plain thread and reports back through a
 * WeakHandler, whose onMessage shows the text and sets cacheReady. The host must be MainActivity,
 * since getActivity() is cast to it. Dialogs are built on first click and reused.
 */
package org.ralvatix.directionplatemaker.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;

import java.io.File;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.activity.AboutActivity;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.activity.MyPlatesActivity;
import org.ralvatix.directionplatemaker.activity.UpdateHistoryActivity;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseDialog;
import org.ralvatix.directionplatemaker.base.BaseFragment;
import org.ralvatix.directionplatemaker.dialog.FormatSettingDialog;
import org.ralvatix.directionplatemaker.dialog.MessageDialog;
import org.ralvatix.directionplatemaker.dialog.PathSettingDialog;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.FileUtils;
import org.ralvatix.directionplatemaker.util.WeakHandler;

public class SettingFragment extends BaseFragment implements WeakHandler.MessageListener
{
	/**
	 * False while a size calculation or deletion runs; the clear button does nothing but toast
	 * until onMessage sets it again.
	 */
	private boolean cacheReady = false;
	private long cacheSize;//缓存大小
	private WeakHandler handler;
	private PathSettingDialog pathDialog;
	private FormatSettingDialog formatDialog;
	private MessageDialog clearCacheDialog;
	private TextView pathText, formatText, cacheText, updateText;
	private ImageView updateIcon;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		setLayoutId(R.layout.fragment_setting);
		super.onCreate(savedInstanceState);
	}


	/**
	 * showInfo is true only when the user taps the update button; then a toast follows, and for
	 * state 1 an upgrade check starts. Codes other than 0 to 2 leave the views unchanged.
	 */
	private void showUpdateState(int state, boolean showInfo)
	{
		switch (state)
		{
			case 2://获取信息失败
				updateIcon.setVisibility(View.GONE);
				updateText.setText("网络不可用");
				if (showInfo) showShortToast("当前网络不可用，请检查网络设置");
				break;

			case 0://当前已是最新版本
				updateIcon.setVisibility(View.GONE);
				updateText.setText("已是最新版本");
				if (showInfo) showShortToast("当前已经是最新版本");
				break;

			case 1://当前不是最新版本，显示图标
				updateIcon.setVisibility(View.VISIBLE);
				updateText.setText("发现新版本");
				if (showInfo)
				{
					showShortToast("正在检查更新...");
					Beta.checkUpgrade();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Codes 0, 1 and 2 map to the PNG, JPG and BMP labels; any other code leaves the previous
	 * text.
	 */
	private void showFormat(int format)
	{
		switch (format)
		{
			case 0:
				formatText.setText(R.string.format_png);
				break;

			case 1:
				formatText.setText(R.string.format_jpg);
				break;

			case 2:
				formatText.setText(R.string.format_bmp);
				break;

			default:
				break;
		}
	}

	private void calculateCache()
	{
		cacheReady = false;
		cacheText.setText("计算中...");
		new Thread()
		{
			@Override
			public void run()
			{
				// Adds the sizes of the upgrade download folder under appDir and of the log
				// folder. A total of 0 shows the no-cleanup text, anything else its formatted
				// size.
				cacheSize = FileUtils.getFileSize(new File(AppConfig.appDir+"org.ralvatix.directionplatemaker/.beta/apk/")) + FileUtils.getFileSize(new File(AppConfig.logDir));
				Message message = new Message();
				message.what = 0;
				message.obj = cacheSize == 0 ? "当前无需清理" : FileUtils.formatFileSize(cacheSize);
				handler.sendMessage(message);
			}
		}.start();
	}

	private void clearCache()
	{
		cacheReady = false;
		cacheText.setText("清理中...");

		new Thread()
		{
			@Override
			public void run()
			{
				FileUtils.deleteFiles(new File(AppConfig.appDir+"org.ralvatix.directionplatemaker/.beta/apk/"), false);
				FileUtils.deleteFiles(new File(AppConfig.logDir), false);

				// Reset to 0 so a further tap on the clear button does nothing until onResume
				// recalculates.
				cacheSize = 0;

				Message message = new Message();
				message.what = 0;
				message.obj = "当前无需清理";
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onMessage(Message msg)
	{
		// Any message marks the cache as ready; obj must be non-null because toString is called on
		// it.
		cacheReady = true;
		cacheText.setText(msg.obj.toString());
	}


	@Override
	protected void initView(View v)
	{
		// The handler must exist before onResume calls calculateCache, which uses it from the
		// worker thread; initView runs in onViewCreated, before onResume.
		handler = new WeakHandler(this);
		pathText = findView(R.id.tv_path);
		formatText = findView(R.id.tv_format);
		cacheText = findView(R.id.tv_cache);
		updateIcon = findView(R.id.iv_update);
		updateText = findView(R.id.tv_update);

		findView(R.id.btn_my_plates).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPage(MyPlatesActivity.class);
			}
		});

		findView(R.id.btn_path).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (pathDialog == null)
				{
					pathDialog = new PathSettingDialog(getActivity());
					pathDialog.setListener(new BaseDialog.DialogListener()
					{
						@Override
						public void onResult(int code, Object data)
						{
							// Saves and relabels only when the chosen path differs from the stored
							// one; data is cast to String.
							if (!AppUtils.getInstance().getSavePath().equals(data))
							{
								AppUtils.getInstance().setSavePath(getActivity(), (String) data);
								pathText.setText(AppUtils.replaceStorageLabel((String) data));
								showShortToast("保存路径已变更");
							}
						}
					});
				}
				// The reused dialog is refreshed with the current path and compact mode on every
				// open.
				pathDialog.setPath(AppUtils.getInstance().getSavePath());
				pathDialog.setCompact(fullscreen);
				pathDialog.show();
			}
		});

		findView(R.id.btn_format).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (formatDialog == null)
				{
					formatDialog = new FormatSettingDialog(getActivity());
					formatDialog.setListener(new BaseDialog.DialogListener()
					{
						@Override
						public void onResult(int code, Object data)
						{
							// data is unboxed as an Integer; an unchanged format skips saving and
							// the toast.
							if (AppUtils.getInstance().getSaveFormat() != (Integer) data)
							{
								AppUtils.getInstance().setSaveFormat(getActivity(), (Integer) data);
								showFormat((Integer) data);
								showShortToast("图片格式已变更");
							}
						}
					});
				}
				formatDialog.setFormat(AppUtils.getInstance().getSaveFormat());

				formatDialog.show();
			}
		});

		findView(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While a calculation or clear is running, taps only toast; when the size is zero,
				// taps do nothing.
				if (!cacheReady)
					showShortToast("处理中，请稍候再清理");
				else if (cacheSize != 0)
				{
					if (clearCacheDialog == null)
					{
						clearCacheDialog = new MessageDialog(getActivity());
						clearCacheDialog.setIconType(1);
						clearCacheDialog.setTitle("功能说明");
						clearCacheDialog.setMessage("使用本功能后将清除已下载的apk安装包和收集的崩溃日志等不需要的文件，以释放手机存储空间。不会清除已制作的水牌图片。\n" +
								"清除崩溃日志可能会影响问题反馈，因此请确保已经及时向开发者反馈了这些问题。");
						clearCacheDialog.setDoNotRemindKey("clear_cache_remain");
						clearCacheDialog.setListener(new BaseDialog.DialogListener()
						{
							@Override
							public void onResult(int code, Object data)
							{
								clearCacheDialog.dismiss();
								// The dialog closes for any code, but only code 1 starts the
								// clear.
								switch (code)
								{
									case 1:
										clearCache();
										break;
								}
							}
						});
					}
					clearCacheDialog.setCanceledOnTouchOutside(false);
					clearCacheDialog.show();
				}
			}
		});

		findView(R.id.btn_update).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap uses MainActivity.updateState() and shows toasts. The display set at the
				// end of initView uses getState() silently.
				showUpdateState(((MainActivity) getActivity()).updateState(), true);
			}
		});

		findView(R.id.btn_update_history).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPage(UpdateHistoryActivity.class);
			}
		});

		findView(R.id.btn_about).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startPage(AboutActivity.class);
			}
		});

		showFormat(AppUtils.getInstance().getSaveFormat());
		showUpdateState(((MainActivity) getActivity()).getState(), false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Syncs the flag with the activity on each resume, so started pages and the path dialog's
		// compact mode follow it.
		if (fullscreen != ((MainActivity) getActivity()).isFullscreen())
			setFullscreen(!fullscreen);
		// Path, format and cache size are refreshed on every resume.
		pathText.setText(AppUtils.replaceStorageLabel(AppUtils.getInstance().getSavePath()));
		showFormat(AppUtils.getInstance().getSaveFormat());

		calculateCache();
	}

	@Override
	public void setFullscreen(boolean fullscreen)
	{
		// Only records the flag; it is read when starting pages and when opening the path dialog.
		this.fullscreen = fullscreen;
	}
}
