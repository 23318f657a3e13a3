// Stand-in for the WeChat Open SDK, old package com.tencent.mm.sdk (libammsdk): base of a request sent to the WeChat app (no WeChat here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
