/*
 * Base callback for HTTP requests whose result type extends BaseHttpResult. Both success and
 * failure close the shared progress dialog. On failure it may show a toast, and for type 401 it
 * passes login expiry to LoginStateHelper unless Constants.IS_TD is set. Subclasses that override
 * onNext or onFail should call super to keep this behaviour.
 */
package com.beldano.sdk.base;

import http.HttpError;
import http.HttpObserver;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import app.core.LoginStateHelper;

public class BaseHttpListener<T extends BaseHttpResult> extends HttpObserver<T> {
    @Override
    public void onNext(T t) {
        ProgressDialogUtil.getInstance().close();
    }

    @Override
    public void onFail(HttpError e) {
        handleFail(e, true);
    }

    public void handleFail(HttpError e, boolean isShowToast) {
        ProgressDialogUtil.getInstance().close();
        if (e != null) {
            String errMsg = e.getMessage();

            if (isShowToast) {
                String msg = ResourceUtil.getString("aw_net_fail_hint");

                // Type 1 always shows the generic network-failure text. Other types show the error
                // message, replace it with the generic text when it contains "failed to connect
                // to" or "time out", and show nothing when it is empty.
                if (e.getType() == 1) {
                    ToastUtil.toast(msg);
                } else {
                    if (!Kits.Empty.check(errMsg)) {
                        boolean notConncted = errMsg.contains("failed to connect to") || errMsg.contains("time out");
                        ToastUtil.toast(notConncted ? msg : errMsg);
                    }
                }
            }

            // 登录过期
            if (e.getType() == 401) {
                if (Constants.IS_TD) {
                    return;
                }

                LoginStateHelper.handleLoginExpired();
            }
        }
    }
}
