/*
 * Builds the configuration for the statistics web socket and starts it once through the shared
 * SocketClientManager. getSetting fills a WebSocketSetting with fixed timeouts and a JSON header
 * describing the session, the app, the channels and the device identifiers. init reads the
 * link-stats flag from a VariableSetting and passes it with that configuration to the manager,
 * skipping when a manager already exists.
 */
package qld.android.access;

import com.alibaba.fastjson.JSONObject;
import com.xiyou.gamedata.XiYouGameData;
import com.xiyou.sdk.common.socket.SocketClientManager;
import com.xiyou.sdk.common.socket.WebSocketSetting;
import com.xiyou.sdk.common.utils.DeviceUtils;
import com.xiyou.sdk.common.utils.GeneralUtils;

import java.util.HashMap;
import java.util.Map;

import qld.android.utils.Assets;

public class SocketHolder {

    /**
     * Created eagerly at class load, so get() never returns null.
     */
    private static SocketHolder instance = new SocketHolder();

    public static synchronized SocketHolder get() {
        return instance;
    }

    /**
     * JSON field names for the identity header built in getSetting.
     */
    class Constant {
        public static final String J_KEY_SID = "session_id";

        public static final String J_KEY_APID = "app_id";

        public static final String J_KEY_PKID = "package_id";

        public static final String J_KEY_CHID = "channel_id";

        public static final String J_KEY_GCHID = "game_channel_id";

        public static final String J_KEY_MAC = "mac_original";

        public static final String J_KEY_IMEI = "iemi_original";

        public static final String J_KEY_UDID = "openudid_original";

        public static final String J_KEY_ANDR = "android_original";

        public static final String J_KEY_ROUTE = "route";

    }

    WebSocketSetting getSetting(VariableSetting setting) {
        WebSocketSetting webSocketSetting = new WebSocketSetting();
        webSocketSetting.setConnectUrl(com.xiyou.sdk.common.Constant.DATA.URL.WEB_SOCKET);
        // 15000 ms to connect; reconnect attempts come every 60000 ms and also when the network
        // changes.
        webSocketSetting.setConnectTimeout(15 * 1000);
        webSocketSetting.setReconnectFrequency(60 * 1000);
        webSocketSetting.setReconnectWithNetworkChanged(true);

        JSONObject jo = new JSONObject();
        jo.put(Constant.J_KEY_SID, GeneralUtils.getSessionId());
        // The app id is read from the asset properties, under the same key that
        // AndroidCore.initial takes from its config map.
        jo.put(Constant.J_KEY_APID, Assets.getProperties(XiYouGameData.getInstance().getContext()).get(Assets._APP_ID));
        jo.put(Constant.J_KEY_PKID, ""+ DeviceUtils.App.AssetPropConfig.PACKAGE_ID(XiYouGameData.getInstance().getContext()));
        jo.put(Constant.J_KEY_CHID, ""+ DeviceUtils.App.AssetPropConfig.MASTER_ID(XiYouGameData.getInstance().getContext()));
        jo.put(Constant.J_KEY_GCHID, ""+ DeviceUtils.App.AssetPropConfig.CHANNEL_ID(XiYouGameData.getInstance().getContext()));
        jo.put(Constant.J_KEY_MAC, DeviceUtils.getLocalMac(XiYouGameData.getInstance().getContext()).toUpperCase());
        jo.put(Constant.J_KEY_IMEI, DeviceUtils.getRealIMEI(XiYouGameData.getInstance().getContext()));
        jo.put(Constant.J_KEY_UDID, DeviceUtils.getUniqueID(XiYouGameData.getInstance().getContext()));
        jo.put(Constant.J_KEY_ANDR, DeviceUtils.getAndroidID(XiYouGameData.getInstance().getContext()));
        jo.put(Constant.J_KEY_ROUTE, "log,sdk-statistics");
        // device and app info is sent as JSON in the "User" header
        Map<String, String> headers = new HashMap<>();
        headers.put("User", jo.toJSONString());
        webSocketSetting.setHttpHeaders(headers);
        return webSocketSetting;
    }

    public synchronized void init(VariableSetting setting) {
        // Skipped when a manager exists, so only the first settings reach the socket; synchronized
        // keeps two callers from both passing this check.
        if (SocketClientManager.get().getWsManager() != null) {
            return;
        }
        // getSupport() must be non-null or this throws; the flag is passed to the manager
        // unchanged.
        int status = setting.getSupport().getEnableLinkStats();
        SocketClientManager.get().init(status, getSetting(setting));
    }
}
