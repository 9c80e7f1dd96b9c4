/*
 * Lets the user pick an image format and reports it only on confirmation. The choice is held as an
 * int, 0 for PNG and 1 for JPG. Both format buttons go through setFormat, which stores the value
 * and swaps the two selection marks. OK passes the stored value to dialogListener with code 1,
 * while cancel dismisses without reporting.
 */
package org.ralvatix.directionplatemaker.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.BaseDialog;

/**
 * 图片格式窗口类
 */
public class FormatSettingDialog extends BaseDialog {

    // PNG的选中状态视图
    private ImageView pngSelected;
    // JPG的选中状态视图
    private ImageView jpgSelected;

    // 图片格式
    private int format = 0;

    public FormatSettingDialog(@NonNull Context context) {
        super(context, R.style.Dialog, R.layout.dialog_format_setting);
    }

    @Override
    protected void initViews() {
        pngSelected = findView(R.id.iv_png_selected);
        jpgSelected = findView(R.id.iv_jpg_selected);

        // Tapping a format only updates local state; nothing reaches the listener until OK is
        // pressed.
        findView(R.id.btn_png).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFormat(0);
            }
        });
        findView(R.id.btn_jpg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFormat(1);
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
                    // A value preset with setFormat is returned unchanged if the user presses OK
                    // without tapping a format.
                    dialogListener.onResult(1, format);
                }
                dismiss();
            }
        });
    }

    // 设置格式
    public void setFormat(int format) {
        // This relies on initViews having bound both mark views. A value other than 0 or 1 hides
        // both marks but is still stored and reported on OK.
        this.format = format;
        pngSelected.setVisibility(format == 0 ? View.VISIBLE : View.INVISIBLE);
        jpgSelected.setVisibility(format == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
