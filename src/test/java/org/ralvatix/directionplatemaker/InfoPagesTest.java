/*
 * Opens the settings tab (index 6), taps a row and builds the activity it started from the
 * captured intent. It then checks the update-history text and the about page's version and link.
 * Robolectric records started activities without launching them, so open() turns the recorded
 * intent into a real activity by class name.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /** Taps a settings row and opens the page it starts. */
    private static Activity open(MainActivity main, View settings, int row) throws Exception {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // setup() runs the page through create to resume with the same intent, so its extras reach
        // the page.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void updateHistoryShowsTheAssetText() throws Exception {
        MainActivity main = TestSupport.startMain(true);
        Activity history = open(main, TestSupport.openTab(main, 6).getView(), R.id.btn_update_history);
        String text = ((TextView) history.findViewById(R.id.tv_history)).getText().toString();
        // Only the start of the history text is pinned, so later entries do not break the test.
        assertTrue(text, text.startsWith("v1.0\n1. "));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLink() throws Exception {
        MainActivity main = TestSupport.startMain(true);
        Activity about = open(main, TestSupport.openTab(main, 6).getView(), R.id.btn_about);
        assertEquals("Android版 v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.btn_url).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link must open with ACTION_VIEW, and only its host is compared.
        assertEquals("tieba.baidu.com", link.getData().getHost());
    }
}
