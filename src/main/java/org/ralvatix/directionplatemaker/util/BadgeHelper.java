/*
 * Turns a count into a MsgView badge. Zero or less gives a small empty dot, 1 to 9 a square single
 * digit, 10 to 99 a padded two-digit label, and anything larger the fixed text "99+". Sizes are dp
 * values multiplied by the screen density and cut to whole pixels.
 */
package org.ralvatix.directionplatemaker.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import org.ralvatix.directionplatemaker.view.MsgView;

/**
 * 更新 Badge 工具类 updateBadge() 方法，设置文字及其样式
 */

public class BadgeHelper {
    public static void updateBadge(MsgView mv, int number) {
        if (mv != null) {
            // The cast needs the badge's parent to be a RelativeLayout; any other LayoutParams
            // type throws ClassCastException here.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mv.getLayoutParams();
            DisplayMetrics dm = mv.getResources().getDisplayMetrics();
            mv.setVisibility(View.VISIBLE);
            if (number <= 0) {
                // 无未读时消息时，显示默认红点
                mv.setStrokeWidth(0);
                mv.setText("");
                // The dot is 5dp square: at density 3.0 that is 15 px, and at 1.5 it is 7 px,
                // because 7.5 is truncated.
                lp.width = (int) (5 * dm.density);
                lp.height = (int) (5 * dm.density);
                mv.setLayoutParams(lp);
            } else {
                // All non-empty badges share an 18dp height, for example 54 px at density 3.0.
                lp.height = (int) (18 * dm.density);
                // One digit uses an 18dp square with no padding; the wider branches pad 6dp.
                if (number > 0 && number < 10) {
                    // 等于1个字符时宽高一样，防止Badge背景变成了椭圆形
                    lp.width = (int) (18 * dm.density);
                    mv.setPadding(0, 0, 0, 0);
                    mv.setText(number + "");
                } else if (number > 9 && number < 100) {
                    // 两个字符时增加文字两边的填充，防止文字两边紧贴背景两边
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    mv.setText(number + "");
                } else {
                    // From 100 up the label is always three characters, so the width stops growing
                    // with the count.
                    lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                    mv.setText("99+");
                }
                // The changed params must be set back so the view lays itself out again at the new
                // size.
                mv.setLayoutParams(lp);
            }
        }
    }
}
