/*
 * Drives the tab at index 5 on a fixed 411 by 891 dp screen with native graphics, so text
 * measuring and scaling behave as on a phone. It types four stations and checks the joined pinyin
 * bars, the width squeeze of station text, a level with its colour, a train number and the first
 * swap. It then turns on ex mode, where two level spinners feed the ex labels and the squeeze
 * changes. Finally it checks that long pinyin is never ellipsized and that fullscreen sizes text
 * from the plate height.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.ralvatix.directionplatemaker.TestSupport.idle;
import static org.ralvatix.directionplatemaker.TestSupport.type;
import static org.ralvatix.directionplatemaker.TestSupport.text;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PlateType4EditorTest {

    @Test
    public void typedStationsLevelsNumbersSwapAndExModeShowOnThePlate() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> main = TestSupport.launchMain(true);
        View page = TestSupport.openTab(main.get(), 5).getView();
        type(page, R.id.et_start_1, "北京西");
        type(page, R.id.et_end_1, "重庆");
        type(page, R.id.et_start_2, "长春");
        type(page, R.id.et_end_2, "厦门");
        TestSupport.idle(100);
        assertEquals("北京西", text(page, R.id.tv_start_1));
        assertEquals("厦门", text(page, R.id.tv_end_2));
        assertEquals("BEIJINGXI", text(page, R.id.et_start_en_1).toUpperCase());
        // Each bar joins a pair's start and end pinyin with one space.
        assertEquals("BEIJINGXI CHONGQING", text(page, R.id.tv_left_en));
        assertEquals("CHANGCHUN XIAMEN", text(page, R.id.tv_right_en));
        TextView start2 = page.findViewById(R.id.tv_start_2);
        // The second start, 长春, is drawn at 0.8 width here and at 0.9 once ex mode is on.
        assertEquals(0.8f, start2.getTextScaleX(), 0.001f);

        ((Spinner) page.findViewById(R.id.sp_level_1)).setSelection(5);
        TestSupport.idle(100);
        assertEquals("空调", text(page, R.id.tv_level_1));
        assertEquals("特快", text(page, R.id.tv_level_2));
        // The ex label joins both halves with an ideographic space, U+3000.
        assertEquals("空调\u3000特快", text(page, R.id.tv_level_ex_1));
        int red = page.getResources().getColor(R.color.level_red);
        // Level 5 paints the right pinyin bar level_red.
        assertEquals(red, ((ColorDrawable) page.findViewById(R.id.tv_right_en).getBackground()).getColor());

        type(page, R.id.et_number_11, "k1-2");
        assertEquals("K1-2", text(page, R.id.tv_number_11));

        page.findViewById(R.id.btn_change_1).performClick();
        idle();
        assertEquals("重庆", text(page, R.id.tv_start_1));
        assertEquals("北京西", text(page, R.id.tv_end_1));
        // The swap reverses both the names and the joined pinyin of the first pair.
        assertEquals("CHONGQING BEIJINGXI", text(page, R.id.tv_left_en));

        page.findViewById(R.id.cb_ex).performClick();
        TestSupport.idle(100);
        // Ex mode hides the plain level labels, shows the ex plate and relabels the first spinner
        // for a global level.
        assertEquals(View.GONE, page.findViewById(R.id.tv_level_1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_plate_ex).getVisibility());
        assertEquals("选择全局列车等级和颜色", text(page, R.id.tv_spinner_1));
        assertEquals(0.9f, start2.getTextScaleX(), 0.001f);
        ((Spinner) page.findViewById(R.id.sp_level_2)).setSelection(1);
        TestSupport.idle(100);
        assertEquals("快\u3000速", text(page, R.id.tv_level_ex_2));
        assertEquals("空调\u3000特快", text(page, R.id.tv_level_ex_1));
        // A level that spinner 2 lacks replaces both texts, and a return keeps them.
        ((Spinner) page.findViewById(R.id.sp_level_1)).setSelection(0);
        TestSupport.idle(100);
        // Pausing and resuming must not reset the spinners or overwrite the ex labels.
        main.pause().resume();
        assertEquals(text(page, R.id.tv_level_ex_1), text(page, R.id.tv_level_ex_2));

        // Long pinyin lines are squeezed until the whole text fits its bar.
        type(page, R.id.et_start_1, "北京");
        type(page, R.id.et_end_1, "测试站");
        type(page, R.id.et_end_2, "重庆");
        // The 300 ms idle lets layout and the squeeze run before the bars' layouts are read.
        TestSupport.idle(300);
        for (int id : new int[] {R.id.tv_left_en, R.id.tv_right_en}) {
            TextView bar = page.findViewById(id);
            // No ellipsized characters on the first line means the whole text fits.
            assertEquals(text(page, id), 0, bar.getLayout().getEllipsisCount(0));
        }

        // Fullscreen keeps the ex-mode sizes, now for the wider plate.
        main.get().findViewById(R.id.btn_fullscreen).performClick();
        // The plate's height is the unit: in fullscreen the start text must be 0.4496 of it, to
        // within half a pixel.
        int unit = page.findViewById(R.id.rl_plate_main).getLayoutParams().height;
        assertEquals(unit * 0.4496f, ((TextView) page.findViewById(R.id.tv_start_1)).getTextSize(), 0.5f);
    }
}
