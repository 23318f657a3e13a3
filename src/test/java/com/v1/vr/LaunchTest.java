/*
 * Checks the path from the launcher screen into MainActivity and what the home does once started.
 * A first run shows a three-page guide whose last page opens the home. A returning user gets
 * straight to the home, where start-up registers the device, caches an ad the next launch shows,
 * logs a saved user into the IM and may show an upgrade dialog. Before each test the IM user is
 * logged out, and helpers store the state an earlier run would have left: the first-run flag, or a
 * user with a token. Server-side state a test changes, such as an upgrade offer, is cleared in a
 * finally block.
 */
package com.v1.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.TIMManager;
import com.v1.vr.activity.MainActivity;
import com.v1.vr.activity.SplashActivity;
import com.v1.vr.activity.VideoDetailActivity;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;
import com.v1.vr.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

/** The launch chain and MainActivity's start-up work. */
public class LaunchTest extends AppTestBase {

    /**
     * The application context, which the preferences and cache files are read through; set anew
     * before each test.
     */
    private Context app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Logging out first means a wait on getLoginUser only passes for a login made by the
        // current test.
        TIMManager.getInstance().logout();
    }

    /** Sets the first-run flag as MainActivity left it on an earlier run. */
    private void returningUser() {
        // Without this call "isFrist" is unset and the launcher treats the run as the first,
        // showing the guide.
        PreferencesUtils.getInstance(app).putBoolean("isFrist", false);
    }

    /** A user who logged in on an earlier run (as LoginActivity saves it); returns the uid. */
    private String loggedIn(String phone) {
        // The nickname is "用户" plus the phone number from index 7, so an 11-digit number gives its
        // last four digits.
        String uid = server.addUser(phone, "123456", "用户" + phone.substring(7));
        // The token is issued by the test server for this uid and stored under "token", so
        // start-up can use it without a login screen.
        PreferencesUtils.getInstance(app).putString("token", server.issueToken(uid));
        VrLogininfo.getInstance().setUid(uid);
        VrLogininfo.getInstance().setIsLogin(true);
        // Persists the uid and logged-in flag set on the shared instance just above, as a login on
        // an earlier run would have left them.
        VrLogininfo.getInstance().saveInstance(app);
        return uid;
    }

    private MainActivity launchToHome() {
        Activity splash = launch();
        Activity main = follow(splash);
        // The launcher must finish itself once it has started the home, so back from the home does
        // not return to it.
        assertTrue(splash.isFinishing());
        return (MainActivity) main;
    }

    /**
     * Counts the server's log lines that contain the upgrade action, so a test can take a count
     * and then wait until a new check has been made.
     */
    private static int upgradeChecks() {
        int n = 0;
        for (String line : server.log()) {
            n += line.contains("act=app_upgrade") ? 1 : 0;
        }
        return n;
    }

    /**
     * Sends both a down and an up event, as a key press does, and then idles so the toast or
     * finish it causes has happened before the test checks.
     */
    private static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheHome() {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The guide has three pages, and no screen is started while it shows.
        assertEquals(3, guide.getAdapter().getCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        guide.setCurrentItem(2); // swipe to the last page
        shadowOf(Looper.getMainLooper()).idle();
        View go = null;
        for (Fragment page : ((FragmentActivity) splash).getSupportFragmentManager().getFragments()) {
            View v = page.getView().findViewById(R.id.v_go);
            // The v_go button is visible on the page whose "index" argument is 2 and on no other;
            // that page's button is kept for the click below.
            assertEquals(page.getArguments().getInt("index") == 2, v.getVisibility() == View.VISIBLE); // the last page's only
            go = page.getArguments().getInt("index") == 2 ? v : go;
        }
        go.performClick();
        assertTrue(splash.isFinishing());
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        // Leaving the guide stores "isFrist" as false, which is why the next launch goes straight
        // to MainActivity.
        assertFalse(PreferencesUtils.getInstance(app).getBoolean("isFrist", true));

        // the next start goes straight to the home
        assertTrue(follow(launch()) instanceof MainActivity);
    }

    @Test
    public void startUpRegistersTheDeviceAndCachesTheAdTheLauncherShowsNextTime() {
        returningUser();
        // The count taken now is the index the device registration from this start will have in
        // the server's list of events.
        int before = server.deviceEvents().size();
        Activity splash = launch();
        // iv_ad stays GONE while no ad has been cached.
        assertEquals(View.GONE, splash.findViewById(R.id.iv_ad).getVisibility()); // no ad cached yet
        final MainActivity main = (MainActivity) follow(splash);
        allowPermissions(main); // request 5 (location)
        final File adCache = new File(app.getCacheDir(), "AdCache.txt");
        // Both the AdCache.txt file and a new device event are needed before the registration and
        // the cached image are checked.
        waitFor("the start-up ad cached", () -> adCache.exists() && server.deviceEvents().size() > before);
        assertTrue(new File(app.getCacheDir(), "load.jpg").length() > 0);
        Map<String, String> registration = server.deviceEvents().get(before);
        // With nobody logged in the registration is sent with user_id "0", along with a MAC, the
        // device id and the product code.
        assertEquals("0", registration.get("user_id"));
        assertFalse(registration.get("mac").isEmpty());
        assertEquals(Utils.getDeviceId(app), registration.get("devid"));
        assertEquals(Utils.getProducted(app), registration.get("pcode"));

        // next start: the launcher shows the cached ad, then the home after 3 s
        Activity next = launch();
        ImageView ad = (ImageView) next.findViewById(R.id.iv_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(((BitmapDrawable) ad.getDrawable()).getBitmap());
        // With an ad showing, the launcher starts nothing at once; only after three seconds of
        // looper time does it start MainActivity.
        assertNull(shadowOf(next).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        // tapping the ad opens its target (a video) over the home
        Activity third = launch();
        // Tapping the ad starts both the ad's video screen, with vid "1001", and the home.
        third.findViewById(R.id.iv_ad).performClick();
        Intent target = shadowOf(third).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1001", target.getStringExtra("vid"));
        assertEquals(MainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startUpLogsAReturningUserIntoTheIm() {
        returningUser();
        final String uid = loggedIn("13811110001");
        MainActivity main = launchToHome();
        allowPermissions(main);
        // Start-up with a saved login must end with that uid as the IM's logged-in user.
        waitFor("the IM log-in", () -> uid.equals(TIMManager.getInstance().getLoginUser()));
    }

    @Test
    public void upgradeDialogOnceADayUnlessForced() throws Exception {
        returningUser();
        // Formatted as yyyy-MM-dd, the same form the app stores under "upgradeTime" when it shows
        // the dialog.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.offerUpgrade("9.9.9", "发现新版本", "修复若干问题", "http://static.vrservice.example/v1vr-9.9.9.apk", false);
        try {
            final MainActivity main = launchToHome();
            waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog shows the offer's title, "版本:V" followed by the version, and the notes.
            assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("发现新版本", "版本:V9.9.9", "修复若干问题")));
            assertEquals(today, PreferencesUtils.getInstance(app).getString("upgradeTime", ""));
            // OK closes the dialog and starts an ACTION_VIEW intent on the package URL the server
            // offered.
            dialog.findViewById(R.id.btn_ok).performClick();
            assertFalse(dialog.isShowing());
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://static.vrservice.example/v1vr-9.9.9.apk", view.getDataString());

            // later the same day: no dialog
            final int checks = upgradeChecks();
            launchToHome();
            waitFor("the upgrade check", () -> upgradeChecks() > checks);
            // The wait only sees the request arrive, so this pause gives the reply time to come
            // back before idling runs its callback.
            Thread.sleep(300); // its reply
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog is still the first one, so the same-day check showed none.
            assertTrue(ShadowDialog.getLatestDialog() == dialog);

            // a forced update shows it anyway, and cancelling it leaves the app
            server.offerUpgrade("9.9.9", "发现新版本", "必须升级", "http://static.vrservice.example/v1vr-9.9.9.apk", true);
            final MainActivity forced = launchToHome();
            waitFor("the forced upgrade dialog", () -> ShadowDialog.getLatestDialog() != dialog);
            // Cancelling a forced upgrade finishes the home instead of just closing the dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
            assertTrue(forced.isFinishing());
        } finally {
            // Withdraws the offer with empty values so later tests start without an upgrade
            // dialog.
            server.offerUpgrade("", "", "", "", false);
        }
    }

    @Test
    public void backTwiceWithin3SecondsExits() {
        returningUser();
        String uid = loggedIn("13811110002");
        final MainActivity main = launchToHome();
        allowPermissions(main);
        waitFor("the IM log-in", () -> uid.equals(TIMManager.getInstance().getLoginUser()));

        pressBack(main);
        // The first back press only shows the app_finish toast and leaves the home open.
        assertEquals(main.getString(R.string.app_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 3100 ms is past the three-second window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        pressBack(main); // the first press has expired: a hint again
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
        // Exiting this way also logs out of the IM, which leaves the login user as an empty
        // string.
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }
}
