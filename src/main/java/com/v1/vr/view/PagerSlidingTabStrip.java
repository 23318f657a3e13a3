/*
 * A horizontal strip of TextView tabs, one per page title of a ViewPager's adapter. It is driven
 * by a page-change listener that it registers on the pager. Scroll events move the strip and the
 * position and offset used to slide the underline in onDraw. Selection events restyle the tabs and
 * notify an optional OnTabPageSelected callback, and a tap on a tab sets the pager's current item,
 * which comes back through the same listener. Tabs are built only in setViewPager, which needs the
 * pager's adapter to be set already.
 */
package com.v1.vr.view;

import android.content.Context;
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

/**
 * Scrollable row of tabs for a ViewPager: one tab per page title, an underline that follows the
 * pager while it scrolls, a tap on a tab selects its page. The selected tab is drawn in its own
 * colour and text size and is kept in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Called from onPageSelected after the tab styles have been updated.
     */
    public interface OnTabPageSelected {
        void onTabPageSelected(int position);
    }

    private static final int TEXT_COLOR = 0xFF404040;
    private static final int SELECTED_TEXT_COLOR = 0xFFFFC600;
    private static final int INDICATOR_COLOR = 0xFFFFC600;
    private static final int UNDERLINE_COLOR = 0x1A000000;

    /**
     * Its only child is the tab container; child i is the tab for page i.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    /**
     * A tab scrolled into view sits 52dp from the left edge, leaving part of the previous tab
     * visible.
     */
    private final int mScrollOffset;

    private ViewPager mPager;
    private OnTabPageSelected mOnTabPageSelected;
    private int mTabCount;
    /**
     * The page being scrolled from and the fraction toward the next page, used only to place the
     * underline.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    /**
     * The page whose tab gets the selected colour and text size.
     */
    private int mSelectedPosition;
    /**
     * The last scroll target, kept so repeated events with the same value skip scrollTo.
     */
    private int mLastScrollX;

    /** Text sizes in sp. */
    private int mTabTextSize = 14;
    /**
     * It starts equal to the normal size, so until it is changed the selected tab differs only in
     * colour.
     */
    private int mSelectedTabTextSize = 14;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions with no tab, for example when the adapter gained pages after the
            // tabs were built.
            if (position >= mTabCount) {
                return;
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            // The offset fraction is turned into pixels of the current tab's width: a 200 px tab
            // at offset 0.5 scrolls 100 px further.
            scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
                // When scrolling stops, the strip snaps to the current item with no fractional
                // offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
            if (mOnTabPageSelected != null) {
                mOnTabPageSelected.onTabPageSelected(position);
            }
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the container when the tabs are narrower than the strip.
        setFillViewport(true);
        // Ensures onDraw runs, since the underline is painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mUnderlineHeight = (int) (1 * density + 0.5f);
        mTabPadding = (int) (16 * density + 0.5f);
        mScrollOffset = (int) (52 * density + 0.5f);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mRectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            // The old pager's listener is removed so that only one pager drives the strip.
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        // Precondition: the pager must already have an adapter, because notifyDataSetChanged calls
        // getCount on it.
        notifyDataSetChanged();
    }

    /** Text size of the tabs, in sp. */
    public void setTextSize(int textSize) {
        mTabTextSize = textSize;
        updateTabStyles();
    }

    /** Text size of the selected tab, in sp. */
    public void setSeltabTextSize(int textSize) {
        mSelectedTabTextSize = textSize;
        updateTabStyles();
    }

    public void setOnTabPageSelected(OnTabPageSelected listener) {
        mOnTabPageSelected = listener;
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // Tabs are built from the adapter only here; later adapter changes are not shown until
        // setViewPager runs again.
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        mSelectedPosition = mPager.getCurrentItem();
        mCurrentPosition = mSelectedPosition;
        mCurrentPositionOffset = 0f;
        updateTabStyles();
        // Posted because tab positions are 0 until the new tabs are laid out, so an immediate
        // scroll would not move the strip.
        post(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    scrollToChild(mPager.getCurrentItem(), 0);
                }
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPager != null) {
                    // Changing the item triggers onPageSelected, which restyles the tabs and calls
                    // the callback.
                    mPager.setCurrentItem(position);
                }
            }
        });
        mTabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View v = mTabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == mSelectedPosition;
                // Sizes are applied in sp, so they follow the user's font scale.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectedTabTextSize : mTabTextSize);
                tab.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest keeps scroll 0; other targets are pulled left by mScrollOffset.
        // Example: a tab left of 400 px with a 104 px offset scrolls to 296.
        // HorizontalScrollView.scrollTo clamps values outside the valid range.
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        // Skips scrollTo when the target equals the last one.
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode, no tabs, or a position with no tab draws nothing beyond the default.
        if (isInEditMode() || mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
            return;
        }
        int height = getHeight();

        mRectPaint.setColor(UNDERLINE_COLOR);
        // The faint base line spans the whole container width, including the part scrolled off
        // screen.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear interpolation toward the next tab. Example: the current tab spans 0 to 200
            // and the next spans 200 to 320; at offset 0.5 the line runs from 100 to 260.
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(INDICATOR_COLOR);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
    }
}
