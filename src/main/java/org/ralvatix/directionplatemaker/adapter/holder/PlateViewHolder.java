package org.ralvatix.directionplatemaker.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.base.BaseViewHolder;
import org.ralvatix.directionplatemaker.model.PlateRecord;
import org.ralvatix.directionplatemaker.util.ScreenUtils;

/**
 * In a row the date column on the left is shown only for the first record of each month, and the
 * title and picture sit to its right.
 */
public class PlateViewHolder extends BaseViewHolder<PlateRecord> implements View.OnClickListener {

    /** 显示日期的布局 */
    private RelativeLayout dateLayout;
    /** 显示日期的文本控件 */
    private TextView dateText;
    /** 标题文本控件 */
    private TextView titleText;
    /** 图片控件 */
    private ImageView imageView;

    public PlateViewHolder(Context context, View itemView, boolean fullscreen) {
        super(context, itemView, fullscreen);
    }

    @Override
    protected void initViews() {
        dateLayout = findView(R.id.rl_date);
        View pointView = findView(R.id.v_point);
        LinearLayout datePanelLayout = findView(R.id.ll_date);
        ImageView dateImageView = findView(R.id.iv_date);
        dateText = findView(R.id.tv_date);
        titleText = findView(R.id.tv_title);

        LinearLayout picLayout = findView(R.id.ll_pic);
        imageView = findView(R.id.iv_img);

        picLayout.setOnClickListener(this);
        findView(R.id.btn_delete).setOnClickListener(this);

        // In fullscreen a row gets a larger date column, marker and text: 135 dp instead of 105.
        dateLayout.getLayoutParams().width = ScreenUtils.dpToPx(context, fullscreen ? 135 : 105);
        pointView.getLayoutParams().width = ScreenUtils.dpToPx(context, fullscreen ? 25 : 20);
        pointView.getLayoutParams().height = ScreenUtils.dpToPx(context, fullscreen ? 25 : 20);
        ((RelativeLayout.LayoutParams) pointView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(context, fullscreen ? 3f : 5.5f);
        ((RelativeLayout.LayoutParams) datePanelLayout.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(context, fullscreen ? 10 : 0f);
        dateImageView.getLayoutParams().width = ScreenUtils.dpToPx(context, fullscreen ? 25 : 20);
        dateImageView.getLayoutParams().height = ScreenUtils.dpToPx(context, fullscreen ? 25 : 20);
        dateText.setTextSize(fullscreen ? 15 : 13);

        ((RelativeLayout.LayoutParams) picLayout.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(context, fullscreen ? 135 : 105);

        // Picture height is the space left after the date column plus 21 dp, split by 5. For
        // example, on a 1080 px wide screen at density 3 and not fullscreen, (1080 − 378) / 5 = 140
        // px.
        imageView.getLayoutParams().height = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, (fullscreen ? 135 : 105) + 20 + 1)) / 5;
    }

    @Override
    public void bindData(PlateRecord data) {
        // The date block appears only on the first record of each month and shows that month.
        if (data.isFirstOfMonth()) {
            dateText.setText(data.getMonth());
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.GONE);
        }
        titleText.setText(data.getName());
        // The image is read from the file path returned by getPath.
        Picasso.with(context).load(new File(data.getPath())).into(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // The tag tells the listener which control was hit: 1 is delete and 0 is the
                // picture. Listeners must read v.getTag() to tell them apart.
                v.setTag(1);
                break;
            case R.id.ll_pic:
                v.setTag(0);
                break;
            default:
                break;
        }

        if (listener != null) {
            listener.onItemClick(view, v, getAdapterPosition());
        }
    }
}
