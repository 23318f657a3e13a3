/*
 * Sends string data over the bridge, optionally with a reply callback.
 */
package com.v1.vr.view.jsbridge;

public interface WebViewJavascriptBridge {
     public void send(String data);
     public void send(String data, CallBackFunction responseCallback);
}
