// Stand-in for MobTech ShareSDK (cn.sharesdk.sina.weibo): the Sina Weibo platform; see cn.sharesdk.framework.Platform (no ShareSDK here).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
