// Stand-in for the Tencent IM SDK (com.tencent): base of the elements a TIMMessage carries (no Tencent IM here).
package com.tencent;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }
}
