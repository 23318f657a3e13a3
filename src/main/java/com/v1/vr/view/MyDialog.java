/*
 * Dialog that opens with the soft keyboard hidden, resizes its window when the keyboard appears,
 * and closes itself on key code 4.
 */
package com.v1.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.v1.vr.utils.Logger;

public class MyDialog
extends Dialog {
	private final String TAG = "MyDialog";
	private Context context = null;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// Held keys send repeats with a count above zero, so only the first event of a press
		// dismisses. The event still reaches the base class either way.
		if (event.getKeyCode() == 4) {
			if (event.getRepeatCount() == 0) {
				Logger.i(TAG, "mydialog的dispatchKeyEvent方法执行了");
				dismiss();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The switch has only a default branch, so every touch passes through unchanged.
	 */
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
			default:
				break;
		}
		return super.dispatchTouchEvent(paramMotionEvent);
	}
}
