/*
 * Lets the user design a custom train level: a two- or four-character level text and, optionally,
 * a colour. Both are previewed live on a plate drawn to scale. The colorEnabled extra from the
 * caller sets the starting mode. In that mode a colour comes from either the picker or a typed
 * six-digit hex code, and both paths write the shared selectedColor. OK returns the level and, if
 * colour is on, that colour through setResult; back returns RESULT_CANCELED. initViews must run
 * after setContentView, and updateSizes runs again whenever fullscreen is toggled.
 */
package org.ralvatix.directionplatemaker.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.BaseActivity;
import org.ralvatix.directionplatemaker.util.AllCapsTransformation;
import org.ralvatix.directionplatemaker.util.AppUtils;
import org.ralvatix.directionplatemaker.util.ScreenUtils;
import org.ralvatix.directionplatemaker.view.ColorPickerView;

public class CustomLevelActivity extends BaseActivity {

	/**
	 * Starts true, but initViews replaces it with the caller's "colorEnabled" extra. After that
	 * the checkbox toggles it, and it decides whether OK sends a colour back.
	 */
	private boolean colorEnabled = true;
	private RelativeLayout plateLayout;
	private ImageView iconView;
	private TextView startText;
	private TextView endText;
	private TextView startEnText;
	private TextView endEnText;
	private TextView levelText1; 
	private TextView levelText2;
	private TextView numberText;
	private ImageView checkBox;
	private TextView selectColorText;
	private ColorPickerView colorPicker;
	private LinearLayout hintLayout;
	private LinearLayout codeTextLayout;
	private LinearLayout codeEditLayout;
	private EditText colorEdit;
	private EditText levelEdit;
	
	/**
	 * Holds the last colour from either the picker or a complete hex code. If neither has been
	 * used, it keeps the int default 0.
	 */
	private int selectedColor;

