/*
 * Launches the app the way the system would: it resolves the launcher activity from the manifest,
 * runs it, lets the countdown expire, then starts MainActivity from the intent the welcome screen
 * fired. A fixed 360x640 dp xhdpi screen and native graphics give real sizes for drawing, and
 * screenshot writes each stage as a PNG. The launcher class is looked up by name rather than
 * imported, so the test follows whatever the manifest declares.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a phone would: the manifest's launcher activity under the real Application,
 * the welcome countdown passes into MainActivity. Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherCountsDownIntoMainWithSevenTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Restricting the query to this package selects the app's own launcher entry; if none
        // exists, resolveActivity returns null and the next line fails.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, launcher.activityInfo.name);
        // setup runs create through resume and lays out the window, so the view has a size for the
        // screenshot.
        Activity welcome = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        screenshot(welcome, "welcome");

        // Advances the main looper 5.1 s, just past the five-second countdown, so the welcome
        // screen finishes itself.
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent starts main exactly as the welcome screen requested.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Seven tabs are expected, and the last one is the settings page that SettingsTest opens
        // at index 6.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("设置", pager.getAdapter().getPageTitle(6));
        screenshot(main, "main");
    }

    static void screenshot(Activity activity, String name) throws Exception {
        // Idles first so that pending layout and posted updates are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view with zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each name overwrites its PNG on the
        // next run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
