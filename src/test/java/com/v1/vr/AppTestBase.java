/*
 * Helpers for Robolectric tests of the app: one in-process BackendServer reached through the JVM
 * proxy setting, activity starts as the launcher or a started Intent would do them, and view
 * lookups by id or text that click, type and read texts. Most actions end by idling the main
 * looper so posted work runs before the test checks anything. A subclass starts with start, launch
 * or follow, then acts on the Activity it gets back.
 */
package com.v1.vr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.vr.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/server), started once in-process;
 * the app keeps its hosts and reaches the server through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per JVM and reused by later test classes, but useAsProxy still runs for
        // every class.
        if (server == null) {
            server = new BackendServer(0).start();
        }
        server.useAsProxy();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads), or fails after 10 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null result as not yet true.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The deadline is checked after the condition, so a condition that holds at the
                // last check still passes; each miss costs a 20 ms sleep.
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail() throws an AssertionError, which is an Error rather than an Exception, so it
            // passes through unwrapped; only exceptions from the condition or the sleep are
            // wrapped here.
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the Activity through create, start, resume and visible; the idle then runs
        // what those steps posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Starts the app as its icon does: the manifest's MAIN/LAUNCHER activity. */
    protected static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            return start(cls, main.setClassName(info.packageName, info.name));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the permission request the Activity made last as a user tapping "allow". */
    protected static void allowPermissions(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Peek first and consume only the permission dialog, so a start of one of the app's own
        // activities stays queued for follow().
        Intent dialog = shadowOf(a).peekNextStartedActivity(); // the system's permission dialog
        if (dialog != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.getAction())) {
            shadowOf(a).getNextStartedActivity();
        }
        // Precondition: the Activity has requested a permission, otherwise r is null. Granting in
        // the application first makes later permission checks agree with the result the Activity
        // is told.
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted); // PERMISSION_GRANTED is 0
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Activity the given one started last, started in turn (null if none). */
    protected static Activity follow(Activity from) {
        // The Intent is consumed, so a second call moves on to the next queued start or returns
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            fail("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus or key events; the view must be an EditText or the
     * cast fails.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the nearest clickable view holding (or being) the TextView with this text. */
    protected static void clickText(View root, String text) {
        // The match is exact: text must equal the TextView's whole text, and hidden subtrees are
        // skipped.
        View v = find(root, text);
        if (v == null) {
            fail("no text " + text + " in " + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener; if none has one, the topmost view
        // reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first with children in index order, so the first visible match wins.
     */
    protected static View find(View v, String text) {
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

    /** The texts shown under a view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
