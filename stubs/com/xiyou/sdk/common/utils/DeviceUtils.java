package com.xiyou.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Replacement for the maker's device helper (not served): the device's ids as far as Android lets
 * the app read them ("" where it does not), and the app's manifest meta-data and asset config.
 */
public class DeviceUtils {

    private static final String PREFS = "xiyou_device";
    private static final String KEY_UNIQUE_ID = "unique_id";

    @SuppressLint("HardwareIds")
    public static String getLocalMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return notNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getRealIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return notNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static synchronized String getUniqueID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static String notNull(String s) {
        return s == null ? "" : s;
    }

    public static class App {

        /**
         * The string of the application's meta-data of that name in the manifest, null when absent.
         */
        public static String getMateData(Context context, String name) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return info.metaData == null ? null : info.metaData.getString(name);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * Values of the assets file xy_developer_config.properties, null when absent.
         */
        public static class AssetPropConfig {

            private static String get(Context context, String key) {
                try (InputStream in = context.getAssets().open("xy_developer_config.properties")) {
                    Properties properties = new Properties();
                    properties.load(in);
                    return properties.getProperty(key);
                } catch (Exception e) {
                    return null;
                }
            }

            public static String PACKAGE_ID(Context context) {
                return get(context, "XIYOUSDK_PACKAGEID");
            }

            public static String MASTER_ID(Context context) {
                return get(context, "XIYOUSDK_MASTERID");
            }

            public static String CHANNEL_ID(Context context) {
                return get(context, "XIYOUSDK_CHANNELID");
            }
        }
    }
}
