/*
 * Shows one saved plate image from the path in the launching intent, with a title bar and a bottom
 * toolbar that slide away and back when the image is tapped. loadFileInfo runs once and fills in
 * the file, the title, the image and the two dialog texts. The info and delete buttons share one
 * MessageDialog, built on first use, whose behaviour depends on deleteMode. viewingFullscreen
 * hides both bars and blocks bar toggling until a key press brings them back, and animating blocks
 * a second toggle until the title animation ends. Confirming a delete sends a local broadcast that
 * says whether the file still exists, then closes the screen.
 */
package org.ralvatix.directionplatemaker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseActivity;
import org.ralvatix.directionplatemaker.base.BaseDialog;
import org.ralvatix.directionplatemaker.dialog.MessageDialog;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.FileUtils;

/**
 * 查看方向牌详细界面
 */
public class PlateDetailActivity extends BaseActivity {
    private RelativeLayout titleBar;
    private LinearLayout bottomBar;
    private TextView titleText;
    private ImageView fullscreenButton;
    private SubsamplingScaleImageView imageView;
    /**
     * Built on the first showDialog call and then reused for both the info prompt and the delete
     * prompt.
     */
    private MessageDialog dialog;
    /**
     * Computed once in loadFileInfo, so it is not refreshed if the file changes while the screen
     * is open.
     */
    private String infoText;
    private String deleteText;
    private File file;
    /**
     * True from the start of animateBars until the title bar animation ends; image taps are
     * ignored during that time.
     */
    private boolean animating = false;
    private boolean viewingFullscreen = false;
    /**
     * The info and delete buttons set this just before calling showDialog. The shared dialog
     * listener reads it when a button is pressed, so it decides which prompt the result belongs
     * to.
     */
    private boolean deleteMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_detail);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar = findView(R.id.rl_title);
        titleText = findView(R.id.tv_title);
        fullscreenButton = findView(R.id.btn_fullscreen);
        // The fullscreen button is offered only when fullscreen is not already set.
        fullscreenButton.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        imageView = findView(R.id.iv_img);
        bottomBar = findView(R.id.ll_bottom);
        findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全屏查看
                viewingFullscreen = true;
                titleBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                setFullscreen(true);
                // Clearing the shared flag on first use means the hint for leaving fullscreen
                // appears only on the first fullscreen entry while the flag stays false.
                if (AppConfig.isFullscreenTipEnabled) {
                    AppConfig.isFullscreenTipEnabled = false;
                    showShortToast("点击返回键退出全屏");
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps toggle the bars only outside fullscreen and never mid-animation. The title
                // bar's visibility picks the direction, so hidden bars slide in and shown bars
                // slide out.
                if (!viewingFullscreen && !animating) {
                    // 上下工具栏出现、消失
                    animateBars(titleBar.getVisibility() == View.GONE);
                }
            }
        });
        // Each press adds 90 degrees modulo 360, so the orientation cycles 0, 90, 180, 270, and
        // 270 + 90 wraps back to 0.
        findView(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 旋转
                imageView.setOrientation((imageView.getOrientation() + 90) % 360);
            }
        });
        findView(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 查看显示信息
                deleteMode = false;
                showDialog("图片详情", infoText);
            }
        });
        findView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除图片
                deleteMode = true;
                showDialog("删除确认", deleteText);
            }
        });
        loadFileInfo();
    }

    /**
     * 显示提示框
     *
     * @param title   标题
     * @param message 消息
     */
    private void showDialog(String title, String message) {
        if (dialog == null) {
            dialog = new MessageDialog(PlateDetailActivity.this);
            dialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onResult(int which, Object obj) {
                    // The dialog is dismissed for every result. Only in delete mode does which ==
                    // 1 act; any other value, and every result of the info prompt, does nothing
                    // further.
                    dialog.dismiss();
                    if (deleteMode) {
                        switch (which) {
                            case 1:
                                // 删除图片
                                Intent intent = new Intent("org.ralvatix.directionplatemaker.delete_plate");
                                // No file is removed here. The existence check only picks the
                                // toast and is sent as the exists extra, so the broadcast receiver
                                // learns whether the file was still there.
                                boolean exists = file.exists();
                                if (exists) {
                                    showShortToast("已删除");
                                } else {
                                    showShortToast("找不到该文件，可能已被其他程序移动或删除");
                                }
                                intent.putExtra("exists", exists);
                                LocalBroadcastManager.getInstance(PlateDetailActivity.this).sendBroadcast(intent);
                                // The screen closes after the broadcast whether or not the file
                                // existed.
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        // The delete prompt uses icon type 2 and shows a cancel button, and it must be answered
        // with a button. The info prompt uses type 1, has no cancel button and also closes on an
        // outside touch.
        dialog.setIconType(deleteMode ? 2 : 1);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelButtonVisible(deleteMode);
        dialog.setCanceledOnTouchOutside(!deleteMode);
        dialog.show();
    }

    /**
     * 加载文件信息
     */
    private void loadFileInfo() {
        // The path comes from the ex_data intent extra; without that extra, new File(null) throws
        // NullPointerException.
        file = new File(getIntent().getStringExtra("ex_data"));
        titleText.setText(FileUtils.getFileName(file.getAbsolutePath()));
        imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the image header is read, so outWidth and outHeight
        // are filled without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The date line is taken from File.lastModified and the size from File.length; for a
        // missing file both calls return 0.
        infoText = "文  件  名：" + AppUtils.replaceStorageLabel(file.getAbsolutePath()) +
                "\n分  辨  率：" + options.outWidth + "x" + options.outHeight +
                "\n大\u3000\u3000小：" + FileUtils.formatFileSize(file.length()) +
                "\n创建日期：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(file.lastModified()));
        deleteText = "是否要删除图片“" + FileUtils.getFileName(file.getAbsolutePath())
                + "”？\n删除后无法恢复。";
    }

    /**
     * 上下工具栏动画
     *
     * @param visible 是否可见
     */
    private void animateBars(final boolean visible) {
        // visible picks the slide-in or slide-out resources for both bars. The final visibility is
        // applied only in onAnimationEnd, so a bar being hidden stays laid out until its animation
        // finishes.
        Animation titleAnimation = AnimationUtils.loadAnimation(this, visible ? R.anim.title_bar_slide_in : R.anim.title_bar_slide_out);
        titleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the title bar listener clears animating, so a new toggle is allowed as soon
                // as the title animation ends, even if the bottom one is still running.
                titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation bottomAnimation = AnimationUtils.loadAnimation(this, visible ? R.anim.bottom_bar_slide_in : R.anim.bottom_bar_slide_out);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Set before the animations start, so a tap that arrives while they run is ignored.
        animating = true;
        titleBar.startAnimation(titleAnimation);
        bottomBar.startAnimation(bottomAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, any key, not only back, leaves fullscreen and is consumed; both bars
        // reappear at once without animation.
        if (viewingFullscreen) {
            // 退出全屏查看
            viewingFullscreen = false;
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            setFullscreen(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
