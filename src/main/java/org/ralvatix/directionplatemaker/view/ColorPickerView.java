/*
 * Measures itself as a 40 dp tall bar and rebuilds the bar rectangle, thumb radius and gradient in
 * onSizeChanged. onDraw draws the thumb at thumbFraction. Touches set thumbFraction through
 * updateColor, which also blends the two neighbouring stops into a colour and reports it to the
 * listener. Nothing is reported until the first touch, and the thumb starts at the left end.
 */
package org.ralvatix.directionplatemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import org.ralvatix.directionplatemaker.util.ScreenUtils;

/**
 * 横向颜色选择条：红-黄-绿-青-蓝-品红-红的渐变，拖动或点击圆形滑块选择颜色
 */
public class ColorPickerView extends View {

    /**
     * Seven stops make six segments, and the first and last are the same red so the bar wraps
     * around.
     */
    private static final int[] COLORS = new int[] {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private final int defaultHeight;

    private float thumbRadius;
    // 滑块在色条上的位置比例 0..1
    private float thumbFraction;

    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultHeight = ScreenUtils.dpToPx(context, 40);

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setColor(Color.parseColor("#9E9E9E"));
        thumbStrokePaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for 40 dp plus padding, but resolveSize lets an exact height from the layout win,
        // and an at-most limit caps it.
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The thumb fills the content height less one stroke width, so its outline is not clipped.
        // A very small height clamps the radius to 0.
        thumbRadius = contentHeight / 2f - thumbStrokePaint.getStrokeWidth();
        if (thumbRadius < 0) {
            thumbRadius = 0;
        }
        // 色条高度为内容高度的 2/5，左右各留出滑块半径的空间
        float barHeight = contentHeight * 0.4f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        // Insetting the bar by the thumb's full extent keeps the thumb inside the view when it
        // sits at either end.
        float inset = thumbRadius + thumbStrokePaint.getStrokeWidth();
        barRect.set(getPaddingLeft() + inset, centerY - barHeight / 2f,
                w - getPaddingRight() - inset, centerY + barHeight / 2f);
        // Positions are null, so the stops are spread evenly across the bar. The shader is rebuilt
        // here because it is tied to the bar's pixel bounds.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barRect.width() <= 0) {
            return;
        }
        float radius = barRect.height() / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);

        float cx = barRect.left + thumbFraction * barRect.width();
        float cy = barRect.centerY();
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(cx, cy, thumbRadius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while the view is disabled or before layout, which also keeps
        // updateColor from dividing by a zero width.
        if (!isEnabled() || barRect.width() <= 0) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 拖动时不让外层滚动控件拦截
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                updateColor(event.getX());
                // Returning true on ACTION_DOWN is what makes the view receive the following move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateColor(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateColor(float x) {
        // Touches beyond either end of the bar are clamped, so dragging past an edge holds the end
        // colour.
        float fraction = (x - barRect.left) / barRect.width();
        if (fraction < 0f) {
            fraction = 0f;
        } else if (fraction > 1f) {
            fraction = 1f;
        }
        thumbFraction = fraction;

        // position 为所在色段序号，positionOffset 为在该色段内的比例
        float scaled = fraction * (COLORS.length - 1);
        int position = (int) scaled;
        if (position > COLORS.length - 2) {
            position = COLORS.length - 2;
        }
        float positionOffset = scaled - position;
        int color = interpolate(COLORS[position], COLORS[position + 1], positionOffset);

        if (listener != null) {
            listener.onColorChanged(color, position, positionOffset);
        }
        invalidate();
    }

    private static int interpolate(int startColor, int endColor, float fraction) {
        // Blends each channel linearly and rounds it. Halfway from red to yellow, green is 255 ×
        // 0.5 = 127.5, which rounds to 128. Alpha is always 255.
        int r = Math.round(Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int g = Math.round(Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        int b = Math.round(Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction);
        return Color.argb(255, r, g, b);
    }

    public interface OnColorChangedListener {
        /**
         * position is the segment index from 0 to 5, and positionOffset is the fraction within
         * that segment, both as computed in updateColor.
         */
        void onColorChanged(int color, int position, float positionOffset);
    }
}
