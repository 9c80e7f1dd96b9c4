/*
 * Builds an editable preview of a three-station sign plate: three Chinese station names, each with
 * an English label underneath; two train-level selectors; train numbers; and an optional extra
 * row. Text watchers copy each input into its preview label. For Chinese names the watcher also
 * asks AppUtils to fill the matching English input, whose own watcher then updates and animates
 * the English label. The updatingFromCode flag shuts off that chain while the swap buttons move
 * text between stations. applyLayoutSizes derives every size from one base length. setFullscreen
 * and onResume re-run the toggles whose effects that resizing overwrites. canSave checks the
 * inputs before the plate view returned by getPlate is used.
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
 * 类自述：第三种样式碎片
 */
public class Type3Fragment extends BaseFragment {

    /**
     * The plate root, the main three-station row and the extra-info row. The extra-info row is
     * shown or hidden by the extra checkbox.
     */
    private LinearLayout plateLayout, plateMainLayout, plateExLayout;
    private ImageView icon1, icon2;
    /**
     * Preview labels for the Chinese station names. Their text is the normalized input, scaled to
     * fit by AppUtils.fitTextScale.
     */
    private TextView startView, middleView, endView;
    /**
     * English labels under each Chinese name. Their backgrounds carry the first level's colour,
     * and the swap buttons exchange their horizontal text scales.
     */
    private TextCountView startEnView, middleEnView, endEnView;
    private TextView startExView, endExView;
    /**
     * Each level name is split over two labels. The first label gets the first half (integer
     * division) and the second label gets the rest.
     */
    private TextView level11View, level12View, level21View, level22View;
    private LinearLayout numberLayout1, numberLayout2;
    /**
     * The first number of each group is always shown. The second is hidden while its input is
     * empty.
     */
    private TextCountView number11View, number12View, number21View, number22View;
    private TextView numberExView;
    private LinearLayout alignSidesBox;
    private ImageView alignSidesIcon;
    private Spinner level1Spinner;
    private TextView customButton1;
    private LevelAdapter level1Adapter;
    private Spinner level2Spinner;
    private TextView customButton2;
    private LevelAdapter level2Adapter;
    private EditText startEdit, middleEdit, endEdit;
    private EditText startEnEdit, middleEnEdit, endEnEdit;
    private EditText startExEdit, endExEdit;
    private EditText number11Edit, number21Edit, numberExEdit;
    private LinearLayout exBox;
    private ImageView exIcon;
    private LinearLayout exLayout;
    /**
     * True only while a swap button is moving text between inputs. While it is set, Chinese
     * watchers do not refill the English inputs and English watchers skip their animation.
     */
    private boolean updatingFromCode = false;
    /**
     * Last applied level names, kept so onResume can write them back into the split level labels.
     * The first name is only the part before the first space when it comes from the selector.
     */
    private String level1Name, level2Name;
    /**
     * Colour of the first level. White doubles as "not set": onResume repaints the English label
     * backgrounds only when the value differs from white.
     */
    private int levelColor = Color.WHITE;
    /**
     * Checkbox states. Their click handlers flip the flag and then apply the visuals, so code
     * re-applies a state by clearing the flag and calling performClick.
     */
    private boolean exEnabled = false;
    private boolean alignSidesEnabled = false;
    private int baseSize; //根据是否全面屏显示，计算基准长度，用以计算各个控件大小


