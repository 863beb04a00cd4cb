/*
 * Logs in again with a given or stored token, and holds the attempt back while the update dialog
 * shows.
 */
package app.dialog;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;

import app.api.SdkApi;
import app.core.LoginStateHelper;
import http.HttpError;

public class QuickLoginManager {
    /** Set while the update dialog shows; its dismissal calls login(""). */
    public static volatile boolean pendingLogin;

    public static void login(String token) {
        // While the update dialog is up, the attempt is only flagged; its dismissal calls
        // login(""), which then uses the stored token.
        if (UpdateDialog.dialogShowing) {
            pendingLogin = true;
            return;
        }
        pendingLogin = false;
        // An empty token falls back to MMKVUtils.getToken().
        SdkApi.refreshLogin(Kits.Empty.check(token) ? MMKVUtils.getToken() : token, new BaseHttpListener<LoginResultBean>() {
            @Override
            public void onNext(LoginResultBean bean) {
                super.onNext(bean);
                LoginStateHelper.onLoginSuccess(bean.data, Constants.EventKey.APP_LOGIN_FAST);
            }

            @Override
            public void onFail(HttpError e) {
                // 401: an unknown token, not an expired session: no onLogout
                handleFail(e.getType() == 401 ? null : e, true);
                // On any failure, the game hears that the refresh failed and the full login flow
                // starts again.
                AwSDKNotifier.notifyRefreshTokenFailListener();
                LoginStateHelper.toLogin();
            }
        });
    }
}
