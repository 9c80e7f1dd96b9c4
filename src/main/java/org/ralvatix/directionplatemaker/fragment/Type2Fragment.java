/*
 * Builds an editable preview of a direction plate with one large station on one side and two
 * smaller stations on the other, and checks the input before saving. initView binds the views,
 * sizes them through applyLayoutSizes, and gives each edit field a watcher. Each watcher copies
 * the field's text, normalized or upper-cased, into a plate view chosen by twoStartMode. The
 * change button flips twoStartMode and then swaps the field contents, so the watchers themselves
 * move each name to its new plate view. The level spinner or the CustomLevelActivity result sets
 * levelName and levelColor, which onResume reapplies along with the host's fullscreen state.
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
 * Editor and preview for a plate with two station rows on one side. With twoStartMode true there
 * are two start stations and one end station; with it false there is one start and two ends. The
 * edit fields keep their names in both modes, and their watchers send the text to different plate
 * views.
 */
public class Type2Fragment extends BaseFragment {

    /**
     * Root of the drawn plate, returned by getPlate; its height is set to one unit of the
     * fifth-width scale in applyLayoutSizes.
     */
    private RelativeLayout plateLayout;
    private ImageView iconView;
    private LinearLayout leftParent, rightParent;
    private RelativeLayout leftLayout, rightLayout;
    /**
     * Small-row containers: leftLayout1/2 are shown only in two-start mode and rightLayout1/2 only
     * in two-end mode, while leftLayout and rightLayout hold the single large station on the
     * opposite side.
     */
    private RelativeLayout leftLayout1, leftLayout2, rightLayout1, rightLayout2;
    private TextView startText, endText;
    private TextView startText1, startText2, endText1, endText2;
    private TextCountView startEnView, endEnView;
    private TextCountView startEnView1, startEnView2, endEnView1, endEnView2;
    private TextView levelText1, levelText2;
    private LinearLayout numberLayout;
    private TextCountView numberView1, numberView2;
    private Spinner levelSpinner;
    private TextView customLevelButton;

    private EditText startEdit1, endEdit1;
    private EditText startEdit2, endEdit2;
    private EditText startEnEdit1, endEnEdit1;
    private EditText startEnEdit2, endEnEdit2;
    private TextView startHintView1, startHintView2;
    private TextView endHintView1, endHintView2;
    private TextView startEnHintView1, startEnHintView2;
    private TextView endEnHintView1, endEnHintView2;
    private EditText numberEdit1;

    private LevelAdapter levelAdapter;
    /**
     * Current level label; it is split in half across levelText1 and levelText2 and reapplied in
     * onResume when it is not empty.
     */
    private String levelName;
    /**
     * White doubles as "no colour chosen": onResume repaints the romanized views only when this
     * differs from Color.WHITE.
     */
    private int levelColor = Color.WHITE;

    // Set while the start/end fields are swapped, so the watchers skip pinyin filling and animation
    private boolean switching = false;
    /**
     * Chooses which plate views the first start and end fields write to, and which fields canSave
     * requires; it starts in two-start mode.
     */
    private boolean twoStartMode = true;

