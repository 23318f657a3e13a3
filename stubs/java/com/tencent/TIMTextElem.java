// Stand-in for the Tencent IM SDK (com.tencent): plain-text message element; the app sends none and none arrives here (no Tencent IM here).
package com.tencent;

public class TIMTextElem extends TIMElem {
    /**
     * Always empty here; the SDK's TIMTextElem gives the message text.
     */
    public String getText() {
        return "";
    }
}
