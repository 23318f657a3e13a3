/*
 * Tests the wallet screens against the test server: coin recharge and its bills, a user's shop
 * orders, host withdrawals from both the account and the income screens, the host-application
 * dialog for plain viewers, and redeem codes. Orders and income are created the way the app
 * creates them, by calling RequestEngine directly, and then marked paid at the server, because the
 * Alipay test answer is reset before each test and any payment made in the app fails. Each check
 * compares screen texts with the server's stored orders, withdrawals and user balances.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.v1.vr.R;
import com.v1.vr.httpmanager.ParamList;
import com.v1.vr.httpmanager.RequestEngine;
import com.v1.vr.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Orders, recharge, bills, balance, withdrawal, income, redeem codes. */
public class WalletTest extends AccountTestBase {

    @Before
    public void unpaid() {
        AuthTask.setAnswerForTest(null, null, null);
    }

    @Test
    public void rechargeFromTheAccountScreenCreatesAnUnpaidOrderAndTheBalanceFollowsTheServer() {
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        String uid = logIn(phone, "abc123");

        final MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        // The description text appears only once the account response arrived; a new user then has
        // a total of 0.
        waitFor("account", () -> text(account, R.id.tv_depict).equals("金币可用于直播打赏，不可提现"));
        assertEquals("0", text(account, R.id.tv_total));

        click(account, R.id.btn_recharge);
        // Peeked so the intent stays queued for follow() and can later be handed back with the
        // recharge screen's result.
        Intent toRecharge = shadowOf(account).peekNextStartedActivity();
        final Activity recharge = follow(account);
        waitFor("amounts", () -> find(recharge.getWindow().getDecorView(), "30元") != null);
        assertTrue(texts(recharge.getWindow().getDecorView()).contains("(1元=10金币，金币可用于直播打赏)"));
        clickText(recharge.getWindow().getDecorView(), "30元");
        // 30 yuan at 1 yuan to 10 coins gives 300 coins.
        assertEquals("金币数量：300", text(recharge, R.id.tv_durianCoinnum));

        click(recharge, R.id.btn_ok);
        final Activity pay = follow(recharge);
        assertEquals("￥30", text(pay, R.id.tv_money));
        assertEquals("充值金币330", text(pay, R.id.tv_duriancoinnum)); // WeChat gives 10 % more
        // Switching the method recomputes the bonus on the same base: 300 plus 15 % is 345,
        // against 330 with 10 %.
        click(pay, R.id.lay_alipay);
        assertEquals("充值金币345", text(pay, R.id.tv_duriancoinnum)); // Alipay gives 15 % more
        click(pay, R.id.btn_ok);
        waitFor("payment answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = lastOrderOf(uid);
        assertEquals("recharge", order.commodityType);
        // The order stores the base 300 coins, without the bonus.
        assertEquals(300, order.llCoin);
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());

        click(recharge, R.id.tv_right);
        final Activity bills = follow(recharge);
        waitFor("bills", () -> find(bills.getWindow().getDecorView(), "订单号：" + order.orderNo) != null);
        List<String> row = texts(bills.getWindow().getDecorView());
        // The bill row shows the coin count, the price as a negative amount and the failed status.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("金币X300", "-30元", "支付失败")));

        server.markOrderPaid(order.orderNo); // the test pays: the provider confirms at the server
        // Closing the recharge screen sets a result; handing it to the account screen makes it
        // reload the balance, 345 including the Alipay bonus.
        click(recharge, R.id.lay_result);
        assertTrue(recharge.isFinishing());
        shadowOf(account).receiveResult(toRecharge, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        waitFor("balance", () -> text(account, R.id.tv_total).equals("345"));
    }

    @Test
    public void myOrdersListThePaidOrdersOfTheUser() {
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        final String uid = logIn(phone, "abc123");
        // The same parameters VrPayActivity sends for a g1 order, so the order appears as an
        // ordinary shop order.
        ParamList p = new ParamList();
        for (String[] kv : new String[][] {{"uid", uid}, {"commodityid", "g1"}, {"commodityType", "2"}, {"commodityNum", "1"},
                {"username", "张三"}, {"mobile", phone}, {"address", "北京市东城区1号"}}) {
            p.add(new ParamList.Parameter(kv[0], kv[1]));
        }
        new RequestEngine().getPayOrder(RuntimeEnvironment.getApplication(), uid, "g1", "102", p, null); // as VrPayActivity orders
        waitFor("order", () -> lastOrderOf(uid) != null);
        Store.Order order = lastOrderOf(uid);
        server.markOrderPaid(order.orderNo); // the test pays

        MyOrdersActivity orders = start(MyOrdersActivity.class, new Intent());
        waitFor("orders", () -> find(orders.getWindow().getDecorView(), "订单号:" + order.orderNo) != null);
        List<String> row = texts(orders.findViewById(R.id.mybills));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("VR眼镜 标准版", "¥199", "X1", "待发货")));
        // Exactly one order, the paid g1 order made above.
        assertEquals(1, ((ListView) orders.findViewById(R.id.mybills)).getAdapter().getCount());
    }

    @Test
    public void aHostWithdrawsCashAndSeesTheRecord() {
        String uid = logIn("13900000001", "123456");
        tip("2001", 50); // the host earns half of it
        // The screen shows whole yuan, so the expected label uses the floored cash.
        final int cash = (int) Math.floor(server.user(uid).cash);

        final MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        waitFor("account", () -> !text(account, R.id.tv_depict).isEmpty());
        click(account, R.id.btn_extract);
        final Activity extract = follow(account);
        waitFor("cash", () -> text(extract, R.id.tv_money).equals("可提现金额" + cash + "元"));
        type(extract, R.id.et_extractnum, "5");
        click(extract, R.id.btn_ok);
        // An amount under 10 is refused with a toast.
        assertEquals("提现金额不少于10元", ShadowToast.getTextOfLatestToast());

        type(extract, R.id.et_alipay, "host@example.com");
        type(extract, R.id.et_name, "王五");
        type(extract, R.id.et_phone, "13900000001");
        // Half a yuan above the shown whole amount, e.g. 25.5 against a cash of 25, is refused as
        // more than available.
        type(extract, R.id.et_extractnum, cash + ".5");
        click(extract, R.id.btn_ok);
        assertEquals("金额已超出可提现余额", ShadowToast.getTextOfLatestToast());

        // 10 is at the minimum and within the cash, so this request is submitted.
        type(extract, R.id.et_extractnum, "10");
        click(extract, R.id.btn_ok);
        waitFor("submitted", () -> extract.findViewById(R.id.lay_extractsuccess).getVisibility() == View.VISIBLE);
        // The newest withdrawal is the last one stored.
        Store.Withdrawal w = server.withdrawals().get(server.withdrawals().size() - 1);
        assertEquals(uid, w.uid);
        assertEquals(10, w.amount);
        assertEquals("host@example.com", w.alipay);

        click(extract, R.id.tv_right);
        final Activity records = follow(extract);
        waitFor("records", () -> find(records.getWindow().getDecorView(), "订单号：" + w.serial) != null);
        assertEquals("提现记录", text(records, R.id.tv_title));
        // The record shows the amount as +10元 and its state as 处理中.
        assertTrue(texts(records.getWindow().getDecorView()).containsAll(Arrays.asList("+10元", "处理中")));
    }

    @Test
    public void aViewerWhoIsNoHostIsOfferedTheHostLine() {
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        logIn(phone, "abc123");
        final MyAccountActivity account = start(MyAccountActivity.class, new Intent());
        waitFor("account", () -> !text(account, R.id.tv_depict).isEmpty());
        click(account, R.id.btn_extract);
        // A viewer who is not a host gets the host-application dialog instead of the withdraw
        // screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("申请主播联系电话400-000-0000", ((TextView) d.findViewById(R.id.tv_phone)).getText().toString());
        d.findViewById(R.id.btn_immediatecontact).performClick();
        Intent dial = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact button starts ACTION_DIAL with the dashes removed from the shown number.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void incomeSummaryDetailAndWithdrawal() {
        String uid = logIn("13900000002", "123456");
        // Four tips of 50 earn the host 25 each, enough for the 100 withdrawn below.
        for (int i = 0; i < 4; i++) {
            tip("2002", 50);
        }
        double cash = server.user(uid).cash;
        // Whole amounts show without decimals and others with two, using Locale.ROOT so the
        // separator is a point: 100.0 gives 100, 100.5 gives 100.50.
        final String total = cash == Math.rint(cash) ? String.valueOf((long) cash) : String.format(Locale.ROOT, "%.2f", cash);

        final MyIncomeActivity income = start(MyIncomeActivity.class, new Intent()); // nothing in the app starts it
        waitFor("income", () -> text(income, R.id.myincome_total_income).equals(total));
        // 25 matches the host's share of a single 50 tip.
        assertEquals("25", text(income, R.id.myincome_income_detail));
        assertEquals("收益满100元可提现", text(income, R.id.myincome_instructions));

        click(income, R.id.shouzhi_mingxi);
        final Activity detail = follow(income);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list pulls itself after 500 ms
        waitFor("detail", () -> find(detail.getWindow().getDecorView(), "[收入]户外徒步实况") != null);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("+25元"));

        click(income, R.id.tv_right);
        final Activity withdraw = follow(income);
        // The withdraw screen's limit uses the same total as the income screen.
        assertEquals("本次最多可提现" + total + "元", text(withdraw, R.id.withcash_toast));
        waitFor("form", () -> withdraw.findViewById(R.id.myexchangecode_inputcode_ll).getVisibility() == View.VISIBLE);
        type(withdraw, R.id.withcash_jiner, "100");
        // The submit button is enabled once an amount has been typed.
        assertTrue(withdraw.findViewById(R.id.withcash_inputcode_button).isEnabled());
        type(withdraw, R.id.withcash_alipay_account, "host2@example.com");
        type(withdraw, R.id.withcash_alipay_account2, "host2@example.com");
        type(withdraw, R.id.withcash_username, "赵六");
        type(withdraw, R.id.withcash_phonenumber, "13900000002");
        click(withdraw, R.id.withcash_inputcode_button);
        waitFor("submitted", () -> withdraw.findViewById(R.id.tijiao_success).getVisibility() == View.VISIBLE);
        Store.Withdrawal w = server.withdrawals().get(server.withdrawals().size() - 1);
        assertEquals(uid, w.uid);
        assertEquals(100, w.amount);
    }

    @Test
    public void myRedeemCodesListTheCodesTheUserRedeemed() {
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        String uid = logIn(phone, "abc123");
        String code = "T" + phone;
        // Setting usedBy on the returned record marks the new code as redeemed by this user.
        server.addRedeemCode(code, "7天会员兑换码", "vip", "7", "2030-01-31").usedBy = uid; // redeemed earlier

        final MyRedeemCodeActivity codes = start(MyRedeemCodeActivity.class, new Intent());
        waitFor("codes", () -> find(codes.getWindow().getDecorView(), "兑换码:" + code) != null);
        assertTrue(texts(codes.getWindow().getDecorView()).containsAll(
                Arrays.asList("我的兑换码", "7天会员兑换码", "兑换码有效期至:2030-01-31", "已使用")));
    }

    /** A fresh viewer tips a live through the app's order call (as ShowLiveDetailActivity does); the test pays it. */
    static void tip(String liveId, int yuan) {
        // A fresh viewer per call, so lastOrderOf(viewer) finds only this tip's order.
        final String viewer = server.addUser(freshPhone(), "abc123", null);
        ParamList p = new ParamList();
        p.add(new ParamList.Parameter("uid", viewer));
        p.add(new ParamList.Parameter("liveId", liveId));
        p.add(new ParamList.Parameter("price", yuan + ""));
        new RequestEngine().getRewardPayOrder(RuntimeEnvironment.getApplication(), viewer, liveId, "102", p, null);
        waitFor("reward order", () -> lastOrderOf(viewer) != null);
        // Marking the order paid at the server credits the host, whose cash the tests read next.
        server.markOrderPaid(lastOrderOf(viewer).orderNo);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Store.Order lastOrderOf(String uid) {
        // Keeps the last matching order in server order, or null when the user has none; the
        // waitFor callers rely on that null.
        Store.Order last = null;
        for (Store.Order o : server.orders()) {
            if (o.uid.equals(uid)) {
                last = o;
            }
        }
        return last;
    }
}
