/*
 * Browses folders to choose a save directory, starting from the path given to setPath. Tapping a
 * folder descends into it, and the back button climbs up but never above
 * AppConfig.externalStorageRoot. currentPath holds the path as a string. getFolderNames lists its
 * subdirectories, filtered by the hidden toggle and sorted, and refreshList hands them to the
 * adapter. Two parallel stacks save the scroll position at each descent so that going back
 * restores it, and the back icon is greyed while at the root. OK reports currentPath with code 1,
 * reset reports AppConfig.picturesDir with code 2, and cancel reports nothing. setPath must run
 * after initViews.
 */
package org.ralvatix.directionplatemaker.dialog;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.adapter.PathAdapter;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseDialog;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.CollectionUtils;
import org.ralvatix.directionplatemaker.util.ScreenUtils;

/**
 * 路径设置窗口类
 */
public class PathSettingDialog extends BaseDialog {

    // 当前路径视图
    private TextView currentPathText;
    // 返回按钮
    private ImageView backButton;
    // 列表容器
    private LinearLayout listContainer;
    // 列表视图
    private ListView listView;
    // 空视图
    private LinearLayout emptyView;
    // 显示隐藏文件夹勾选状态
    private ImageView showHiddenCheck;

    // 文件夹列表适配器
    private PathAdapter adapter;
    // 是否是灰度模式
    private boolean grayscale = false;
    // 当前路径
    private String currentPath;
    // 是否显示隐藏文件夹
    private boolean showHidden = false;

    // 进入子目录前的列表滚动位置，返回上一级时恢复
    private List<Integer> positionStack = new ArrayList<>();
    /**
     * Holds the top pixel offset of the first visible row, pushed and popped together with
     * positionStack so that matching indices belong to the same descent.
     */
    private List<Integer> offsetStack = new ArrayList<>();

    // 排序器
    private Collator collator = Collator.getInstance(Locale.CHINA);

    public PathSettingDialog(@NonNull Context context) {
        super(context, R.style.Dialog, R.layout.dialog_path_setting);
    }

