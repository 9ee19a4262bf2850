/*
 * Parses each JSON message the page sends over the bridge, asks PluginProducer.lookup for the
 * plugin that matches its type, and passes that plugin the action, the data object, and the web
 * view and activity given at construction.
 */
package qld.android.access;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.jsbridge.BridgeHandler;
import qld.jsbridge.BridgeWebView;
import qld.jsbridge.CallBackFunction;

/**
 * The bridge's default handler: the page sends {"type":"Ads"|"Setting","action":"…","data":{…}}
 * and the plugin of that type handles it.
 */
public class BridgeMessageHandler implements BridgeHandler {
    private BridgeWebView webView;
    private Activity activity;

    public BridgeMessageHandler(BridgeWebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d("BridgeMessageHandler:" + data);
        JSONObject message = JSON.parseObject(data);
        // When lookup gives null for the type, the message is dropped and nothing is sent back to
        // the page.
        IPluginBase plugin = PluginProducer.lookup(message.getString("type"));
        if (plugin != null) {
            plugin.handleMessage(message.getString("action"), message.getJSONObject("data"), webView, activity);
        }
    }
}
