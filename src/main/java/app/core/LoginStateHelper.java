/*
 * Runs account login and keeps the logged-in state. startLogin either quick-logs in with a saved
 * token or shows the login dialog, whose buttons post the account and hashed password or open
 * WeChat. WeChat's code later returns through loginWeChat. Both paths go through send, and a
 * success ends in onLoginSuccess. onLoginSuccess saves the token and user, sets loggedIn, records
 * events and channel reports, closes the dialog and starts the version check. A 406 failure opens
 * the phone-binding dialog instead. forget, toLogin, clearLogin and handleLoginExpired undo a
 * login. The is* checks guard other features by toasting and returning a flag.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiFactory;
import app.api.SdkApi;
import app.dialog.AuthNameHelper;
import app.dialog.BindPhoneDialog;
import app.dialog.LoginState;
import app.dialog.QuickLoginManager;
import app.dialog.UpdateDialog;
import http.HttpError;
import http.RxSchedulers;
import io.reactivex.Observable;

public class LoginStateHelper {
    /**
     * volatile because clearLogin can run on the game's thread while the main thread reads it.
     */
    public static volatile boolean loggedIn;
    /** The account whose login the server answered 406 (needs a phone); BindApi binds it. */
    public static String bindAccount;
    /**
     * At most one login dialog: showDialog dismisses the previous one before building a new one.
     */
    private static BaseDialog dialog;

    public static void startLogin() {
        if (!LoginState.sdkInitialized) return; // SdkInitializer calls again
        String token = MMKVUtils.getToken();
        // Quick login needs both the fastLogin flag and a non-empty saved token; otherwise the
        // dialog is shown.
        if (LoginState.fastLogin && !Kits.Empty.check(token)) QuickLoginManager.login(token);
        else showDialog();
    }

    public static void showDialog() {
        Activity a = AwSDK.mActivity;
        dismiss();
        dialog = new BaseDialog.Builder(a, "aw_dialog_login", LoginStateHelper.class.getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(a, "tv_login"), v -> login(a, text("et_account"), text("et_password")))
                .addViewOnclick(ResourceUtil.getId(a, "tv_wechat"), v -> SdkApi.openWeChat(a, "login", null, "", "", "", 0))
                .build();
        dialog.show();
        // The WeChat button is visible only when either login-type list from the server config
        // contains WeChat. SdkBootstrap.apply keeps both lists non-null.
        boolean weChat = Constants.LOGIN_TYPE_LIST1.contains(Constants.LoginType.LOGIN_WEIXIN)
                || Constants.LOGIN_TYPE_LIST2.contains(Constants.LoginType.LOGIN_WEIXIN);
        dialog.findViewById(ResourceUtil.getId(a, "tv_wechat")).setVisibility(weChat ? View.VISIBLE : View.GONE);
    }

    private static String text(String id) {
        // Reads from the current dialog, so it is valid only while that dialog exists; the text is
        // trimmed, so "  a " becomes "a".
        return ((EditText) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id))).getText().toString().trim();
    }

    private static void login(Activity a, String account, String pwd) {
        // Empty fields after trimming give a toast and no request.
        if (Kits.Empty.check(account) || Kits.Empty.check(pwd)) {
            ToastUtil.toast(ResourceUtil.getString("aw_login_input_empty"));
            return;
        }
        // Only the MD5 of the password is sent. The account is passed on for the 406 bind case.
        send(a, ApiFactory.userApi().login(device(a, "account", account, "password", MD5Util.md5Encode(pwd))),
                Constants.EventKey.APP_LOGIN_ACCOUNT, account);
    }

    /** WeChat's answer to the login request (ActivityResultDispatcher): its code logs the WeChat account in. */
    public static void loginWeChat(String code) {
        Activity a = AwSDK.mActivity;
        send(a, ApiFactory.userApi().wxLogin(device(a, "code", code)), Constants.EventKey.APP_LOGIN_WECHAT, "");
    }

    /** The pairs with the device's, signed. */
    private static Map<String, String> device(Activity a, String... kv) {
        // The caller's pairs come first, then the device pairs; signed then turns them into a map.
        List<String> all = new ArrayList<>(Arrays.asList(kv));
        Collections.addAll(all, "machine_name", Build.MODEL, "os", "android", "imei", Constants.IMEI, "imei2", Constants.IMEI2,
                "oaid", Constants.OAID, "android_id", DeviceUtil.getAndroidId(), "mac", DeviceUtil.getMac(),
                "sdk_version", Constants.SDKVersionName.VERSION_NAME, "app_version", Kits.Package.getVersionName(),
                "is_simulator", "" + EmulatorDetectUtil.isEmulator(a));
        return signed(all.toArray(new String[0]));
    }

    /* a 406 (the account needs a phone) goes to the first bind; its account is the answer's wx, else the one typed */
    private static void send(Activity a, Observable<LoginResultBean> call, String eventKey, String account) {
        ProgressDialogUtil.getInstance().show(a);
        call.compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean bean) {
                        super.onNext(bean);
                        onLoginSuccess(bean.data, eventKey);
                    }

                    @Override
                    public void onFail(HttpError e) {
                        super.onFail(e);
                        if (e.getType() == 406) {
                            // The bind account is the answer's wx when present, otherwise the
                            // typed account. WeChat login passes an empty string here.
                            bindAccount = Kits.Empty.check(e.wx) ? account : e.wx;
                            new BindPhoneDialog().showDialog(true, null);
                        }
                    }
                });
    }

    /** The pairs plus app_id and time, signed as SdkApi signs. */
    public static Map<String, String> signed(String... kv) {
        Map<String, String> p = new HashMap<>();
        // kv must hold an even number of items, read as key then value. A null value is sent as an
        // empty string.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        // app_id and time are added after the pairs, so they replace any caller keys of the same
        // name and are covered by the signature.
        p.put("app_id", Constants.APP_ID);
        p.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The signature is the MD5 of the key-sorted params (without sign yet) followed by
        // APP_KEY.
        p.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(p)) + Constants.APP_KEY));
        return p;
    }

    /** Every login path ends here. */
    public static void onLoginSuccess(LoginResultBean.DataBean user, String eventKey) {
        // Only is_new == 1 counts as a new account; it adds the register event and the register
        // channel report.
        boolean isNew = user.is_new == 1;
        MMKVUtils.saveToken(user.token);
        MMKVUtils.saveUserInfo(user);
        loggedIn = true;
        // Real-name auth is needed exactly when the server sends is_auth 0.
        AuthNameHelper.needAuth = user.is_auth == 0;
        MMKVUtils.saveEventData(eventKey);
        if (isNew) MMKVUtils.saveEventData(Constants.EventKey.APP_REGISTER_ACCOUNT);
        ChannelManage.loginChannelReport(user.type);
        if (isNew) ChannelManage.registerChannelReport(user.type);
        // The dialog closes only after the token and user are saved.
        dismiss();
        UpdateDialog.startCheckVersion();
    }

    private static void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // Cleared even when the dialog was not showing, so text() is used only with a live dialog.
        dialog = null;
    }

    private static void forget() {
        // Clears the saved token and user, so the next startLogin shows the dialog instead of
        // quick login.
        MMKVUtils.saveToken(null);
        MMKVUtils.saveUserInfo(null);
        loggedIn = false;
    }

    public static void toLogin() {
        forget();
        showDialog();
    }

    public static void clearLogin(int reason) {
        forget();
        MainLooper.getInstance().post(FloatBallHelper.get()::hideFloatBall); // logout may come from the game's thread
        AwSDKNotifier.notifyUserInfo(null, reason);
    }

    public static void handleLoginExpired() {
        if (!loggedIn) return; // already logged out: no second onLogout
        clearLogin(Constants.LogoutType.NEED_RELOGIN);
        showDialog();
    }

    public static boolean isBlocked() {
        // Toasts only when banned; the caller gets the flag either way.
        if (Constants.IS_BAN_USER) ToastUtil.toast(ResourceUtil.getString("aw_login_blocked"));
        return Constants.IS_BAN_USER;
    }

    public static boolean isIntercepted() {
        // Both the config and a login are required; otherwise the user gets a toast and the call
        // is blocked.
        if (LoginState.sdkInitialized && loggedIn) return false;
        ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
        return true;
    }

    public static boolean isPayRestricted() {
        if (loggedIn) return false;
        ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
        showDialog(); // keeps a saved token for fastLogin
        return true;
    }
}
