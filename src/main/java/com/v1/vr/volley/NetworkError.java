package com.v1.vr.volley;

/**
 * A request failed because of the network. The Throwable form keeps the underlying cause.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    /**
     * Keeps the cause, so handlers can see what broke the network.
     */
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
