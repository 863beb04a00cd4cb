/*
 * Sends a signed phone-binding request for the account in LoginStateHelper.bindAccount on the io
 * scheduler and handles the answer on the main thread. On success the login is recorded before the
 * caller's listener hears of it, and failures go straight to the caller.
 */
package login;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.ProgressDialogUtil;

import app.api.ApiFactory;
import app.core.LoginStateHelper;
import http.HttpError;
import http.RxSchedulers;

public class BindApi {
    /** Binds the phone to the account whose login needed one (406), which logs it in. */
    public static void bindPhone(String phone, String captcha, String inviterId, BaseHttpListener<LoginResultBean> listener) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        ApiFactory.userApi().bindPhoneLogin(LoginStateHelper.signed("account", LoginStateHelper.bindAccount,
                        "phone", phone, "captcha", captcha, "inviter_id", inviterId))
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean bean) {
                        // The base listener's handling runs first, then the login is recorded as a
                        // phone login, and only then is the caller told, so it sees the logged-in
                        // state.
                        super.onNext(bean);
                        LoginStateHelper.onLoginSuccess(bean.data, Constants.EventKey.APP_LOGIN_PHONE);
                        listener.onNext(bean);
                    }

                    @Override
                    public void onFail(HttpError e) {
                        listener.onFail(e);
                    }
                });
    }
}
