/*
 * Helpers shared by the UI tests. launchMain resets a static permission flag, optionally grants
 * storage and phone-state permissions, and builds MainActivity. openTab clicks a tab-strip child
 * and returns the fragment the pager adapter holds for that index, while type and text drive and
 * read views. Every action ends by running the main looper, so posted work is done before the test
 * asserts.
 */
package org.ralvatix.directionplatemaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.adapter.TabPagerAdapter;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseFragment;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps: open the main screen, pick a tab as a user would, type, let time pass. */
final class TestSupport {
    /**
     * Granted together whenever a test asks for permissions.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private TestSupport() {
    }

    static MainActivity startMain(boolean granted) {
        return launchMain(granted).get();
    }

    static ActivityController<MainActivity> launchMain(boolean granted) {
        // The static flag outlives the activity, so it is cleared before each launch to make the
        // app check permissions afresh.
        AppConfig.hasStoragePermissionFlag = false; // as in a new process
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Taps the tab at index and returns its page. */
    static BaseFragment openTab(MainActivity main, int index) {
        // The tab strip's first child holds one view per tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tab)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // 500 ms of looper time lets the page switch and any delayed work finish.
        idle(500);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The adapter's fragment for that index is returned, and its getView is the page root.
        return ((TabPagerAdapter) pager.getAdapter()).getPage(index);
    }

    static void type(View root, int id, String text) {
        EditText edit = root.findViewById(id);
        edit.setText(text);
        // Places the cursor after the text, as real typing would leave it.
        edit.setSelection(edit.length());
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs only the tasks already due, without advancing the clock; idle(millis) also moves
        // time forward for delayed posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
