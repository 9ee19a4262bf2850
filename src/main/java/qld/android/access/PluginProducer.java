/*
 * Maps a plugin type name to its singleton: "Ads" yields PluginAds and "Setting" yields Setting;
 * any other name is logged and yields null.
 */
package qld.android.access;

import com.xiyou.sdk.common.utils.LogUtils;

import qld.android.access.ads.PluginAds;
import qld.android.access.conf.Setting;

class PluginProducer {

    private static final String __PLUGIN_ADS__ = "Ads";

    private static final String __PLUGIN_SETTING__ = "Setting";

    /**
     * Shared static slot that every lookup overwrites, so it holds only the latest result.
     */
    private static IPluginBase pluginBase = null;

    static IPluginBase lookup(String type) {
        switch(type) {
            case __PLUGIN_ADS__ :{
                pluginBase = PluginAds.getInstance();
                break;
            }
            case __PLUGIN_SETTING__ :{
                pluginBase = Setting.getInstance();
                break;
            }
            default: {
                pluginBase = null;
                LogUtils.e("Unknown plugin:" + type);
                break;
            }
        }
        return pluginBase;
    }
}
