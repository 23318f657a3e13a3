package com.v1.vr.cloldsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.TIMManager;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.AppTestBase;
import com.v1.vr.activity.ImmerseLivePlayerActivity;
import com.v1.vr.entity.RequestData2;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.Constant;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The live chat as the player screen joins it: Unity asks to join a group and send a text, and gets the text back. */
public class ChatHelperTest extends AppTestBase {

    @Test
    public void aGroupTextSentThroughChatHelperReachesTheGroupsListener() {
        final Application app = RuntimeEnvironment.getApplication();
        String phone = "13761000302";
        final String uid = server.addUser(phone, "secret1", "Bea");
        // log in as LoginActivity does
        ParamList params = new ParamList();
        params.add(new ParamList.Parameter("username", phone));
        params.add(new ParamList.Parameter("password", "secret1"));
        final RequestData2[] login = new RequestData2[1];
        RequestManager.getInstance().postRequest(app, String.format(Constant.Login_service, Constant.PRODUCT_CODE,
                Constant.DEVICEID), params, RequestData2.class, new RequestManager.OnResponseListener() {
            @Override
            public void onSuccess(Object obj, int code, String message) {
                login[0] = (RequestData2) obj;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login[0] != null;
            }
        });
        PreferencesUtils.getInstance(app).putString("token", login[0].getBody().getToken());
        VrLogininfo.getInstance().setIsLogin(true);
        VrLogininfo.getInstance().saveInstance(app);
        UnityPlayer.clearSentMessages();

        // the live's splash screen opens the player, which logs in to IM with the server's user sig
        ImmerseLivePlayerActivity.launchImmerseLivePlayerActivity(app, ImmerseLivePlayerActivity.TYPE_LIVE, "2001");
        Intent next = shadowOf(app).getNextStartedActivity();
        final ImmerseLivePlayerActivity player = start(ImmerseLivePlayerActivity.class, next);
        waitFor("IM login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uid.equals(TIMManager.getInstance().getLoginUser());
            }
        });

        // the Unity scene joins the live's chat group, then sends a message to it
        player.Unity_SendUserGroup("2001");
        waitFor("joined", sentToUnity("Receive_StateMessage", "{\"type\":\"0\",\"state\":\"1\",\"body\":\"2001\"}"));
        player.Unity_SendMessage("{\"msg\":\"你好\"}");
        waitFor("the text back", sentToUnity("Receive_Message", "{\"msg\":\"你好\"}"));
        waitFor("sent", sentToUnity("Receive_StateMessage", "{\"type\":\"2\",\"state\":\"1\",\"body\":\"{\\\"msg\\\":\\\"你好\\\"}\"}"));
        player.Unity_QuitUserGroup("2001");
        waitFor("left", sentToUnity("Receive_StateMessage", "{\"type\":\"1\",\"state\":\"1\",\"body\":\"2001\"}"));
    }

    /** The player screen stays registered for force-offline and IM stays logged in: leave neither to other tests. */
    @After
    public void leaveIm() {
        InitBusinessHelper.setImmerseLivePlayerActivity(null);
        InitBusinessHelper.logoutTls();
    }

    private static Callable<Boolean> sentToUnity(final String method, final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (UnityPlayer.SentMessage m : UnityPlayer.getSentMessages()) {
                    if ("IOS".equals(m.gameObject) && method.equals(m.methodName) && message.equals(m.message)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }
}
