/*
 * Outcome of one request, either a result with its cache entry or an error. Instances are built
 * only through the two static factories because both constructors are private. isSuccess tells the
 * two apart by whether error is null.
 */
package com.v1.vr.volley;

public class Response<T> {

    public static interface Listener<T> {

        public void onResponse(T response);
    }

    public static interface ErrorListener {

        public void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Leaves result and cacheEntry null, so callers must check isSuccess before reading them.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    /**
     * The only non-final field, false unless a caller sets it.
     */
    public boolean intermediate = false;

    /**
     * success(null, entry) still counts as a success, because only error is checked.
     */
    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
