/*
 * Opens live screens through the app's router: at=2 gives LiveDetailActivity and at=7 gives
 * ShowLiveDetailActivity. Each screen is checked against the test server's live states, paywall,
 * tickets and tips. Before and after each test, live PAID is set on air and back, and AuthTask's
 * test answer is cleared; with no answer set, an Alipay attempt ends in "支付失败". The helpers poll:
 * openLive until a title shows, waitForPayButton until the shade and label match, and waitForPlay
 * until the server's play count and the on-screen count are one past a count read before opening.
 * lastOrder and ticketOf look up the server's records by uid.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.v1.vr.R;
import com.v1.vr.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

/** Watch a live on LiveDetailActivity, pay for a paid one, use a live ticket. */
public class LiveDetailTest extends LiveTestBase {

    /** A paid live (12 元, not started in the catalogue) put on air for these tests. */
    private static final String PAID = "2008";

    @Before
    public void paidLiveOnAir() {
        // State 1 puts the live on air; paidLiveBack returns it to 0 so other tests see the
        // catalogue as it was.
        server.setLiveState(PAID, 1);
        AuthTask.setAnswerForTest(null, null, null);
    }

    @After
    public void paidLiveBack() {
        server.setLiveState(PAID, 0);
        AuthTask.setAnswerForTest(null, null, null);
    }

