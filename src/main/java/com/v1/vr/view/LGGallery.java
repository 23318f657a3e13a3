package com.v1.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Focus-image carousel: a Gallery that moves one item per fling and, once started, advances to
 * the next item on its own at a fixed interval. A touch pauses the advance until the finger lifts.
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
            if (getCount() > 1) {
                moveToNext();
            }
            postDelayed(this, mDelayMillis);
        }
    };

    public LGGallery(Context context) {
        super(context);
    }

    public LGGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LGGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts (auto true) or stops (auto false) moving to the next item every delayMillis.
     */
    public void startMove(boolean auto, int delayMillis) {
        mAutoMove = auto;
        mDelayMillis = delayMillis;
        removeCallbacks(mMoveNext);
        if (mAutoMove && mDelayMillis > 0) {
            postDelayed(mMoveNext, mDelayMillis);
        }
    }

    private void moveToNext() {
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private void moveToPrevious() {
        onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    }

    /**
     * A fling moves exactly one item in its direction instead of running freely.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (velocityX > 0) {
            moveToPrevious();
        } else {
            moveToNext();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mMoveNext);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAutoMove && mDelayMillis > 0) {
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
