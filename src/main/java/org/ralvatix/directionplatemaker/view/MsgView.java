/*
 * The constructor sets fixed text styling, and the view keeps one GradientDrawable as its
 * background. updateBackground rebuilds it whenever the stroke width or the laid-out bounds
 * change.
 */
package org.ralvatix.directionplatemaker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色圆角消息提示 Badge，背景由自身的 GradientDrawable 绘制，圆角半径始终为高度的一半
 */
public class MsgView extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    private int backgroundColor = Color.parseColor("#F44336");
    private int strokeColor = Color.WHITE;
    /**
     * 0 by default, which setStroke draws as no outline.
     */
    private int strokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setSingleLine(true);
        setIncludeFontPadding(false);
        // The height is still 0 here, so the corners start square until onLayout sets the real
        // radius.
        updateBackground();
    }

    /**
     * 描边宽度，单位 px，0 为不描边
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBackground();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 尺寸变化后重新计算圆角，保证背景为圆形或两端半圆
        if (changed) {
            // Only runs when the view's position or size changed, so other layout passes leave the
            // background alone.
            updateBackground();
        }
    }

    private void updateBackground() {
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(backgroundColor);
        background.setCornerRadius(getHeight() / 2f);
        background.setStroke(strokeWidth, strokeColor);
        // backgroundColor and strokeColor have no setters, so between calls only the stroke width
        // and the height change.
        setBackground(background);
        invalidate();
    }
}
