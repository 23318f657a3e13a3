/*
 * Checks that the daily sign-in on the My tab credits 10 coins once, and that a second tap on the
 * same day only shows a reminder dialog without a second set_sign request. Results are read from
 * the test server's user record and its request log.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.v1.vr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The daily sign-in on the My tab. */
public class SignInTest extends AccountTestBase {

    @Test
    public void signsInOnceADay() {
        final String phone = freshPhone();
        final String uid = server.addUser(phone, "abc123", null);
        logIn(phone, "abc123");
        final MainActivity main = myTab();
        final TextView signIn = main.findViewById(R.id.sign_in);
        // The sign-in button is hidden until the sign-in state has loaded after the login.
        waitFor("sign-in button", () -> signIn.getVisibility() == View.VISIBLE);
        assertEquals("签到", signIn.getText().toString());
        long coins = server.user(phone).coins;

        click(main, R.id.sign_in);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("每日签到送10金币", ((TextView) first.findViewById(R.id.sign_des)).getText().toString());
        // The label changes to 已签到 only after the server answered, so coins and sign days are
        // checked after this wait.
        waitFor("sign-in recorded and shown", () -> "已签到".equals(signIn.getText().toString()));
        assertEquals(1, server.user(phone).signDays.size());
        assertEquals(coins + 10, server.user(phone).coins);
        first.findViewById(R.id.close).performClick();
        assertFalse(first.isShowing());

        click(main, R.id.sign_in);
        Dialog second = ShadowDialog.getLatestDialog();
        // The second tap builds a new dialog, which shows the sign_tip string instead of the
        // reward text.
        assertTrue(second != first && second.isShowing());
        assertEquals(main.getString(R.string.sign_tip), ((TextView) second.findViewById(R.id.sign_tip)).getText().toString());
        // settle() lets pending requests finish, so the log count below is final.
        settle();
        // Exactly one set_sign request for this uid; the trailing comma in the match keeps another
        // uid that merely starts with this one from counting.
        assertEquals(1, server.log().stream().filter(l -> l.contains("act=set_sign") && l.contains("uid=" + uid + ",")).count());
        assertEquals(coins + 10, server.user(phone).coins);
    }
}
