/*
 * Runs the first half of a password reset by SMS: one button asks the server to text a code to an
 * 11-digit phone number, and another sends the typed code back for checking. State passes between
 * clicks and network callbacks through shared fields. phonum holds the number, check_code the
 * typed code, and stcode is set only when the code request succeeds, which gates the check step. A
 * TimeCount countdown locks the request button between sends. A confirmed code opens
 * UpdatepwActivity with the phone number and the key returned by the server.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.vr.R;
import com.v1.vr.entity.RequestData3;
import com.v1.vr.entity.RequestData5;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.MD5;

public class ForgetPwActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_for_pw,checkcode;
    private RelativeLayout phoneinfo;
    /**
     * phonum and check_code are reread from the inputs on every click; stcode stays null until
     * getpassVcode succeeds.
     */
    private String phonum,stcode,check_code;
    private TextView pto,time;
    private Button next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.forget_title).findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.forget_title).findViewById(R.id.lay_result).setOnClickListener(this);
        phone_for_pw=(EditText)findViewById(R.id.phont_forpw);
        checkcode=(EditText)findViewById(R.id.checkcode);
        phoneinfo=(RelativeLayout)findViewById(R.id.phone_info);
        pto=(TextView)findViewById(R.id.pho);
        time=(TextView)findViewById(R.id.time);
        next=(Button)findViewById(R.id.next_tip);

    }

    @Override
    protected void initData() {
        // At setup the phone field is normally empty, so the info row stays hidden unless the
        // field already holds text.
        if(TextUtils.isEmpty(phone_for_pw.getText().toString().trim())){
            phoneinfo.setVisibility(View.GONE);
        }else {
            phoneinfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        next.setOnClickListener(this);
        time.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.time:
                phonum=phone_for_pw.getText().toString().trim();
                if(TextUtils.isEmpty(phonum)){
                    showToast("手机号不能为空");
                    phoneinfo.setVisibility(View.GONE);
                }
                else if(phonum.length()!=11){
                    showToast("手机格式不正确");
                }else {
                    pto.setText(phonum);
                    pto.setVisibility(View.VISIBLE);
                    phoneinfo.setVisibility(View.VISIBLE);
                    // Counts down 61 seconds in 1-second ticks. onTick divides by 1000 with
                    // integer division, so 45300 ms remaining shows "45s".
                    TimeCount countDown = new TimeCount(61000, 1000);
                    countDown.start();

                    // The countdown starts before the request, so the button stays locked even if
                    // the request fails.
                    getpassVcode();
                }
                break;
            case R.id.next_tip:
                phonum=phone_for_pw.getText().toString().trim();
                check_code=checkcode.getText().toString().trim();
                if(TextUtils.isEmpty(phonum)){
                    showToast("手机号不能为空");
                    break;
                }
                else if(TextUtils.isEmpty(check_code)){
                    showToast("验证码不能为空");
                    break;
                }
                // The typed code is not compared locally. The server checks it, and this step only
                // runs once a code request has succeeded; until then the button does nothing.
                if(!TextUtils.isEmpty(stcode)){

                    check_code_internet();
                }
                break;
            case R.id.lay_result:
                finish();
                break;
        }
    }

    private void check_code_internet() {
        ParamList parameters = new ParamList();
        ParamList.Parameter phonuum = new ParamList.Parameter("username", phonum);
        ParamList.Parameter code = new ParamList.Parameter("code",check_code);
        parameters.add(phonuum);
        parameters.add(code);

        // The key parameter is the MD5 of the device id and the phone number joined by underscores
        // with a fixed suffix, so phonum must be set before the call.
        RequestManager.getInstance().postRequest(this, Constant.SERVER_IP_USER+"mod=mob&ctl=vruser&act=checkSmsCode&devid="+Constant.DEVICEID+"&plat=1001&devid="+Constant.DEVICEID+"&pcode="+Constant.PRODUCT_CODE+"&version="+Constant.PRODUCT_VERSION + "&key="+ MD5.getMessageDigest(Constant.DEVICEID +"_" + phonum +"_YOUR_API_SALT"), parameters, RequestData5.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                RequestData5 requestdata=(RequestData5)object;
               // Status "1" forwards the phone number and the returned key to the next screen and
               // closes this one. Any other status and any failure show the same wrong-code toast.
               if(requestdata.getBody().getStatus().equals("1")){
                   String  cdkey=requestdata.getBody().getKey();
                   Intent intent1 = new Intent(ForgetPwActivity.this, UpdatepwActivity.class);
                   intent1.putExtra("phonenum", phonum);
                   intent1.putExtra("cdkey", cdkey);
                   startActivity(intent1);
                   finish();
               }else {
                   Toast.makeText(ForgetPwActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
               }
            }
            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(ForgetPwActivity.this,"验证码不正确",Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void getpassVcode() {

        ParamList parameters = new ParamList();
        ParamList.Parameter phonuum = new ParamList.Parameter("username", phonum);
        parameters.add(phonuum);

        RequestManager.getInstance().postRequest(this, Constant.SERVER_IP_USER+"mod=mob&ctl=vruser&act=forgetpass&devid="+Constant.DEVICEID+"&plat=1001&devid="+Constant.DEVICEID+"&pcode="+Constant.PRODUCT_CODE+"&version="+Constant.PRODUCT_VERSION + "&key="+ MD5.getMessageDigest(Constant.DEVICEID +"_" + phonum +"_YOUR_API_SALT"), parameters, RequestData3.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                RequestData3 requestdata=(RequestData3)object;
                    showToast("发送验证码成功");
                    // Storing the returned code is what unlocks the check step in onClick.
                    stcode=requestdata.getBody().getCode();

            }
            // Failures show nothing; the countdown keeps running and the button unlocks when it
            // ends.
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
    /**
     * Inner (non-static) class so its callbacks can update the time view of the owning activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            time.setText("获取验证码");
            time.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps the button unclickable; onFinish restores its label and
            // clickability.
            time.setClickable(false);
            time.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
