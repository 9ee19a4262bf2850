/*
 * Handles setting messages from the web page. A payload that has both "cmd" and "data", with cmd
 * "init", is forwarded as a SETTING action to the registered ResponseActivity. Every other message
 * is logged and ignored.
 */
package qld.android.access.conf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.android.access.IPluginBase;
import qld.jsbridge.BridgeWebView;
import qld.jsbridge.ResponseActivity;

public class Setting implements IPluginBase {
    private static Setting instance;

    private static final String CMD_INIT="init";
    private static final String CMD_COOKIE="cookie";

    ResponseActivity responseActivity=null;

    private Setting(){}

    public static synchronized Setting getInstance(){
        if(instance==null)
            instance=new Setting();
        return instance;
    }

    @Override
    public IPluginBase get() {
        return getInstance();
    }

    @Override
    public void handleMessage(String action, JSONObject data, BridgeWebView bridgeWebView, Activity activity) {
        LogUtils.d("Setting#"+data);
        // Both keys must be present, or nothing happens, even for init.
        if(!data.containsKey("data") || !data.containsKey("cmd"))
            return;

        String cmd = data.getString("cmd");
        // An init message is dropped if setResponseActivity has not been called first.
        if (responseActivity != null && CMD_INIT.equals(cmd)) {
            responseActivity.immediatelyHandle(ResponseActivity.Action.SETTING, data.getString("data"));
        }
    }

    public void setResponseActivity(ResponseActivity responseActivity) {
        this.responseActivity = responseActivity;
    }
}
