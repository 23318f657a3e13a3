/*
 * Drives the apply-for-a-live flow end to end, from the home screen's create-live button. In the
 * first test a fresh user is sent to the real-name screen, where they fill in the fields, pick two
 * ID pictures from the gallery, tick the agreement and get one ID number refused before a valid
 * one is accepted; the form screen starts after that. In the second test a host who is already
 * verified goes straight to the form, adds a cropped cover and two picked times, submits, and the
 * test then checks what the server stored. pickFromGallery and answer reply to the
 * startActivityForResult calls the screens make, picture writes the image files sent back to them,
 * and shown finds the visible copy of a view id.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.v1.vr.R;
import com.v1.vr.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A live show applied for from the live tab's button, with the real-name check before it. */
public class CreateLiveTest extends AccountTestBase {

    @Test
    public void aNewUserIsVerifiedWithTwoIdPicturesThenGoesOnToTheLiveForm() throws Exception {
        // A fresh number with a null nickname, so the user starts out unverified.
        String phone = freshPhone();
        server.addUser(phone, "abc123", null);
        String uid = logIn(phone, "abc123");
        final Activity main = startHome();
        shown(main.getWindow().getDecorView(), R.id.create_live).performClick();
        // The button asks the server for the user's status before it starts any screen, so the
        // test waits for a queued start instead of following at once.
        waitFor("status", () -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity cert = follow(main);
        assertEquals(RealNameCertificationActivity.class, cert.getClass());

        click(cert, R.id.real_name_certification);
        type(cert, R.id.real_name, "李四");
        type(cert, R.id.id_code, "11010519491231002X");
        type(cert, R.id.phone_num, phone);
        // 108 is the request code the certification screen must use for the gallery; answer fails
        // the test if the screen used another.
        pickFromGallery(cert, R.id.id_code_1_upload_image, 108);
        // The front slot's button hides only when its upload has finished, so the back picture is
        // picked only after that.
        waitFor("front uploaded", () -> cert.findViewById(R.id.id_code_1_but).getVisibility() == View.GONE);
        pickFromGallery(cert, R.id.id_code_2_upload_image, 108);
        waitFor("back uploaded", () -> cert.findViewById(R.id.id_code_2_but).getVisibility() == View.GONE);
        ((CheckBox) cert.findViewById(R.id.createlive_service_agreement)).setChecked(true);
        // The same number with letters in place of two digits; the screen refuses it with a toast
        // without waiting for the server, so the assertion runs right away.
        type(cert, R.id.id_code, "11010519491231OO2X");
        click(cert, R.id.activity_createlive_button_create);
        assertEquals(cert.getString(R.string.please_input_right_id_code), ShadowToast.getTextOfLatestToast());

        type(cert, R.id.id_code, "11010519491231002X");
        click(cert, R.id.activity_createlive_button_create);
        // third_layout appears on the server's success reply, and the server then records isauth
        // as "1".
        waitFor("verified", () -> cert.findViewById(R.id.third_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", server.user(uid).isauth);

        click(cert, R.id.success_sure);
        // Confirming success closes the certification screen and queues the form screen.
        assertTrue(cert.isFinishing());
        assertEquals(CreateLiveActivity.class.getName(), shadowOf(cert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVerifiedUserAppliesWithACoverAndSeesTheReviewPanel() throws Exception {
        // This account has to be one the server already holds as verified, so the status check
        // sends it straight to the form.
        String uid = logIn("13900000001", "123456"); // a verified host
        final Activity main = startHome();
        shown(main.getWindow().getDecorView(), R.id.create_live).performClick();
        waitFor("status", () -> shadowOf(main).peekNextStartedActivity() != null);
        final Activity form = follow(main);
        assertEquals(CreateLiveActivity.class, form.getClass());
        // newlayout is the blank application form, and the phone number shown under it comes from
        // the server.
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_createlive_newlayout).getVisibility());
        assertEquals("400-000-0000", WalletTest.text(form, R.id.createlive_tel));

        click(form, R.id.activity_createlive_surface);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_headimg_use_album).performClick();
        // The album reply carries a file URI, and the form then asks for a crop with the system
        // crop action.
        answer(form, CreateLiveActivity.STATE_ALBUM, new Intent().setData(Uri.fromFile(picture("cover"))));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888));
        // The crop reply hands back the bitmap under "data", which starts the cover upload; its
        // progress dialog is kept so the test can wait for it to close.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        final Dialog uploading = ShadowDialog.getLatestDialog();
        type(form, R.id.activity_createlive_title, "周末音乐会");
        type(form, R.id.activity_createlive_describe, "现场乐队演出");
        type(form, R.id.activity_createlive_bundle_phonenumber, "13900000001");
        ((CheckBox) form.findViewById(R.id.createlive_service_agreement)).setChecked(true);
        click(form, R.id.createlive_start_rl);
        // Each time picker is confirmed with its default value, so start and end come out equal,
        // which the endtime check below relies on.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(form, R.id.createlive_end_rl);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String start = WalletTest.text(form, R.id.activity_createlive_startdate);
        // Submitting before the cover upload has finished would leave the application without a
        // cover address.
        waitFor("cover uploaded", () -> !uploading.isShowing());
        click(form, R.id.activity_createlive_button_create);
        waitFor("review panel", () -> form.findViewById(R.id.activity_createlive_reviewing).getVisibility() == View.VISIBLE);
        Store.LiveApplication a = server.liveApplications().get(uid);
        assertEquals("周末音乐会", a.title);
        assertEquals("现场乐队演出", a.content);
        // Status "1" is a new application waiting for review.
        assertEquals("1", a.status);
        // The time is stored to the minute, for example 2024-05-01 18:30.
        assertTrue(a.starttime, a.starttime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals(start, a.starttime);
        assertEquals(start, a.endtime);
        assertTrue(a.coverpic, a.coverpic.startsWith(Store.CDN + "upload/coverpic-"));
    }

    /** Taps the upload slot, picks "from the gallery" in the sheet and answers the gallery with a picture. */
    private static void pickFromGallery(Activity a, int slot, int requestCode) throws Exception {
        click(a, slot);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = (ListView) sheet.findViewById(R.id.lv_listview);
        // Row 1 is the sheet's second entry, the gallery; no view is passed in.
        list.performItemClick(null, 1, 1);
        // a plain path: ImageView shows file and content URIs through ImageDecoder, which Robolectric's
        // default graphics can't run; a path goes through BitmapFactory
        answer(a, requestCode, new Intent().setData(Uri.parse(picture("id" + slot).getPath())));
    }

    /**
     * Fails unless the screen asked with this request code, then answers RESULT_OK with data, as
     * the system would.
     */
    private static void answer(Activity a, int requestCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    private static File picture(String name) throws Exception {
        // A 64x36 black PNG in the app cache dir; a second call with the same name overwrites the
        // first file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The shown view with this id under root. */
    static View shown(View root, int id) {
        // Depth-first and in child order, returning the first match or null. A view matches only
        // if its id is equal and it is shown, so hidden copies of the same id in other panels are
        // skipped.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