    // Sizes every part of the plate relative to a fifth of the available width
    private void applyLayoutSizes() {
        // The cast requires the host activity to be MainActivity. Example: a 1080 px screen at
        // density 3 loses 60 px for the 20 dp, and 1020 / 5 gives a unit of 204 px.
        int width = ((MainActivity) getActivity()).getScreenWidth()
                - ScreenUtils.dpToPx(getContext(), 20.0f);
        // Every size below is a fraction of this unit. With 204 px the plate is 204 px high, the
        // icon is (int)(204 * 0.726) = 148 px square, and the big station text is about 90.7 px.
        width /= 5;
        plateLayout.getLayoutParams().height = width;
        iconView.getLayoutParams().width = (int) (width * 0.726f);
        iconView.getLayoutParams().height = (int) (width * 0.726f);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (int) (width * 0.0865f);
        ((RelativeLayout.LayoutParams) leftParent.getLayoutParams()).rightMargin = (int) (width * 0.125f);
        ((RelativeLayout.LayoutParams) leftParent.getLayoutParams()).bottomMargin = (int) (width * 0.0694f);
        ((RelativeLayout.LayoutParams) rightParent.getLayoutParams()).leftMargin = (int) (width * 0.125f);
        ((RelativeLayout.LayoutParams) rightParent.getLayoutParams()).bottomMargin = (int) (width * 0.0694f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).leftMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).rightMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).topMargin = (int) (width * 0.125f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).leftMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).rightMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).topMargin = (int) (width * 0.125f);
        // The large romanized bars are 0.2644 units high, and the small-row bars are 0.1736 units
        // high.
        startEnView.getLayoutParams().height = (int) (width * 0.2644f);
        startEnView.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
        startEnView1.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
        startEnView2.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
        endEnView.getLayoutParams().height = (int) (width * 0.2644f);
        endEnView.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
        endEnView1.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
        endEnView2.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
        ((RelativeLayout.LayoutParams) startText1.getLayoutParams()).leftMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) endText1.getLayoutParams()).rightMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) startText2.getLayoutParams()).leftMargin = (int) (width * 0.0417f);
        ((RelativeLayout.LayoutParams) endText2.getLayoutParams()).rightMargin = (int) (width * 0.0417f);
        startEnView1.getLayoutParams().height = (int) (width * 0.1736f);
        endEnView1.getLayoutParams().height = (int) (width * 0.1736f);
        startEnView2.getLayoutParams().height = (int) (width * 0.1736f);
        endEnView2.getLayoutParams().height = (int) (width * 0.1736f);
        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).rightMargin = (int) (-width * 0.0417f);
        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).topMargin = (int) (width * 0.0903f);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).leftMargin = (int) (-width * 0.0417f);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).topMargin = (int) (width * 0.0903f);
        ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).leftMargin = (int) (-width * 0.125f);
        ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).rightMargin = (int) (-width * 0.125f);
        ((LinearLayout.LayoutParams)numberView2.getLayoutParams()).topMargin = (int)(-width * 0.0486f);

        // Typefaces are loaded from assets on each call. The other Chinese, romanized, level and
        // number views then reuse the instance from the first view of their group, so this one
        // must be set before they read it.
        startText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        startText1.setTypeface(startText.getTypeface());
        startText2.setTypeface(startText.getTypeface());
        endText.setTypeface(startText.getTypeface());
        endText1.setTypeface(startText.getTypeface());
        endText2.setTypeface(startText.getTypeface());
        startEnView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/times_roman.ttf"));
        startEnView1.setTypeface(startEnView.getTypeface());
        startEnView2.setTypeface(startEnView.getTypeface());
        endEnView.setTypeface(startEnView.getTypeface());
        endEnView1.setTypeface(startEnView.getTypeface());
        endEnView2.setTypeface(startEnView.getTypeface());
        levelText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hyzhj.ttf"));
        levelText2.setTypeface(levelText1.getTypeface());
        numberView1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/arialbd.ttf"));
        numberView2.setTypeface(numberView1.getTypeface());

        // Sizes are in raw pixels so they follow the computed unit and not the system font scale.
        // Large station text uses 0.4444 units and each small-row station 0.25 units.
        startText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.4444f);
        startText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.25f);
        startText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.25f);
        endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.4444f);
        endText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.25f);
        endText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.25f);
        startEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1806f);
        startEnView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1458f);
        startEnView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1458f);
        endEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1806f);
        endEnView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1458f);
        endEnView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1458f);
        levelText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1389f);
        levelText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1389f);
        numberView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.0833f);
        numberView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.0833f);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Stores the flag before resizing so that onResume can compare it with the activity's
        // current state. Sizes come from MainActivity.getScreenWidth, not from this flag directly.
        this.fullscreen = fullscreen;
        applyLayoutSizes();
    }

    @Override
    protected void initView(View convertView) {
        // Every field is bound before applyLayoutSizes runs, because that method dereferences
        // them.
        plateLayout = findView(R.id.rl_plate);
        iconView = findView(R.id.iv_icon);
        leftParent = findView(R.id.ll_left_parent);
        rightParent = findView(R.id.ll_right_parent);
        leftLayout = findView(R.id.rl_left);
        rightLayout = findView(R.id.rl_right);
        leftLayout1 = findView(R.id.rl_left_1);
        leftLayout2 = findView(R.id.rl_left_2);
        rightLayout1 = findView(R.id.rl_right_1);
        rightLayout2 = findView(R.id.rl_right_2);
        startText = findView(R.id.tv_start);
        endText = findView(R.id.tv_end);
        startText1 = findView(R.id.tv_start_1);
        startText2 = findView(R.id.tv_start_2);
        endText1 = findView(R.id.tv_end_1);
        endText2 = findView(R.id.tv_end_2);
        startEnView = findView(R.id.tv_start_en);
        endEnView = findView(R.id.tv_end_en);
        startEnView1 = findView(R.id.tv_start_en_1);
        startEnView2 = findView(R.id.tv_start_en_2);
        endEnView1 = findView(R.id.tv_end_en_1);
        endEnView2 = findView(R.id.tv_end_en_2);
        levelText1 = findView(R.id.tv_level_1);
        levelText2 = findView(R.id.tv_level_2);
        numberLayout = findView(R.id.ll_number);
        numberView1 = findView(R.id.tv_number_1);
        numberView2 = findView(R.id.tv_number_2);
        levelSpinner = findView(R.id.sp_level);
        customLevelButton = findView(R.id.btn_custom_level);

        startEdit1 = findView(R.id.et_start_1);
        endEdit1 = findView(R.id.et_end_1);
        startEdit2 = findView(R.id.et_start_2);
        endEdit2 = findView(R.id.et_end_2);
        startEnEdit1 = findView(R.id.et_start_en_1);
        endEnEdit1 = findView(R.id.et_end_en_1);
        startEnEdit2 = findView(R.id.et_start_en_2);
        endEnEdit2 = findView(R.id.et_end_en_2);
        startHintView1 = findView(R.id.tv_of_et_start_1);
        startHintView2 = findView(R.id.tv_of_et_start_2);
        endHintView1 = findView(R.id.tv_of_et_end_1);
        endHintView2 = findView(R.id.tv_of_et_end_2);
        startEnHintView1 = findView(R.id.tv_of_et_start_en_1);
        startEnHintView2 = findView(R.id.tv_of_et_start_en_2);
        endEnHintView1 = findView(R.id.tv_of_et_end_en_1);
        endEnHintView2 = findView(R.id.tv_of_et_end_en_2);
        numberEdit1 = findView(R.id.et_number_1);
        // Kept local because only its watcher and its visibility-free text matter; canSave never
        // checks the second train-number field.
        EditText numberEdit2 = findView(R.id.et_number_2);

        applyLayoutSizes();

        // The same AppUtils.createParenFilters(8) input filters are applied to all four Chinese
        // station fields.
        startEdit1.setFilters(AppUtils.createParenFilters(8));
        startEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In two-start mode this field is the first small start row; otherwise it is the
                // single large start station. The large slot uses fitTextScale arguments (1.0f, 4,
                // 4) and the small rows use (1.2f, 6, 6.2f).
                if (twoStartMode) {
                    startText1.setText(AppUtils.normalizePunctuation(editable.toString()));
                    AppUtils.fitTextScale(startText1, 1.2f, 6, 6.2f);
                } else {
                    startText.setText(AppUtils.normalizePunctuation(editable.toString()));
                    AppUtils.fitTextScale(startText, 1.0f, 4, 4);
                }
                // Skipped during a swap so the moved Chinese text is not sent to fillEditText; the
                // romanized fields are swapped explicitly later in the same click handler.
                if (!switching) {
                    AppUtils.getInstance().fillEditText(getActivity(), editable.toString(), startEnEdit1);
                }
            }
        });
        endEdit1.setFilters(AppUtils.createParenFilters(8));
        endEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the start field: in two-start mode the first end field feeds the large
                // end station, otherwise the first small end row.
                if (twoStartMode) {
                    endText.setText(AppUtils.normalizePunctuation(editable.toString()));
                    AppUtils.fitTextScale(endText, 1.0f, 4, 4);
                } else {
                    endText1.setText(AppUtils.normalizePunctuation(editable.toString()));
                    AppUtils.fitTextScale(endText1, 1.2f, 6, 6.2f);
                }
                if (!switching) {
                    AppUtils.getInstance().fillEditText(getActivity(), editable.toString(), endEnEdit1);
                }
            }
        });
        startEdit2.setFilters(AppUtils.createParenFilters(8));
        startEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The second start field always feeds the second small start row, which is visible
                // only in two-start mode.
                startText2.setText(AppUtils.normalizePunctuation(editable.toString()));
                AppUtils.fitTextScale(startText2, 1.2f, 6, 6.2f);
                if (!switching) {
                    AppUtils.getInstance().fillEditText(getActivity(), editable.toString(), startEnEdit2);
                }
            }
        });
        endEdit2.setFilters(AppUtils.createParenFilters(8));
        endEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Always feeds the second small end row, which is visible only in two-end mode.
                endText2.setText(AppUtils.normalizePunctuation(editable.toString()));
                AppUtils.fitTextScale(endText2, 1.2f, 6, 6.2f);
                if (!switching) {
                    AppUtils.getInstance().fillEditText(getActivity(), editable.toString(), endEnEdit2);
                }
            }
        });
        // AllCapsTransformation changes only how the field looks. The plate view still gets
        // explicitly upper-cased text below.
        startEnEdit1.setTransformationMethod(new AllCapsTransformation());
        startEnEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextCountView textView;
                // Chooses the same slot as startEdit1's watcher, so a station's Chinese and
                // romanized names always land on the same side and row.
                if (twoStartMode) {
                    textView = startEnView1;
                } else {
                    textView = startEnView;
                }
                // The previous plate text is captured before setText so animateText can receive
                // both the old and the new strings.
                String oldText = textView.getText().toString();
                textView.setText(editable.toString().toUpperCase());
                // During a swap the text is still set but not animated.
                if (!switching) {
                    AppUtils.getInstance().animateText(textView, editable.toString().toUpperCase(), oldText);
                }
            }
        });
        endEnEdit1.setTransformationMethod(new AllCapsTransformation());
        endEnEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextCountView textView;
                // In two-start mode the single end station's romanized name goes to the large bar;
                // otherwise it goes to the first small end row.
                if (twoStartMode) {
                    textView = endEnView;
                } else {
                    textView = endEnView1;
                }
                String oldText = textView.getText().toString();
                textView.setText(editable.toString().toUpperCase());
                if (!switching) {
                    AppUtils.getInstance().animateText(textView, editable.toString().toUpperCase(), oldText);
                }
            }
        });
        startEnEdit2.setTransformationMethod(new AllCapsTransformation());
        startEnEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String oldText = startEnView2.getText().toString();
                startEnView2.setText(editable.toString().toUpperCase());
                if (!switching) {
                    AppUtils.getInstance().animateText(startEnView2, editable.toString().toUpperCase(), oldText);
                }
            }
        });
        endEnEdit2.setTransformationMethod(new AllCapsTransformation());
        endEnEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String oldText = endEnView2.getText().toString();
                endEnView2.setText(editable.toString().toUpperCase());
                if (!switching) {
                    AppUtils.getInstance().animateText(endEnView2, editable.toString().toUpperCase(), oldText);
                }
            }
        });
        numberEdit1.setTransformationMethod(new AllCapsTransformation());
        numberEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The train numbers are never swapped, so these watchers animate on every change
                // with no switching check.
                String oldText = numberView1.getText().toString();
                String newText = editable.toString().toUpperCase();
                numberView1.setText(newText);
                AppUtils.getInstance().animateTextWithScale(numberView1, newText, oldText, 1.05f);
            }
        });
        numberEdit2.setTransformationMethod(new AllCapsTransformation());
        numberEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty second number hides its view but leaves its last text in place. That
                // stale text becomes oldText the next time the field gets a value.
                if (TextUtils.isEmpty(editable)) {
                    numberView2.setVisibility(View.GONE);
                } else {
                    String oldText = numberView2.getText().toString();
                    String newText = editable.toString().toUpperCase();
                    numberView2.setText(newText);
                    AppUtils.getInstance().animateTextWithScale(numberView2, newText, oldText, 1.05f);
                    numberView2.setVisibility(View.VISIBLE);
                }
            }
        });

        levelAdapter = new LevelAdapter(getContext(), AppUtils.createLevels());
        levelSpinner.setAdapter(levelAdapter);
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom entry only reveals the button that opens CustomLevelActivity and
                // leaves the current name and colour untouched; the result arrives in
                // onActivityResult.
                if (R.string.level_custom_showing == levelAdapter.getLevel(position).getShowingNameRes()) {
                    customLevelButton.setVisibility(View.VISIBLE);
                } else {
                    customLevelButton.setVisibility(View.GONE);
                    levelName = getString(levelAdapter.getLevel(position).getNameRes());
                    // Resources.getColor resolves the level's colour resource to an int so
                    // onResume can reapply it. The bars themselves get the resource through
                    // setBackgroundResource below.
                    levelColor = getResources().getColor(levelAdapter.getLevel(position).getColorRes());
                    // Integer division splits the name across the two labels. A 4-character name
                    // gives 2 + 2, and a 5-character name gives 2 + 3, so the right label takes
                    // the extra character.
                    levelText1.setText(levelName.substring(0, levelName.length() / 2));
                    levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
                    startEnView.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    endEnView.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    startEnView1.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    endEnView1.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    startEnView2.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    endEnView2.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the ninth entry from AppUtils.createLevels as the initial level.
        levelSpinner.setSelection(8);

        findView(R.id.btn_spinner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap so the separate button opens the spinner's dropdown.
                levelSpinner.performClick();
            }
        });

        customLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; onActivityResult does not check the request code, only the
                // result code.
                startPageForResult(CustomLevelActivity.class, 0);
            }
        });

        findView(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised for the whole swap so every watcher triggered by the setText calls below
                // skips fillEditText and the animations. It is cleared only at the end of the
                // handler.
                switching = true;
                // Flipped before any text is moved, so each watcher fired by the swap already
                // routes to the new mode's views. Example: when switching to two-end mode, the old
                // start-1 text written into endEdit1 goes to endText1, and the old end text
                // written into startEdit1 goes to the large startText.
                twoStartMode = !twoStartMode;
                if (twoStartMode) {
                    leftLayout1.setVisibility(View.VISIBLE);
                    leftLayout2.setVisibility(View.VISIBLE);
                    leftLayout.setVisibility(View.GONE);
                    startHintView1.setText("始发站1（中文）");
                    startEnHintView1.setText("始发站1（拼音）");
                    startHintView2.setVisibility(View.VISIBLE);
                    startEnHintView2.setVisibility(View.VISIBLE);
                    startEdit2.setVisibility(View.VISIBLE);
                    startEnEdit2.setVisibility(View.VISIBLE);
                    rightLayout1.setVisibility(View.GONE);
                    rightLayout2.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.VISIBLE);
                    endHintView1.setText("终到站（中文）");
                    endEnHintView1.setText("终到站（拼音）");
                    endHintView2.setVisibility(View.INVISIBLE);
                    endEnHintView2.setVisibility(View.INVISIBLE);
                    endEdit2.setVisibility(View.INVISIBLE);
                    endEnEdit2.setVisibility(View.INVISIBLE);
                    // The first Chinese pair is exchanged through a temporary string. The second
                    // end field's text moves into the second start field, and the second end field
                    // is cleared, since only one end is shown in this mode.
                    String temp = startEdit1.getText().toString();
                    startEdit1.setText(endEdit1.getText().toString());
                    endEdit1.setText(temp);
                    startEdit2.setText(endEdit2.getText().toString());
                    endEdit2.setText("");
                    // Each view now showing moved text takes the horizontal scale of the view that
                    // showed that text before. The hidden small rows are reset to 1.2 and the
                    // large slot that lost its text is reset to 1.0.
                    startText1.setTextScaleX(endText1.getTextScaleX());
                    startText2.setTextScaleX(endText2.getTextScaleX());
                    endText1.setTextScaleX(1.2f);
                    endText2.setTextScaleX(1.2f);
                    endText.setTextScaleX(startText.getTextScaleX());
                    startText.setTextScaleX(1.0f);
                    // The romanized swap comes after the Chinese swap and follows the same
                    // pattern. Its watchers also consult the already flipped mode.
                    String tempEn = startEnEdit1.getText().toString();
                    startEnEdit1.setText(endEnEdit1.getText().toString());
                    endEnEdit1.setText(tempEn);
                    startEnEdit2.setText(endEnEdit2.getText().toString());
                    endEnEdit2.setText("");
                    startEnView1.setTextScaleX(endEnView1.getTextScaleX());
                    startEnView2.setTextScaleX(endEnView2.getTextScaleX());
                    endEnView1.setTextScaleX(1.2f);
                    endEnView2.setTextScaleX(1.2f);
                    endEnView.setTextScaleX(startEnView.getTextScaleX());
                    startEnView.setTextScaleX(1.0f);
                } else {
                    // Mirror of the branch above for two-end mode: the left side collapses to the
                    // single large start, and the second start field is hidden and cleared after
                    // its text moves to the second end field.
                    leftLayout1.setVisibility(View.GONE);
                    leftLayout2.setVisibility(View.GONE);
                    leftLayout.setVisibility(View.VISIBLE);
                    startHintView1.setText("始发站（中文）");
                    startEnHintView1.setText("始发站（拼音）");
                    startHintView2.setVisibility(View.INVISIBLE);
                    startEnHintView2.setVisibility(View.INVISIBLE);
                    startEdit2.setVisibility(View.INVISIBLE);
                    startEnEdit2.setVisibility(View.INVISIBLE);
                    rightLayout1.setVisibility(View.VISIBLE);
                    rightLayout2.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.GONE);
                    endHintView1.setText("终到站1（中文）");
                    endEnHintView1.setText("终到站1（拼音）");
                    endHintView2.setVisibility(View.VISIBLE);
                    endEnHintView2.setVisibility(View.VISIBLE);
                    endEdit2.setVisibility(View.VISIBLE);
                    endEnEdit2.setVisibility(View.VISIBLE);
                    String temp = endEdit1.getText().toString();
                    endEdit1.setText(startEdit1.getText().toString());
                    startEdit1.setText(temp);
                    endEdit2.setText(startEdit2.getText().toString());
                    startEdit2.setText("");
                    // The same scale hand-over as in the other branch, with the start and end
                    // roles reversed.
                    endText1.setTextScaleX(startText1.getTextScaleX());
                    endText2.setTextScaleX(startText2.getTextScaleX());
                    startText1.setTextScaleX(1.2f);
                    startText2.setTextScaleX(1.2f);
                    startText.setTextScaleX(endText.getTextScaleX());
                    endText.setTextScaleX(1.0f);
                    String tempEn = endEnEdit1.getText().toString();
                    endEnEdit1.setText(startEnEdit1.getText().toString());
                    startEnEdit1.setText(tempEn);
                    endEnEdit2.setText(startEnEdit2.getText().toString());
                    startEnEdit2.setText("");
                    endEnView1.setTextScaleX(startEnView1.getTextScaleX());
                    endEnView2.setTextScaleX(startEnView2.getTextScaleX());
                    startEnView1.setTextScaleX(1.2f);
                    startEnView2.setTextScaleX(1.2f);
                    startEnView.setTextScaleX(endEnView.getTextScaleX());
                    endEnView.setTextScaleX(1.0f);
                }
                // Cleared only after all text and scale changes, so later typing again triggers
                // filling and animation.
                switching = false;
            }
        });
    }

    @Override
    public View getPlate() {
        // Returns the plate container itself, sized by applyLayoutSizes, rather than a copy.
        return plateLayout;
    }

    @Override
    public boolean canSave() {
        // Without storage permission it returns false and shows none of the field toasts.
        if (hasStoragePermission()) {
            // Fields are checked in a fixed order and only the first empty one is reported. In
            // two-start mode the second end fields are hidden and not required, and the second
            // number line is never required.
            if (twoStartMode) {
                if (TextUtils.isEmpty(startEdit1.getText().toString())) {
                    showShortToast("请输入中文始发站1名称");
                } else if (TextUtils.isEmpty(startEdit2.getText().toString())) {
                    showShortToast("请输入中文始发站2名称");
                } else if (TextUtils.isEmpty(endEdit1.getText().toString())) {
                    showShortToast("请输入中文终到站名称");
                } else if (TextUtils.isEmpty(startEnEdit1.getText().toString())) {
                    showShortToast("请输入始发站1拼音");
                } else if (TextUtils.isEmpty(startEnEdit2.getText().toString())) {
                    showShortToast("请输入始发站2拼音");
                } else if (TextUtils.isEmpty(endEnEdit1.getText().toString())) {
                    showShortToast("请输入终到站拼音");
                } else if (TextUtils.isEmpty(numberEdit1.getText().toString())) {
                    showShortToast("请输入至少一行车次信息");
                } else {
                    return true;
                }
            } else {
                // In two-end mode the second start fields are hidden, so the second end fields are
                // required instead.
                if (TextUtils.isEmpty(startEdit1.getText().toString())) {
                    showShortToast("请输入中文始发站名称");
                } else if (TextUtils.isEmpty(endEdit1.getText().toString())) {
                    showShortToast("请输入中文终到站1名称");
                } else if (TextUtils.isEmpty(endEdit2.getText().toString())) {
                    showShortToast("请输入中文终到站2名称");
                } else if (TextUtils.isEmpty(startEnEdit1.getText().toString())) {
                    showShortToast("请输入始发站拼音");
                } else if (TextUtils.isEmpty(endEnEdit1.getText().toString())) {
                    showShortToast("请输入终到站1拼音");
                } else if (TextUtils.isEmpty(endEnEdit2.getText().toString())) {
                    showShortToast("请输入终到站2拼音");
                } else if (TextUtils.isEmpty(numberEdit1.getText().toString())) {
                    showShortToast("请输入至少一行车次信息");
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout resource before BaseFragment builds the view, so the bindings in
        // initView find these ids.
        setLayoutId(R.layout.fragment_type_2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the level unchanged. On success the "level" extra is expected,
        // and its name is split across the two labels as in the spinner listener.
        if (resultCode == Activity.RESULT_OK) {
            levelName = data.getStringExtra("level");
            levelText1.setText(levelName.substring(0, levelName.length() / 2));
            levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
            // The colour is optional. When it is absent, the earlier levelColor and bar
            // backgrounds stay as they are, and only the name changes.
            if (data.hasExtra("color")) {
                levelColor = data.getIntExtra("color", Color.WHITE);
                startEnView.setBackgroundColor(levelColor);
                startEnView1.setBackgroundColor(levelColor);
                startEnView2.setBackgroundColor(levelColor);
                endEnView.setBackgroundColor(levelColor);
                endEnView1.setBackgroundColor(levelColor);
                endEnView2.setBackgroundColor(levelColor);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Follows the host: if MainActivity's fullscreen state changed while this fragment was
        // away, setFullscreen flips the stored flag and resizes the plate.
        if (fullscreen != ((MainActivity) getActivity()).isFullscreen()) {
            setFullscreen(!fullscreen);
        }
        // Reapplies the stored label, whether it came from the spinner or the custom activity,
        // using the same half-and-half split.
        if (!TextUtils.isEmpty(levelName)) {
            levelText1.setText(levelName.substring(0, levelName.length() / 2));
            levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
        }
        // Repaints the six romanized bars with the stored colour int. A level whose colour is
        // white is treated as unset and skipped here.
        if (levelColor != Color.WHITE) {
            startEnView.setBackgroundColor(levelColor);
            startEnView1.setBackgroundColor(levelColor);
            startEnView2.setBackgroundColor(levelColor);
            endEnView.setBackgroundColor(levelColor);
            endEnView1.setBackgroundColor(levelColor);
            endEnView2.setBackgroundColor(levelColor);
        }
    }
}
