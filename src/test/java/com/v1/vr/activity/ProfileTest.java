/*
 * Each test makes a new user on the server, logs it in, and reaches MessageActivity through the My
 * tab's avatar (profile()), which also sets phone and main. The avatar tests drive the chain of
 * started-for-result screens by hand. Each started intent is read from the shadow and answered
 * with receiveResult, and the next intent is checked; for the gallery, a cropped bitmap is fed
 * back to trigger the upload. The nickname tests go through ModifyNickNameActivity and compare the
 * server's stored nickname. logsOut checks that login state, token, IM session and the My tab are
 * cleared.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.v1.vr.R;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile screen (MessageActivity): avatar, nickname, log out. */
public class ProfileTest extends AccountTestBase {

    /**
     * Set by profile(), so tests can read the user back with server.user(phone).
     */
    private String phone;
    /**
     * Kept so logsOut can inspect the My tab after the profile screen has finished.
     */
    private MainActivity main;

    /** A logged-in user's profile screen, opened from the My tab's avatar. */
    private MessageActivity profile(String nickname) {
        phone = freshPhone();
        server.addUser(phone, "abc123", nickname);
        logIn(phone, "abc123");
        main = myTab();
        click(main, R.id.iconhead);
        Activity profile = follow(main);
        // If the avatar opened something else, the failure message names it.
        assertTrue(String.valueOf(profile), profile instanceof MessageActivity);
        return (MessageActivity) profile;
    }

    /** Taps row `position` of the list in the sheet now showing. */
    private static void pickInSheet(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_listview);
        // The row view comes from the adapter rather than the screen, because the sheet's list may
        // not have laid out its children yet; idle runs what the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The crop screen's answer: the 1:1 picture cut from the given file, inline in "data". */
    private static Intent cropped(File picture) {
        // Scaled to 320 by 320, the outputX the crop intent asks for; the 400 by 400 test picture
        // is shrunk to it.
        Bitmap full = BitmapFactory.decodeFile(picture.getPath());
        return new Intent().putExtra("data", Bitmap.createScaledBitmap(full, 320, 320, false));
    }

    private static File pictureFile() throws Exception {
        // A 400 by 400 red square saved as JPEG at quality 90 in the app's files directory serves
        // as the gallery picture.
        Bitmap bm = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void changesTheAvatarFromTheGallery() throws Exception {
        final MessageActivity profile = profile(null);
        File picture = pictureFile();
        click(profile, R.id.uploadimg);
        pickInSheet(1); // 从图片库选择
        // The gallery pick is answered with the picture's file Uri, and the profile then starts
        // the crop on that same Uri.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        // The token is read before the crop result, because the upload request must carry it.
        String token = PreferencesUtils.getInstance(profile).getString("token", "");
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropped(picture));
        // Waits for the upload request and its reply before the toast and cached file are checked.
        settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(profile.getCacheDir(), "ImgCach/head.jpg").length() > 0);
        // The last logged request with act=modify_usernickname, or "" if none, so the assert
        // message shows what was sent.
        String upload = server.log().stream().filter(l -> l.contains("act=modify_usernickname")).reduce((a, b) -> b).orElse("");
        assertTrue(upload, upload.contains("token=" + token));
    }

    @Test
    public void aPhotoFromTheCameraGoesToTheCrop() {
        // Grants camera and storage and mounts external storage before the camera choice is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MessageActivity profile = profile(null);
        click(profile, R.id.uploadimg);
        pickInSheet(0); // 拍摄图片
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // No data comes back from the camera; the crop uses the EXTRA_OUTPUT Uri given when the
        // capture started.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(output, crop.getData());
    }

    @Test
    public void changesTheNickname() {
        // Each call to uniqueDigits uses up one freshPhone number, so the name differs from other
        // tests.
        String nickname = "新名" + uniqueDigits();
        MessageActivity profile = profile(null);
        click(profile, R.id.update_nickname);
        final Activity modify = follow(profile);
        assertTrue(modify instanceof ModifyNickNameActivity);
        // The edit field opens filled with the nickname the profile screen shows.
        assertEquals(((TextView) profile.findViewById(R.id.nickname)).getText().toString(),
                ((TextView) modify.findViewById(R.id.et_nickname)).getText().toString());

        type(modify, R.id.et_nickname, nickname);
        click(modify, R.id.btn_ok);
        waitFor("nickname saved", modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(nickname, server.user(phone).nickname);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        // The modify screen's result is handed back by hand, and the profile then shows the new
        // name.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(nickname, ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void aNicknameStartingWithAnUnderscoreIsRefused() {
        MessageActivity profile = profile(null);
        String before = server.user(phone).nickname;
        click(profile, R.id.update_nickname);
        Activity modify = follow(profile);
        // "_abc" is refused on the device: toast, screen stays open, server nickname unchanged.
        type(modify, R.id.et_nickname, "_abc");
        click(modify, R.id.btn_ok);
        assertEquals("昵称格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals(before, server.user(phone).nickname);
    }

    @Test
    public void logsOut() {
        // A non-empty nickname, so the empty value after logout shows it was cleared.
        MessageActivity profile = profile("退出" + uniqueDigits());
        click(profile, R.id.button1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Row 0 of the confirm sheet; choosing it finishes the profile and clears login, token and
        // IM user.
        pickInSheet(0); // 是

        assertTrue(profile.isFinishing());
        assertFalse(VrLogininfo.getInstance().isLogin(profile));
        assertEquals("", VrLogininfo.getInstance().getUid());
        assertEquals("", VrLogininfo.getInstance().getNickname());
        assertEquals("", VrLogininfo.getInstance().getMobile());
        assertEquals("", PreferencesUtils.getInstance(profile).getString("token", ""));
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // The My tab of the main screen kept from profile() now shows "请登录".
        assertTrue(texts(main.findViewById(R.id.lay_maincontent)).contains("请登录"));
    }

    /** Last digits of a fresh number, for names no other test uses. */
    private static String uniqueDigits() {
        // freshPhone gives 11 characters, so substring(7) keeps the last four digits; for example
        // "13810012345" gives "2345".
        return freshPhone().substring(7);
    }
}
