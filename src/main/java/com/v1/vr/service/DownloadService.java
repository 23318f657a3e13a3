/*
 * Runs a background download queue: one worker thread polls the download table, resolves each
 * queued entry's URL to a video URL, downloads the file into a folder on external storage, and
 * reports each state change through updateDownLoadVideo. That method writes finished and failed
 * entries back to the table and posts every change to the application handler. onStartCommand
 * starts the worker only when none is alive, and onDestroy stops it by clearing the flag and
 * interrupting the thread.
 */
package com.v1.vr.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.v1.vr.VrApplication;
import com.v1.vr.db.DownLoadDB;
import com.v1.vr.db.dao.DownLoadTB;
import com.v1.vr.entity.VideoInFo;
import com.v1.vr.httpmanager.FileLoader;

import java.io.File;
import java.util.List;

public class DownloadService extends Service {
    private String vid;
    private String vname;
    private String videoSize;
    private String vImageulr;
    private String name;
    private String downloadinfo;
    private int progress;
    private long total_data = TrafficStats.getTotalRxBytes();
    private Intent it;
    private final int count = 5;
    private String sdPath = "/sdcard/";
    private String vnames = System.currentTimeMillis() + "acedownload.mp4";
    private volatile boolean isLoop=true;
    private Thread loopThread;
    /**
     * Every download lands in this folder, named after the video id plus ".mp4", so a given vid
     * always maps to the same path.
     */
    private String SDPath =Environment.getExternalStorageDirectory().getAbsolutePath() + "/v1vr";
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new worker is made only if none exists or the previous one has ended, so repeated
        // start commands share one loop.
        if (loopThread == null || !loopThread.isAlive()) {
            isLoop = true;
            loopThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startLocalData();
                }
            });
            loopThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //开启循环下载队列数据
    private void startLocalData() {
        // isLoop is cleared in onDestroy, so the loop runs for the life of the service.
        while (isLoop){
            // The whole queue is reread on each pass, so entries added while the service runs are
            // picked up on the next pass.
            List<DownLoadTB> lstData=DownLoadDB.getInstance().queryDownData();
            if(lstData!=null&&lstData.size()!=0){
                for(int i=0;i<lstData.size();i++){
                    final DownLoadTB video=lstData.get(i);
                    if(video!=null&&!TextUtils.isEmpty(video.getUrl())){
                        // This request is asynchronous; its response is parsed as VideoInFo, whose
                        // body data URL is the file actually downloaded.
                        FileLoader.getInstance().getRequest(video.getUrl(), VideoInFo.class, new FileLoader.OnResponseListener() {
                            @Override
                            public void onSuccess(Object object, int code, String message, long lenght) {
                                if(object!=null){
                                    VideoInFo videoInFo= (VideoInFo) object;
                                    final String filename=video.getVid()+".mp4";
                                    final String filePath=SDPath+File.separator+filename;
                                    final long startTime=System.currentTimeMillis();
                                    // If any level of the response is missing or the URL is empty,
                                    // nothing is downloaded and no state is reported for this
                                    // entry.
                                    if(videoInFo!=null&&videoInFo.getBody()!=null&&videoInFo.getBody().getData()!=null&&!TextUtils.isEmpty(videoInFo.getBody().getData().getUrl())){
                                        FileLoader.getInstance().downLoadFile(videoInFo.getBody().getData().getUrl(), SDPath,filename, new FileLoader.OnResponseListener() {
                                            @Override
                                            public void onSuccess(Object object, int code, String message, long lenght) {
                                                // The length reported on success is stored as both
                                                // the total and the downloaded size.
                                                updateDownLoadVideo(1,video.getVid(),lenght,0,filePath,0,0);
                                            }

                                            @Override
                                            public void onProgress(int code, long lenght, long downSize, int progress, long downSpeed) {
                                                // The value passed in the startTime slot is
                                                // the time this download was started.
                                                updateDownLoadVideo(2,video.getVid(),lenght,progress,filePath,downSize,startTime);
                                            }

                                            @Override
                                            public void onFailure(int code, String message) {
                                                updateDownLoadVideo(3,video.getVid(),0,0,filePath,0,0);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onProgress(int code, long lenght, long downSize, int progress, long downSpeed) {

                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // A failed lookup is reported as a failure with an empty file
                                // path.
                                updateDownLoadVideo(3,video.getVid(),0,0,"",0,0);
                            }
                        });
                        // Because the requests are asynchronous, this sleep only spaces out the
                        // starts of entries; it does not wait for a download to finish.
                        try {
                            Thread.sleep(10000);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                // A null or empty queue is polled again after 30 seconds.
                try {
                    Thread.sleep(30000);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * what selects the state: 1 finished (stored as "1"), 2 in progress ("2"), 3 failed (reset to
     * "0"). Only cases 1 and 3 are written to the table; progress goes only to the handler.
     */
    private void updateDownLoadVideo(int what,String vid,long length,int progress,String filePath,long downSize,long startTime){
        DownLoadTB downloadVideo=new DownLoadTB();
        downloadVideo.setVid(vid);
        switch (what){
            case 1:
                downloadVideo.setState("1");
                downloadVideo.setFilesize(length);
                downloadVideo.setDownsize(length);
                downloadVideo.setProgress(100);
                downloadVideo.setFilepath(filePath);
                downloadVideo.setDownspeed("0");
                DownLoadDB.getInstance().insertOrUpdate(downloadVideo);
                break;
            case 2:
                long curTime = System.currentTimeMillis();
                // 下载时间(秒)
                long usedTime = (int) ((curTime - startTime) / 1000);
                if (usedTime == 0)
                    usedTime = 1;
                long downSpeed = (downSize / usedTime) / 1024;
                downloadVideo.setState("2");
                downloadVideo.setFilesize(length);
                downloadVideo.setDownsize(downSize);
                downloadVideo.setProgress(progress);
                downloadVideo.setFilepath(filePath);
                downloadVideo.setDownspeed("" + downSpeed);
                break;
            case 3:
                downloadVideo.setState("0");
                downloadVideo.setFilesize(new Long(0));
                downloadVideo.setDownsize(new Long(0));
                downloadVideo.setProgress(0);
                downloadVideo.setFilepath(filePath);
                downloadVideo.setDownspeed("0");
                DownLoadDB.getInstance().insertOrUpdate(downloadVideo);
                break;
        }
        // The DownLoadTB is posted with what 0, and only when the application has a handler.
        if(VrApplication.getHandler()!=null){
            Message msg = VrApplication.getHandler().obtainMessage();
            msg.what = 0;
            msg.obj = downloadVideo;
            VrApplication.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the interrupt so the worker, woken from its sleep, leaves the
        // loop.
        isLoop = false;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        super.onDestroy();
    }
}
