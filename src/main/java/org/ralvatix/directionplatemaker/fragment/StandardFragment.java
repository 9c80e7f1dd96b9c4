/*
 * Builds a preview of a railway direction plate from the form fields in the same view, and reports
 * whether that plate can be saved. Each text input has a watcher that copies its normalized text
 * into a matching view inside plateLayout and then refits or animates it; each Chinese station
 * name also fills its pinyin input through AppUtils.fillEditText. Three toggles (separate left and
 * right styles, a two-line ex station name, a Chinese train number) and a swap button rewrite the
 * same views. They share the mode flags, the level names and colors, and the updating flag, which
 * silences pinyin refill and animation during a swap. onResume replays each active toggle through
 * performClick, and because sizes, margins and text sizes are fractions of baseWidth,
 * applyLayoutSizes must run before anything that reads baseWidth.
 */
package org.ralvatix.directionplatemaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.activity.CustomLevelActivity;
import org.ralvatix.directionplatemaker.activity.MainActivity;
import org.ralvatix.directionplatemaker.adapter.LevelAdapter;
import org.ralvatix.directionplatemaker.base.BaseFragment;
import org.ralvatix.directionplatemaker.util.AllCapsTransformation;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.ScreenUtils;
import org.ralvatix.directionplatemaker.view.TextCountView;

/**
 * getPlate exposes plateLayout as the plate view. canSave reports whether storage permission is
 * held and every required input is filled, checking in a fixed order and showing a toast for the
 * first missing field.
 */
public class StandardFragment extends BaseFragment {

    /**
     * Root of the preview. Its height is set to baseWidth, and every child size below is a
     * fraction of that same value.
     */
    private RelativeLayout plateLayout;
    private ImageView iconView;
    /**
     * startText holds the start name on one line. In ex mode, when startFirstLine is true,
     * startText1 and startText2 replace it with a first line and an extra line; the three end
     * views mirror this when startFirstLine is false.
     */
    private TextView startText;
    private TextView startText1;
    private TextView startText2;
    private TextView endText;
    private TextView endText1;
    private TextView endText2;
    /**
     * Pinyin bars under the names. Their text is the uppercased pinyin, and their background is
     * the color of the chosen level.
     */
    private TextCountView startEnglishView;
    private TextCountView endEnglishView;
    /**
     * In styles mode these show level1Name and level2Name. Otherwise they show the first and
     * second halves of level1Name.
     */
    private TextView levelText1;
    private TextView levelText2;
    private LinearLayout numberLayout;
    /**
     * numberText1 mirrors numberInput1 and numberText2 mirrors numberInput2. numberText2 goes GONE
     * while its input is empty, except that the Chinese toggle makes it visible.
     */
    private TextCountView numberText1;
    private TextCountView numberText2;
    private LinearLayout stylesCheckbox;
    private ImageView stylesIcon;
    private TextView spinnerHintText;
    private RelativeLayout rightSpinnerLayout;
    /**
     * levelSpinner1 drives the left side, or both sides outside styles mode. levelSpinner2 drives
     * only the right side, and its layout is visible only in styles mode.
     */
    private Spinner levelSpinner1;
    private Spinner levelSpinner2;
    /**
     * Visible only while the matching spinner sits on the custom entry. They open
     * CustomLevelActivity with request code 0 or 1, which onActivityResult uses to tell the sides
     * apart.
     */
    private TextView customButton1;
    private TextView customButton2;
    private EditText startInput;
    private EditText startExInput;
    private EditText endInput;
    private EditText endExInput;
    private EditText startEnglishInput;
    private EditText startEnglishExInput;
    private EditText endEnglishInput;
    private EditText endEnglishExInput;
    private TextView startLabel;
    private TextView endLabel;
    private TextView startEnglishLabel;
    private TextView endEnglishLabel;
    private TextView numberLabel2;
    /**
     * exLayout1 and exLayout2 appear only in ex mode. The four start/end ex rows switch between
     * VISIBLE and INVISIBLE rather than GONE, so the side without the extra line keeps its space
     * but hides its inputs.
     */
    private LinearLayout exLayout1;
    private LinearLayout exLayout2;
    private LinearLayout startExLayout;
    private LinearLayout endExLayout;
    private LinearLayout startEnExLayout;
    private LinearLayout endEnExLayout;
    private EditText numberInput1;
    private EditText numberInput2;
    /**
     * Both buttons share the same swap listener. changeExButton is the one shown in ex mode and
     * changeButton the one shown otherwise.
     */
    private ImageView changeButton;
    private ImageView changeExButton;
    private LinearLayout exCheckbox;
    private ImageView exIcon;
    private LinearLayout chineseCheckbox;
    private ImageView chineseIcon;
    private LevelAdapter levelAdapter1;
    private LevelAdapter levelAdapter2;
    /**
     * True only while the swap listener runs. Every station watcher checks it to skip pinyin
     * refill and text animation, so swapped values are written as they are.
     */
    private boolean updating = false;
    /**
     * Kept in a field so the Chinese toggle can put it back on numberInput1 after replacing its
     * filters.
     */
    private InputFilter trainNumberFilter;
    /**
     * Kept as fields because the Chinese toggle must remove exactly the listener instance it added
     * earlier: numberWatcher1 is used outside Chinese mode and numberWatcher2 inside it.
     */
    private TextWatcher numberWatcher1;
    private TextWatcher numberWatcher2;

