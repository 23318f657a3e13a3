// Stand-in for the Tencent IM SDK (com.tencent): a message made of elements; sender and time are filled in when it is sent (no Tencent IM here).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private String sender = "";
    private TIMUserProfile senderProfile;
    private long timestamp = System.currentTimeMillis() / 1000;

    /**
     * @return 0 when the element was added, 1 when it was refused (null)
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        synchronized (elems) {
            elems.add(elem);
        }
        return 0;
    }

    public long getElementCount() {
        synchronized (elems) {
            return elems.size();
        }
    }

    public TIMElem getElement(int i) {
        synchronized (elems) {
            return i >= 0 && i < elems.size() ? elems.get(i) : null;
        }
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    /**
     * True when the message was sent by the account logged in now.
     */
    public boolean isSelf() {
        String me = TIMManager.getInstance().getLoginUser();
        return me != null && me.length() > 0 && me.equals(sender);
    }

    /**
     * Seconds since the epoch: creation time, then the time it was sent.
     */
    public long timestamp() {
        return timestamp;
    }

    /** Stamps the message as sent by {@code from}. */
    void markSent(String from) {
        sender = from;
        senderProfile = new TIMUserProfile(from, "");
        timestamp = System.currentTimeMillis() / 1000;
    }

    /** Byte size of the payload, for the message size limit. */
    int payloadSize() {
        int size = 0;
        synchronized (elems) {
            for (TIMElem e : elems) {
                if (e instanceof TIMCustomElem) {
                    size += ((TIMCustomElem) e).getData().length + ((TIMCustomElem) e).getDesc().length();
                }
            }
        }
        return size;
    }
}
