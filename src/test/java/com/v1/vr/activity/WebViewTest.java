/*
 * Tests the in-app web page screen together with its JS bridge and the payment and player screens
 * it leads to. openEventPage routes to the screen and replays the page callbacks a real WebView
 * would send. pageCalls then delivers a bridge message the way the page's script would. The
 * assertions read back what the activity loaded, evaluated or started. orderFromThePage chains
 * these helpers through the payment screen up to an unpaid order, and the player test reuses it.
 * Each test first sets the login state, because the loaded URL carries the uid.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.server.Store;
import com.v1.vr.utils.Constant;
import com.v1.vr.view.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/** An H5 page in WebViewActivity with its JS bridge, and the UtoVR player it opens. */
public class WebViewTest extends LiveTestBase {

    /**
     * The URL already has a query, so the app appends its own parameters with '&', which is the
     * form the first test expects.
     */
    static final String EVENT = "http://static.vrservice.example/page/event.html?from=app";

    /** The campaign page of the home carousel (router at=3), loaded as the WebView reports it to its client. */
    static WebViewActivity openEventPage() {
        WebViewActivity page = (WebViewActivity) route("page-event", 3, "新年活动", EVENT);
        BridgeWebView view = (BridgeWebView) page.findViewById(R.id.wv_webview);
        // The shadow WebView only records the loaded URL and never runs a page load, so the
        // client's start and finish callbacks are called here by hand with that URL.
        String url = web(page).getLastLoadedUrl();
        web(page).getWebViewClient().onPageStarted(view, url, null);
        web(page).getWebViewClient().onPageFinished(view, url);
        // Runs the work those callbacks posted to the main thread before the page is handed to the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static ShadowWebView web(WebViewActivity page) {
        return shadowOf((BridgeWebView) page.findViewById(R.id.wv_webview));
    }

    /** The page's script calls a Java handler through the bridge, as the bridge script sends it. */
    static void pageCalls(WebViewActivity page, String handler, String data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        message.put("callbackId", "cb_" + handler);
        // The bridge object is looked up by the name it was registered under and called
        // reflectively, so the test needs no compile-time reference to its class.
        Object nativeBridge = web(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        nativeBridge.getClass().getMethod("postMessage", String.class).invoke(nativeBridge, message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Store.Order lastOrder(String uid) {
        return LiveDetailTest.lastOrder(uid);
    }

    static Activity waitForStarted(final Activity from) {
        waitFor("next screen", new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity looks at the pending intent without removing it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return follow(from);
    }

    /** Buys the page's item (web item 100, the ticket of live 2011) up to the unpaid order; returns it. */
    static Store.Order orderFromThePage(WebViewActivity page, String uid) throws Exception {
        pageCalls(page, "judgeParForSeeVR",
                "{\"param\":100,\"address\":\"北京市朝阳区建国路1号\",\"mobile\":\"13800000000\",\"contacts\":\"张三\"}");
        // The bridge answers the page by evaluating JavaScript that names the callbackId sent in
        // pageCalls.
        assertTrue(web(page).getLastEvaluatedJavascript().contains("cb_judgeParForSeeVR"));
        PayActivity pay = (PayActivity) waitForStarted(page);
        assertEquals("VR沉浸演唱会门票", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥20", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        // Picks Alipay and confirms. The payment does not complete here, so a failure toast is
        // expected and the order stays unpaid.
        click(pay, R.id.lay_alipay);
        click(pay, R.id.btn_ok);
        waitForToast("支付失败");
        return lastOrder(uid);
    }

    @Test
    public void h5PageLoadsWithTheAppParamsAndSellsThroughTheBridge() throws Exception {
        String uid = logIn();
        WebViewActivity page = openEventPage();
        // The parameters are expected in exactly this order: APP, uid, pcode, version, devid.
        assertEquals(EVENT + "&APP=android&uid=" + uid + "&pcode=" + Constant.PRODUCT_CODE + "&version="
                + Constant.PRODUCT_VERSION + "&devid=" + Constant.DEVICEID, web(page).getLastLoadedUrl());
        assertEquals("新年活动", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(page.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);

        Store.Order o = orderFromThePage(page, uid);
        assertEquals("100", o.commodityId);
        assertEquals("3", o.commodityType);
        assertEquals(20.0, o.price, 0.001);
        assertEquals("张三", o.username);
        assertEquals("13800000000", o.mobile);
        assertEquals("北京市朝阳区建国路1号", o.address);
        assertFalse(o.paid);
    }

    @Test
    public void thePageAsksTheAppToLogIn() throws Exception {
        logOut();
        WebViewActivity page = openEventPage();
        pageCalls(page, "login", "");
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String uid = logIn();
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(web(page).getLastLoadedUrl().contains("&APP=android&uid=" + uid + "&"));
    }

    @Test
    public void utoVrPlaysTheTrialThenThePaidLive() throws Exception {
        String uid = logIn();
        WebViewActivity page = openEventPage();
        // Before any purchase the page's play call opens the trial clip, and its intent has no
        // flag extra.
        pageCalls(page, "videoPlayOfVR", "{\"param\":100}");
        Activity trial = waitForStarted(page);
        assertEquals("http://static.vrservice.example/media/trial-100.mp4", trial.getIntent().getStringExtra("url"));
        assertFalse(trial.getIntent().hasExtra("flag"));

        // Marks the new order paid on the in-process server, so the same call then opens the live
        // stream with flag 1.
        server.markOrderPaid(orderFromThePage(page, uid).orderNo);
        pageCalls(page, "videoPlayOfVR", "{\"param\":100}");
        final UtoVRActivity live = (UtoVRActivity) waitForStarted(page);
        assertEquals("http://static.vrservice.example/media/live-2011.mp4", live.getIntent().getStringExtra("url"));
        assertEquals(1, live.getIntent().getIntExtra("flag", 0));
        // After 2500 ms the buffering cover is hidden and elapsed time reads 00:02.
        later(2500);
        assertEquals(View.GONE, live.findViewById(R.id.video_imgBuffer).getVisibility());
        assertEquals("00:02/00:00", ((TextView) live.findViewById(R.id.video_toolbar_time_tv)).getText().toString());
    }
}
