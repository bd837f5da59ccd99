/*
 * Loads a payment page in a WebView and lets that page drive the payment through a JavaScript
 * bridge. onCreate reads the url and order-number extras and, for a non-empty url, calls startPay.
 * startPay configures the WebView, exposes this activity as "callbackObject", hands non-http links
 * to other apps, and records each page's url in pageUrl as it starts. clickAction checks pageUrl
 * against payUrl's origin, then either closes the screen or posts a signed pay request.
 * checkOrderStatus runs on every onRestart, and both server replies go to handlerPayResult, which
 * loads the returned url or opens it in another app.
 */
package com.data.datasdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.data.datasdk.util.CommonParmas;
import com.data.datasdk.util.DGResUtil;
import com.data.datasdk.util.Debug;
import com.data.datasdk.util.SDKUtil;
import com.data.datasdk.util.http.CallBackUtil;
import com.data.datasdk.util.http.UrlHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付WebView
 */

public class PayWebViewActivity extends Activity {

    private WebView mWebView;
    public static final String URL = "url";
    /**
     * Order number from the ORDERID extra; it is the order_id sent in both server requests.
     */
    private String order_id;
    public static final String ORDERID = "orderNo";
    /**
     * Reference origin for isPayOrigin; stays null when the intent has no url, and then every
     * bridge call is rejected.
     */
    private String payUrl;
    private volatile String pageUrl; // set on the UI thread as each page starts; the bridge reads it on its own thread

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(DGResUtil.getResId("minigame_activity_payweb", "layout"));
        mWebView = findViewById(DGResUtil.getResId("webview", "id"));
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(URL);
            order_id = intent.getStringExtra(ORDERID);
            payUrl = url;
            if (!TextUtils.isEmpty(url)) {
                startPay(url);
            }
        }
    }

    /**
     * The suppressions cover turning on JavaScript and exposing this activity to page script; all
     * settings are applied before the final loadUrl.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void startPay(String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Page script reaches the bridge as callbackObject.clickAction(...); on current Android
        // only methods annotated with @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(this, "callbackObject");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书有误时不加载页面
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before the page's script can run, so a bridge call is judged by the
                // page that is actually loading.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.d("url=" + url);
                // Links that do not start with http, such as app schemes, go to another app
                // through a browsable VIEW intent. If no app handles them, the exception is logged
                // and the current page stays.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // Reaching the success address finishes the activity, although the url is
                    // still loaded just below.
                    if (url.startsWith("http://sdk.vendor.example/api/success")) {
                        PayWebViewActivity.this.finish();
                    }
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // The Referer header is added only when the view already shows a page.
                    if (view.getUrl() != null)
                        extraHeaders.put("Referer", "http://sdk.vendor.example");
                    view.loadUrl(url, extraHeaders);
                }
                // Returning true stops the WebView from loading the url itself; the load above
                // carries the extra headers instead.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        mWebView.loadUrl(url);
    }

    /**
     * Posts the common device fields plus order_id. Failures are ignored and replies that are not
     * JSON are only logged.
     */
    public void checkOrderStatus() {
        HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(this);
        params.put("order_id", order_id);
        UrlHttpUtil.post("https://api.vendor.example/singlegameapi/orderCheck", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(int code, String error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Debug.d("checkOrderStatus=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    handlerPayResult(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns after being stopped, for example after an
        // external app opened by handlerPayResult, so the order is checked at that point.
        checkOrderStatus();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * 供H5页面调用
     */
    @JavascriptInterface
    public void clickAction(String action, String type, String cp_order_id) {
        // Runs on the WebView's bridge thread, not the UI thread, which is why pageUrl is
        // volatile. Calls from a page outside the pay origin are dropped.
        if (!isPayOrigin(pageUrl)) {
            return;
        }
        if (!TextUtils.isEmpty(action) && "comeback".equals(action)) {
            finish();
        } else {
            Debug.d("type" + type);
            Debug.d("action" + action);
            Debug.d("order_id=" + cp_order_id);
            String paytype = "";
            // "WWork" gives pay type "7" and "AWork" gives "8"; any other type sends an empty
            // pay_type.
            if ("WWork".equals(type)) {
                paytype = "7";
            } else if ("AWork".equals(type)) {
                paytype = "8";
            }
            HashMap<String, String> params = CommonParmas.getCommonDeviceInfo(this);
            params.put("pay_type", paytype);
            // The order id from the intent is sent; the page's cp_order_id is only logged.
            params.put("order_id", this.order_id);
            // The sign is computed before "sign" is added, so it covers only the other parameters.
            String sign = SDKUtil.createSign(params, "SDK");
            params.put("sign", sign);
            UrlHttpUtil.post("https://api.vendor.example/api/single_toPay", params, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(int code, String error) {
                }

                @Override
                public void onResponse(String response) {
                    try {
                        Debug.d("onResponse=" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        handlerPayResult(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /** Only a page from the pay page's own scheme, host and port may call the bridge. */
    private boolean isPayOrigin(String url) {
        // Uri.getPort returns -1 when no port is written, so an explicit :443 does not match an
        // https url with no port. A page on the same host but over http instead of https is also
        // rejected.
        if (url == null || payUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url), pay = Uri.parse(payUrl);
        return TextUtils.equals(page.getScheme(), pay.getScheme()) && TextUtils.equals(page.getHost(), pay.getHost())
                && page.getPort() == pay.getPort();
    }

    private void handlerPayResult(JSONObject jsonObject) {
        try {
            // getInt throws when "result" is missing, and that is caught below. Only 0 goes on,
            // and "data" holds JSON as a string that is parsed a second time.
            int result = jsonObject.getInt("result");
            if (result == 0) {
                String data = jsonObject.optString("data");
                JSONObject object = new JSONObject(data);
                String url = object.optString("url");
                // An http(s) url loads in the WebView with the Referer header. Anything else,
                // including the empty string returned when "url" is absent, is handed to an
                // external app.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (mWebView != null) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "http://sdk.vendor.example");
                        mWebView.loadUrl(url, extraHeaders);
                    }
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
