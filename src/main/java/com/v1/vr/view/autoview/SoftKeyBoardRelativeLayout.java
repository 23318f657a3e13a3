/*
 * Detects soft-keyboard changes from measure passes. The first height spec that lands in each
 * branch becomes max or min, and neither is updated after that. Each later pass fires hide when
 * the spec is at or above max, or show with max minus min otherwise.
 */
package com.v1.vr.view.autoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftKeyBoardRelativeLayout extends LinearLayout {
	private int min=0,max=0;
	private OnKeyBoardListener keyboradlistener;

	public SoftKeyBoardRelativeLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
		super(context, attrs, defStyle);
	}

	public SoftKeyBoardRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnkeyBoardListener(OnKeyBoardListener keyboardlistener){
		this.keyboradlistener = keyboardlistener;
	}

	
	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {
	        // max starts at 0, so the first spec that reaches this branch is recorded as max.
	        // Later specs are only compared with it.
	        if(heightMeasureSpec>=max){
	        	if(max==0){
	        		max = heightMeasureSpec;
	        	}
	        	if(keyboradlistener!= null)keyboradlistener.onHiddenKeyBoard();
	        	
	        }else{
	        	if(min==0){
	        		min = heightMeasureSpec;
	        	}
	        	// The reported height is max - min. For example, a max of 1800 and a min of 1000
	        	// report 800.
	        	if(keyboradlistener!= null)keyboradlistener.onShowKeyBoard(max -min);
	        }

	        
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }

	 public interface OnKeyBoardListener{
		 public void onShowKeyBoard(int keyboardHeight);
		 public void onHiddenKeyBoard();
	 }
		 
}
