package com.v1.vr.httpmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.v1.vr.AppTestBase;
import com.v1.vr.BuildConfig;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** The HTTP layer as the app's screens use it, against the in-process server. */
public class RequestEngineTest extends AppTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** What a caller's listener was told. */
    private static class Reply implements RequestManager.OnResponseListener {
        Object obj;
        Integer failure;

        @Override
        public void onSuccess(Object obj, int code, String message) {
            this.obj = obj;
        }

        @Override
        public void onFailure(int code, String message) {
            failure = code;
        }

        Callable<Boolean> arrived() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return obj != null || failure != null;
                }
            };
        }
    }

    @Test
    public void userInfoByTokenStoresTheProfileOfTheStoredToken() {
        String phone = "13761000301";
        final String uid = server.addUser(phone, "secret1", "Ann");
        // log in as LoginActivity does: the token goes to the preferences
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("username", phone));
        params.add(new ParamList.Parameter("password", "secret1"));
        Reply login = new Reply();
        RequestManager.getInstance().postRequest(ctx, String.format(Constant.Login_service, Constant.PRODUCT_CODE,
                Constant.DEVICEID), params, RequestData2.class, login);
        waitFor("login", login.arrived());
        PreferencesUtils.getInstance(ctx).putString("token", ((RequestData2) login.obj).getBody().getToken());
        VrLogininfo.getInstance().clear(ctx);
        // the account changes on the server (a paid VIP, a new nickname), then the app reloads it
        server.user(uid).vipUntil = System.currentTimeMillis() + 86400000L;
        server.user(uid).nickname = "Annie";

        new RequestEngine().getUserInfoByToken(ctx);
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uid.equals(VrLogininfo.getInstance().getUid());
            }
        });
        VrLogininfo me = VrLogininfo.getInstance();
        assertTrue(me.isLogin(ctx));
        assertEquals("Annie", me.getNickname());
        assertEquals(1, me.getVip());
        assertEquals(phone, me.getMobile());
        assertEquals(uid, ctx.getSharedPreferences("loginInfo", 0).getString("uid", ""));
    }

    @Test
    public void aRefusedConnectionAndAReplyThatIsNotJsonReachOnFailure() throws Exception {
        Reply picture = new Reply();
        RequestManager.getInstance().getRequest(ctx, BuildConfig.SERVER_IP_CDN_HOST + "img/poster-1.png",
                RequestData2.class, picture);
        waitFor("the picture", picture.arrived());
        assertEquals(Integer.valueOf(-2), picture.failure);

        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            Reply refused = new Reply();
            new RequestEngine().getCommentData(ctx, "1001", "0", "1", refused);
            waitFor("the refusal", refused.arrived());
            assertEquals(Integer.valueOf(-1), refused.failure);
        } finally {
            server.useAsProxy();
        }
    }
}
