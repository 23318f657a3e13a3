/*
 * Logs the current user into the IM SDK. initApp starts the SDK and, when a login record exists,
 * reads the stored token and calls reLoginIM, which posts uid and token to the user-signature
 * endpoint. When the response body code is "1", the returned signature goes to tlsLogin, which
 * performs the IM login and installs a status listener. refreshSig is a guarded entry to the same
 * path. The static immerseLivePlayerActivity decides how a forced offline is handled, and
 * logoutTls logs out of the SDK and clears the helper fields.
 */
package com.v1.vr.cloldsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.v1.vr.activity.ImmerseLivePlayerActivity;
import com.v1.vr.entity.RequestData6;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.Logger;
import com.v1.vr.utils.PreferencesUtils;

import tencent.tls.platform.TLSAccountHelper;
import tencent.tls.platform.TLSLoginHelper;

public class InitBusinessHelper {

    /**
     * IM SDK 应用 ID（占位值，需替换为实际的应用 ID）
     */
    private static final int SDK_APP_ID = 0;

    /**
     * IM 帐号类型（占位值，需替换为实际的帐号类型）
     */
    private static final String ACCOUNT_TYPE = "YOUR_ACCOUNT_TYPE";

    /**
     * 获取TLS登录态
     */
    private static TLSLoginHelper mLoginHelper = null;

    /**
     * 获取TLS帐号服务，用于获取H5用户态
     */
    private static TLSAccountHelper mAccountHelper = null;

    private static String TAG = "InitBusinessHelper";

    /**
     * When set, a forced offline is reported to this activity instead of wiping the stored login
     * and broadcasting.
     */
    private static ImmerseLivePlayerActivity immerseLivePlayerActivity;

    private InitBusinessHelper() {
    }

    public static void setImmerseLivePlayerActivity(ImmerseLivePlayerActivity acivity) {
        immerseLivePlayerActivity = acivity;
    }

    /**
     * 这里将im sdk初始化
     *
     * @param context
     */
    public static void initApp(Context context) {
        TIMManager.getInstance().disableBeaconReport();
        // Initialization happens here, ahead of any reLoginIM call, because tlsLogin logs in
        // through the same TIMManager instance.
        TIMManager.getInstance().init(context);

        if (VrLogininfo.getInstance() != null) {
            // The "token" key is the one onForceOffline overwrites, so after a forced offline the
            // next start sends that overwritten value.
            String token = PreferencesUtils.getInstance(context).getString("token", "");
            reLoginIM(context, VrLogininfo.getInstance().getUid(), token);
        }
    }

    /**
     * 重新登陆IM
     *
     * @param context
     * @param identifier
     * @param token
     */
    public static void reLoginIM(final Context context, final String identifier, String token) {
        Logger.i(TAG, "reLoginIM uid ："+identifier);
        ParamList params = new ParamList();
        ParamList.Parameter p0 = new ParamList.Parameter("uid", identifier);
        ParamList.Parameter p1 = new ParamList.Parameter("token", token);
        params.add(p0);
        params.add(p1);

        // Constant.USER_SIG is a format string filled with the product code and device id; uid and
        // token travel as POST parameters.
        String userRequestedUrl2 = String.format(Constant.USER_SIG, Constant.PRODUCT_CODE, Constant.DEVICEID);
        RequestManager.getInstance().postRequest(context, userRequestedUrl2, params, RequestData6.class, new RequestManager.OnResponseListener() {

            @Override
            public void onSuccess(Object o, int i, String s) {
                Logger.i(TAG, "Registload--" + o.toString());
                RequestData6 mData = (RequestData6) o;
                // Only code "1" leads to an IM login; any other code is logged with the server
                // message and the user stays logged out of IM.
                if (mData.getBody().getCode().equals("1")) {
                    tlsLogin(context, identifier, mData.getBody().getUserSig());
                } else {
                    Logger.i(TAG, "Registload--error = " + mData.getBody().getMessage());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // A network failure is only logged; nothing retries the signature request.
                Logger.i(TAG, "Registload--error = " + s);
            }
        });
    }

    private static void tlsLogin(final Context context, final String identifier, final String userSig) {
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        // The same app id is set on the user as a string and passed as an int to login below.
        user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
        user.setAccountType(ACCOUNT_TYPE);

        TIMManager.getInstance().login(
                SDK_APP_ID,
                user,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Logger.e(TAG, "reLoginIM fail ："+i+"|"+s);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.i(TAG, "reLoginIM IMLogin succ !");
                    }
                });

        //设置用户状态监听
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if(immerseLivePlayerActivity != null){
                    immerseLivePlayerActivity.notifyForceOffline();
                    // Clearing the reference means the activity is notified at most once; a later
                    // forced offline takes the broadcast branch unless the activity is set again.
                    immerseLivePlayerActivity = null;
                }else {
                    //清除登录信息并发送被强制下线的广播
                    Logger.e(TAG, "onForceOffline->entered!");
                    VrLogininfo.getInstance().clear(context);
                    PreferencesUtils.getInstance(context).putString("token", "");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The extras bundle is empty; receivers match only on ACTION_FORCE_OFFLINE.
                    intent.putExtras(bundle);
                    intent.setAction(ForceOfflineManager.ACTION_FORCE_OFFLINE);
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onUserSigExpired() {
            }
        });
    }

    public static void refreshSig(final Context context, final String identifier, String token) {
        // TextUtils.isEmpty treats null and empty alike, so neither reaches the signature request.
        if (!TextUtils.isEmpty(identifier)) {
            reLoginIM(context, identifier, token);
        } else {
            Logger.w(TAG, "refreshSig->with empty identifier");
        }
    }

    public static void logoutTls() {
        TIMManager.getInstance().logout();
        mLoginHelper = null;
        mAccountHelper = null;
    }
}
