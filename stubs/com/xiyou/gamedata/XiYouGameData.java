package com.xiyou.gamedata;

import android.app.Activity;
import android.content.Context;

import com.xiyou.gamedata.model.ConfigParams;
import com.xiyou.sdk.common.utils.LogUtils;

/**
 * Stand-in for the maker's game data service (not served): keeps the context and params and logs
 * the lifecycle.
 */
public class XiYouGameData {

    private static final XiYouGameData instance = new XiYouGameData();

    private Context context;
    private ConfigParams configParams;

    public static XiYouGameData getInstance() {
        return instance;
    }

    public void init(Activity activity, ConfigParams configParams) {
        this.context = activity;
        this.configParams = configParams;
        LogUtils.d("XiYouGameData init");
    }

    public Context getContext() {
        return context;
    }

    public void onStart() {
        LogUtils.d("XiYouGameData onStart");
    }

    public void onResume() {
        LogUtils.d("XiYouGameData onResume");
    }

    public void onPause() {
        LogUtils.d("XiYouGameData onPause");
    }

    public void onStop() {
        LogUtils.d("XiYouGameData onStop");
    }

    public void onDestroy() {
        LogUtils.d("XiYouGameData onDestroy");
    }
}
