/*
 * Drives the account flows end to end under Robolectric: registering a fresh phone number with an
 * SMS code, which ends in an automatic login, and resetting a forgotten password and then logging
 * in with the new one. Each test moves from screen to screen with follow(), fills fields with
 * type() and polls with waitFor() on toasts or isFinishing(), because the requests answer
 * asynchronously. Results are checked on two sides: the test server's user record and the
 * VrLogininfo singleton that holds the logged-in uid.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.entity.VrLogininfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register with an SMS code (then auto-login); reset a forgotten password. */
public class RegisterTest extends AccountTestBase {

    /** LoginActivity opened from the My tab's avatar while logged out. */
    private static Activity loginFromMyTab(MainActivity main) {
        click(main, R.id.iconhead);
        // follow() returns the activity the click started; the instanceof check fails fast if the
        // avatar opened anything other than the login screen.
        Activity login = follow(main);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    @Test
    public void registersWithAnSmsCodeAndIsLoggedIn() {
        final String phone = freshPhone();
        MainActivity main = myTab();
        // register() returns only after the auto-login has finished the register screen, so the
        // session checks below already see the new uid.
        register(loginFromMyTab(main), phone);
        assertNotNull(server.user(phone));
        assertEquals(server.user(phone).uid, VrLogininfo.getInstance().getUid());
        assertTrue(VrLogininfo.getInstance().isLogin(main));
        // The nickname the server gave the new user must appear in the My tab's content, which
        // shows the tab refreshed after the login.
        assertTrue(texts(main.findViewById(R.id.lay_maincontent)).contains(server.user(phone).nickname));
    }

    /** From a live's comment box (LiveDetailActivity.transferLogin) with the My tab never opened: no flush handler. */
    @Test
    public void registersWithTheMyTabNeverOpened() {
        final String phone = freshPhone();
        startHome();
        // Starting LoginActivity directly with an empty Intent reproduces the entry from a live's
        // comment box; the test passes if the login still stores the uid without the My tab ever
        // being created.
        register(start(LoginActivity.class, new Intent()), phone);
        assertEquals(server.user(phone).uid, VrLogininfo.getInstance().getUid());
    }

    /** 注册 on the login screen, the form filled in with an SMS code; returns when the auto-login closed it. */
    private static void register(Activity login, String phone) {
        click(login, R.id.tv_right);
        // The login screen closes itself as it opens the register screen, so the auto-login later
        // closes only the register form.
        assertTrue(login.isFinishing());
        final Activity register = follow(login);
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.regist_mobile, phone);
        click(register, R.id.check_button);
        // The toast is the only sign that the code request was answered, so the test polls for it.
        waitFor("SMS code", () -> "验证码请求成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView codeButton = register.findViewById(R.id.check_button);
        // The pattern accepts 60s or 61s, since whether the first countdown tick has already run
        // depends on timing; while counting, the button stays unclickable.
        assertTrue(codeButton.getText().toString().matches("6[01]s"));
        assertFalse(codeButton.isClickable());
        // only a second: the home tab's gallery, once it flings, keeps a looper that jumps in time busy
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one simulated second the label may have dropped by at most one step, to 59s or
        // 60s.
        assertTrue(codeButton.getText().toString().matches("(59|60)s"));

        // server.lastSmsCode returns the code the server generated for this phone, as the user
        // would read it from the SMS.
        type(register, R.id.checkcode, server.lastSmsCode(phone));
        type(register, R.id.new_pas, "pass1234");
        type(register, R.id.confirm_pass, "pass1234");
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.register_button);
        waitFor("auto-login", register::isFinishing);
        // 登录成功 shows the automatic login, not just the registration, went through.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetsAForgottenPasswordAndLogsInWithTheNewOne() {
        final String phone = freshPhone();
        // The account exists with an old password so the reset has one to replace.
        server.addUser(phone, "old1234", null);
        MainActivity main = myTab();
        Activity login = loginFromMyTab(main);
        click(login, R.id.forget_pw);
        final Activity forget = follow(login);
        assertTrue(forget instanceof ForgetPwActivity);

        type(forget, R.id.phont_forpw, phone);
        click(forget, R.id.time);
        // Here the wait is on the server's record of the code rather than a toast, because the
        // code must be typed before the toast is checked.
        waitFor("SMS code", () -> server.lastSmsCode(phone) != null);
        type(forget, R.id.checkcode, server.lastSmsCode(phone));
        waitFor("code request answered", () -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        click(forget, R.id.next_tip);
        // Checking the code closes the forgot-password screen and opens UpdatepwActivity.
        waitFor("code checked", forget::isFinishing);
        final Activity update = follow(forget);
        assertTrue(update instanceof UpdatepwActivity);

        type(update, R.id.new_pass, "new5678");
        type(update, R.id.confirm_pass, "new5678");
        click(update, R.id.confrim_but);
        waitFor("password changed", update::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // After the change the app returns to LoginActivity with the phone field already filled,
        // so only the new password is typed.
        final Activity again = follow(update);
        assertTrue(again instanceof LoginActivity);
        assertEquals(phone, ((EditText) again.findViewById(R.id.mobie_num)).getText().toString());

        type(again, R.id.password, "new5678");
        click(again, R.id.login_button);
        waitFor("login", again::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The uid stored after this login must be the reset account's, proving the new password
        // was accepted.
        assertEquals(server.user(phone).uid, VrLogininfo.getInstance().getUid());
    }
}
