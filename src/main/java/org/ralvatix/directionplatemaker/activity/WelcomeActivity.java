/*
 * Splash screen that shows a randomly chosen welcome picture with its author and place, and counts
 * down from 5 before opening MainActivity. The countdown runs as message 0, posted to a
 * WeakHandler every second and handled in onMessage. When the count reaches 1, the next tick
 * simulates a click on the skip button. A long press on skip cancels the countdown and slides the
 * title and author away so the picture can be viewed; after that, only a tap on skip or the back
 * key leaves. skipRequested records that state and changes how the back key behaves.
 */
package org.ralvatix.directionplatemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseActivity;
import org.ralvatix.directionplatemaker.model.PlateItem;
import org.ralvatix.directionplatemaker.util.ScreenUtils;
import org.ralvatix.directionplatemaker.util.WeakHandler;
import org.ralvatix.directionplatemaker.util.WelcomeData;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity implements WeakHandler.MessageListener {
    private WeakHandler handler;
    private LinearLayout skipButton;
    private LinearLayout authorLayout;
    private RelativeLayout rootLayout;
    private ImageView titleImage;
    private TextView countdownText;
    private TextView skipText;
    /**
     * Seconds shown in countdownText; onMessage lowers it once per second, down to 1.
     */
    private int countdown = 5;
    /**
     * Set by a long press on skip. From then on no countdown message is pending, and the back key
     * exits the app.
     */
    private boolean skipRequested = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        handler = new WeakHandler(this);
        rootLayout = findView(R.id.rl_root);
        titleImage = findView(R.id.iv_title);
        authorLayout = findView(R.id.ll_author);
        TextView author1Text = findView(R.id.tv_author_1);
        TextView author2Text = findView(R.id.tv_author_2);
        TextView authorText = findView(R.id.tv_pic_author);
        TextView placeText = findView(R.id.tv_pic_place);
        skipButton = findView(R.id.btn_skip);
        skipText = findView(R.id.tv_skip);
        countdownText = findView(R.id.tv_countdown);
        // The title image is one fifth of the screen width tall.
        titleImage.getLayoutParams().height = getScreenWidth() / 5;
        countdownText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf"));
        author1Text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/hyzhj.ttf"));
        author2Text.setTypeface(author1Text.getTypeface());
        authorText.setTypeface(author1Text.getTypeface());
        placeText.setTypeface(author1Text.getTypeface());
        skipText.setTypeface(author1Text.getTypeface());
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Text sizes are fractions of the screen width in pixels; for example, 0.0293 × 1080 ≈
        // 31.6 px on a screen 1080 px wide.
        author1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.0293f);
        author2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.0293f);
        authorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.0154f);
        placeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 0.0137f);
        // 显示欢迎界面
        countdownText.setText(String.valueOf(countdown));
        List<PlateItem> items = WelcomeData.getWelcomeItems();
        // A Random seeded from the clock picks one item uniformly; an empty list would make
        // nextInt(0) throw IllegalArgumentException.
        PlateItem item = items.get(new Random(System.currentTimeMillis()).nextInt(items.size()));
        showWelcomePic(item);
        authorText.setText("封面作者：" + item.getAuthor());
        placeText.setText(item.getPlace());
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a long press the countdown message is already removed, so only a plain tap
                // still has one to cancel. The tap opens MainActivity in both cases, and also when
                // onMessage simulates it.
                if (!skipRequested) {
                    handler.removeMessages(0);
                }
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
        skipButton.setLongClickable(true);
        skipButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 停止倒计时，隐藏标题与作者信息
                skipRequested = true;
                handler.removeMessages(0);
                skipText.setText("进入主页");
                countdownText.setVisibility(View.GONE);
                // Each view gets its own animation instance and listener, so each one hides itself
                // when its own slide-out finishes.
                Animation out1 = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.welcome_slide_out);
                out1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleImage.startAnimation(out1);
                Animation out2 = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.welcome_slide_out);
                out2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        authorLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                authorLayout.startAnimation(out2);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // The first tick comes one second after start, and onMessage posts the next one each
        // second.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 加载欢迎图片，有xor混淆
     *
     * @param item 图片项
     */
    private void showWelcomePic(PlateItem item) {
        // Offline, the picture is read from a scrambled asset named by the item's fileName.
        // Otherwise the item's imageRes is used as a drawable resource.
        if (AppConfig.isOffline) {
            loadScrambledPic("welcome_pics/" + item.getFileName());
        } else {
            rootLayout.setBackgroundResource(item.getImageRes());
        }
    }

    /**
     * 加载异或混淆图片
     *
     * @param fileName 文件名
     */
    private void loadScrambledPic(String fileName) {
        InputStream is = null;
        try {
            is = getAssets().open(fileName);
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            // Each byte of the asset is XORed with the same fixed key before decoding, so the
            // asset must be stored with that XOR already applied for decodeByteArray to receive
            // valid image bytes.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] ^= 115;
            }
            Bitmap welcomeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            rootLayout.setBackground(new BitmapDrawable(null, welcomeBitmap));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Trace: the screen starts at 5 and the ticks show 4, 3, 2 and 1. The fifth tick
                // finds countdown at 1 and performs the skip click, so MainActivity opens about
                // five seconds after start.
                if (countdown >= 2) {
                    countdown--;
                    countdownText.setText(String.valueOf(countdown));
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // 模拟点击，默认进入主页面
                    skipButton.performClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Before a long press it does nothing; after one it finishes the
        // activity and ends the process with System.exit(0).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (skipRequested) {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
