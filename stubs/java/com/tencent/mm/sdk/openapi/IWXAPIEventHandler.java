// Stand-in for the WeChat Open SDK, old package com.tencent.mm.sdk (libammsdk): receives requests and answers from the WeChat app (no WeChat here).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
