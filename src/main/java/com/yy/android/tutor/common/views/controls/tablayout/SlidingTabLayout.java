/*
 * Shows a horizontally scrolling row of tabs, one per page of a ViewPager, titled by the adapter's
 * page titles, and draws an indicator bar along the bottom. setViewPager builds the tabs and
 * registers a page listener. While the pager scrolls, the listener updates the selected index and
 * a fraction, which slide the indicator towards the next tab and scroll the row to keep that tab
 * centred. Tapping a tab turns the pager to that page. Selected and unselected tabs differ only in
 * text colour, which is refreshed when a page is selected or the tabs are rebuilt.
 */
package com.yy.android.tutor.common.views.controls.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.tutor.student.R;

/**
 * A scrolling strip of tabs, one per page of a ViewPager (titled by the adapter's page titles),
 * with an indicator under the selected tab that follows the pager as it scrolls. Tapping a tab
 * turns the pager to its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Index of the leftmost page in view, as reported by the pager; together with currentOffset it
     * places the indicator.
     */
    private int currentTab;
    /**
     * Fraction, from 0 to 1, of the way from currentTab to the next tab.
     */
    private float currentOffset;
    private int indicatorHeight;
    private int tabPadding;
    private int textSelectColor;
    private int textUnselectColor;
    private float textSize;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes the tab row at least as wide as the strip, so a few tabs share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless told otherwise, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        int indicatorColor = 0xFFFFA200;
        // Defaults are in dp and converted to pixels; the text size uses scaledDensity so it
        // follows the user's font scale.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        textSelectColor = 0xFF333333;
        textUnselectColor = 0xFF999999;
        textSize = 15 * getResources().getDisplayMetrics().scaledDensity;
        if (attrs != null) {
            // Attributes in the layout override the defaults above.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
            indicatorColor = a.getColor(R.styleable.SlidingTabLayout_slidingTabIndicatorColor, indicatorColor);
            indicatorHeight = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_slidingTabIndicatorHeight, indicatorHeight);
            tabPadding = a.getDimensionPixelSize(R.styleable.SlidingTabLayout_slidingTabPadding, tabPadding);
            textSelectColor = a.getColor(R.styleable.SlidingTabLayout_slidingTabTextSelectColor, textSelectColor);
            textUnselectColor = a.getColor(R.styleable.SlidingTabLayout_slidingTabTextUnselectColor, textUnselectColor);
            textSize = a.getDimension(R.styleable.SlidingTabLayout_slidingTabTextSize, textSize);
            a.recycle();
        }
        indicatorPaint.setColor(indicatorColor);
    }

    /**
     * Builds the tabs from the pager's adapter (set the adapter first) and follows the pager.
     */
    public void setViewPager(ViewPager pager) {
        if (pager == null || pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (viewPager != null) {
            // Detaches from the previous pager so it no longer moves this strip.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter, so this must be called after the adapter's page
        // count or titles change. It relies on setViewPager having been called first.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title gets an empty tab rather than failing.
            addTab(i, title == null ? "" : title.toString());
        }
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Uses pixel units because textSize already holds pixels.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        // Zero width with weight 1 gives each tab an equal share of the row.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        currentOffset = 0;
        if (viewPager != null) {
            // Turning the pager also fires the page listener, which updates currentTab again.
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
        }
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // For example, a tab at left 300 and 100 wide with offset 0.5 adds 50. In a 400-wide strip
        // the target is 300 + 50 − 150 = 200, which puts the moving indicator in the middle.
        int offset = (int) (currentOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Clamps at 0 so the first tabs never scroll to a negative position.
        smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Between pages the bar moves linearly toward the next tab. For example, a tab spanning
        // 0–100 with the next tab at 100–200 and offset 0.25 draws from 25 to 125.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int bottom = getHeight();
        // The bar is drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While scrolling, the pager reports the leftmost page in view and how far it has slid
            // toward the next page; the strip follows on every frame.
            currentTab = position;
            currentOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only once a page is selected, not while dragging.
            currentTab = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
