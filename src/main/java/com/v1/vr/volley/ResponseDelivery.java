/*
 * Hands a request's parsed response or error on to delivery. One overload also takes a Runnable.
 */
package com.v1.vr.volley;

public interface ResponseDelivery {

    public void postResponse(Request<?> request, Response<?> response);

    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    public void postError(Request<?> request, VolleyError error);
}
