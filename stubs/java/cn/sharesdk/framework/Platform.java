// Stand-in for MobTech ShareSDK (cn.sharesdk.framework): a social platform (QQ, Weibo, WeChat...). Neither its app
// nor its service can be reached here, so a sign-in, user-info or share request ends as one the user left:
// PlatformActionListener.onCancel(platform, action), posted to the main thread (no ShareSDK here).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        cancelled(listener, ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        cancelled(listener, ACTION_SHARE);
    }

    private void cancelled(final PlatformActionListener l, final int action) {
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onCancel(Platform.this, action);
            }
        });
    }

    /** What is shared (title, text, links, image...); nothing is shared here, so nothing of it is kept. */
    public static class ShareParams {
    }
}
