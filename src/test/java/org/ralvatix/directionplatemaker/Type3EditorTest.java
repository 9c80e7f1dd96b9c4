/*
 * Covers the fifth tab, a three-station editor with start, middle and end, two level pairs and
 * several number fields. One controller-backed session types stations, picks levels, fills and
 * clears numbers, swaps start and middle, toggles side alignment and the extended row, and checks
 * the plate preview after each step. The pause and resume check that a level picked separately in
 * the second list is kept.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralvatix.directionplatemaker.TestSupport.idle;
import static org.ralvatix.directionplatemaker.TestSupport.type;
import static org.ralvatix.directionplatemaker.TestSupport.text;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Type3EditorTest {

    @Test
    public void typedStationsLevelsNumbersSwapAndModesShowOnThePlate() {
        ActivityController<MainActivity> main = TestSupport.launchMain(true);
        View page = TestSupport.openTab(main.get(), 4).getView();
        type(page, R.id.et_start, "北京西");
        type(page, R.id.et_middle, "重庆");
        type(page, R.id.et_end, "长春");
        assertEquals("北京西", text(page, R.id.tv_start));
        assertEquals("BEIJINGXI", text(page, R.id.et_start_en).toUpperCase());
        assertEquals("CHONGQING", text(page, R.id.tv_middle_en));
        assertEquals("CHANGCHUN", text(page, R.id.tv_end_en));

        ((Spinner) page.findViewById(R.id.sp_level_1)).setSelection(4);
        TestSupport.idle(100);
        assertEquals("特", text(page, R.id.tv_level_11));
        assertEquals("快", text(page, R.id.tv_level_12));
        assertEquals("特", text(page, R.id.tv_level_21));
        assertEquals("快", text(page, R.id.tv_level_22));
        int red = page.getResources().getColor(R.color.level_red);
        assertEquals(red, ((ColorDrawable) page.findViewById(R.id.tv_end_en).getBackground()).getColor());
        // A first level that the second list lacks leaves the second level as picked.
        ((Spinner) page.findViewById(R.id.sp_level_2)).setSelection(1);
        // The second level is set to position 1 first, and only then is the first level moved to
        // 0.
        TestSupport.idle(100);
        ((Spinner) page.findViewById(R.id.sp_level_1)).setSelection(0);
        TestSupport.idle(100);
        main.pause().resume();
        // Only the second pair is checked here; its level must survive the lifecycle round trip.
        assertEquals("快", text(page, R.id.tv_level_21));

        type(page, R.id.et_number_11, "k1-2");
        assertEquals("K1-2", text(page, R.id.tv_number_11));
        type(page, R.id.et_number_22, "t3");
        assertEquals("T3", text(page, R.id.tv_number_22));
        // Clearing a number hides its plate label as GONE, so the label takes no space.
        type(page, R.id.et_number_22, "");
        assertEquals(View.GONE, page.findViewById(R.id.tv_number_22).getVisibility());

        // This button swaps start and middle, both the Chinese and the romanised names.
        page.findViewById(R.id.btn_change_1).performClick();
        idle();
        assertEquals("重庆", text(page, R.id.tv_start));
        assertEquals("北京西", text(page, R.id.tv_middle));
        assertEquals("CHONGQING", text(page, R.id.tv_start_en));
        assertEquals("BEIJINGXI", text(page, R.id.tv_middle_en));

        TextView middle = page.findViewById(R.id.tv_middle);
        // The middle squeeze is 0.9 × 2.6 / 3, about 0.78; aligning the sides changes the factor
        // to 0.9 × 2.8 / 3, about 0.84, and removes the left padding of the main area.
        assertEquals(0.9f * 2.6f / 3, middle.getTextScaleX(), 0.001f);
        page.findViewById(R.id.cb_align_sides).performClick();
        assertEquals(0.9f * 2.8f / 3, middle.getTextScaleX(), 0.001f);
        assertEquals(0, page.findViewById(R.id.ll_plate_main).getPaddingLeft());

        // The extended checkbox shows the extra plate row and its input field.
        page.findViewById(R.id.cb_ex).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_plate_ex).getVisibility());
        assertTrue(((EditText) page.findViewById(R.id.et_start_ex)).isShown());
        type(page, R.id.et_start_ex, "上海(虹桥)");
        // ASCII parentheses typed in the extra field appear as full-width ones on the plate.
        assertEquals("上海（虹桥）", text(page, R.id.tv_start_ex));
    }
}
