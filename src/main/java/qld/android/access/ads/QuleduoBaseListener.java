/*
 * Forwards the ad SDK's load, show, click and close callbacks to one named JS handler on the
 * bridge web view. Each callback is sent as a JSON event body from PluginAds.creJsRepBody, and the
 * handler name and web view are fixed at construction.
 */
package qld.android.access.ads;

import com.xiyou.ad.common.IAdListener;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.jsbridge.BridgeWebView;

public class QuleduoBaseListener implements IAdListener {
    private BridgeWebView bridgeWebView;
    private String handlerName;
    public QuleduoBaseListener(String name,BridgeWebView bridgeWebView){
        this.handlerName=name;
        this.bridgeWebView=bridgeWebView;
    }

    /**
     * With no web view the event is only logged and dropped; otherwise it is sent with no JS
     * response callback.
     */
    private void callHandler(String data){
        LogUtils.d("callHandler:"+data);
        if(bridgeWebView==null) {
            LogUtils.d("bridgeWebView is null! call handler["+handlerName+"] :" + data + " fail");
        }else {
            bridgeWebView.callHandler(handlerName, data, null);
        }
    }

    @Override
    public void loadAdFinal() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_LOAD_FINAL,"loadAdFinal"));
    }

    @Override
    public void loadAdSuccess() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_LOAD_SUCCESS,"loadAdSuccess"));
    }

    @Override
    public void onClickAD() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_AD_CLICK,"onClickAD"));
    }

    @Override
    public void onClickClose() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_AD_CLOSE,"onClickClose"));
    }

    @Override
    public void showAd() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_AD_SHOW,"showAd"));
    }
}
