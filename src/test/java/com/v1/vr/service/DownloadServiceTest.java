/*
 * Queues one download row with an info URL built the same way the app builds it, and starts the
 * download service. It waits until the row's state becomes "1", then checks the stored file and
 * the row's path, size and progress. The service loops until its isLoop field is cleared, so the
 * test clears that field itself.
 */
package com.v1.vr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.v1.vr.AppTestBase;
import com.v1.vr.db.DownLoadDB;
import com.v1.vr.db.dao.DownLoadTB;
import com.v1.vr.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The legacy download queue. Nothing in the app starts the service or queues a row; the test does both. */
public class DownloadServiceTest extends AppTestBase {

    @Test
    public void aQueuedRowIsFetchedThroughItsInfoUrlAndStoredOnTheCard() {
        String vid = "1003"; // a free video
        // Seconds since the epoch; the same value goes into the URL and into the key function.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String infoUrl = String.format(Constant.VIDEO_FILE, "", vid, "0", "", ts, Constant.getVideoFileEncryptKey("", vid, ts),
                Constant.PRODUCT_CODE, Constant.DEVICEID);
        final DownLoadDB db = DownLoadDB.getInstance();
        // Removes any row left from an earlier run, so the insert starts from a clean queue.
        db.delete(vid);
        DownLoadTB row = new DownLoadTB();
        row.setVid(vid);
        row.setTitle("桂林山水");
        row.setUrl(infoUrl); // state null: queued
        db.insert(row);

        // Creates the service and delivers one start command with flags 0 and startId 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try {
            waitFor("download", () -> "1".equals(db.queryVidData(vid).getState()));
        } finally {
            // Clears the private loop flag by reflection inside finally, so the service's loop
            // stops even when the wait fails.
            ReflectionHelpers.setField(service.get(), "isLoop", false); // its loop has no end of its own
        }
        DownLoadTB done = db.queryVidData(vid);
        File file = new File(done.getFilepath());
        assertTrue(done.getFilepath(), file.getPath().endsWith("/v1vr/1003.mp4"));
        assertTrue(file.length() > 0);
        // The stored size must match the bytes on disk, and progress must reach 100.
        assertEquals(Long.valueOf(file.length()), done.getFilesize());
        assertEquals(Integer.valueOf(100), done.getProgress());
        db.delete(vid);
    }
}
