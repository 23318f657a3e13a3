/*
 * Describes one entry of a menu or action list with an id, full and short titles, an icon and
 * selected, line and red-dot flags; instances come only from builder(Context) because the
 * constructor is private, each setter returns the same object so calls chain, and the stored
 * Context is used only by the int overloads to look up text and drawable resources.
 */
package com.v1.vr.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	/** 事件Id */
	public String mID;
	/** 显示的标题 */
	public CharSequence mTitle;
	/** 显示的简短标题 */
	public CharSequence mShortTitle;
	/** 显示的图标 */
	public Drawable mDrawable;
	/** 是否被选中 */
	public boolean mIsSelected = false;
	
	public boolean mIsLine = false;
	
	/** 是否显示红点 */
	public boolean mIsShowRedPoint = false;
	
	private Context mCxt;
	
	private ActionItem(Context cxt) {
		mCxt = cxt;
	}
	
	public static ActionItem builder(Context cxt) {
		return new ActionItem(cxt);
	}
	
	public ActionItem setId(String id) {
		mID = id;
		return this;
	}
	
	/**
	 * Sets both titles, so any setShortTitle call must come after this one or it is overwritten.
	 */
	public ActionItem setTitle(CharSequence title) {
		mTitle = title;
		mShortTitle = title;
		return this;
	}
	
	public ActionItem setShortTitle(CharSequence title) {
		mShortTitle = title;
		return this;
	}
	
	public ActionItem setTitle(int resId) {
		mTitle = mShortTitle = mCxt.getResources().getText(resId);
		return this;
	} 
	
	public ActionItem setShortTitle(int resId) {
		mShortTitle = mCxt.getResources().getText(resId);
		return this;
	} 
	
	public ActionItem setIcon(Drawable drawable) {
		mDrawable = drawable;
		return this;
	}
	
	public ActionItem setIcon(int resId) {
		mDrawable = mCxt.getResources().getDrawable(resId);
		return this;
	} 
	
	public ActionItem setSelected(boolean isSelected) {
		mIsSelected = isSelected;
		return this;
	} 
	
	public ActionItem setIsLine(boolean isLine){
		mIsLine = isLine;
		return this;
	}
	
	public ActionItem setIsShowRedPoint(boolean is){
		mIsShowRedPoint = is;
		return this;
	}

	
}
