package com.v1.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Focus-image carousel: a Gallery that moves one item per fling and, once started, advances to
 * the next item on its own at a fixed interval. A touch pauses the advance until the finger lifts.
 * Both moves select the next item directly (no fling animation).
 */
public class LGGallery extends Gallery {

    private boolean mAutoMove;
    private int mDelayMillis;

    private final Runnable mMoveNext = new Runnable() {
        @Override
        public void run() {
            if (!mAutoMove) {
                return;
            }
            // With one item nothing moves, but the runnable keeps rescheduling.
            if (getCount() > 1) {
                moveBy(1);
            }
            // Reschedules itself. The loop stops only when mAutoMove is false or the callback is
            // removed.
            postDelayed(this, mDelayMillis);
        }
    };

    public LGGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts (auto true) or stops (auto false) moving to the next item every delayMillis.
     */
    public void startMove(boolean auto, int delayMillis) {
        mAutoMove = auto;
        mDelayMillis = delayMillis;
        // Removing first means repeated calls never leave two runnables queued, which would double
        // the speed.
        removeCallbacks(mMoveNext);
        if (mAutoMove && mDelayMillis > 0) {
            postDelayed(mMoveNext, mDelayMillis);
        }
    }

    /**
     * Selects the item step places away. It is laid out centred at once (no fling), so the
     * gallery never keeps a scroll running after the move.
     */
    private void moveBy(int step) {
        int target = getSelectedItemPosition() + step;
        // There is no wrap at either end, so the last item stays selected.
        if (target >= 0 && target < getCount()) {
            setSelection(target, true);
        }
    }

    /**
     * A fling moves exactly one item in its direction instead of running freely.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive velocityX means the finger moved right, so the previous item is selected.
        if (velocityX > 0) {
            moveBy(-1);
        } else {
            moveBy(1);
        }
        // Consuming the fling stops Gallery's own free fling from running.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Auto-advance pauses while a finger is down.
                removeCallbacks(mMoveNext);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAutoMove && mDelayMillis > 0) {
                    // After lift the full delay starts again, not the rest of the old one.
                    removeCallbacks(mMoveNext);
                    postDelayed(mMoveNext, mDelayMillis);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the advance after reattaching, since detaching removed the callback.
        if (mAutoMove && mDelayMillis > 0) {
            removeCallbacks(mMoveNext);
            postDelayed(mMoveNext, mDelayMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mMoveNext);
        super.onDetachedFromWindow();
    }
}
