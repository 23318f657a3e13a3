// Stand-in for the Tencent IM SDK (com.tencent): kinds of message element (no Tencent IM here).
package com.tencent;

public enum TIMElemType {
    Invalid,
    Text,
    Custom,
    GroupSystem
}
