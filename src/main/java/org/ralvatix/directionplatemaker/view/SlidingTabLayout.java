/*
 * setViewPager subscribes PageListener to the pager and builds one tab per adapter page. From then
 * on, the pager's scroll callbacks write currentPosition and currentPositionOffset. onDraw uses
 * them to place the indicator, and scrollToCurrentTab uses them to keep the current tab near the
 * middle. Tapping a tab asks the pager to change page, which comes back through the same
 * callbacks. Tabs are built only in setViewPager, so the adapter must be set first and a changed
 * page count needs another call.
 */
package org.ralvatix.directionplatemaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.ralvatix.directionplatemaker.util.BadgeHelper;
import org.ralvatix.directionplatemaker.util.ScreenUtils;

/**
 * 与 ViewPager 联动的顶部标签栏。
 * 每页一个标签（RelativeLayout：居中的标题 TextView + 标题右上角的 MsgView），
 * 放得下时平分宽度，放不下时可横向滚动；选中标签下方的指示线跟随 ViewPager 滑动。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    private static final int COLOR_UNSELECTED = Color.parseColor("#616161");

    /**
     * The scroll view's only child. It holds one tab per page in page order, so a tab's index is
     * its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();

    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab while the pager is
     * dragged or settling.
     */
    private float currentPositionOffset;
    /**
     * Lets onPageSelected tell a jump with no scroll callbacks apart from one that the scroll will
     * handle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * The last scroll target, so repeated callbacks with the same value skip scrollTo. -1 forces
     * the next scroll.
     */
    private int lastScrollX = -1;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The tab row stretches to the full width when the tabs are narrower than the bar.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        indicatorHeight = ScreenUtils.dpToPx(context, 2);
        tabPadding = ScreenUtils.dpToPx(context, 12);
        indicatorPaint.setColor(COLOR_SELECTED);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 绑定 ViewPager，按适配器的页数和标题重新生成标签
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaches from the previous pager so that its page changes no longer move this bar.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);

        // The indicator starts at the pager's current page with no offset. lastScrollX is reset so
        // the first scroll is not skipped.
        currentPosition = viewPager.getCurrentItem();
        currentPositionOffset = 0;
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        lastScrollX = -1;
        buildTabs();
    }

    /**
     * 在指定标签上显示红点
     */
    public void showBadge(int position) {
        MsgView badge = getBadge(position);
        if (badge != null) {
            BadgeHelper.updateBadge(badge, 0);
        }
    }

    public void hideBadge(int position) {
        MsgView badge = getBadge(position);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on the child order set in createTab, with the title at index 0 and the badge at index
     * 1. Positions without a tab give null.
     */
    private MsgView getBadge(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(position);
        return (MsgView) tab.getChildAt(1);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabsContainer.addView(createTab(i, adapter.getPageTitle(i)));
        }
        updateTabSelection(currentPosition);

        // 布局完成后再滚动到当前标签
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToCurrentTab();
            }
        });
    }

    private View createTab(final int position, CharSequence title) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Lets the badge draw past the tab's edges instead of being cut off.
        tab.setClipChildren(false);

        TextView titleView = new TextView(context);
        // 仅供同一标签内的 MsgView 对齐使用
        titleView.setId(ViewCompat.generateViewId());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleParams);

        // Badge 位于标题右上角，默认隐藏
        MsgView badge = new MsgView(context);
        badge.setVisibility(View.GONE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        tab.addView(badge, badgeParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current tab does nothing. Other taps go through the pager, whose
                // callbacks then update the selection and the indicator.
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }
        });

        // 按内容宽度、权重为 1：放得下时分配剩余宽度，放不下时按内容宽度排列并可滚动
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabsContainer.getChildAt(i);
            TextView titleView = (TextView) tab.getChildAt(0);
            titleView.setTextColor(i == position ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setSelected(i == position);
        }
    }

    private void scrollToCurrentTab() {
        // Returns early when there are no tabs or the stored position has no tab.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        // Adds the drag fraction of the tab's width, so the bar scrolls smoothly while the pager
        // is dragged.
        int offset = (int) (currentPositionOffset * tab.getWidth());
        // 使当前标签尽量处于中间
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabsContainer.getChildCount() == 0
                || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();

        // 滑动过程中在当前标签和下一个标签之间插值
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = left + currentPositionOffset * (nextTab.getLeft() - left);
            right = right + currentPositionOffset * (nextTab.getRight() - right);
        }

        // Tab bounds are relative to the container, so its left edge is added. The canvas is
        // already in scrolled content coordinates.
        int base = tabsContainer.getLeft();
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(base + left, bottom - indicatorHeight, base + right, bottom, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called on every frame of a drag or settle, so the indicator and the scroll follow
            // the finger continuously.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
            // 没有滑动过程（未布局或无动画切换）时直接移动指示线
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = position;
                currentPositionOffset = 0;
                scrollToCurrentTab();
                invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                // On settling, snaps to the pager's current page with no offset, dropping any
                // fraction left from the last scroll frame.
                currentPosition = viewPager.getCurrentItem();
                currentPositionOffset = 0;
                scrollToCurrentTab();
                invalidate();
            }
        }
    }
}
