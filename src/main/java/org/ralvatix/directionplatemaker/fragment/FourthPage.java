/*
 * Builds a direction plate for one of two layouts: two origins with one destination, or one origin
 * with two destinations. Edit fields push their text through TextWatchers into the matching plate
 * views. Chinese text is punctuation-normalized and scaled to fit, and is also passed on to the
 * paired pinyin field. Pinyin and number text is upper-cased and animated. applyLayoutSizes
 * derives every size from one plate width. The level spinner or the custom level screen sets
 * levelName and selectedColor, which onResume applies again. The change button flips twoStartMode
 * and swaps field contents while updatingFromCode is held true.
 */
package org.ralvatix.directionplatemaker.fragment;

import android.app.Activity;
import android.content.Intent;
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

// 类型2附加方向牌
public class FourthPage extends BaseFragment {
    /**
     * Holds both number lines; applyLayoutSizes gives it negative side margins.
     */
    private LinearLayout numberLayout;
    /**
     * levelText1 shows the first half of levelName and levelText2 the rest, split by integer
     * division of its length.
     */
    private TextView levelText1, levelText2;
    /**
     * numberView1 always mirrors numberEdit1; numberView2 is GONE whenever the second number field
     * is empty.
     */
    private TextCountView numberView1, numberView2;
    private Spinner levelSpinner;
    /**
     * Visible only while the custom level entry is selected in the spinner.
     */
    private TextView customLevelButton;

    /**
     * Looked up by spinner position for each level's showing name, name resource and color
     * resource.
     */
    private LevelAdapter levelAdapter;

    /**
     * The index-1 pair is used in both modes and swaps roles on toggle. startEdit2 is shown only
     * in twoStartMode and endEdit2 only in the other mode; the hidden one is emptied by the
     * toggle.
     */
    private EditText startEdit1, endEdit1, startEdit2, endEdit2;
    private EditText startEnEdit1, endEnEdit1, startEnEdit2, endEnEdit2;
    /**
     * The index-1 labels get new text on each toggle, while the index-2 labels are made INVISIBLE,
     * not GONE, so the form keeps its shape.
     */
    private TextView startHintView1, startHintView2, endHintView1, endHintView2;
    private TextView startEnHintView1, startEnHintView2, endEnHintView1, endEnHintView2;
    /**
     * Kept as a field because canSave reads it; the second number field is local to initView,
     * since only its watcher needs it.
     */
    private EditText numberEdit1;

    /**
     * While true, watchers still copy text into the plate views but skip fillEditText and the text
     * animations. The toggle sets it around its programmatic setText calls so the swapped pinyin
     * values stay as set.
     */
    private boolean updatingFromCode = false;
    /**
     * True means two origins and one destination: leftLayout1, leftLayout2 and rightLayout are
     * shown. False means one origin and two destinations: leftLayout, rightLayout1 and
     * rightLayout2 are shown. It decides which plate view the first start and end fields write to,
     * and which fields canSave requires.
     */
    private boolean twoStartMode = true;
    /**
     * -1 is the "nothing chosen yet" value; onResume repaints the pinyin backgrounds only when it
     * differs.
     */
    private int selectedColor = -1;
    /**
     * Last chosen level name, from the spinner or from the custom level result; onResume splits it
     * into halves again.
     */
    private String levelName;

    /**
     * Root of the drawn plate; its height is set to plateWidth and getPlate returns it.
     */
    private RelativeLayout plateLayout;
    private ImageView iconView;
    private LinearLayout leftParent;
    private LinearLayout rightParent;
    /**
     * leftLayout and rightLayout are the single large slots. The numbered layouts are pairs of
     * small slots. Each toggle shows either the large slot or the pair on each side.
     */
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout leftLayout1;
    private RelativeLayout leftLayout2;
    private RelativeLayout rightLayout1;
    private RelativeLayout rightLayout2;
    /**
     * Views without a number use the large Chinese font, 0.4444 of plateWidth; numbered ones use
     * the small font, 0.3333.
     */
    private TextView startText;
    private TextView endText;
    private TextView startText1;
    private TextView startText2;
    private TextView endText1;
    private TextView endText2;
    /**
     * Pinyin strips under the Chinese names. The large ones are 0.2644 of plateWidth high and the
     * numbered ones 0.1616; their backgrounds carry the level color.
     */
    private TextCountView startEnView;
    private TextCountView endEnView;
    private TextCountView startEnView1;
    private TextCountView startEnView2;
    private TextCountView endEnView1;
    private TextCountView endEnView2;


