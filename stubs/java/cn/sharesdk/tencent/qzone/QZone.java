// Stand-in for MobTech ShareSDK (cn.sharesdk.tencent.qzone): the QQ Zone platform; see cn.sharesdk.framework.Platform (no ShareSDK here).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
