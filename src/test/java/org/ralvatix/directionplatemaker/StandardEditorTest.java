/*
 * Walks through one user session on the first tab, the standard plate editor, checking after each
 * input that the plate preview shows it. The test types station names and reads their romanised
 * copies, picks a train level, enters numbers, swaps the ends, and switches to the extended layout
 * and to Chinese number mode, with pause/resume and fullscreen in between. It keeps the
 * ActivityController so lifecycle steps run on the same activity and page. The steps build on each
 * other, so an early failure leaves all later state unchecked.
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
public class StandardEditorTest {

    @Test
    public void typedStationsLevelNumberAndSwapShowOnThePlate() {
        ActivityController<MainActivity> main = TestSupport.launchMain(true);
        View page = TestSupport.openTab(main.get(), 0).getView();
        type(page, R.id.et_start, "北京西");
        type(page, R.id.et_end, "重庆");
        assertEquals("北京西", text(page, R.id.tv_start));
        // The editable romanised field is compared upper-cased, while the plate label must already
        // be upper-case.
        assertEquals("BEIJINGXI", text(page, R.id.et_start_en).toUpperCase());
        assertEquals("BEIJINGXI", text(page, R.id.tv_start_en));
        assertEquals("CHONGQING", text(page, R.id.tv_end_en));

        ((Spinner) page.findViewById(R.id.sp_level_1)).setSelection(4);
        // The spinner selection reaches its listener through the looper, so 100 ms are run before
        // the labels are read.
        TestSupport.idle(100);
        assertEquals("特", text(page, R.id.tv_level_1));
        assertEquals("快", text(page, R.id.tv_level_2));
        // The level choice also sets the colour behind the romanised start name.
        int red = page.getResources().getColor(R.color.level_red);
        assertEquals(red, ((ColorDrawable) page.findViewById(R.id.tv_start_en).getBackground()).getColor());

        type(page, R.id.et_number_1, "G1x");
        // The field rejects this entry entirely and stays empty; the next, lower-case entry must
        // be upper-cased, with its hyphen shown as a dash on the plate.
        assertEquals("", text(page, R.id.et_number_1));
        type(page, R.id.et_number_1, "k1-2");
        assertEquals("K1—2", text(page, R.id.tv_number_1));

        page.findViewById(R.id.btn_change).performClick();
        // The swap exchanges both the Chinese and the romanised names.
        idle();
        assertEquals("重庆", text(page, R.id.tv_start));
        assertEquals("北京西", text(page, R.id.tv_end));
        assertEquals("CHONGQING", text(page, R.id.tv_start_en));
        // Each name keeps the squeeze fitted to it.
        type(page, R.id.et_start, "乌鲁木齐南站");
        page.findViewById(R.id.btn_change).performClick();
        // Swapping carries each name's horizontal squeeze along with it: the new start keeps scale
        // 1, and the six-character name, now at the end, keeps 4/6.
        assertEquals(1f, ((TextView) page.findViewById(R.id.tv_start)).getTextScaleX(), 0.001f);
        assertEquals(4f / 6, ((TextView) page.findViewById(R.id.tv_end)).getTextScaleX(), 0.001f);

        page.findViewById(R.id.cb_ex).performClick();
        // The extended checkbox hides tv_start, shows tv_start_1 in its place and adds the
        // et_start_ex field.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_start_1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_start).getVisibility());
        assertTrue(((EditText) page.findViewById(R.id.et_start_ex)).isShown());
        // Coming back after a swap shows the start-first layout, and typing reaches it.
        page.findViewById(R.id.btn_change_ex).performClick();
        // Pause and resume re-apply the layout, and typing afterwards must still reach tv_start_1.
        main.pause().resume();
        type(page, R.id.et_start, "天津");
        assertEquals("天津", text(page, R.id.tv_start_1));

        // Chinese mode keeps its number over a return and its sizes over fullscreen.
        page.findViewById(R.id.cb_enable_chinese).performClick();
        type(page, R.id.et_number_1, "临时");
        main.pause().resume();
        // The Chinese number must survive the pause and resume.
        assertEquals("临时", text(page, R.id.et_number_1));
        main.get().findViewById(R.id.btn_fullscreen).performClick();
        int base = page.findViewById(R.id.rl_plate).getLayoutParams().height;
        // In fullscreen the icon width is the plate height times a fixed ratio, truncated to an
        // int.
        assertEquals((int) (base * 0.6426f), page.findViewById(R.id.iv_icon).getLayoutParams().width);
    }
}
