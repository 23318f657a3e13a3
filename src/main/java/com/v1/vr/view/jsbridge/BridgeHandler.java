/*
 * Contract for handling one message arriving from the JavaScript bridge.
 */
package com.v1.vr.view.jsbridge;

public interface BridgeHandler {

	/**
	 * 要在处理完后调用 {@link CallBackFunction#onCallBack(String)}给js
	 */
	void handler(String data, CallBackFunction function);

}
