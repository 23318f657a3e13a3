/*
 * Exercises VideoDetailActivity opened the way the app's cards open it, through TransferUtils with
 * type 1: playback and its play report, the landscape mode menu, likes, a cancelled share,
 * login-gated comments and the members-only shade. The static helpers (newUser, logIn, logInOn,
 * returnTo, openVideo, text, stored) are used by other tests too; logInOn followed by returnTo
 * carries out a login requested for a result, handing the result back by hand through the
 * Robolectric shadow. Each test checks both what the screen shows and what the test server
 * recorded, such as play counts, praise, forwards and stored comments.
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
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.server.Store;
import com.v1.vr.utils.TransferUtils;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Play a video, like, share, comments and the VIP-only shade on VideoDetailActivity. */
public class VideoDetailTest extends AccountTestBase {

    /**
     * The one password for every account newUser creates, which lets the two-argument logInOn
     * serve all of them.
     */
    static final String PASSWORD = "abc123";

    /** A phone number no other test uses, with an account on the server. */
    static String newUser() {
        String phone = freshPhone();
        // The nickname is 看客 plus the phone from its eighth character on, so each user's name
        // differs and the comment test can find it in the list.
        server.addUser(phone, PASSWORD, "看客" + phone.substring(7));
        return phone;
    }

    /** Logs in on an open LoginActivity as the user does; it finishes with RESULT_OK. */
    static void logInOn(final Activity login, String phone) {
        logInOn(login, phone, PASSWORD);
    }

