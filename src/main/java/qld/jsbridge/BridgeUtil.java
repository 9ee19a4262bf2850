/*
 * Runs JavaScript in an X5 view, either a script read from the app's assets or a replacement for
 * window.open; both pass a null callback, so the script's result is ignored.
 */
package qld.jsbridge;

import com.tencent.smtt.sdk.WebView;

import qld.android.utils.Assets;

public class BridgeUtil {

    /**
     * Runs a script from the app's assets in the page.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = Assets.assetFile2Str(view.getContext(), path);
        // An asset that yields no text runs nothing.
        if (js != null) {
            view.evaluateJavascript(js, null);
        }
    }

    /**
     * A window the game opens loads in the game view instead, where BridgeWebViewClient checks
     * its URL.
     */
    public static void webViewOverrideFunction(WebView view) {
        view.evaluateJavascript("window.open=function(url){window.location.href=url;return window;};", null);
    }
}
