package com.v1.vr.volley;

/**
 * Authentication failed, or an auth token could not be had.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {}
