/*
 * Shows a fixed explanation page whose only control is a back button that closes the screen.
 */
package org.ralvatix.directionplatemaker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.BaseActivity;

public class ColorCodeExplainationActivity extends BaseActivity {

	/**
	 * Must run after setContentView, because it looks up the back button in the inflated layout.
	 */
	private void setupViews() {
		findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_code_explaination);

		setupViews();
	}
}
