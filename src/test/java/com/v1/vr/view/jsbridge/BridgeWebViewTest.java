package com.v1.vr.view.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.v1.vr.AppTestBase;
import com.v1.vr.BuildConfig;
import com.v1.vr.R;
import com.v1.vr.activity.LoginActivity;
import com.v1.vr.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The JS bridge of the web screen; the page's side is played here, as under Robolectric no script runs. */
public class BridgeWebViewTest extends AppTestBase {

    @Test
    public void aPageCallOfARegisteredHandlerReachesItAndItsAnswerGoesBackToThePage() throws Exception {
        String url = BuildConfig.SERVER_IP_CDN_HOST + "page/shop.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "Shop");
        WebViewActivity screen = start(WebViewActivity.class, intent);
        BridgeWebView web = (BridgeWebView) screen.findViewById(R.id.wv_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(web, url);

        // the page's bridge script calls the "login" handler with a reply callback
        JSONObject call = new JSONObject();
        call.put("handlerName", "login");
        call.put("data", "{\"from\":\"shop\"}");
        call.put("callbackId", "cb_7_1700000000000");
        ((BridgeWebView.NativeReceiver) page.getJavascriptInterface(BridgeWebView.NATIVE_INTERFACE))
                .postMessage(call.toString());
        waitFor("the handler", () -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        JSONObject answer = new JSONObject();
        answer.put("responseId", "cb_7_1700000000000");
        answer.put("responseData", "{\"from\":\"shop\"}");
        assertEquals("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(answer.toString()) + ");",
                page.getLastEvaluatedJavascript());
    }
}
