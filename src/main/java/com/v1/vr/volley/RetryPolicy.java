/*
 * Supplies a request's current timeout and retry count. retry may throw VolleyError.
 */
package com.v1.vr.volley;

public interface RetryPolicy {

    public int getCurrentTimeout();

    public int getCurrentRetryCount();

    public void retry(VolleyError error) throws VolleyError;
}
