package com.belvalin.android.healthcitydoctor_wonders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcitydoctor_wonders.util.ChannelUtil;
import com.belvalin.android.healthcitydoctor_wonders.util.PrefUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Drives the app as its host and its pages would: starts activities, loads pages, and talks
 * through the bridge's page interface, reading what the web view was asked to evaluate.
 */
public final class Pages {
    private Pages() {
    }

    public static final String SERVER = "http://127.0.0.1:8780";

    /** The build's channel: the manifest's CHANNEL meta-data, read again as the app's start does. */
    public static void channel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", channel);
        ChannelUtil.init(app, "SD");
    }

    /** The launcher's login screen on SERVER. */
    public static LoginActivity login() {
        pref("serverurl", SERVER);
        return start(LoginActivity.class, null);
    }

    /** The main screen, opened after the login screen has set the server's URLs. */
    public static MainActivity main() {
        login();
        return start(MainActivity.class, null);
    }

    public static void pref(String key, Object value) {
        PrefUtil.put(RuntimeEnvironment.getApplication(), key, value);
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the user sees: the top shown fragment, and inside it its shown child page. */
    public static BaseWebviewFragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isHidden()) {
                continue;
            }
            if (f instanceof BaseWebviewFragment) {
                return (BaseWebviewFragment) f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (!child.isHidden() && child instanceof BaseWebviewFragment) {
                    return (BaseWebviewFragment) child;
                }
            }
        }
        throw new AssertionError("no page shown");
    }

    public static String loadedUrl(BaseWebviewFragment page) {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** The page finished loading: the bridge script is injected and waiting calls go out. */
    public static void finishLoading(BaseWebviewFragment page) {
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, loadedUrl(page));
        idle();
    }

    /** The page calls a native handler, as WebViewJavascriptBridge.callHandler does. */
    public static void call(BaseWebviewFragment page, String handler, String data, String callbackId) {
        bridge(page).send(handler, data, callbackId);
        idle();
    }

    /** The page answers a native call's callback. */
    public static void answer(BaseWebviewFragment page, String callbackId, String data) {
        bridge(page).response(callbackId, data);
        idle();
    }

    /** The object the bridge gave the page. */
    private static BridgeWebView.PageInterface bridge(BaseWebviewFragment page) {
        return (BridgeWebView.PageInterface) shadowOf(page.webView).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
    }

    /** The messages the last evaluated script handed to the page. */
    public static JSONArray toPage(BaseWebviewFragment page) throws Exception {
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(prefix)) {
            return new JSONArray();
        }
        String quoted = js.substring(prefix.length(), js.length() - 2);
        Object messages = new JSONTokener((String) new JSONTokener(quoted).nextValue()).nextValue();
        return messages instanceof JSONArray ? (JSONArray) messages : new JSONArray().put(messages);
    }

    /** The last message the page got for that handler name, or null. */
    public static JSONObject lastTo(BaseWebviewFragment page, String handlerName) throws Exception {
        JSONArray messages = toPage(page);
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject m = messages.getJSONObject(i);
            if (handlerName.equals(m.optString("handlerName"))) {
                return m;
            }
        }
        return null;
    }
}
