/*
 * Bundles a bitmap with the layout and image view that show it.
 */
package com.v1.vr.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Panorama {
	public Bitmap bitmap;
	public LinearLayout layout;
	public ImageView image;
}
