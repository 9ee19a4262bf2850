/*
 * Hosts an H5 game in a bridge-enabled web view, with a second web view for payment pages.
 * onCreate wires the payment view and then calls initial(), which checks connectivity, reads the
 * asset properties, hands them to AndroidCore and boots the game page through h5PageBoot. The
 * bridge reports back through HandleResponseActivity, whose commands route to opening external
 * apps, showing load errors, injecting the bridge script once a game URL finishes loading, or
 * applying settings. REDIRECT_URI is shared state: handleSkipActivity stores it before a login
 * hand-off, and qqAuthCallBack appends it when the login result returns through onNewIntent.
 * Lifecycle callbacks are forwarded to AndroidCore.
 */
package qld.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiyou.sdk.common.utils.LogUtils;
import com.xiyou.sdk.common.utils.XiYouResourceUtils;

import java.util.Map;

import qld.android.AndroidCore;
import qld.android.access.BridgeMessageHandler;
import qld.android.access.conf.Setting;
import qld.android.utils.Assets;
import qld.jsbridge.BridgeUtil;
import qld.jsbridge.BridgeWebView;
import qld.jsbridge.BridgeWebViewClient;
import qld.jsbridge.ResponseActivity;

public class MainActivity extends Activity {

	/**
	 * Value argTesting returns when every check passes; any other value makes h5PageBoot show the
	 * exit dialog instead of loading the game.
	 */
	static final int PASSED = 0;
    static String REDIRECT_URI = "";

    /**
     * Game entry URL from the properties; handleLoadCompleted injects the bridge only for loaded
     * URLs that start with it.
     */
    String gameLoc;
    BridgeWebView webView;

    /**
     * Separate view for payment pages; it and its close button are also handed to
     * BridgeWebViewClient, and the close button hides both.
     */
    private WebView payWeb;
    private Button shutPayPage;

