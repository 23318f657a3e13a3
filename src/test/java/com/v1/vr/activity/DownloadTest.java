/*
 * Runs the offline-download flow against the test server. download() opens a video's detail
 * screen, picks a stream in the download sheet, and polls DownloadTaskManager until that video's
 * task reports FINISHED. The file is then checked under the app's external movies directory.
 * freshState drops the process-wide manager before each test, so each test gets one bound to the
 * current application and its database. The list test then drives DownLoadActivity, where a tap
 * plays the local file and edit mode deletes the row, the file and the task record. The last test
 * logs in as the catalogue's host account and checks MyVideosActivity's purchased list and its tap
 * to play.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.v1.vr.AppTestBase;
import com.v1.vr.R;
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.downloadtask.DownloadTask;
import com.v1.vr.downloadtask.DownloadTaskManager;
import com.v1.vr.entity.VrLogininfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Download a video for offline, manage downloads, play my purchased videos. */
public class DownloadTest extends AppTestBase {

    @Before
    public void freshState() throws Exception {
        // Each test starts logged out, because VrLogininfo's shared instance outlives a single
        // test.
        VrLogininfo.getInstance().clear(RuntimeEnvironment.getApplication());
        VrLogininfo.getInstance().setIsLogin(false);
        // Forgets earlier dialogs, so getLatestDialog() in download() can only return a sheet
        // opened by this test.
        ShadowDialog.reset();
        // the download manager keeps the first Context (and its database) for the process
        Field me = DownloadTaskManager.class.getDeclaredField("sMe");
        me.setAccessible(true);
        // The database helper is only closed when a manager exists; otherwise the earlier test's
        // open helper would be left behind once the field is cleared.
        if (me.get(null) != null) {
            Field db = DownloadTaskManager.class.getDeclaredField("mDownloadDBHelper");
            db.setAccessible(true);
            ((SQLiteOpenHelper) db.get(me.get(null))).close();
        }
        // With the singleton cleared, the next getInstance call builds a fresh manager on this
        // test's application.
        me.set(null, null);
    }

    /**
     * After freshState, the first call in a test creates the manager; later calls in that test
     * return the same one.
     */
    static DownloadTaskManager downloads() {
        return DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The path the app writes to, for example vid "1002" gives <external Movies>/v1vr/1002.mp4;
     * the same vid + ".mp4" is the key used to look up the task.
     */
    static File fileOf(String vid) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/v1vr", vid + ".mp4");
    }

    /** On the video's detail screen: lay_cache, then the stream in the "下载" sheet; waits for the file. */
    static VideoDetailActivity download(String vid, int stream) {
        final VideoDetailActivity detail = VideoDetailTest.openVideo(vid);
        // The label changes with the download: "缓存" before, "缓存中" once queued, and "已缓存" on a
        // screen opened after it finished.
        assertEquals("缓存", VideoDetailTest.text(detail, R.id.tv_cache));
        click(detail, R.id.lay_cache);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView streams = (ListView) sheet.findViewById(R.id.lv_listview);
        // Position and id are both the stream index and no row view is passed; the sheet's click
        // listener only needs the position.
        streams.performItemClick(null, stream, stream);
        // Runs the work the click posted to the main looper, so the sheet has dismissed and the
        // toast is shown before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertEquals("已添加到缓存队列中", ShadowToast.getTextOfLatestToast());
        assertEquals("缓存中", VideoDetailTest.text(detail, R.id.tv_cache));
        // Polls the manager's database, where the task is null until it has been queued.
        waitFor("the download", () -> {
            DownloadTask t = downloads().queryDownloadTaskState(vid + ".mp4");
            return t != null && t.getDownloadState() == DownloadState.FINISHED;
        });
        return detail;
    }

    @Test
    public void aVideoDownloadsFromTheServerInTheChosenStream() throws Exception {
        // Stream index 1 of the sheet.
        download("1002", 1); // 高清
        File file = fileOf("1002");
        assertTrue(file.isFile());
        // the server's placeholder stream names itself: video, id, stream type
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("/media/video-1002-2"));
        DownloadTask task = downloads().queryDownloadTaskState("1002.mp4");
        assertEquals("九寨沟秋色", task.getTitle());
        assertEquals("高清", task.getVideoinfo());

        // A newly opened detail screen reads the finished task: it shows "已缓存" and disables
        // lay_cache.
        VideoDetailActivity again = VideoDetailTest.openVideo("1002");
        assertEquals("已缓存", VideoDetailTest.text(again, R.id.tv_cache));
        assertFalse(again.findViewById(R.id.lay_cache).isEnabled());
    }

    @Test
    public void theDownloadListPlaysAFinishedVideoAndDeletesItInEditMode() {
        download("1003", 0);
        final Activity list = start(DownLoadActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class));
        final ListView rows = (ListView) list.findViewById(R.id.cachelist);
        // Gives the list's delayed loading 100 ms of looper time to fill the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("离线缓存", VideoDetailTest.text(list, R.id.tv_title));
        assertEquals(1, rows.getAdapter().getCount());
        // The row text joins the stream label of index 0 with the title; the list of texts is the
        // failure message.
        assertTrue(texts(rows).toString(), texts(rows).contains("[标清]桂林山水"));

        // The tap is expected to start FullScreenPlayerActivity with the local file path as "url",
        // not a server address.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(fileOf("1003").getPath(), play.getStringExtra("url"));
        assertEquals("桂林山水", play.getStringExtra("title"));
        Activity player = start(FullScreenPlayerActivity.class, play);
        assertTrue(texts(player.getWindow().getDecorView()).contains("桂林山水"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Another 100 ms lets the player report a failure toast, if it reports one.
        assertFalse("视频播放失败".equals(ShadowToast.getTextOfLatestToast()));

        // Edit mode shows button2; the checkbox row and then button2 remove the row, the file on
        // disk and the task record.
        click(list, R.id.iv_check); // 编辑
        assertEquals(View.VISIBLE, list.findViewById(R.id.button2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.getChildAt(0).findViewById(R.id.rl_check).performClick();
        click(list, R.id.button2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(fileOf("1003").exists());
        assertNull(downloads().queryDownloadTaskState("1003.mp4"));
    }

    @Test
    public void myVideosListsThePurchasedOnesAndATapPlaysOne() {
        // the catalogue's host account owns 1001-1003
        VideoDetailTest.logInOn(start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), "13900000001", "123456");
        // Opened only after login, so the list request is sent with the host account's session.
        final MyVideosActivity mine = start(MyVideosActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyVideosActivity.class));
        final RecyclerView rv = (RecyclerView) mine.findViewById(R.id.recyclerView);
        // The list arrives from the server asynchronously, so the count is polled before the three
        // rows (1001 to 1003) are checked.
        waitFor("my videos", () -> BrowseTest.count(rv) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("我的视频", VideoDetailTest.text(mine, R.id.tv_title));
        assertEquals(3, BrowseTest.count(rv));
        assertTrue(texts(rv).toString(), texts(rv).contains("黄山云海") && texts(rv).contains("桂林山水"));

        // Position 1 is 1002, "九寨沟秋色". Its player start is waited for, and its url ends in the
        // server's media path rather than a local file.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor("the player", () -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("九寨沟秋色", play.getStringExtra("title"));
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("/media/video-1002.mp4"));
    }
}
