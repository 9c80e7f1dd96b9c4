/*
 * One shared instance holds the save path and format. They start at their defaults and take stored
 * values only after loadPreferences runs, and each setter changes the field and writes the same
 * key to the "user" preferences. saveImage reads both fields every time it writes a file. The
 * static helpers fit text into a view's width by horizontal scaling, count and limit what the
 * plate inputs accept, and build the level lists and the page list, whose order matches
 * getTemplateNames.
 */
package org.ralvatix.directionplatemaker.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.AppConfig;
import org.ralvatix.directionplatemaker.base.BaseFragment;
import org.ralvatix.directionplatemaker.fragment.FourthPage;
import org.ralvatix.directionplatemaker.fragment.PlateType1Fragment;
import org.ralvatix.directionplatemaker.fragment.PlateType4Fragment;
import org.ralvatix.directionplatemaker.fragment.SettingFragment;
import org.ralvatix.directionplatemaker.fragment.StandardFragment;
import org.ralvatix.directionplatemaker.fragment.Type2Fragment;
import org.ralvatix.directionplatemaker.fragment.Type3Fragment;
import org.ralvatix.directionplatemaker.model.PlateParams;

/**
 * Stored settings (save path and image format, in the "user" preferences), saving a plate as an
 * image, and the text helpers the plate pages share.
 */
public class AppUtils {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppUtils instance;
    private String savePath = AppConfig.picturesDir;
    // 0 PNG, 1 JPG
    private int saveFormat = 0;

    private AppUtils() {
    }

    public static AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * Until this runs, the getters return the field defaults (the pictures directory and PNG). The
     * fallbacks passed here are the same values, so a missing key changes nothing.
     */
    public void loadPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        savePath = preferences.getString("save_path", AppConfig.picturesDir);
        saveFormat = preferences.getInt("save_format", 0);
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * The field changes at once and apply writes the preference in the background, so the next
     * saveImage already uses the new path.
     */
    public void setSavePath(Context context, String path) {
        savePath = path;
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("save_path", path).apply();
    }

    public int getSaveFormat() {
        return saveFormat;
    }

    public void setSaveFormat(Context context, int format) {
        saveFormat = format;
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("save_format", format).apply();
    }

