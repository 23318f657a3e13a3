// Stand-in for the Tencent IM SDK (com.tencent): a small IM kept in this process (no Tencent IM here).
// It holds the log-in state, the groups each account joined and the conversations; a group message
// sent by a member reaches the message listeners added here. Callbacks arrive on the main thread,
// posted, as with the real SDK. raiseForceOffline() lets a test kick the logged-in account.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the log-in state, group members and conversations in memory and answers each call that
 * takes a callback by posting a Runnable to the main looper, so the callback never runs inside the
 * caller's own call. Unlike the real SDK, where the IM server checks them, login here ignores
 * sdkAppId and takes any non-empty userSig as valid. A group also comes into being here as soon as
 * someone joins it, while the real IM server fails a join to a group that was never created.
 */
public class TIMManager {
    /** Error codes the real SDK and IM server give for the same cases. */
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_MSG_TOO_LONG = 85;
    static final int ERR_GROUP_PERMISSION_DENY = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_ALREADY_MEMBER = 10013;
    /** Largest message payload in bytes the IM server takes. */
    static final int MAX_MSG_BYTES = 8 * 1024;

    private static final TIMManager INSTANCE = new TIMManager();

    private Context context;
    private String loginUser = "";
    private TIMUserStatusListener userStatusListener;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    /** group id -> accounts in it */
    private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
    private final Set<String> dissolvedGroups = new HashSet<String>();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }

    public synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        int code;
        String desc;
        synchronized (this) {
            if (context == null) {
                code = ERR_NOT_INITIALIZED;
                desc = "sdk not initialized";
            } else if (user == null || isEmpty(user.getIdentifier()) || isEmpty(userSig)) {
                code = ERR_INVALID_PARAMETERS;
                desc = "invalid parameters: identifier and userSig are required";
            } else {
                if (!loginUser.equals(user.getIdentifier())) {
                    leaveAllGroups(loginUser);
                }
                loginUser = user.getIdentifier();
                code = 0;
                desc = null;
            }
        }
        answer(cb, code, desc);
    }

    /** Ends the session: the account leaves the groups it was in. */
    public synchronized void logout() {
        leaveAllGroups(loginUser);
        loginUser = "";
    }

    /** The identifier logged in now, or "" when none. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conv = conversations.get(key);
        if (conv == null) {
            conv = new TIMConversation(type, peer);
            conversations.put(key, conv);
        }
        return conv;
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * For tests: the IM server kicks the logged-in account (it logged in elsewhere). The session ends
     * and the listener set with setUserStatusListener gets onForceOffline() on the main thread.
     *
     * @return false when no account was logged in, so nothing was raised
     */
    public static boolean raiseForceOffline() {
        final TIMUserStatusListener listener;
        synchronized (INSTANCE) {
            if (INSTANCE.loginUser.length() == 0) {
                return false;
            }
            INSTANCE.logout();
            listener = INSTANCE.userStatusListener;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onForceOffline();
                }
            });
        }
        return true;
    }

    void joinGroup(String groupId, TIMCallBack cb) {
        int code;
        String desc;
        synchronized (this) {
            if (loginUser.length() == 0) {
                code = ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (isEmpty(groupId)) {
                code = ERR_INVALID_PARAMETERS;
                desc = "invalid group id";
            } else if (dissolvedGroups.contains(groupId)) {
                code = ERR_GROUP_NOT_FOUND;
                desc = "group " + groupId + " was dissolved";
            } else {
                Set<String> members = groups.get(groupId);
                if (members == null) {
                    members = new HashSet<String>();
                    groups.put(groupId, members);
                }
                if (members.add(loginUser)) {
                    code = 0;
                    desc = null;
                } else {
                    code = ERR_ALREADY_MEMBER;
                    desc = "already a member of group " + groupId;
                }
            }
        }
        answer(cb, code, desc);
    }

    void quitGroup(String groupId, TIMCallBack cb) {
        int code;
        String desc;
        synchronized (this) {
            Set<String> members = groups.get(groupId);
            if (loginUser.length() == 0) {
                code = ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (members == null) {
                code = ERR_GROUP_NOT_FOUND;
                desc = "group " + groupId + " does not exist";
            } else if (!members.remove(loginUser)) {
                code = ERR_GROUP_PERMISSION_DENY;
                desc = "not a member of group " + groupId;
            } else {
                code = 0;
                desc = null;
            }
        }
        answer(cb, code, desc);
    }

    void deleteGroup(String groupId, TIMCallBack cb) {
        int code;
        String desc;
        synchronized (this) {
            if (loginUser.length() == 0) {
                code = ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (groups.remove(groupId) == null) {
                code = ERR_GROUP_NOT_FOUND;
                desc = "group " + groupId + " does not exist";
            } else {
                dissolvedGroups.add(groupId);
                code = 0;
                desc = null;
            }
        }
        answer(cb, code, desc);
    }

    /** True when {@code user} is in group {@code groupId}. */
    synchronized boolean isMember(String groupId, String user) {
        Set<String> members = groups.get(groupId);
        return members != null && members.contains(user);
    }

    void send(final TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final int code;
        final String desc;
        boolean deliver = false;
        synchronized (this) {
            if (loginUser.length() == 0) {
                code = ERR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else if (msg == null || msg.getElementCount() == 0) {
                code = ERR_INVALID_PARAMETERS;
                desc = "empty message";
            } else if (msg.payloadSize() > MAX_MSG_BYTES) {
                code = ERR_MSG_TOO_LONG;
                desc = "message too long";
            } else if (conv.getType() == TIMConversationType.Group && dissolvedGroups.contains(conv.getPeer())) {
                code = ERR_GROUP_NOT_FOUND;
                desc = "group " + conv.getPeer() + " was dissolved";
            } else if (conv.getType() == TIMConversationType.Group && !isMember(conv.getPeer(), loginUser)) {
                code = ERR_GROUP_PERMISSION_DENY;
                desc = "not a member of group " + conv.getPeer();
            } else {
                msg.markSent(loginUser);
                code = 0;
                desc = null;
                // a group message goes to every member; the only members in this process are this account
                deliver = conv.getType() == TIMConversationType.Group;
            }
        }
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        cb.onSuccess(msg);
                    } else {
                        cb.onError(code, desc);
                    }
                }
            });
        }
        if (deliver) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<TIMMessage> list = Collections.unmodifiableList(new ArrayList<TIMMessage>(Collections.singletonList(msg)));
                    for (TIMMessageListener l : messageListeners) {
                        if (l.onNewMessages(list)) {
                            break;
                        }
                    }
                }
            });
        }
    }

    private void leaveAllGroups(String user) {
        if (user.length() == 0) {
            return;
        }
        for (Set<String> members : groups.values()) {
            members.remove(user);
        }
    }

    private static void answer(final TIMCallBack cb, final int code, final String desc) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
