/*
 * Robolectric tests for two failure paths. An uncaught exception handed to CrashHandler must leave
 * a log file whose lines give the Android version, version name, message and class. A
 * storage-permission denial on MainActivity first shows an explanation dialog whose OK asks again.
 * A second denial, cancelled by the user, must clear AppConfig's storage flag and show a refusal
 * toast. Each test drives the handler or activity callbacks directly rather than waiting for real
 * system events.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.util.CrashHandler;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashAndPermissionTest {

    @Test
    public void uncaughtExceptionWritesTheCrashLog() throws Exception {
        File log = new File(AppConfig.logDir, "log.txt");
        // Deleting the old log first means the polling loop below waits for this run's file, not
        // one left by an earlier test.
        log.delete();
        // The app's handler is called as the process-wide handler calls it; what it hands on to
        // afterwards ends a real process, so this thread swallows that.
        Thread crashing = new Thread(() -> CrashHandler.getInstance(null)
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        crashing.setUncaughtExceptionHandler((thread, e) -> { });
        // A daemon thread cannot keep the test JVM alive if the handler never returns.
        crashing.setDaemon(true);
        crashing.start();
        // Polls up to 100 × 20 ms, about two seconds, for the file; the extra 100 ms sleep gives
        // the writer time to finish, since an existing file may still be partly written.
        for (int i = 0; i < 100 && !log.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("androidVersion: "));
        // Lines end in \r\n, so each check includes the terminator to pin a whole line.
        assertTrue(text, text.contains("versionName: 1.0\r\n"));
        assertTrue(text, text.contains("exception: boom\r\n"));
        // The exception is built inside this class's lambda, so the class-name line must name this
        // test class.
        assertTrue(text, text.contains("className: " + getClass().getName()));
    }

    @Test
    public void deniedPermissionExplainsThenAsksAgainOrReportsRefusal() {
        MainActivity main = TestSupport.startMain(false);
        // Telling the activity that a rationale should be shown steers the denial into the
        // explanation dialog rather than the refusal path.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        // Feeds the denial back as if the system prompt had returned, reusing the permissions the
        // activity asked for.
        main.onRequestPermissionsResult(1000, first.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("权限请求说明", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // A new request object proves that OK on the explanation dialog asked for the permissions
        // again.
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());

        main.onRequestPermissionsResult(1000, first.requestedPermissions, denied);
        // Second denial: cancelling the fresh dialog takes the refusal path.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AppConfig.hasStoragePermissionFlag);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您拒绝了权限"));
    }
}
