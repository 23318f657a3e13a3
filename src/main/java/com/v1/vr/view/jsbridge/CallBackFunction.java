/*
 * Single-method callback that carries a string reply across the bridge.
 */
package com.v1.vr.view.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
