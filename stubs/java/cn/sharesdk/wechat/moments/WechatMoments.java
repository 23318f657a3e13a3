// Stand-in for MobTech ShareSDK (cn.sharesdk.wechat.moments): the WeChat Moments platform; see cn.sharesdk.framework.Platform (no ShareSDK here).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
