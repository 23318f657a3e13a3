/*
 * Tests the VR shop reached from the My tab: the goods list, a goods detail page whose HTML is
 * loaded into a WebView, and checkout on VrPayActivity with a shipping address returned from
 * ReceiverAddressActivity. openShop, tapGood and text are static so other tests can reuse them;
 * they advance the main looper with later() and scan rendered texts because the list fills
 * asynchronously. Before each test the saved address fields are blanked and the Alipay test answer
 * is reset, so checkout starts with no address and a pay attempt ends in the failure toast that
 * checkOutWithAShippingAddress expects.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.v1.vr.R;
import com.v1.vr.server.Store;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

/** The VR shop, a goods detail page, checkout with a shipping address. */
public class ShopTest extends LiveTestBase {

    @Before
    public void noSavedAddress() {
        PreferencesUtils p = PreferencesUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Blanks the address saved by an earlier test, which would otherwise fill the pay screen
        // and skip the 请输入收货地址 warning.
        for (String k : new String[] {"name", "phone", "address", "selectArea"}) {
            p.putString(k, "");
        }
        AuthTask.setAnswerForTest(null, null, null);
    }

    /** The shop, opened from the My tab, once its goods are on the screen. */
    static VrShopActivity openShop() {
        MainActivity main = myTab();
        click(main, R.id.vrshop);
        final VrShopActivity shop = (VrShopActivity) follow(main);
        // Each poll advances the looper by 20 ms so the goods response and the adapter update can
        // run; waitFor repeats until the standard glasses title is rendered.
        waitFor("goods", new Callable<Boolean>() {
            public Boolean call() {
                later(20);
                return texts(shop.findViewById(R.id.recyclerView)).contains("VR眼镜 标准版");
            }
        });
        return shop;
    }

    /** Scrolls the shop to a good's row and taps it; returns the screen it opens. */
    static Activity tapGood(VrShopActivity shop, int index, String name) {
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.recyclerView);
        // Scrolling lays the row out so that it is among the list's attached children, which are
        // the only ones getChildAt can reach.
        list.scrollToPosition(index + 1); // the banner is row 0
        later(20);
        // Only visible rows are searched; a good not on the screen ends in an AssertionError that
        // lists the texts that were visible, for diagnosis.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(name)) {
                row.performClick();
                return follow(shop);
            }
        }
        throw new AssertionError(name + " not on the screen: " + texts(list));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void browseTheShop() {
        logOut();
        VrShopActivity shop = openShop();
        java.util.List<String> shown = texts(shop.findViewById(R.id.recyclerView));
        // The price is the text rendered right after the good's name, here ¥199 for the standard
        // glasses.
        assertEquals("¥199", shown.get(shown.indexOf("VR眼镜 标准版") + 1));
        // Good 0 goes straight to the pay screen while good 3 opens a detail page, so the shop
        // chooses the screen per good.
        assertTrue(tapGood(shop, 0, "VR眼镜 标准版") instanceof VrPayActivity);
        Activity detail = tapGood(shop, 3, "全景相机");
        assertTrue(detail instanceof VrGoodInfoActivity);
    }

    @Test
    public void goodsDetailLoadsItsPageAndBuys() {
        logOut();
        VrGoodInfoActivity detail = (VrGoodInfoActivity) tapGood(openShop(), 3, "全景相机");
        // Robolectric's WebView shadow only records the URL, so this checks which page the detail
        // screen requested for the good.
        assertEquals("http://static.vrservice.example/page/good-g4.html",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview_info)).getLastLoadedUrl());
        assertTrue(detail.findViewById(R.id.Instant_Buy_but).getVisibility() == View.VISIBLE);
        click(detail, R.id.Instant_Buy_but);
        VrPayActivity pay = (VrPayActivity) follow(detail);
        assertEquals("全景相机", text(pay, R.id.bill_name));
        // The pay screen is filled from the detail page's good: its name and a total of ¥1299.
        assertEquals("¥1299", text(pay, R.id.zongprice));
    }

    @Test
    public void checkOutWithAShippingAddress() {
        String uid = logIn();
        VrPayActivity pay = (VrPayActivity) tapGood(openShop(), 0, "VR眼镜 标准版");
        click(pay, R.id.zhifuabout);
        // Paying before an address is chosen must show the 请输入收货地址 toast.
        click(pay, R.id.button_pay);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("请输入收货地址"));

        click(pay, R.id.receive_good);
        // The address screen is requested for a result; its intent is kept so the test can build
        // that activity by hand and hand its result back to the pay screen.
        Intent ask = shadowOf(pay).getNextStartedActivityForResult().intent;
        // the area picked on an earlier visit is kept and shown again
        PreferencesUtils.getInstance(pay).putString("selectArea", "北京市北京市朝阳区");
        ReceiverAddressActivity address = start(ReceiverAddressActivity.class, ask);
        assertEquals("北京市北京市朝阳区", text(address, R.id.activity_address_area));
        type(address, R.id.concact_name, "李四");
        type(address, R.id.concactnum, "13800000001");
        type(address, R.id.concactaddress, "建国路1号");
        click(address, R.id.button1);
        assertEquals(1357, shadowOf(address).getResultCode());
        // The same result code and data the address screen set are delivered to the pay screen's
        // onActivityResult.
        shadowOf(pay).receiveResult(ask, 1357, shadowOf(address).getResultIntent());
        // The shown address is name, area, street and phone joined with no separators.
        assertEquals("李四北京市北京市朝阳区建国路1号13800000001", text(pay, R.id.receiveaddress));

        click(pay, R.id.button_pay);
        // With the Alipay answer reset the payment fails, yet the order must already exist at the
        // server.
        waitForToast("支付失败");
        Store.Order o = LiveDetailTest.lastOrder(uid);
        assertNotNull(o);
        // Type 2, id g1 and 199.0 match the standard glasses tapped at index 0.
        assertEquals("2", o.commodityType);
        assertEquals("g1", o.commodityId);
        assertEquals(199.0, o.price, 0.001);
        assertEquals("李四", o.username);
        assertEquals("13800000001", o.mobile);
        assertEquals("北京市北京市朝阳区建国路1号", o.address);
        assertFalse(o.paid);
        // After a failed payment the pay screen stays open so the user can retry.
        assertFalse(pay.isFinishing());
    }
}
