/*
 * Unit checks of shared rules that need no screen: pinyin conversion, the input filters,
 * punctuation normalizing with width squeeze, and badge sizing. Each test builds plain views on
 * the Robolectric application context and calls the helpers directly.
 */
package org.ralvatix.directionplatemaker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.BadgeHelper;
import org.ralvatix.directionplatemaker.util.TextConverter;
import org.ralvatix.directionplatemaker.view.MsgView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pinyinTakesTheLongestWordThenSingleCharacters() {
        TextConverter converter = TextConverter.getInstance(context);
        // 长白山 and 长春西 come from longer whole-word matches, while 长白 falls back to single
        // characters and reads 长 as zhang.
        assertEquals("changbaishan", converter.convert("长白山"));
        assertEquals("changchunxi", converter.convert("长春西"));
        assertEquals("zhangbai", converter.convert("长白"));
        // ASCII punctuation passes through unchanged.
        assertEquals("xiamen(bei)-", converter.convert("厦门(北)-"));
        // A Latin letter is dropped from the output.
        assertEquals("beijing", converter.convert("北京K"));
        assertEquals("chengdu", converter.convert("成都"));
        assertEquals("kashi", converter.convert("喀什"));
    }

    @Test
    public void parenFilterCountsNoParenthesesAndCutsTheRest() {
        EditText edit = new EditText(context);
        // Limit 3 counts only characters outside the parentheses, so 上海(虹 already has three and 桥)
        // is cut; a closing parenthesis can still be added afterwards.
        edit.setFilters(AppUtils.createParenFilters(3));
        edit.setText("上海(虹桥)");
        assertEquals("上海(虹", edit.getText().toString());
        edit.getText().append(")");
        assertEquals("上海(虹)", edit.getText().toString());
        // The plain filter counts every character: five are typed and four kept.
        edit.setFilters(AppUtils.createInputFilters(4, null));
        edit.setText("直达特快车");
        assertEquals("直达特快", edit.getText().toString());
    }

    @Test
    public void stationTextSqueezesPastItsCharacterLimit() {
        TextView view = new TextView(context);
        view.setText(AppUtils.normalizePunctuation("北京(西)"));
        assertEquals("北京（西）", view.getText().toString());
        // 北京（西） is five characters against a limit of 4, so the scale becomes 1 × 4 / 5 = 0.8.
        AppUtils.fitTextScale(view, 1f, 4f, 4f);
        assertEquals(0.8f, view.getTextScaleX(), 0.001f);
        view.setText("K1(2)");
        AppUtils.fitTextScale(view, 1.1f, 4f, 4f);
        // K1(2) keeps its base of 1.1, so these Latin and punctuation characters do not pass the
        // limit of 4.
        assertEquals(1.1f, view.getTextScaleX(), 0.001f);
        view.setText("乌鲁木齐南站");
        AppUtils.fitTextScale(view, 0.9f, 2.5f, 2.8f);
        // Six characters over a limit of 2.5 are scaled with the fourth argument: 0.9 × 2.8 / 6 =
        // 0.42.
        assertEquals(0.9f * 2.8f / 6, view.getTextScaleX(), 0.001f);
    }

    @Test
    public void badgeIsADotASquareOrAWideLabel() {
        RelativeLayout parent = new RelativeLayout(context);
        MsgView badge = new MsgView(context);
        // Zero-size params are given so updateBadge's overwrite of width and height can be seen.
        parent.addView(badge, new RelativeLayout.LayoutParams(0, 0));
        float density = context.getResources().getDisplayMetrics().density;
        BadgeHelper.updateBadge(badge, 0);
        // A count of 0 gives a 5 dp dot with no text.
        assertEquals((int) (5 * density), badge.getLayoutParams().width);
        assertEquals("", badge.getText().toString());
        BadgeHelper.updateBadge(badge, 7);
        // A single digit gives an 18 dp square.
        assertEquals((int) (18 * density), badge.getLayoutParams().width);
        assertEquals((int) (18 * density), badge.getLayoutParams().height);
        BadgeHelper.updateBadge(badge, 42);
        // Two digits switch to wrap-content width, and 100 or more shows 99+.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, badge.getLayoutParams().width);
        assertEquals("42", badge.getText().toString());
        BadgeHelper.updateBadge(badge, 100);
        assertEquals("99+", badge.getText().toString());
    }
}
