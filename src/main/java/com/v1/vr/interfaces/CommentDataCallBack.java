package com.v1.vr.interfaces;

/**
 * 评论框回调: 评论对象的 id/名称, 以及发表成功后刷新列表
 */
public interface CommentDataCallBack {

    /**
     * 评论发送成功, 刷新评论列表
     */
    void notifyData();

    /**
     * 评论对象 id (视频 id 或直播 id)
     */
    String getObjectId();

    /**
     * 评论对象名称 (标题)
     */
    String getObjectName();
}
