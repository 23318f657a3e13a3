/*
 * Tests redeeming an exchange code, in two cases. In the first, a locked video is unlocked: the
 * test taps the redeem link on the shade, enters the code, sees the server accept it, fills in the
 * phone and SMS code dialog, watches the exchange mark the code used, and then sees the video play
 * on the detail screen. In the second, an expired code shows the server's message, opens no dialog
 * and stays unused, and a tap that lands while the screen closes opens nothing. smsDialog tells
 * the SMS dialog apart from other dialogs by its code field.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.AppTestBase;
import com.v1.vr.R;
import com.v1.vr.entity.VrLogininfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Redeem an exchange code (code check, SMS code dialog, exchange). */
public class ExchangeCodeTest extends AppTestBase {

    /**
     * Runs before each test so that no saved login carries over, and so that getLatestDialog
     * cannot return a dialog left by an earlier test.
     */
    @Before
    public void loggedOut() {
        VrLogininfo.getInstance().clear(RuntimeEnvironment.getApplication());
        VrLogininfo.getInstance().setIsLogin(false);
        ShadowDialog.reset();
    }

    /** The phone + SMS code dialog, if it is showing. */
    static Dialog smsDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when it is closed, or when it is some other dialog without
        // the SMS code field.
        return d != null && d.isShowing() && d.findViewById(R.id.et_verificationcode) != null ? d : null;
    }

    @Test
    public void aVideoCodeRedeemedFromTheShadeUnlocksTheVideo() {
        String phone = VideoDetailTest.logIn();
        // The code ends with the tail of the phone number, so each run redeems a distinct code.
        String code = "V1005" + phone.substring(5);
        server.addRedeemCode(code, "会员视频兑换码", "video", "1005", "2099-12-31");
        final VideoDetailActivity detail = VideoDetailTest.openVideo("1005");
        waitFor("the shade", () -> detail.findViewById(R.id.tv_convertibility).getVisibility() == View.VISIBLE);

        click(detail, R.id.tv_convertibility);
        // The detail screen opens the exchange screen for a result with request code 104.
        assertEquals(104, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
        final Activity exchange = follow(detail);
        type(exchange, R.id.myexchangecode_inputcode_edit, code);
        click(exchange, R.id.myexchangecode_inputcode_button);
        waitFor("the SMS code dialog", () -> smsDialog() != null);
        assertEquals("兑换码有效，请验证手机号", ShadowToast.getTextOfLatestToast());

        Dialog sms = smsDialog();
        ((TextView) sms.findViewById(R.id.et_phone)).setText(phone);
        sms.findViewById(R.id.tv_verificationcode).performClick();
        waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
        ((TextView) sms.findViewById(R.id.et_verificationcode)).setText(server.lastSmsCode(phone));
        sms.findViewById(R.id.btn_ok).performClick();
        waitFor("the exchange", () -> exchange.isFinishing());

        assertEquals("兑换成功：会员视频兑换码", ShadowToast.getTextOfLatestToast());
        // On success the exchange screen sets result code 1 before it finishes.
        assertEquals(1, shadowOf(exchange).getResultCode());
        assertEquals(server.user(phone).uid, server.redeemCode(code).usedBy);

        VideoDetailTest.returnTo(detail, exchange);
        waitFor("the video playing", () -> detail.findViewById(R.id.lay_shade).getVisibility() == View.GONE
                && detail.findViewById(R.id.lay_progress).getVisibility() == View.GONE);
    }

    @Test
    public void anExpiredCodeShowsTheServersMessageAndNoSmsDialog() {
        VideoDetailTest.logIn();
        final Activity exchange = start(ExchangeCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeCodeActivity.class));
        type(exchange, R.id.myexchangecode_inputcode_edit, "OLDCODE1");
        click(exchange, R.id.myexchangecode_inputcode_button);
        waitFor("the reply", () -> "兑换码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(smsDialog());
        // An empty usedBy means the code was not redeemed.
        assertEquals("", server.redeemCode("OLDCODE1").usedBy);

        click(exchange, R.id.lay_result);
        // The button has to do nothing once the screen is finishing, so no SMS dialog may appear.
        click(exchange, R.id.myexchangecode_inputcode_button); // a tap that lands as the screen closes
        assertTrue(exchange.isFinishing());
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last == null || !last.isShowing());
    }
}
