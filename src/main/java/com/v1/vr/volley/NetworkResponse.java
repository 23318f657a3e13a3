package com.v1.vr.volley;

/**
 * What the Network hands back for a performed request.
 */
public class NetworkResponse {}
