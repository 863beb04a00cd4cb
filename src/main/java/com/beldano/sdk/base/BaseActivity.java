/*
 * Gives SDK activities a shared lifecycle. onCreate inflates the layout named by getLayoutName
 * only when that name is non-empty, then calls setEvent before initData. onResume hides the system
 * navigation bar again on every resume, and onDestroy closes the shared progress dialog.
 * Subclasses override the three empty hooks.
 */
package com.beldano.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;

public class BaseActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Kits.Empty.check(getLayoutName()))
            setContentView(ResourceUtil.getLayoutId(BaseActivity.this, getLayoutName()));
        setEvent();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemBarUtil.hideBottomUIMenu(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialogUtil.getInstance().close();
    }

    public String getLayoutName() {
        return "";
    }

    public void initData() {

    }

    public void setEvent() {

    }
}
