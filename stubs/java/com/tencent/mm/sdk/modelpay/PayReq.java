// Stand-in for the WeChat Open SDK, old package com.tencent.mm.sdk (libammsdk): WeChat Pay request (no WeChat here, so it is never paid).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
