/*
 * Tests MainActivity under Robolectric through its views and the shadowed web engines: boot and
 * the no-network label, argument checks, what a finished page runs, how navigations are routed (H5
 * payment to the pay view, other schemes to outside apps, QQ login redirects), the back key and
 * exit dialog, load errors, and teardown. Each test builds its activity through start(), which
 * runs setup on the one controller of that test instance, so a test can change the environment
 * before start and can drive the lifecycle or new intents through controller afterwards.
 */
package qld.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.xiyou.sdk.common.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import qld.Launch;
import qld.ShadowPageWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class MainActivityTest {

    static final String GAME = "http://localhost:8080/index.html";

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh controller.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity main;

    private MainActivity start() {
        main = controller.setup().get();
        return main;
    }

    private View view(String name) {
        return main.findViewById(Launch.id(main, name));
    }

    private String string(String name) {
        return main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName()));
    }

    private android.webkit.WebView engine(String name) {
        // Both named views are X5 WebViews; getView gives the android.webkit.WebView whose shadow
        // records loads and history.
        return (android.webkit.WebView) ((WebView) view(name)).getView();
    }

    private boolean pageNavigates(String url) {
        android.webkit.WebView inner = engine("bwv_main");
        // True means the app's client took over the URL instead of letting the page navigate.
        return shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, url);
    }

    @Test
    public void bootLoadsTheConfiguredGameWhileTheSpinnerShows() {
        start();
        assertEquals(GAME, Launch.page((WebView) view("bwv_main")).getLastLoadedUrl());
        assertEquals(string("qld_game_loading"), ((TextView) view("qld_main_skv_label")).getText().toString());
        assertEquals(View.VISIBLE, view("qld_main_skv").getVisibility());
        // Until the page finishes, only the spinner and its loading label are visible, not the
        // game view.
        assertNotEquals(View.VISIBLE, view("bwv_main").getVisibility());
    }

    @Test
    public void withoutNetworkTheLabelSaysSoAndNothingLoads() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the activity must show qld_no_network and load no URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(string("qld_no_network"), ((TextView) view("qld_main_skv_label")).getText().toString());
        assertNull(Launch.page((WebView) view("bwv_main")).getLastLoadedUrl());
    }

    @Test
    public void argTestingRefusesAnEmptyConfigAndAMissingGameEntry() {
        start();
        Map<String, String> argv = new HashMap<>();
        // Checked in turn: an empty map, an app id alone, an empty game entry, then both keys
        // present; only the last passes.
        assertNotEquals(MainActivity.PASSED, main.argTesting(argv));
        argv.put("XIYOUSDK_APPID", "1");
        assertNotEquals(MainActivity.PASSED, main.argTesting(argv));
        argv.put("xiyou_game_entry", "");
        assertNotEquals(MainActivity.PASSED, main.argTesting(argv));
        argv.put("xiyou_game_entry", GAME);
        assertEquals(MainActivity.PASSED, main.argTesting(argv));
    }

    @Test
    public void gamePageFinishedStoresTheDeviceIdInjectsTheBridgeAndShowsTheGame() {
        start();
        WebView game = (WebView) view("bwv_main");
        Launch.finishPage(game, GAME);
        // The stored ID must equal the one DeviceUtils gives for this activity.
        String uuid = DeviceUtils.getUniqueID(main);
        assertTrue(Launch.page(game).scripts.contains("window.localStorage.setItem('xiyou:uuid','" + uuid + "');"));
        assertTrue(Launch.page(game).scripts.stream().anyMatch(s -> s.contains("window.XiYouJavascriptBridge = {")));
        // window.open is replaced last, after the uuid and bridge scripts.
        assertTrue(Launch.page(game).getLastEvaluatedJavascript().startsWith("window.open="));
        assertEquals(View.GONE, view("qld_main_skv").getVisibility());
        assertEquals(View.VISIBLE, game.getVisibility());
    }

    @Test
    public void h5PaymentLoadsInThePayViewWithTheReferer() {
        start();
        android.webkit.WebView pay = engine("pay_webview");
        // A wx.tenpay.com checkout URL is taken over and loaded in the separate pay view with the
        // game URL as Referer, while the pay view stays hidden.
        assertTrue(pageNavigates("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1"));
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1", shadowOf(pay).getLastLoadedUrl());
        assertEquals(GAME, shadowOf(pay).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.GONE, view("pay_webview").getVisibility());

        // A mclient.alipay.com cashier URL also goes to the pay view but shows it; the close
        // button then hides both the view and itself.
        assertTrue(pageNavigates("https://mclient.alipay.com/cashier/mobilepay.htm?x=1"));
        assertEquals(View.VISIBLE, view("pay_webview").getVisibility());
        view("close_pay_web").performClick();
        assertEquals(View.GONE, view("pay_webview").getVisibility());
        assertEquals(View.GONE, view("close_pay_web").getVisibility());

        assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), intent.getData());
    }

    @Test
    public void otherSchemesOpenTheirAppAndTheQqReturnKeepsTheRedirect() {
        start();
        assertTrue(pageNavigates("wtloginmqq://ptlogin/qlogin?p=1&pt_report=googlechrome://r"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("wtloginmqq://ptlogin/qlogin?p=1&pt_report=quleduo://r", intent.getDataString());

        // A later ACTION_VIEW intent with an ssl.ptlogin2 jump URL is loaded in the game view with
        // &pt_report=r appended.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ssl.ptlogin2.qq.com/jump?u=1")));
        assertEquals("https://ssl.ptlogin2.qq.com/jump?u=1&pt_report=r", Launch.page((WebView) view("bwv_main")).getLastLoadedUrl());

        // The alipays query a="b"&c=1 is opened as a%3D%22b%22%26c=1, and a wtloginmqq URL without
        // pt_report is opened unchanged.
        assertTrue(pageNavigates("alipays://platformapi/startapp?a=\"b\"&c=1"));
        assertEquals("alipays://platformapi/startapp?a%3D%22b%22%26c=1", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(pageNavigates("wtloginmqq://ptlogin/qlogin?p=1"));
        assertEquals("wtloginmqq://ptlogin/qlogin?p=1", shadowOf(main).getNextStartedActivity().getDataString());

        // checkActivities(true) makes starting an intent that nothing resolves throw, and the app
        // is expected to answer with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(pageNavigates("mqqapi://card/show_pslcard"));
        assertEquals("未找到相关应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheSameUrlAsksToExitElseGoesBack() {
        start();
        android.webkit.WebView inner = engine("bwv_main");
        // Two history entries with the same URL make back ask before exiting: a dialog appears and
        // its cancel button closes it.
        shadowOf(inner).pushEntryToHistory(GAME);
        shadowOf(inner).pushEntryToHistory(GAME);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(Launch.id(main, "xy_btn_cancel")).performClick();
        assertFalse(dialog.isShowing());

        // When the current entry differs from the previous one, back calls goBack once and shows a
        // toast.
        shadowOf(inner).pushEntryToHistory(GAME + "#level2");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        assertEquals("即将重新进入游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPageLoadShowsTheErrorToast() {
        start();
        android.webkit.WebView inner = engine("bwv_main");
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; any such error must produce the qld_load_error
        // toast.
        shadowOf(inner).getWebViewClient().onReceivedError(inner, -2, "net::ERR_NAME_NOT_RESOLVED", GAME);
        assertEquals(string("qld_load_error"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyRemovesAndDestroysTheGameView() {
        start();
        WebView game = (WebView) view("bwv_main");
        // After destroy the game view is detached from its parent, and destroy was called on its
        // engine view.
        controller.pause().stop().destroy();
        assertNull(game.getParent());
        assertTrue(shadowOf((android.webkit.WebView) game.getView()).wasDestroyCalled());
    }
}
