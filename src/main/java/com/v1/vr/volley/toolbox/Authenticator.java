/*
 * Supplies an auth token, which may fail with AuthFailureError, and can invalidate a given token.
 */
package com.v1.vr.volley.toolbox;

import com.v1.vr.volley.AuthFailureError;

public interface Authenticator {

    public String getAuthToken() throws AuthFailureError;

    public void invalidateAuthToken(String authToken);
}
