package com.v1.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.v1.vr.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app from a command line: {@code mvn -q test -Dtest=AppLauncher [-Dapp.seconds=N] [-Dapp.tap=id,...]}.
 * Runs the backend replacement in-process, starts the manifest's MAIN/LAUNCHER activity, lets the main looper
 * run N seconds (default 3), prints the visible views with their texts and saves target/app/screen-N.png; then
 * follows the activities started, up to 5 screens. When a screen starts none, it taps the next view named in
 * app.tap (swiping a pager to find it, as a user would) and goes on. A permission the app asks for is allowed
 * (and stays allowed on the next runs).
 * The app's data (preferences, caches) is kept in target/app/data between runs, so the first run is a new
 * user's; delete target/app to start over. Not a test: its name matches none of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen
public class AppLauncher {

    private static final File OUT = new File("target/app");
    private static final File SAVED = new File(OUT, "data");
    private static final File SAVED_PATH = new File(OUT, "data.path");
    private static final File GRANTED = new File(OUT, "permissions");

    @Test
    public void launch() throws Exception {
        // Stopped in the finally below, after the app data is saved.
        BackendServer server = new BackendServer(0).start();
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        File dataDir = app.getDataDir();
        // Only old screenshots are deleted; saved data and granted permissions stay for the next
        // run.
        File[] old = OUT.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            if (old[i].getName().startsWith("screen-")) {
                old[i].delete();
            }
        }
        // Restored before any activity starts, so the app's first read sees the last run's data.
        restore(dataDir);
        if (GRANTED.isFile()) { // the system remembers what the user allowed
            // One permission per line, appended by allowPermissions, so names may repeat.
            shadowOf(app).grantPermissions(new String(Files.readAllBytes(GRANTED.toPath()), StandardCharsets.UTF_8).split("\n"));
        }
        long seconds = Long.parseLong(System.getProperty("app.seconds", "3"));
        List<String> taps = new ArrayList<String>();
        String tap = System.getProperty("app.tap", "");
        if (!tap.trim().isEmpty()) {
            // Trimmed, then split on commas with their spaces: " a , b" gives [a, b].
            taps.addAll(Arrays.asList(tap.trim().split("\\s*,\\s*")));
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        // With several launcher activities, the first one found is used.
        Intent next = main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity a = null;
        try {
            // n counts saved screens, not turns: a tap that opens a screen saves no picture of its
            // own, so there can be more than five turns.
            for (int n = 1; n <= 5; ) {
                boolean tapped = false;
                if (next != null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    a = Robolectric.buildActivity(cls, next).setup().get();
                } else if (a != null && !a.isFinishing() && !taps.isEmpty()) {
                    tap(a, taps.remove(0));
                    tapped = true;
                } else {
                    break;
                }
                run(a, seconds);
                next = null;
                Intent started;
                // Drains every started intent; the last one for this package wins, earlier ones
                // are dropped.
                while ((started = shadowOf(a).getNextStartedActivity()) != null) {
                    if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                        next = started;
                    } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                        System.out.println("(started outside the app: " + started + ")");
                    }
                }
                if (!tapped || next == null) { // a tap that opens a screen shows that screen
                    show(a, n++);
                }
            }
        } finally {
            // Saved even when a screen throws, so the next run continues from the same data.
            save(dataDir);
            server.stop();
        }
    }

    /**
     * Runs the main looper for that many seconds of app time, frame by frame (16 ms), letting HTTP replies arrive
     * meanwhile. Frame by frame, because a Gallery's fling reposts itself at once until its scroller's time is up,
     * and idleFor() would never let that time pass.
     */
    private static void run(Activity a, long seconds) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // With 3 seconds, 3000 ms of app time is 188 frames of 16 ms.
        long end = SystemClock.uptimeMillis() + seconds * 1000;
        while (SystemClock.uptimeMillis() < end) {
            // At most 100 tasks a frame, so a task that reposts itself cannot hold time still.
            for (int n = 0; n < 100 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            allowPermissions(a);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // Real time lets HTTP replies from other threads be posted.
            Thread.sleep(3);
        }
        for (int n = 0; n < 100 && !looper.isIdle(); n++) {
            looper.runOneTask();
        }
    }

    /**
     * The request already answered; run() checks every frame, and this keeps one request from
     * being answered twice.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /** Answers a pending permission request as a user tapping "allow". */
    private static void allowPermissions(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null || r == answered) {
            return;
        }
        answered = r;
        // Granted before the callback, so a permission check agrees with the result the activity
        // gets.
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("(permission asked: " + Arrays.toString(r.requestedPermissions) + " - allowed)");
        try {
            OUT.mkdirs();
            // Appended, so earlier runs' permissions stay; launch() grants them all at the start.
            Files.write(GRANTED.toPath(), (String.join("\n", r.requestedPermissions) + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    /** Taps the view with that id name; if it isn't shown yet, swipes the visible pager forward to find it. */
    private static void tap(Activity a, String name) {
        // 0 means the app has no id by that name.
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        View v = id == 0 ? null : find(a.getWindow().getDecorView(), id);
        ViewPager pager = pager(a.getWindow().getDecorView());
        // The pager is the first visible one found depth-first; swiping stops at its last page.
        while (v == null && pager != null && pager.getAdapter() != null
                && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            // No animation, so the new page is in place after one idle.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("(swiped to page " + (pager.getCurrentItem() + 1) + ")");
            v = find(a.getWindow().getDecorView(), id);
        }
        if (v == null) {
            throw new AssertionError("no view #" + name + " to tap on " + a.getClass().getName());
        }
        System.out.println("(tapped #" + name + ")");
        v.performClick();
    }

    /** A shown view with that id (a pager's current page only). */
    private static View find(View v, int id) {
        // Hidden views and everything under them are skipped, so a tap never hits what a user
        // can't see.
        if (v.getVisibility() != View.VISIBLE || !v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                View f = offScreenPage(v, child) ? null : find(child, id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A page of a pager other than the one it shows. */
    private static boolean offScreenPage(View parent, View child) {
        // Half a width or more from the scroll position is off screen. Width 720, scrollX 720,
        // pages at 0, 720, 1440: only the page at 720 counts.
        return parent instanceof ViewPager && Math.abs(child.getLeft() - parent.getScrollX()) >= parent.getWidth() / 2;
    }

    private static ViewPager pager(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    private static void show(Activity a, int n) throws Exception {
        View root = a.getWindow().getDecorView();
        // At least 1 pixel each way, since createBitmap rejects a zero size before layout.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first frame ends the scrolls (a pager's move to the page tapped)
        // The first drawing is wiped; only the settled second frame is saved.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        System.out.println("=== screen " + n + ": " + a.getClass().getName() + " title=\"" + a.getTitle() + "\""
                + (a.isFinishing() ? " (finishing)" : ""));
        print(root, "");
        // Dialogs have their own windows, outside the decor view printed above.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("--- dialog " + d.getClass().getSimpleName());
                print(d.getWindow().getDecorView(), "  ");
            }
        }
        File png = new File(OUT, "screen-" + n + ".png");
        OUT.mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** The shown views: class, #id and text, indented by depth (of a pager, the page it shows). */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Only positive ids are looked up; one without a resource name prints as a number.
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                if (!offScreenPage(v, child)) {
                    print(child, indent + "  ");
                }
            }
        }
    }

    // ---------------------------------------------------------------- the app's data between runs

    /** Copies the data kept by the last run into this run's data folder (its paths rewritten to the new folder). */
    private static void restore(File dataDir) throws Exception {
        if (!SAVED.isDirectory() || !SAVED_PATH.isFile()) {
            System.out.println("(first run: no app data in " + SAVED + ")");
            return;
        }
        // The absolute path of the folder save() copied from.
        String oldPath = new String(Files.readAllBytes(SAVED_PATH.toPath()), StandardCharsets.UTF_8);
        // Paths in .txt and .xml files still name the old folder; they are rewritten to this
        // run's.
        copy(SAVED, dataDir, oldPath, dataDir.getAbsolutePath());
    }

    private static void save(File dataDir) throws Exception {
        // Cleared first, so files the app deleted this run don't come back.
        delete(SAVED);
        copy(dataDir, SAVED, null, null);
        // Written after the copy; restore() needs both the folder and this file.
        Files.write(SAVED_PATH.toPath(), dataDir.getAbsolutePath().getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(File from, File to, String oldPath, String newPath) throws Exception {
        to.mkdirs();
        File[] files = from.listFiles();
        // Null when the folder is missing or unreadable; nothing is copied then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, t, oldPath, newPath);
            } else {
                byte[] bytes = Files.readAllBytes(f.toPath());
                // Only .txt and .xml files are rewritten; all others are copied byte for byte.
                if (oldPath != null && (f.getName().endsWith(".txt") || f.getName().endsWith(".xml"))) {
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace(oldPath, newPath).getBytes(StandardCharsets.UTF_8);
                }
                Files.write(t.toPath(), bytes);
            }
        }
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                delete(c);
            }
        }
        f.delete();
    }
}
