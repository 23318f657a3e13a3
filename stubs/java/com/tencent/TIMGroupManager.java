// Stand-in for the Tencent IM SDK (com.tencent): joining, quitting and dissolving groups, kept by TIMManager in this process (no Tencent IM here).
package com.tencent;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager.getInstance().joinGroup(groupId, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager.getInstance().quitGroup(groupId, cb);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        TIMManager.getInstance().deleteGroup(groupId, cb);
    }
}
