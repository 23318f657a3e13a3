/*
 * Full-width popup holding a single comment box and a send button. Typing recolours the button to
 * show whether there is any text. Pressing it passes non-empty text to the SendCommentListener,
 * then empties the box and closes the popup. clear and changeFocus let the owner reset the text,
 * hide the keyboard and move focus from outside.
 */
package com.v1.vr.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.utils.Utils;

public class LiveCommentPopupWindow extends PopupWindow implements View.OnClickListener {

    private EditText editText;
    private RelativeLayout convertView;
    private String message;
    private TextView sendView;
    /**
     * Public, and also set through setSendCommentListener; it may stay null.
     */
    public SendCommentListener sendCommentListener;

    private Context mContext;

    private static final String TAG = LiveCommentPopupWindow.class.getSimpleName();


    public LiveCommentPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {

        // Inflated without a parent because the popup itself hosts the view; the layout's root
        // must be a RelativeLayout for this cast.
        convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.unity_live_input_layout,null);
        setContentView(convertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        editText = (EditText) getContentView().findViewById(R.id.input_edit);
        sendView = (TextView)getContentView().findViewById(R.id.input_send);
        sendView.setOnClickListener(this);
        editText.addTextChangedListener(editWatcher);
    }
    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only emptiness matters: any character, a space included, selects the yellow
            // background, and an empty box selects the grey one.
            String content = editable.toString();
            if(content.length() > 0) {
                sendView.setBackgroundResource(R.drawable.live_input_yellow_bg_corner);
            }else {
                sendView.setBackgroundResource(R.drawable.live_input_greg_bg_corner);
            }
        }
    };


    @Override
    public void onClick(View v) {

        message = editText.getText().toString();
        // When StringUtils.isEmpty reports no text, nothing happens and the popup stays open. The
        // listener is optional; the box is cleared and the popup dismissed whether or not one is
        // set.
        if(!StringUtils.isEmpty(message)) {

            if(sendCommentListener != null ){
                sendCommentListener.sendComment(message);
            }

            editText.setText("");
            dismiss();
        }
    }

    /**
     * Passing false keeps the typed text but still hides the keyboard for the edit box.
     */
    public void clear(boolean setText) {
        if(setText)
            editText.setText("");

        Utils.setHideSoftInput(mContext, editText);
    }

    public void setSendCommentListener(SendCommentListener sendCommentListener) {
        this.sendCommentListener = sendCommentListener;
    }


    public interface SendCommentListener {
        void sendComment(String message);
    }

    public void unRegisterSoftKeyboard() {

    }

    public RelativeLayout getConvertView() {
        return convertView;
    }

    //修改焦点
    public void changeFocus(boolean isFocus) {
        if (isFocus) {
            editText.requestFocus();
        }else{
            editText.clearFocus();
        }
    }


}
