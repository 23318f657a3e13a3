/*
 * Keyed store of cached responses. Each Entry holds the body bytes, validators, headers and two
 * expiry times, which are compared against System.currentTimeMillis and so are epoch milliseconds.
 */
package com.v1.vr.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    class Entry {

        public byte[] data;

        public String etag;

        public long serverDate;

        public long lastModified;

        public long ttl;

        public long softTtl;

        /**
         * Defaults to an immutable empty map, so it is not null unless reassigned.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * Hard expiry: true once ttl lies before the current time.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * Soft deadline: true once softTtl has passed, which can happen while isExpired is still
         * false.
         */
        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
