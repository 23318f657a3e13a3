/*
 * Runs one request and returns its raw network response, or throws a VolleyError.
 */
package com.v1.vr.volley;

public interface Network {
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
