/*
 * Shows the real-name form, checks the name and id card locally, and sends them to the server.
 * When the answer has data, it updates the anti-addiction info, closes the form and resumes any
 * pay the form interrupted. Each show method posts a fresh instance to the main looper. Each
 * instance owns its dialog and an authed flag that the dismiss listener reads. The dismissal then
 * either lets the game entry go on or, for an unfinished coin pay, tells the game the pay was
 * cancelled.
 */
package app.dialog;

import android.app.Activity;
import android.widget.EditText;

import app.api.SdkApi;
import app.core.LoginStateHelper;
import helper.IndulgeHelper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/** The real-name dialog: name and id card number, sent to the server; resumes a held-back pay. */
public class AuthNameHelper {
    /** The login answer has no real name (is_auth 0): the entry (GameEntry.showEntry, the update dialog's dismissal) shows the dialog first. */
    public static volatile boolean needAuth;

    /**
     * Read at construction, so this instance keeps the activity that was in front when it was
     * made, even if AwSDK.mActivity changes later.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog dialog;
    /**
     * Set only after a certify answer with data; the dismiss listener reads it to tell a finished
     * auth from a closed form.
     */
    private boolean authed;

    public static void show() {
        // Only show checks init and login; showAuthName and showPayHand open the dialog without
        // these checks.
        if (!LoginState.sdkInitialized) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        if (!LoginStateHelper.loggedIn) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            return;
        }
        MainLooper.getInstance().post(() -> new AuthNameHelper().showAuthDialog(null, false, "", false));
    }

    /* the server answered 407 to the order check */
    public static void showAuthName() {
        MainLooper.getInstance().post(() -> new AuthNameHelper().showAuthDialog(null, false, "", false));
    }

    /* the server answered 407 to a pay: the pay goes on after a successful auth */
    public static void showPayHand(boolean fromPay, PayHandData payHandData) {
        MainLooper.getInstance().post(() -> new AuthNameHelper().showAuthDialog(payHandData, fromPay, "", false));
    }

    public void showAuthDialog(PayHandData payHandData, boolean fromPay, String msg, boolean forced) {
        // opened on the way into the game (GameEntry.showEntry, UpdateDialog): the entry goes on once it closes
        boolean entering = needAuth && !fromPay && payHandData == null;
        MMKVUtils.saveEventData(Constants.EventKey.APP_REALNAME_OPEN);
        dialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_close"), v -> {
                    MMKVUtils.saveEventData(Constants.EventKey.APP_REALNAME_EXIT);
                    dialog.dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_submit"), v -> submit(payHandData))
                .build();
        // Runs for the close button and for the dismissal in submit alike, so these branches are
        // the only place where the entry or a coin-pay cancel follows.
        dialog.setOnDismissListener(d -> {
            if (entering) {
                needAuth = false;
                GameEntry.proceed();
            } else if (!authed && payHandData != null && Constants.PayType.PAY_PC.equals(payHandData.channel)) {
                AwSDKNotifier.payCancelListener(payHandData.payData.orderNum); // the game heard nothing else of it
            }
        });
        dialog.show();
        // The listener is optional; the dialog shows whether or not a game set it.
        if (AwSDK.showAuthNameListener != null) {
            AwSDK.showAuthNameListener.onShow();
        }
    }

    private void submit(PayHandData payHandData) {
        String name = text("et_name"), id = text("et_idcard");
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // An invalid id returns without a toast of its own here.
        if (!Kits.checkIdCard(id, true)) {
            return;
        }
        MMKVUtils.saveEventData(Constants.EventKey.APP_REALNAME_START);
        SdkApi.certifyRealName(activity, name, id, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean bean) {
                super.onNext(bean);
                // A null body or data leaves the form open and needAuth unchanged, so the player
                // can submit again.
                if (bean == null || bean.data == null) {
                    return;
                }
                AuthNameBean.DataBean data = bean.data;
                IndulgeHelper.updateAuthInfo(data.is_adult, data.sex, data.age, data.birth_date,
                        data.left_play_time, data.msg);
                needAuth = false;
                // Set before dismiss so the dismiss listener sees a finished auth and sends no pay
                // cancel.
                authed = true;
                dialog.dismiss();
                ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));
                FloatBallHelper.get().webViewReLoad();
                if (payHandData != null) {
                    // The held-back pay resumes with its original channel and pay data once the
                    // form has closed.
                    SdkApi.payByChannel(payHandData.channel, payHandData.payData);
                }
            }
        });
    }

    private String text(String idName) {
        return ((EditText) dialog.findViewById(ResourceUtil.getId(activity, idName))).getText().toString().trim();
    }
}