    // 加载提示，网络不通时也用于提示
    SpinKitView skvMain;
    TextView skvLabel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XiYouResourceUtils.getLayout(this,"activity_jsbridge_main"));

        skvMain		= findViewById(XiYouResourceUtils.getId(this,"qld_main_skv"));
        skvLabel	= findViewById(XiYouResourceUtils.getId(this,"qld_main_skv_label"));
        webView 	= findViewById(XiYouResourceUtils.getId(this,"bwv_main"));
        payWeb		= findViewById(XiYouResourceUtils.getId(this,"pay_webview"));
        shutPayPage	= findViewById(XiYouResourceUtils.getId(this,"close_pay_web"));

        shutPayPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the page content before hiding, so the previous payment page is not
                // left loaded while the view is hidden.
                payWeb.loadData("loading....", "text/html", "utf-8");
                payWeb.setVisibility(View.GONE);
                shutPayPage.setVisibility(View.GONE);
            }
        });
        payWeb.setWebViewClient(payWebClient);
        //支持js
        WebSettings webSettings = payWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Runs last because initial() and h5PageBoot use webView, payWeb, shutPayPage and the
        // loading views bound above.
        initial();
    }

    /**
     * 支付页面加载
     */
    private WebViewClient payWebClient = new WebViewClient() {
        // Wallet-app schemes are handed to the system as ACTION_VIEW intents, and every other URL
        // is loaded into the same view. Returning true in both branches means the view never
        // navigates on its own.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
            LogUtils.d("payWebClient shouldOverrideUrlLoading loadUrl:" + loadUrl);
            if (loadUrl.startsWith("weixin://wap/pay") || loadUrl.startsWith("alipays:") || loadUrl.startsWith("alipay")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(loadUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    // No installed app handles the scheme, so the payment page stays as it was and
                    // only a toast is shown.
                    Toast.makeText(MainActivity.this, "未找到相关应用", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            }
            view.loadUrl(loadUrl);
            return true;
        }
    };

    /**
     * h5+shell初始化
     */
    private void h5PageBoot(Map<String,String> argv){

        // 参数合法性判断
        if( argTesting(argv) != MainActivity.PASSED){
            // An invalid config stops booting here and only offers to quit the app.
            showExitDialog();
            return;
        }
        // 初始化,设置桥响应处理，设置网络回调处理
		webView.setDefaultHandler(new BridgeMessageHandler(webView, this));
		// A second HandleResponseActivity is also registered with Setting at the end, so both
		// paths route commands to the same methods of this activity.
		webView.setResponseActivity(new HandleResponseActivity());
        gameLoc		= argv.get(Assets._GAME_ENTRY);
		webView.setWebViewClient(new BridgeWebViewClient(webView,payWeb, shutPayPage, gameLoc));
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // Loading starts only after the handlers, client and cookie policy are set, so events from
        // the first page already reach the bridge.
        webView.loadUrl(gameLoc);
        Setting.getInstance().setResponseActivity(new HandleResponseActivity());
    }

    /**
     * 外部链接唤起对应应用
     */
    void handleSkipActivity(String url){
        // For the login scheme, the pt_report= query tail is kept so qqAuthCallBack can append it
        // later. Example: for ...?a=1&pt_report=xyz the stored value is pt_report=xyz, and without
        // pt_report= it becomes empty.
        if (url.startsWith("wtloginmqq://")) {
            url = url.replace("googlechrome://", "quleduo://");
            int reportAt = url.indexOf("pt_report=");
            REDIRECT_URI = reportAt < 0 ? "" : url.substring(reportAt);
            REDIRECT_URI = REDIRECT_URI.replace("quleduo://", "");
            LogUtils.d("QQ授权 REDIRECT_URI：" + REDIRECT_URI);
        } else if (url.startsWith("alipays://")) {
            // Quotes and the = and & next to them are percent-encoded before Uri.parse, e.g.
            // a="b"&c becomes a%3D%22b%22%26c. The paired forms are replaced first so the
            // bare-quote pass does not consume them.
            url = url.replace("=\"", "%3D%22").replace("\"&", "%22%26").replace("\"", "%22");
        }
        try {
            LogUtils.d("Uri:"+ url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到相关应用", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 处理桥接层回调命令
     */
    class HandleResponseActivity implements ResponseActivity{

        @Override
        public void immediatelyHandle(Action cmd, String data) {
            // Unknown commands are only logged.
            switch (cmd){
                case SKIP:
                    handleSkipActivity(data);
                    break;
                case ERROR:
                    handleErrorDialog();
                    break;
                case COMPLETE:
                    handleLoadCompleted(data);
                    break;
                case SETTING:
                    handleSetting(data);
                    break;
                default:
                    LogUtils.d("immediatelyHandle unknown cmd : "+cmd);
                    break;
            }
        }
    }

    /**
     * 参数合法性验证
     */
    int argTesting(Map<String,String> argv){


        // Failure results are values from XiYouResourceUtils.getString, so callers compare only
        // against PASSED and do not interpret the code.
        if( argv.isEmpty()){
            return XiYouResourceUtils.getString(this,"qld_config_empty");
        }

        // A missing key and an empty entry URL are both rejected, so gameLoc is never null or
        // empty once booting proceeds.
        if( !argv.containsKey(Assets._GAME_ENTRY)||"".equals(argv.get(Assets._GAME_ENTRY))){
            return XiYouResourceUtils.getString(this,"qld_game_empty");
        }

        return MainActivity.PASSED;
    }

    /**
     * 加载失败处理，网页加载失败处理
     */
    private void handleErrorDialog(){
        Toast.makeText(this,XiYouResourceUtils.getString(this,"qld_load_error"),Toast.LENGTH_LONG).show();
    }

    /**
     * 页面加载完成处理，游戏页面加载完成后注入桥接脚本
     */
    void handleLoadCompleted(String loc){
        LogUtils.d("页面加载完成:"+loc);
        // This is a prefix match, so the entry URL with extra query or fragment still counts while
        // other pages are ignored. Injection can repeat each time a game URL finishes loading.
        if( !loc.startsWith(gameLoc) ){
            return;
        }
        LogUtils.d("游戏页面加载完成");
        BridgeUtil.webViewLoadLocalJs(webView, "XiYouJavascriptBridge.js");
        BridgeUtil.webViewOverrideFunction(webView);

        // The loading indicator goes away only after the bridge is injected, so the game appears
        // with the bridge already in place.
        dismissWaitLoading();
        if( webView != null ){
            webView.setVisibility(View.VISIBLE);
        }
    }

    void handleSetting(String data){
        AndroidCore.get().initialBySetting(this,data);
    }

    /**
     * 网络检测
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns NetworkInfo.isAvailable.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * h5+shell初始化，初始化命令总控，分化执行
     */
    private void initial() {

        // The indicator is shown first because its label doubles as the no-network message below.
        showWaitLoading();

        // 网络关闭直接提示
        if(!isNetworkConnected(this)){
            skvLabel.setText(XiYouResourceUtils.getString(this,"qld_no_network"));
            // Without a network nothing else is initialised and no retry is scheduled, so the
            // label is the only feedback.
            return;
        }
        // The same properties feed both AndroidCore and h5PageBoot, and AndroidCore is initialised
        // before the page boots.
        Map<String,String> argv = Assets.getProperties(this);

        // 配置初始化
        AndroidCore.get().initial(this, argv);

        // h5页面启动
        h5PageBoot(argv);
    }

    /**
     * Called only from onKeyDown after canGoBack() is true. If the previous history entry has the
     * same URL as the current one, going back would not change the page, so the exit dialog is
     * offered; otherwise the view goes back.
     */
    private void onWebViewBackLogic() {

        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        if (webBackForwardList == null || webBackForwardList.getSize() == 0) {
            return;
        }
        int index = webBackForwardList.getCurrentIndex();
        WebHistoryItem currItem = webBackForwardList.getItemAtIndex(index);
        WebHistoryItem backItem = webBackForwardList.getItemAtIndex(index - 1);
        if (currItem != null && backItem != null) {
            if (currItem.getUrl().equals(backItem.getUrl())) {
                showExitDialog();
            } else {
                Toast.makeText(this, "即将重新进入游戏", Toast.LENGTH_LONG).show();
                webView.goBack();
            }
        }
    }

    private void showExitDialog() {
        // The dialog is not cancelable, so only its buttons close it; confirm ends the whole
        // process with System.exit(0) rather than finishing the activity.
        final Dialog mExitDialog = new Dialog(this, XiYouResourceUtils.getStyle(this, "xy_dialog_transparent"));
        mExitDialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(XiYouResourceUtils.getLayout(this, "xy_dialog_exit_view"), null);
        view.findViewById(XiYouResourceUtils.getId(this, "xy_btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
            }
        });
        view.findViewById(XiYouResourceUtils.getId(this, "xy_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        mExitDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mExitDialog.show();
    }

    void showWaitLoading(){
        if( skvMain != null && skvLabel != null ){
            // Picks a SpinKit style by its position in Style.values(), so reordering that enum
            // changes the animation.
            skvMain.setIndeterminateDrawable(SpriteFactory.create(Style.values()[2]));
            skvLabel.setText(XiYouResourceUtils.getString(this, "qld_game_loading"));
        }
    }

    void dismissWaitLoading(){
        if( skvMain != null && skvLabel != null ){
            skvMain.setVisibility(View.GONE);
            skvLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {

        LogUtils.d("H5Shell onDestroy");

        // AndroidCore is notified first, while the web view still exists.
        AndroidCore.get().onDestroy();

        if (webView != null) {
            // The view is emptied, detached from its parent and destroyed, and the field is nulled
            // so onKeyDown and qqAuthCallBack skip it afterwards.
            webView.loadDataWithBaseURL(null, "","text/html", "utf-8", null);  
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the game view has history; otherwise the default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != webView && webView.canGoBack()) {
            onWebViewBackLogic();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without data are ignored, and only the QQ login jump URL is routed into the game
        // view.
        if (intent.getData() == null) {
            return;
        }
        String uri = intent.getData().toString();
        LogUtils.d("onNewIntent:" + uri);
        if (uri.startsWith("https://ssl.ptlogin2.qq.com/jump")) {
            qqAuthCallBack(uri);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.d("H5Shell onPause");
        AndroidCore.get().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtils.d("H5Shell onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.d("H5Shell onResume");
        AndroidCore.get().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtils.d("H5Shell onStart");
        AndroidCore.get().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.d("H5Shell onStop");
        AndroidCore.get().onStop();
    }

    void qqAuthCallBack(final String uri) {
        if (webView != null) {
            // Appends the tail saved by handleSkipActivity; when REDIRECT_URI is empty the URL
            // simply ends with &.
            webView.loadUrl(uri + "&" + REDIRECT_URI);
        }
    }
}
