/*
 * Single-line TextView for plate text; the one-argument constructor delegates to the two-argument
 * one, so both apply setSingleLine.
 */
package org.ralvatix.directionplatemaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 水牌上的拼音条与车次文字：单行显示，过长时由 AppUtils 缩放文字宽度而不换行
 */
public class TextCountView extends TextView {

    public TextCountView(Context context) {
        this(context, null);
    }

    public TextCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}
