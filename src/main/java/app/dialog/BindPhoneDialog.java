/*
 * Shows a dialog that attaches a phone number to the current account: the user types a number,
 * requests a verification code, then submits the number and code. showDialog builds the dialog and
 * wires its close, send and bind buttons to dismissDialog, sendVerifyCode and bindPhone. Those two
 * methods read the phoneInput and verifyInput fields that showDialog sets, so they only work after
 * it has run. In first-bind mode the close icon is hidden, Back is swallowed and binding goes
 * through BindApi with the inviter id. Otherwise binding goes through SdkApi with the stored token
 * and then marks the cached user info as bound.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SdkApi;
import http.HttpError;
import login.BindApi;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Date;

/**
 * 绑定手机号
 */
public class BindPhoneDialog {

    /**
     * Read once when the instance is constructed, so it keeps whichever activity AwSDK.mActivity
     * pointed to at that moment.
     */
    public final Activity activity = AwSDK.mActivity;

    /**
     * Static settings read only by checkBindPrompt: while this is false that method never opens
     * the dialog.
     */
    public static boolean bindPromptEnabled;
    /**
     * Minimum whole days since new_game_user_regtime before checkBindPrompt opens the dialog; 0
     * allows it on the registration day itself.
     */
    public static int bindPromptDays;
    public BaseDialog dialog;
    public EditText phoneInput;
    public EditText verifyInput;
    /**
     * Rebuilt on every showDialog around the send TextView; its send() runs only after the server
     * has accepted a code request.
     */
    public SendVerifyCodeUtil sendCodeHelper;

    public void showBindDialog() {
        showDialog(false, null);
    }

    public void showDialog(boolean firstBind, String inviterId) {
        // Closes any dialog this instance already holds, so repeated calls replace it instead of
        // stacking copies.
        dismissDialog();
        MMKVUtils.saveEventData("app_show_bind_phone");

        dialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v ->
                        dismissDialog())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v ->
                        sendVerifyCode(firstBind))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), v ->
                        bindPhone(activity, firstBind, inviterId))
                .build();
        dialog.show();

        phoneInput = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        verifyInput = dialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView sendTv = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendCodeHelper = new SendVerifyCodeUtil(sendTv);
        // First-bind mode hides the close icon and swallows Back, so the only way out is a
        // successful bind, whose onNext calls dismissDialog.
        if (firstBind) {
            TextView hintTv = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            hintTv.setText(ResourceUtil.getString("aw_first_bind_phone_hint"));

            ImageView cancelBtn = dialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            cancelBtn.setVisibility(View.INVISIBLE);
            //禁止Back键
            dialog.setOnKeyListener((dialog, keyCode, event) ->
                    keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * Opens the bind dialog only when every check passes: the switch is on, cached user info
     * exists, the phone is not yet bound, the login type is WeChat or visitor, and the stored
     * last-enter time is not today.
     */
    public static void checkBindPrompt() {
        if (!bindPromptEnabled) {
            return;
        }
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (userInfo.is_bind_mobile == 1) {
            return;
        }
        String type = userInfo.type;
        if (!type.equals("LOGIN_WEIXIN") && !type.equals("LOGIN_VISITOR")) {
            return;
        }

        long last = MMKVUtils.getLastEnterGameTime();
        if (Kits.isToday(new Date(last))) {
            return;
        }

        // Both operands are in seconds and integer division drops partial days. With regtime
        // 1,000,000 and now 1,259,200: 259,200 / 86,400 = 3 days, so the dialog opens when
        // bindPromptDays is 3 or less.
        long currentTime = System.currentTimeMillis() / 1000;
        long newGameUserRegTime = userInfo.new_game_user_regtime;
        long days = (currentTime - newGameUserRegTime) / (24 * 3600);
        if (days >= bindPromptDays) {
            //新游戏用户
            MMKVUtils.setLastEnterGameTime(System.currentTimeMillis());
            new BindPhoneDialog().showBindDialog();
        }
    }

    /**
     * An invalid number returns without any request. On success the send button's countdown starts
     * and a toast confirms the code was sent.
     */
    public final void sendVerifyCode(boolean firstBind) {
        String phoneNumber = phoneInput.getText().toString();
        if (!Kits.checkPhone(phoneNumber)) {
            return;
        }
        SdkApi.sendBindPhoneVerifyCode(activity, firstBind, phoneNumber, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult httpResult) {
                super.onNext(httpResult);
                sendCodeHelper.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }

            @Override
            public void onFail(HttpError e) {
                super.onFail(e);
                // An error of type 401 closes the dialog. Any other failure leaves it open for
                // another attempt, after BaseHttpListener's own onFail has run.
                if (e.getType() == 401) {
                    dismissDialog();
                }
            }
        });
    }

    public final void bindPhone(Activity activity, boolean firstBind, String inviterId) {
        String phoneNumber = phoneInput.getText().toString();
        String verifyCode = verifyInput.getText().toString();
        if (!Kits.checkPhone(phoneNumber) || !Kits.checkVerifyCode(verifyCode)) {
            return;
        }
        // The first-bind request only closes the dialog on success. It shows no toast and does not
        // touch the cached user info, and on failure the dialog stays open.
        if (firstBind) {
            BindApi.bindPhone(phoneNumber, verifyCode, inviterId,
                    new BaseHttpListener<LoginResultBean>() {
                        @Override
                        public void onNext(LoginResultBean httpResult) {
                            super.onNext(httpResult);
                            dismissDialog();
                        }
                    });
            return;
        }
        SdkApi.bindPhone(activity, phoneNumber, verifyCode, MMKVUtils.getToken(),
                new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult httpResult) {
                        super.onNext(httpResult);
                        // Marking the cached copy as bound makes checkBindPrompt return early at
                        // its is_bind_mobile test from now on.
                        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                        if (userInfo != null) {
                            userInfo.is_bind_mobile = 1;
                            //重新保存用户信息
                            MMKVUtils.saveUserInfo(userInfo);
                        }
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        dismissDialog();
                        FloatBallHelper.get().webViewReLoad();
                    }

                    @Override
                    public void onFail(HttpError e) {
                        super.onFail(e);
                        if (e.getType() == 401) {
                            dismissDialog();
                        }
                    }
                });
    }

    /**
     * Does nothing until showDialog has built a dialog.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