    /**
     * Draws the view into a bitmap and writes it to the save path as "水牌_" plus 15 digits, the
     * time to the tenth of a second (yyyyMMddHHmmss and one digit), which MyPlatesActivity reads
     * back as the plate's time.
     */
    public void saveImage(Activity activity, View view) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Date now = new Date();
        // The last digit is the milliseconds divided by 100, so 750 ms gives 7. The name therefore
        // changes at most once every tenth of a second.
        String name = "水牌_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now)
                + (now.getTime() % 1000) / 100 + (saveFormat == 1 ? ".jpg" : ".png");
        File dir = new File(savePath);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the stream
        // throws an IOException and the failure toast is shown.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(saveFormat == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Asks the media scanner to index the new file so that it appears in gallery apps.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(activity, "图片已保存至" + replaceStorageLabel(file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            bitmap.recycle();
        }
    }

    // 将中文站名转为拼音填入输入框，光标移到末尾
    public void fillEditText(Context context, String text, EditText editText) {
        editText.setText(TextConverter.getInstance(context).convert(text));
        editText.setSelection(editText.getText().length());
    }

    // 文字变化时，把横向缩放从当前值渐变到让新文字刚好放进控件宽度的值（不超过1）
    public void animateText(TextView view, String newText, String oldText) {
        animateTextWithScale(view, newText, oldText, 1f);
    }

    /**
     * Runs for 200 ms from the view's current scale to the scale fitScale computes for newText,
     * capped at maxScale. animateText passes 1, so its text is never stretched wider than normal.
     */
    public void animateTextWithScale(final TextView view, final String newText, String oldText, final float maxScale) {
        // The same text needs the same fit, so nothing is animated.
        if (newText.equals(oldText)) {
            return;
        }
        // fitScale needs the real width, so before layout the scale is set once, without
        // animation, in a posted task. If the width is still 0 at that point, the scale stays as
        // it was.
        if (view.getWidth() == 0) {
            // Not laid out yet: fit once the width is known.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getWidth() > 0) {
                        view.setTextScaleX(fitScale(view, newText, maxScale));
                    }
                }
            });
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(view.getTextScaleX(), fitScale(view, newText, maxScale));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTextScaleX((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Works on the view's own paint. It measures the text at scale 1, picks a scale, then steps
     * down by 0.01 until the measured width fits. It puts the paint's previous scale back before
     * returning, so the view itself is not changed.
     */
    private static float fitScale(TextView view, String text, float maxScale) {
        float space = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float scale = view.getTextScaleX();
        view.getPaint().setTextScaleX(1f);
        float width = view.getPaint().measureText(text);
        // Example: with space 100 px and maxScale 1, text 80 px wide gives 1, and text 200 px wide
        // gives 100/200 = 0.5. Empty text measures 0 and keeps maxScale, which also avoids
        // dividing by zero.
        float fit = width <= 0 || width * maxScale <= space ? maxScale : space / width;
        // Advances are rounded at each scale, so the text is measured again at the scale picked
        view.getPaint().setTextScaleX(fit);
        // The loop stops once the scale reaches about 0.01, even if the text still does not fit,
        // so it always ends.
        while (fit > 0.01f && view.getPaint().measureText(text) > space) {
            fit -= 0.01f;
            view.getPaint().setTextScaleX(fit);
        }
        view.getPaint().setTextScaleX(scale);
        return fit;
    }

    /**
     * Text up to threshold characters wide (see textWidth) keeps maxScale; wider text is squeezed
     * to maxScale * capacity / width.
     */
    public static void fitTextScale(TextView view, float maxScale, float threshold, float capacity) {
        // Uses the estimated character width, not a measured one. Example: with maxScale 1,
        // threshold 6 and capacity 6, text 8 wide gives 6/8 = 0.75.
        float width = textWidth(view.getText().toString());
        view.setTextScaleX(width <= threshold ? maxScale : maxScale * capacity / width);
    }

    // 文字宽度，以汉字为1，半角字符为0.5
    public static float textWidth(String text) {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Any char below 0x80 counts as half and everything else, including full-width
            // punctuation, counts as one, so "ab汉" is 2.
            width += text.charAt(i) < 0x80 ? 0.5f : 1f;
        }
        return width;
    }

    // 半角括号和横线换为全角，供水牌显示
    public static String normalizePunctuation(String text) {
        return text.replace('(', '（').replace(')', '）').replace('-', '－');
    }

    public static String replaceStorageLabel(String path) {
        // Swaps every occurrence of the storage root for the label; the result is only for display
        // in messages.
        return path.replace(AppConfig.externalStorageRoot, "(手机存储)");
    }

    /**
     * Limits the input to maxLength characters, not counting parentheses; what passes the limit
     * is cut off.
     */
    public static InputFilter[] createParenFilters(final int maxLength) {
        // Returning null keeps the whole insertion, while a shorter subsequence keeps only its
        // head. Typing or pasting past the limit is therefore cut short, not refused.
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Counts what remains of the current text outside the replaced range dstart..dend,
                // so replacing a selection frees its characters first.
                int kept = countWithoutParens(dest.subSequence(0, dstart)) + countWithoutParens(dest.subSequence(dend, dest.length()));
                int i = start;
                for (; i < end; i++) {
                    // Example: with maxLength 4 and current text "A(B)" with the cursor at the
                    // end, kept starts at 2. Pasting "CDE" keeps C (3) and D (4), breaks at E (5)
                    // and returns "CD". Brackets are never counted, but any that come after the
                    // break are cut too.
                    if ("()（）".indexOf(source.charAt(i)) < 0 && ++kept > maxLength) {
                        break;
                    }
                }
                return i == end ? null : source.subSequence(start, i);
            }
        }};
    }

    private static int countWithoutParens(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if ("()（）".indexOf(text.charAt(i)) < 0) {
                count++;
            }
        }
        return count;
    }

    // 长度限制，rule 不为空时只允许其中的字符
    public static InputFilter[] createInputFilters(int maxLength, final String rule) {
        // Filters run in array order, and LengthFilter counts every character, brackets included.
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        if (rule == null) {
            return new InputFilter[]{lengthFilter};
        }
        // If any inserted character is missing from rule, the whole insertion is dropped, not just
        // that character. Deletions have an empty source and always pass.
        return new InputFilter[]{lengthFilter, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (rule.indexOf(source.charAt(i)) < 0) {
                        return "";
                    }
                }
                return null;
            }
        }};
    }

    // 列车等级：拼音条颜色、选择器中显示的名称、水牌上的等级名称，最后一项为自定义
    public static List<PlateParams> createLevels() {
        // Each call returns a new mutable list, so callers can change their own copy. The custom
        // entry uses its picker name for both names.
        return new ArrayList<>(Arrays.asList(
                new PlateParams(R.color.level_red, R.string.level_gaosu_showing, R.string.level_gaosu),
                new PlateParams(R.color.level_red, R.string.level_dongche_showing, R.string.level_dongche),
                new PlateParams(R.color.level_red, R.string.level_chengji_showing, R.string.level_chengji),
                new PlateParams(R.color.level_red, R.string.level_zhida_showing, R.string.level_zhida),
                new PlateParams(R.color.level_red, R.string.level_tekuai_showing, R.string.level_tekuai),
                new PlateParams(R.color.level_red, R.string.level_kongte_showing, R.string.level_kongte),
                new PlateParams(R.color.level_blue, R.string.level_kuaisu_showing, R.string.level_kuaisu),
                new PlateParams(R.color.level_blue, R.string.level_kongkuai_showing, R.string.level_kongkuai),
                new PlateParams(R.color.level_green, R.string.level_pukuai_showing, R.string.level_pukuai),
                new PlateParams(R.color.level_green, R.string.level_kongpu_showing, R.string.level_kongpu),
                new PlateParams(R.color.level_black, R.string.level_puke_showing, R.string.level_puke),
                new PlateParams(R.color.level_orange, R.string.level_linke_showing, R.string.level_linke),
                new PlateParams(R.color.level_purple, R.string.level_lvyou_showing, R.string.level_lvyou),
                new PlateParams(R.color.level_custom, R.string.level_custom_showing, R.string.level_custom_showing)));
    }

    // 只有等级名称的简化列表，名称与 createLevels 中的相同
    public static List<PlateParams> createSimpleLevels() {
        return new ArrayList<>(Arrays.asList(
                new PlateParams(R.color.level_red, R.string.level_tekuai, R.string.level_tekuai),
                new PlateParams(R.color.level_blue, R.string.level_kuaisu, R.string.level_kuaisu),
                new PlateParams(R.color.level_green, R.string.level_pukuai, R.string.level_pukuai),
                new PlateParams(R.color.level_black, R.string.level_puke, R.string.level_puke),
                new PlateParams(R.color.level_orange, R.string.level_linke, R.string.level_linke),
                new PlateParams(R.color.level_custom, R.string.level_custom_showing, R.string.level_custom_showing)));
    }

    // 各页标题，设置页在最后
    public static List<String> getTemplateNames() {
        return new ArrayList<>(Arrays.asList("标准样式", "样式一", "样式二", "样式二附加", "样式三", "样式四", "设置"));
    }

    // 与 getTemplateNames 顺序相同的各页
    public static List<BaseFragment> createModules(int count) {
        // All seven pages are built on every call, even when count is smaller, and the list is
        // then cut to the first count.
        List<BaseFragment> modules = Arrays.asList(new StandardFragment(), new PlateType1Fragment(), new Type2Fragment(),
                new FourthPage(), new Type3Fragment(), new PlateType4Fragment(), new SettingFragment());
        // count must be between 0 and 7, or subList throws IndexOutOfBoundsException. Copying the
        // sublist makes the result resizable.
        return new ArrayList<>(modules.subList(0, count));
    }
}
