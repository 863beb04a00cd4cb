/*
 * Loads the server's SDK configuration at startup and spreads it into static settings across the
 * SDK. init resets the try counter and calls fetch, which posts getSdkConfig with signed channel
 * and package parameters. A reply with data is saved through MMKVUtils and then applied. A
 * failure, or a reply without data, schedules another fetch after a growing delay; once three
 * tries are used, the last error goes to handleFail. apply copies each config field into Constants
 * and other classes' statics, marks LoginState.sdkInitialized, and then starts event reporting and
 * SdkApi.init.
 */
package app.api;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.core.LoginStateHelper;
import app.dialog.BindPhoneDialog;
import app.dialog.LoginState;
import app.dialog.UpdateDialog;
import http.HttpError;
import http.RxSchedulers;

/* Fetches the SDK config (3 tries, then a toast), saves and applies it. */
public class SdkBootstrap {
    /**
     * Counts the attempts of the current init run; init resets it, so each init gets three tries.
     */
    private static int tries;

    public static void init() {
        tries = 0;
        fetch();
    }

    private static void fetch() {
        // Incremented before the request, so onFail sees the number of attempts made. The first
        // failure retries after 2000 ms, the second after 4000 ms, and the third goes to
        // handleFail.
        tries++;
        ApiFactory.userApi().getSdkConfig(LoginStateHelper.signed("channel_id", ChannelManage.channelId,
                        "package_name", DeviceUtil.getPackageName()))
                .compose(RxSchedulers.io()).compose(RxSchedulers.mainThread())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean bean) {
                        super.onNext(bean);
                        // A successful reply with no data is routed to onFail, so it gets the same
                        // retries.
                        if (bean.data == null) {
                            onFail(new HttpError(1, ""));
                            return;
                        }
                        MMKVUtils.saveSdkConfig(bean.data);
                        apply(bean.data);
                    }

                    @Override
                    public void onFail(HttpError e) {
                        if (tries < 3)
                            MainLooper.getInstance().postDelayed(SdkBootstrap::fetch, 2000L * tries);
                        else
                            handleFail(e, true);
                    }
                });
    }

    private static void apply(SdkConfigBean.DataBean d) {
        // list() turns a missing list into an empty one, so LoginStateHelper.showDialog can call
        // contains on the login-type lists without null checks.
        Constants.PAY_TYPE_LIST = list(d.pay_type);
        Constants.LOGIN_TYPE_LIST1 = list(d.login_type1);
        Constants.LOGIN_TYPE_LIST2 = list(d.login_type2);
        Constants.AGREEMENT_URL = orEmpty(d.agreement_url);
        Constants.PRIVACY_URL = orEmpty(d.privacy_url);
        Constants.CHILDREN_URL = orEmpty(d.children_url);
        Constants.KEFU_MENU_URL = orEmpty(d.kefu_menu_url);
        Constants.KEFU_BEAN = d.kefu;
        // Only the exact value 1 turns on this flag, the bind-phone prompt and roll-message
        // polling; any other value leaves them off.
        Constants.IS_SHOW_SERVICE_DIALOG = d.is_show_service == 1;
        UpdateDialog.showService = Constants.IS_SHOW_SERVICE_DIALOG;
        Constants.LINK_DATA_LIST = list(d.links);
        Constants.CONFIG_AD_IDS = d.ad_ids == null ? new HashMap<>() : d.ad_ids;
        Constants.ACTIVATE_REPORT_PROPORTION = d.activate_report_proportion;
        // Activation reporting is on when the proportion is 0, or when this install's draw (0-99)
        // is at least the proportion. For example, with proportion 30, a draw of 45 gives true and
        // a draw of 12 gives false.
        ChannelManage.TENCENT_IS_ACTIVATE = d.activate_report_proportion == 0 || installDraw() >= d.activate_report_proportion;
        Constants.REG_REPORT_PROPORTION = d.reg_report_proportion;
        Constants.PAY_REPORT_PROPORTION = d.pay_report_proportion;
        Constants.SINCE_RETURN_PERIOD = d.since_return_period;
        // When the config has no dc, both event URLs keep their earlier values, which are empty at
        // first.
        if (d.dc != null) {
            ApiFactory.eventV2BaseUrl = orEmpty(d.dc.v2_url);
            ApiFactory.eventV3Url = orEmpty(d.dc.v3_url);
        }
        ApiFactory.shareAppId = orEmpty(d.share_app_id);
        WebPayActivity.webUrl = orEmpty(d.web_pay_url);
        BindPhoneDialog.bindPromptEnabled = d.is_bind_phone_prompt == 1;
        BindPhoneDialog.bindPromptDays = d.bind_phone_days;
        RollMsgView.pollingEnabled = d.is_roll_msg == 1;
        // Set only after every setting above is written, so startLogin and isIntercepted never see
        // the flag with a half-applied config. Event reporting and SdkApi.init start after that.
        LoginState.sdkInitialized = true;
        SdkApi.startEventReport(d);
        SdkApi.init();
    }

    /* 0-99, drawn once per install and kept: an activation has no account whose last digits could decide */
    private static int installDraw() {
        String n = MMKVUtils.getString("aw_activate_draw");
        // With no stored draw, one is taken with nextInt(100) and stored, so later launches reuse
        // the same number.
        if (Kits.Empty.check(n))
            MMKVUtils.putString("aw_activate_draw", n = String.valueOf(new Random().nextInt(100)));
        return Integer.parseInt(n);
    }

    private static <T> List<T> list(List<T> l) {
        // A non-null list is returned as it is, not copied.
        return l == null ? new ArrayList<>() : l;
    }

    private static String orEmpty(String v) {
        // Null becomes an empty string; any other value is returned unchanged.
        return Objects.toString(v, "");
    }
}