    static void logInOn(final Activity login, String phone, String password) {
        type(login, R.id.mobie_num, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        // The login answers asynchronously; RESULT_OK then shows the screen closed after a
        // successful login rather than some other way.
        waitFor("the login", () -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Logs a new user in through LoginActivity; returns the phone. */
    static String logIn() {
        String phone = newUser();
        logIn(phone, PASSWORD);
        return phone;
    }

    /** Hands the finished callee's result back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity callee) {
        // Delivers the callee's own starting intent, result code and data to the caller's
        // onActivityResult; idling then runs whatever the caller posts in response.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a video through the router (at=1), as every card does. */
    static VideoDetailActivity openVideo(String vid) {
        Activity home = BrowseTest.home();
        TransferUtils.getInstance().transferActivity(home, vid, 1, "", "");
        final VideoDetailActivity detail = (VideoDetailActivity) follow(home);
        // The title is filled only once the detail response has arrived, so a non-empty title
        // means the page loaded.
        waitFor("the video's detail", () -> ((TextView) detail.findViewById(R.id.tv_videotitle)).getText().length() > 0);
        return detail;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoFromTheServerAndReportsThePlay() {
        // The count is read first so the check is relative and holds whatever the seeded value is.
        final int before = server.playNum("v:1007");
        final VideoDetailActivity detail = openVideo("1007");
        assertEquals("高空跳伞", text(detail, R.id.tv_title));
        // Opening the video must add exactly one play at the server, and the screen then shows
        // that new count followed by 播放.
        waitFor("the play count", () -> server.playNum("v:1007") == before + 1);
        waitFor("the new count shown", () -> text(detail, R.id.tv_playnum).equals((before + 1) + "播放"));

        // the player stand-in reported prepared: the cover and spinner are gone, the controls show "pause"
        assertEquals(View.GONE, detail.findViewById(R.id.lay_progress).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lay_shade).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_playertools).getVisibility());
        assertEquals(R.mipmap.icon_videodetail_pause, shadowOf(((ImageView) detail.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
        // started becomes true if any report has vid 1007, flag 0 and cid 102; the |= keeps it
        // true once set, and the whole list goes into the failure message.
        boolean started = false;
        for (Map<String, String> r : server.playReports()) {
            started |= "1007".equals(r.get("vid")) && "0".equals(r.get("flag")) && "102".equals(r.get("cid"));
        }
        assertTrue(server.playReports().toString(), started);

        // Tapping the control while playing pauses, so the icon switches to the play image.
        click(detail, R.id.iv_play);
        assertEquals(R.mipmap.icon_videodetail_play, shadowOf(((ImageView) detail.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void inLandscapeTheModeMenuSwitchesTo3D() {
        Activity home = BrowseTest.home();
        TransferUtils.getInstance().transferActivity(home, "1013", 1, "", "");
        // The intent is taken rather than followed so the activity can be built with its own
        // controller, which can then receive a configuration change.
        Intent open = shadowOf(home).getNextStartedActivity();
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, open).setup();
        final VideoDetailActivity detail = c.get();
        // The screen requests landscape itself; Robolectric does not rotate, so the qualifier
        // change and configurationChange below simulate it.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(new Configuration(detail.getResources().getConfiguration()));
        // In landscape, once the detail has loaded, the mode label reads 全景.
        waitFor("the detail", () -> text(detail, R.id.tv_mode).equals("全景"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_mode).getVisibility());

        click(detail, R.id.lay_mode);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Choosing the 3D group refills the menu's list; the looper idles 100 ms so the adapter
        // update runs before the first item is read.
        menu.getContentView().findViewById(R.id.iv_mode_3d).performClick();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getView with a null convertView renders row 0 straight from the adapter, whatever the
        // popup's layout state.
        assertEquals("左右3D", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_title)).getText().toString());
        // Picking position 0 selects 左右3D, which closes the menu and updates the label and icon
        // checked below.
        items.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(menu.isShowing());
        assertEquals("左右3D", text(detail, R.id.tv_mode));
        assertEquals(R.mipmap.icon_mode_3d, shadowOf(((ImageView) detail.findViewById(R.id.iv_mode)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLikeAddsOneAndTheServerKeepsIt() {
        logIn();
        final int before = server.praise("v:1008");
        final VideoDetailActivity detail = openVideo("1008");
        // Before the tap the label equals the server's count, so the screen shows the server
        // value.
        assertEquals(before + "赞", text(detail, R.id.tv_likenum));
        click(detail, R.id.tv_likenum);
        waitFor("the like", () -> text(detail, R.id.tv_likenum).equals((before + 1) + "赞"));
        assertEquals(before + 1, server.praise("v:1008"));

        click(detail, R.id.tv_likenum); // a second like is refused with the server's message
        // The refusal comes back as a toast with the server's message and leaves the label
        // unchanged.
        waitFor("the refusal", () -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals((before + 1) + "赞", text(detail, R.id.tv_likenum));
    }

    @Test
    public void shareEndsCancelledAndCountsNothing() {
        final int before = server.forward("v:1001");
        VideoDetailActivity detail = openVideo("1001");
        click(detail, R.id.tv_sharenum);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Sharing from the sheet ends as cancelled here, so neither the label nor the server's
        // forward count may change.
        sheet.findViewById(R.id.tv_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sheet.isShowing());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals(before + "分享", text(detail, R.id.tv_sharenum));
        assertEquals(before, server.forward("v:1001"));
    }

    @Test
    public void aCommentNeedsALoginThenReachesTheServerAndTheList() {
        String phone = newUser();
        final VideoDetailActivity detail = openVideo("1009");
        click(detail, R.id.et_comment);
        // peek leaves the intent queued so follow() can start the same login screen; 105 is the
        // request code the comment box uses.
        ShadowActivity.IntentForResult gate = shadowOf(detail).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(105, gate.requestCode);
        Activity login = follow(detail);
        logInOn(login, phone);
        // Once the login result arrives, the comment dialog opens without another tap.
        returnTo(detail, login);

        // Appending the phone makes the text unique per run, so stored() finds only this comment.
        final String words = "云上跳伞太刺激了 " + phone;
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        ((TextView) box.findViewById(R.id.send_comment_edit)).setText(words);
        box.findViewById(R.id.send_comment_button).performClick();
        waitFor("the reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // stored() returns the first stored comment with exactly this content, or null if none.
        Store.Comment c = stored(words);
        assertEquals("1009", c.objectId);
        // The stored comment points at video 1009 with object type 1 and the logged-in user's uid.
        assertEquals("1", c.objectType);
        assertEquals(server.user(phone).uid, c.uid);

        final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_listview)).getRefreshableView();
        // The list reloads after a delay; it counts as loaded once it holds rows beyond its header
        // and footer views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor("the list reloaded", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.setSelection(list.getHeaderViewsCount()); // scrolls down to the comments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both the comment text and the author's newUser nickname must be visible in the list.
        assertTrue(texts(list).toString(), texts(list).contains(words) && texts(list).contains("看客" + phone.substring(7)));
    }

    static Store.Comment stored(String content) {
        for (Store.Comment c : server.comments()) {
            if (c.content.equals(content)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aVipVideoIsShadedUntilLoginThenOffersMembership() {
        String phone = newUser();
        final VideoDetailActivity detail = openVideo("1005");
        // For a logged-out viewer the members-only shade shows 立即登录 and keeps tv_convertibility
        // hidden.
        waitFor("the shade", () -> detail.findViewById(R.id.lay_shade).getVisibility() == View.VISIBLE);
        assertEquals("本视频仅供会员观看", text(detail, R.id.tv_tip));
        assertEquals("立即登录", text(detail, R.id.tv_pay));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_convertibility).getVisibility());

        click(detail, R.id.tv_pay);
        // The shade requests the login with code 101, distinct from the comment box's 105.
        assertEquals(101, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
        Activity login = follow(detail);
        logInOn(login, phone);
        returnTo(detail, login);
        // After the login a non-member still sees the shade, now offering 开通会员 and showing
        // tv_convertibility.
        waitFor("the shade for members", () -> text(detail, R.id.tv_pay).equals("开通会员"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_shade).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_convertibility).getVisibility());

        click(detail, R.id.tv_pay);
        ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(OpenVipActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(100, pay.requestCode);
        // The vip extra must be 1; the default 0 makes a missing extra fail.
        assertEquals(1, pay.intent.getIntExtra("vip", 0));
        // Building OpenVipActivity from the same intent checks that it opens without error.
        assertNotNull(start(OpenVipActivity.class, pay.intent));
    }
}
