package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.v1.vr.R;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.TransferUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Shared steps of the live, pay and shop tests: log in as the app does, open a screen through the router. */
abstract class LiveTestBase extends AccountTestBase {

    /**
     * Logged out, as after a fresh install (VrLogininfo, the token and the My tab's flush handler live across tests;
     * a handler left by an earlier test's My tab would rebind that tab against the earlier test's preferences).
     */
    static void logOut() {
        VrApplication.setFlushHandler(null);
        Context ctx = RuntimeEnvironment.getApplication();
        // Both the stored login info and the in-memory flag are cleared; the token is emptied,
        // matching reads that default to "".
        VrLogininfo.getInstance().clear(ctx);
        VrLogininfo.getInstance().setIsLogin(false);
        PreferencesUtils.getInstance(ctx).putString("token", "");
    }

    /** A new user from the server, logged in with LoginActivity as the app does; returns the uid. */
    static String logIn() {
        logOut();
        String phone = freshPhone();
        String uid = server.addUser(phone, "abc123", null);
        // The uid LoginActivity stored must be the one the server created.
        assertEquals(uid, logIn(phone, "abc123"));
        return uid;
    }

    /** Opens what the router (TransferUtils) opens for an item tapped on a screen, as every card and carousel does. */
    static Activity route(String id, int at, String title, String url) {
        // The router needs a started activity to start from; whatever it starts next is the opened
        // screen.
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        TransferUtils.getInstance().transferActivity(card, id, at, title, url);
        Activity next = follow(card);
        assertNotNull("nothing started for at=" + at, next);
        return next;
    }

    static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** A row of a list as shown on the screen, scrolled to as a user would (then a frame lays it out). */
    static View row(ListView list, int position) {
        // A row off the screen has no view; selecting it and letting a frame pass makes it a
        // child, indexed from the first visible position.
        list.setSelection(position);
        later(20);
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not on the screen", v);
        return v;
    }

    /** Taps an item of the latest dialog's list (lv_listview). */
    static void pickInDialog(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
        // The position is also passed as the row id.
        list.performItemClick(row(list, position), position, position);
        // Runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of the main looper's clock pass (it only moves when a test moves it), running what falls due. */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
