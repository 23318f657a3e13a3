// Stand-in for the Tencent IM SDK (com.tencent): group system notice element; only the IM server makes these, so none arrives here (no Tencent IM here).
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    /**
     * Always null here; the real SDK gives the received notice's subtype.
     */
    public TIMGroupSystemElemType getSubtype() {
        return null;
    }

    public byte[] getUserData() {
        return new byte[0];
    }
}