    /**
     * Sets every plate size, margin, font and text size for the default (non-Chinese) number
     * layout from the current screen width. It runs from initView and again from setFullscreen.
     */
    private void applyLayoutSizes() {
        // Integer arithmetic, so the division truncates. For example, a screen width of 1080 with
        // 20dp worth 60 px gives (1080 - 60) / 5 = 204.
        baseWidth = (((MainActivity) getActivity()).getScreenWidth() - ScreenUtils.dpToPx(getContext(), 20f)) / 5;

        // With baseWidth 204 the plate is 204 px tall, and every later factor scales from that
        // same number.
        plateLayout.getLayoutParams().height = baseWidth;

        // With baseWidth 204 the icon is (int)(204 * 0.726) = 148 px square. The Chinese toggle
        // later switches this between 0.726 and 0.6426.
        iconView.getLayoutParams().width = (int) (baseWidth * 0.726f);
        iconView.getLayoutParams().height = (int) (baseWidth * 0.726f);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (int) (baseWidth * 0.0865f);

        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).leftMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).rightMargin = (int) (baseWidth * 0.1667f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).topMargin = (int) (baseWidth * 0.125f);

        ((RelativeLayout.LayoutParams) startText1.getLayoutParams()).leftMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) startText1.getLayoutParams()).rightMargin = (int) (baseWidth * 0.1667f);

        ((RelativeLayout.LayoutParams) startText2.getLayoutParams()).leftMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) startText2.getLayoutParams()).rightMargin = (int) (baseWidth * 0.1667f);
        ((RelativeLayout.LayoutParams) startText2.getLayoutParams()).topMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) startText2.getLayoutParams()).bottomMargin = (int) (baseWidth * 0.0278f);

        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).leftMargin = (int) (baseWidth * 0.1667f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).rightMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).topMargin = (int) (baseWidth * 0.125f);

        ((RelativeLayout.LayoutParams) endText1.getLayoutParams()).leftMargin = (int) (baseWidth * 0.1667f);
        ((RelativeLayout.LayoutParams) endText1.getLayoutParams()).rightMargin = (int) (baseWidth * 0.0417f);

        ((RelativeLayout.LayoutParams) endText2.getLayoutParams()).leftMargin = (int) (baseWidth * 0.1667f);
        ((RelativeLayout.LayoutParams) endText2.getLayoutParams()).rightMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) endText2.getLayoutParams()).topMargin = (int) (baseWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) endText2.getLayoutParams()).bottomMargin = (int) (baseWidth * 0.0278f);

        ((RelativeLayout.LayoutParams) startEnglishView.getLayoutParams()).height = (int) (baseWidth * 0.2644f);
        ((RelativeLayout.LayoutParams) startEnglishView.getLayoutParams()).rightMargin = (int) (baseWidth * 0.125f);
        ((RelativeLayout.LayoutParams) startEnglishView.getLayoutParams()).bottomMargin = (int) (baseWidth * 0.0769f);
        // The horizontal padding keeps the pinyin text off the edges of the colored bar; with
        // baseWidth 204 it is (int)(204 * 0.0278) = 5 px on each side.
        startEnglishView.setPadding((int) (baseWidth * 0.0278f), 0, (int) (baseWidth * 0.0278f), 0);

        ((RelativeLayout.LayoutParams) endEnglishView.getLayoutParams()).height = (int) (baseWidth * 0.2644f);
        ((RelativeLayout.LayoutParams) endEnglishView.getLayoutParams()).leftMargin = (int) (baseWidth * 0.125f);
        ((RelativeLayout.LayoutParams) endEnglishView.getLayoutParams()).bottomMargin = (int) (baseWidth * 0.0769f);
        endEnglishView.setPadding((int) (baseWidth * 0.0278f), 0, (int) (baseWidth * 0.0278f), 0);

        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).rightMargin = -(int) (baseWidth * 0.0556f);
        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).topMargin = (int) (baseWidth * 0.0903f);

        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).leftMargin = -(int) (baseWidth * 0.0556f);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).topMargin = (int) (baseWidth * 0.0903f);

        ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).leftMargin = -(int) (baseWidth * 0.125f);
        ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).rightMargin = -(int) (baseWidth * 0.125f);

        ((LinearLayout.LayoutParams) numberText2.getLayoutParams()).topMargin = -(int) (baseWidth * 0.0486f);

        // Typefaces are read from assets on every call. The end views copy startText's typeface,
        // so the three start views must be set first or the end views would keep their old font.
        startText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        startText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        startText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        endText.setTypeface(startText.getTypeface());
        endText1.setTypeface(startText.getTypeface());
        endText2.setTypeface(startText.getTypeface());

        // The end pinyin bar reuses the typeface just set on startEnglishView, so this order must
        // stay.
        startEnglishView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/times_roman.ttf"));
        endEnglishView.setTypeface(startEnglishView.getTypeface());

        // levelText2 takes levelText1's typeface, so levelText1 has to be assigned first.
        levelText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hyzhj.ttf"));
        levelText2.setTypeface(levelText1.getTypeface());

        // These number fonts and sizes are the non-Chinese ones; the Chinese toggle overwrites
        // them, which is why setFullscreen replays that toggle after this method.
        numberText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/arialbd.ttf"));
        numberText2.setTypeface(numberText1.getTypeface());

        // Text sizes are in raw pixels so they follow baseWidth exactly. With baseWidth 204 the
        // main station name is 204 * 0.4444 ≈ 90.7 px, and each two-line part is 51 px.
        startText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.4444f);
        startText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.2500f);
        startText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.2500f);
        endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.4444f);
        endText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.2500f);
        endText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.2500f);
        startEnglishView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.1806f);
        endEnglishView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.1806f);
        levelText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.1389f);
        levelText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.1389f);
        // With baseWidth 204 each train number line is about 17 px here; Chinese mode enlarges
        // them to 25.5 and about 22.7 px.
        numberText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.0833f);
        numberText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * 0.0833f);
    }

    /**
     * The checks run top to bottom and stop at the first failure, so only one toast shows at a
     * time and the order sets which missing field is reported.
     */
    @Override
    public boolean canSave() {

        boolean canChange;

        // A missing permission returns false without a toast from this method.
        if (!hasStoragePermission()) {

            canChange = false;
        } else if (TextUtils.isEmpty(startInput.getText().toString())) {

            showShortToast("请输入中文始发站名称");
            canChange = false;
        } else if (TextUtils.isEmpty(endInput.getText().toString())) {

            showShortToast("请输入中文终到站名称");
            canChange = false;
        } else if (TextUtils.isEmpty(startEnglishInput.getText().toString())) {

            showShortToast("请输入始发站拼音");
            canChange = false;
        } else if (TextUtils.isEmpty(endEnglishInput.getText().toString())) {

            showShortToast("请输入终到站拼音");
            canChange = false;
        } else if (TextUtils.isEmpty(numberInput1.getText().toString())) {

            // The first number line is required in both modes. The toast text differs: in Chinese
            // mode it asks for the first line, otherwise for at least one line.
            showShortToast(chineseMode ? "请输入车次第一行信息" : "请输入至少一行车次信息");
            canChange = false;
        } else if (chineseMode && TextUtils.isEmpty(numberInput2.getText().toString())) {

            // The second number line is required only in Chinese mode; outside it the empty second
            // line just hides numberText2.
            showShortToast("请输入车次第二行信息");
            canChange = false;
        } else {

            // Reached only when every required field is non-empty. The ex inputs are never checked
            // here.
            canChange = true;
        }

        return canChange;
    }

    /**
     * Returns the preview root itself, not a copy, so any caller works on the live views.
     */
    @Override
    public View getPlate() {
        return plateLayout;
    }

    /**
     * Handles the result from CustomLevelActivity. Request code 0 comes from customButton1 and any
     * other code from customButton2; nothing changes unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 0) {

                // The custom name replaces level1Name, so onResume and the styles toggle redraw
                // with it.
                level1Name = data.getStringExtra("level");
                if (stylesMode) {

                    levelText1.setText(level1Name);
                } else {

                    // Outside styles mode the one name is split across both level labels by half
                    // its length. A length of 4 splits 2 and 2; a length of 5 gives 2 on the left
                    // and 3 on the right.
                    levelText1.setText(level1Name.substring(0, level1Name.length() / 2));
                    levelText2.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
                }

                // The color is applied only when the result carries one, so a result with just a
                // name keeps the previous color1 or color2.
                if (data.hasExtra("color")) {

                    // Outside styles mode one color paints both pinyin bars; in styles mode only
                    // the left bar.
                    color1 = data.getIntExtra("color", -1);
                    if (stylesMode) {

                        startEnglishView.setBackgroundColor(color1);
                    } else {

                        startEnglishView.setBackgroundColor(color1);
                        endEnglishView.setBackgroundColor(color1);
                    }
                }
            } else {

                // The right-side result touches only levelText2 and the right bar, matching
                // levelSpinner2.
                level2Name = data.getStringExtra("level");
                levelText2.setText(level2Name);

                if (data.hasExtra("color")) {

                    color2 = data.getIntExtra("color", -1);
                    endEnglishView.setBackgroundColor(color2);
                }
            }
        }
    }

    /**
     * In ex mode, true means the start side is the one split over startText1 and startText2; false
     * means the end side is. The swap listener flips it and the ex toggle resets it to true.
     */
    private boolean startFirstLine = true;
    /**
     * Null until a spinner selection or a custom result sets it. The initial spinner selection
     * fills it during the first layout pass.
     */
    private String level1Name;
    private String level2Name;
    /**
     * -1 means no color has been chosen yet; onResume skips applying a color with this value.
     */
    private int color1 = -1;
    private int color2 = -1;
    /**
     * These mode flags are flipped only by their checkbox listeners. onResume clears each one and
     * clicks the checkbox again to reapply its visuals.
     */
    private boolean exMode = false;
    private boolean chineseMode = false;
    private boolean stylesMode = false;
    /**
     * Plate unit in pixels, recomputed by applyLayoutSizes; every size and margin in this class is
     * a fraction of it.
     */
    private int baseWidth;

    /**
     * Finds the views, sizes them, and then wires every listener. Sizing has to come before the
     * listeners because the Chinese toggle and spinner callbacks read baseWidth and the fonts set
     * there.
     */
    @Override
    protected void initView(View view) {

        plateLayout = findView(R.id.rl_plate);
        iconView = findView(R.id.iv_icon);
        startText = findView(R.id.tv_start);
        startText1 = findView(R.id.tv_start_1);
        startText2 = findView(R.id.tv_start_2);
        endText = findView(R.id.tv_end);
        endText1 = findView(R.id.tv_end_1);
        endText2 = findView(R.id.tv_end_2);
        startEnglishView = findView(R.id.tv_start_en);
        endEnglishView = findView(R.id.tv_end_en);
        levelText1 = findView(R.id.tv_level_1);
        levelText2 = findView(R.id.tv_level_2);
        numberLayout = findView(R.id.ll_number);
        numberText1 = findView(R.id.tv_number_1);
        numberText2 = findView(R.id.tv_number_2);
        stylesCheckbox = findView(R.id.cb_different_styles);
        stylesIcon = findView(R.id.iv_different_styles);
        spinnerHintText = findView(R.id.tv_spinner_1);
        rightSpinnerLayout = findView(R.id.rl_right_spinner);
        levelSpinner1 = findView(R.id.sp_level_1);
        levelSpinner2 = findView(R.id.sp_level_2);
        customButton1 = findView(R.id.btn_custom_1);
        customButton2 = findView(R.id.btn_custom_2);
        startInput = findView(R.id.et_start);
        startExInput = findView(R.id.et_start_ex);
        endInput = findView(R.id.et_end);
        endExInput = findView(R.id.et_end_ex);
        startEnglishInput = findView(R.id.et_start_en);
        startEnglishExInput = findView(R.id.et_start_en_ex);
        endEnglishInput = findView(R.id.et_end_en);
        endEnglishExInput = findView(R.id.et_end_en_ex);
        startLabel = findView(R.id.tv_of_et_start);
        endLabel = findView(R.id.tv_of_et_end);
        startEnglishLabel = findView(R.id.tv_of_et_start_en);
        endEnglishLabel = findView(R.id.tv_of_et_end_en);
        numberLabel2 = findView(R.id.tv_of_et_number_2);
        exLayout1 = findView(R.id.ll_ex_1);
        exLayout2 = findView(R.id.ll_ex_2);
        startExLayout = findView(R.id.ll_start_ex);
        endExLayout = findView(R.id.ll_end_ex);
        startEnExLayout = findView(R.id.ll_start_en_ex);
        endEnExLayout = findView(R.id.ll_end_en_ex);
        numberInput1 = findView(R.id.et_number_1);
        numberInput2 = findView(R.id.et_number_2);
        changeButton = findView(R.id.btn_change);
        changeExButton = findView(R.id.btn_change_ex);
        exCheckbox = findView(R.id.cb_ex);
        exIcon = findView(R.id.iv_ex);
        chineseCheckbox = findView(R.id.cb_enable_chinese);
        chineseIcon = findView(R.id.iv_enable_chinese);

        // Must follow the lookups above, since it writes into the layout params of those views.
        applyLayoutSizes();

        // The styles toggle shows the right spinner and redraws the level labels and the right bar
        // color from the stored names and colors, without changing what either spinner has
        // selected.
        stylesCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                stylesMode = !stylesMode;
                stylesIcon.setImageResource(stylesMode ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
                rightSpinnerLayout.setVisibility(stylesMode ? View.VISIBLE : View.GONE);
                spinnerHintText.setText(stylesMode ? "选择左侧列车等级和颜色" : "选择列车等级和颜色");

                if (stylesMode) {

                    levelText1.setText(level1Name);
                    levelText2.setText(level2Name);
                    endEnglishView.setBackgroundColor(color2);
                } else {

                    // Turning styles off restores the split of level1Name across both labels, and
                    // the right bar returns to color1.
                    levelText1.setText(level1Name.substring(0, level1Name.length() / 2));
                    levelText2.setText(level1Name.substring(level1Name.length() / 2));
                    endEnglishView.setBackgroundColor(color1);
                }
            }
        });

        // Both Chinese station inputs and both ex inputs get the same
        // AppUtils.createParenFilters(8) filters.
        startInput.setFilters(AppUtils.createParenFilters(8));
        startInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // With ex on and the start side split, the first start line goes into startText1
                // with the two-line fit arguments; in every other case it goes into the
                // single-line startText.
                if (exMode && startFirstLine) {

                    startText1.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(startText1, 1.1f, 6.5f, 6.5f);
                } else {

                    startText.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(startText, 1f, 4f, 4f);
                }

                // Skipped during a swap so the already swapped pinyin is not regenerated from the
                // Chinese name.
                if (!updating) {

                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnglishInput);
                }
            }
        });
        endInput.setFilters(AppUtils.createParenFilters(8));
        endInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the start watcher: the end name goes to endText1 only when ex mode is on
                // and the end side is the split one.
                if (exMode && !startFirstLine) {

                    endText1.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(endText1, 1.1f, 6.5f, 6.5f);
                } else {

                    endText.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(endText, 1f, 4f, 4f);
                }

                if (!updating) {

                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnglishInput);
                }
            }
        });
        startExInput.setFilters(AppUtils.createParenFilters(8));
        startExInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The extra start line always goes to startText2, even when the start side is not
                // the split one; it is just not visible then.
                startText2.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(startText2, 1.1f, 6.5f, 6.5f);

                if (!updating) {

                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnglishExInput);
                }
            }
        });
        endExInput.setFilters(AppUtils.createParenFilters(8));
        endExInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                endText2.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(endText2, 1.1f, 6.5f, 6.5f);

                if (!updating) {

                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnglishExInput);
                }
            }
        });
        // The transformation changes only how the input displays its text; the Editable keeps the
        // typed case, which is why each pinyin watcher uppercases explicitly.
        startEnglishInput.setTransformationMethod(new AllCapsTransformation());
        startEnglishInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The old text is read before setText so animateText can be given both the new and
                // the previous string.
                String oldTexts = startEnglishView.getText().toString();
                // When the start side is split, the pinyin bar shows both lines joined by a space.
                // For example "ab" and "cd" become "AB CD"; otherwise only the first pinyin shows.
                String newTexts = exMode && startFirstLine ? s.toString() + " " + startEnglishExInput.getText().toString() : s.toString();
                newTexts = newTexts.toUpperCase();
                startEnglishView.setText(newTexts);

                // Animation is skipped during a swap, so the bars change at once.
                if (!updating) {

                    AppUtils.getInstance().animateText(startEnglishView, newTexts, oldTexts);
                }
            }
        });
        endEnglishInput.setTransformationMethod(new AllCapsTransformation());
        endEnglishInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String oldTexts = endEnglishView.getText().toString();
                // Same joining as on the start side, used only when ex mode is on and the end side
                // is split.
                String newTexts = exMode && !startFirstLine ? s.toString() + " " + endEnglishExInput.getText().toString() : s.toString();
                newTexts = newTexts.toUpperCase();
                endEnglishView.setText(newTexts);

                if (!updating) {

                    AppUtils.getInstance().animateText(endEnglishView, newTexts, oldTexts);
                }
            }
        });
        startEnglishExInput.setTransformationMethod(new AllCapsTransformation());
        startEnglishExInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String oldTexts = startEnglishView.getText().toString();
                // Always joins the first pinyin with the ex pinyin, whatever the mode. Clearing
                // the ex input therefore leaves the first pinyin followed by a space.
                String newTexts = startEnglishInput.getText().toString() + " " + s.toString();
                newTexts = newTexts.toUpperCase();
                startEnglishView.setText(newTexts);

                if (!updating) {

                    AppUtils.getInstance().animateText(startEnglishView, newTexts, oldTexts);
                }
            }
        });
        endEnglishExInput.setTransformationMethod(new AllCapsTransformation());
        endEnglishExInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String oldTexts = endEnglishView.getText().toString();
                String newTexts = endEnglishInput.getText().toString() + " " + s.toString();
                newTexts = newTexts.toUpperCase();
                endEnglishView.setText(newTexts);

                if (!updating) {

                    AppUtils.getInstance().animateText(endEnglishView, newTexts, oldTexts);
                }
            }
        });

        // Rejects any input containing a character outside the allowed train number characters
        trainNumberFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Only the inserted range of source is checked; text already in dest is left
                // alone.
                for (int i = start; i < end; i++) {

                    // The allowed set is the string resource rule_train_number, fetched once for
                    // each inserted character.
                    if (!getString(R.string.rule_train_number).contains(String.valueOf(source.charAt(i)))) {

                        // Returning an empty string drops the whole insertion. A paste with one
                        // disallowed character adds nothing at all.
                        return "";
                    }
                }
                // Null tells the framework to keep the insertion unchanged.
                return null;
            }
        };

        // Non-Chinese number watcher. It turns each hyphen into an em dash and uppercases, so
        // "g1-2" shows as "G1—2", then animates the change with a 1.05 scale.
        numberWatcher1 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String oldTexts = numberText1.getText().toString();
                String newTexts = s.toString().replace("-", "—").toUpperCase();
                numberText1.setText(newTexts);
                AppUtils.getInstance().animateTextWithScale(numberText1, newTexts, oldTexts, 1.05f);
            }
        };

        // Chinese-mode watcher for numberInput1. It only normalizes punctuation, with no
        // uppercase, dash swap or animation.
        numberWatcher2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                numberText1.setText(AppUtils.normalizePunctuation(s.toString()));
            }
        };

        // numberInput1 starts in non-Chinese mode, with the train number filter and
        // numberWatcher1; the Chinese toggle swaps both.
        numberInput1.setTransformationMethod(new AllCapsTransformation());
        numberInput1.setFilters(new InputFilter[]{trainNumberFilter});
        numberInput1.addTextChangedListener(numberWatcher1);
        numberInput2.setTransformationMethod(new AllCapsTransformation());
        // The second number line has one fixed watcher in both modes.
        numberInput2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty second line hides numberText2 entirely, so the first line is not pushed
                // up by an empty row.
                if (TextUtils.isEmpty(s)) {

                    numberText2.setVisibility(View.GONE);
                } else {

                    String oldTexts = numberText2.getText().toString();
                    String newTexts = s.toString().replace("-", "—").toUpperCase();
                    numberText2.setText(newTexts);
                    AppUtils.getInstance().animateTextWithScale(numberText2, newTexts, oldTexts, 1.05f);
                    numberText2.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each spinner gets its own adapter over a fresh list from AppUtils.createLevels, so the
        // two sides select independently.
        levelAdapter1 = new LevelAdapter(getContext(), AppUtils.createLevels());
        levelSpinner1.setAdapter(levelAdapter1);
        levelSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Choosing the custom entry only reveals the custom button. The level name and
                // color stay as they were until CustomLevelActivity returns a result.
                if (R.string.level_custom_showing == levelAdapter1.getLevel(position).getShowingNameRes()) {

                    customButton1.setVisibility(View.VISIBLE);
                } else {

                    customButton1.setVisibility(View.GONE);
                    level1Name = getString(levelAdapter1.getLevel(position).getNameRes());
                    // The resolved color int is kept for onResume and the styles toggle, while the
                    // bars below are painted from the resource id directly.
                    color1 = getResources().getColor(levelAdapter1.getLevel(position).getColorRes());

                    if (stylesMode) {

                        levelText1.setText(level1Name);
                        // In styles mode the left spinner colors only the left bar; otherwise it
                        // colors both bars and splits its name across both labels.
                        startEnglishView.setBackgroundResource(levelAdapter1.getLevel(position).getColorRes());
                    } else {

                        levelText1.setText(level1Name.substring(0, level1Name.length() / 2));
                        levelText2.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
                        startEnglishView.setBackgroundResource(levelAdapter1.getLevel(position).getColorRes());
                        endEnglishView.setBackgroundResource(levelAdapter1.getLevel(position).getColorRes());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The listener is attached first, so selecting index 8 reaches onItemSelected and sets the
        // initial level1Name and color1.
        levelSpinner1.setSelection(8);
        // The visible button forwards its tap to the spinner so its dropdown opens.
        findView(R.id.btn_spinner_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                levelSpinner1.performClick();
            }
        });
        // Request code 0 tells onActivityResult the result is for the left side.
        customButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startPageForResult(CustomLevelActivity.class, 0);
            }
        });

        // The right-side spinner sets level2Name and color2 and redraws only levelText2 and the
        // right pinyin bar.
        levelAdapter2 = new LevelAdapter(getContext(), AppUtils.createLevels());
        levelSpinner2.setAdapter(levelAdapter2);
        levelSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (R.string.level_custom_showing == levelAdapter2.getLevel(position).getShowingNameRes()) {

                    customButton2.setVisibility(View.VISIBLE);
                } else {

                    customButton2.setVisibility(View.GONE);
                    level2Name = getString(levelAdapter2.getLevel(position).getNameRes());
                    color2 = getResources().getColor(levelAdapter2.getLevel(position).getColorRes());

                    levelText2.setText(level2Name);
                    endEnglishView.setBackgroundResource(levelAdapter2.getLevel(position).getColorRes());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same initial index as the left spinner, so both sides start with the same level.
        levelSpinner2.setSelection(8);
        findView(R.id.btn_spinner_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                levelSpinner2.performClick();
            }
        });
        // Request code 1 sends the result to the right-side branch of onActivityResult.
        customButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startPageForResult(CustomLevelActivity.class, 1);
            }
        });

        // Swaps the start and end stations
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set before any setText so the watchers fired by the swap only redraw, without
                // refilling pinyin or animating.
                updating = true;

                // In ex mode the swap also moves the split side, so the layout is switched before
                // the texts and inputs are exchanged.
                if (exMode) {

                    startFirstLine = !startFirstLine;

                    // The split side's pinyin input is limited to 17 characters and the other to
                    // 25. These filters are applied to the swapped setText calls below, so a
                    // longer pinyin moved onto the 17 side is cut to 17.
                    startEnglishInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(startFirstLine ? 17 : 25)});
                    endEnglishInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(startFirstLine ? 25 : 17)});
                    // Only the split side shows its two line views; the other side shows its
                    // single name view.
                    startText.setVisibility(startFirstLine ? View.GONE : View.VISIBLE);
                    startText1.setVisibility(startFirstLine ? View.VISIBLE : View.GONE);
                    startText2.setVisibility(startFirstLine ? View.VISIBLE : View.GONE);
                    endText.setVisibility(startFirstLine ? View.VISIBLE : View.GONE);
                    endText1.setVisibility(startFirstLine ? View.GONE : View.VISIBLE);
                    endText2.setVisibility(startFirstLine ? View.GONE : View.VISIBLE);
                    startExLayout.setVisibility(startFirstLine ? View.VISIBLE : View.INVISIBLE);
                    startEnExLayout.setVisibility(startFirstLine ? View.VISIBLE : View.INVISIBLE);
                    endExLayout.setVisibility(startFirstLine ? View.INVISIBLE : View.VISIBLE);
                    endEnExLayout.setVisibility(startFirstLine ? View.INVISIBLE : View.VISIBLE);
                    // The split side's labels gain a "1" to mark them as the first line.
                    startLabel.setText(startFirstLine ? "始发站1（中文）" : "始发站（中文）");
                    startEnglishLabel.setText(startFirstLine ? "始发站1（拼音）" : "始发站（拼音）");
                    endLabel.setText(startFirstLine ? "终到站（中文）" : "终到站1（中文）");
                    endEnglishLabel.setText(startFirstLine ? "终到站（拼音）" : "终到站1（拼音）");

                    // The display views are exchanged directly, text and horizontal scale, before
                    // the inputs are touched.
                    String start = startText.getText().toString();
                    startText.setText(endText.getText().toString());
                    endText.setText(start);
                    float startScale = startText.getTextScaleX();
                    startText.setTextScaleX(endText.getTextScaleX());
                    endText.setTextScaleX(startScale);

                    start = startText1.getText().toString();
                    startText1.setText(endText1.getText().toString());
                    endText1.setText(start);
                    startScale = startText1.getTextScaleX();
                    startText1.setTextScaleX(endText1.getTextScaleX());
                    endText1.setTextScaleX(startScale);

                    start = startText2.getText().toString();
                    startText2.setText(endText2.getText().toString());
                    endText2.setText(start);
                    startScale = startText2.getTextScaleX();
                    startText2.setTextScaleX(endText2.getTextScaleX());
                    endText2.setTextScaleX(startScale);

                    // The pinyin bars are swapped here, and the pinyin input swaps below rewrite
                    // them again through their watchers.
                    start = startEnglishView.getText().toString();
                    startEnglishView.setText(endEnglishView.getText().toString());
                    endEnglishView.setText(start);

                    // Each input pair is swapped through a temporary string; each setText fires
                    // that input's watcher while updating is still true.
                    start = startInput.getText().toString();
                    startInput.setText(endInput.getText().toString());
                    endInput.setText(start);

                    start = startEnglishInput.getText().toString();
                    startEnglishInput.setText(endEnglishInput.getText().toString());
                    endEnglishInput.setText(start);

                    start = startExInput.getText().toString();
                    startExInput.setText(endExInput.getText().toString());
                    endExInput.setText(start);

                    start = startEnglishExInput.getText().toString();
                    startEnglishExInput.setText(endEnglishExInput.getText().toString());
                    endEnglishExInput.setText(start);
                } else {

                    // The scales are swapped before the inputs, whose watchers then refit both
                    // names.
                    float scaleX = startText.getTextScaleX();
                    startText.setTextScaleX(endText.getTextScaleX());
                    endText.setTextScaleX(scaleX);

                    String startEditText = startInput.getText().toString();
                    startInput.setText(endInput.getText().toString());
                    endInput.setText(startEditText);

                    String startEnEditText = startEnglishInput.getText().toString();
                    startEnglishInput.setText(endEnglishInput.getText().toString());
                    endEnglishInput.setText(startEnEditText);
                }
                // Runs in both modes after the inputs, so the pinyin bars keep each other's fitted
                // scale after the exchange.
                float scaleX = startEnglishView.getTextScaleX();
                startEnglishView.setTextScaleX(endEnglishView.getTextScaleX());
                endEnglishView.setTextScaleX(scaleX);

                // Cleared last so later typing refills pinyin and animates again.
                updating = false;
            }
        };
        // The same listener instance serves both buttons, so the swap behaves the same whichever
        // one is visible.
        changeButton.setOnClickListener(listener);
        changeExButton.setOnClickListener(listener);

        // The ex toggle shows or hides the extra inputs and line views, and always returns to the
        // start-side split.
        exCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exMode = !exMode;
                exIcon.setImageResource(exMode ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
                // INVISIBLE keeps the normal button's space while the ex button is shown in its
                // place.
                changeButton.setVisibility(exMode ? View.INVISIBLE : View.VISIBLE);
                changeExButton.setVisibility(exMode ? View.VISIBLE : View.GONE);
                exLayout1.setVisibility(exMode ? View.VISIBLE : View.GONE);
                exLayout2.setVisibility(exMode ? View.VISIBLE : View.GONE);
                // Toggling ex mode always returns to the start-first layout, whatever
                // startFirstLine was, so the flag is set to match it.
                startFirstLine = true;
                startExLayout.setVisibility(View.VISIBLE);
                startEnExLayout.setVisibility(View.VISIBLE);
                endExLayout.setVisibility(View.INVISIBLE);
                endEnExLayout.setVisibility(View.INVISIBLE);
                startLabel.setText(exMode ? "始发站1（中文）" : "始发站（中文）");
                endLabel.setText("终到站（中文）");
                startEnglishLabel.setText(exMode ? "始发站1（拼音）" : "始发站（拼音）");
                endEnglishLabel.setText("终到站（拼音）");
                startText.setVisibility(exMode ? View.GONE : View.VISIBLE);
                startText1.setVisibility(exMode ? View.VISIBLE : View.GONE);
                startText2.setVisibility(exMode ? View.VISIBLE : View.GONE);
                endText.setVisibility(View.VISIBLE);
                endText1.setVisibility(View.GONE);
                endText2.setVisibility(View.GONE);
                // Both pinyin inputs are capped at 17 in ex mode and at 25 otherwise.
                startEnglishInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(exMode ? 17 : 25)});
                endEnglishInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(exMode ? 17 : 25)});

                // startText1 is refreshed from startInput on every toggle; when ex mode turns off
                // it simply stays hidden.
                startText1.setText(AppUtils.normalizePunctuation(startInput.getText().toString()));
                AppUtils.fitTextScale(startText1, 1.1f, 6.5f, 6.5f);

                // Leaving ex mode redraws both single-line names, regenerates both pinyins, and
                // empties the four ex inputs.
                if (!exMode) {

                    startFirstLine = true;

                    startText.setText(AppUtils.normalizePunctuation(startInput.getText().toString()));
                    AppUtils.fitTextScale(startText, 1f, 4f, 4f);
                    endText.setText(AppUtils.normalizePunctuation(endInput.getText().toString()));
                    AppUtils.fitTextScale(endText, 1f, 4f, 4f);

                    // updating is false here, so fillEditText rebuilds each pinyin from its
                    // Chinese name.
                    AppUtils.getInstance().fillEditText(getActivity(), startInput.getText().toString(), startEnglishInput);
                    AppUtils.getInstance().fillEditText(getActivity(), endInput.getText().toString(), endEnglishInput);
                    // Each cleared ex input fires its watcher, which empties startText2 or
                    // endText2 and rewrites the matching pinyin bar.
                    startExInput.setText("");
                    startEnglishExInput.setText("");
                    endExInput.setText("");
                    endEnglishExInput.setText("");
                }
            }
        });

        // The Chinese-number toggle resizes the icon, margins and number text, swaps fonts, and
        // changes the filters and watcher on numberInput1.
        chineseCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chineseMode = !chineseMode;

                chineseIcon.setImageResource(chineseMode ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
                // The layout params are changed in place; with baseWidth 204 the icon becomes
                // (int)(204 * 0.6426) = 131 px in Chinese mode and 148 px otherwise.
                iconView.getLayoutParams().width = (int) (baseWidth * (chineseMode ? 0.6426f : 0.726f));
                iconView.getLayoutParams().height = (int) (baseWidth * (chineseMode ? 0.6426f : 0.726f));
                ((RelativeLayout.LayoutParams) startEnglishView.getLayoutParams()).rightMargin = (int) (baseWidth * (chineseMode ? 0.1667f : 0.125f));
                ((RelativeLayout.LayoutParams) endEnglishView.getLayoutParams()).leftMargin = (int) (baseWidth * (chineseMode ? 0.1667f : 0.125f));
                ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).rightMargin = -(int) (baseWidth * (chineseMode ? 0.0278f : 0.0556f));
                ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).topMargin = (int) (baseWidth * (chineseMode ? 0.1181f : 0.0903f));
                ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).leftMargin = -(int) (baseWidth * (chineseMode ? 0.0278f : 0.0556f));
                ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).topMargin = (int) (baseWidth * (chineseMode ? 0.1181f : 0.0903f));
                ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).leftMargin = -(int) (baseWidth * (chineseMode ? 0.1667f : 0.125f));
                ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).rightMargin = -(int) (baseWidth * (chineseMode ? 0.1667f : 0.125f));
                ((LinearLayout.LayoutParams) numberText2.getLayoutParams()).topMargin = -(int) (baseWidth * (chineseMode ? 0.0139f : 0.0486f));

                // With baseWidth 204 the numbers become 25.5 and about 22.7 px in Chinese mode,
                // and about 17 px each otherwise.
                numberText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * (chineseMode ? 0.1250f : 0.0833f));
                numberText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWidth * (chineseMode ? 0.1111f : 0.0833f));
                numberText1.setTextScaleX(chineseMode ? 1.1f : 1.05f);
                // Only an empty second line is changed here; a filled second line keeps its
                // visibility.
                if (TextUtils.isEmpty(numberInput2.getText().toString())) {

                    numberText2.setVisibility(chineseMode ? View.VISIBLE : View.GONE);
                }
                // The label tells the user whether the second line is required in this mode,
                // matching the canSave check.
                numberLabel2.setText(chineseMode ? "车次 第二行" : "车次 第二行（如果没有请留空）");

                // Cleared while the previous mode's watcher is still attached, so that watcher
                // empties numberText1 before the filters and watcher change below.
                numberInput1.setText("");
                // Typefaces are created from assets on each toggle: Chinese mode uses the station
                // font and a semibold font for the second line.
                numberText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), chineseMode ? "fonts/hycsj.ttf" : "fonts/arialbd.ttf"));
                numberText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), chineseMode ? "fonts/times_lt_std_semibold.otf" : "fonts/arialbd.ttf"));

                numberText2.getPaint().setFakeBoldText(chineseMode);

                // Chinese mode replaces the train number filter with
                // AppUtils.createParenFilters(6). Otherwise the train number filter is restored
                // together with a 25-character limit.
                numberInput1.setFilters(chineseMode ? AppUtils.createParenFilters(6) : new InputFilter[]{trainNumberFilter, new InputFilter.LengthFilter(25)});
                // The listener of the other mode is removed before the new one is added, so
                // numberInput1 never holds both watchers at once.
                numberInput1.removeTextChangedListener(chineseMode ? numberWatcher1 : numberWatcher2);
                numberInput1.addTextChangedListener(chineseMode ? numberWatcher2 : numberWatcher1);
            }
        });
    }

    /**
     * Records the new fullscreen state and rebuilds the plate sizes for it.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {

        // baseWidth is recomputed from getScreenWidth after the flag changes. applyLayoutSizes
        // sets the sizes and fonts used outside Chinese mode, so that toggle is replayed as in
        // onResume.
        this.fullscreen = fullscreen;
        // applyLayoutSizes resets the icon, margins and number sizes to the non-Chinese values,
        // which is why the Chinese toggle is replayed right after it.
        applyLayoutSizes();
        if (chineseMode) {

            String number = numberInput1.getText().toString();
            chineseMode = false;
            // Clearing the flag first lets performClick flip it back to true and run the whole
            // Chinese setup again synchronously.
            chineseCheckbox.performClick();
            // The replayed toggle empties numberInput1, so the saved text is written back through
            // the Chinese watcher.
            numberInput1.setText(number);
        }
    }

    /**
     * The layout id is set here, before the fragment creates its view, so that view is built from
     * fragment_standard.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.fragment_standard);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The activity's fullscreen flag wins: a mismatch makes this fragment adopt it and resize.
        if (fullscreen != ((MainActivity) getActivity()).isFullscreen()) {

            setFullscreen(!fullscreen);
        }

        // The styles toggle is replayed by clearing the flag and clicking, so its spinner layout,
        // hint and labels come back in styles mode.
        if (stylesMode) {

            stylesMode = false;
            stylesCheckbox.performClick();
        }
        // Re-running the Chinese toggle also empties numberInput1, so its text is put back.
        if (chineseMode) {

            String number = numberInput1.getText().toString();
            chineseMode = false;
            chineseCheckbox.performClick();
            numberInput1.setText(number);
        }
        // Replaying ex mode runs its toggle with exMode ending true, which skips the clearing
        // branch, so the ex inputs keep their text; startFirstLine returns to true.
        if (exMode) {

            exMode = false;
            exCheckbox.performClick();
        }
        // After the replays, the stored names and colors are applied again. Empty names and -1
        // colors are skipped, so nothing is drawn from an unset value.
        if (stylesMode) {

            if (!TextUtils.isEmpty(level1Name)) {

                levelText1.setText(level1Name);
            }
            if (!TextUtils.isEmpty(level2Name)) {

                levelText2.setText(level2Name);
            }
            if (color1 != -1) {

                startEnglishView.setBackgroundColor(color1);
            }
            if (color2 != -1) {

                endEnglishView.setBackgroundColor(color2);
            }
        } else {

            // Outside styles mode, level1Name is split across both labels and color1 paints both
            // bars, the same way the left spinner does.
            if (!TextUtils.isEmpty(level1Name)) {

                levelText1.setText(level1Name.substring(0, level1Name.length() / 2));
                levelText2.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
            }
            if (color1 != -1) {

                startEnglishView.setBackgroundColor(color1);
                endEnglishView.setBackgroundColor(color1);
            }
        }
    }
}
