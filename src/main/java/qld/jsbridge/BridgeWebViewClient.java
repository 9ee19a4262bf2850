/*
 * Routes navigation in the bridge web view. Payment pages load in a separate pay web view with a
 * Referer header. Custom-scheme URLs drive the JS bridge: a return URL hands data back and any
 * other custom URL flushes the message queue, while other non-HTTP URLs go to the host as SKIP.
 * When a page finishes, the client stores the device ID in localStorage, dispatches messages
 * queued before load and reports COMPLETE; load errors report ERROR.
 */
package qld.jsbridge;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiyou.sdk.common.utils.DeviceUtils;
import com.xiyou.sdk.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {
	/** js message handler */
	private BridgeWebView webView;
	/**
	 * Separate view for payment pages, kept hidden until showPayWeb.
	 */
	private WebView payWebView;
	private String[] webPayMark={"wx.tenpay.com","alipay.com","payment.5upay.com"};
	private Button shutPayPage;
	private String requestReferer="http://app.gameportal.example";

	/**
	 * The referer argument replaces the default value, so it is the header used on every pay page
	 * load.
	 */
	public BridgeWebViewClient(BridgeWebView webView,WebView payWebView,Button shutPayPage,String referer) {
		this.webView = webView;
		this.payWebView=payWebView;
		this.shutPayPage=shutPayPage;
		requestReferer=referer;
	}

	private boolean isPayUrl(String url){
		//判断是否使用手机H5支付
		for(String m:webPayMark)
			if (url.indexOf(m)!=-1)
				return true;
		return false;
	}

	private void showPayWeb(){
		payWebView.setVisibility(View.VISIBLE);
		shutPayPage.setVisibility(View.VISIBLE);
	}

	protected void onCustomPageFinished(WebView view,String url){
		webView.handlerCustomerResponse(ResponseActivity.Action.COMPLETE,url);
	}

	protected boolean onCustomShouldOverrideUrlLoading(String url){
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LogUtils.d("onPageFinished:" + url);
		//写入UUID
		writeDeviceId(webView.getContext());

		// Startup messages are dispatched once and then cleared, so later page loads do not replay
		// them; the device ID is written before they run.
		if (webView.getStartupMessage() != null) {
			for (Message m : webView.getStartupMessage()) {
				webView.dispatchMessage(m);
			}
			webView.setStartupMessage(null);
		}
		onCustomPageFinished(view,url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		webView.handlerCustomerResponse(ResponseActivity.Action.ERROR, failingUrl);
	}

	private void writeDeviceId(Context context){
		//写入UUID
		String uuid=DeviceUtils.getUniqueID(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//调用Js的方法，待android 4.4版本
			webView.evaluateJavascript("window.localStorage.setItem('xiyou:uuid','"+uuid+"');",null);
		} else {
			webView.loadUrl("javascript:localStorage.setItem('xiyou:uuid','"+uuid+"');");
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// From Android N this overload routes URLs the same way as the string overload but skips
		// the payment check; below N it leaves the decision to the default client.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String view_url = request.getUrl().toString();
			//URL解码
			try {
				view_url = URLDecoder.decode(view_url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (view_url.startsWith("quleduo://return/")) {
				webView.handlerReturnData(view_url);
				return true;
			} else if (view_url.startsWith("quleduo://")) {
				webView.flushMessageQueue();
				return true;
			} else if(!view_url.startsWith("http://") && !view_url.startsWith("https://")) {
				webView.handlerCustomerResponse(ResponseActivity.Action.SKIP, view_url);
				return true;
			}
			// http and https URLs go to the overridable hook, which returns false by default, and
			// then to the default client.
			return onCustomShouldOverrideUrlLoading(view_url)||super.shouldOverrideUrlLoading(view, request);
		} else {
			return super.shouldOverrideUrlLoading(view, request);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		System.out.println("shouldOverrideUrlLoading url:" + url);
		if (isPayUrl(url)) {
			//H5支付
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Referer", requestReferer);
			payWebView.loadUrl(url, extraHeaders);
			// Only URLs that contain "alipay" or "payment" after the first character show the pay
			// view and its close button; other pay URLs load hidden.
			if(url.indexOf("alipay")>0||url.indexOf("payment")>0)
				showPayWeb();
			return true;
		}
		//URL解码
		try {
			// If decoding fails, the URL is used undecoded.
			url = URLDecoder.decode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (url.startsWith("quleduo://return/")) {
			webView.handlerReturnData(url);
			return true;
		} else if (url.startsWith("quleduo://")) {
			webView.flushMessageQueue();
			return true;
		} else if(!url.startsWith("http://") && !url.startsWith("https://")) {
			webView.handlerCustomerResponse(ResponseActivity.Action.SKIP, url);
			return true;
		}
		return onCustomShouldOverrideUrlLoading(url)||super.shouldOverrideUrlLoading(view, url);
	}
}
