/*
 * Drives the plate-saving button on the first tab and checks the result by listing the save folder
 * before and after each click. saved() reads whatever folder AppUtils reports at that moment, so
 * each count is compared against a baseline taken in the same test rather than against zero.
 * fillStandardPlate types the three fields a save needs, and SettingsTest reuses both helpers.
 * Native graphics mode makes the saved file decode to a real bitmap whose size can be compared
 * with the plate view.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.ralvatix.directionplatemaker.TestSupport.type;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePlateTest {

    /**
     * listFiles returns null when the folder does not exist yet or cannot be read, and the empty
     * array keeps length comparisons and loops valid before the first save.
     */
    static File[] saved() {
        File[] files = new File(AppUtils.getInstance().getSavePath()).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Fills start, end and first number; type idles the main looper after each entry, so the plate
     * views are updated before the caller clicks.
     */
    static void fillStandardPlate(View page) {
        type(page, R.id.et_start, "长春");
        type(page, R.id.et_end, "厦门");
        type(page, R.id.et_number_1, "T123");
    }

    @Test
    public void okChecksTheFieldsThenSavesThePlateAsPng() {
        MainActivity main = TestSupport.startMain(true);
        View page = TestSupport.openTab(main, 0).getView();
        // Baseline count, since the folder may already hold files from earlier tests in the same
        // run.
        int before = saved().length;
        // Only the end station is typed, so the click must be refused with the start-station toast
        // and must write no file.
        type(page, R.id.et_end, "厦门");
        main.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入中文始发站名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, saved().length);

        fillStandardPlate(page);
        main.findViewById(R.id.btn_ok).performClick();
        File[] files = saved();
        assertEquals(before + 1, files.length);
        // Picks the newest file by modification time; with >= a later entry with an equal time
        // wins, so on equal stamps the last listed file is used.
        File image = files[0];
        for (File file : files) {
            if (file.lastModified() >= image.lastModified()) image = file;
        }
        // The name must be the fixed prefix, fifteen digits and the png extension of the default
        // format; the name itself is the failure message.
        assertTrue(image.getName(), image.getName().matches("水牌_\\d{15}\\.png"));
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        View plate = page.findViewById(R.id.rl_plate);
        // The saved image must have exactly the laid-out pixel size of rl_plate.
        assertEquals(plate.getWidth(), bitmap.getWidth());
        assertEquals(plate.getHeight(), bitmap.getHeight());
    }

    @Test
    public void missingStoragePermissionSavesNothing() {
        // Passing false skips granting permissions, so the click reaches the permission check
        // instead of writing a file.
        MainActivity main = TestSupport.startMain(false);
        View page = TestSupport.openTab(main, 0).getView();
        int before = saved().length;
        fillStandardPlate(page);
        main.findViewById(R.id.btn_ok).performClick();
        // Only the opening of the toast is compared, so the text after it may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("程序没有被授予所有权限"));
        assertEquals(before, saved().length);
    }
}
