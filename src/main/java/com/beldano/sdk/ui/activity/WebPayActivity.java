package com.beldano.sdk.ui.activity;

import android.app.Activity;

import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.bean.PayData;

public class WebPayActivity extends BaseActivity {
    public static volatile String webUrl;
    public static volatile PayData payData;

    public static void start(Activity activity, String url, PayData payData) {
    }
}
