/*
 * Performs the HTTP call for a Request plus extra headers and returns the Apache HttpResponse.
 * Failures surface as IOException or AuthFailureError.
 */
package com.v1.vr.volley.toolbox;

import com.v1.vr.volley.AuthFailureError;
import com.v1.vr.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
