/*
 * Describes one download: the url, folder and file name that fix where the file comes from and
 * goes, which equals and hashCode use as its identity, plus the title, videoinfo and imgUrl for
 * display. The state, sizes, percent and speed are written by DownloadOperator on a background
 * thread and read elsewhere, so they are volatile; DownloadDBHelper stores and loads all fields
 * except speed, ischecked and the listener.
 */
package com.v1.vr.downloadtask;

/**
 * 一个下载任务; 以 url + 保存目录 + 文件名 判断是否同一任务 (用作 HashMap 的 key)
 */
public class DownloadTask {

    /**
     * Also the key DownloadDBHelper uses to match update and delete rows, and it has no setter.
     */
    private String url;
    /**
     * 保存目录, 文件为 filePath + "/" + fileName
     */
    private String filePath;
    private String fileName;
    private String title;
    /**
     * 清晰度等说明, 列表中显示为 "[videoinfo]title"
     */
    private String videoinfo;
    private String imgUrl;

    /**
     * New tasks start as INITIALIZE until an operator or a database load changes the state.
     */
    private volatile DownloadState downloadState = DownloadState.INITIALIZE;
    private volatile int finishedSize;
    private volatile int totalSize;
    /**
     * 0..100
     */
    private volatile int percent;
    /**
     * KB/s
     */
    private volatile int speed;
    /**
     * 编辑模式下是否选中
     */
    private boolean ischecked;

    /**
     * Volatile because the list can replace it while an operator thread reads it in
     * DownloadOperator.listeners.
     */
    private volatile MyDownloadCacheListener myDownloadCacheListener;

    public DownloadTask(String url, String filePath, String fileName, String title, String videoinfo, String imgUrl) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.title = title;
        this.videoinfo = videoinfo;
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * filePath is part of equals and hashCode, so changing it while the task is a key in a HashMap
     * leaves the entry unreachable; change it only while the task is not stored as a key.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoinfo() {
        return videoinfo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public int getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(int finishedSize) {
        this.finishedSize = finishedSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    /**
     * 列表行的界面监听, 每次绑定时替换; 下载过程中与管理器登记的监听一起回调
     */
    public void setMyDownloadCacheListener(MyDownloadCacheListener listener) {
        this.myDownloadCacheListener = listener;
    }

    MyDownloadCacheListener getMyDownloadCacheListener() {
        return myDownloadCacheListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        DownloadTask other = (DownloadTask) o;
        // State, sizes and display text are ignored, so a task loaded from the database equals the
        // in-memory task with the same url, folder and file name.
        return equal(url, other.url) && equal(filePath, other.filePath) && equal(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, combined with factor 31, so equal tasks always
        // hash alike; a null field counts as 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        return result;
    }

    private static boolean equal(String a, String b) {
        // Null-safe: two nulls are equal, and null never equals a string.
        return a == null ? b == null : a.equals(b);
    }

}
