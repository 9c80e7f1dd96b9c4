/*
 * Walks MainActivity through its tab bar, fullscreen mode, a rotation and the double-back exit in
 * one test, because each step starts from the state the last one left. Tab 6 hides the bottom bar
 * and tab 5 brings it back. The fullscreen button locks landscape and sets the plate fragment's
 * private fullscreen field, which is read by reflection. After a configuration change the same
 * instance must still be fullscreen. Back leaves fullscreen and restores portrait, and two more
 * backs queue message 1 on the activity's handler.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.base.BaseFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsBottomBarFullscreenAndBackTwice() {
        ActivityController<MainActivity> controller = TestSupport.launchMain(false);
        MainActivity main = controller.get();
        // The app is launched without permissions, so onCreate must have requested exactly
        // TestSupport.PERMISSIONS.
        assertArrayEquals(TestSupport.PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        View bottomBar = main.findViewById(R.id.rl_bottom);
        TestSupport.openTab(main, 6);
        assertEquals(View.GONE, bottomBar.getVisibility());
        BaseFragment plate = TestSupport.openTab(main, 5);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        main.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertTrue(main.isFullscreen());
        // The fragment keeps this flag private, so it is read by reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(plate, "fullscreen"));

        // The phone turns to landscape: the same activity stays fullscreen and its buttons work.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // assertSame shows the activity handled the change itself instead of being recreated.
        assertSame(main, controller.get());
        assertTrue(main.isFullscreen());
        main.findViewById(R.id.btn_ok).performClick();
        // No permissions were granted at launch, so OK answers with the missing-permission toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("程序没有被授予所有权限"));
        main.findViewById(R.id.btn_fullscreen).performClick();
        // In landscape the button turns the fragment flag off; the next press turns fullscreen on
        // again so back can be tested.
        assertFalse(ReflectionHelpers.<Boolean>getField(plate, "fullscreen"));
        main.findViewById(R.id.btn_fullscreen).performClick();
        // Back while fullscreen only leaves fullscreen; the exit prompt comes with the next back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        // Back twice within a second queues the exit message; the test stops before it runs.
        Handler handler = ReflectionHelpers.getField(main, "handler");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(handler.hasMessages(1));
        // Removing the queued message stops it from ending the activity once the looper runs
        // again.
        handler.removeMessages(1);
    }
}
