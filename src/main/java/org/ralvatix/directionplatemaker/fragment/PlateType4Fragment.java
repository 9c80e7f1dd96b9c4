/*
 * Builds an editable preview of a plate with two rows; each row shows a start and end station
 * name, an uppercase romanized strip, train number lines and a level label. Edits in the input
 * fields are mirrored live into the plate views. Every size comes from one unit computed from the
 * screen width. Station names are fitted by splitting each row's width by text length, then
 * squeezing the horizontal text scale once layout gives real widths. A checkbox toggles an ex mode
 * with its own sizes and extra level labels. Level names, custom flags, color and the ex flag live
 * in fields, so onResume and setFullscreen can rebuild the views; levels come from two spinners or
 * CustomLevelActivity results.
 */
package org.ralvatix.directionplatemaker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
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
 * Plate editor for layout fragment_type_4; findView, the fullscreen field, toasts, permission
 * checks and page launching come from BaseFragment or its ancestors.
 */
public class PlateType4Fragment extends BaseFragment {
    private LinearLayout plateLayout;
    private LinearLayout plateExLayout;
    private ImageView iconView;
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;
    private TextView startText1;
    private TextView endText1;
    private TextView startText2;
    private TextView endText2;
    private TextCountView leftEnView;
    private TextCountView rightEnView;
    private LinearLayout leftNumberLayout;
    private View leftDivider;
    private View rightDivider;
    private LinearLayout rightNumberLayout;
    private TextView number11Text;
    private TextView number12Text;
    private TextView number21Text;
    private TextView number22Text;
    private TextView level1Text;
    private TextView level2Text;
    private TextView levelEx2Text;
    private TextView levelEx1Text;

    private LinearLayout exCheckbox;
    private ImageView exIcon;
    private TextView spinnerHint;
    private Spinner levelSpinner1;
    private Spinner levelSpinner2;
    private TextView customButton1;
    private TextView customButton2;
    private RelativeLayout rightSpinnerLayout;

    private RelativeLayout plateMain;

    private EditText startEdit1;
    private EditText endEdit1;
    private EditText startEdit2;
    private EditText endEdit2;
    private EditText startPinyinEdit1;
    private EditText endPinyinEdit1;
    private EditText startPinyinEdit2;
    private EditText endPinyinEdit2;
    private EditText number11Edit;
    private EditText number21Edit;

    private LevelAdapter levelAdapter1;
    private LevelAdapter levelAdapter2;

    /**
     * Plate main height in pixels, and the base every size, margin and text size here is
     * multiplied from; applyLayoutSizes sets it.
     */
    private int unit;
    /**
     * One fifth of the usable width minus unit; in ex mode this, less 15dp, becomes the top margin
     * of plateMain.
     */
    private int remainHeight;

    /**
     * True while a swap button rewrites the edit fields, so the text watchers only mirror text and
     * skip weight changes, romanization fill and animation.
     */
    private boolean updatingText = false;
    /**
     * Last chosen level names; onResume rebuilds the level labels from these, so they must change
     * together with the labels.
     */
    private String level1Name;
    private String level2Name;
    /**
     * Stays WHITE until a level is chosen; onResume reapplies it to both romanized strips only
     * when it differs from WHITE.
     */
    private int levelColor = Color.WHITE;
    private boolean exMode = false;
    /**
     * Upper bound that scaleText passes to setTextScaleX for station names: 0.8 in normal mode,
     * 0.9 in ex mode.
     */
    private float maxTextScale = 0.8F;
    /**
     * Station text size times maxTextScale; scaleText treats it as the width of one character and
     * divides a view's width by it to find how many characters fit.
     */
    private float textBaseSize;
    /**
     * True when the level name came from CustomLevelActivity; such names appear in the ex labels
     * without the U+3000 split.
     */
    private boolean level1Custom = false;
    private boolean level2Custom = false;

    // Shrinks the horizontal text scale so the station name fits the view width
    private void scaleText(final TextView textView, final float textLength) {
        // fits = width / textBaseSize, and value = maxTextScale * fits / length, with lengths
        // under 2 counted as 2. With width 400 and textBaseSize 76.9, fits is 5.2: a length of 4
        // gives 1.04, and a length of 8 gives 0.52.
        float value = maxTextScale / ((textLength < 2 ? 2 : textLength) / (textView.getWidth() / textBaseSize));
        // A value within 0.01 of the cap snaps to the cap, so 1.04 becomes 0.8; any smaller value
        // loses a further 0.01, so 0.52 becomes 0.51.
        textView.setTextScaleX(value >= maxTextScale - 0.01F ? maxTextScale : value - 0.01F);
    }

