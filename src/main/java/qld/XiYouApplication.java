/*
 * Runs once per application process in onCreate: it starts X5 kernel initialization with a
 * callback that only prints results, then hands two TBS settings flags to the SDK.
 */
package qld;

import android.app.Application;

import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class XiYouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                System.out.println("xiyou : x5 内核加载结果：" + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                System.out.println("xiyou : x5 内核初始化结束");
            }
        };
        // The callback only logs; isX5Core reports whether the X5 view kernel finished loading.
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Both flags are enabled in one map that is passed in a single call, after
        // initX5Environment has already been started.
        HashMap<String, Object> map = new HashMap<>();
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);
    }
}
