/*
 * Builds, in code, a row of an icon, an indeterminate spinner and a two-line text block, and
 * switches that row between a pull look, a release look and a refreshing look. In the code shown,
 * PullToRefreshBase changes this layout's height as the finger moves and calls pullToRefresh,
 * releaseToRefresh, refreshing and reset as its state changes. getContentSize gives the pull
 * distance that counts as far enough to refresh. The label setters only store text, so a new label
 * appears at the next state change.
 */
package com.v1.vr.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.v1.vr.view.pulltorefresh.ILoadingLayout;

/**
 * Header (pull from start) or footer (pull from end) of a pull-to-refresh view. Its height is the
 * current pull distance; the content (icon or spinner, label, last-updated line) sits at the edge
 * next to the list, so pulling reveals it bit by bit.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final LinearLayout mInner;
	private final ImageView mIcon;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;
	/**
	 * Fixed in the constructor at 60 dp, rounded to whole pixels; it is both the height of the
	 * content row and the refresh threshold returned by getContentSize.
	 */
	private final int mContentHeight;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating: at
		// density 1.5 this gives 90, and at density 2.75 it gives (int) 165.5 = 165.
		mContentHeight = (int) (60 * density + 0.5f);
		// The header and the footer start with different default texts for the three states; the
		// setters below can replace any of them.
		if (header) {
			mPullLabel = "下拉刷新";
			mReleaseLabel = "释放立即刷新";
			mRefreshingLabel = "正在刷新...";
		} else {
			mPullLabel = "上拉加载更多";
			mReleaseLabel = "释放加载更多";
			mRefreshingLabel = "正在加载...";
		}

		mInner = new LinearLayout(context);
		mInner.setOrientation(LinearLayout.HORIZONTAL);
		mInner.setGravity(Gravity.CENTER);

		int iconSize = (int) (24 * density + 0.5f);
		int gap = (int) (10 * density + 0.5f);
		mIcon = new ImageView(context);
		// The icon stays hidden until setLoadingDrawable gives it a drawable, because
		// pullToRefresh and releaseToRefresh show it only when a drawable is set.
		mIcon.setVisibility(View.GONE);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconParams.rightMargin = gap;
		mInner.addView(mIcon, iconParams);

		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		progressParams.rightMargin = gap;
		mInner.addView(mProgress, progressParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mLabel = new TextView(context);
		mLabel.setTextSize(14);
		mLabel.setTextColor(0xFF666666);
		texts.addView(mLabel);
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(12);
		mSubLabel.setTextColor(0xFF999999);
		mSubLabel.setVisibility(View.GONE);
		texts.addView(mSubLabel);
		mInner.addView(texts);

		// The content keeps its full height and is pinned to the edge next to the list: the bottom
		// of a header, the top of a footer.
		addView(mInner, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight,
				header ? Gravity.BOTTOM : Gravity.TOP));
		// Starts in the pull look, with the spinner hidden and the pull label shown.
		reset();
	}

	/** Height of the content: pulling this far (after friction) is enough to refresh. */
	public int getContentSize() {
		return mContentHeight;
	}

	public void pullToRefresh() {
		mProgress.setVisibility(View.GONE);
		mIcon.setVisibility(mIcon.getDrawable() != null ? View.VISIBLE : View.GONE);
		mIcon.setRotation(0f);
		mLabel.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mProgress.setVisibility(View.GONE);
		mIcon.setVisibility(mIcon.getDrawable() != null ? View.VISIBLE : View.GONE);
		// A half turn marks the release state; the rotation is set directly, not animated, and
		// pullToRefresh turns it back to 0.
		mIcon.setRotation(180f);
		mLabel.setText(mReleaseLabel);
	}

	public void refreshing() {
		mIcon.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mLabel.setText(mRefreshingLabel);
	}

	/**
	 * Only the look is reset; the caller sets the height back to 0 itself.
	 */
	public void reset() {
		pullToRefresh();
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// The label on screen does not change until pullToRefresh or reset runs again.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// An empty or null label hides the second line, so no blank row is left under the main
		// label.
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mIcon.setImageDrawable(imageDrawable);
		// The icon stays hidden while the spinner shows, so a drawable set during a refresh first
		// appears at the next pull.
		mIcon.setVisibility(imageDrawable != null && mProgress.getVisibility() != View.VISIBLE
				? View.VISIBLE : View.GONE);
	}
}
