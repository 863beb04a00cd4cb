/*
 * Callback for a login's user data and for logout with a status code.
 */
package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

public interface LoginListener {
    void onLoginSuccess(LoginResultBean.DataBean user);
    /** statusCode: Constants.LogoutType */
    void onLogout(int statusCode);
}
