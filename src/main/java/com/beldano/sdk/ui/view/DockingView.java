package com.beldano.sdk.ui.view;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/* Hints around the float ball: the server type of a test build, and once ever the docking hint. */
public class DockingView {
    private static final String DOCK_HINT_SHOWN = "aw_dock_hint_shown";

    public static void showServerTypeHint() {
        if ("1".equals(Constants.SERVER_TYPE))
            ToastUtil.toast(ResourceUtil.getString("aw_init_server_pre"));
        else if ("2".equals(Constants.SERVER_TYPE))
            ToastUtil.toast(ResourceUtil.getString("aw_init_server_test"));
    }

    public static void showDockHint() {
        if (MMKVUtils.getBoolean(DOCK_HINT_SHOWN, false))
            return;
        MMKVUtils.putBoolean(DOCK_HINT_SHOWN, true);
        ToastUtil.toast(ResourceUtil.getString("aw_init_dock_hint"));
    }
}
