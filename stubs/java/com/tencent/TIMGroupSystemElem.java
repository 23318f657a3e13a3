// Stand-in for the Tencent IM SDK (com.tencent): group system notice element; only the IM server makes these (no Tencent IM here).
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final byte[] userData;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, byte[] userData) {
        type = TIMElemType.GroupSystem;
        this.subtype = subtype;
        this.userData = userData == null ? new byte[0] : userData.clone();
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public byte[] getUserData() {
        return userData;
    }
}
