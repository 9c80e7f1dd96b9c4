/*
 * Drives the editor tab at index 3 and reads each change off the plate preview. The test covers
 * one start and two end stations, a level choice with its colour, a second train number, and two
 * presses of the swap button. The first press shows the second end column and relabels the fields.
 * The second press turns the plate back with the stations exchanged. The main looper is idled
 * after clicks so posted updates land before the assertions.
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
public class FourthPageEditorTest {

    @Test
    public void oneStartTwoEndsLevelNumbersAndSwapBackShowOnThePlate() {
        View page = TestSupport.openTab(TestSupport.startMain(true), 3).getView();
        page.findViewById(R.id.btn_change).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_right_1).getVisibility());
        assertEquals("终到站1（中文）", text(page, R.id.tv_of_et_end_1));
        type(page, R.id.et_start_1, "长沙");
        type(page, R.id.et_end_1, "厦门");
        // Six characters are typed, but the plate shows only the first five.
        type(page, R.id.et_end_2, "广州南东站西");
        assertEquals("长沙", text(page, R.id.tv_start));
        assertEquals("厦门", text(page, R.id.tv_end_1));
        assertEquals("广州南东站", text(page, R.id.tv_end_2));
        // The pinyin field fills itself from the Chinese name in any case, while the plate bar
        // shows it in upper case.
        assertEquals("CHANGSHA", text(page, R.id.et_start_en_1).toUpperCase());
        assertEquals("CHANGSHA", text(page, R.id.tv_start_en));
        assertEquals("XIAMEN", text(page, R.id.tv_end_en_1));

        ((Spinner) page.findViewById(R.id.sp_level)).setSelection(7);
        // The selection is delivered on a later pass, so 100 ms of looper time runs before the
        // level labels are read.
        TestSupport.idle(100);
        assertEquals("空调", text(page, R.id.tv_level_1));
        assertEquals("快速", text(page, R.id.tv_level_2));
        int blue = page.getResources().getColor(R.color.level_blue);
        // Level 7 also paints the second end's pinyin bar level_blue.
        assertEquals(blue, ((ColorDrawable) page.findViewById(R.id.tv_end_en_2).getBackground()).getColor());

        type(page, R.id.et_number_2, "Z1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_number_2).getVisibility());
        type(page, R.id.et_number_2, "");
        // Clearing the number hides its plate label again.
        assertEquals(View.GONE, page.findViewById(R.id.tv_number_2).getVisibility());

        // The second press swaps back: the single start becomes the end, both ends become starts,
        // and the second end field is hidden but keeps its space (INVISIBLE, not GONE).
        page.findViewById(R.id.btn_change).performClick();
        idle();
        assertEquals("厦门", text(page, R.id.tv_start_1));
        assertEquals("广州南东站", text(page, R.id.tv_start_2));
        assertEquals("长沙", text(page, R.id.tv_end));
        assertEquals("CHANGSHA", text(page, R.id.tv_end_en));
        assertEquals("XIAMEN", text(page, R.id.tv_start_en_1));
        assertEquals(View.GONE, page.findViewById(R.id.rl_right_1).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.et_end_2).getVisibility());
    }
}