    // 获取文件夹名称列表
    private List<String> getFolderNames() {
        // listFiles returns null when the path cannot be listed, and that result goes straight to
        // CollectionUtils.isEmpty. When it counts as empty, the method returns null instead of an
        // empty list.
        File[] files = new File(currentPath).listFiles();
        List<String> paths = null;
        if (!CollectionUtils.isEmpty(files)) {
            paths = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    continue;
                }
                if (showHidden) {
                    paths.add(files[i].getName());
                    continue;
                }
                if (!showHidden) {
                    // A name starting with a dot counts as hidden. For example, ".thumbnails" is
                    // skipped unless showHidden is on.
                    String firstLetter = files[i].getName().substring(0, 1);
                    if (!".".equals(firstLetter)) {
                        paths.add(files[i].getName());
                    }
                }
            }
            Collections.sort(paths, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    // Both names are lowercased first, so "Music" and "music" compare equal and
                    // keep their listing order because Collections.sort is stable.
                    return collator.compare(s1.toLowerCase(), s2.toLowerCase());
                }
            });
        }
        return paths;
    }

    // 设置灰度模式
    private void setGrayscale(boolean grayscale) {
        // A filter is applied only when the requested state differs from the stored flag, so
        // repeated calls do nothing. Saturation 0 turns the back icon grey and 1 restores its
        // colour.
        if (this.grayscale) {
            if (!grayscale) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(1);
                backButton.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                this.grayscale = false;
            }
        } else {
            if (grayscale) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                backButton.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                this.grayscale = true;
            }
        }
    }

    // 刷新列表（在隐藏模式改变，或进入子目录，或返回上一级目录之后刷新）
    private void refreshList() {
        List<String> list = getFolderNames();
        adapter.setItems(list);
        // An empty result swaps the list for the empty view. Otherwise the list jumps to the first
        // entry, so a folder that was just entered or refiltered is shown from the top.
        if (CollectionUtils.isEmpty(list)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setSelection(0);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        currentPathText = findView(R.id.tv_current_path);
        backButton = findView(R.id.btn_back);
        listContainer = findView(R.id.ll_list);
        listView = findView(R.id.listview);
        emptyView = findView(R.id.ll_empty);
        showHiddenCheck = findView(R.id.iv_show_hidden);

        adapter = new PathAdapter(getContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appends the tapped name after a slash. For example, ".../DCIM" plus "Camera"
                // gives ".../DCIM/Camera", which back undoes by cutting at the last slash.
                currentPath = currentPath + "/" + adapter.getPath(position);
                currentPathText.setText(AppUtils.replaceStorageLabel(currentPath));
                // The scroll position is pushed before refreshList resets the selection to 0, or
                // the parent's position would be lost. getChildAt(0) is null when no row is laid
                // out, so the offset falls back to 0.
                positionStack.add(listView.getFirstVisiblePosition());
                offsetStack.add(listView.getChildAt(0) == null ? 0 : listView.getChildAt(0).getTop());
                refreshList();
                // Any descent leaves the root, so the back icon regains its colour.
                setGrayscale(false);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back only works while the path is longer than the storage root. Only the
                // lengths are compared, not the prefix.
                if (currentPath.length() > AppConfig.externalStorageRoot.length()) {
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf('/'));
                    currentPathText.setText(AppUtils.replaceStorageLabel(currentPath));
                    // The items are set directly instead of through refreshList, whose
                    // setSelection(0) would override the restored scroll position. The list is
                    // shown and the empty view hidden whatever the result.
                    adapter.setItems(getFolderNames());
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The stacks are empty when backing above the folder passed to setPath, since
                    // no descent was recorded there; the list then keeps its default position.
                    if (positionStack.size() > 0) {
                        listView.setSelectionFromTop(positionStack.get(positionStack.size() - 1),
                                offsetStack.get(offsetStack.size() -1));
                        positionStack.remove(positionStack.size() - 1);
                        offsetStack.remove(offsetStack.size() - 1);
                    }
                    // Reaching the root length greys the back icon.
                    if (currentPath.length() <= AppConfig.externalStorageRoot.length()) {
                        setGrayscale(true);
                    }
                }
            }
        });
        findView(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // Code 2 lets the caller tell a reset from a browsed choice, which uses code
                    // 1.
                    dialogListener.onResult(2, AppConfig.picturesDir);
                }
                dismiss();
            }
        });
        findView(R.id.cb_show_hidden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHidden = !showHidden;
                showHiddenCheck.setImageResource(
                        showHidden ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
                // AppConfig.isTipEnabled is shared and is cleared on first display, so the warning
                // toast appears once until something sets the flag again.
                if (AppConfig.isTipEnabled && showHidden) {
                    AppConfig.isTipEnabled = false;
                    Toast.makeText(getContext(), "保存在隐藏文件夹中可能会导致图片无法在相册中找到",
                            Toast.LENGTH_LONG).show();
                }
                // Toggling rebuilds the current folder's list, which also scrolls it back to the
                // top.
                refreshList();
            }
        });
        findView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.onResult(1, currentPath);
                }
                dismiss();
            }
        });
    }

    // 设置路径
    public void setPath(String path) {
        currentPath = path;

        // A missing starting folder is created with mkdirs so the listing has a directory to read.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Each occurrence of the storage root in the path is shown as a label instead of the raw
        // prefix.
        currentPathText.setText(path.replace(AppConfig.externalStorageRoot, "(手机存储)"));
        refreshList();
        // Starting at a path no longer than the root greys the back icon at once, because back
        // cannot go any higher.
        setGrayscale(path.length() <= AppConfig.externalStorageRoot.length());
    }

    // 设置紧凑模式
    public void setCompact(boolean compact) {
        // Compact mode shows two path lines and a 150 dp list instead of three lines and 250 dp.
        // The height is written into the container's existing LayoutParams object in place.
        currentPathText.setMaxLines(compact ? 2 : 3);
        listContainer.getLayoutParams().height = ScreenUtils
                .dpToPx(getContext(), compact ? 150.0F : 250.0F);
    }
}
