package com.xiyou.ad;

import android.app.Activity;

import com.xiyou.ad.common.XiYouAdShowCase;
import com.xiyou.sdk.common.utils.LogUtils;

/**
 * Stand-in for the maker's ad SDK (not served): there is no ad network here. Each request is
 * logged and its listener hears that loading finished with no ad.
 */
public class XiYouAdSDK {

    private static final XiYouAdSDK instance = new XiYouAdSDK();

    public static XiYouAdSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        LogUtils.d("XiYouAdSDK init (stand-in, no ad network)");
    }

    public void showSplashAD(XiYouAdShowCase adShowCase) {
        noAd("showSplashAD", adShowCase);
    }

    public void showInteractionAd(XiYouAdShowCase adShowCase) {
        noAd("showInteractionAd", adShowCase);
    }

    public void loadBannerAd(XiYouAdShowCase adShowCase) {
        noAd("loadBannerAd", adShowCase);
    }

    public void showRewardVideoAdA(XiYouAdShowCase adShowCase) {
        noAd("showRewardVideoAdA", adShowCase);
    }

    private void noAd(String request, XiYouAdShowCase adShowCase) {
        LogUtils.d("XiYouAdSDK " + request + ": no ad network");
        if (adShowCase.getAdListener() != null) {
            adShowCase.getAdListener().loadAdFinal();
        }
    }
}
