/*
 * Draws one dot per item, opaque white for the selected item and half-transparent for the rest,
 * sized from the item count. setViewFlow installs itself as the item-selected listener of an
 * LGGallery and maps each reported position onto a dot by taking it modulo the count set through
 * setTotle. The mapping uses the count at the moment of selection, so a selection reported while
 * the count is still 0 shows the first dot. setViewFlow replaces any item-selected listener the
 * gallery already had.
 */
package com.v1.vr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Row of dots under a looping LGGallery: one dot per real item, the dot of the selected item
 * (gallery position modulo the real count) drawn filled.
 */
public class CircleGalleryIndicator extends View {

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;

    private int mCount;
    private int mCurrent;

    public CircleGalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Each dot is 3dp in radius and the gap between dots is 6dp, both converted once using the
        // display density.
        mRadius = 3 * density;
        mSpacing = 6 * density;
        mActivePaint.setStyle(Paint.Style.FILL);
        mActivePaint.setColor(0xFFFFFFFF);
        mInactivePaint.setStyle(Paint.Style.FILL);
        mInactivePaint.setColor(0x80FFFFFF);
    }

    /**
     * Follows the selection of the given gallery (this becomes its OnItemSelectedListener).
     */
    public void setViewFlow(LGGallery gallery) {
        // Raw gallery positions, which may run past the item count, are passed to setCurrent.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setCurrent(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Syncs the dot with the gallery's current selection without waiting for the next
        // selection event.
        setCurrent(gallery.getSelectedItemPosition());
    }

    /**
     * Sets the number of real items, i.e. of dots.
     */
    public void setTotle(int count) {
        // A negative count becomes 0, and a selected dot beyond the new count falls back to the
        // first dot.
        mCount = Math.max(0, count);
        if (mCurrent >= mCount) {
            mCurrent = 0;
        }
        // requestLayout is needed because the measured width depends on the count.
        requestLayout();
        invalidate();
    }

    private void setCurrent(int position) {
        // Example: with a count of 4, position 10 gives dot 2; a negative position or a zero count
        // gives dot 0. It only redraws when the dot changes.
        int current = (mCount > 0 && position >= 0) ? position % mCount : 0;
        if (current != mCurrent) {
            mCurrent = current;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with radius 6 and spacing 12 px give 3 * 12 + 2 * 12 = 60 px plus
        // padding; resolveSize then respects the parent's limits.
        int width = getPaddingLeft() + getPaddingRight()
                + (mCount > 0 ? (int) Math.ceil(mCount * 2 * mRadius + (mCount - 1) * mSpacing) : 0);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float contentWidth = mCount * 2 * mRadius + (mCount - 1) * mSpacing;
        // The row is centred in the space inside the padding; if the view is narrower than the
        // row, left becomes smaller than the left padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            float cx = left + mRadius + i * (2 * mRadius + mSpacing);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mActivePaint : mInactivePaint);
        }
    }
}
