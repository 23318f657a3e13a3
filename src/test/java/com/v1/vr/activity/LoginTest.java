/*
 * Tests signing in and being signed out. The password test follows the login screen from the "my"
 * tab and checks the toast, the result, the saved uid, mobile and token, the IM user, and the
 * nickname on the tab. A wrong password keeps the screen open. Both third-party sign-in buttons
 * end with the cancel toast, and WeChat without its app installed closes the wait dialog. A forced
 * offline shows exactly one dialog, clears the login and token, and its button opens login.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tencent.TIMManager;
import com.v1.vr.R;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.observerle.ForceOfflineManager;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Log in with phone + password, QQ / Weibo, WeChat; kicked offline. */
public class LoginTest extends AccountTestBase {

    @Test
    public void logsInWithPhoneAndPassword() {
        String phone = freshPhone();
        final String uid = server.addUser(phone, "abc123", "小明");
        MainActivity main = myTab();
        click(main, R.id.iconhead);
        final Activity login = follow(main);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.mobie_num, phone);
        type(login, R.id.password, "abc123");
        click(login, R.id.login_button);
        // The login screen finishes first; the IM login completes afterwards, so it is waited for
        // separately.
        waitFor("login", login::isFinishing);
        waitFor("IM login", () -> uid.equals(TIMManager.getInstance().getLoginUser()));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(uid, VrLogininfo.getInstance().getUid());
        assertTrue(VrLogininfo.getInstance().isLogin(main));
        // The number is also saved under "mobile" in the "loginInfo" preferences.
        assertEquals(phone, main.getSharedPreferences("loginInfo", 0).getString("mobile", ""));
        assertFalse(PreferencesUtils.getInstance(main).getString("token", "").isEmpty());
        assertTrue(texts(main.findViewById(R.id.lay_maincontent)).contains("小明"));
    }

    @Test
    public void wrongPasswordShowsLoginFailure() {
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        Activity login = start(LoginActivity.class, new Intent());
        type(login, R.id.mobie_num, phone);
        type(login, R.id.password, "abc124");
        click(login, R.id.login_button);
        // Any toast counts as the server's reply.
        waitFor("reply", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(VrLogininfo.getInstance().isLogin(login));
    }

    @Test
    public void qqAndWeiboLoginEndCancelled() {
        Activity login = start(LoginActivity.class, new Intent());
        click(login, R.id.qq_but);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        // Reset so the Weibo check cannot pass on the toast left by the QQ tap.
        ShadowToast.reset();
        click(login, R.id.webo_but);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginWithoutWeChatAppSaysItIsNotInstalled() {
        Activity login = start(LoginActivity.class, new Intent());
        click(login, R.id.wechat_but);
        assertEquals(login.getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());
        Dialog shown = ShadowDialog.getLatestDialog();
        // Null also counts, since the wait dialog may never have been created.
        assertTrue("the wait dialog is closed", shown == null || !shown.isShowing());
    }

    @Test
    public void kickedOfflineShowsTheDialogAndReLoginOpensLogin() throws Exception {
        Field f = ForceOfflineManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // Clearing the static singleton drops every watcher that earlier tests registered, so only
        // this screen reacts to the event.
        f.set(null, null); // no watchers left over from other tests
        String phone = freshPhone();
        final String uid = server.addUser(phone, "abc123", null);
        logIn(phone, "abc123");
        // The screen resumes twice, yet exactly one dialog may show, so a resume must not register
        // the watcher a second time.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().resume().get(); // e.g. a system dialog came and went
        waitFor("IM login", () -> uid.equals(TIMManager.getInstance().getLoginUser()));

        // raiseForceOffline reports whether the event was delivered.
        assertTrue(TIMManager.raiseForceOffline());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.re_login));
        assertFalse(VrLogininfo.getInstance().isLogin(main));
        // Being forced offline also clears the saved token.
        assertEquals("", PreferencesUtils.getInstance(main).getString("token", ""));
        dialog.findViewById(R.id.re_login).performClick();
        // The button closes the dialog and queues the login screen.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
