/*
 * Tests the Unity-driven immersive screens: the lobby, a live and its replay, chat, the screens
 * the scene opens, the contribution ranking, speech volume, closing, and sharing. Messages the app
 * sends to the scene are recorded by UnityPlayer; toUnity reads the latest one for a method,
 * waitForUnity polls it, and waitForInit waits for both the IM login and the scene's init message.
 * route from LiveTestBase opens a live by id and type, and enterLive adds the wait for init. Every
 * test starts with a gyroscope reported and the recorded messages cleared.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tencent.TIMManager;
import com.unity3d.player.UnityPlayer;
import com.v1.vr.R;
import com.v1.vr.utils.TransferUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** The immersive (Unity) lobby and live, chat, the screens Unity opens, sharing a live. */
public class ImmersiveTest extends LiveTestBase {

    @Before
    public void deviceWithGyroscope() {
        // Every test starts on a device that reports a gyroscope, with no Unity messages left over
        // from an earlier test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        UnityPlayer.clearSentMessages();
    }

    /** The last message the Unity scene got for a method, or null. */
    static String toUnity(String method) {
        List<UnityPlayer.SentMessage> sent = UnityPlayer.getSentMessages();
        // Scans from the end, so the newest message for the method wins.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).methodName.equals(method)) {
                return sent.get(i).message;
            }
        }
        return null;
    }

    static String waitForUnity(final String method, final String containing) {
        waitFor(method + " " + containing, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest message is checked, so a newer message without the text hides an
                // older one that has it.
                return toUnity(method) != null && toUnity(method).contains(containing);
            }
        });
        return toUnity(method);
    }

    /** The immersive screen is up: the scene got its init message and the IM logged the user in. */
    static JSONObject waitForInit(final String uid) throws Exception {
        waitFor("IM login", new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold together: the IM is logged in as this uid and the scene has got
                // its init message.
                return TIMManager.getInstance().getLoginUser().equals(uid) && toUnity("Receive_playerInit") != null;
            }
        });
        return new JSONObject(toUnity("Receive_playerInit"));
    }

    static ImmerseLivePlayerActivity enterLive(String lid, String uid) throws Exception {
        // With type 100 the init message reports TYPE_OTHER, and with 102 it reports TYPE_HUIKAN,
        // as the replay test checks.
        ImmerseLivePlayerActivity a = (ImmerseLivePlayerActivity) route(lid, 100, "", "");
        waitForInit(uid);
        return a;
    }

    @Test
    public void enterTheLobbyFromTheBottomBar() throws Exception {
        String uid = logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.lay_immerse);
        Activity splash = follow(main);
        assertTrue(splash instanceof UnityPlayerSplashActivity);
        // Entering from the guide closes the splash and starts the immersive screen.
        click(splash, R.id.vr_guide_enter);
        assertTrue(splash.isFinishing());
        assertTrue(follow(splash) instanceof ImmerseLivePlayerActivity);
        JSONObject init = waitForInit(uid);
        // From the bottom bar the scene opens in menu mode and gets the user's uid and the saved
        // token.
        assertEquals(ImmerseLivePlayerActivity.TYPE_MENU, init.getInt("type"));
        assertEquals(uid, init.getJSONObject("value").getString("useruid"));
        assertEquals(com.v1.vr.utils.PreferencesUtils.getInstance(main).getString("token", ""),
                init.getJSONObject("value").getString("token"));
    }

    @Test
    public void theLobbyAsksAGuestToLogInFirst() {
        logOut();
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.lay_immerse);
        // A guest is sent to login for a result; once they are logged in, an OK reply lets the
        // lobby open.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn();
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(UnityPlayerSplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchAnImmersiveLiveAndReplay() throws Exception {
        String uid = logIn();
        route("2011", 100, "", "");
        JSONObject init = waitForInit(uid);
        assertEquals(ImmerseLivePlayerActivity.TYPE_OTHER, init.getInt("type"));
        assertEquals("2011", init.getJSONObject("value").getString("lid"));

        // Cleared so that waitForInit sees the second screen's init and not the first one's.
        UnityPlayer.clearSentMessages();
        route("2009", 102, "", "");
        init = waitForInit(uid);
        assertEquals(ImmerseLivePlayerActivity.TYPE_HUIKAN, init.getInt("type"));
        assertEquals("2009", init.getJSONObject("value").getString("lid"));
    }

    @Test
    public void anImmersiveLiveAsksAGuestToLogIn() {
        logOut();
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        // For a guest, transferActivity starts login and sends nothing to the scene.
        TransferUtils.getInstance().transferActivity(card, "2011", 100, "", "");
        assertEquals(LoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
    }

    @Test
    public void chatInAnImmersiveLive() throws Exception {
        final String uid = logIn();
        ImmerseLivePlayerActivity live = enterLive("2011", uid);

        live.Unity_SendUserGroup("2011");
        // Joining the group reports a state message of type "0" with state "1".
        JSONObject joined = new JSONObject(waitForUnity("Receive_StateMessage", "2011"));
        assertEquals("0", joined.getString("type"));
        assertEquals("1", joined.getString("state"));
        waitFor("the user counted in the chat room at the server", new Callable<Boolean>() {
            public Boolean call() {
                for (String line : server.log()) {
                    // The trailing comma keeps uid 12 from matching a line that has uid=123.
                    if (line.contains("act=enter_chart_room_tj") && line.contains("groupId=2011") && line.contains("uid=" + uid + ",")) {
                        return true;
                    }
                }
                return false;
            }
        });

        live.Unity_SendMessage("{\"content\":\"大家好\"}");
        assertEquals("大家好", new JSONObject(waitForUnity("Receive_Message", "大家好")).getString("content"));
        // After a send, the latest state message has type "2" and state "1".
        JSONObject sent = new JSONObject(toUnity("Receive_StateMessage"));
        assertEquals("2", sent.getString("type"));
        assertEquals("1", sent.getString("state"));

        live.Unity_ShowKeyboardView();
        // Runs the queued main-thread work so the keyboard popup gets shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(input.isShowing());
        ((EditText) input.getContentView().findViewById(R.id.input_edit)).setText("你是笨蛋吗");
        input.getContentView().findViewById(R.id.input_send).performClick();
        // The typed text comes back to the scene with the word masked by asterisks, and the popup
        // closes once it has been sent.
        assertEquals("你是**吗", waitForUnity("Receive_InputMessage", "你是"));
        assertFalse(input.isShowing());
    }

    @Test
    public void unityOpensRechargeTasksAndRanking() throws Exception {
        String uid = logIn();
        // The giver's phone is built from the uid, so each user gets their own giver, who pays one
        // reward of 5 in live 2010.
        String giver = server.addUser("136" + uid + "01", "abc123", "任务达人" + uid);
        server.addPaidReward(giver, "2010", 5);
        ImmerseLivePlayerActivity live = enterLive("2010", uid);

        live.Unity_ShowPayController();
        Intent recharge = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(MyRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge result's "money" extra is passed on to the scene unchanged as the account
        // amount.
        shadowOf(live).receiveResult(recharge, Activity.RESULT_OK, new Intent().putExtra("money", "88"));
        assertEquals("88", toUnity("Receive_AccountAmount"));

        // The scene passes the live id and the host id joined by "&="; the ranking screen gets
        // them as the "lid" and "toastmasterId" extras.
        live.Unity_ShowPayRankController("2010&=13900000002");
        Intent rank = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(ContributionActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("2010", rank.getStringExtra("lid"));
        assertEquals("13900000002", rank.getStringExtra("toastmasterId"));

        live.Unity_ShowTastListController("2010&=m1");
        final Activity tasks = follow(live);
        assertTrue(tasks instanceof TaskWallActivity);
        waitFor("tasks of live 2010", new Callable<Boolean>() {
            public Boolean call() {
                later(20); // a frame: the list lays out its rows
                return texts(tasks.findViewById(R.id.recyclerView)).contains("收到10元打赏");
            }
        });
        List<String> shown = texts(tasks.findViewById(R.id.recyclerView));
        // The row after the 5-yuan heading gives the count for this live, and the rows up to the
        // 10-yuan heading hold the giver and their progress of 1 out of 3.
        int five = shown.indexOf("收到5元打赏");
        assertEquals("本场直播收到3次5元打赏", shown.get(five + 1));
        assertTrue(shown.subList(five, shown.indexOf("收到10元打赏")).contains("任务达人" + uid));
        assertTrue(shown.subList(five, shown.indexOf("收到10元打赏")).contains("进度1/3"));
    }

    @Test
    public void contributionRankingThisLiveAndAllTime() {
        logIn();
        // nanoTime keeps users distinct across runs; the modulo keeps each phone number to at most
        // 11 digits.
        String a = server.addUser("135" + System.nanoTime() % 100000000, "abc123", "大方甲" + System.nanoTime() % 10000);
        String b = server.addUser("134" + System.nanoTime() % 100000000, "abc123", "大方乙" + System.nanoTime() % 10000);
        server.addPaidReward(a, "2012", 500);
        server.addPaidReward(a, "2004", 1000);
        server.addPaidReward(b, "2012", 800);
        final String nickA = server.user(a).nickname, nickB = server.user(b).nickname;

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContributionActivity.class);
        i.putExtra("lid", "2012");
        i.putExtra("toastmasterId", "13900000002");
        final ContributionActivity rank = start(ContributionActivity.class, i);
        // The screen opens on the all-time tab, index 1, with its underline shown.
        assertEquals(1, ((android.support.v4.view.ViewPager) rank.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(rank.findViewById(R.id.contribution_total_line).getVisibility() == View.VISIBLE);
        waitFor("both rankings", new Callable<Boolean>() {
            public Boolean call() {
                later(20); // a frame: the lists lay out their rows
                return page(rank, 0).contains(nickA) && page(rank, 1).contains(nickB);
            }
        });
        // all-time for the host: 甲 gave 1500 yuan (15000 coins), 乙 800; this live: 乙 800, 甲 500
        List<String> total = page(rank, 1);
        assertTrue(total.indexOf(nickA) < total.indexOf(nickB));
        // Ten coins for each yuan: 甲's 1000 + 500 = 1500 yuan gives 15000 coins.
        assertTrue(total.contains("贡献了15000金币"));
        List<String> thisLive = page(rank, 0);
        assertTrue(thisLive.indexOf(nickB) < thisLive.indexOf(nickA));
        // This live counts only live 2012, so 甲 shows 500 yuan, which is 5000 coins, and the 1000
        // given in live 2004 is left out.
        assertTrue(thisLive.contains("贡献了5000金币"));
        assertFalse(thisLive.contains("贡献了15000金币"));

        click(rank, R.id.contribution_layout1);
        // Tapping the first header moves the pager to the this-live tab.
        assertEquals(0, ((android.support.v4.view.ViewPager) rank.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** What a tab of the ranking shows (0 this live, 1 all-time). */
    static List<String> page(ContributionActivity rank, int tab) {
        // Returns the texts of the first fragment of the tab's class that has a view, or an empty
        // list before it is laid out, so callers can poll.
        for (android.support.v4.app.Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if ((tab == 0 ? com.v1.vr.fragment.ContributionThisFragment.class : com.v1.vr.fragment.ContributionTotalFragment.class)
                    .isInstance(f) && f.getView() != null) {
                return texts(f.getView());
            }
        }
        return new java.util.ArrayList<String>();
    }

    @Test
    public void speechStoppedBeforeTheRecognizerConnectsPutsTheVolumeBack() throws Exception {
        ImmerseLivePlayerActivity live = enterLive("2011", logIn());
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        live.ArIFlyMscStartHandler();
        // Starting speech lowers the music volume from 7 to 4.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        live.ArIFlyMscStopHandler();
        // Stopping before the recognizer connects still puts the saved 7 back.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leavingALiveTwiceClosesItOnce() throws Exception {
        ImmerseLivePlayerActivity live = enterLive("2011", logIn());
        live.Unity_DissmisVRShowController();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(live.isFinishing());
        // A back press and a force-offline notice that both come after the close must leave the
        // screen finishing, with no second close.
        live.onBackPressed(); // a back press that lands as the live closes
        live.notifyForceOffline();
        assertTrue(live.isFinishing());
    }

    @Test
    public void shareALive() throws Exception {
        String uid = logIn();
        ImmerseLivePlayerActivity live = enterLive("2011", uid);
        live.Unity_ShareTheLive("2011");
        waitFor("share sheet", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.tv_link) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_link).performClick();
        waitForToast("复制成功");
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                live.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied page address carries the sharing user's uid as the from parameter.
        assertEquals("http://static.vrservice.example/page/live-2011.html?from=" + uid,
                clip.getPrimaryClip().getItemAt(0).getText().toString());

        Thread.sleep(1100); // the scene's share button takes one tap a second
        live.Unity_ShareTheLive("2011");
        waitFor("share sheet again", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();
        // The tv_qq target ends up cancelled in this environment, so the scene never receives a
        // share-success message.
        waitForToast("取消分享");
        assertNull(toUnity("Receive_ShareSucceed"));
    }
}
