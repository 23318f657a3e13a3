package com.v1.vr.downloadtask;

/**
 * 下载回调; 可能在后台线程回调
 */
public interface DownloadListener {

    /**
     * 下载完成
     *
     * @param filepath 文件完整路径
     */
    void onDownloadFinish(String filepath);

    /**
     * 开始 (等待中)
     */
    void onDownloadStart();

    /**
     * 已暂停
     */
    void onDownloadPause();

    /**
     * 任务被删除而停止
     */
    void onDownloadStop();

    /**
     * 下载失败
     */
    void onDownloadFail();

    /**
     * 下载进度
     *
     * @param finishedSize 已下载字节数
     * @param totalSize    总字节数
     * @param speed        速度 KB/s
     */
    void onDownloadProgress(int finishedSize, int totalSize, int speed);
}
