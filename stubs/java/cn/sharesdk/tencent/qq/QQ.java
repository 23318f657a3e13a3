// Stand-in for MobTech ShareSDK (cn.sharesdk.tencent.qq): the QQ platform; see cn.sharesdk.framework.Platform (no ShareSDK here).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
