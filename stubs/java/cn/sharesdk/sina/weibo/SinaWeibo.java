// Stand-in for MobTech ShareSDK (cn.sharesdk.sina.weibo): the Sina Weibo platform; see cn.sharesdk.framework.Platform (no ShareSDK here).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
