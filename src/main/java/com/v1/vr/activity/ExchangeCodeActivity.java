/*
 * Redeems an exchange code through a chain of signed GET requests. The confirm button shows a
 * progress dialog and checks the code's state, and every callback closes that dialog. When the
 * server answers "1", a CustomDialog asks for phone verification. Its index 0 requests an SMS
 * code, and its index 1 sends the exchange with the phone number and the captcha. A final "1"
 * refreshes the user info, sets result 1 and finishes the activity; the back control sets result 2
 * instead. Each URL carries a timestamp along with a key that Constant derives from that same
 * timestamp.
 */
package com.v1.vr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.v1.vr.R;
import com.v1.vr.entity.RequestData;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read both at the check step and again at the exchange step, so text edited in between is
     * what gets exchanged.
     */
    private EditText inputCode;
    private Button confirmExchange;
    /**
     * Holds the verification dialog from when verificationCode shows it until releaseDialog clears
     * it.
     */
    private CustomDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangecode);
    }

    @Override
    protected String getActivityTitle() {
        return "兑换";
    }

    @Override
    protected void initView() {
        findViewById(R.id.lay_result).setOnClickListener(this);

        inputCode = (EditText) findViewById(R.id.myexchangecode_inputcode_edit);
        confirmExchange = (Button) findViewById(R.id.myexchangecode_inputcode_button);
    }

    @Override
    protected void setListener() {
        // The confirm button's click listener is attached here instead of in initView.
        confirmExchange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * The same timestamp goes into the key and into the URL. The format fills placeholders in this
     * order: uid, code, time, key, product code, device id.
     */
    private void checkExchangeCodeState(String exchangeCode) {
        String uid = VrLogininfo.getInstance().getUid();
        long time = System.currentTimeMillis();
        String encryKey = Constant.getMyExchangecodeEncryptKey(uid, "" + time, exchangeCode);
        String URL = String.format(Constant.CHECKEXCHANGECODESTATE, uid, exchangeCode, time, encryKey, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().getRequest(this, URL, RequestData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int to, String method) {
                // The progress dialog shown in onClick is closed first in both callbacks, whatever
                // the outcome.
                closeBaseProgressDialog();
                if (object != null) {
                    RequestData requestData = (RequestData) object;
                    if (requestData != null && requestData.getBody() != null) {
                        String code = requestData.getBody().getErrorCode();
                        // Only "1" leads anywhere, by opening phone verification. Every code,
                        // however, gets its non-empty server message shown.
                        if ("0".equals(code)) {

                        } else if ("1".equals(code)) {
                            verificationCode();
                        } else if ("-1".equals(code)) {

                        } else if ("-2".equals(code)) {

                        } else if ("-3".equals(code)) {

                        } else if ("-4".equals(code)) {

                        }
                        if (!TextUtils.isEmpty(requestData.getBody().getMessage())) {
                            showToast(requestData.getBody().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                closeBaseProgressDialog();
            }
        });
    }


    private void verificationCode() {
        // Falls back to an empty number when no "phone" preference is stored.
        String phoneNumber = PreferencesUtils.getInstance(this).getString("phone", "");
        mCustomDialog = new CustomDialog(this, phoneNumber, 6, new CustomDialog.OnActionSheetItemClick() {
            @Override
            public void onClick(int index, String action) {
                switch (index) {
                    // 发送短信验证码
                    case 0:
                        // For index 0, the dialog passes the phone number as the action, and it is
                        // used as the SMS target.
                        getSendMessage(action);
                        break;
                    // 确认兑换, action 形如 "手机号_验证码"
                    case 1:
                        releaseDialog();
                        // For example, "abc_123" splits into "abc" and "123". With no underscore
                        // there is only one element, and index 1 throws
                        // ArrayIndexOutOfBoundsException.
                        String[] sqlitStr = action.split("_");
                        getExchangeCode(sqlitStr[0], sqlitStr[1]);
                        break;
                }
            }
        });
        mCustomDialog.show();
    }


    /**
     * The dialog is dismissed only if it is showing, and the field is nulled either way.
     */
    private void releaseDialog() {
        if (mCustomDialog != null) {
            if (mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = null;
        }
    }


    private void getSendMessage(String mobile) {
        long time = System.currentTimeMillis();
        // The key here covers only the mobile number and the timestamp.
        String encryKey = Constant.getSendExchangecodeEncryptKey(mobile, "" + time);
        String URL = String.format(Constant.SENDEXCHANGECODEMESSAGE, mobile, time, encryKey, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().getRequest(this, URL, RequestData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int to, String method) {
                closeBaseProgressDialog();
                if (object != null) {
                    RequestData requestData = (RequestData) object;
                    if (requestData != null && requestData.getBody() != null) {
                        String code = requestData.getBody().getErrorCode();
                        // No result code changes the flow; the outcome reaches the user only
                        // through the message toast.
                        if ("0".equals(code)) {

                        } else if ("1".equals(code)) {

                        } else if ("-1".equals(code)) {

                        }
                        if (!TextUtils.isEmpty(requestData.getBody().getMessage())) {
                            showToast(requestData.getBody().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                closeBaseProgressDialog();
            }
        });
    }

    private void getExchangeCode(String mobile, String captcha) {
        // Uses the current text, which is not necessarily the code checked earlier.
        String exchangeCode = inputCode.getText().toString().trim();
        String uid = VrLogininfo.getInstance().getUid();
        long time = System.currentTimeMillis();
        // Uses the same key derivation as the check step, over uid, time and code. The mobile
        // number and captcha go into the URL but not into the key.
        String encryKey = Constant.getMyExchangecodeEncryptKey(uid, "" + time, exchangeCode);
        String deviceName = Utils.getPhoneModel();
        // The phone model and the platform name are appended after the formatted URL, outside its
        // placeholders.
        String URL = String.format(Constant.EXCHANGECODE_EXCHANGE, uid, exchangeCode, time, mobile, captcha, encryKey, Constant.PRODUCT_CODE, Constant.DEVICEID) + "&phoneModel=" + deviceName + "&phoneSystems=Android";
        RequestManager.getInstance().getRequest(this, URL, RequestData.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int to, String method) {
                closeBaseProgressDialog();
                if (object != null) {
                    RequestData requestData = (RequestData) object;
                    // As in the other two callbacks, getBody() is null-checked before use here.
                    if (requestData.getBody() == null) {
                        return;
                    }
                    String code = requestData.getBody().getErrorCode();
                    if ("0".equals(code)) {

                    } else if ("1".equals(code)) {
                        // On "1", the user info is reloaded by token, the message is toasted,
                        // result 1 is set and the activity finishes. The line after the chain
                        // toasts the message a second time.
                        RequestEngine engine = new RequestEngine();
                        engine.getUserInfoByToken(ExchangeCodeActivity.this);
                        showToast(requestData.getBody().getMessage());
                        setResult(1);
                        finish();
                    } else if ("-1".equals(code)) {
                    } else if ("-2".equals(code)) {

                    } else if ("-3".equals(code)) {

                    } else if ("-4".equals(code)) {

                    } else if ("-5".equals(code)) {

                    } else if ("-6".equals(code)) {

                    } else if ("-400".equals(code)) {

                    } else if ("-401".equals(code)) {

                    }
                    // Unlike the other two callbacks, this toast is shown without checking whether
                    // the message is empty.
                    showToast(requestData.getBody().getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                closeBaseProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myexchangecode_inputcode_button:
                // Trimmed first, so input made only of whitespace counts as empty and sends no
                // request.
                String content = inputCode.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入兑换码");
                } else {
                    showBaseProgressDialog("请稍候...");
                    checkExchangeCodeState(content);
                }
                break;
            case R.id.lay_result:
                // The back control returns result 2, which is distinct from the 1 set after a
                // successful exchange.
                setResult(2);
                finish();
                break;
            default:
                break;
        }
    }
}
