// Stand-in for the WeChat Open SDK, old package com.tencent.mm.sdk (libammsdk): base of the WeChat app's answer to a request (no WeChat here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public abstract int getType();
}
