package com.xiyou.bq;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.sdk.common.utils.LogUtils;

/**
 * Stand-in for the maker's BQ service (not served): keeps and logs the page's settings.
 */
public class XiYouBQSDK {

    private static final XiYouBQSDK instance = new XiYouBQSDK();

    private JSONObject setting;

    public static XiYouBQSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, JSONObject setting) {
        this.setting = setting;
        LogUtils.d("XiYouBQSDK init:" + setting);
    }
}
