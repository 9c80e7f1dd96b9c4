/*
 * Checks CustomLevelActivity, where a train-level label and an optional colour are typed and sent
 * back to the caller. Typing into the level field splits the preview after two characters. OK
 * refuses empty text, and any length other than 2 or 4, with a toast. A valid entry finishes the
 * page with RESULT_OK and level and colour extras. Ticking plain text hides the colour picker and
 * drops the colour extra, and the explanation button starts ColorCodeExplainationActivity.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.ralvatix.directionplatemaker.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.ColorCodeExplainationActivity;
import org.ralvatix.directionplatemaker.activity.CustomLevelActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomLevelTest {

    /**
     * Shared reader for preview labels; it fails with a cast error if the id names a view that is
     * not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void returnsLevelAndColourAndRefusesBadLengths() {
        CustomLevelActivity page = Robolectric.buildActivity(CustomLevelActivity.class).setup().get();
        View ok = page.findViewById(R.id.btn_ok);
        ok.performClick();
        assertEquals("请输入列车等级描述", ShadowToast.getTextOfLatestToast());
        // Three characters: the preview still splits them as 直达 and 特, but OK must refuse this
        // length and keep the page open.
        type(page.getWindow().getDecorView(), R.id.et_level, "直达特");
        assertEquals("直达", text(page, R.id.tv_level_1));
        assertEquals("特", text(page, R.id.tv_level_2));
        ok.performClick();
        assertEquals("等级描述必须为2或4个汉字，不能为其他字数", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        type(page.getWindow().getDecorView(), R.id.et_level, "直达特快");
        assertEquals("特快", text(page, R.id.tv_level_2));
        // Six hex digits with no alpha come back as Color.RED, so the page adds full opacity to
        // ff0000.
        type(page.getWindow().getDecorView(), R.id.et_color, "ff0000");
        ok.performClick();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("直达特快", result.getStringExtra("level"));
        assertEquals(Color.RED, result.getIntExtra("color", 0));
    }

    @Test
    public void plainTextHidesColourAndExplanationOpens() {
        CustomLevelActivity page = Robolectric.buildActivity(CustomLevelActivity.class).setup().get();
        // The click toggles the box from its starting state, and that must hide the picker.
        page.findViewById(R.id.cb_plain_text).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.color_picker).getVisibility());
        type(page.getWindow().getDecorView(), R.id.et_level, "特快");
        page.findViewById(R.id.btn_ok).performClick();
        // A two-character level is accepted, and with plain text on no colour extra is sent at
        // all.
        assertFalse(shadowOf(page).getResultIntent().hasExtra("color"));

        // A fresh page is needed because the first one has already finished.
        CustomLevelActivity other = Robolectric.buildActivity(CustomLevelActivity.class).setup().get();
        other.findViewById(R.id.btn_color_code_explaination).performClick();
        assertEquals(ColorCodeExplainationActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
