// Stand-in for the WeChat Open SDK, old package com.tencent.mm.sdk (libammsdk): the command types of requests and answers (no WeChat here).
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