    // Splits the row width between start and end station by their text lengths
    private void adjustWeights(final TextView textView1, final TextView textView2, final EditText editText1, final EditText editText2) {
        // Lengths come from AppUtils.textWidth; the same numbers feed scaleText later, so weight
        // and scale use one measure.
        final float textLength1 = AppUtils.textWidth(editText1.getText().toString());
        final float textLength2 = AppUtils.textWidth(editText2.getText().toString());
        // Equal lengths give 1:1; otherwise each length is a weight, with a floor of 2. Lengths 3
        // and 5 give 3:5, and lengths 1 and 4 give 2:4.
        final float weight1 = textLength1 == textLength2 ? 1 : textLength1 < 2 ? 2 : textLength1;
        final float weight2 = textLength1 == textLength2 ? 1 : textLength2 < 2 ? 2 : textLength2;

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) textView1.getLayoutParams(),
                params2 = (LinearLayout.LayoutParams) textView2.getLayoutParams();
        // Listeners are added and params reapplied only when a weight changes; with unchanged
        // weights the current text scales stay as they are.
        if (params1.weight != weight1 || params2.weight != weight2) {
            // The listener is added before setLayoutParams so it catches the layout pass the new
            // weight triggers, when getWidth reports the new width. It removes itself, so it runs
            // once per change.
            textView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scaleText(textView1, textLength1);
                }
            });
            params1.weight = weight1;
            textView1.setLayoutParams(params1);
            textView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scaleText(textView2, textLength2);
                }
            });
            params2.weight = weight2;
            textView2.setLayoutParams(params2);
        }
    }

    /**
     * Linear search of spinner 2's list for a level with the same name resource; the first match
     * is selected. With no match, spinner 2 keeps its selection, which can happen because its list
     * comes from createSimpleLevels.
     */
    private void selectLevel(int levelResId) {
        int pos = -1;
        for (int i = 0; i < levelAdapter2.getCount(); i++)
            if (levelResId == levelAdapter2.getLevel(i).getNameRes()) {
                pos = i;
                break;
            }
        if (pos != -1) levelSpinner2.setSelection(pos);
    }

    private void applyLayoutSizes() {
        // Usable width divided by 5.2: on a 1080 px screen where 20dp is 60 px, unit is (int)(1020
        // / 5.2) = 196.
        unit = (int) ((((MainActivity) getActivity()).getScreenWidth() - ScreenUtils.dpToPx(getContext(), 20)) / 5.2F);
        // Each size below is a fixed fraction of unit, so the plate scales with width; with unit
        // 196 the icon is (int)(196 * 0.6789) = 133 px square.
        plateExLayout.setPadding(0, (int) (unit * 0.031F), 0, 0);
        plateMain.getLayoutParams().height = unit;
        iconView.getLayoutParams().width = (int) (unit * 0.6789F);
        iconView.getLayoutParams().height = (int) (unit * 0.6789F);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (int) (unit * 0.1395F);
        ((RelativeLayout.LayoutParams) leftPanel.getLayoutParams()).leftMargin = (int) (unit * 0.0155F);
        ((RelativeLayout.LayoutParams) leftPanel.getLayoutParams()).rightMargin = (int) (unit * 0.2093F);
        ((RelativeLayout.LayoutParams) leftPanel.getLayoutParams()).bottomMargin = (int) (unit * 0.0930F);
        ((RelativeLayout.LayoutParams) rightPanel.getLayoutParams()).leftMargin = (int) (unit * 0.2093F);
        ((RelativeLayout.LayoutParams) rightPanel.getLayoutParams()).rightMargin = (int) (unit * 0.0155F);
        ((RelativeLayout.LayoutParams) rightPanel.getLayoutParams()).bottomMargin = (int) (unit * 0.0930F);
        leftEnView.getLayoutParams().height = (int) (unit * 0.2628F);
        leftEnView.setPadding((int) (unit * 0.0310F), 0, (int) (unit * 0.0310F), 0);
        ((RelativeLayout.LayoutParams) leftEnView.getLayoutParams()).rightMargin = (int) (unit * 0.1783F);
        ((RelativeLayout.LayoutParams) leftEnView.getLayoutParams()).bottomMargin = (int) (unit * 0.0698F);
        rightEnView.getLayoutParams().height = (int) (unit * 0.2628F);
        rightEnView.setPadding((int) (unit * 0.0310F), 0, (int) (unit * 0.0310F), 0);
        ((RelativeLayout.LayoutParams) rightEnView.getLayoutParams()).leftMargin = (int) (unit * 0.1783F);
        ((RelativeLayout.LayoutParams) rightEnView.getLayoutParams()).bottomMargin = (int) (unit * 0.0698F);
        ((LinearLayout.LayoutParams) leftNumberLayout.getLayoutParams()).leftMargin = (int) (unit * 0.0543F);
        ((LinearLayout.LayoutParams) leftNumberLayout.getLayoutParams()).rightMargin = (int) (unit * 0.0543F);
        ((LinearLayout.LayoutParams) rightNumberLayout.getLayoutParams()).leftMargin = (int) (unit * 0.0543F);
        ((LinearLayout.LayoutParams) rightNumberLayout.getLayoutParams()).rightMargin = (int) (unit * 0.0543F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).height = (int) (unit * 0.0155F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).topMargin = (int) (unit * 0.0155F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).bottomMargin = (int) (unit * 0.0155F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).height = (int) (unit * 0.0155F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).topMargin = (int) (unit * 0.0155F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).bottomMargin = (int) (unit * 0.0155F);
        number11Text.setPadding((int) (unit * 0.0078F), 0, (int) (unit * 0.0078F), 0);
        number12Text.setPadding((int) (unit * 0.0078F), 0, (int) (unit * 0.0078F), 0);
        number21Text.setPadding((int) (unit * 0.0078F), 0, (int) (unit * 0.0078F), 0);
        number22Text.setPadding((int) (unit * 0.0078F), 0, (int) (unit * 0.0078F), 0);
        ((RelativeLayout.LayoutParams) level1Text.getLayoutParams()).rightMargin = (int) (-unit * 0.0465F);
        ((RelativeLayout.LayoutParams) level1Text.getLayoutParams()).topMargin = (int) (unit * 0.0465F);
        ((RelativeLayout.LayoutParams) level2Text.getLayoutParams()).leftMargin = (int) (-unit * 0.0645F);
        ((RelativeLayout.LayoutParams) level2Text.getLayoutParams()).topMargin = (int) (unit * 0.0465F);
        // Typefaces load from asset files; each group copies its first view's typeface, so each
        // file is read once per call.
        startText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        startText2.setTypeface(startText1.getTypeface());
        endText1.setTypeface(startText1.getTypeface());
        endText2.setTypeface(startText1.getTypeface());
        leftEnView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/times_roman.ttf"));
        rightEnView.setTypeface(leftEnView.getTypeface());
        number11Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/arialbd.ttf"));
        number12Text.setTypeface(number11Text.getTypeface());
        number21Text.setTypeface(number11Text.getTypeface());
        number22Text.setTypeface(number11Text.getTypeface());
        level1Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hyzhj.ttf"));
        level2Text.setTypeface(level1Text.getTypeface());
        levelEx1Text.setTypeface(level1Text.getTypeface());
        levelEx2Text.setTypeface(level1Text.getTypeface());
        // Sizes are set in raw pixels, so they follow unit and not the system font scale.
        startText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.4806F);
        startText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.4806F);
        endText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.4806F);
        endText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.4806F);
        leftEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.1860F);
        rightEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.1860F);
        number11Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.0930F);
        number12Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.0930F);
        number21Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.0930F);
        number22Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.0930F);
        level1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.1550F);
        level2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.1550F);
        levelEx1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.1550F);
        levelEx2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.1550F);
        // Ex labels use fake bold on their paint rather than a bold font file.
        levelEx1Text.getPaint().setFakeBoldText(true);
        levelEx2Text.getPaint().setFakeBoldText(true);
    }

    @Override
    protected void initView(View rootView) {
        // Binds every plate view, control and input field; later methods read these fields without
        // null checks.
        plateLayout = findView(R.id.ll_plate);
        plateExLayout = findView(R.id.ll_plate_ex);
        plateMain = findView(R.id.rl_plate_main);
        iconView = findView(R.id.iv_icon);
        leftPanel = findView(R.id.ll_left);
        rightPanel = findView(R.id.ll_right);
        startText1 = findView(R.id.tv_start_1);
        startText2 = findView(R.id.tv_start_2);
        endText1 = findView(R.id.tv_end_1);
        endText2 = findView(R.id.tv_end_2);
        leftEnView = findView(R.id.tv_left_en);
        rightEnView = findView(R.id.tv_right_en);
        leftNumberLayout = findView(R.id.ll_number_left);
        rightNumberLayout = findView(R.id.ll_number_right);
        leftDivider = findView(R.id.v_divider_left);
        rightDivider = findView(R.id.v_divider_right);
        number11Text = findView(R.id.tv_number_11);
        number12Text = findView(R.id.tv_number_12);
        number21Text = findView(R.id.tv_number_21);
        number22Text = findView(R.id.tv_number_22);
        level1Text = findView(R.id.tv_level_1);
        level2Text = findView(R.id.tv_level_2);
        levelEx1Text = findView(R.id.tv_level_ex_1);
        levelEx2Text = findView(R.id.tv_level_ex_2);

        exCheckbox = findView(R.id.cb_ex);
        exIcon = findView(R.id.iv_ex);
        spinnerHint = findView(R.id.tv_spinner_1);
        levelSpinner1 = findView(R.id.sp_level_1);
        levelSpinner2 = findView(R.id.sp_level_2);
        customButton1 = findView(R.id.btn_custom_1);
        customButton2 = findView(R.id.btn_custom_2);
        rightSpinnerLayout = findView(R.id.rl_right_spinner);

        startEdit1 = findView(R.id.et_start_1);
        endEdit1 = findView(R.id.et_end_1);
        startEdit2 = findView(R.id.et_start_2);
        endEdit2 = findView(R.id.et_end_2);

        startPinyinEdit1 = findView(R.id.et_start_en_1);
        endPinyinEdit1 = findView(R.id.et_end_en_1);
        startPinyinEdit2 = findView(R.id.et_start_en_2);
        endPinyinEdit2 = findView(R.id.et_end_en_2);

        number11Edit = findView(R.id.et_number_11);
        // The second number field of each row is held only by its watcher; canSave checks only the
        // first number line of each row.
        EditText number12Edit = findView(R.id.et_number_12);
        number21Edit = findView(R.id.et_number_21);
        EditText number22Edit = findView(R.id.et_number_22);

        // Must run first: remainHeight and textBaseSize below both read the unit it sets.
        applyLayoutSizes();
        // With a usable width of 1020 and unit 196, this gives 1020 / 5.0 - 196 = 8. This uses
        // ScreenUtils' width, while applyLayoutSizes uses MainActivity's.
        remainHeight = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPx(getContext(), 20)) / 5.0F - unit);
        // exMode starts false, so the normal text size factor 0.4806 and scale 0.8 apply.
        textBaseSize = unit * 0.4806F * maxTextScale;

        // Flips exMode and sets every ex-dependent value both ways, so each click fully switches
        // modes. onResume and setFullscreen replay ex mode by clearing exMode and clicking here.
        exCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exMode = !exMode;
                exIcon.setImageResource(exMode ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
                level1Text.setVisibility(exMode ? View.GONE : View.VISIBLE);
                level2Text.setVisibility(exMode ? View.GONE : View.VISIBLE);
                plateExLayout.setVisibility(exMode ? View.VISIBLE : View.GONE);
                rightSpinnerLayout.setVisibility(exMode ? View.VISIBLE : View.GONE);
                ((LinearLayout.LayoutParams) plateMain.getLayoutParams()).topMargin = exMode ? remainHeight - ScreenUtils.dpToPx(getActivity(), 15) : 0;
                ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (int) (unit * (exMode ? 0.1085F : 0.1395F));
                ((RelativeLayout.LayoutParams) leftPanel.getLayoutParams()).bottomMargin = (int) (unit * (exMode ? 0.0620F : 0.0930F));
                ((RelativeLayout.LayoutParams) rightPanel.getLayoutParams()).bottomMargin = (int) (unit * (exMode ? 0.0620F : 0.0930F));
                leftEnView.getLayoutParams().height = (int) (unit * (exMode ? 0.2171F : 0.2628F));
                rightEnView.getLayoutParams().height = (int) (unit * (exMode ? 0.2171F : 0.2628F));
                startText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * (exMode ? 0.4496F : 0.4806F));
                startText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * (exMode ? 0.4496F : 0.4806F));
                endText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * (exMode ? 0.4496F : 0.4806F));
                endText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * (exMode ? 0.4496F : 0.4806F));
                // Both fields scaleText reads are updated before rescaling. The widths used are
                // those of the last layout pass, since the new text sizes are not laid out yet.
                maxTextScale = exMode ? 0.9F : 0.8F;
                textBaseSize = unit * (exMode ? 0.4496F : 0.4806F) * maxTextScale;
                scaleText(startText1, AppUtils.textWidth(startEdit1.getText().toString()));
                scaleText(endText1, AppUtils.textWidth(endEdit1.getText().toString()));
                scaleText(startText2, AppUtils.textWidth(startEdit2.getText().toString()));
                scaleText(endText2, AppUtils.textWidth(endEdit2.getText().toString()));
                spinnerHint.setText(exMode ? "选择全局列车等级和颜色" : "选择列车等级和颜色");
            }
        });

        // Each station field gets the filters AppUtils.createParenFilters builds for the argument
        // 5.
        startEdit1.setFilters(AppUtils.createParenFilters(5));
        startEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The plate text is mirrored even during a swap, so the plate always matches the
                // field.
                startText1.setText(startEdit1.getText().toString());

                // Outside a swap, row 1 weights are recomputed from both fields. AppUtils then
                // fills the start romanization field, which fires that field's watcher and updates
                // the strip.
                if (!updatingText) {
                    adjustWeights(startText1, endText1, startEdit1, endEdit1);
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startPinyinEdit1);
                }
            }
        });
        endEdit1.setFilters(AppUtils.createParenFilters(5));
        endEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                endText1.setText(endEdit1.getText().toString());

                if (!updatingText) {
                    adjustWeights(startText1, endText1, startEdit1, endEdit1);
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endPinyinEdit1);
                }
            }
        });
        startEdit2.setFilters(AppUtils.createParenFilters(5));
        startEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                startText2.setText(startEdit2.getText().toString());

                if (!updatingText) {
                    // Row 2 repeats the row 1 steps with its own views and romanization field.
                    adjustWeights(startText2, endText2, startEdit2, endEdit2);
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startPinyinEdit2);
                }
            }
        });
        endEdit2.setFilters(AppUtils.createParenFilters(5));
        endEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                endText2.setText(endEdit2.getText().toString());

                if (!updatingText) {
                    adjustWeights(startText2, endText2, startEdit2, endEdit2);
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endPinyinEdit2);
                }
            }
        });

        // AllCapsTransformation only changes how the field displays; the strip text is uppercased
        // separately with toUpperCase.
        startPinyinEdit1.setTransformationMethod(new AllCapsTransformation());
        startPinyinEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old text is read before setText so animateText gets both. The strip is start
                // + " " + end, so fields "ab" and "cd" give "AB CD", and an empty start gives "
                // CD".
                String oldText = leftEnView.getText().toString();
                String newText = (s.toString() + " " + endPinyinEdit1.getText().toString()).toUpperCase();
                leftEnView.setText(newText);
                // During a swap this watcher and the end one both fire. The first sees the
                // half-swapped fields and writes e.g. "CD CD"; the second overwrites it with "CD
                // AB", without animation.
                if (!updatingText) AppUtils.getInstance().animateText(leftEnView, newText, oldText);
            }
        });
        endPinyinEdit1.setTransformationMethod(new AllCapsTransformation());
        endPinyinEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same strip as above, rebuilt when the end field changes, with this field's text
                // after the space.
                String oldText = leftEnView.getText().toString();
                String newText = (startPinyinEdit1.getText().toString() + " " + s.toString()).toUpperCase();
                leftEnView.setText(newText);
                if (!updatingText) AppUtils.getInstance().animateText(leftEnView, newText, oldText);
            }
        });
        startPinyinEdit2.setTransformationMethod(new AllCapsTransformation());
        startPinyinEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 2 builds its strip the same way in rightEnView.
                String oldText = rightEnView.getText().toString();
                String newText = (s.toString() + " " + endPinyinEdit2.getText().toString()).toUpperCase();
                rightEnView.setText(newText);
                if (!updatingText) AppUtils.getInstance().animateText(rightEnView, newText, oldText);
            }
        });
        endPinyinEdit2.setTransformationMethod(new AllCapsTransformation());
        endPinyinEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldText = rightEnView.getText().toString();
                String newText = (startPinyinEdit2.getText().toString() + " " + s.toString()).toUpperCase();
                rightEnView.setText(newText);
                if (!updatingText) AppUtils.getInstance().animateText(rightEnView, newText, oldText);
            }
        });

        number11Edit.setTransformationMethod(new AllCapsTransformation());
        number11Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The plate shows the number in uppercase regardless of how it was typed.
                number11Text.setText(s.toString().toUpperCase());

                // A changed number line can change the row layout, so row 1 station names are
                // rescaled after the next layout pass. The listener removes itself, so each edit
                // adds one and it runs once.
                leftNumberLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        leftNumberLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scaleText(startText1, AppUtils.textWidth(startEdit1.getText().toString()));
                        scaleText(endText1, AppUtils.textWidth(endEdit1.getText().toString()));
                    }
                });
            }
        });
        number12Edit.setTransformationMethod(new AllCapsTransformation());
        number12Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The second number line of row 1 triggers the same rescale of row 1.
                number12Text.setText(s.toString().toUpperCase());

                leftNumberLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        leftNumberLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scaleText(startText1, AppUtils.textWidth(startEdit1.getText().toString()));
                        scaleText(endText1, AppUtils.textWidth(endEdit1.getText().toString()));
                    }
                });
            }
        });

        number21Edit.setTransformationMethod(new AllCapsTransformation());
        number21Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Row 2 number lines rescale row 2 station names after layout, listening on
                // rightNumberLayout.
                number21Text.setText(s.toString().toUpperCase());

                rightNumberLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rightNumberLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scaleText(startText2, AppUtils.textWidth(startEdit2.getText().toString()));
                        scaleText(endText2, AppUtils.textWidth(endEdit2.getText().toString()));
                    }
                });
            }
        });
        number22Edit.setTransformationMethod(new AllCapsTransformation());
        number22Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The second number line of row 2 triggers the same row 2 rescale.
                number22Text.setText(s.toString().toUpperCase());

                rightNumberLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rightNumberLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scaleText(startText2, AppUtils.textWidth(startEdit2.getText().toString()));
                        scaleText(endText2, AppUtils.textWidth(endEdit2.getText().toString()));
                    }
                });
            }
        });

        // Spinner 1 uses the full createLevels list with colors; spinner 2 uses createSimpleLevels
        // with the adapter flag false.
        levelAdapter1 = new LevelAdapter(getContext(), AppUtils.createLevels());
        levelSpinner1.setAdapter(levelAdapter1);
        levelSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom entry only reveals customButton1; names and color change only when
                // CustomLevelActivity returns a result.
                if (R.string.level_custom_showing == levelAdapter1.getLevel(position).getShowingNameRes())
                    customButton1.setVisibility(View.VISIBLE);
                else {
                    level1Custom = false;
                    customButton1.setVisibility(View.GONE);
                    // Names split at length / 2 with integer division: 4 characters give 2 + 2,
                    // and 5 give 2 + 3, the extra character going to the second half.
                    level1Name = getString(levelAdapter1.getLevel(position).getNameRes());
                    levelColor = getResources().getColor(levelAdapter1.getLevel(position).getColorRes());
                    level1Text.setText(level1Name.substring(0, level1Name.length() / 2));
                    level2Text.setText(level1Name.substring(level1Name.length() / 2));
                    // The extended texts join both halves with a U+3000 ideographic space. Both
                    // extended texts are set, so spinner 2's pick and its stored name are
                    // replaced here.
                    String level = level1Name.substring(0, level1Name.length() / 2) + "\u3000" + level1Name.substring(level1Name.length() / 2);
                    levelEx1Text.setText(level);
                    levelEx2Text.setText(level);
                    level2Name = level1Name;
                    level2Custom = false;
                    // The strip background comes from the color resource; levelColor holds the
                    // same color so onResume can reapply it.
                    leftEnView.setBackgroundResource(levelAdapter1.getLevel(position).getColorRes());
                    rightEnView.setBackgroundResource(levelAdapter1.getLevel(position).getColorRes());
                }
                // Runs for custom and normal picks alike, keeping spinner 2 on the matching level
                // when its list has one.
                selectLevel(levelAdapter1.getLevel(position).getNameRes());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Index 8 of the createLevels list is the starting level; the listener then fills the
        // labels from that entry.
        levelSpinner1.setSelection(8);
        // The visible button opens the spinner's dropdown through performClick.
        findView(R.id.btn_spinner_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelSpinner1.performClick();
            }
        });
        customButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 leads to the onActivityResult branch that replaces both names
                // and, if returned, the color.
                startPageForResult(CustomLevelActivity.class, 0);
            }
        });

        levelAdapter2 = new LevelAdapter(getContext(), AppUtils.createSimpleLevels(), false);
        levelSpinner2.setAdapter(levelAdapter2);
        levelSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom entry of spinner 2 only shows customButton2.
                if (R.string.level_custom_showing == levelAdapter2.getLevel(position).getShowingNameRes())
                    customButton2.setVisibility(View.VISIBLE);
                else {
                    level2Custom = false;
                    customButton2.setVisibility(View.GONE);
                    // Spinner 2 changes only level2Name and ex label 2; the row labels and strip
                    // color stay as spinner 1 left them.
                    level2Name = getString(levelAdapter2.getLevel(position).getNameRes());
                    levelEx2Text.setText(level2Name.substring(0, level2Name.length() / 2) + "\u3000" + level2Name.substring(level2Name.length() / 2));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Index 3 of the simple list is the starting level for the second ex label.
        levelSpinner2.setSelection(3);
        findView(R.id.btn_spinner_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelSpinner2.performClick();
            }
        });
        customButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // colorEnabled false goes to CustomLevelActivity, and request code 1 routes the
                // result to the branch that sets only level 2.
                Intent intent = new Intent(getActivity(), CustomLevelActivity.class);
                intent.putExtra("colorEnabled", false);
                startActivityForResult(intent, 1);
            }
        });

        findView(R.id.btn_change_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before any setText because the watchers run inside setText.
                // Weights are then swapped by hand, so 3:5 becomes 5:3 and matches the swapped
                // names without measuring again.
                updatingText = true;
                String text = startEdit1.getText().toString();
                startEdit1.setText(endEdit1.getText().toString());
                endEdit1.setText(text);
                text = startPinyinEdit1.getText().toString();
                startPinyinEdit1.setText(endPinyinEdit1.getText().toString());
                endPinyinEdit1.setText(text);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) startText1.getLayoutParams(),
                        params2 = (LinearLayout.LayoutParams) endText1.getLayoutParams();
                float weight = params1.weight;
                params1.weight = params2.weight;
                params2.weight = weight;
                startText1.setLayoutParams(params1);
                endText1.setLayoutParams(params2);
                updatingText = false;
            }
        });
        findView(R.id.btn_change_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 2 swap, with the same flag handling and weight exchange as row 1.
                updatingText = true;
                String text = startEdit2.getText().toString();
                startEdit2.setText(endEdit2.getText().toString());
                endEdit2.setText(text);
                text = startPinyinEdit2.getText().toString();
                startPinyinEdit2.setText(endPinyinEdit2.getText().toString());
                endPinyinEdit2.setText(text);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) startText2.getLayoutParams(),
                        params2 = (LinearLayout.LayoutParams) endText2.getLayoutParams();
                float weight = params1.weight;
                params1.weight = params2.weight;
                params2.weight = weight;
                startText2.setLayoutParams(params1);
                endText2.setLayoutParams(params2);
                updatingText = false;
            }
        });
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // The flag is stored before the sizes are reapplied, so the sizes follow the width
        // MainActivity reports now. applyLayoutSizes sets normal-mode sizes, so the gap and the
        // text base size are recomputed for the new unit and ex mode is replayed as in onResume.
        // The station texts are rescaled once the new widths are laid out.
        this.fullscreen = fullscreen;
        applyLayoutSizes();
        remainHeight = (int) ((((MainActivity) getActivity()).getScreenWidth() - ScreenUtils.dpToPx(getContext(), 20)) / 5.0F - unit);
        // maxTextScale may still be 0.9 here from ex mode; the replayed click below then
        // recomputes textBaseSize with ex values.
        textBaseSize = unit * 0.4806F * maxTextScale;
        // Clearing exMode before clicking makes the handler flip it back to true and lay the ex
        // sizes over the normal ones just applied.
        if (exMode) {
            exMode = false;
            exCheckbox.performClick();
        }
        plateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                plateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scaleText(startText1, AppUtils.textWidth(startEdit1.getText().toString()));
                scaleText(endText1, AppUtils.textWidth(endEdit1.getText().toString()));
                scaleText(startText2, AppUtils.textWidth(startEdit2.getText().toString()));
                scaleText(endText2, AppUtils.textWidth(endEdit2.getText().toString()));
            }
        });
    }

    @Override
    public boolean canSave() {
        // Without the permission this returns false and shows no message of its own.
        if (hasStoragePermission()) {
            // Fields are checked in order; the first empty one gets a toast naming it and ends the
            // check. Only the first number line of each row is required.
            if (TextUtils.isEmpty(startEdit1.getText().toString())) {
                showShortToast("请输入中文始发站1名称");
            } else if (TextUtils.isEmpty(endEdit1.getText().toString())) {
                showShortToast("请输入中文终到站1名称");
            } else if (TextUtils.isEmpty(startEdit2.getText().toString())) {
                showShortToast("请输入中文始发站2名称");
            } else if (TextUtils.isEmpty(endEdit2.getText().toString())) {
                showShortToast("请输入中文终到站2名称");
            } else if (TextUtils.isEmpty(startPinyinEdit1.getText().toString())) {
                showShortToast("请输入始发站1拼音");
            } else if (TextUtils.isEmpty(endPinyinEdit1.getText().toString())) {
                showShortToast("请输入终到站1拼音");
            } else if (TextUtils.isEmpty(startPinyinEdit2.getText().toString())) {
                showShortToast("请输入始发站2拼音");
            } else if (TextUtils.isEmpty(endPinyinEdit2.getText().toString())) {
                showShortToast("请输入终到站2拼音");
            } else if (TextUtils.isEmpty(number11Edit.getText().toString())) {
                showShortToast("请输入至少一行车次1信息");
            } else if (TextUtils.isEmpty(number21Edit.getText().toString())) {
                showShortToast("请输入至少一行车次2信息");
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getPlate() {
        // The whole plate layout, including the ex layout, is the view handed out as the plate.
        return plateLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK leave the names, flags and color unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // Both levels are marked custom, so onResume shows the names unsplit in the ex
                // labels; the row labels are still split at length / 2.
                level1Custom = true;
                level2Custom = true;
                level1Name = data.getStringExtra("level");
                level2Name = level1Name;
                level1Text.setText(level1Name.substring(0, level1Name.length() / 2));
                level2Text.setText(level1Name.substring(level1Name.length() / 2));
                // Ex labels get the name without the U+3000 separator that spinner picks add.
                levelEx1Text.setText(level1Name);
                levelEx2Text.setText(level2Name);
                // Color changes only when the result has it; otherwise the strips keep their
                // background. It is applied as a color int, not a resource.
                if (data.hasExtra("color")) {
                    levelColor = data.getIntExtra("color", Color.WHITE);
                    leftEnView.setBackgroundColor(levelColor);
                    rightEnView.setBackgroundColor(levelColor);
                }
            } else {
                // Any other request code, here code 1 from customButton2, sets only level 2 and ex
                // label 2.
                level2Custom = true;
                level2Name = data.getStringExtra("level");
                levelEx2Text.setText(level2Name);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is registered through BaseFragment.setLayoutId.
        setLayoutId(R.layout.fragment_type_4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs with the activity's flag. setFullscreen replays ex mode itself, and the block
        // below replays it again; it ends the same because each replay sets exMode back to true.
        if (fullscreen != ((MainActivity) getActivity()).isFullscreen())
            setFullscreen(!fullscreen);
        // Clearing exMode and clicking reapplies every ex-mode size and visibility through the
        // checkbox handler.
        if (exMode) {
            exMode = false;
            exCheckbox.performClick();
        }
        // With no name stored, the labels keep their text. Custom names stay whole in ex label 1,
        // while picked names get the U+3000 split: four letters ABCD give AB, space, CD.
        if (!TextUtils.isEmpty(level1Name)) {
            level1Text.setText(level1Name.substring(0, level1Name.length() / 2));
            level2Text.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
            levelEx1Text.setText(level1Custom ? level1Name : level1Name.substring(0, level1Name.length() / 2) + "\u3000" + level1Name.substring(level1Name.length() / 2));
        }
        if (!TextUtils.isEmpty(level2Name))
            levelEx2Text.setText(level2Custom ? level2Name : level2Name.substring(0, level2Name.length() / 2) + "\u3000" + level2Name.substring(level2Name.length() / 2));
        // The stored color is reapplied as an int, so strips set earlier from a resource end with
        // the same color.
        if (levelColor != Color.WHITE) {
            leftEnView.setBackgroundColor(levelColor);
            rightEnView.setBackgroundColor(levelColor);
        }
    }
}
