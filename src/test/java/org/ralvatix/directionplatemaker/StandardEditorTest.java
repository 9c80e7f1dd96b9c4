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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardEditorTest {

    @Test
    public void typedStationsLevelNumberAndSwapShowOnThePlate() {
        View page = TestSupport.openTab(TestSupport.startMain(true), 0).getView();
        type(page, R.id.et_start, "北京西");
        type(page, R.id.et_end, "重庆");
        assertEquals("北京西", text(page, R.id.tv_start));
        assertEquals("BEIJINGXI", text(page, R.id.et_start_en).toUpperCase());
        assertEquals("BEIJINGXI", text(page, R.id.tv_start_en));
        assertEquals("CHONGQING", text(page, R.id.tv_end_en));

        ((Spinner) page.findViewById(R.id.sp_level_1)).setSelection(4);
        TestSupport.idle(100);
        assertEquals("特", text(page, R.id.tv_level_1));
        assertEquals("快", text(page, R.id.tv_level_2));
        int red = page.getResources().getColor(R.color.level_red);
        assertEquals(red, ((ColorDrawable) page.findViewById(R.id.tv_start_en).getBackground()).getColor());

        type(page, R.id.et_number_1, "G1x");
        assertEquals("", text(page, R.id.et_number_1));
        type(page, R.id.et_number_1, "k1-2");
        assertEquals("K1—2", text(page, R.id.tv_number_1));

        page.findViewById(R.id.btn_change).performClick();
        idle();
        assertEquals("重庆", text(page, R.id.tv_start));
        assertEquals("北京西", text(page, R.id.tv_end));
        assertEquals("CHONGQING", text(page, R.id.tv_start_en));

        page.findViewById(R.id.cb_ex).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_start_1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_start).getVisibility());
        assertTrue(((EditText) page.findViewById(R.id.et_start_ex)).isShown());
    }
}
