package com.v1.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of the immersive live player. It closes the comment popup when the soft keyboard goes
 * away (the layout grows back to at least its earlier height) or when back is pressed while the
 * popup is open.
 */
public class CustomFrameLayout extends FrameLayout {

    private LiveCommentPopupWindow mPopupWindow;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopupWindow(LiveCommentPopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same width and a taller layout: the keyboard has been hidden.
        if (oldh > 0 && w == oldw && h > oldh) {
            dismissPopup();
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Pre-IME dispatch sees back before the keyboard handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mPopupWindow != null
                && mPopupWindow.isShowing()) {
            // Both DOWN and UP are consumed so back goes nowhere else. The popup closes only on
            // UP.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismissPopup();
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
