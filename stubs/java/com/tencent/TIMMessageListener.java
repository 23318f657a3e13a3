// Stand-in for the Tencent IM SDK (com.tencent): new-message listener registered with TIMManager (no Tencent IM here).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /**
     * @return true to stop the messages from reaching the listeners added after this one
     */
    boolean onNewMessages(List<TIMMessage> msgs);
}
