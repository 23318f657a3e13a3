// Stand-in for the WeChat Open SDK, old package com.tencent.mm.sdk (libammsdk): makes the link to the WeChat app.
// No WeChat app is here: it is not installed, supports no API, takes no request (sendReq false) and never answers,
// so no sign-in and no payment ever succeeds through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    /**
     * The context and appId are ignored here; the SDK ties the API it makes to them.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }

    private static final class NoWeChatApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            // the SDK refuses to register when the WeChat app can't be found
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // no intent from the WeChat app can reach this app
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
