/*
 * Edits the user's nickname. The text box is prefilled from the "nickname" extra sent by the
 * caller, and the input is validated locally before being posted with the user token to the
 * MODIFY_USERNICKNAME endpoint. When the response reports success, the login state is saved, the
 * app-wide flush handler is notified, and RESULT_OK is returned so the caller re-reads the name.
 * Any successful callback, whatever its status, also triggers getUserInfoByToken to refresh the
 * user info.
 */
package com.v1.vr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称的界面
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private EditText mEtNickName;
    private Button mBtnOk;
    /**
     * Blocking dialog shown while the request runs; both response callbacks dismiss it and clear
     * the reference.
     */
    private ProgressDialog mPd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifynickname);
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtNickName = (EditText) findViewById(R.id.et_nickname);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("修改昵称");
        Intent intent = getIntent();
        if (intent != null) {
            // The caller passes the nickname currently on screen under the "nickname" key.
            String nickName = intent.getStringExtra("nickname");
            mEtNickName.setText(nickName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.btn_ok:
                submitServer();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty raw text, then a trimmed length over 10, then the character
     * pattern. Emptiness is tested before trimming, so all-space input passes the first check,
     * trims to "", and is then rejected by the pattern because it needs at least one character.
     * Length counts UTF-16 units, so ten CJK characters are allowed.
     */
    private void submitServer() {
        try {
            if (StringUtils.isEmpty(mEtNickName.getText().toString())) {
                showToast("昵称太短,长度（1-10）个字！");
            } else {
                String nameStr = mEtNickName.getText().toString().trim();
                if (nameStr.length() > 10) {
                    showToast("昵称太长,长度（1-10）个字！");
                } else {
                    //只允许字母、数字、下划线和汉字，且不能以下划线开头或结尾
                    Pattern pattern = Pattern.compile("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
                    Matcher matcher = pattern.matcher(nameStr);
                    boolean flag = matcher.matches();
                    if (!flag) {
                        showToast("昵称格式错误");
                    } else {

                        // The user token and the trimmed name are the only two parameters sent.
                        String token = Utils.getUserToken(this);
                        String url = String.format(Constant.MODIFY_USERNICKNAME, Constant.PRODUCT_CODE, Constant.DEVICEID);
                        Logger.i(TAG, "修改昵称url==" + url);
                        ParamList paramList = new ParamList();
                        paramList.add(new ParamList.Parameter("nickname", nameStr));
                        paramList.add(new ParamList.Parameter("token", token));
                        mPd = new ProgressDialog(this);
                        mPd.setMessage("修改中...");
                        mPd.setCancelable(false);
                        mPd.setCanceledOnTouchOutside(false);
                        mPd.show();

                        RequestManager.getInstance().postRequest(this, url, paramList, RequestData2.class, new RequestManager.OnResponseListener() {
                            @Override
                            public void onSuccess(Object object, int resultCode, String message) {
                                try {
                                    mPd.dismiss();
                                    mPd = null;
                                    if (object != null) {
                                        RequestData2 requestData = (RequestData2) object;
                                        // On status "1" the steps run in order: save the login
                                        // state, post arg1 1000 to the flush handler if one
                                        // exists, then call setResult(RESULT_OK) before finish so
                                        // the caller's request 106 sees success.
                                        if (requestData != null && requestData.getBody() != null && "1".equals(requestData.getBody().getStatus())) { //成功
                                            showToast(requestData.getBody().getMessage());
                                            VrLogininfo.getInstance().setIsLogin(true);
                                            VrLogininfo.getInstance().saveInstance(ModifyNickNameActivity.this);
                                            Message msg = Message.obtain();
                                            msg.arg1 = 1000;
                                            if (VrApplication.getFlushHandler() != null) {
                                                VrApplication.getFlushHandler().sendMessage(msg);
                                            }
                                            setResult(RESULT_OK);
                                            finish();
                                        } else if (requestData != null && requestData.getBody() != null && !TextUtils.isEmpty(requestData.getBody().getMessage())) {
                                            showToast(requestData.getBody().getMessage());
                                        }
                                    }
                                    // Runs after either branch, even after finish has been called,
                                    // so the user info is re-fetched by token on every successful
                                    // callback.
                                    VrLogininfo.getInstance().setIsLogin(true);
                                    new RequestEngine().getUserInfoByToken(ModifyNickNameActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int resultCode, String message) {
                                // On failure the request-layer message is shown and the dialog is
                                // dismissed; the activity stays open.
                                showToast(message);
                                mPd.dismiss();
                                mPd = null;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during validation or request setup is only logged; the user sees no
            // message.
            e.printStackTrace();
        }
    }

}
