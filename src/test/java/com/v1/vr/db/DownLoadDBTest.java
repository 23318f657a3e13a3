package com.v1.vr.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.v1.vr.db.dao.DownLoadTB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download table, through DownLoadDB on VrApplication's DaoSession (database "v1vr-db"). */
@RunWith(RobolectricTestRunner.class)
public class DownLoadDBTest {

    @Test
    public void storesChangesFindsAndDeletesARowByVid() {
        DownLoadDB db = DownLoadDB.getInstance();
        DownLoadTB row = new DownLoadTB();
        row.setVid("v42");
        row.setTitle("Sea");
        row.setUrl("http://static.vrservice.example/v42.mp4");
        db.insert(row);
        assertEquals(1, db.queryDownData().size());

        DownLoadTB progress = new DownLoadTB();
        progress.setVid("v42");
        progress.setState("1");
        progress.setFilesize(1000L);
        progress.setDownsize(250L);
        progress.setProgress(25);
        progress.setFilepath("/sdcard/v1vr/v42.mp4");
        db.insertOrUpdate(progress);

        DownLoadTB stored = db.queryVidData("v42");
        assertEquals("1", stored.getState());
        assertEquals(Integer.valueOf(25), stored.getProgress());
        assertEquals("Sea", stored.getTitle());
        assertEquals(0, db.queryDownData().size());

        db.delete("v42");
        assertNull(db.queryVidData("v42"));
    }
}
