/*
 * Checks app start without MainActivity's views: the Application has set up X5 with both TBS
 * loader settings on, and the splash, once its permission request and timers are run, opens
 * MainActivity and finishes itself.
 */
package qld.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qld.Launch;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsX5WithTbsSettings() {
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals(true, QbSdk.getSettings().get("use_speedy_classloader"));
        assertEquals(true, QbSdk.getSettings().get("use_dexloader_service"));
    }

    @Test
    public void splashOpensTheManifestsMainActivity() throws Exception {
        // No ShadowPageWebView is configured here, since this class never reaches a web view.
        Activity splash = Robolectric.buildActivity(XiYouSplashActivity.class).setup().get();
        Intent next = Launch.runSplash(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
