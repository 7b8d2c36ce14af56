// Stand-in for the JsBridge library (not served): a WebView joined to its page by a small protocol.
// The page calls native through the one @JavascriptInterface object named INTERFACE_NAME
// (send: handler name, data, callback id; response: callback id, data); each call runs on the
// main thread in the handler registered under that name, or in the default handler. Native calls
// the page with evaluateJavascript; a callback's answer comes back by its id. Calls made before
// the page has loaded wait for BridgeWebViewClient.onPageFinished, which also injects the script
// that gives the page WebViewJavascriptBridge.callHandler/registerHandler.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    public static final String INTERFACE_NAME = "NativeBridge";

    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function str(d){return (d===undefined||d===null||typeof d==='string')?d:JSON.stringify(d);}"
            + "function callHandler(name,data,cb){var id=null;if(cb){id='js_'+(++uid);callbacks[id]=cb;}"
            + INTERFACE_NAME + ".send(name||'',str(data),id);}"
            + "function handle(json){var msgs=JSON.parse(json);if(!(msgs instanceof Array)){msgs=[msgs];}"
            + "msgs.forEach(function(m){if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb){cb(m.responseData);}return;}var h=handlers[m.handlerName];if(h){h(m.data,function(r){"
            + "if(m.callbackId){" + INTERFACE_NAME + ".response(m.callbackId,str(r));}});}});}"
            + "window.WebViewJavascriptBridge={registerHandler:function(n,h){handlers[n]=h;},callHandler:callHandler,"
            + "send:function(d,cb){callHandler('',d,cb);},_handleMessageFromNative:handle};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<JSONObject> waiting = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private boolean pageLoaded;
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A platform WebView lets CookieSyncManager.getInstance() be called once one exists;
        // Robolectric's WebView doesn't, so the instance is made here.
        CookieSyncManager.createInstance(getContext());
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (pageLoaded) {
            dispatchToPage(message.toString());
        } else {
            waiting.add(message);
        }
    }

    void onPageStarted() {
        pageLoaded = false;
    }

    void onPageFinished() {
        evaluateJavascript(PAGE_SCRIPT, null);
        pageLoaded = true;
        if (!waiting.isEmpty()) {
            JSONArray batch = new JSONArray(waiting);
            waiting.clear();
            dispatchToPage(batch.toString());
        }
    }

    private void dispatchToPage(String json) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");", null);
    }

    /** What the page calls; real pages call it on a WebView thread, so the work moves to the main thread. */
    public class PageInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlerName == null || handlerName.isEmpty()
                            ? defaultHandler : handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            if (callbackId == null) {
                                return;
                            }
                            try {
                                JSONObject response = new JSONObject();
                                response.put("responseId", callbackId);
                                response.put("responseData", responseData == null ? JSONObject.NULL : responseData);
                                dispatchToPage(response.toString());
                            } catch (JSONException e) {
                                throw new IllegalArgumentException(e);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String responseId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = callbacks.remove(responseId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
