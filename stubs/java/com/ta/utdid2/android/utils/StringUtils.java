// Stand-in for Alibaba UTDID's string helper (com.ta.utdid2.android.utils.StringUtils): only isEmpty (no UTDID library here).
package com.ta.utdid2.android.utils;

public class StringUtils {
    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
