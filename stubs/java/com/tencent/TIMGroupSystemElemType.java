// Stand-in for the Tencent IM SDK (com.tencent): subtypes of a group system notice (no Tencent IM here).
package com.tencent;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_CUSTOM_INFO
}
