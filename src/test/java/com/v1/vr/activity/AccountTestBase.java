package com.v1.vr.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.tencent.TIMManager;
import com.v1.vr.AppTestBase;
import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.RequestManager;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;

/** Steps the account tests share: a fresh phone number, logging in, the home and My tab, a tap on a text. */
public abstract class AccountTestBase extends AppTestBase {

    /**
     * Each run starts at a random offset below 5,000,000, so separate runs tend to pick different
     * numbers. Within a run the counter only grows.
     */
    private static int nextPhone = new Random().nextInt(5000000);

    /** A phone number no other test in this run uses. */
    static String freshPhone() {
        // The counter is zero-padded to 7 digits, giving 11 digits in all. For example, 42 gives
        // "13810000042".
        return String.format("1381%07d", nextPhone++);
    }

    /**
     * Replies still in flight from an earlier test answered first (parsing a profile reply makes it the shared
     * VrLogininfo), then logged out, no My tab of an earlier test, IM session ended, location granted (MainActivity's
     * start-up work waits for it).
     */
    @Before
    public void loggedOut() {
        // This must come before setInstance(null). A late profile reply handled afterwards would
        // make itself the shared VrLogininfo again.
        settle();
        VrLogininfo.setInstance(null);
        VrApplication.setFlushHandler(null); // an earlier test's My tab would rebind from that test's app
        TIMManager.getInstance().logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until every request the app sent has been answered and the answer handled. */
    static void settle() {
        try {
            // The private field is read by its name. Renaming mExecutor makes every test fail here
            // with the AssertionError below.
            Field f = RequestManager.class.getDeclaredField("mExecutor");
            f.setAccessible(true);
            final ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(RequestManager.getInstance());
            // A request still waiting in the queue counts as not active, so the queue must be
            // empty as well.
            waitFor("replies", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
            // Finished requests post their handling to the main looper, which only runs once it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs out, logs in on the login screen (then closed as the system would after its finish()); returns the uid. */
    protected static String logIn(String phone, String password) {
        // Clearing the stored session first makes LoginActivity log in from scratch, even after an
        // earlier test left a user logged in.
        VrLogininfo.getInstance().clear(RuntimeEnvironment.getApplication());
        VrLogininfo.getInstance().setIsLogin(false);
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putString("token", "");
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        final LoginActivity login = c.get();
        type(login, R.id.mobie_num, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        // LoginActivity finishes itself only once the login reply succeeds.
        waitFor("login", login::isFinishing);
        assertTrue(VrLogininfo.getInstance().isLogin(login));
        c.pause().stop().destroy();
        // The uid comes from the shared VrLogininfo that the login reply filled in.
        return VrLogininfo.getInstance().getUid();
    }

    /** The home screen, on its first page: the live tab. */
    static MainActivity startHome() {
        return start(MainActivity.class, new Intent());
    }

    /** MainActivity with the My tab shown. */
    static MainActivity myTab() {
        MainActivity main = startHome();
        click(main, R.id.lay_my);
        return main;
    }
}
