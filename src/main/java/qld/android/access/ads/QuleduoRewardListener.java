/*
 * Does the same forwarding as the base listener, but for reward-video ads, sending events to a
 * named JS handler on the bridge web view. It adds two callbacks: video playback finished (code
 * 600) and reward verified (code 700). It does not extend the base listener, so a change to the
 * event bodies in one must be made in the other too.
 */
package qld.android.access.ads;

import com.xiyou.ad.common.IRewardViewListener;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.jsbridge.BridgeWebView;

public class QuleduoRewardListener implements IRewardViewListener{
    private BridgeWebView bridgeWebView;
    private String handlerName;
    public QuleduoRewardListener(String name,BridgeWebView bridgeWebView){
        this.handlerName=name;
        this.bridgeWebView=bridgeWebView;
    }

    /**
     * A null web view only logs the event; otherwise the event goes to the JS handler with no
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

    @Override
    public void onVideoComplete() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_VIDEO_COMPLETED,"onVideoComplete"));
    }

    /**
     * Reports code 700, which PluginAds marks as reward verification for reward videos only.
     */
    @Override
    public void onRewardVerify() {
        callHandler(PluginAds.creJsRepBody(PluginAds.EVENT_REWARD_VERIFY, "onRewardVerify"));
    }
}
