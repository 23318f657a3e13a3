package com.v1.vr.entity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds a process-wide instance set by the last constructor call; getInstance returns null until
 * one is built.
 */
public class AppContext   {

	private static AppContext mInstance = null;
	public static Bitmap bitmapHead = null;

	// 单例 全局的
	public AppContext(Context mApplicationContext) {
		mInstance = this;
	}

	public static AppContext getInstance() {
		return mInstance;
	}

	/**
	 * Returns the field as is, so null when no head bitmap has been set.
	 */
	public static Bitmap getHeadBitmap() {
		if (bitmapHead != null) {
			return bitmapHead;
		}
		return null;
	}

	/**
	 * @param bitmapHeads the bitmapHead to set
	 */
	public static void setHeadBitmap(Bitmap bitmapHeads) {
		if (bitmapHead != null) {
			// The old bitmap may still be drawn by a view, so it is left to the garbage collector.
			bitmapHead = null;
		}
		AppContext.bitmapHead = bitmapHeads;
	}

}
