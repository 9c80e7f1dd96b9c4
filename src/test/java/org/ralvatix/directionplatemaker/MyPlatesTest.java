/*
 * Exercises MyPlatesActivity's list of saved PNG plates and PlateDetailActivity. Each test writes
 * small real PNGs into AppUtils' save folder and builds the list, then checks order, month headers
 * and deletion through the confirm dialog. The detail test opens a row's intent, rotates the
 * image, reads the info dialog, toggles the title bar, enters and leaves fullscreen and deletes,
 * expecting the still-open list to drop the row. NATIVE graphics mode makes bitmaps encode with
 * real pixels and sizes.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ralvatix.directionplatemaker.TestSupport.text;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.activity.MyPlatesActivity;
import org.ralvatix.directionplatemaker.activity.PlateDetailActivity;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPlatesTest {

    /** The storage folder is fixed once per test run, so other tests' plates may lie there. */
    @Before
    public void emptySaveFolder() {
        // Each test then counts rows against only the files it wrote itself.
        FileUtils.deleteFiles(new File(AppUtils.getInstance().getSavePath()), false);
    }

    private static File plate(String name) throws IOException {
        File dir = new File(AppUtils.getInstance().getSavePath());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 50 by 10 pixel size reappears in the detail page's info dialog.
            Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View row(MyPlatesActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // This works only for positions the RecyclerView has already bound, which is why callers
        // idle first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(MyPlatesActivity page) {
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Idling lets any posted list refresh after the delete run before rows are counted.
        TestSupport.idle();
    }

    @Test
    public void listsNewestFirstUnderMonthsThenDeletesAndClears() throws IOException {
        File older = plate("水牌_202611010930001.png");
        // The list dates named plates from their names: 水牌_202612011200005 is grouped under
        // 2026年12月 even though the file was just written.
        File newer = plate("水牌_202612011200005.png");
        File sameMonth = plate("水牌_202612010800003.png");
        File unnamed = plate("other.png");
        // A name without that pattern falls back to the modified time, here January 2020, so it
        // sorts last under its own 2020年01月 header.
        unnamed.setLastModified(new GregorianCalendar(2020, Calendar.JANUARY, 15).getTimeInMillis());
        // The .txt extension keeps this file out of the list, so four rows appear, not five.
        plate("notes.txt");
        ActivityController<MyPlatesActivity> controller = Robolectric.buildActivity(MyPlatesActivity.class).setup();
        MyPlatesActivity page = controller.get();
        TestSupport.idle();
        // The order is newer (December, 12:00), sameMonth (December, 08:00), older (November),
        // then unnamed (2020).
        assertEquals(4, rows(page));
        assertEquals("2020年01月", text(row(page, 3), R.id.tv_date));
        assertEquals(newer.getName(), text(row(page, 0), R.id.tv_title));
        assertEquals("2026年12月", text(row(page, 0), R.id.tv_date));
        // The second row shares December with the first, so its month header is hidden.
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.rl_date).getVisibility());
        assertEquals("2026年11月", text(row(page, 2), R.id.tv_date));

        // This deletes sameMonth, the second row.
        row(page, 1).findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(sameMonth.exists());
        assertEquals(3, rows(page));

        // Clearing removes the saved plates and shows the empty-state view.
        page.findViewById(R.id.btn_clear_list).performClick();
        confirm();
        assertFalse(newer.exists() || older.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
        controller.destroy(); // closing the screen drops its delete receiver
    }

    @Test
    public void detailRotatesShowsInfoAndDeletesTheRow() throws IOException {
        File file = plate("水牌_202612011200005.png");
        // A second plate is written so one row remains after the detail page deletes the first.
        plate("水牌_202611010930001.png");
        MyPlatesActivity list = Robolectric.buildActivity(MyPlatesActivity.class).setup().get();
        TestSupport.idle();
        row(list, 0).findViewById(R.id.ll_pic).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The recorded intent is built into a real detail page, because Robolectric starts nothing
        // by itself.
        PlateDetailActivity detail = Robolectric.buildActivity(PlateDetailActivity.class, open).setup().get();
        assertEquals(file.getName(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        SubsamplingScaleImageView image = detail.findViewById(R.id.iv_img);
        detail.findViewById(R.id.btn_rotate).performClick();
        // One press of rotate turns the image 90 degrees.
        assertEquals(90, image.getOrientation());

        detail.findViewById(R.id.btn_info).performClick();
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
        // The info dialog must show the pixel size and the byte length of the file on disk.
        assertTrue(info, info.contains("50x10") && info.contains(file.length() + "B"));
        ShadowDialog.getLatestDialog().dismiss();

        image.performClick();
        // A full second of looper time lets the title bar's hide or show finish before its
        // visibility is read.
        TestSupport.idle(1000);
        assertEquals(View.GONE, detail.findViewById(R.id.rl_title).getVisibility());
        image.performClick();
        TestSupport.idle(1000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_title).getVisibility());

        detail.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // Back in fullscreen brings the bottom bar back instead of closing the page.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());

        detail.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertTrue(detail.isFinishing());
        assertFalse(file.exists());
        // The list page, built earlier and still alive, hears of the delete and drops that row,
        // going from 2 rows to 1.
        assertEquals(1, rows(list));
    }
}
