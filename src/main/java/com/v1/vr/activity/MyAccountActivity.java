/*
 * Shows the account balance and description fetched from the MYACCOUNTINFO endpoint, and offers
 * recharge and withdrawal. The fetched body is kept in mAccountInfo, which the withdraw button
 * checks. Only accounts whose isToastmaster flag is "1" can open MyExtractActivity; the others get
 * a dialog built from the returned telephone that can open the dialer. Both child activities use
 * request code 106, and a RESULT_OK return reloads the data.
 */
package com.v1.vr.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.MyAccountEntity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.Utils;
import com.v1.vr.view.CustomDialog;

/**
 * 我的账户界面
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvTotal;
    private TextView mTvDepict;
    private CustomDialog mCustomDialog;
    /**
     * Stays null until a response with code "1" arrives; until then the withdraw button does
     * nothing.
     */
    private MyAccountEntity.MyAccountInfo mAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTotal = (TextView) findViewById(R.id.tv_total);
        mTvDepict = (TextView) findViewById(R.id.tv_depict);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lay_result).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.btn_extract).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_result:
                finish();
                break;
            case R.id.btn_recharge: //我要充值
                Intent intent = new Intent();
                intent.setClass(this, MyRechargeActivity.class);
                // Recharge is always reachable; its result returns as request 106.
                startActivityForResult(intent, 106);
                break;
            case R.id.btn_extract: //我要提现
                // A null account or any flag other than "1" falls to the phone dialog branch,
                // which itself does nothing while the account info is still null.
                if (mAccountInfo != null && "1".equals(mAccountInfo.getIsToastmaster())) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, MyExtractActivity.class);
                    startActivityForResult(intent1, 106);
                } else {
                    if (mAccountInfo != null) {
                        // The dialog is built around the telephone from the response, and the
                        // chosen entry's name is used as the number to dial.
                        mCustomDialog = new CustomDialog(this, mAccountInfo.getTelephone(), CustomDialog.MENU_ANCHOR, new CustomDialog.OnActionSheetItemClick() {
                            @Override
                            public void onClick(int position, String name) {
                                // The dialog is released before acting on the choice. Position 0
                                // strips hyphens, so "010-1234" becomes "0101234". ACTION_DIAL
                                // opens the dialer with the number filled in but does not place
                                // the call.
                                releaseDialog();
                                switch (position) {
                                    case 0:
                                        String phoneNum = name.replace("-", "");
                                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        mCustomDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        mTvTitle.setText("我的账户");
        // Without a connection the data is never fetched and mAccountInfo stays null, so
        // withdrawal stays unavailable until the activity is reopened or a child returns
        // RESULT_OK.
        if (Utils.checkConnection(this)) {
            getServerData();
        } else {
            showToast(R.string.net_nonetwork);
        }
    }

    private void getServerData() {
        // Posts the user's uid and token; this method also runs again when a recharge or
        // withdrawal returns RESULT_OK.
        String url = String.format(Constant.MYACCOUNTINFO, Constant.PRODUCT_CODE, Constant.DEVICEID);
        Logger.i(TAG, "获取账户信息url=" + url);
        String token = Utils.getUserToken(this);
        ParamList paramList = new ParamList();
        paramList.add(new ParamList.Parameter("uid", VrLogininfo.getInstance().getUid()));
        paramList.add(new ParamList.Parameter("token", token));
        RequestManager.getInstance().postRequest(this, url, paramList, MyAccountEntity.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object object, int resultCode, String message) {
                if (object != null) {
                    MyAccountEntity entity = (MyAccountEntity) object;
                    if (entity != null && entity.getBody() != null) {
                        // Code "1" stores the body and fills the views: an empty amount shows "0"
                        // and an empty description clears the text. Any other code toasts a
                        // non-empty message and keeps the previous mAccountInfo.
                        if ("1".equals(entity.getBody().getCode())) {
                            mAccountInfo = entity.getBody();
                            if (!TextUtils.isEmpty(entity.getBody().getAmount())) {
                                mTvTotal.setText(entity.getBody().getAmount());
                            } else {
                                mTvTotal.setText("0");
                            }
                            if (!TextUtils.isEmpty(entity.getBody().getText())) {
                                mTvDepict.setText(entity.getBody().getText());
                            } else {
                                mTvDepict.setText("");
                            }
                        } else if (!TextUtils.isEmpty(entity.getBody().getMessage())) {
                            showToast(entity.getBody().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                // A failed request only shows the message; the views and mAccountInfo keep their
                // earlier values.
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 106: //充值、提现界面回调
                // Only RESULT_OK reloads the balance; a cancelled recharge or withdrawal leaves
                // the screen unchanged.
                if (resultCode == RESULT_OK) {
                    getServerData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then drops the reference; it does nothing when
     * no dialog exists.
     */
    private void releaseDialog() {
        if (mCustomDialog != null) {
            if (mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
            }
            mCustomDialog = null;
        }
    }

}