    /**
     * Binds the views, sizes them, then wires every listener. The spinners' initial selections are
     * made after their listeners are attached, so those picks can reach the listeners. The two
     * number edits for the second lines are kept as locals because only their watchers use them.
     */
    @Override
    protected void initView(View rootView) {

        plateLayout = findView(R.id.ll_plate);
        plateMainLayout = findView(R.id.ll_plate_main);
        plateExLayout = findView(R.id.ll_plate_ex);

        icon1 = findView(R.id.iv_icon_1);
        icon2 = findView(R.id.iv_icon_2);

        startView = findView(R.id.tv_start);
        middleView = findView(R.id.tv_middle);
        endView = findView(R.id.tv_end);
        startEnView = findView(R.id.tv_start_en);
        middleEnView = findView(R.id.tv_middle_en);
        endEnView = findView(R.id.tv_end_en);

        startExView = findView(R.id.tv_start_ex);
        endExView = findView(R.id.tv_end_ex);

        level11View = findView(R.id.tv_level_11);
        level12View = findView(R.id.tv_level_12);
        level21View = findView(R.id.tv_level_21);
        level22View = findView(R.id.tv_level_22);

        numberLayout1 = findView(R.id.ll_number_1);
        numberLayout2 = findView(R.id.ll_number_2);
        number11View = findView(R.id.tv_number_11);
        number12View = findView(R.id.tv_number_12);
        number21View = findView(R.id.tv_number_21);
        number22View = findView(R.id.tv_number_22);
        numberExView = findView(R.id.tv_number_ex);

        alignSidesBox = findView(R.id.cb_align_sides);
        alignSidesIcon = findView(R.id.iv_align_sides);

        level1Spinner = findView(R.id.sp_level_1);
        customButton1 = findView(R.id.btn_custom_1);
        level2Spinner = findView(R.id.sp_level_2);
        customButton2 = findView(R.id.btn_custom_2);

        startEdit = findView(R.id.et_start);
        middleEdit = findView(R.id.et_middle);
        endEdit = findView(R.id.et_end);
        startEnEdit = findView(R.id.et_start_en);
        middleEnEdit = findView(R.id.et_middle_en);
        endEnEdit = findView(R.id.et_end_en);

        startExEdit = findView(R.id.et_start_ex);
        endExEdit = findView(R.id.et_end_ex);

        number11Edit = findView(R.id.et_number_11);
        EditText number12Edit = findView(R.id.et_number_12);
        number21Edit = findView(R.id.et_number_21);
        EditText number22Edit = findView(R.id.et_number_22);
        numberExEdit = findView(R.id.et_number_ex);

        exBox = findView(R.id.cb_ex);
        exIcon = findView(R.id.iv_ex);
        exLayout = findView(R.id.ll_ex);

        // Sizing runs before the listeners, so baseSize is already set when the align-sides
        // handler computes margins from it.
        applyLayoutSizes(); //调整控件大小
        //两端对齐选项
        alignSidesBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning alignment on removes the 3dp side padding and the outer margins of the
                // first and last English labels. Example with baseSize 196: each margin goes from
                // (int)(196 * 0.0432) = 8 px to 0. The Chinese labels are then refitted with the
                // last fitTextScale argument changed from 2.6 to 2.8.
                alignSidesEnabled = !alignSidesEnabled;
                alignSidesIcon.setImageResource(alignSidesEnabled
                                                ? R.mipmap.ic_checkbox_true
                                                : R.mipmap.ic_checkbox_false);
                plateMainLayout.setPadding(alignSidesEnabled ? 0 : ScreenUtils.dpToPx(getContext(), 3f), 0,
                                           alignSidesEnabled ? 0 : ScreenUtils.dpToPx(getContext(), 3f), 0);
                ((RelativeLayout.LayoutParams) startEnView.getLayoutParams()).leftMargin
                    = alignSidesEnabled ? 0 : (int) (baseSize * 0.0432f);
                ((RelativeLayout.LayoutParams) endEnView.getLayoutParams()).rightMargin
                    = alignSidesEnabled ? 0 : (int) (baseSize * 0.0432f);
                // All three Chinese labels are refitted here because the change in padding and
                // margins changes the space they have.
                AppUtils.fitTextScale(startView, 0.9f, 2.5f, !alignSidesEnabled ? 2.6f: 2.8f);
                AppUtils.fitTextScale(middleView, 0.9f, 2.5f, !alignSidesEnabled ? 2.6f: 2.8f);
                AppUtils.fitTextScale(endView, 0.9f, 2.5f, !alignSidesEnabled ? 2.6f: 2.8f);
            }
        });
        //中文字输入框限制及监听器
        startEdit.setFilters(AppUtils.createParenFilters(7));
        // Path for each Chinese name: the text is normalized into the preview label and refitted
        // with the current alignment argument. Then, unless a swap is in progress, AppUtils fills
        // the English input from it. That fill fires the English watcher, which updates the
        // English label.
        startEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                startView.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(startView, 0.9f, 2.5f, !alignSidesEnabled ? 2.6f: 2.8f);

                // Skipped during a swap. Otherwise, filling the English input from each swapped
                // Chinese name would replace English text that the swap moves separately.
                if (!updatingFromCode) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnEdit);
                }
            }
        });
        // The middle and end names follow the same path as the start name, each paired with its
        // own English input.
        middleEdit.setFilters(AppUtils.createParenFilters(7));
        middleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                middleView.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(middleView, 0.9f, 2.5f, !alignSidesEnabled ? 2.6f: 2.8f);

                if (!updatingFromCode) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), middleEnEdit);
                }
            }
        });
        endEdit.setFilters(AppUtils.createParenFilters(7));
        endEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                endView.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(endView, 0.9f, 2.5f, !alignSidesEnabled ? 2.6f: 2.8f);

                if (!updatingFromCode) {
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnEdit);
                }
            }
        });
        //附加信息输入框限制及监听器
        startExEdit.setFilters(AppUtils.createParenFilters(10));
        // Extra-row station inputs allow a larger filter argument (10) than the main names (7).
        // They only update their labels, with no English counterpart and no refitting.
        startExEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                startExView.setText(AppUtils.normalizePunctuation(s.toString()));
            }
        });
        endExEdit.setFilters(AppUtils.createParenFilters(10));
        endExEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                endExView.setText(AppUtils.normalizePunctuation(s.toString()));
            }
        });
        //英文字输入框转换成大写及监听器
        startEnEdit.setTransformationMethod(new AllCapsTransformation());
        startEnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The old label text is read before setText so animateText receives both the new
                // and the previous string. AllCapsTransformation only changes how the input is
                // displayed, so the stored text is upper-cased here as well.
                String prevString = startEnView.getText().toString();
                startEnView.setText(s.toString().toUpperCase());
                // During a swap the label text still changes, but without the animation.
                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(startEnView, s.toString().toUpperCase(), prevString);
            }
        });
        middleEnEdit.setTransformationMethod(new AllCapsTransformation());
        middleEnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String prevString = middleEnView.getText().toString();
                middleEnView.setText(s.toString().toUpperCase());
                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(middleEnView, s.toString().toUpperCase(), prevString);
            }
        });
        endEnEdit.setTransformationMethod(new AllCapsTransformation());
        endEnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String prevString = endEnView.getText().toString();
                endEnView.setText(s.toString().toUpperCase());
                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(endEnView, s.toString().toUpperCase(), prevString);
            }
        });
        //车次输入框转换成大写及监听器
        number11Edit.setTransformationMethod(new AllCapsTransformation());
        // Number watchers upper-case the input, then always animate with a 1.05 scale argument,
        // whether or not a swap is running. Swaps never touch number inputs.
        number11Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String prevString = number11View.getText().toString();
                String curString = s.toString().toUpperCase();
                number11View.setText(curString);
                AppUtils.getInstance().animateTextWithScale(number11View, curString, prevString, 1.05f);
            }
        });
        number12Edit.setTransformationMethod(new AllCapsTransformation());
        number12Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An empty second-line number hides its label, so a one-line number group takes no
                // extra row. Any non-empty text shows it again after the label is updated.
                if (TextUtils.isEmpty(s)) {
                    number12View.setVisibility(View.GONE);
                } else {
                    String prevString = number12View.getText().toString();
                    String curString = s.toString().toUpperCase();
                    number12View.setText(curString);
                    AppUtils.getInstance().animateTextWithScale(number12View, curString, prevString, 1.05f);
                    number12View.setVisibility(View.VISIBLE);
                }
            }
        });
        number21Edit.setTransformationMethod(new AllCapsTransformation());
        number21Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String prevString = number21View.getText().toString();
                String curString = s.toString().toUpperCase();
                number21View.setText(curString);
                AppUtils.getInstance().animateTextWithScale(number21View, curString, prevString, 1.05f);
            }
        });
        number22Edit.setTransformationMethod(new AllCapsTransformation());
        number22Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    number22View.setVisibility(View.GONE);
                } else {
                    String prevString = number22View.getText().toString();
                    String curString = s.toString().toUpperCase();
                    number22View.setText(curString);
                    AppUtils.getInstance().animateTextWithScale(number22View, curString, prevString, 1.05f);
                    number22View.setVisibility(View.VISIBLE);
                }
            }
        });
        // The extra-row number is copied upper-cased with no animation. Its label sits in the
        // extra row, whose visibility the extra checkbox controls.
        numberExEdit.setTransformationMethod(new AllCapsTransformation());
        numberExEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                numberExView.setText(s.toString().toUpperCase());
            }
        });
        //列车级别选择器设置
        level1Adapter = new LevelAdapter(getContext(), AppUtils.createLevels());
        // The first selector uses the full level list. Its pick sets the level text, the level
        // colour and the English label backgrounds, then tries to move the second selector to the
        // same level.
        level1Spinner.setAdapter(level1Adapter);
        level1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A level whose display name is the custom entry only reveals the custom button.
                // The names and colours stay as they were until CustomLevelActivity returns a
                // result.
                if (R.string.level_custom_showing == level1Adapter.getLevel(position).getShowingNameRes())
                    customButton1.setVisibility(View.VISIBLE); //如果是自定义选项，显示自定义按钮
                else {
                    customButton1.setVisibility(View.GONE);
                    // Only the text before the first space is kept. For example, "AB CD" becomes
                    // "AB", and a name without a space is kept whole.
                    level1Name = getString(level1Adapter.getLevel(position).getNameRes()).split(" ")[0];
                    // level2Name stays the second selector's pick. The selectLevel call
                    // below may replace it through the second selector's listener.
                    levelColor = getResources().getColor(level1Adapter.getLevel(position).getColorRes());
                    // Half split by integer division: a 5-character name gives 2 characters to the
                    // first label and 3 to the second. A 1-character name leaves the first label
                    // empty.
                    level11View.setText(level1Name.substring(0, level1Name.length() / 2));
                    level12View.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
                    // The backgrounds are set from the colour resource here. onResume later
                    // repaints them with setBackgroundColor using the resolved levelColor.
                    startEnView.setBackgroundResource(level1Adapter.getLevel(position).getColorRes());
                    middleEnView.setBackgroundResource(level1Adapter.getLevel(position).getColorRes());
                    endEnView.setBackgroundResource(level1Adapter.getLevel(position).getColorRes());
                }
                // Runs for the custom entry too. If the second list holds an entry with the same
                // name resource, the second selector follows; if not, it keeps its pick.
                selectLevel(level1Adapter.getLevel(position).getNameRes());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Initial pick by index into the full level list. The list must have at least 9 entries
        // for this position to exist.
        level1Spinner.setSelection(8);
        findView(R.id.btn_spinner_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level1Spinner.performClick();
            }
        });
        customButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 marks the result for the first level in onActivityResult. This
                // request sends no "colorEnabled" extra.
                startPageForResult(CustomLevelActivity.class, 0); //自定义
            }
        });
        //列车级别选择器设置
        level2Adapter = new LevelAdapter(getContext(), AppUtils.createSimpleLevels(), false);
        // The second selector uses the simple level list. It changes only the second pair of level
        // labels, never any colour.
        level2Spinner.setAdapter(level2Adapter);
        level2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (R.string.level_custom_showing == level2Adapter.getLevel(position).getShowingNameRes())
                    customButton2.setVisibility(View.VISIBLE); //如果是自定义选项，显示自定义按钮
                else {
                    customButton2.setVisibility(View.GONE);
                    // Unlike the first level, the full name is kept, with no cut at the first
                    // space, before it is split into halves.
                    level2Name = getString(level2Adapter.getLevel(position).getNameRes());
                    level21View.setText(level2Name.substring(0, level2Name.length() / 2));
                    level22View.setText(level2Name.substring(level2Name.length() / 2, level2Name.length()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Initial selection by index into the simple level list. It can later be moved by
        // selectLevel when the first selector changes.
        level2Spinner.setSelection(3);
        findView(R.id.btn_spinner_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                level2Spinner.performClick();
            }
        });
        customButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 sends the result to the second level in onActivityResult. The
                // "colorEnabled" extra set to false asks CustomLevelActivity not to offer a
                // colour.
                Intent intent = new Intent(getActivity(), CustomLevelActivity.class); //自定义类别，不允许选择颜色
                intent.putExtra("colorEnabled", false); //禁用选择颜色
                startActivityForResult(intent, 1);
            }
        });
        //点击切换按钮监听器设置
        findView(R.id.btn_change_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the start and middle stations. The flag must be set before the first
                // setText, because each setText fires its watcher at once, and it must be cleared
                // afterwards or later typing would stop filling English inputs.
                updatingFromCode = true;
                String s1 = startEdit.getText().toString();
                startEdit.setText(middleEdit.getText().toString());
                middleEdit.setText(s1);
                String s2 = startEnEdit.getText().toString();
                startEnEdit.setText(middleEnEdit.getText().toString());
                middleEnEdit.setText(s2);
                // The English labels' horizontal text scales are exchanged as well, so each scale
                // moves with the text it was shown with.
                float plateEnScaleX = startEnView.getTextScaleX();
                startEnView.setTextScaleX(middleEnView.getTextScaleX());
                middleEnView.setTextScaleX(plateEnScaleX);
                updatingFromCode = false;
            }
        });
        // Same swap for the middle and end stations, with the same flag handling and scale
        // exchange.
        findView(R.id.btn_change_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatingFromCode = true;
                String s1 = middleEdit.getText().toString();
                middleEdit.setText(endEdit.getText().toString());
                endEdit.setText(s1);
                String s2 = middleEnEdit.getText().toString();
                middleEnEdit.setText(endEnEdit.getText().toString());
                endEnEdit.setText(s2);
                float plateEnScaleX = middleEnView.getTextScaleX();
                middleEnView.setTextScaleX(endEnView.getTextScaleX());
                endEnView.setTextScaleX(plateEnScaleX);
                updatingFromCode = false;
            }
        });
        //附加信息显示监听器
        exBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox icon, the extra row on the plate and the extra input block all
                // follow the single exEnabled flag.
                exEnabled = !exEnabled;
                exIcon.setImageResource(exEnabled ? R.mipmap.ic_checkbox_true : R.mipmap.ic_checkbox_false);
                plateExLayout.setVisibility(exEnabled ? View.VISIBLE : View.GONE);
                exLayout.setVisibility(exEnabled ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * 根据是否当前是否全面屏等参数，动态调整各个控件的尺寸
     */
    private void applyLayoutSizes() {
        // The host activity must be MainActivity, because the screen width comes from it.
        int maxWidth = ((MainActivity) getActivity()).getScreenWidth() - ScreenUtils.dpToPx(getContext(), 20f); //最大显示宽度
        // Every size below is baseSize times a fixed ratio, truncated to int. Example: a 1080 px
        // screen with 20dp = 60 px gives maxWidth 1020 and baseSize (int)(1020 / 5.18) = 196.
        // Negative margins are truncated before negation: the level labels' inner margins are
        // -(int)(196 * 0.0719) = -14 normally and -(int)(196 * 0.036) = -7 when fullscreen.
        baseSize = (int) (maxWidth / 5.18f); //基准尺寸为站牌高度

        // The main row's height equals baseSize, which makes baseSize the sign's height.
        plateMainLayout.getLayoutParams().height = baseSize;

        // This always restores the unaligned padding and margins. Anything that calls this method
        // must re-apply the align-sides state afterwards.
        plateMainLayout.setPadding(ScreenUtils.dpToPx(getContext(), 3f), 0, ScreenUtils.dpToPx(getContext(), 3f), 0);
        ((LinearLayout.LayoutParams) plateExLayout.getLayoutParams()).topMargin = - (int) (baseSize * 0.1151f);
        // The extra row is pulled up into the main row by a negative top margin: about -22 px at
        // baseSize 196.
        plateExLayout.setPadding(0, 0, 0, (int) (baseSize * 0.0288f));
        // Both icons are square, (int)(196 * 0.633) = 124 px at baseSize 196.
        icon1.getLayoutParams().width = (int) (baseSize * 0.633f);
        icon1.getLayoutParams().height = (int) (baseSize * 0.633f);
        icon2.getLayoutParams().width = (int) (baseSize * 0.633f);
        icon2.getLayoutParams().height = (int) (baseSize * 0.633f);
        ((RelativeLayout.LayoutParams) startView.getLayoutParams()).topMargin = (int) (baseSize * 0.1583f);
        ((RelativeLayout.LayoutParams) middleView.getLayoutParams()).topMargin = (int) (baseSize * 0.1583f);
        ((RelativeLayout.LayoutParams) endView.getLayoutParams()).topMargin = (int) (baseSize * 0.1583f);
        // The three English labels share one set of height, padding and margins. The outer margins
        // are the ones the align-sides toggle later zeroes.
        startEnView.getLayoutParams().height = (int) (baseSize * 0.2499f);
        startEnView.setPadding((int) (baseSize * 0.0216f), 0, (int) (baseSize * 0.0216f), 0);
        ((RelativeLayout.LayoutParams) startEnView.getLayoutParams()).leftMargin = (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) startEnView.getLayoutParams()).rightMargin = (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) startEnView.getLayoutParams()).bottomMargin = (int) (baseSize * 0.1119f);
        middleEnView.getLayoutParams().height = (int) (baseSize * 0.2499f);
        middleEnView.setPadding((int) (baseSize * 0.0216f), 0, (int) (baseSize * 0.0216f), 0);
        ((RelativeLayout.LayoutParams) middleEnView.getLayoutParams()).leftMargin = (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) middleEnView.getLayoutParams()).rightMargin = (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) middleEnView.getLayoutParams()).bottomMargin = (int) (baseSize * 0.1119f);
        endEnView.getLayoutParams().height = (int) (baseSize * 0.2499f);
        endEnView.setPadding((int) (baseSize * 0.0216f), 0, (int) (baseSize * 0.0216f), 0);
        ((RelativeLayout.LayoutParams) endEnView.getLayoutParams()).leftMargin = (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) endEnView.getLayoutParams()).rightMargin = (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) endEnView.getLayoutParams()).bottomMargin = (int) (baseSize * 0.1119f);
        ((RelativeLayout.LayoutParams) level11View.getLayoutParams()).rightMargin = - (int) (baseSize * (!fullscreen ? 0.0719f : 0.036f));
        ((RelativeLayout.LayoutParams) level11View.getLayoutParams()).topMargin = (int) (baseSize * 0.0791f);
        ((RelativeLayout.LayoutParams) level12View.getLayoutParams()).leftMargin = - (int) (baseSize * (!fullscreen ? 0.0719f : 0.036f));
        ((RelativeLayout.LayoutParams) level12View.getLayoutParams()).topMargin = (int) (baseSize * 0.0791f);
        ((RelativeLayout.LayoutParams) level21View.getLayoutParams()).rightMargin = - (int) (baseSize * (!fullscreen ? 0.0719f : 0.036f));
        ((RelativeLayout.LayoutParams) level21View.getLayoutParams()).topMargin = (int) (baseSize * 0.0791f);
        ((RelativeLayout.LayoutParams) level22View.getLayoutParams()).leftMargin = - (int) (baseSize * (!fullscreen ? 0.0719f : 0.036f));
        ((RelativeLayout.LayoutParams) level22View.getLayoutParams()).topMargin = (int) (baseSize * 0.0791f);
        ((RelativeLayout.LayoutParams) numberLayout1.getLayoutParams()).leftMargin = - (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) numberLayout1.getLayoutParams()).rightMargin = - (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) numberLayout2.getLayoutParams()).leftMargin = - (int) (baseSize * 0.0432f);
        ((RelativeLayout.LayoutParams) numberLayout2.getLayoutParams()).rightMargin = - (int) (baseSize * 0.0432f);
        ((LinearLayout.LayoutParams) number12View.getLayoutParams()).topMargin = - (int) (baseSize * 0.0504f);
        ((LinearLayout.LayoutParams) number22View.getLayoutParams()).topMargin = - (int) (baseSize * 0.0504f);
        ((LinearLayout.LayoutParams) startExView.getLayoutParams()).rightMargin = (int) (baseSize * 0.0144f);
        ((LinearLayout.LayoutParams) endExView.getLayoutParams()).leftMargin = (int) (baseSize * 0.0144f);

        // Fonts are loaded from bundled assets. The other labels copy the typeface from the first
        // label of their group, so the first label of each group must be set first.
        startView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hycsj.ttf"));
        middleView.setTypeface(startView.getTypeface());
        endView.setTypeface(startView.getTypeface());
        startEnView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/times_roman.ttf"));
        middleEnView.setTypeface(startEnView.getTypeface());
        endEnView.setTypeface(startEnView.getTypeface());
        level11View.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/hyzhj.ttf"));
        level12View.setTypeface(level11View.getTypeface());
        level21View.setTypeface(level11View.getTypeface());
        level22View.setTypeface(level11View.getTypeface());
        startExView.setTypeface(level11View.getTypeface());
        endExView.setTypeface(level11View.getTypeface());
        number11View.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/arialbd.ttf"));
        number12View.setTypeface(number11View.getTypeface());
        number21View.setTypeface(number11View.getTypeface());
        number22View.setTypeface(number11View.getTypeface());
        numberExView.setTypeface(number11View.getTypeface());

        // Text sizes are given in pixels so they scale with baseSize rather than with the system
        // font setting. At baseSize 196 the Chinese names are about 84.6 px and the numbers about
        // 16.9 px.
        startView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.4317f);
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.4317f);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.4317f);
        startEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1871f);
        middleEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1871f);
        endEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1871f);
        level11View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1439f);
        level12View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1439f);
        level21View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1439f);
        level22View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1439f);
        number11View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.0863f);
        number12View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.0863f);
        number21View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.0863f);
        number22View.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.0863f);
        startExView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1151f);
        endExView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1151f);
        numberExView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.1151f);

        // Only the extra-row station labels get fake bold, applied on their paint objects.
        startExView.getPaint().setFakeBoldText(true);
        endExView.getPaint().setFakeBoldText(true);
    }


    /**
     * 设置是否全面屏显示
     * @param fullscreen 是否全面屏
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        // applyLayoutSizes resets padding and English label margins to their unaligned values even
        // when two-side alignment is on, so the alignment is applied again as in onResume.
        this.fullscreen = fullscreen;
        // After the fullscreen flag changes, the layout is resized so the level label margins pick
        // the matching ratio.
        applyLayoutSizes(); //调整控件大小
        // The extra row needs no re-apply here, because resizing changes only sizes, margins,
        // padding and fonts, not visibility.
        if (alignSidesEnabled) {
            alignSidesEnabled = false;
            alignSidesBox.performClick();
        }
    }


    /**
     * 检查输入是否完整
     * @return 是否可以生成站牌
     */
    @Override
    public boolean canSave() {

        // The checks run in a fixed order, and the first failure ends the check. A missing
        // permission returns false without a toast from this method. Otherwise the user is told
        // which field is empty.
        if (!hasStoragePermission()) {
            return false;
        } else if (TextUtils.isEmpty(startEdit.getText().toString())) {
            showShortToast("请输入中文始发站名称");
            return false;
        } else if (TextUtils.isEmpty(middleEdit.getText().toString())) {
            showShortToast("请输入中文终到/始发站名称");
            return false;
        } else if (TextUtils.isEmpty(endEdit.getText().toString())) {
            showShortToast("请输入中文终到站名称");
            return false;
        } else if (TextUtils.isEmpty(startEnEdit.getText().toString())) {
            showShortToast("请输入始发站拼音");
            return false;
        } else if (TextUtils.isEmpty(middleEnEdit.getText().toString())) {
            showShortToast("请输入终到/始发站拼音");
            return false;
        } else if (TextUtils.isEmpty(endEnEdit.getText().toString())) {
            showShortToast("请输入终到站拼音");
            return false;
        } else if (TextUtils.isEmpty(number11Edit.getText().toString())) {
            // Only the first line of each number group is required. The second lines may stay
            // empty, and their labels are then hidden.
            showShortToast("请输入至少一行车次1信息");
            return false;
        } else if (TextUtils.isEmpty(number21Edit.getText().toString())) {
            showShortToast("请输入至少一行车次2信息");
            return false;
        } else if (exEnabled) {
            // Extra-row fields are required only while the extra row is enabled. Otherwise their
            // contents are ignored.
            if (TextUtils.isEmpty(startExEdit.getText().toString())) {
                showShortToast("请输入附加始发站信息");
                return false;
            } else if (TextUtils.isEmpty(endExEdit.getText().toString())) {
                showShortToast("请输入附加终到站信息");
                return false;
            } else if (TextUtils.isEmpty(numberExEdit.getText().toString())) {
                showShortToast("请输入附加车次信息");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 获取站牌的根布局
     * @return 站牌根布局
     */
    @Override
    public View getPlate() {
        // The root layout holds both the main row and the extra row, so the returned view covers
        // the whole plate.
        return plateLayout;
    }


    /**
     * 处理自定义级别页面返回的结果
     * @param requestCode 请求码：0（第1级别）或1（第2级别）
     * @param resultCode 结果码
     * @param intent intent对象，包括关键字"level"，可能包括"color"
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled or failed results change nothing. Request code 0 updates the first level, and
        // any other code updates the second.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                level1Name = intent.getStringExtra("level");
                level11View.setText(level1Name.substring(0, level1Name.length() / 2));
                level12View.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
                // The colour is applied only when the extra is present, so a result without colour
                // keeps the current levelColor and backgrounds.
                if (intent.hasExtra("color")) {
                    levelColor = intent.getIntExtra("color", Color.WHITE);
                    startEnView.setBackgroundColor(levelColor);
                    middleEnView.setBackgroundColor(levelColor);
                    endEnView.setBackgroundColor(levelColor);
                }
            } else {
                // The second level takes the returned name whole and never receives a colour,
                // matching the request made without colour choice.
                level2Name = intent.getStringExtra("level");
                level21View.setText(level2Name.substring(0, level2Name.length() / 2));
                level22View.setText(level2Name.substring(level2Name.length() / 2, level2Name.length()));
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is set during onCreate, before the base class uses it for the fragment's
        // view.
        setLayoutId(R.layout.fragment_type_3); //引入第3种碎片布局
    }


    @Override
    public void onResume() {
        super.onResume();
        // Since the two values differ here, !fullscreen equals the activity's current value.
        // setFullscreen then resizes and re-applies alignment.
        if (fullscreen != ((MainActivity) getActivity()).isFullscreen())
            setFullscreen(!fullscreen); //同步全面屏状态
        // Alignment may already have been re-applied by setFullscreen. Toggling it again from
        // false still ends in the enabled state.
        if (alignSidesEnabled) {
            alignSidesEnabled = false; //先复位，再点击以重新应用两端对齐选项
            alignSidesBox.performClick();
        }
        if (exEnabled) {
            exEnabled = false; //先复位，再点击以重新应用附加选项
            exBox.performClick();
        }
        // The level labels are rewritten from the stored names, so labels from the selectors or
        // from CustomLevelActivity show the last applied level. A null or empty name leaves the
        // labels untouched.
        if (!TextUtils.isEmpty(level1Name)) {
            level11View.setText(level1Name.substring(0, level1Name.length() / 2));
            level12View.setText(level1Name.substring(level1Name.length() / 2, level1Name.length()));
        }
        if (!TextUtils.isEmpty(level2Name)) {
            level21View.setText(level2Name.substring(0, level2Name.length() / 2));
            level22View.setText(level2Name.substring(level2Name.length() / 2, level2Name.length()));
        }
        // A colour equal to white is treated as unset, so the English label backgrounds are not
        // repainted.
        if (levelColor != Color.WHITE) {
            startEnView.setBackgroundColor(levelColor);
            middleEnView.setBackgroundColor(levelColor);
            endEnView.setBackgroundColor(levelColor);
        }
    }


    /**
     * 在第2个列车级别选择器中选择指定结果
     * @param levelResId 级别名称的字符串资源ID
     */
    private void selectLevel(int levelResId) {
        // -1 marks "no match". It is left in place only if no entry in the second list has the
        // given name resource.
        int position = -1;
        // Linear search over the second adapter. The first entry with the same name resource wins.
        for (int i = 0; i < level2Adapter.getCount(); i ++) {
            if (levelResId == level2Adapter.getLevel(i).getNameRes()) {
                position = i;
                break;
            }
        }
        // With no match, the second selector and its labels keep their current level.
        if (position != -1) //如果存在，设置位置
            level2Spinner.setSelection(position);
    }
}
