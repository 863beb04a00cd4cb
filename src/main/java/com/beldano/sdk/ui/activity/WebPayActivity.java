/*
 * Shows a pay page in a WebView and turns the page's callbacks into this activity's result. start
 * launches it for a result, passing the URL and the order as extras. initData reads them back and
 * finishes at once if either is missing. It then presets a cancelled result carrying the order and
 * loads the URL with the token, order number, amount and item name appended as query parameters.
 * The bridge's payResult stores the updated order in Constants.H5_PAY_RESULT and sets PAID, while
 * a back press on the first page or close() leaves the cancelled result in place.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.MMKVUtils;

/* The H5 pay page. The page calls awsdk.payResult(payType, sdkOrderNo) once paid, awsdk.close() to cancel. */
public class WebPayActivity extends BaseActivity {
    public static volatile String webUrl;
    public static volatile PayData payData;
    /**
     * REQUEST is the request code passed to startActivityForResult; PAID is the result code set
     * when the page reports a payment.
     */
    public static final int REQUEST = 66637, PAID = 66636;

    private PayData order;
    private WebView webView;

    public static void start(Activity activity, String url, PayData payData) {
        activity.startActivityForResult(new Intent(activity, WebPayActivity.class)
                .putExtra("url", url).putExtra("data", payData), REQUEST);
    }

    @Override
    public void initData() {
        order = (PayData) getIntent().getSerializableExtra("data");
        String url = getIntent().getStringExtra("url");
        if (order == null || url == null) {
            finish();
            return;
        }
        // Cleared before the page loads, so a result left from an earlier payment is not read as
        // this one's.
        Constants.H5_PAY_RESULT = null;
        setResult(RESULT_CANCELED, new Intent().putExtra("data", order)); // however the page closes, unless paid
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PayBridge(), "awsdk");
        setContentView(webView);
        webView.loadUrl(Uri.parse(url).buildUpon()
                .appendQueryParameter("token", MMKVUtils.getToken())
                .appendQueryParameter("out_trade_no", order.orderNum)
                .appendQueryParameter("amount", order.amount)
                .appendQueryParameter("item_name", order.goodsName)
                .build().toString());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    public class PayBridge {
        @JavascriptInterface
        public void payResult(String payType, String sdkOrderNo) { // payType "wechat" or "alipay"
            // JavaScript interface methods run on a WebView background thread, so the order,
            // result and finish are handled on the UI thread.
            runOnUiThread(() -> {
                order.setPayType(payType);
                order.setSdkOrderNum(sdkOrderNo);
                Constants.H5_PAY_RESULT = order;
                setResult(PAID);
                finish();
            });
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(WebPayActivity.this::finish);
        }
    }
}
