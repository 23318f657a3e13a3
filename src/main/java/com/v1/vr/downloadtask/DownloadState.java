package com.v1.vr.downloadtask;

/**
 * 下载任务状态: 等待中, 下载中, 暂停, 失败, 完成
 */
public enum DownloadState {
    /**
     * The names are stored as text in the database. Renaming one makes old rows read back as
     * INITIALIZE.
     */
    INITIALIZE, DOWNLOADING, PAUSE, FAILED, FINISHED
}
