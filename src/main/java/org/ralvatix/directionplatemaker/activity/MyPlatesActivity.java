/*
 * Lists saved plate images from the save directory, newest first and grouped by month on a
 * timeline, and lets the user open or delete them. loadPlates scans the directory once at creation
 * and builds PlateRecord entries. removePlates edits the adapter's list in place and recomputes
 * the month-start flags, and updateEmptyState swaps the list for an empty view. selectedPosition
 * and deleteAll are shared state: an item tap or the clear button sets them, and the confirm
 * dialog and the delete broadcast read them later to decide which files to delete and which
 * entries to drop.
 */
package org.ralvatix.directionplatemaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.adapter.PlateAdapter;
import org.ralvatix.directionplatemaker.base.BaseActivity;
import org.ralvatix.directionplatemaker.base.BaseDialog;
import org.ralvatix.directionplatemaker.base.BaseViewHolder;
import org.ralvatix.directionplatemaker.dialog.MessageDialog;
import org.ralvatix.directionplatemaker.model.PlateRecord;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.CollectionUtils;
import org.ralvatix.directionplatemaker.util.FileUtils;

public class MyPlatesActivity extends BaseActivity {

	private View timelineView;
	private RecyclerView recyclerView;
	private LinearLayout emptyLayout;
	private PlateAdapter adapter;

	private BroadcastReceiver deleteReceiver;

	/**
	 * Index of the last tapped item. The confirm dialog, the missing-file path and the delete
	 * broadcast all act on it, so it must still point at the same entry when they run.
	 */
	private int selectedPosition;
	/**
	 * Set before the dialog opens and read only on confirm, because one dialog serves both single
	 * and bulk delete.
	 */
	private boolean deleteAll;

