/*
 * Contract for the plugins that BridgeMessageHandler routes page messages to by their type;
 * handleMessage gets the parsed action and data plus the view and activity.
 */
package qld.android.access;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import qld.jsbridge.BridgeWebView;

/**
 * A plugin that PluginProducer hands page messages to.
 */
public interface IPluginBase {

    IPluginBase get();

    void handleMessage(String action, JSONObject data, BridgeWebView bridgeWebView, Activity activity);
}
