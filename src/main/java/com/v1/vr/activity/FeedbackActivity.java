/*
 * Runs a feedback form that collects free text capped at 300 characters, an optional contact
 * string and a category picked from a bottom dialog, then posts them to the feedback endpoint.
 * initView fills the view fields that initData and setListener use, so it must run before them.
 * The category lives in cateid: initData sets it to 4, and each dialog option overwrites it with 1
 * to 4. The send button checks the text and passes it to CommitContent. That method builds the
 * request and shows the server's message, closing the screen when the reply status is "1".
 */
package com.v1.vr.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.FeedbackEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.MyDialog;
import com.v1.vr.view.autoview.TextNumLimitWatcher;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlMobileSel ;
    private EditText tvMobileSel;
    private EditText tvContact;
    private TextView textRemainNum;
    private EditText editTxt_idea;
    private Button butsend;
    private int cateid;
    private MyDialog dialogcommon;
    /**
     * Limit given to TextNumLimitWatcher; initEdit uses its own literal 300, so changing this
     * value alone does not change the filter's limit.
     */
    public int maxInput = 300;
    /**
     * Labels for the four dialog options; index i is shown when cateid is set to i + 1.
     */
    private String []strings={"中国移动","中国联通","中国电信","其他"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.aboutfeedback).findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.aboutfeedback).findViewById(R.id.lay_result).setOnClickListener(this);
        rlMobileSel = (RelativeLayout) findViewById(R.id.rl_feedback_mobile_sel);
        tvMobileSel =(EditText)findViewById(R.id.tv_feedback_mobile_sel);
        tvContact = (EditText)findViewById(R.id.feedback_contact_input);
        textRemainNum = (TextView) findViewById(R.id.feedback_text_number);
        editTxt_idea = (EditText) findViewById(R.id.feedback_edit_input);
        butsend = (Button) findViewById(R.id.but_sent);
    }

    @Override
    protected void initData() {
        editTxt_idea.addTextChangedListener(new TextNumLimitWatcher((TextView) findViewById(R.id.feedback_text_number), editTxt_idea,maxInput));
        // Field used by the counter label is fetched by id again here rather than through
        // textRemainNum; both refer to the same view.
        editTxt_idea.setDrawingCacheEnabled(true);
        initEdit();
        // Default category matching the last label, so a submission made without opening the
        // dialog sends cateid 4.
        cateid=4;
    }

    @Override
    protected void setListener() {
        rlMobileSel.setOnClickListener(this);
        butsend.setOnClickListener(this);
    }


    //限制只能输入300余字
    private void initEdit() {
        // The anonymous LengthFilter also refreshes the remaining-count label each time input
        // passes through it.
        InputFilter[] filters = { new InputFilter.LengthFilter(300) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Reads the field's current text, so the count reflects the state before the
                // incoming edit is applied: with 280 characters already present the label shows
                // 20.
                int strLength = editTxt_idea.getText().toString().length();
                // Clamped so the label never shows a negative number once the text reaches 300.
                textRemainNum.setText(""+ (300 - strLength <= 0 ? 0: (300 - strLength)));
                // The parent LengthFilter trims the incoming text so the field's total stays at
                // most 300 characters.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        } };
        editTxt_idea.setFilters(filters);
    }

    /**
     * Each call builds a new dialog and replaces the field reference, so ShortDelay and the option
     * handlers always act on the most recent dialog.
     */
    private void MobileSelectShow(){
        if ((dialogcommon != null)) {
            dialogcommon = null;
        }
        dialogcommon = new MyDialog(this, R.style.dialog_headsetting);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout main = (LinearLayout) inflater.inflate(R.layout.dialog_rys_layout, null);
        // A very large minimum width makes the content as wide as the dialog window allows.
        main.setMinimumWidth(10000);
        // 设置对话框的位置
        WindowManager.LayoutParams lp = dialogcommon.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // Bottom gravity anchors the dialog to the screen's lower edge. The changed attributes
        // take effect through onWindowAttributesChanged on the next line.
        lp.gravity = Gravity.BOTTOM;
        dialogcommon.onWindowAttributesChanged(lp);
        dialogcommon.setCanceledOnTouchOutside(true);
        dialogcommon.setContentView(main);
        // Each option highlights its own label and copies the matching label into tvMobileSel. It
        // then closes the dialog through ShortDelay and records its category number.
        dialogcommon.findViewById(R.id.type1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv1 = (TextView) dialogcommon.findViewById(R.id.tv_type1);
                tv1.setTextColor(Color.parseColor("#ffba19"));
                tvMobileSel.setText(strings[0]);
                ShortDelay();
                cateid=1;
            }
        });
        dialogcommon.findViewById(R.id.type2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv1 = (TextView) dialogcommon.findViewById(R.id.tv_type2);
                tv1.setTextColor(Color.parseColor("#ffba19"));
                tvMobileSel.setText(strings[1]);
                ShortDelay();
                cateid=2;
            }
        });
        dialogcommon.findViewById(R.id.type3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv1 = (TextView) dialogcommon.findViewById(R.id.tv_type3);
                tv1.setTextColor(Color.parseColor("#ffba19"));
                tvMobileSel.setText(strings[2]);
                ShortDelay();
                cateid=3;
            }
        });
        dialogcommon.findViewById(R.id.type4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv1 = (TextView) dialogcommon.findViewById(R.id.tv_type4);
                tv1.setTextColor(Color.parseColor("#ffba19"));
                tvMobileSel.setText(strings[3]);
                ShortDelay();
                cateid=4;
            }
        });
        // Cancelling closes the dialog without touching cateid or the selection field.
        dialogcommon.findViewById(R.id.dialog_headimg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcommon.dismiss();
            }
        });
        dialogcommon.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_feedback_mobile_sel:
                MobileSelectShow();
                break;
            case R.id.but_sent:
                // Trimmed text is checked, so whitespace-only input shows the toast and sends no
                // request.
                if (TextUtils.isEmpty(editTxt_idea.getText().toString().trim())) {
                    showToast("亲！还是写点那啥吧~");
                } else {
                    CommitContent(editTxt_idea.getText().toString().trim(),tvContact.getText().toString().trim());
                }
                break;
            case R.id.lay_result:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Blocks the calling thread for 200 ms, then dismisses the current dialog. If interrupted, it
     * skips the dismiss and only prints the stack trace.
     */
    private void ShortDelay(){

        try {
            Thread.sleep(200);
            if (dialogcommon != null) {
                dialogcommon.dismiss();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends six form parameters: user id, content, category, contact, system name and phone model.
     */
    private void CommitContent(String content,String contract) {
        ParamList paramList = new ParamList();
        String userid;
        // Logged-in users send their uid; anyone else is sent as "0".
        if (VrLogininfo.getInstance().isLogin(this)){
            userid = VrLogininfo.getInstance().getUid();
        }else {
            userid = "0";
        }
        ParamList.Parameter paramuserid = new ParamList.Parameter("userid", userid);
        ParamList.Parameter parameter = new ParamList.Parameter("content", content);
        ParamList.Parameter cateid1 = new ParamList.Parameter("cateid", cateid+"");
        ParamList.Parameter contact = new ParamList.Parameter("contact", contract + "");//联系方式选项
        ParamList.Parameter mode1 = new ParamList.Parameter("sysname","Android");
        ParamList.Parameter mode2 = new ParamList.Parameter("model", Utils.getPhoneModel());
        paramList.add(paramuserid);
        paramList.add(parameter);
        paramList.add(cateid1);
        paramList.add(contact);
        paramList.add(mode1);
        paramList.add(mode2);

        // Fills the endpoint template with the product code, then appends the device id.
        String url = String.format(Constant.FEEDBACK_URL,Constant.PRODUCT_CODE) + Constant.DEVICEID;

        RequestManager.getInstance().postRequest(this, url, paramList, FeedbackEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {

                FeedbackEntity feedbackEntity = (FeedbackEntity)object;
                // A null entity or body shows nothing; the form stays open.
                if (feedbackEntity != null && feedbackEntity.getBody() != null) {
                    String msg = feedbackEntity.getBody().getSms();
                    showToast(msg);
                    // Only status "1" closes the screen. Any other status shows the server's
                    // message and keeps the entered text for another try.
                    if ("1".equals(feedbackEntity.getBody().getStatus())) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Transport or server failures show the failure message, and the form stays
                // editable.
                showToast(message);
            }
        });
    }
}
