/*
 * Builds an editable preview of a direction plate with two route lines, each with start and end
 * station names, upper-case En labels on a level-colored background, and two rows of number text
 * per line. Each input's TextWatcher copies its text into the matching preview view. A station
 * input can also fill its En input through AppUtils.fillEditText, and that input's own watcher
 * then animates the En label. The level name comes from the spinner or from CustomLevelActivity's
 * result, is split in two halves, and is kept with levelColor so onResume can reapply both. Every
 * size and font size in resizeViews is a fraction of one plate height derived from MainActivity's
 * screen width.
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
 * Relies on BaseFragment for findView, setLayoutId, the fullscreen flag, startPageForResult,
 * showShortToast and hasStoragePermission, and casts its host to MainActivity in resizeViews and
 * onResume.
 */
public class PlateType1Fragment extends BaseFragment {

    /**
     * Root of the preview; getPlate hands it out and resizeViews sets its height, which every
     * other dimension here is scaled from.
     */
    private RelativeLayout plateLayout;
    private ImageView iconView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private View leftDivider;
    private View rightDivider;
    private LinearLayout leftEnLayout;
    private LinearLayout rightEnLayout;
    private LinearLayout numberLeftLayout;
    private LinearLayout numberRightLayout;

    private TextView startText1;
    private TextView endText1;
    private TextView startText2;
    private TextView endText2;
    private TextCountView startEnText1;
    private TextCountView endEnText1;
    private TextCountView startEnText2;
    private TextCountView endEnText2;
    private TextView levelText1;
    private TextView levelText2;
    private TextCountView numberText11;
    private TextCountView numberText12;
    private TextCountView numberText21;
    private TextCountView numberText22;

    private Spinner levelSpinner;
    private LevelAdapter levelAdapter;
    private TextView customLevelButton;

    /**
     * numberInput12 and numberInput22 are locals in initView instead, because only their own
     * watchers use them and canSave does not check them.
     */
    private EditText startInput1;
    private EditText endInput1;
    private EditText startInput2;
    private EditText endInput2;
    private EditText startEnInput1;
    private EditText endEnInput1;
    private EditText startEnInput2;
    private EditText endEnInput2;
    private EditText numberInput11;
    private EditText numberInput21;


    /**
     * True only inside the two swap click handlers. Watchers fired by those setText calls then
     * skip fillEditText and animateText, so the swapped En texts stay the ones the user had
     * instead of being regenerated from the swapped station names.
     */
    private boolean changingFlag = false;

