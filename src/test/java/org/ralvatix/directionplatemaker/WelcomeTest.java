/*
 * Tests the welcome screen's countdown and skip button directly, without going through the
 * launcher. The countdown starts at 5, and a click on skip finishes the screen and starts
 * MainActivity. A long press halts the countdown and relabels the button, after which only a click
 * leaves the screen.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.activity.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void skipOpensMainAtOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(((TextView) welcome.findViewById(R.id.tv_pic_author)).getText().toString().startsWith("封面作者："));
        // Read right after setup, before any looper time has passed.
        assertEquals("5", ((TextView) welcome.findViewById(R.id.tv_countdown)).getText().toString());
        welcome.findViewById(R.id.btn_skip).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressStopsTheCountdown() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two seconds of main-looper time take the display from 5 to 3, one step per second.
        TestSupport.idle(2000);
        assertEquals("3", ((TextView) welcome.findViewById(R.id.tv_countdown)).getText().toString());
        welcome.findViewById(R.id.btn_skip).performLongClick();
        // Ten seconds is well past the end of the countdown, so the absence of an automatic start
        // shows that the countdown really stopped.
        TestSupport.idle(10000);
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals("进入主页", ((TextView) welcome.findViewById(R.id.tv_skip)).getText().toString());
        // The long press also hides the author row.
        assertEquals(View.GONE, welcome.findViewById(R.id.ll_author).getVisibility());
        welcome.findViewById(R.id.btn_skip).performClick();
        assertNotNull(shadowOf(welcome).getNextStartedActivity());
    }
}
