/*
 * Holds one row of "DOWN_LOAD_TB" as plain fields for DownLoadTBDao, which fills it through the
 * eleven-argument constructor or the setters and reads it back through the getters when binding
 * insert and update statements. Only the eleven constructor fields are stored; ischecked lives in
 * memory only and is false on every object DownLoadTBDao builds.
 */
package com.v1.vr.db.dao;

/**
 * One cached video, a row of table "DOWN_LOAD_TB". State: null queued, "0" failed, "1" finished,
 * "2" downloading, "3" paused.
 */
public class DownLoadTB {

    /**
     * Null until the row is inserted; DownLoadTBDao.updateKeyAfterInsert then sets it to the new
     * SQLite row id, and that key is what later updates and deletes find the row by.
     */
    private Long id;
    private String vid;
    private String title;
    /** Address of the video info request that gives the file's URL. */
    private String url;
    private String imgUrl;
    private String state;
    private Long filesize;
    private Long downsize;
    private Integer progress;
    /**
     * Filled from the FILEPATH column and bound back to it unchanged; null leaves the column NULL.
     */
    private String filepath;
    /** KB/s as text. */
    private String downspeed;

    /** Selection state of the download list; not stored. */
    private boolean ischecked;

    public DownLoadTB() {
    }

    /**
     * Argument order matches column order 0 to 10 in DownLoadTBDao, so readEntity can pass cursor
     * values straight through; swapping two arguments of the same type, such as vid and title,
     * would compile and silently swap the columns.
     */
    public DownLoadTB(Long id, String vid, String title, String url, String imgUrl, String state, Long filesize,
            Long downsize, Integer progress, String filepath, String downspeed) {
        this.id = id;
        this.vid = vid;
        this.title = title;
        this.url = url;
        this.imgUrl = imgUrl;
        this.state = state;
        this.filesize = filesize;
        this.downsize = downsize;
        this.progress = progress;
        this.filepath = filepath;
        this.downspeed = downspeed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getFilesize() {
        return filesize;
    }

    public void setFilesize(Long filesize) {
        this.filesize = filesize;
    }

    public Long getDownsize() {
        return downsize;
    }

    public void setDownsize(Long downsize) {
        this.downsize = downsize;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDownspeed() {
        return downspeed;
    }

    public void setDownspeed(String downspeed) {
        this.downspeed = downspeed;
    }

    /**
     * Read by whatever shows the list; no DAO method touches it, so a row reloaded from the
     * database starts unchecked.
     */
    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

}
