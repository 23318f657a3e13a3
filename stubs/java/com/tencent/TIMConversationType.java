// Stand-in for the Tencent IM SDK (com.tencent): conversation kinds (no Tencent IM here).
package com.tencent;

public enum TIMConversationType {
    Group
}
