// Stand-in for MobTech ShareSDK (cn.sharesdk.framework): set-up and the platforms by name (no ShareSDK here; see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /** The platform called {@code name} (its NAME), or null when there is no such platform. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo(context);
            } else if (QQ.NAME.equals(name)) {
                p = new QQ(context);
            } else if (QZone.NAME.equals(name)) {
                p = new QZone(context);
            } else if (Wechat.NAME.equals(name)) {
                p = new Wechat(context);
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments(context);
            } else {
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }
}