	private void initViews() {
		colorEnabled = getIntent().getBooleanExtra("colorEnabled", true);
		plateLayout = findView(R.id.rl_plate);
		iconView = findView(R.id.iv_icon);
		startText = findView(R.id.tv_start);
		endText = findView(R.id.tv_end);
		startEnText = findView(R.id.tv_start_en);
		endEnText = findView(R.id.tv_end_en);
		levelText1 = findView(R.id.tv_level_1);
		levelText2 = findView(R.id.tv_level_2);
		numberText = findView(R.id.tv_number);
		LinearLayout cbLayout = findView(R.id.cb_plain_text);
		checkBox = findView(R.id.iv_cb);
		selectColorText = findView(R.id.tv_select_color);
		colorPicker = findView(R.id.color_picker);
		hintLayout = findView(R.id.ll_hint);
		codeTextLayout = findView(R.id.ll_code_tv);
		codeEditLayout = findView(R.id.ll_code_et);
		colorEdit = findView(R.id.et_color);
		levelEdit = findView(R.id.et_level);
		
		ImageView fullscreenButton = findView(R.id.btn_fullscreen);
		
		// Sizes are applied before any listener is attached, so the preview is laid out even if
		// the user changes nothing.
		updateSizes();
		
		setColorMode(colorEnabled);
		// The checkbox is the plain-text option, so its ticked icon means colour is off.
		checkBox.setImageResource(colorEnabled ? R.mipmap.ic_checkbox_false : R.mipmap.ic_checkbox_true);
		
		// If the caller started with colour off, the toggle row is disabled, so taps on it do
		// nothing and colour cannot be turned on here.
		if (! colorEnabled) {
			cbLayout.setEnabled(false);
		}

		cbLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorEnabled = ! colorEnabled;
				checkBox.setImageResource(colorEnabled ? R.mipmap.ic_checkbox_false : R.mipmap.ic_checkbox_true);
				setColorMode(colorEnabled);
			}
		});
		colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color, int position, float positionOffset) {
				// Clearing the hex field fires its afterTextChanged, which strips both
				// backgrounds. That is why the clear happens first and the picked colour is
				// applied afterwards; in the other order the picked colour would be wiped.
				if (! TextUtils.isEmpty(colorEdit.getText().toString())) {
					colorEdit.setText("");
				}
				startEnText.setBackgroundColor(color);
				endEnText.setBackgroundColor(color);
				
				selectedColor = color;
			}
		});
		colorEdit.setTransformationMethod(new AllCapsTransformation());
		colorEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only an exact six-character entry is read as an RRGGBB code; for example
				// "FF0000" is parsed as "#FF0000". Any other length removes the preview background
				// but leaves selectedColor as it was.
				if (s.toString().length() != 6) {
					startEnText.setBackgroundResource(0);
					endEnText.setBackgroundResource(0);
				} else {
					selectedColor = Color.parseColor("#" + colorEdit.getText().toString());
					
					startEnText.setBackgroundColor(selectedColor);
					endEnText.setBackgroundColor(selectedColor);
				}
			}
		});
		levelEdit.setFilters(AppUtils.createInputFilters(4, null));
		levelEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The level text is split over two preview lines. Length 1 uses only the first
				// line, 3 gives 2+1, and every other non-zero length is cut at half, so "AB" gives
				// A/B and "ABCD" gives AB/CD.
				switch (s.toString().length()) {
				case 0:
					levelText1.setText("");
					levelText2.setText("");
					break;
				case 1:
					levelText1.setText(s.toString());
					levelText2.setText("");
					break;
				case 3:
					levelText1.setText(s.toString().substring(0, 2));
					levelText2.setText(s.toString().substring(2, 3));
					break;
				default:
					levelText1.setText(s.toString().substring(0, s.toString().length() / 2));
					levelText2.setText(s.toString().substring(s.toString().length() / 2, s.toString().length()));
					break;
				}
			}
		});
		
		findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findView(R.id.btn_color_code_explaination).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPage(ColorCodeExplainationActivity.class);
			}
		});
		findView(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only lengths 2 and 4 are accepted, matching the layouts the preview's split
				// produces.
				if (TextUtils.isEmpty(levelEdit.getText().toString())) {
					Toast.makeText(CustomLevelActivity.this, "请输入列车等级描述", Toast.LENGTH_SHORT).show();
				} else if (levelEdit.getText().toString().length() != 2 && levelEdit.getText().toString().length() != 4) {
					Toast.makeText(CustomLevelActivity.this, "等级描述必须为2或4个汉字，不能为其他字数", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					// The "color" extra is added only in colour mode, so a caller must treat its
					// absence as no colour.
					if (colorEnabled) {
						intent.putExtra("color", selectedColor);
					}
					intent.putExtra("level", levelEdit.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is switched before updateSizes, so the sizes are recomputed from the
				// screen width under the new mode.
				setFullscreen(! fullscreen);
				updateSizes();
			}
		});
	}
	
	/**
	 * Every plate dimension is a fixed fraction of one unit, the plate height. That keeps the
	 * preview in proportion on any screen. The negative side margins on the two level lines pull
	 * them toward each other across the centre.
	 */
	private void updateSizes() {
		// The unit is a fifth of the screen width less 20 dp. For example, on a 1080 px screen
		// where 20 dp is 60 px, (1080 − 60) / 5 = 204 px, and the icon becomes 204 × 0.726 ≈ 148
		// px.
		int width = (int) ((getScreenWidth() - ScreenUtils.dpToPx(this, 20)) / 5f);

		plateLayout.getLayoutParams().height = width;
		iconView.getLayoutParams().width = (int) (width * 0.726f);
		iconView.getLayoutParams().height = (int) (width * 0.726f);
		((RelativeLayout.LayoutParams) iconView.getLayoutParams()).topMargin = (int) (width * 0.0865f);
		((RelativeLayout.LayoutParams) startText.getLayoutParams()).leftMargin = (int) (width * 0.0417f);
		((RelativeLayout.LayoutParams) startText.getLayoutParams()).rightMargin = (int) (width * 0.0417f);
		((RelativeLayout.LayoutParams) startText.getLayoutParams()).topMargin = (int) (width * 0.125f);
		((RelativeLayout.LayoutParams) endText.getLayoutParams()).leftMargin = (int) (width * 0.0417f);
		((RelativeLayout.LayoutParams) endText.getLayoutParams()).rightMargin = (int) (width * 0.0417f);
		((RelativeLayout.LayoutParams) endText.getLayoutParams()).topMargin = (int) (width * 0.125f);

		((RelativeLayout.LayoutParams) startEnText.getLayoutParams()).height = (int) (width * 0.2644f);
		((RelativeLayout.LayoutParams) startEnText.getLayoutParams()).bottomMargin = (int) (width * 0.0769f);
		startEnText.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
		((RelativeLayout.LayoutParams) endEnText.getLayoutParams()).height = (int) (width * 0.2644f);
		((RelativeLayout.LayoutParams) endEnText.getLayoutParams()).bottomMargin = (int) (width * 0.0769f);
		endEnText.setPadding((int) (width * 0.0278f), 0, (int) (width * 0.0278f), 0);
		
		((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).rightMargin = (int) (-width * 0.1806f);
		((RelativeLayout.LayoutParams) levelText1.getLayoutParams()).topMargin = (int) (width * 0.0903f);
		((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).leftMargin = (int) (-width * 0.1806f);
		((RelativeLayout.LayoutParams) levelText2.getLayoutParams()).topMargin = (int) (width * 0.0903f);
		

		// Each call loads the typefaces from assets again, and the second text of each pair reuses
		// the first one's typeface.
		startText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/hycsj.ttf"));
		endText.setTypeface(startText.getTypeface());
		startEnText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times_roman.ttf"));
		endEnText.setTypeface(startEnText.getTypeface());
		levelText1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/hyzhj.ttf"));
		levelText2.setTypeface(levelText1.getTypeface());
		numberText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf"));
		
		// Text sizes are set in pixels rather than sp, so they follow the plate unit and ignore
		// the user's font scale; at a 204 px unit the station name is about 90 px.
		startText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.4444f);
		endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.4444f);
		startEnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1806f);
		endEnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1806f);
		levelText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1389f);
		levelText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.1389f);
		numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.0833f);
	}
	
	/**
	 * The picker, its hints and the hex-code row are shown or hidden together, so no colour
	 * control is visible while colour mode is off.
	 */
	private void setColorMode(boolean checked) {
		selectColorText.setVisibility(checked ? View.VISIBLE : View.GONE);
		colorPicker.setVisibility(checked ? View.VISIBLE : View.GONE);
		hintLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
		codeTextLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
		codeEditLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_level);
		
		initViews();
	}
}
