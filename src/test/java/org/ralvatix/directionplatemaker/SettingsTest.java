/*
 * Exercises the settings tab, whose controls open dialogs for the save folder, the image format,
 * cache clearing and update checks. Each test starts a fresh MainActivity and checks both the
 * visible labels and the values written to the "user" shared preferences. The format test then
 * saves a plate through SavePlateTest's helpers, so it depends on the stored format being read at
 * save time. The cache size is computed on a background thread, so awaitCache polls the label
 * while letting the main looper deliver the result.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ralvatix.directionplatemaker.TestSupport.text;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.FileUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Index 6 is the last of the seven tabs that StartTest counts.
     */
    private static View settings(MainActivity main) {
        return TestSupport.openTab(main, 6).getView();
    }

    /** Lets the cache thread report back to the main looper. */
    private static void awaitCache(View page) throws InterruptedException {
        // The label ends with an ellipsis while the size is still being computed; this polls up to
        // 100 times, 20 ms apart (about two seconds), and stops as soon as a result is shown. If
        // no result arrives, the assertion that follows fails on the text.
        for (int i = 0; i < 100 && text(page, R.id.tv_cache).endsWith("..."); i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
    }

    @Test
    public void pathDialogBrowsesFoldersAndStoresTheChoice() {
        // Folders are created under the default save root before the activity starts, so the
        // dialog lists them when it opens.
        String pictures = AppConfig.picturesDir;
        new File(pictures, "a/inner").mkdirs();
        new File(pictures, "b").mkdirs();
        new File(pictures, ".hidden").mkdirs();
        View page = settings(TestSupport.startMain(true));
        page.findViewById(R.id.btn_path).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView folders = dialog.findViewById(R.id.listview);
        // Only a and b are counted; the dot-prefixed folder stays out of the list until the
        // checkbox is ticked, which raises the count to 3.
        assertEquals(2, folders.getAdapter().getCount());
        dialog.findViewById(R.id.cb_show_hidden).performClick();
        assertEquals(3, folders.getAdapter().getCount());
        // Unticking restores the two-item list, so the clicks below land on a at position 0 and b
        // at position 1.
        dialog.findViewById(R.id.cb_show_hidden).performClick();

        shadowOf(folders).performItemClick(0);
        // The shown path replaces the storage root with a label, while the stored value checked
        // below keeps the full file path.
        assertEquals("(手机存储)/PlateMaker/pictures/a", text(dialog.getWindow().getDecorView(), R.id.tv_current_path));
        assertEquals("inner", folders.getAdapter().getItem(0));
        // Back goes one level up to the root, where b is at position 1.
        dialog.findViewById(R.id.btn_back).performClick();
        assertEquals("(手机存储)/PlateMaker/pictures", text(dialog.getWindow().getDecorView(), R.id.tv_current_path));
        shadowOf(folders).performItemClick(1);
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK must store the chosen folder in three places that have to agree: AppUtils, the
        // settings label and the save_path preference.
        assertEquals(pictures + "/b", AppUtils.getInstance().getSavePath());
        assertEquals("(手机存储)/PlateMaker/pictures/b", text(page, R.id.tv_path));
        assertEquals(pictures + "/b", page.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("save_path", null));

        page.findViewById(R.id.btn_path).performClick();
        // Reset in a newly opened dialog returns the save path to the default pictures folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reset).performClick();
        assertEquals(pictures, AppUtils.getInstance().getSavePath());
    }

    @Test
    public void formatDialogStoresJpgAndSavingUsesIt() {
        MainActivity main = TestSupport.startMain(true);
        View page = settings(main);
        page.findViewById(R.id.btn_format).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping JPG only marks it as selected in the dialog; nothing is stored until OK.
        dialog.findViewById(R.id.btn_jpg).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_jpg_selected).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("JPG", text(page, R.id.tv_format));
        assertEquals("图片格式已变更", ShadowToast.getTextOfLatestToast());
        // save_format holds an index, and JPG is stored as 1.
        assertEquals(1, page.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getInt("save_format", 0));

        View plate = TestSupport.openTab(main, 0).getView();
        SavePlateTest.fillStandardPlate(plate);
        main.findViewById(R.id.btn_ok).performClick();
        // Any saved file with the jpg extension passes, since the folder may still hold png files
        // from other tests.
        boolean jpg = false;
        for (File file : SavePlateTest.saved()) {
            jpg |= file.getName().matches("水牌_\\d{15}\\.jpg");
        }
        assertTrue(jpg);
    }

    @Test
    public void cacheShowsItsSizeAndClearsAfterTheExplanation() throws Exception {
        // The log folder is emptied first, so the measured size comes only from the 2048-byte file
        // written below.
        File logDir = new File(AppConfig.logDir);
        FileUtils.deleteFiles(logDir, false);
        logDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(logDir, "old.txt"))) {
            out.write(new byte[2048]);
        }
        View page = settings(TestSupport.startMain(true));
        awaitCache(page);
        // 2048 bytes divided by 1024 gives 2.00, shown with two decimals and a KB unit.
        assertEquals("2.00KB", text(page, R.id.tv_cache));

        page.findViewById(R.id.btn_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The do-not-remind box is visible in this dialog, and ticking it is stored as
        // clear_cache_remain true.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cb_do_not_remain).getVisibility());
        dialog.findViewById(R.id.cb_do_not_remain).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Clearing also recomputes the size on the background thread, so the label is polled again
        // before the folder is checked for emptiness.
        awaitCache(page);
        assertEquals("当前无需清理", text(page, R.id.tv_cache));
        assertEquals(0, logDir.list().length);
        assertTrue(page.getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("clear_cache_remain", false));
    }

    @Test
    public void updateCheckReportsNetworkStateAndLatestVersion() {
        MainActivity main = TestSupport.startMain(true);
        View page = settings(main);
        page.findViewById(R.id.btn_update).performClick();
        // With Robolectric's default active network, the check reports the current version as the
        // latest.
        assertEquals("已是最新版本", text(page, R.id.tv_update));
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());

        // Setting the active network info to null makes the next check take the no-network branch,
        // shown both on the label and in a toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.btn_update).performClick();
        assertEquals("网络不可用", text(page, R.id.tv_update));
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
