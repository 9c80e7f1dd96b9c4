/*
 * Shows a message dialog whose icon, title colour, button texts, cancel button and "do not remind"
 * row are set through setters after initViews has bound the views. Cancel reports result 0 and OK
 * reports result 1 through dialogListener. Neither handler dismisses the dialog, so closing it is
 * left to the listener. When a remind key is set, OK with the box ticked saves true under that key
 * in the "user" preferences. A later show with the same key skips the dialog and reports 1 at
 * once. setDoNotRemindKey must therefore run before show for the check to apply.
 */
package org.ralvatix.directionplatemaker.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.BaseDialog;

/**
 * 消息对话框类
 */
public class MessageDialog extends BaseDialog {

    // 标题图片视图
    private ImageView titleImage;
    // 标题文字标签
    private TextView titleText;
    // 消息文字标签
    private TextView messageText;

    // “不再提示”布局
    private LinearLayout doNotRemindLayout;
    // “不再提示”勾选框
    private ImageView doNotRemindCheck;
    // “不再提示”是否被勾选
    private boolean doNotRemindChecked = false;

    // 取消按钮
    private TextView cancelButton;
    // 确定按钮
    private TextView okButton;
    // 分隔线
    private View divider;

    // “不再提示”的关键字
    private String doNotRemindKey;

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.Dialog, R.layout.dialog_message);
    }

    @Override
    protected void initViews() {
        titleImage = findView(R.id.iv_title_img);
        titleText = findView(R.id.tv_title);

        messageText = findView(R.id.tv_msg);

        doNotRemindLayout = findView(R.id.cb_do_not_remain);
        doNotRemindCheck = findView(R.id.iv_do_not_remain);

        cancelButton = findView(R.id.btn_cancel);
        okButton = findView(R.id.btn_ok);
        divider = findView(R.id.v_divider);

        // Each tap flips the flag and swaps the checkbox image. The flag stays as it is until
        // cancel clears it.
        doNotRemindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNotRemindChecked = !doNotRemindChecked;
                doNotRemindCheck.setImageResource(
                        doNotRemindChecked ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(doNotRemindKey) && doNotRemindChecked) {
                    // Cancelling with the box ticked simulates a tap to untick it, so nothing is
                    // saved and a reshown instance starts unchecked.
                    doNotRemindLayout.performClick();
                }
                if (dialogListener != null) {
                    dialogListener.onResult(0, null);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(doNotRemindKey) && doNotRemindChecked) {
                    // commit writes synchronously, so the flag is stored before the listener runs
                    // and the next show with this key is suppressed.
                    getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                            .edit().putBoolean(doNotRemindKey, true).commit();
                }
                if (dialogListener != null) {
                    dialogListener.onResult(1, null);
                }
            }
        });
    }

    // 设置标题
    public void setTitle(String title) {
        // A null or empty title keeps the text already in the layout.
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setText(title);
        }
    }

    // 设置取消按钮可见性
    public void setCancelButtonVisible(boolean visible) {
        // The divider follows the cancel button's visibility, so it is never shown without that
        // button.
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 设置图标类型
    public void setIconType(int type) {
        // Types 1, 2 and 3 select the hint, warning and setting icons with green, red and blue
        // titles. Any other value, for example 0, removes the icon and uses the plain blue colour.
        switch (type) {
            case 1:
                titleImage.setImageResource(R.mipmap.ic_hint);
                titleImage.setVisibility(View.VISIBLE);
                titleText.setTextColor(getContext().getResources().getColor(R.color.green_dialog));
                break;
            case 2:
                titleImage.setImageResource(R.mipmap.ic_warning);
                titleImage.setVisibility(View.VISIBLE);
                titleText.setTextColor(getContext().getResources().getColor(R.color.red_dialog));
                break;
            case 3:
                titleImage.setImageResource(R.mipmap.ic_setting);
                titleImage.setVisibility(View.VISIBLE);
                titleText.setTextColor(getContext().getResources().getColor(R.color.blue_dialog));
                break;
            default: // 默认没有图标
                titleImage.setImageResource(0);
                titleImage.setVisibility(View.GONE);
                titleText.setTextColor(getContext().getResources().getColor(R.color.blue));
        }
    }

    // 设置消息
    public void setMessage(@NonNull String message) {
        this.messageText.setText(message);
    }

    // 设置确定按钮的文字
    public void setOkText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.okButton.setText(text);
        }
    }

    // 设置取消按钮的文字
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.cancelButton.setText(text);
        }
    }

    // 设置关键字并启用“不再显示”
    public void setDoNotRemindKey(String key) {
        // A null or empty key hides the row but does not clear a key set earlier, so show would
        // still check that earlier key.
        if (!TextUtils.isEmpty(key)) {
            this.doNotRemindKey = key;
            doNotRemindLayout.setVisibility(View.VISIBLE);
        } else {
            doNotRemindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // With no key the dialog is always shown.
        if (TextUtils.isEmpty(doNotRemindKey)) {
            super.show();
        }
        else {
            boolean doNotRemind = getContext().getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getBoolean(doNotRemindKey, false);
            if (!doNotRemind) {
                super.show();
            } else {
                // A suppressed dialog reports 1, the same as pressing OK, so the caller proceeds
                // as if the user had confirmed.
                if (dialogListener != null) {
                    dialogListener.onResult(1, null);
                }
            }
        }
    }
}
