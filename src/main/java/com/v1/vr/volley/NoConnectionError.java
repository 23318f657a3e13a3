/*
 * NetworkError subtype, built with or without a wrapped cause.
 */
package com.v1.vr.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
