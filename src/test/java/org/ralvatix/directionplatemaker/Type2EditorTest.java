/*
 * Checks the third tab, an editor with two start stations and one end. It types the stations and
 * verifies the romanised labels, sets a level and a number, then swaps, after which the plate
 * shows one start and two ends and the editor form rearranges to match.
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
public class Type2EditorTest {

    @Test
    public void twoStartsLevelNumberAndSwapToTwoEndsShowOnThePlate() {
        View page = TestSupport.openTab(TestSupport.startMain(true), 2).getView();
        type(page, R.id.et_start_1, "北京西");
        type(page, R.id.et_start_2, "上海");
        type(page, R.id.et_end_1, "重庆");
        assertEquals("北京西", text(page, R.id.tv_start_1));
        assertEquals("上海", text(page, R.id.tv_start_2));
        assertEquals("重庆", text(page, R.id.tv_end));
        assertEquals("CHONGQING", text(page, R.id.et_end_en_1).toUpperCase());
        assertEquals("BEIJINGXI", text(page, R.id.tv_start_en_1));
        assertEquals("CHONGQING", text(page, R.id.tv_end_en));

        ((Spinner) page.findViewById(R.id.sp_level)).setSelection(4);
        TestSupport.idle(100);
        assertEquals("特", text(page, R.id.tv_level_1));
        assertEquals("快", text(page, R.id.tv_level_2));
        int red = page.getResources().getColor(R.color.level_red);
        assertEquals(red, ((ColorDrawable) page.findViewById(R.id.tv_end_en).getBackground()).getColor());

        type(page, R.id.et_number_1, "k1-2");
        // Here the hyphen stays a hyphen, unlike the dash on the standard editor.
        assertEquals("K1-2", text(page, R.id.tv_number_1));

        // After the swap, the second start becomes the second end.
        page.findViewById(R.id.btn_change).performClick();
        idle();
        assertEquals("重庆", text(page, R.id.tv_start));
        assertEquals("北京西", text(page, R.id.tv_end_1));
        assertEquals("上海", text(page, R.id.tv_end_2));
        assertEquals("CHONGQING", text(page, R.id.tv_start_en));
        assertEquals("SHANGHAI", text(page, R.id.tv_end_en_2));
        // The left side shows rl_left instead of rl_left_1, and the right side shows both ends.
        // The editor relabels its first field and hides et_start_2 as INVISIBLE, so that field
        // still takes up its space in the form.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_left).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_left_1).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_right_2).getVisibility());
        assertEquals("始发站（中文）", text(page, R.id.tv_of_et_start_1));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.et_start_2).getVisibility());
    }
}
