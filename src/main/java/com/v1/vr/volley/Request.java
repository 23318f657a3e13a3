package com.v1.vr.volley;

/**
 * A request whose parsed response is of type T; Network, HttpStack and ResponseDelivery take it.
 */
public abstract class Request<T> {}
