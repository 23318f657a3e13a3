package com.v1.vr.volley;

/**
 * Base of every failure. Keeps the NetworkResponse when the server did answer, otherwise it is
 * null.
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    /**
     * Null unless the server answered, so check it before reading the response.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    /**
     * No answer came, so there is no response to keep.
     */
    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