    /**
     * Finds all views, sizes them, then wires every watcher, the spinner and the buttons.
     * applyLayoutSizes must run after the lookups because it reads nearly every view field.
     */
    @Override
    protected void initView(View view) {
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
        EditText numberEdit2 = findView(R.id.et_number_2);

        applyLayoutSizes();

        // All four Chinese fields get the same filter set, built with the argument 5.
        startEdit1.setFilters(AppUtils.createParenFilters(5));
        startEdit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // In twoStartMode this field is the first of two origins and goes to the small
            // startText1. Otherwise it is the only origin and goes to the large startText, so the
            // fitTextScale arguments differ. Pinyin is auto-filled only on user edits, never
            // during the mode toggle.
            public void afterTextChanged(Editable s) {
                if (twoStartMode) {
                    startText1.setText(AppUtils.normalizePunctuation(s.toString()));
                    // Small slots use 0.8 and 3.0 and large slots use 1.0 and 4.0; the toggle
                    // resets freed views to the same 0.8 or 1.0 scaleX.
                    AppUtils.fitTextScale(startText1, 0.8f, 3.0f, 3.0f);
                } else {
                    startText.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(startText, 1.0f, 4.0f, 4.0f);
                }
                // During a toggle the pinyin fields receive their own swapped values, so skipping
                // fillEditText here keeps those values instead of regenerating them.
                if (!updatingFromCode)
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnEdit1);
            }
        });
        endEdit1.setFilters(AppUtils.createParenFilters(5));
        endEdit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Mirror of the start field. In twoStartMode the destination is single and goes to the
            // large endText; otherwise it goes to the small endText1.
            public void afterTextChanged(Editable s) {
                // In twoStartMode endEdit1 feeds the large slot with the large fitTextScale
                // arguments; otherwise it feeds the small endText1.
                if (twoStartMode) {
                    endText.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(endText, 1.0f, 4.0f, 4.0f);
                } else {
                    endText1.setText(AppUtils.normalizePunctuation(s.toString()));
                    AppUtils.fitTextScale(endText1, 0.8f, 3.0f, 3.0f);
                }
                if (!updatingFromCode)
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnEdit1);
            }
        });
        startEdit2.setFilters(AppUtils.createParenFilters(5));
        startEdit2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Always writes startText2, whatever the mode; in the other mode the field is hidden
            // and the toggle empties it, so startText2 ends up empty too.
            public void afterTextChanged(Editable s) {
                startText2.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(startText2, 0.8f, 3.0f, 3.0f);
                if (!updatingFromCode)
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), startEnEdit2);
            }
        });
        endEdit2.setFilters(AppUtils.createParenFilters(5));
        endEdit2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Always writes endText2; it is only shown and filled while twoStartMode is false.
            public void afterTextChanged(Editable s) {
                endText2.setText(AppUtils.normalizePunctuation(s.toString()));
                AppUtils.fitTextScale(endText2, 0.8f, 3.0f, 3.0f);
                if (!updatingFromCode)
                    AppUtils.getInstance().fillEditText(getActivity(), s.toString(), endEnEdit2);
            }
        });
        // The transformation changes only how the field displays its text; the watcher still
        // upper-cases the string before it reaches the plate.
        startEnEdit1.setTransformationMethod(new AllCapsTransformation());
        startEnEdit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The plate view is chosen with the same mode rule as startEdit1: small
                // startEnView1 in twoStartMode, large startEnView otherwise.
                TextCountView view;
                if (twoStartMode)
                    view = startEnView1;
                else
                    view = startEnView;
                // The old text is read before setText so animateText receives both the previous
                // and the new string.
                String oldText = view.getText().toString();
                String text = s.toString().toUpperCase();
                view.setText(text);

                // During a toggle the text is placed with no animation.
                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(view, text, oldText);
            }
        });
        endEnEdit1.setTransformationMethod(new AllCapsTransformation());
        endEnEdit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // In twoStartMode the destination is single, so this goes to the large endEnView;
                // otherwise it goes to the small endEnView1.
                TextCountView view;
                if (twoStartMode)
                    view = endEnView;
                else
                    view = endEnView1;
                String oldText = view.getText().toString();
                String text = s.toString().toUpperCase();
                view.setText(text);

                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(view, text, oldText);
            }
        });
        startEnEdit2.setTransformationMethod(new AllCapsTransformation());
        startEnEdit2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Always targets startEnView2, as startEdit2 always targets startText2.
                String oldText = startEnView2.getText().toString();
                String text = s.toString().toUpperCase();
                startEnView2.setText(text);

                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(startEnView2, text, oldText);
            }
        });
        endEnEdit2.setTransformationMethod(new AllCapsTransformation());
        endEnEdit2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Always targets endEnView2.
                String oldText = endEnView2.getText().toString();
                String text = s.toString().toUpperCase();
                endEnView2.setText(text);

                if (!updatingFromCode)
                    AppUtils.getInstance().animateText(endEnView2, text, oldText);
            }
        });
        numberEdit1.setTransformationMethod(new AllCapsTransformation());
        numberEdit1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // There is no updatingFromCode check here because the toggle never sets the number
            // fields.
            public void afterTextChanged(Editable s) {
                String oldText = numberView1.getText().toString();
                String text = s.toString().toUpperCase();
                numberView1.setText(text);

                // Uses the scaled animation with factor 1.05, the same as the second number line.
                AppUtils.getInstance().animateTextWithScale(numberView1, text, oldText, 1.05f);
            }
        });
        numberEdit2.setTransformationMethod(new AllCapsTransformation());
        numberEdit2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // An empty second line is removed from layout with GONE, so the number block
                // shrinks to one line.
                if (TextUtils.isEmpty(s)) {
                    numberView2.setVisibility(View.GONE);
                } else {
                    String oldText = numberView2.getText().toString();
                    String text = s.toString().toUpperCase();
                    numberView2.setText(text);

                    AppUtils.getInstance().animateTextWithScale(numberView2, text, oldText, 1.05f);
                    // The view is shown again only after its text and animation are set.
                    numberView2.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter's list comes from AppUtils.createLevels, and positions in the spinner index
        // into it.
        levelAdapter = new LevelAdapter(getContext(), AppUtils.createLevels());
        levelSpinner.setAdapter(levelAdapter);

        //监听Spinner的checked改变事件
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom entry is recognized by its showing-name resource. Choosing it only
                // reveals the button; level text and colors stay as they were until the custom
                // screen returns a result.
                if (R.string.level_custom_showing == levelAdapter.getLevel(position).getShowingNameRes()) {
                    customLevelButton.setVisibility(View.VISIBLE);//选中 自定义运行级 时
                } else {
                    customLevelButton.setVisibility(View.GONE);
                    //设置运行级
                    levelName = getString(levelAdapter.getLevel(position).getNameRes());
                    // Stored as a resolved color so onResume can repaint with setBackgroundColor.
                    // The lines below paint from the resource directly.
                    selectedColor = getResources().getColor(levelAdapter.getLevel(position).getColorRes());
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

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The listener is attached before this call, so the initial selection at position 8 goes
        // through onItemSelected and sets the level text and colors.
        levelSpinner.setSelection(8);
        findView(R.id.btn_spinner).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The separate button opens the spinner's dropdown as if the spinner itself were
                // tapped.
                levelSpinner.performClick();//实现Spinner的点击事件
            }
        });

        customLevelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 0; onActivityResult does not check the code, only the result code.
                startPageForResult(CustomLevelActivity.class, 0);
            }
        });


        // Flips the plate between its two layouts and reverses direction: origin text moves to the
        // destination side and destination text to the origin side, Chinese and pinyin alike.
        findView(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the first setText so every watcher fired by the swap skips pinyin
                // filling and animation; cleared at the end of the handler.
                updatingFromCode = true;
                // The mode is flipped before any text moves because every watcher picks its plate
                // view from twoStartMode. This way the swapped strings land in the views of the new
                // layout, not the old one.
                twoStartMode = !twoStartMode;
                // The second origin inputs become visible and the second destination inputs become
                // INVISIBLE, matching the two left slots and the single right slot now shown.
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

                    //交换始发站1与终到站1的中文内容
                    String s = startEdit1.getText().toString();
                    startEdit1.setText(endEdit1.getText().toString());
                    endEdit1.setText(s);
                    //把终到站2中文内容放到始发站2中
                    startEdit2.setText(endEdit2.getText().toString());
                    // Emptying endEdit2 also empties endText2 through its watcher, so the hidden
                    // slot keeps no stale text.
                    endEdit2.setText("");

                    // The watchers have already refit the new views. These lines then give each
                    // new view the scaleX of the view that held the same string before and reset
                    // the freed views to the defaults of 0.8 for small and 1.0 for large.
                    startText1.setTextScaleX(endText1.getTextScaleX());
                    startText2.setTextScaleX(endText2.getTextScaleX());
                    endText1.setTextScaleX(0.8f);
                    endText2.setTextScaleX(0.8f);
                    endText.setTextScaleX(startText.getTextScaleX());
                    startText.setTextScaleX(1.0f);

                    // The pinyin fields swap in the same pattern as the Chinese ones. Their
                    // watchers write the plate views without animating.
                    s = startEnEdit1.getText().toString();
                    startEnEdit1.setText(endEnEdit1.getText().toString());
                    endEnEdit1.setText(s);
                    startEnEdit2.setText(endEnEdit2.getText().toString());
                    endEnEdit2.setText("");

                    // The pinyin watchers never call fitTextScale, so copying scaleX here is the
                    // only way the moved strings keep their compression.
                    startEnView1.setTextScaleX(endEnView1.getTextScaleX());
                    startEnView2.setTextScaleX(endEnView2.getTextScaleX());
                    endEnView1.setTextScaleX(0.8f);
                    endEnView2.setTextScaleX(0.8f);
                    endEnView.setTextScaleX(startEnView.getTextScaleX());
                    startEnView.setTextScaleX(1.0f);
                } else {
                    // The inverse layout: one large origin slot and two small destination slots.
                    // Second origin inputs become INVISIBLE and second destination inputs visible.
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

                    //交换始发站与终到站1的中文内容
                    String s = endEdit1.getText().toString();
                    endEdit1.setText(startEdit1.getText().toString());
                    startEdit1.setText(s);
                    //把始发站2中文内容放到终到站2中
                    endEdit2.setText(startEdit2.getText().toString());
                    startEdit2.setText("");

                    // The destination views take the scaleX from the origin views that held the
                    // same strings, and the freed origin views drop back to 0.8 and 1.0.
                    endText1.setTextScaleX(startText1.getTextScaleX());
                    endText2.setTextScaleX(startText2.getTextScaleX());
                    startText1.setTextScaleX(0.8f);
                    startText2.setTextScaleX(0.8f);
                    startText.setTextScaleX(endText.getTextScaleX());
                    endText.setTextScaleX(1.0f);

                    // Pinyin follows the same swap, including clearing startEnEdit2 so
                    // startEnView2 is emptied by its watcher.
                    s = endEnEdit1.getText().toString();
                    endEnEdit1.setText(startEnEdit1.getText().toString());
                    startEnEdit1.setText(s);
                    endEnEdit2.setText(startEnEdit2.getText().toString());
                    startEnEdit2.setText("");

                    endEnView1.setTextScaleX(startEnView1.getTextScaleX());
                    endEnView2.setTextScaleX(startEnView2.getTextScaleX());
                    startEnView1.setTextScaleX(0.8f);
                    startEnView2.setTextScaleX(0.8f);
                    startEnView.setTextScaleX(endEnView.getTextScaleX());
                    endEnView.setTextScaleX(1.0f);
                }
                // Reset only after every setText above, so later user edits again fill pinyin and
                // animate.
                updatingFromCode = false;
            }
        });
    }

    /**
     * Stores the flag and recomputes every size, since applyLayoutSizes reads the screen width
     * from MainActivity again.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        applyLayoutSizes();
    }

    /**
     * Every size is a fraction of plateWidth, which is (screen width minus 20dp) divided by 5.
     * Example: 1080 px at density 3 gives (1080 - 60) / 5 = 204, so the plate is 204 px high and
     * the icon int(204 * 0.726) = 148 px square. Casts truncate toward zero, so -204 * 0.0417 =
     * -8.5 becomes -8.
     */
    private void applyLayoutSizes() {
        int screenWidth = ((MainActivity) getActivity()).getScreenWidth();
        int plateWidth = (screenWidth - ScreenUtils.dpToPx(getContext(), 20.0f)) / 5;

        // The plate's height is set equal to plateWidth itself; the other values are fractions of
        // it.
        plateLayout.getLayoutParams().height = plateWidth;
        iconView.getLayoutParams().width = (int) (plateWidth * 0.726f);
        iconView.getLayoutParams().height = (int) (plateWidth * 0.726f);
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (int) (plateWidth * 0.0865f);

        ((RelativeLayout.LayoutParams) leftParent.getLayoutParams()).rightMargin = (int) (plateWidth * 0.125f);
        ((RelativeLayout.LayoutParams) rightParent.getLayoutParams()).leftMargin = (int) (plateWidth * 0.125f);

        ((LinearLayout.LayoutParams) leftLayout.getLayoutParams()).bottomMargin = (int) (plateWidth * 0.0694f);
        ((LinearLayout.LayoutParams) rightLayout.getLayoutParams()).bottomMargin = (int) (plateWidth * 0.0694f);

        ((LinearLayout.LayoutParams) leftLayout1.getLayoutParams()).leftMargin = (int) (plateWidth * 0.1515f);
        ((LinearLayout.LayoutParams) leftLayout1.getLayoutParams()).rightMargin = (int) (plateWidth * 0.202f);
        ((LinearLayout.LayoutParams) leftLayout2.getLayoutParams()).leftMargin = (int) (plateWidth * 0.1515f);
        ((LinearLayout.LayoutParams) leftLayout2.getLayoutParams()).rightMargin = (int) (plateWidth * 0.202f);

        ((LinearLayout.LayoutParams) rightLayout1.getLayoutParams()).rightMargin = (int) (plateWidth * 0.1515f);
        ((LinearLayout.LayoutParams) rightLayout2.getLayoutParams()).rightMargin = (int) (plateWidth * 0.1515f);

        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).leftMargin = (int) (plateWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).rightMargin = (int) (plateWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) startText.getLayoutParams()).topMargin = (int) (plateWidth * 0.125f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).leftMargin = (int) (plateWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).rightMargin = (int) (plateWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) endText.getLayoutParams()).topMargin = (int) (plateWidth * 0.125f);

        // The large pinyin strip is 0.2644 of plateWidth high with 0.0278 side padding; the small
        // strips below use 0.1616 and 0.0208.
        startEnView.getLayoutParams().height = (int) (plateWidth * 0.2644f);
        startEnView.setPadding((int) (plateWidth * 0.0278f), 0, (int) (plateWidth * 0.0278f), 0);
        startEnView1.setPadding((int) (plateWidth * 0.0208f), 0, (int) (plateWidth * 0.0208f), 0);
        startEnView2.setPadding((int) (plateWidth * 0.0208f), 0, (int) (plateWidth * 0.0208f), 0);
        endEnView.getLayoutParams().height = (int) (plateWidth * 0.2644f);
        endEnView.setPadding((int) (plateWidth * 0.0278f), 0, (int) (plateWidth * 0.0278f), 0);
        endEnView1.setPadding((int) (plateWidth * 0.0208f), 0, (int) (plateWidth * 0.0208f), 0);
        endEnView2.setPadding((int) (plateWidth * 0.0208f), 0, (int) (plateWidth * 0.0208f), 0);

        ((RelativeLayout.LayoutParams) startText1.getLayoutParams()).leftMargin = (int) (plateWidth * 0.0505f);
        ((RelativeLayout.LayoutParams) startText2.getLayoutParams()).leftMargin = (int) (plateWidth * 0.0505f);
        ((RelativeLayout.LayoutParams) endText1.getLayoutParams()).rightMargin = (int) (plateWidth * 0.0505f);
        ((RelativeLayout.LayoutParams) endText2.getLayoutParams()).rightMargin = (int) (plateWidth * 0.0505f);

        startEnView1.getLayoutParams().height = (int) (plateWidth * 0.1616f);
        startEnView2.getLayoutParams().height = (int) (plateWidth * 0.1616f);
        endEnView1.getLayoutParams().height = (int) (plateWidth * 0.1616f);
        endEnView2.getLayoutParams().height = (int) (plateWidth * 0.1616f);

        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).rightMargin = (int) (-plateWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).topMargin = (int) (plateWidth * 0.0903f);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).leftMargin = (int) (-plateWidth * 0.0417f);
        ((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).topMargin = (int) (plateWidth * 0.0903f);

        ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).leftMargin = (int) (-plateWidth * 0.125f);
        ((RelativeLayout.LayoutParams) numberLayout.getLayoutParams()).rightMargin = (int) (-plateWidth * 0.125f);
        ((LinearLayout.LayoutParams) numberView2.getLayoutParams()).topMargin = (int) (-plateWidth * 0.0486f);

        // Three times the small font size (0.3333) times the small default scaleX (0.8); with
        // plateWidth 204 this gives int(163.2) = 163 px for each small Chinese view.
        int maxWidth = (int) (plateWidth * 0.3333f * 0.8f * 3);
        startText1.setWidth(maxWidth);
        endText1.setWidth(maxWidth);
        startText2.setWidth(maxWidth);
        endText2.setWidth(maxWidth);

        //设置 字体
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
        //设置 字号
        startText.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.4444f);
        endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.4444f);
        startText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.3333f);
        startText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.3333f);
        endText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.3333f);
        endText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.3333f);
        startEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1806f);
        endEnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1806f);
        startEnView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1212f);
        startEnView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1212f);
        endEnView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1212f);
        endEnView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1212f);
        levelText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1389f);
        levelText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.1389f);
        numberView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.0833f);
        numberView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, plateWidth * 0.0833f);
    }

    /**
     * Returns the plate layout, which is sized to plateWidth in applyLayoutSizes.
     */
    @Override
    public View getPlate() {
        // The plate layout is the view saved as the image.
        return plateLayout;
    }

    /**
     * This validates the input before continuing. Without storage permission it returns false
     * without a toast. Otherwise the first empty required field gets a toast and false is
     * returned. In twoStartMode both origins, the destination and their pinyin are required. In the
     * other mode the origin, both destinations and their pinyin are required. In either mode only
     * the first number line is required.
     */
    @Override
    public boolean canSave() {
        if (hasStoragePermission()) {
            // The Chinese names are checked before any pinyin, so the toast always names the
            // earliest gap in that order.
            if (twoStartMode) {
                if (TextUtils.isEmpty(startEdit1.getText().toString())) {
                    showShortToast("请输入中文始发站1名称");
                    return false;
                }
                if (TextUtils.isEmpty(startEdit2.getText().toString())) {
                    showShortToast("请输入中文始发站2名称");
                    return false;
                }
                if (TextUtils.isEmpty(endEdit1.getText().toString())) {
                    showShortToast("请输入中文终到站名称");
                    return false;
                }
                if (TextUtils.isEmpty(startEnEdit1.getText().toString())) {
                    showShortToast("请输入始发站1拼音");
                    return false;
                }
                if (TextUtils.isEmpty(startEnEdit2.getText().toString())) {
                    showShortToast("请输入始发站2拼音");
                    return false;
                }
                if (TextUtils.isEmpty(endEnEdit1.getText().toString())) {
                    showShortToast("请输入终到站拼音");
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(startEdit1.getText().toString())) {
                    showShortToast("请输入中文始发站名称");
                    return false;
                }
                if (TextUtils.isEmpty(endEdit1.getText().toString())) {
                    showShortToast("请输入中文终到站1名称");
                    return false;
                }
                if (TextUtils.isEmpty(endEdit2.getText().toString())) {
                    showShortToast("请输入中文终到站2名称");
                    return false;
                }
                if (TextUtils.isEmpty(startEnEdit1.getText().toString())) {
                    showShortToast("请输入始发站拼音");
                    return false;
                }
                if (TextUtils.isEmpty(endEnEdit1.getText().toString())) {
                    showShortToast("请输入终到站1拼音");
                    return false;
                }
                if (TextUtils.isEmpty(endEnEdit2.getText().toString())) {
                    showShortToast("请输入终到站2拼音");
                    return false;
                }
            }
            // Checked after the mode-specific fields in both modes; the second number line is
            // optional.
            if (TextUtils.isEmpty(numberEdit1.getText().toString())) {
                showShortToast("请输入至少一行车次信息");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles the custom level screen's result. The "level" string extra is read on every OK
     * result, while "color" is optional. Without a color the pinyin backgrounds keep whatever was
     * last applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            levelName = data.getStringExtra("level");
            levelText1.setText(levelName.substring(0, levelName.length() / 2));
            levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
            if (data.hasExtra("color")) {
                // Stored so onResume repaints it. It also replaces any color set from the
                // spinner's resource.
                selectedColor = data.getIntExtra("color", -1);
                startEnView.setBackgroundColor(selectedColor);
                startEnView1.setBackgroundColor(selectedColor);
                startEnView2.setBackgroundColor(selectedColor);
                endEnView.setBackgroundColor(selectedColor);
                endEnView1.setBackgroundColor(selectedColor);
                endEnView2.setBackgroundColor(selectedColor);
            }
        }
    }

    /**
     * The layout id is set in onCreate, which the fragment lifecycle runs before the view is
     * created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.fragment_type_2_additional);
    }

    /**
     * Brings the fragment back in line with state that may have changed while it was paused. If
     * MainActivity's fullscreen flag differs, setFullscreen(!fullscreen) adopts the activity's
     * value and resizes. The level halves and the stored color are then reapplied.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (fullscreen != ((MainActivity) getActivity()).isFullscreen())
            setFullscreen(!fullscreen);
        // An empty or null levelName is skipped, so a fragment with no level chosen keeps the
        // spinner's initial text.
        if (!TextUtils.isEmpty(levelName)) {
            levelText1.setText(levelName.substring(0, levelName.length() / 2));
            levelText2.setText(levelName.substring(levelName.length() / 2, levelName.length()));
        }
        // A color chosen from the spinner is stored here too, so after resume it is painted with
        // setBackgroundColor as a plain color rather than a resource.
        if (selectedColor != -1) {
            startEnView.setBackgroundColor(selectedColor);
            startEnView1.setBackgroundColor(selectedColor);
            startEnView2.setBackgroundColor(selectedColor);
            endEnView.setBackgroundColor(selectedColor);
            endEnView1.setBackgroundColor(selectedColor);
            endEnView2.setBackgroundColor(selectedColor);
        }
    }

}
