package com.v1.vr.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.v1.vr.AppTestBase;
import com.v1.vr.R;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;

/** Logs in through LoginActivity as the app does; taps a row by its text. */
abstract class AccountTestBase extends AppTestBase {

    private static int nextPhone = (int) (System.nanoTime() % 1000000);

    /** A fresh phone number no other test uses. */
    static String freshPhone() {
        return String.format("1365%07d", nextPhone++);
    }

    /** Logs out, then logs in with the given account on the login screen; returns the uid. */
    static String logIn(String phone, String password) {
        VrLogininfo.getInstance().clear(RuntimeEnvironment.getApplication());
        VrLogininfo.getInstance().setIsLogin(false);
        PreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).putString("token", "");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.mobie_num, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        waitFor("login", () -> login.isFinishing());
        assertTrue(VrLogininfo.getInstance().isLogin(login));
        return VrLogininfo.getInstance().getUid();
    }

    /** The home screen (location granted on an earlier launch), on its first page: the live tab. */
    static MainActivity startHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return start(MainActivity.class, new Intent());
    }

    /** Clicks the nearest clickable view holding (or being) the TextView with this text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("no text " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
