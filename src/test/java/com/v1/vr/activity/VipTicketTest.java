/*
 * Covers buying live tickets and a VIP membership through OpenVipActivity and BillVipActivity, and
 * listing owned tickets on LiveTicketActivity. Payment goes through Alipay's AuthTask, whose test
 * answer is reset before and after every test, so a pay attempt fails unless a test sets the
 * answer itself; orders are then read back from the test server by uid. waitForOrder polls until
 * the user has exactly the expected number of orders and returns the newest, which is how
 * openAVipMembership tells its failed order from its paid one.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.v1.vr.R;
import com.v1.vr.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/** Buy live tickets, list my tickets, open a VIP membership (OpenVip -> BillVip). */
public class VipTicketTest extends LiveTestBase {

    @Before
    @After
    public void alipayCancels() {
        // Running both before and after keeps a paid answer set by openAVipMembership from
        // reaching the next test.
        AuthTask.setAnswerForTest(null, null, null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static OpenVipActivity openVip(MainActivity main) {
        click(main, R.id.vipInfo);
        final OpenVipActivity vip = (OpenVipActivity) follow(main);
        waitFor("vip packages", new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the adapter holds more than one row, the sign that the packages have
                // arrived.
                return ((ListView) vip.findViewById(R.id.mrefreshlistview)).getAdapter().getCount() > 1;
            }
        });
        return vip;
    }

    static Store.Order waitForOrder(final String uid, final int count) {
        waitFor("order " + count, new Callable<Boolean>() {
            public Boolean call() {
                // Equality rather than at-least, so an extra order keeps the condition false.
                return orders(uid).size() == count;
            }
        });
        // Index count - 1 is the newest, since orders() keeps the server's order.
        return orders(uid).get(count - 1);
    }

    static List<Store.Order> orders(String uid) {
        // Filters the server's orders down to this uid, in the server's order.
        List<Store.Order> mine = new java.util.ArrayList<Store.Order>();
        for (Store.Order o : server.orders()) {
            if (o.uid.equals(uid)) {
                mine.add(o);
            }
        }
        return mine;
    }

    @Test
    public void buyLiveTickets() {
        String uid = logIn();
        OpenVipActivity vip = openVip(myTab());
        assertEquals("¥10", text(vip.getWindow().getDecorView(), R.id.guanquanprice));
        // The third bundle and item 1 in the dialog give 5 tickets at ¥10, which the bill shows as
        // ¥50.0.
        click(vip, R.id.tao3);
        pickInDialog(1);
        BillVipActivity bill = (BillVipActivity) follow(vip);
        assertEquals("¥50.0", text(bill.getWindow().getDecorView(), R.id.pricenum));
        assertEquals("直播票", text(bill.getWindow().getDecorView(), R.id.type_taocan));

        click(bill, R.id.zhifu_rl);
        click(bill, R.id.button_pay_1);
        Store.Order o = waitForOrder(uid, 1);
        waitForToast("支付失败");
        assertEquals("5", o.commodityType);
        assertEquals(5, o.num);
        assertEquals(50.0, o.price, 0.001);
        assertFalse(o.paid);
        // The failed payment issues no tickets to the user.
        assertEquals(0, unusedTickets(uid));
    }

    static int unusedTickets(String uid) {
        int n = 0;
        for (Store.Ticket t : server.tickets()) {
            if (t.uid.equals(uid) && !t.used) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void listMyLiveTickets() {
        String uid = logIn();
        // The two tickets are given directly at the server, so the list shows exactly two.
        server.giveTickets(uid, 2);
        MainActivity main = myTab();
        click(main, R.id.living);
        final LiveTicketActivity list = (LiveTicketActivity) follow(main);
        later(100); // the list refreshes itself 100 ms after it opens
        final ListView lv = ((com.v1.vr.view.pulltorefresh.PullToRefreshListView) list.findViewById(R.id.my_youhui_lv)).getRefreshableView();
        waitFor("tickets", new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
            }
        });
        // The first of the two just given is the second-to-last ticket stored, and the list shows
        // it in row 0.
        Store.Ticket first = server.tickets().get(server.tickets().size() - 2);
        View row = row(lv, 0);
        assertEquals("编号：" + first.id, text(row, R.id.my_youhui_number));
        // Only the year prefix of the expiry date is checked.
        assertTrue(text(row, R.id.my_youhui_time).startsWith("到期时间：20"));
        assertEquals("未使用", text(row, R.id.ticket_state));
    }

    @Test
    public void openAVipMembership() {
        final String uid = logIn();
        MainActivity main = myTab();
        // A user who is not a member has no visible vip_flag on the My tab.
        assertFalse(main.findViewById(R.id.vip_flag).getVisibility() == View.VISIBLE);
        OpenVipActivity vip = openVip(main);
        ListView lv = (ListView) vip.findViewById(R.id.mrefreshlistview);
        View monthly = row(lv, 0);
        assertEquals("月度会员", text(monthly, R.id.vip_type_title));
        monthly.performClick();
        BillVipActivity bill = (BillVipActivity) follow(vip);
        // The monthly package opens a bill of ¥30.
        assertEquals("¥30", text(bill.getWindow().getDecorView(), R.id.pricenum));

        click(bill, R.id.zhifu_rl);
        click(bill, R.id.button_pay_1);
        Store.Order o = waitForOrder(uid, 1);
        waitForToast("支付失败");
        assertEquals("4", o.commodityType);
        assertEquals("vip1", o.commodityId);
        assertFalse(o.paid);

        // the test's own pay: Alipay answers paid and the provider confirms the order at the server
        AuthTask.setAnswerForTest("9000", "", "");
        click(bill, R.id.button_pay_1);
        Store.Order paid = waitForOrder(uid, 2);
        // The order counts as paid only once the server marks it; the app then shows 支付成功 and
        // returns to MainActivity.
        server.markOrderPaid(paid.orderNo);
        waitForToast("支付成功");
        final MainActivity back = (MainActivity) follow(bill);
        click(back, R.id.lay_my);
        waitFor("vip on the My tab", new Callable<Boolean>() {
            public Boolean call() {
                return back.findViewById(R.id.vip_flag).getVisibility() == View.VISIBLE;
            }
        });
        // The expiry shown on the My tab must be the server's vipUntil formatted as yyyy-MM-dd in
        // the default time zone.
        assertTrue(text(back.getWindow().getDecorView(), R.id.vip_info_date).contains(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(server.user(uid).vipUntil))));
    }
}
