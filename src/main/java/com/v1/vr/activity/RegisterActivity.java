/*
 * Registers an account with a phone number, a password and an SMS code, then logs in with the same
 * credentials. The code button checks the phone number and requests a code; on success it starts a
 * countdown that blocks the button for about a minute. The register button runs a chain of local
 * checks before posting. When registration succeeds, Login posts the credentials, stores the
 * returned token, marks the user logged in, notifies the application's flush handler and closes
 * the screen. onClick fills registnum, check_code and confirm, and the asynchronous callbacks read
 * them later.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.RequestData1;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText regist_num,checkcode,registpass;
    private EditText confirmpass;
    private Button   registebutton;
    private TextView checkbutton,textLogin;
    private CheckBox checkBox;
    /**
     * These hold the trimmed input from the most recent click. Registload and its callback read
     * them after the request returns.
     */
    private  String registnum,check_code,registpw,confirm;
    private final int Flag = 1;
    /**
     * Countdown that locks checkbutton after a code has been requested successfully.
     */
    private TimeCount timeCount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
  
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.zhuce_title).findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.zhuce_title).findViewById(R.id.lay_result).setOnClickListener(this);
        
        regist_num = (EditText) findViewById(R.id.regist_mobile);
        checkcode  = (EditText) findViewById(R.id.checkcode);
        registpass = (EditText) findViewById(R.id.new_pas);
        confirmpass= (EditText) findViewById(R.id.confirm_pass);
        checkbutton= (TextView) findViewById(R.id.check_button);
        checkBox   = (CheckBox) findViewById(R.id.checkbox);
        registebutton = (Button) findViewById(R.id.register_button);
        textLogin     = (TextView) findViewById(R.id.textlogin);
        // Runs 61000 ms with a tick every 1000 ms. onTick shows whole seconds left, so 45000 ms
        // shows "45s".
        timeCount = new TimeCount(61000, 1000);
    }

    @Override
    protected void setListener() {
        registebutton.setOnClickListener(this);
        checkbutton.setOnClickListener(this);
        textLogin.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:                                             //注册
                registnum = regist_num.getText().toString().trim();
                check_code = checkcode.getText().toString().trim();
                registpw = registpass.getText().toString().trim();
                confirm = confirmpass.getText().toString().trim();
                // Checks run in this order, and the first failure shows its toast and stops: empty
                // phone, phone length not 11, no network, empty password, bad password format,
                // empty confirmation, bad confirmation format, mismatch, agreement unchecked. The
                // phone number is checked only for being non-empty and 11 characters long.
                if (TextUtils.isEmpty(registnum)) {
                    showToast("手机号不能为空");
                } else if (registnum.length() != 11) {
                    showToast("手机格式不正确");
                } else if (!Utils.checkConnection(this)) {
                    showToast("无网络连接，请检查网络设置");
                }else if(TextUtils.isEmpty(registpw)){
                    showToast("请输入密码");
                }else if(!Utils.isPassword(registpw)){
                    showToast("输入正确格式的密码");
                }else if(TextUtils.isEmpty(confirm)){
                   showToast("请再次确认您的密码");
                }else if(!Utils.isPassword(confirm)){
                    showToast("输入正确格式的密码");
                }else if(!registpw.equals(confirm)){
                    showToast("两次输入的密码不一致");
                }else if(!checkBox.isChecked()){
                    showToast("请同意用户协议");
                }else{
                        // Only reached when every check passes, so registpw and confirm are equal
                        // here.
                        Registload();
                }
                break;
            case R.id.check_button:                                               //获取验证码
                // Only the phone number is needed to request a code, so only this field is read.
                registnum = regist_num.getText().toString().trim();
                if (TextUtils.isEmpty(registnum)) {
                    showToast("手机号不能为空");
                } else if (registnum.length() != 11) {
                    showToast("手机格式不正确");
                }else if (!Utils.checkConnection(this)) {
                    showToast("无网络连接，请检查网络设置");
                }else{
                    getVcode(registnum);
                }
                break;
            case R.id.textlogin:                                                 //跳转到登陆
                // The register screen is finished after the login screen starts, so Back does not
                // return here.
                Intent it1 = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(it1);
                finish();
                break;
            case R.id.lay_result:
                // The title bar's back area also goes to the login screen instead of just closing.
                Intent it = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(it);
                finish();
                break;
            default:
                break;
        }

    }
    /**
     * Builds the GET URL by concatenating the phone number, device ID, product code and version.
     * Only status "1" in the response body counts as success.
     */
    private void getVcode(final String phonenum) {
        String url = Constant.SERVER_IP_USER+"mod=mob&ctl=vruser&act=sendMsg&username="+phonenum +"&devid="+
                Constant.DEVICEID+"&pcode="+Constant.PRODUCT_CODE+"&version="+ Constant.PRODUCT_VERSION;
        Logger.i(TAG, "获取验证码url--" + url);
        RequestManager.getInstance().getRequest(this, url, RequestData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                RequestData request = (RequestData) object;
                if (request.getBody().getStatus().equals("1")) {    //接口返回1
                    Toast.makeText(RegisterActivity.this, "验证码请求成功", Toast.LENGTH_SHORT).show();
                    // The countdown starts only on status "1", so after a failed request the
                    // button stays usable right away.
                    timeCount.start();
                } else{
                    Toast.makeText(RegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(RegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Posts username, password and code to the register URL, which is formatted with the product
     * code and device ID. confirm is sent as the password, and it equals registpw after
     * validation.
     */
    private void Registload(){
        ParamList parameters = new ParamList();
        ParamList.Parameter param1 = new ParamList.Parameter("username",registnum);
        ParamList.Parameter param2 = new ParamList.Parameter("password",confirm);
        ParamList.Parameter param3 = new ParamList.Parameter("code",check_code);
        parameters.add(param1);
        parameters.add(param2);
        parameters.add(param3);
        String url = String.format(Constant.regist_service,Constant.PRODUCT_CODE,Constant.DEVICEID);
        RequestManager.getInstance().postRequest(this, url,parameters,RequestData1.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                Logger.i(TAG, "Registload--" +object.toString());
                RequestData1 request1 = (RequestData1) object;
                // Status "1" means the account was created. The same number and password are then
                // used to log in at once, so the user does not have to type them again.
                if(request1.getBody().getStatus().equals("1")){
                    Logger.i(TAG, "获取验证码url--" +request1.getBody().getUid());
                    showToast(request1.getBody().getMessage());
                    Login(registnum,confirm);
                }else{
                    showToast(request1.getBody().getMessage());
                }
            }
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
    /**
     * Posts the credentials to the login URL. On status "1" it saves the session, then finishes
     * this activity.
     */
    private void Login(String mobilenum, String pass_word){
        ParamList parameters = new ParamList();
        ParamList.Parameter param1 = new ParamList.Parameter("username", mobilenum);
        ParamList.Parameter param2 = new ParamList.Parameter("password", pass_word);
        parameters.add(param1);
        parameters.add(param2);
        String url = String.format(Constant.Login_service,Constant.PRODUCT_CODE,Constant.DEVICEID);
        RequestManager.getInstance().postRequest(this, url, parameters, RequestData2.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                RequestData2 request2 = (RequestData2) object;
                if (request2.getBody().getStatus().equals("1")) {
                    // The token is stored under the key "token", which is the key ShouZhiActivity
                    // reads for its requests.
                    PreferencesUtils.getInstance(RegisterActivity.this).putString("token", request2.getBody().getToken());
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    VrLogininfo.getInstance().setIsLogin(true);
                    // The login state is set first and then persisted through saveInstance with
                    // this context.
                    VrLogininfo.getInstance().saveInstance(RegisterActivity.this);
                    Logger.i(TAG, ""+VrLogininfo.getInstance().getUid());
                    Message msg = Message.obtain();
                    // The handler receives a message with arg1 = 1000. If the application has no
                    // flush handler set, nothing is sent.
                    msg.arg1 = 1000;
                    if (VrApplication.getFlushHandler() != null) {
                        VrApplication.getFlushHandler().sendMessage(msg);
                    }
                    RegisterActivity.this.finish();
                }else{
                    Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int code, String message) {
                RegisterActivity.this.showToast(message);
            }
        });
    }

    /**
     * Controls checkbutton during the countdown: each tick disables it and shows the seconds left,
     * and onFinish restores the label and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            checkbutton.setText("获取验证码");
            checkbutton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            checkbutton.setClickable(false);
            checkbutton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