	private MessageDialog confirmDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plates);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initViews so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
		super.onDestroy();
	}


	private void initViews() {
		timelineView = findView(R.id.v_timeline);
		recyclerView = findView(R.id.recycler_view);
		emptyLayout = findView(R.id.ll_empty);
		findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findView(R.id.btn_clear_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CollectionUtils.isEmpty(adapter.getItems())) {
					showShortToast("当前列表为空");
				} else {
					deleteAll = true;
					showDeleteConfirm("是否要删除列表中的所有图片？\n删除后无法恢复。");
				}
			}
		});

		((TextView) findView(R.id.tv_path)).setText(
				"当前路径：" + AppUtils.replaceStorageLabel(AppUtils.getInstance().getSavePath()));

		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new PlateAdapter(this, fullscreen);
		adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View parent, View view, int position) {
				selectedPosition = position;
				// The holder tags the tapped view: tag 1 is the delete control, and any other tag
				// opens the image.
				switch ((int) view.getTag()) {
					case 1: // delete
						deleteAll = false;
						showDeleteConfirm("是否要删除图片“" + adapter.getItem(selectedPosition).getPath() +
								"”？\n删除后无法恢复。");
						break;
					default: //show
						File file = new File(adapter.getItem(selectedPosition).getPath());
						// When the file is gone from storage, nothing opens; instead its entry is
						// dropped using the selectedPosition set above.
						if (file.exists()) {
							Intent intent = new Intent(MyPlatesActivity.this, PlateDetailActivity.class);
							intent.putExtra("ex_data", adapter.getItem(position).getPath());
							intent.putExtra("ex_fullscreen", fullscreen);
							startActivity(intent);
						} else {
							showShortToast("找不到该文件，可能已被其他程序移动或删除");
							removePlates(false);
						}
						break;
				}
			}
		});
		recyclerView.setAdapter(adapter);

		deleteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast carries an exists flag. When it is true, the file at
				// selectedPosition is deleted here; either way the entry leaves the list.
				if (intent.getBooleanExtra("exists", false)) {
					deleteCurrentPlate();
				}
				removePlates(false);
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, new IntentFilter("org.ralvatix.directionplatemaker.delete_plate"));

		loadPlates();
	}

	private void loadPlates() {
		// Stays null when the directory is missing or has no files, and that null is what the
		// adapter receives.
		List<PlateRecord> platesRecord = null;
		File savePlateDir = new File(AppUtils.getInstance().getSavePath());
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS", Locale.CHINA);
		if (savePlateDir.exists()) {
			final File[] saveFiles = savePlateDir.listFiles();
			if (!CollectionUtils.isEmpty(saveFiles)) {
				platesRecord = new ArrayList<>();
				for (File saveFile : saveFiles) {
					String path = saveFile.getAbsolutePath();
					// Only these lowercase extensions are kept; the match is case-sensitive, so a
					// name ending in .JPG is skipped.
					if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".bmp")) {
						PlateRecord record = new PlateRecord();
						record.setPath(saveFile.getAbsolutePath());
						record.setName(FileUtils.getFileName(saveFile.getAbsolutePath()));
						String baseName = FileUtils.getFileBaseName(saveFile.getAbsolutePath());
						// Names made of the three-character prefix and 15 digits carry their
						// creation time. substring(3) drops the prefix, leaving 14 digits for year
						// through second plus one digit parsed as milliseconds. Any other name, or
						// a failed parse, falls back to the file's last-modified time.
						if (baseName.matches("水牌_\\d{15}")) {
							try {
								Date date = fileNameDateFormat.parse(baseName.substring(3));
								record.setTime(date.getTime());
							} catch (ParseException e) {
								record.setTime(saveFile.lastModified());
								e.printStackTrace();
							}
						} else {
							record.setTime(saveFile.lastModified());
						}
						// The month label comes from the chosen time, so grouping follows the same
						// time the list is sorted by.
						record.setMonth(monthFormat.format(new Date(record.getTime())));
						platesRecord.add(record);
					}
				}
				if (!CollectionUtils.isEmpty(platesRecord)) {
					Collections.sort(platesRecord, new Comparator<PlateRecord>() {
						// Comparing instead of subtracting the long times avoids overflow. Larger
						// times return -1, which puts the newest entries first.
						private int compareByTime(PlateRecord first, PlateRecord second) {
							if (first.getTime() > second.getTime()) {
								return -1;
							} else if (first.getTime() < second.getTime()) {
								return 1;
							}
							return 0;
						}

						@Override
						public int compare(PlateRecord first, PlateRecord second) {
							return compareByTime(first, second);
						}
					});
				}
				updateTimeline(platesRecord);
			}
		}
		adapter.setItems(platesRecord);
		updateEmptyState();
	}

	private void updateTimeline(List<PlateRecord> plates) {
		if (!CollectionUtils.isEmpty(plates)) {
			for (int i = 0; i < plates.size(); i++) {
				// A record starts a month group if it is first, or if its month label differs from
				// the previous one. This relies on the time-sorted order keeping each month
				// contiguous.
				if (i == 0) {
					plates.get(i).setFirstOfMonth(true);
				} else {
					boolean isDateDiff = !plates.get(i).getMonth().equals(plates.get(i - 1).getMonth());
					plates.get(i).setFirstOfMonth(isDateDiff);
				}
			}
		}
	}

	private void removePlates(boolean all) {
		if (all) {
			// The adapter's own list is changed in place. The flags are then rebuilt, because
			// removing a month's first entry must pass the flag to the next entry of that month.
			adapter.getItems().clear();
		} else {
			adapter.getItems().remove(selectedPosition);
		}
		updateTimeline(adapter.getItems());
		adapter.notifyDataSetChanged();
		updateEmptyState();
	}

	private void showDeleteConfirm(String msg) {
		// Built once and reused; only the message changes per call.
		if (confirmDialog == null) {
			confirmDialog = new MessageDialog(this);
			confirmDialog.setIconType(2);
			confirmDialog.setTitle("删除确认");
			confirmDialog.setListener(new BaseDialog.DialogListener() {
				@Override
				public void onResult(int which, Object object) {
					confirmDialog.dismiss();
					// which 1 is the confirm button; any other result only dismisses. Files are
					// deleted before their entries are removed, because both delete methods read
					// paths from the adapter.
					switch (which) {
						case 1:
							if (deleteAll) {
								deleteAllPlates();
								removePlates(true);
							} else {
								deleteCurrentPlate();
								removePlates(false);
							}
							break;
					}
				}
			});
		}
		confirmDialog.setMessage(msg);
		confirmDialog.show();
	}

	private void updateEmptyState() {
		if (CollectionUtils.isEmpty(adapter.getItems())) {
			timelineView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			timelineView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	private void deleteAllPlates() {
		boolean allDeleted = true;
		// Runs while the list is still full. A missing file or a failed delete makes the result
		// partial, but removePlates(true) then clears every entry anyway.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			File file = new File(adapter.getItem(i).getPath());
			if (file.exists() && file.delete()) {
				// The media scanner broadcast lets the system media index drop the deleted file.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			} else {
				allDeleted = false;
			}
		}
		showShortToast(allDeleted ? "已删除" : "有部分文件未删除，可能已被其他程序移动或删除");
	}

	private void deleteCurrentPlate() {
		File file = new File(adapter.getItem(selectedPosition).getPath());
		// A file that no longer exists, or that cannot be deleted, gets the not-found message.
		if (file.exists() && file.delete()) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			showShortToast("已删除");
		} else {
			showShortToast("找不到该文件，可能已被其他程序移动或删除");
		}
	}

}
