/*
 * Shows the update history, read line by line from the update_history.dat asset and rendered as
 * HTML in a single text view; the back button closes the screen.
 */
package org.ralvatix.directionplatemaker.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.BaseActivity;

/**
 * 更新历史界面
 */
public class UpdateHistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_history);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        findView(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadHistory();
    }

    /**
     * 加载更新历史
     */
    private void loadHistory() {
        StringBuilder history = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("update_history.dat")));
            String str;
            while ((str = reader.readLine()) != null) {
                // Each line is prefixed with a newline, so the text starts with one. Html.fromHtml
                // treats newlines as plain whitespace, so visible line breaks must come from HTML
                // tags inside the asset.
                history.append("\n").append(str);
            }
        } catch (Exception e) {
            // A failed read is only logged; whatever was read before the error, possibly nothing,
            // is still shown.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ((TextView) findView(R.id.tv_history)).setText(Html.fromHtml(history.toString()));
    }
}
