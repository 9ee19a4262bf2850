/*
 * Process-wide singleton that connects a game's Android host to the XiYou SDKs. initial registers
 * the activity with the permission manager and initializes game data and ads from the app id and
 * key in configMap. initialBySetting parses a JSON settings string to start the statistics socket
 * and the BQ SDK, taking effect at most once. The lifecycle methods forward each activity callback
 * to the game-data SDK.
 */
package qld.android;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiyou.ad.XiYouAdSDK;
import com.xiyou.bq.XiYouBQSDK;
import com.xiyou.gamedata.XiYouGameData;
import com.xiyou.gamedata.model.ConfigParams;
import com.xiyou.sdk.common.Constant;
import com.xiyou.sdk.common.permission.PermissionManager;

import java.util.Map;

import qld.android.access.SocketHolder;
import qld.android.access.VariableSetting;
import qld.android.utils.Assets;

public class AndroidCore {

    private static final String KEY_SUPPORT_SOCKET = "enableLinkStats";

    private static final String KEY_SUPPORT_WSURL = "linkStatsUrl";

    private static final int SOCKET_ENABLE = 1;

    private static AndroidCore instance;

    private int mSocketStatus = SOCKET_ENABLE;

    /**
     * Set only after initialBySetting completes without an exception.
     */
    private boolean bSetting = false;

    /**
     * Lazily creates the single instance; locking on the class on every call makes concurrent
     * first calls see one object.
     */
    public static AndroidCore get() {
        synchronized (AndroidCore.class) {
            if (instance == null) {
                instance = new AndroidCore();
            }
            return instance;
        }
    }

    private void initWebSocket(String url) {
    }

    public void initial(final Activity activity, Map<String, String> configMap) {

        Constant.isDebug = true;
        PermissionManager.getInstance().setContext(activity);
        ConfigParams configParams = new ConfigParams();
        // Missing keys yield null ids, because Map.get returns null for absent entries.
        configParams.setAppId(configMap.get(Assets._APP_ID));
        configParams.setAppKey(configMap.get(Assets._APP_KEY));
        XiYouGameData.getInstance().init(activity, configParams);
        XiYouAdSDK.getInstance().init(activity);
    }

    public void initialBySetting(Activity activity, String jsonString) {
        try {
            // Only the first completed call takes effect. If the untyped parse or an init below
            // throws, bSetting stays false and a later call can retry.
            if (bSetting) {
                return;
            }
            VariableSetting variableSetting;
            try {
                // If the typed parse fails, defaultSetting() is used instead so the socket still
                // gets a configuration.
                variableSetting = JSON.parseObject(jsonString, VariableSetting.class);
            } catch (Exception e) {
                e.printStackTrace();
                variableSetting = VariableSetting.defaultSetting();
            }
            JSONObject jObject = JSON.parseObject(jsonString);
            // The socket holder ignores this if its manager already exists.
            SocketHolder.get().init(variableSetting);
            XiYouBQSDK.getInstance().init(activity, jObject);
            bSetting = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        XiYouGameData.getInstance().onStart();
    }

    public void onResume() {
        XiYouGameData.getInstance().onResume();
    }

    public void onPause() {
        XiYouGameData.getInstance().onPause();
    }

    public void onStop() {
        XiYouGameData.getInstance().onStop();
    }

    public void onDestroy() {
        XiYouGameData.getInstance().onDestroy();
    }
}
