/*
 * Bridges ad requests from the web page to the XiYou ad SDK. A JS message reaches handleMessage
 * with an action name and a JSON payload. getAdCase copies the payload into an XiYouAdShowCase and
 * attaches a listener whose JS handler name comes from the action, and the action then picks one
 * SDK call. The listener later reports ad events to the page as JSON built by creJsRepBody, using
 * the event codes declared here. The instance is a lazily created singleton.
 */
package qld.android.access.ads;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.ad.XiYouAdSDK;
import com.xiyou.ad.common.XiYouAdShowCase;
import com.xiyou.sdk.common.utils.LogUtils;

import qld.android.access.IPluginBase;
import qld.jsbridge.BridgeWebView;

/**
 * 插屏/横幅
 */
public class PluginAds implements IPluginBase {

    private static final String __CMD_BANNER__="loadBannerAd";
    private static final String __CMD_SPLASH__="showSplashAD";
    private static final String __CMD_REWARD__="showRewardVideoAdA";
    private static final String __CMD_INTER__="showInteractionAd";

    //加载完成
    public static final int EVENT_LOAD_FINAL=200;
    //加载成功
    public static final int EVENT_LOAD_SUCCESS=100;
    //广告在用户界面可见完成，从Gone变为Visible
    public static final int EVENT_AD_SHOW=300;
    //广告被关闭
    public static final int EVENT_AD_CLOSE=400;
    //广告被点击
    public static final int EVENT_AD_CLICK=500;
    //视频播放结束（仅限激励视频图文）
    public static final int EVENT_VIDEO_COMPLETED=600;
    //验证奖励（仅限激励视频）
    public static final int EVENT_REWARD_VERIFY=700;

    private static PluginAds ads;

    private PluginAds(){}

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized PluginAds getInstance(){
        if(ads==null)
            ads=new PluginAds();
        return ads;
    }

    /**
     * Builds the event body sent to JS; for example code 400 with "onClickClose" gives
     * {"eventCode":400,"eventMsg":"onClickClose"}.
     */
    public static String creJsRepBody(int code,String msg){
        JSONObject body=new JSONObject();
        body.put("eventCode",code);
        body.put("eventMsg",msg);
        return body.toString();
    }

    @Override
    public IPluginBase get() {
        return getInstance();
    }

    /**
     * A missing width or height reads as 0 through fastjson's getIntValue. Only the reward action
     * gets QuleduoRewardListener, which also reports video completion and reward verification;
     * every other action gets the base listener. action must not be null, since equals is called
     * on it.
     */
    private XiYouAdShowCase getAdCase(JSONObject data, String action, BridgeWebView bridgeWebView){
        XiYouAdShowCase xyasc=new XiYouAdShowCase();

        xyasc.setUserId(data.getString("userId"));              // 游戏用户ID

        xyasc.setImageAcceptedWidth(data.getIntValue("width"));      // 图片的宽度   SDK根据宽度进行广告加载

        xyasc.setImageAcceptedHeight(data.getIntValue("height"));

        xyasc.setServerId(data.getString("serverId"));         // 游戏服务器ID

        xyasc.setAdId(data.getString("adId"));                 // 广告Id

        if(action.equals(__CMD_REWARD__)){
            xyasc.setAdListener(new QuleduoRewardListener(getHandlerName(action),bridgeWebView));
        }else {
            xyasc.setAdListener(new QuleduoBaseListener(getHandlerName(action),bridgeWebView));
        }
        return xyasc;
    }

    @Override
    public void handleMessage(String action, JSONObject data, BridgeWebView bridgeWebView, Activity activity) {
        // The show case and its listener are built before the action is checked, so an unknown
        // action still builds one and is then only logged.
        XiYouAdShowCase adShowCase=getAdCase(data,action,bridgeWebView);

        int status=-1;
        switch (action){
            case __CMD_BANNER__:
                status=2;
                break;
            case __CMD_REWARD__:
                status=3;
                break;
            case __CMD_INTER__:
                status=1;
                break;
            case __CMD_SPLASH__:
                status=0;
                break;
        }
        switch (status){
            case 0:
                XiYouAdSDK.getInstance().showSplashAD(adShowCase);
                break;
            case 1:
                XiYouAdSDK.getInstance().showInteractionAd(adShowCase);
                break;
            case 2:
                XiYouAdSDK.getInstance().loadBannerAd(adShowCase);
                break;
            case 3:
                XiYouAdSDK.getInstance().showRewardVideoAdA(adShowCase);
                break;
            default:
                LogUtils.d("unknown cmd:"+action);
                break;
        }
    }

    /**
     * For example "showSplashAD" gives "__showSplashAD__handler", the JS handler that receives
     * this ad's events.
     */
    private String getHandlerName(String action){
        return "__"+action+"__handler";
    }
}
