/*
 * VolleyError subtype that adds nothing beyond its type.
 */
package com.v1.vr.volley;

@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {}
