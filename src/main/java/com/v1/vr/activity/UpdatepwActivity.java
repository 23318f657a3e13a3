/*
 * Lets a user set a new password. The phone number and "cdkey" arrive as intent extras, two fields
 * collect the password twice, and a matching pair is posted to the server. A response status of
 * "1" opens LoginActivity with the phone number under "findphonenum" and finishes this screen; any
 * other status shows a failure toast. setListener attaches to the button that initView looked up,
 * so initView has to run first.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.v1.vr.R;
import com.v1.vr.entity.RequestData4;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.MD5;

public class UpdatepwActivity extends BaseActivity implements View.OnClickListener{

    private EditText newpass,confirmpass;
    private Button confrim_button;

    /**
     * From the "phonenum" extra; it is sent as the username and is also hashed into the request
     * key.
     */
    private String phonenumn;
    private String cdkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepw);
    }


    @Override
    protected void initView() {

        //标题栏
        ((TextView) findViewById(R.id.update_title).findViewById(R.id.tv_title)).setText(getTitle());
        findViewById(R.id.update_title).findViewById(R.id.lay_result).setOnClickListener(this);

        newpass=(EditText)findViewById(R.id.new_pass);
        confirmpass=(EditText)findViewById(R.id.confirm_pass);

        confrim_button=(Button)findViewById(R.id.confrim_but);
    }

    @Override
    protected void initData() {

        Intent it=getIntent();
        phonenumn=it.getStringExtra("phonenum") ;
        cdkey=it.getStringExtra("cdkey") ;
    }

    @Override
    protected void setListener() {

        confrim_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.confrim_but:
                String np = newpass.getText().toString().trim();
                String op = confirmpass.getText().toString().trim();
                // Both inputs are trimmed first, so whitespace-only input counts as empty. This
                // branch fires only when both are empty; one empty and one filled, e.g. "abc" and
                // "", falls through to the mismatch toast.
                if (TextUtils.isEmpty(np)&&TextUtils.isEmpty(op)){
                    Toast.makeText(this,"输入内容不能为空",Toast.LENGTH_SHORT).show();
                }else if (!op.equals(np)){
                    Toast.makeText(this,"两次输入内容不一致",Toast.LENGTH_SHORT).show();
                }
                else {
                    Sendpost(np);
                }
                break;
        }
    }


    //请求数据
    private void Sendpost(String np){

        // The username, cdkey and password go in the POST body, with the password sent as the
        // trimmed text from the field.
        ParamList parameters = new ParamList();
        ParamList.Parameter param1 = new ParamList.Parameter("username",phonenumn);
        ParamList.Parameter param2 = new ParamList.Parameter("cdkey",cdkey);
        ParamList.Parameter param3 = new ParamList.Parameter("password", np);

        parameters.add(param1);
        parameters.add(param2);
        parameters.add(param3);
        Logger.e(TAG,phonenumn);
        // The query string carries the device id, platform, product code and version, plus a key.
        // The key is the MD5 of the device id, "_", the phone number, "_" and a fixed suffix,
        // joined in that order.
        RequestManager.getInstance().postRequest(this,Constant.SERVER_IP_USER+"mod=mob&ctl=vruser&act=modifyPass&devid="+
                        Constant.DEVICEID+
                "&plat=1001&devid=" +
                Constant.DEVICEID + "&pcode=" + Constant.PRODUCT_CODE + "&version=" +
                Constant.PRODUCT_VERSION +"&key="+MD5.getMessageDigest((Constant.DEVICEID)+"_"+phonenumn+"_"+"YOUR_SIGN_SALT")
                        ,
                parameters, RequestData4.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int code, String message) {
                // RequestManager has already parsed the response into RequestData4, and the status
                // is compared as the string "1".
                RequestData4 request2 = (RequestData4) object;
                if (request2.getBody().getStatus().equals("1")){
                    Toast.makeText(UpdatepwActivity.this,"修改密码成功",Toast.LENGTH_SHORT).show();
                    Intent it=new Intent(UpdatepwActivity.this,LoginActivity.class);
                    it.putExtra("findphonenum",phonenumn);
                    startActivity(it);
                    finish();
                }else {
                    Toast.makeText(UpdatepwActivity.this,"修改密码失败",Toast.LENGTH_SHORT).show();

                }
            }

            // A failed request shows nothing to the user.
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
}