    static LiveDetailActivity openLive(String id) {
        // The cast fails if the router opened some other screen for at=2.
        final LiveDetailActivity a = (LiveDetailActivity) route(id, 2, "", "");
        waitFor("live detail " + id, new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty title means the live's detail reply has been shown.
                return text(a, R.id.tv_videotitle).length() > 0;
            }
        });
        return a;
    }

    /** The paywall's button once the play file's state has arrived. */
    static void waitForPayButton(final LiveDetailActivity a, final String label) {
        waitFor("pay button " + label, new Callable<Boolean>() {
            public Boolean call() {
                // The label depends on the viewer: "我要观看" for a guest, "付费" for a user without
                // tickets, "确认观看" for a user with a ticket.
                return shown(a, R.id.lay_shade) && text(a, R.id.tv_pay).equals(label);
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Playing: the shade is gone and the player's prepared callback counted one play at the server. */
    static void waitForPlay(final LiveDetailActivity a, String id, final int playsBefore) {
        // The server counts a live's plays under "l:" + id. For example, with playsBefore 4 it
        // waits for a server count of 5 and the text "5播放".
        final String key = "l:" + id;
        waitFor("playing " + id, new Callable<Boolean>() {
            public Boolean call() {
                return server.playNum(key) == playsBefore + 1 && text(a, R.id.tv_playnum).equals((playsBefore + 1) + "播放");
            }
        });
        assertFalse(shown(a, R.id.lay_shade));
    }

    @Test
    public void showsNotStartedEndedAndReplayFromTheServer() {
        logOut();
        LiveDetailActivity notStarted = openLive("2003");
        assertEquals("直播未开始", text(notStarted, R.id.tv_tip));
        assertEquals("电竞决赛直播", text(notStarted, R.id.tv_videotitle));
        assertFalse(shown(notStarted, R.id.tv_pay));
        assertEquals("直播结束，稍后回看", text(openLive("2010"), R.id.tv_tip));
        LiveDetailActivity replay = openLive("2009");
        // The replay (2009) shows a tip from a string resource and hides the play icon.
        assertEquals(replay.getString(R.string.live_item_review_text), text(replay, R.id.tv_tip));
        assertFalse(shown(replay, R.id.iv_play));
    }

    @Test
    public void freeLivePlays() {
        logOut();
        // The count is read before opening, because opening a free live plays it and raises the
        // count.
        int plays = server.playNum("l:2001");
        LiveDetailActivity a = openLive("2001");
        waitForPlay(a, "2001", plays);
    }

    @Test
    public void paidLiveAsksAGuestToLogIn() {
        logOut();
        LiveDetailActivity a = openLive(PAID);
        waitForPayButton(a, "我要观看");
        assertEquals("本场直播需要付费或直播券兑换", text(a, R.id.tv_tip));
        click(a, R.id.tv_pay);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payForAPaidLive() {
        final String uid = logIn();
        LiveDetailActivity live = openLive(PAID);
        waitForPayButton(live, "付费");
        assertEquals("本场直播需付费12元观看", text(live, R.id.tv_tip));
        click(live, R.id.tv_pay);
        PayActivity pay = (PayActivity) follow(live);
        assertEquals("新品发布会", text(pay, R.id.tv_name));
        assertEquals("￥12", text(pay, R.id.tv_money));

        click(pay, R.id.lay_alipay);
        click(pay, R.id.btn_ok);
        // The failed payment has still created an unpaid order for the live (commodityType "3"),
        // and the pay screen stays open.
        waitForToast("支付失败");
        Store.Order first = lastOrder(uid);
        assertEquals("3", first.commodityType);
        assertEquals(PAID, first.commodityId);
        assertFalse(first.paid);
        assertFalse(pay.isFinishing());

        // Answer "9000" makes the payment succeed. A second attempt creates a new order, which
        // stays unpaid at the server until the test marks it paid.
        AuthTask.setAnswerForTest("9000", "", "");
        click(pay, R.id.btn_ok);
        waitForToast("支付成功");
        Store.Order second = lastOrder(uid);
        assertTrue(second != first && !second.paid);
        server.markOrderPaid(second.orderNo);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        int plays = server.playNum("l:" + PAID);
        // Hands the pay screen's RESULT_OK back to the live screen, which then plays it.
        shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitForPlay(live, PAID, plays);
    }

    @Test
    public void useALiveTicket() {
        String uid = logIn();
        // One ticket makes the tip offer it and the button read "确认观看"; using it marks the ticket
        // used for PAID.
        server.giveTickets(uid, 1);
        LiveDetailActivity live = openLive(PAID);
        waitForPayButton(live, "确认观看");
        assertEquals("您有1张直播票，是否使用1张观看本场直播？", text(live, R.id.tv_tip));
        int plays = server.playNum("l:" + PAID);
        click(live, R.id.tv_pay);
        waitForPlay(live, PAID, plays);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("已使用1张直播票，祝您观看愉快"));
        Store.Ticket t = ticketOf(uid);
        assertTrue(t.used);
        assertEquals(PAID, t.usedFor);
    }

    @Test
    public void tipTheHostOfAShowLive() {
        // The phone and nickname suffixes come from nanoTime, so the fan's row and name are new in
        // each run.
        String fan = server.addUser("133" + System.nanoTime() % 100000000, "abc123", "打赏粉" + System.nanoTime() % 10000);
        server.addPaidReward(fan, "2007", 10);
        final String fanName = server.user(fan).nickname;
        String uid = logIn();
        final ShowLiveDetailActivity show = (ShowLiveDetailActivity) route("2007", 7, "舞蹈工作室", "");
        waitFor("host and tips", new Callable<Boolean>() {
            public Boolean call() {
                // Moves the clock one frame on each poll, because the list's rows only exist after
                // it lays them out.
                later(20); // a frame: the list lays out its rows
                return texts(show.findViewById(R.id.showlive_comment_listview)).contains(fanName);
            }
        });
        assertEquals("主播小V", text(show, R.id.showlive_master_name));
        assertTrue(text(show, R.id.showlive_master_onlinenum).endsWith("人在看"));
        java.util.List<String> tips = texts(show.findViewById(R.id.showlive_comment_listview));
        // In a tip row, the amount is the second text after the fan's name.
        assertEquals("10", tips.get(tips.indexOf(fanName) + 2));

        click(show, R.id.showlive_reward);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(java.util.Arrays.asList("选择打赏金额", "1.0元", "5.0元", "10.0元", "50.0元", "支付宝", "微信"),
                texts(sheet.getWindow().getDecorView()));
        // The sheet's option with id 101 is the "5.0元" entry; Alipay then fails, as there is no
        // test answer.
        sheet.findViewById(101).performClick(); // 5.0元
        sheet.findViewById(R.id.dialog_zhifubao).performClick();
        waitForToast("支付失败");
        Store.Order tip = lastOrder(uid);
        assertEquals("reward", tip.commodityType);
        assertEquals("2007", tip.commodityId);
        assertEquals(5.0, tip.price, 0.001);
        assertFalse(tip.paid);
    }

    @Test
    public void anUnpaidShowLiveShowsTheHostButDoesNotPlay() {
        logIn();
        // Live 2002 has no tip paid by this user; the screen shows the error toast but keeps
        // showing the host and stays open.
        final ShowLiveDetailActivity show = (ShowLiveDetailActivity) route("2002", 7, "户外徒步实况", "");
        waitForToast("视频源或网络错误");
        waitFor("host", new Callable<Boolean>() {
            public Boolean call() {
                return text(show, R.id.showlive_master_name).equals("旅行者阿远");
            }
        });
        assertFalse(show.isFinishing());
    }

    static Store.Order lastOrder(String uid) {
        // Keeps the last match in the order server.orders() lists them; returns null if the uid
        // has no order.
        Store.Order last = null;
        for (Store.Order o : server.orders()) {
            if (o.uid.equals(uid)) {
                last = o;
            }
        }
        return last;
    }

    static Store.Ticket ticketOf(String uid) {
        // Returns the first ticket of the uid, or null if it has none.
        for (Store.Ticket t : server.tickets()) {
            if (t.uid.equals(uid)) {
                return t;
            }
        }
        return null;
    }
}
