/*
 * Opens screens from the My tab of a started home and checks them against the test server. About
 * us must list the contacts the server returns and only dial a phone number. Each static page
 * opens a screen whose web view loaded a URL that, when requested directly, returns a page with
 * the expected title.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.v1.vr.R;
import com.v1.vr.utils.Constant;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** About us with the contacts from the server, and the static pages of the "my" tab. */
public class AboutTest extends AccountTestBase {

    @Test
    public void aboutUsListsTheServersContactsAndDialsThePhoneOne() {
        MainActivity main = startHome();
        click(main, R.id.lay_my);
        click(main, R.id.about_us);
        final Activity about = follow(main);
        // The contacts come from the server, so the check waits until the phone entry appears.
        waitFor("contacts", () -> find(about.getWindow().getDecorView(), "400-000-0000转1") != null);
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "V" + Constant.PRODUCT_VERSION, "客服电话", "商务合作", "bd@vrservice.example")));

        clickText(about.getWindow().getDecorView(), "bd@vrservice.example"); // not a phone: nothing happens
        // peekNextStartedActivity leaves the list as it is, so the dial intent below is still the
        // next one.
        assertNull(shadowOf(about).peekNextStartedActivity());
        clickText(about.getWindow().getDecorView(), "400-000-0000转1");
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps only the number, so "400-000-0000转1" gives "tel:400-000-0000".
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void theStaticPagesLoadTheirPagesFromTheServer() throws Exception {
        MainActivity main = startHome();
        click(main, R.id.lay_my);
        assertPage(main, R.id.mianzeshengming, R.id.webview_info, "免责声明");
        assertPage(main, R.id.lay_live_protocol, R.id.wv_protocol, "直播协议");
        assertPage(main, R.id.lay_upload, R.id.uploadwebview, "上传说明");
    }

    /** The entry opens a screen whose web view loads a page the server serves with this title. */
    private static void assertPage(MainActivity main, int entry, int webView, String title) throws Exception {
        click(main, entry);
        Activity page = follow(main);
        // Only the URL the web view last loaded is taken; the page is then fetched directly over
        // HTTP.
        String url = shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, HttpURLConnection.HTTP_OK, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With "\A" as the delimiter the scanner returns the whole body as one token, so the
            // title can be searched in it.
            assertTrue(url, s.useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
    }
}
