// Stand-in for the Tencent IM SDK (com.tencent): conversation kinds (no Tencent IM here).
package com.tencent;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
