// Stand-in for the JPush SDK (cn.jpush.android.api): push set-up (no JPush here). No push service runs and
// no push ever arrives; setting the alias and tags is accepted and answered with success (0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Starts no push service here, unlike JPush's init, which starts it.
     */
    public static void init(Context ctx) {
    }

    public static void setAliasAndTags(Context ctx, final String alias, Set<String> tags, final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        final Set<String> kept = tags == null ? null : Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, kept);
            }
        });
    }
}
