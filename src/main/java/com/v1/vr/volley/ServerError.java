/*
 * VolleyError subtype, optionally carrying the NetworkResponse received.
 */
package com.v1.vr.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
