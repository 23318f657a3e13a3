package com.v1.vr.view.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way message bridge between the page and the app.
 *
 * Page side: after each page load the view puts a small script into the page that defines
 * window.WebViewJavascriptBridge with init(defaultHandler), registerHandler(name, fn),
 * callHandler(name, data, responseCallback) and send(data, responseCallback), and fires the
 * document event "WebViewJavascriptBridgeReady". Messages from the page reach the app through a
 * JavaScript interface object (Android 4.2 and later) and are handled on the main thread.
 *
 * Each message is one JSON object: {"handlerName", "data", "callbackId"} for a call, and
 * {"responseId", "responseData"} for the answer to the call with that callbackId. Data travels as
 * strings; the page script turns objects into JSON text.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	static final String NATIVE_INTERFACE = "WebViewJavascriptBridgeNative";

	private static final String KEY_HANDLER_NAME = "handlerName";
	private static final String KEY_DATA = "data";
	private static final String KEY_CALLBACK_ID = "callbackId";
	private static final String KEY_RESPONSE_ID = "responseId";
	private static final String KEY_RESPONSE_DATA = "responseData";

	/** The page side of the bridge. */
	static final String BRIDGE_SCRIPT = "(function() {"
			+ "if (window.WebViewJavascriptBridge) { return; }"
			+ "var nativeBridge = window." + NATIVE_INTERFACE + ";"
			+ "var messageHandlers = {};"
			+ "var responseCallbacks = {};"
			+ "var uniqueId = 1;"
			+ "var defaultHandler = null;"
			+ "var waitingQueue = [];"
			+ "function toText(data) {"
			+ "  if (data === undefined || data === null) { return ''; }"
			+ "  return typeof data === 'string' ? data : JSON.stringify(data);"
			+ "}"
			+ "function doSend(message, responseCallback) {"
			+ "  if (responseCallback) {"
			+ "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
			+ "    responseCallbacks[callbackId] = responseCallback;"
			+ "    message." + KEY_CALLBACK_ID + " = callbackId;"
			+ "  }"
			+ "  nativeBridge.postMessage(JSON.stringify(message));"
			+ "}"
			+ "function findHandler(message) {"
			+ "  var handler = message." + KEY_HANDLER_NAME + " ? messageHandlers[message." + KEY_HANDLER_NAME + "] : null;"
			+ "  return handler || defaultHandler;"
			+ "}"
			+ "function dispatch(message) {"
			+ "  if (message." + KEY_RESPONSE_ID + ") {"
			+ "    var callback = responseCallbacks[message." + KEY_RESPONSE_ID + "];"
			+ "    if (callback) {"
			+ "      delete responseCallbacks[message." + KEY_RESPONSE_ID + "];"
			+ "      callback(message." + KEY_RESPONSE_DATA + ");"
			+ "    }"
			+ "    return;"
			+ "  }"
			+ "  var respond = function() {};"
			+ "  if (message." + KEY_CALLBACK_ID + ") {"
			+ "    var responseId = message." + KEY_CALLBACK_ID + ";"
			+ "    respond = function(responseData) {"
			+ "      doSend({" + KEY_RESPONSE_ID + ": responseId, " + KEY_RESPONSE_DATA + ": toText(responseData)});"
			+ "    };"
			+ "  }"
			+ "  var handler = findHandler(message);"
			+ "  if (handler) { handler(message." + KEY_DATA + ", respond); }"
			+ "}"
			// Calls that find no handler wait until the page registers one or calls init.
			+ "function flushWaiting() {"
			+ "  var queue = waitingQueue;"
			+ "  waitingQueue = [];"
			+ "  for (var i = 0; i < queue.length; i++) {"
			+ "    if (findHandler(queue[i])) { dispatch(queue[i]); } else { waitingQueue.push(queue[i]); }"
			+ "  }"
			+ "}"
			+ "window.WebViewJavascriptBridge = {"
			+ "  init: function(handler) {"
			+ "    defaultHandler = handler;"
			+ "    flushWaiting();"
			+ "  },"
			+ "  send: function(data, responseCallback) {"
			+ "    doSend({" + KEY_DATA + ": toText(data)}, responseCallback);"
			+ "  },"
			+ "  registerHandler: function(handlerName, handler) {"
			+ "    messageHandlers[handlerName] = handler;"
			+ "    flushWaiting();"
			+ "  },"
			+ "  callHandler: function(handlerName, data, responseCallback) {"
			+ "    doSend({" + KEY_HANDLER_NAME + ": handlerName, " + KEY_DATA + ": toText(data)}, responseCallback);"
			+ "  },"
			+ "  _handleMessageFromNative: function(messageJSON) {"
			+ "    var message = JSON.parse(messageJSON);"
			+ "    if (message." + KEY_RESPONSE_ID + " || findHandler(message)) { dispatch(message); } else { waitingQueue.push(message); }"
			+ "  }"
			+ "};"
			+ "var readyEvent = document.createEvent('Events');"
			+ "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
			+ "readyEvent.bridge = window.WebViewJavascriptBridge;"
			+ "document.dispatchEvent(readyEvent);"
			+ "})();";

	private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private BridgeHandler defaultHandler = new DefaultHandler();
	/** Messages for the page, kept until the page has the bridge script. */
	private final List<String> startupMessages = new ArrayList<String>();
	private boolean pageReady;
	private long uniqueId;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// Before 4.2 every public method of an interface object is open to the page, so the
		// page-to-app direction is only offered from 4.2 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(new NativeReceiver(), NATIVE_INTERFACE);
		}
		setWebViewClient(new BridgeWebViewClient(this));
	}

	/**
	 * Handler for page messages that name no registered handler.
	 */
	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	/**
	 * Makes handler answer the page's callHandler(handlerName, ...).
	 */
	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/**
	 * Calls the page handler registered under handlerName; its answer goes to callBack.
	 */
	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		doSend(handlerName, data, callBack);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		doSend(null, data, responseCallback);
	}

	private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
		JSONObject message = new JSONObject();
		try {
			if (handlerName != null) {
				message.put(KEY_HANDLER_NAME, handlerName);
			}
			message.put(KEY_DATA, data == null ? "" : data);
			if (responseCallback != null) {
				String callbackId;
				synchronized (responseCallbacks) {
					callbackId = "java_cb_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
					responseCallbacks.put(callbackId, responseCallback);
				}
				message.put(KEY_CALLBACK_ID, callbackId);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		dispatchToPage(message.toString());
	}

	private void dispatchToPage(final String messageJson) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchToPage(messageJson);
				}
			});
			return;
		}
		if (!pageReady) {
			startupMessages.add(messageJson);
			return;
		}
		runScript("WebViewJavascriptBridge._handleMessageFromNative(" + toJsString(messageJson) + ");");
	}

	private void runScript(String script) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			evaluateJavascript(script, null);
		} else {
			loadUrl("javascript:" + script);
		}
	}

	private static String toJsString(String text) {
		return JSONObject.quote(text).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/** A new page is loading: messages wait until it has the bridge script. */
	void onPageStarted() {
		pageReady = false;
	}

	/** The page has loaded: give it the bridge script and the waiting messages. */
	void onPageFinished() {
		runScript(BRIDGE_SCRIPT);
		pageReady = true;
		List<String> waiting = new ArrayList<String>(startupMessages);
		startupMessages.clear();
		for (String messageJson : waiting) {
			dispatchToPage(messageJson);
		}
	}

	/**
	 * Handles one message from the page, on the main thread.
	 */
	private void handleMessageFromPage(String messageJson) {
		JSONObject message;
		try {
			message = new JSONObject(messageJson);
		} catch (JSONException e) {
			return;
		}
		String responseId = message.optString(KEY_RESPONSE_ID, "");
		if (responseId.length() > 0) {
			CallBackFunction callback;
			synchronized (responseCallbacks) {
				callback = responseCallbacks.remove(responseId);
			}
			if (callback != null) {
				callback.onCallBack(message.optString(KEY_RESPONSE_DATA, ""));
			}
			return;
		}
		final String callbackId = message.optString(KEY_CALLBACK_ID, "");
		CallBackFunction respond = new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				if (callbackId.length() == 0) {
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put(KEY_RESPONSE_ID, callbackId);
					response.put(KEY_RESPONSE_DATA, data == null ? "" : data);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				dispatchToPage(response.toString());
			}
		};
		String handlerName = message.optString(KEY_HANDLER_NAME, "");
		BridgeHandler handler = handlerName.length() > 0 ? messageHandlers.get(handlerName) : null;
		if (handler == null) {
			handler = defaultHandler;
		}
		if (handler != null) {
			handler.handler(message.optString(KEY_DATA, ""), respond);
		}
	}

	/**
	 * Receives the page's messages (on a WebView thread) and hands them to the main thread. Public,
	 * as reflection on the bridge object needs an accessible class.
	 */
	public final class NativeReceiver {
		@JavascriptInterface
		public void postMessage(final String messageJson) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handleMessageFromPage(messageJson);
				}
			});
		}
	}
}
