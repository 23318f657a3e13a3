/*
 * An indeterminate spinner that draws one round-capped arc whose start angle turns once a second
 * while its length swings between 30 and 270 degrees. Both values are derived from
 * SystemClock.uptimeMillis on each draw, so no animation state is stored. onDraw schedules the
 * next frame only while the view is shown, and becoming visible triggers a redraw that starts the
 * loop again.
 */
package com.v1.vr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate circular spinner: an arc that turns and grows/shrinks while the view is shown.
 */
public class CircularProgress extends View {

    /** One full turn of the arc takes this long. */
    private static final long TURN_MILLIS = 1000;
    /** One grow/shrink cycle of the arc takes this long. */
    private static final long SWEEP_MILLIS = 1500;
    /**
     * The arc length range in degrees.
     */
    private static final float MIN_SWEEP = 30f;
    private static final float MAX_SWEEP = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    /**
     * The default size is 36dp, used when the layout does not fix the size.
     */
    private final int mDefaultSize;

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds the pixel size to the nearest whole number.
        mDefaultSize = (int) (36 * density + 0.5f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(0xFFFFC600);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 36dp for wrap_content, the exact size for exact specs, and at most the
        // limit under AT_MOST.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec),
                resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangle is inset by half the stroke width so the stroke is not clipped at the
        // edges.
        float inset = mPaint.getStrokeWidth() / 2f;
        // The arc uses the largest centred square that fits inside the padding.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // Example: when now % 1000 is 250, the start angle is 90 degrees.
        float start = (now % TURN_MILLIS) * 360f / TURN_MILLIS;
        // The sweep goes MIN -> MAX -> MIN once per SWEEP_MILLIS.
        float phase = (now % SWEEP_MILLIS) / (float) SWEEP_MILLIS;
        // This is a triangle wave from 0 to 1 and back. Example: phase 0.25 gives wave 0.5 and a
        // sweep of 30 + 240 * 0.5 = 150 degrees.
        float wave = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * wave;
        canvas.drawArc(mBounds, start, sweep, false, mPaint);
        // The next frame is requested only while the view and its ancestors are visible, so a
        // hidden spinner stops redrawing.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts the frame loop that stopped while the view was not shown.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
