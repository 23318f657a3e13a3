/*
 * Measures itself to fit the dots and draws them centred within its padding. setViewFlow binds the
 * indicator to a flow and takes the flow's current position and item count. After that the flow
 * reports raw scroll offsets through onScrolled and settled pages through onSwitched, and each
 * call redraws. Because the filled dot follows the scroll offset, it moves during a drag, before
 * any switch is reported.
 */
package com.v1.vr.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots for a ViewFlow: one dot per real item (ViewFlow.getViewsCount()), the dot of the
 * page nearest to the current scroll position drawn filled.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius 3 dp and gap 6 dp, kept as fractions of a pixel; onMeasure rounds the total size up.
	 */
	private final float mRadius;
	private final float mSpacing;

	private ViewFlow mViewFlow;
	/**
	 * Offset counted as if every page from position 0 lay side by side; at a switch it is set to
	 * position times the flow's width.
	 */
	private int mCurrentScroll;
	private int mCurrentPosition;
	/**
	 * The count seen at the last layout request; onSwitched measures again only when the count
	 * differs from it.
	 */
	private int mLastCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 6 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(0xFFFFFFFF);
		mInactivePaint.setStyle(Paint.Style.FILL);
		mInactivePaint.setColor(0x80FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mCurrentPosition = view.getSelectedItemPosition();
		mCurrentScroll = mCurrentPosition * view.getWidth();
		mLastCount = getCount();
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		if (mViewFlow != null) {
			mCurrentScroll = position * mViewFlow.getWidth();
		}
		int count = getCount();
		if (count != mLastCount) {
			mLastCount = count;
			requestLayout();
		}
		invalidate();
	}

	private int getCount() {
		return mViewFlow == null ? 0 : Math.max(0, mViewFlow.getViewsCount());
	}

	private int getActiveIndex(int count) {
		int width = mViewFlow == null ? 0 : mViewFlow.getWidth();
		// Rounds the offset to the nearest page: with a width of 1080 and an offset of 1700, (1700
		// + 540) / 1080 = 2. Before the flow has a width, the last switched position is used
		// instead.
		int position = width > 0 ? (mCurrentScroll + width / 2) / width : mCurrentPosition;
		// The modulo maps positions of an adapter that repeats its items onto the dots; with 3
		// dots, position 4 fills dot 1. Callers must pass count > 0.
		return Math.max(0, position) % count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = getPaddingLeft() + getPaddingRight()
				+ (count > 0 ? (int) Math.ceil(count * 2 * mRadius + (count - 1) * mSpacing) : 0);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		int active = getActiveIndex(count);
		float contentWidth = count * 2 * mRadius + (count - 1) * mSpacing;
		// Centres the row within the padded width; if the view is narrower than the dots, left
		// falls below the left padding and the dots spread past both sides equally.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == active ? mActivePaint : mInactivePaint);
		}
	}
}
