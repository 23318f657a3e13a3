/*
 * A TextWatcher that, after every change, writes into tv how many units of maxInput remain for
 * et's text. It counts with Util.length, and the value goes negative once the limit is passed.
 */
package com.v1.vr.view.autoview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.utils.Util;

public class TextNumLimitWatcher implements TextWatcher {
		private TextView tv;
		private int maxInput;
		private EditText et;
		
		public TextNumLimitWatcher(TextView tv,EditText et,int maxinput) {
			this.tv = tv;
			this.et = et;
			this.maxInput = maxinput;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts the whole EditText content rather than the changed slice s.
			int sum =Util.length(et.getText().toString()); // 得到字数   
			// For example, a maxInput of 140 with 150 counted units shows -10. Nothing here blocks
			// further input.
			int num = maxInput - sum;  
			tv.setText(String.valueOf(num));
			if (num >= 0 && num <= maxInput) {   
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
}
