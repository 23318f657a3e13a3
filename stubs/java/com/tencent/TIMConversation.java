// Stand-in for the Tencent IM SDK (com.tencent): a conversation (group or one-to-one); a group message sent here reaches the message listeners of this process (no Tencent IM here).
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb);
    }

    /** Nothing reads the mark here, so it is not kept. */
    public void setReadMessage(TIMMessage msg) {
    }
}