    /**
     * WHITE doubles as the unset marker: onResume repaints the En backgrounds only when levelColor
     * differs from it.
     */
    private int levelColor = Color.WHITE;
    /**
     * Null until a spinner level or a custom level is chosen; onResume checks it with
     * TextUtils.isEmpty before splitting it.
     */
    private String levelName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Only registers the layout resource; views are looked up and wired in initView.
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.fragment_type_1);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Stores the flag and recomputes every size, since resizeViews reads the current screen
        // width from MainActivity.
        this.fullscreen = fullscreen;
        resizeViews();
    }

    @Override
    public View getPlate() {
        return plateLayout;
    }

    /**
     * Every size comes from plateHeight = (screen width minus 20dp) / 5.5. For example, a 1080px
     * width at a density where 20dp is 60px gives (1080 - 60) / 5.5 = 185.45, truncated to 185.
     * The icon is then 131px square and the station text is 75.5px. The host must be a
     * MainActivity and all view fields must already be bound.
     */
    private void resizeViews() {
        int screenWidth = ((MainActivity) getActivity()).getScreenWidth();
        // plate height derived from the available width
        int plateHeight =
                (int) ((screenWidth - ScreenUtils.dpToPx(getContext(), 20.0F)) / 5.5F);
        plateLayout.getLayoutParams().height = plateHeight;
        // Square icon at about 71% of the plate height, e.g. 185 * 0.7097 = 131.29, truncated to
        // 131.
        iconView.getLayoutParams().width = (int) (plateHeight * 0.7097F);
        // The unnumbered block below mirrors left and right: the left blocks use 0.0605 on their
        // outer left margin and 0.1361 on their inner right margin, and the right blocks swap the
        // two. The divider and En margins follow the same plate-height fractions.
        iconView.getLayoutParams().height = (int) (plateHeight * 0.7097F);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin =
                (int) (plateHeight * 0.0942F);
        ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).leftMargin =
                (int) (plateHeight * 0.0605F);
        ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).rightMargin =
                (int) (plateHeight * 0.1361F);
        ((RelativeLayout.LayoutParams) leftLayout.getLayoutParams()).topMargin =
                (int) (plateHeight * 0.1663F);
        ((RelativeLayout.LayoutParams) rightLayout.getLayoutParams()).leftMargin =
                (int) (plateHeight * 0.1361F);
        ((RelativeLayout.LayoutParams) rightLayout.getLayoutParams()).rightMargin =
                (int) (plateHeight * 0.0605F);
        ((RelativeLayout.LayoutParams) rightLayout.getLayoutParams()).topMargin =
                (int) (plateHeight * 0.1663F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).width =
                (int) (plateHeight * 0.2117F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).height =
                (int) (plateHeight * 0.0605F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).leftMargin =
                (int) (plateHeight * 0.0756F);
        ((LinearLayout.LayoutParams) leftDivider.getLayoutParams()).rightMargin =
                (int) (plateHeight * 0.0756F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).width =
                (int) (plateHeight * 0.2117F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).height =
                (int) (plateHeight * 0.0605F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).leftMargin =
                (int) (plateHeight * 0.0756F);
        ((LinearLayout.LayoutParams) rightDivider.getLayoutParams()).rightMargin =
                (int) (plateHeight * 0.0756F);
        ((RelativeLayout.LayoutParams) leftEnLayout.getLayoutParams()).height =
                (int) (plateHeight * 0.2463F);
        ((RelativeLayout.LayoutParams) leftEnLayout.getLayoutParams()).leftMargin =
                (int) (plateHeight * 0.0605F);
        ((RelativeLayout.LayoutParams) leftEnLayout.getLayoutParams()).rightMargin =
                (int) (plateHeight * 0.1361F);
        ((RelativeLayout.LayoutParams) leftEnLayout.getLayoutParams()).bottomMargin =
                (int) (plateHeight * 0.097F);
        ((RelativeLayout.LayoutParams) rightEnLayout.getLayoutParams()).height =
                (int) (plateHeight * 0.2463F);
        ((RelativeLayout.LayoutParams) rightEnLayout.getLayoutParams()).leftMargin =
                (int) (plateHeight * 0.1361F);
        ((RelativeLayout.LayoutParams) rightEnLayout.getLayoutParams()).rightMargin =
                (int) (plateHeight * 0.0605F);
        ((RelativeLayout.LayoutParams) rightEnLayout.getLayoutParams()).bottomMargin =
                (int) (plateHeight * 0.097F);
        // Equal horizontal padding on the four En labels, e.g. 185 * 0.0227 = 4.2, truncated to
        // 4px per side.
        startEnText1.setPadding((int) (plateHeight * 0.0227F), 0,
                (int) (plateHeight * 0.0227F), 0);
        endEnText1.setPadding((int) (plateHeight * 0.0227F), 0,
                (int) (plateHeight * 0.0227F), 0);
        startEnText2.setPadding((int) (plateHeight * 0.0227F), 0,
                (int) (plateHeight * 0.0227F), 0);
        endEnText2.setPadding((int) (plateHeight * 0.0227F), 0,
                (int) (plateHeight * 0.0227F), 0);
        // Both number columns share one width so the two sides stay symmetric.
        numberLeftLayout.getLayoutParams().width = (int) (plateHeight * 0.378F);
        numberRightLayout.getLayoutParams().width = (int) (plateHeight * 0.378F);
        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).rightMargin =
                (int) (-plateHeight * 0.0509F);
        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).topMargin =
                (int) (plateHeight * 0.1134F);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).leftMargin =
                (int) (-plateHeight * 0.0509F);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).topMargin =
                (int) (plateHeight * 0.1134F);
        ((LinearLayout.LayoutParams) numberText12.getLayoutParams()).topMargin =
                (int) (-plateHeight * 0.0378F);
        ((LinearLayout.LayoutParams) numberText22.getLayoutParams()).topMargin =
                (int) (-plateHeight * 0.0378F);
        // createFromAsset runs on every resizeViews call, so each resize loads this font again;
        // the lines below reuse this one Typeface object instead of loading it per view.
        startText1.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        // Must run after the setTypeface above, because it copies the typeface now held by
        // startText1.
        startText2.setTypeface(startText1.getTypeface());
        endText1.setTypeface(startText1.getTypeface());
        endText2.setTypeface(startText1.getTypeface());
        // The En labels share one typeface, loaded once here and copied to the other three.
        startEnText1.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/times_roman.ttf"));
        startEnText2.setTypeface(startEnText1.getTypeface());
        endEnText1.setTypeface(startEnText1.getTypeface());
        endEnText2.setTypeface(startEnText1.getTypeface());
        // The two level halves share one typeface.
        levelText1.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/hyzhj.ttf"));
        levelText2.setTypeface(levelText1.getTypeface());
        // The four number rows share the typeface loaded here.
        numberText11.setTypeface(
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/arialbd.ttf"));
        numberText12.setTypeface(numberText11.getTypeface());
        numberText21.setTypeface(numberText11.getTypeface());
        numberText22.setTypeface(numberText11.getTypeface());
        // Sizes are given in raw pixels, so they track plateHeight rather than the user's
        // font-scale setting. At plateHeight 185 this gives 75.5px for station names, 26.6px for
        // En labels, 25.2px for the level halves and 14.0px for the number rows.
        startText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.4083F);
        startText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.4083F);
        endText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.4083F);
        endText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.4083F);
        startEnText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.1437F);
        startEnText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.1437F);
        endEnText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.1437F);
        endEnText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.1437F);
        levelText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.1361F);
        levelText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.1361F);
        numberText11.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.0756F);
        numberText12.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.0756F);
        numberText21.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.0756F);
        numberText22.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateHeight * 0.0756F);
    }

    @Override
    protected void initView(View view) {
        plateLayout = findView(R.id.rl_plate);
        iconView = findView(R.id.iv_icon);
        leftLayout = findView(R.id.ll_left);
        rightLayout = findView(R.id.ll_right);
        leftDivider = findView(R.id.v_left);
        rightDivider = findView(R.id.v_right);
        leftEnLayout = findView(R.id.ll_left_en);
        rightEnLayout = findView(R.id.ll_right_en);
        numberLeftLayout = findView(R.id.ll_number_left);
        numberRightLayout = findView(R.id.ll_number_right);
        startText1 = findView(R.id.tv_start_1);
        endText1 = findView(R.id.tv_end_1);
        startText2 = findView(R.id.tv_start_2);
        endText2 = findView(R.id.tv_end_2);
        startEnText1 = findView(R.id.tv_start_en_1);
        endEnText1 = findView(R.id.tv_end_en_1);
        startEnText2 = findView(R.id.tv_start_en_2);
        endEnText2 = findView(R.id.tv_end_en_2);
        levelText1 = findView(R.id.tv_level_1);
        levelText2 = findView(R.id.tv_level_2);
        numberText11 = findView(R.id.tv_number_11);
        numberText12 = findView(R.id.tv_number_12);
        numberText21 = findView(R.id.tv_number_21);
        numberText22 = findView(R.id.tv_number_22);
        levelSpinner = findView(R.id.sp_level);
        customLevelButton = findView(R.id.btn_custom_level);

        startInput1 = findView(R.id.et_start_1);
        endInput1 = findView(R.id.et_end_1);
        startInput2 = findView(R.id.et_start_2);
        endInput2 = findView(R.id.et_end_2);
        startEnInput1 = findView(R.id.et_start_en_1);
        endEnInput1 = findView(R.id.et_end_en_1);
        startEnInput2 = findView(R.id.et_start_en_2);
        endEnInput2 = findView(R.id.et_end_en_2);
        numberInput11 = findView(R.id.et_number_11);
        EditText numberInput12 = findView(R.id.et_number_12);
        numberInput21 = findView(R.id.et_number_21);
        EditText numberInput22 = findView(R.id.et_number_22);

        // Must come after the findView calls, since it dereferences nearly every bound field.
        resizeViews();
        // All four station inputs get filters from the same factory with the same argument.
        startInput1.setFilters(AppUtils.createParenFilters(6));
        startInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preview shows the normalized string, while fillEditText below is given the
                // unnormalized s.toString().
                startText1.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(startText1, 0.9F, 2.5F, 2.2F);
                // Skipped while swapping, so the En input receives the user's swapped text rather
                // than one derived from the new station name.
                if (!changingFlag) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnInput1);
                }
            }
        });
        // Same chain as startInput1, feeding endText1 and endEnInput1.
        endInput1.setFilters(AppUtils.createParenFilters(6));
        endInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                endText1.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(endText1, 0.9F, 2.5F, 2.2F);
                if (!changingFlag) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnInput1);
                }
            }
        });
        startInput2.setFilters(AppUtils.createParenFilters(6));
        startInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                startText2.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(startText2, 0.9F, 2.5F, 2.2F);
                if (!changingFlag) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnInput2);
                }
            }
        });
        endInput2.setFilters(AppUtils.createParenFilters(6));
        endInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                endText2.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(endText2, 0.9F, 2.5F, 2.2F);
                if (!changingFlag) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnInput2);
                }
            }
        });
        // The transformation only changes how the input displays, so the stored text keeps the
        // case the user typed. The watcher therefore upper-cases explicitly before writing the
        // preview.
        startEnInput1.setTransformationMethod(new AllCapsTransformation());
        startEnInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read before setText so animateText gets the previous label; reading it
                // afterwards would make old and new equal.
                String oldText = startEnText1.getText().toString();
                startEnText1.setText(s.toString().toUpperCase());
                // During a swap the label is set without animation.
                if (!changingFlag) {
                    AppUtils.getInstance().animateText(startEnText1, s.toString().toUpperCase(),
                            oldText);
                }
            }
        });
        // Same as startEnInput1, for endEnText1.
        endEnInput1.setTransformationMethod(new AllCapsTransformation());
        endEnInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldText = endEnText1.getText().toString();
                endEnText1.setText(s.toString().toUpperCase());
                if (!changingFlag) {
                    AppUtils.getInstance().animateText(endEnText1, s.toString().toUpperCase(),
                            oldText);
                }
            }
        });
        // Same as startEnInput1, for startEnText2.
        startEnInput2.setTransformationMethod(new AllCapsTransformation());
        startEnInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldText = startEnText2.getText().toString();
                startEnText2.setText(s.toString().toUpperCase());
                if (!changingFlag) {
                    AppUtils.getInstance().animateText(startEnText2, s.toString().toUpperCase(),
                            oldText);
                }
            }
        });
        // Same as startEnInput1, for endEnText2.
        endEnInput2.setTransformationMethod(new AllCapsTransformation());
        endEnInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldText = endEnText2.getText().toString();
                endEnText2.setText(s.toString().toUpperCase());
                if (!changingFlag) {
                    AppUtils.getInstance().animateText(endEnText2, s.toString().toUpperCase(),
                            oldText);
                }
            }
        });
        // Number watchers ignore changingFlag because the swap buttons never touch the number
        // inputs, so every edit animates with a 1.05 scale.
        numberInput11.setTransformationMethod(new AllCapsTransformation());
        numberInput11.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Old text is captured before setText, as with the En labels, so the animation has
                // both states.
                String oldText = numberText11.getText().toString();
                String newText = s.toString().toUpperCase();
                numberText11.setText(newText);
                AppUtils.getInstance()
                        .animateTextWithScale(numberText11, newText, oldText, 1.05f);
            }
        });
        // The second number line is optional. An empty input removes it from layout with GONE
        // instead of leaving a blank row. The first line has no such branch because canSave
        // requires it.
        numberInput12.setTransformationMethod(new AllCapsTransformation());
        numberInput12.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty value only hides the row and leaves its old text in place. Typing "G1",
                // clearing, then typing "D" therefore animates from "G1" to "D".
                if (TextUtils.isEmpty(s)) {
                    numberText12.setVisibility(View.GONE);
                } else {
                    String oldText = numberText12.getText().toString();
                    String newText = s.toString().toUpperCase();
                    numberText12.setText(newText);
                    AppUtils.getInstance()
                            .animateTextWithScale(numberText12, newText, oldText, 1.05f);
                    numberText12.setVisibility(View.VISIBLE);
                }
            }
        });
        numberInput21.setTransformationMethod(new AllCapsTransformation());
        numberInput21.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldText = numberText21.getText().toString();
                String newText = s.toString().toUpperCase();
                numberText21.setText(newText);
                AppUtils.getInstance()
                        .animateTextWithScale(numberText21, newText, oldText, 1.05f);
            }
        });
        numberInput22.setTransformationMethod(new AllCapsTransformation());
        numberInput22.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    numberText22.setVisibility(View.GONE);
                } else {
                    String oldText = numberText22.getText().toString();
                    String newText = s.toString().toUpperCase();
                    numberText22.setText(newText);
                    AppUtils.getInstance()
                            .animateTextWithScale(numberText22, newText, oldText, 1.05f);
                    numberText22.setVisibility(View.VISIBLE);
                }
            }
        });
        // Levels come from AppUtils.createLevels; positions in the spinner index into this
        // adapter.
        levelAdapter = new LevelAdapter(getContext(), AppUtils.createLevels());
        levelSpinner.setAdapter(levelAdapter);
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom entry is recognized by its showing-name resource, not by position.
                // Picking it only reveals the button and leaves levelName, levelColor and the
                // backgrounds as they were until CustomLevelActivity returns a result.
                if (R.string.level_custom_showing ==
                        levelAdapter.getLevel(position).getShowingNameRes()) {
                    customLevelButton.setVisibility(View.VISIBLE);
                } else {
                    customLevelButton.setVisibility(View.GONE);
                    // Stores the name and resolved color so onResume can reapply them. The
                    // backgrounds below use the color resource directly.
                    levelName = getString(levelAdapter.getLevel(position).getNameRes());
                    levelColor = getResources().getColor(levelAdapter.getLevel(position).getColorRes());
                    // Integer halving puts any extra character in the second half. A 5-character
                    // name shows characters 0 to 1 in levelText1 and 2 to 4 in levelText2; a
                    // 1-character name leaves levelText1 empty.
                    levelText1.setText(levelName.substring(0, levelName.length() / 2));
                    levelText2.setText(
                            levelName.substring(levelName.length() / 2, levelName.length()));
                    startEnText1.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    startEnText2.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    endEnText1.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                    endEnText2.setBackgroundResource(levelAdapter.getLevel(position).getColorRes());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Index 8 of createLevels is the default; the listener above applies it to the preview.
        levelSpinner.setSelection(8);
        // A separate button opens the spinner's dropdown by forwarding a click to it.
        findView(R.id.btn_spinner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelSpinner.performClick();
            }
        });
        customLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; onActivityResult does not check the code, only resultCode.
                startPageForResult(CustomLevelActivity.class, 0);
            }
        });
        findView(R.id.btn_change_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingFlag = true;
                String temp = startInput1.getText().toString();
                startInput1.setText(endInput1.getText().toString());
                endInput1.setText(temp);
                temp = startEnInput1.getText().toString();
                startEnInput1.setText(endEnInput1.getText().toString());
                endEnInput1.setText(temp);
                // animateText is skipped during the swap, so the horizontal scale is exchanged by
                // hand to keep each label's squeeze with the text that moved.
                float scaleX = startEnText1.getTextScaleX();
                startEnText1.setTextScaleX(endEnText1.getTextScaleX());
                endEnText1.setTextScaleX(scaleX);
                // Cleared last; clearing it earlier would let the later setText calls trigger
                // fillEditText or animation.
                changingFlag = false;
            }
        });
        findView(R.id.btn_change_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingFlag = true;
                String temp = startInput2.getText().toString();
                startInput2.setText(endInput2.getText().toString());
                endInput2.setText(temp);
                temp = startEnInput2.getText().toString();
                startEnInput2.setText(endEnInput2.getText().toString());
                endEnInput2.setText(temp);
                float scaleX = startEnText2.getTextScaleX();
                startEnText2.setTextScaleX(endEnText2.getTextScaleX());
                endEnText2.setTextScaleX(scaleX);
                changingFlag = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            levelName = data.getStringExtra("level");
            levelText1.setText(levelName.substring(0, levelName.length() / 2));
            levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
            if (data.hasExtra("color")) {
                // WHITE is only a fallback here, since hasExtra already confirmed the extra
                // exists.
                levelColor = data.getIntExtra("color", Color.WHITE);
                // Uses the color int itself, unlike the spinner path, which sets the background by
                // resource.
                startEnText1.setBackgroundColor(levelColor);
                startEnText2.setBackgroundColor(levelColor);
                endEnText1.setBackgroundColor(levelColor);
                endEnText2.setBackgroundColor(levelColor);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two values differ at this point, so negating fullscreen brings it in line with the
        // activity and re-sizes through setFullscreen.
        if (fullscreen != ((MainActivity) getActivity()).isFullscreen()) {
            setFullscreen(!fullscreen);
        }
        // Reapplies the stored level split whenever a name has been chosen, from either the
        // spinner or the custom result.
        if (!TextUtils.isEmpty(levelName)) {
            levelText1.setText(levelName.substring(0, levelName.length() / 2));
            levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
        }
        // A chosen color equal to WHITE is not repainted here, because WHITE is the unset value.
        if (levelColor != Color.WHITE) {
            startEnText1.setBackgroundColor(levelColor);
            startEnText2.setBackgroundColor(levelColor);
            endEnText1.setBackgroundColor(levelColor);
            endEnText2.setBackgroundColor(levelColor);
        }
    }

    // Returns true only when all required inputs are filled in.
    @Override
    public boolean canSave() {
        // Storage permission is checked first; without it the method returns false before any
        // field is examined. Otherwise the first empty field, in the order below, gets the one
        // toast shown.
        if (hasStoragePermission()) {

            if (TextUtils.isEmpty(startInput1.getText().toString())) {
                showShortToast("请输入中文始发站1名称");
            } else if (TextUtils.isEmpty(endInput1.getText().toString())) {
                showShortToast("请输入中文终到站1名称");
            } else if (TextUtils.isEmpty(startInput2.getText().toString())) {
                showShortToast("请输入中文始发站2名称");
            } else if (TextUtils.isEmpty(endInput2.getText().toString())) {
                showShortToast("请输入中文终到站2名称");
            } else if (TextUtils.isEmpty(startEnInput1.getText().toString())) {
                showShortToast("请输入始发站1拼音");
            } else if (TextUtils.isEmpty(endEnInput1.getText().toString())) {
                showShortToast("请输入终到站1拼音");
            } else if (TextUtils.isEmpty(startEnInput2.getText().toString())) {
                showShortToast("请输入始发站2拼音");
            } else if (TextUtils.isEmpty(endEnInput2.getText().toString())) {
                showShortToast("请输入终到站2拼音");
            } else if (TextUtils.isEmpty(numberInput11.getText().toString())) {
                showShortToast("请输入至少一行车次1信息");
            } else if (TextUtils.isEmpty(numberInput21.getText().toString())) {
                showShortToast("请输入至少一行车次2信息");
            } else {
                return true;
            }
        }
        return false;
    }
}
