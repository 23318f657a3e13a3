/*
 * Logs a new account in, opens feedback from the My tab, and checks the screen's empty-content
 * refusal, the carrier choice and the record the server stores.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.v1.vr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Feedback sent from the "my" tab reaches the server. */
public class FeedbackTest extends AccountTestBase {

    @Test
    public void feedbackWithCarrierAndContactIsStoredAndTheScreenCloses() {
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        String uid = logIn(phone, "abc123");
        MainActivity main = startHome();
        click(main, R.id.lay_my);
        click(main, R.id.lay_feedback);
        final Activity feedback = follow(main);

        // With empty content, sending is refused with a toast and no request.
        click(feedback, R.id.but_sent);
        assertEquals("亲！还是写点那啥吧~", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.rl_feedback_mobile_sel);
        // type2 in the carrier dialog is "中国联通"; the server later stores it as cateid "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.type2).performClick();
        assertEquals("中国联通", WalletTest.text(feedback, R.id.tv_feedback_mobile_sel));
        type(feedback, R.id.feedback_contact_input, "qq 10001");
        type(feedback, R.id.feedback_edit_input, "直播偶尔卡顿");
        click(feedback, R.id.but_sent);
        // The screen finishes only after the server's reply has been handled.
        waitFor("reply", () -> feedback.isFinishing());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> all = server.feedback();
        // The server keeps feedback from every test in the run, so this account's record is taken
        // as the last one.
        Map<String, String> mine = all.get(all.size() - 1);
        assertEquals(uid, mine.get("userid"));
        assertEquals("直播偶尔卡顿", mine.get("content"));
        assertEquals("2", mine.get("cateid"));
        assertEquals("qq 10001", mine.get("contact"));
        assertEquals("Android", mine.get("sysname"));
    }
}
