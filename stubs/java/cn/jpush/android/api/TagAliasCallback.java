// Stand-in for the JPush SDK (cn.jpush.android.api): result of setting the push alias and tags, 0 for success (no JPush here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
