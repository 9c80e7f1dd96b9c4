/*
 * Drives the tab at index 1, a plate with two station pairs, and reads each field's effect on the
 * preview. It checks Chinese names, generated and typed pinyin, and the level split over two
 * labels with its colour. It also checks that train numbers are upper-cased, that the second
 * number stays hidden until filled, and that the first pair's swap button works.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.ralvatix.directionplatemaker.TestSupport.idle;
import static org.ralvatix.directionplatemaker.TestSupport.type;
import static org.ralvatix.directionplatemaker.TestSupport.text;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlateType1EditorTest {

    @Test
    public void twoStationPairsLevelNumbersAndSwapShowOnThePlate() {
        View page = TestSupport.openTab(TestSupport.startMain(true), 1).getView();
        type(page, R.id.et_start_1, "长春");
        type(page, R.id.et_end_1, "北京西");
        type(page, R.id.et_start_2, "厦门");
        // ASCII parentheses show as full-width ones on the plate, while the pinyin bar keeps them
        // as ASCII.
        type(page, R.id.et_end_2, "上海(虹桥)");
        assertEquals("长春", text(page, R.id.tv_start_1));
        assertEquals("上海（虹桥）", text(page, R.id.tv_end_2));
        // The edit field may hold the generated pinyin in either case, but the plate shows upper
        // case.
        assertEquals("CHANGCHUN", text(page, R.id.et_start_en_1).toUpperCase());
        assertEquals("CHANGCHUN", text(page, R.id.tv_start_en_1));
        assertEquals("XIAMEN", text(page, R.id.tv_start_en_2));
        assertEquals("SHANGHAI(HONGQIAO)", text(page, R.id.tv_end_en_2));

        ((Spinner) page.findViewById(R.id.sp_level)).setSelection(6);
        // The spinner delivers its choice later, so the looper runs before the labels are read.
        TestSupport.idle(100);
        // Level 6 puts one character in each label and paints the second end bar level_blue.
        assertEquals("快", text(page, R.id.tv_level_1));
        assertEquals("速", text(page, R.id.tv_level_2));
        int blue = page.getResources().getColor(R.color.level_blue);
        assertEquals(blue, ((ColorDrawable) page.findViewById(R.id.tv_end_en_2).getBackground()).getColor());

        type(page, R.id.et_number_11, "g101");
        assertEquals("G101", text(page, R.id.tv_number_11));
        // The second number label stays hidden while its field is empty.
        assertEquals(View.GONE, page.findViewById(R.id.tv_number_12).getVisibility());
        type(page, R.id.et_number_12, "k1-2");
        assertEquals("K1-2", text(page, R.id.tv_number_12));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_number_12).getVisibility());

        // Typed pinyin replaces the generated one and moves with its station when swapped.
        type(page, R.id.et_end_en_1, "beijingxizhan");
        page.findViewById(R.id.btn_change_1).performClick();
        idle();
        assertEquals("北京西", text(page, R.id.tv_start_1));
        assertEquals("长春", text(page, R.id.tv_end_1));
        assertEquals("BEIJINGXIZHAN", text(page, R.id.tv_start_en_1));
        assertEquals("CHANGCHUN", text(page, R.id.tv_end_en_1));
        // Only the first pair swaps; the second pair's start stays 厦门.
        assertEquals("厦门", text(page, R.id.tv_start_2));
    }
}
