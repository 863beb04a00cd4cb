/*
 * Wraps each SDK server endpoint as an RxJava Observable, built by one private helper, post. On
 * subscription, post sends the form params to baseUrl + "/" + the endpoint name and parses the
 * JSON reply into the requested bean class. It then either emits that bean once and completes, or
 * signals an error. Nothing is sent until subscription, and the request runs on whatever scheduler
 * the caller composes. init must have run for baseUrl to hold the server address. The three
 * endpoint groups are single static instances handed out by userApi, payApi and versionApi. The
 * other static fields hold values that SdkBootstrap fills in from the server config.
 */
package app.api;

import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.AdConfigBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.GameDataBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.WXConfigBean;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.io.IOException;
import java.util.Map;

import http.HttpError;
import io.reactivex.Observable;

/** The SDK server's endpoints: each POSTs its form params to baseUrl + "/" + name and parses the bean. */
public class ApiFactory {
    /**
     * Kept without a trailing slash (init strips one) so that post can join it to a path with "/".
     */
    public static String baseUrl = "";
    /**
     * Set by SdkBootstrap.apply from the config's dc.v2_url and dc.v3_url; empty until then, and
     * unchanged when the config has no dc.
     */
    public static String eventV2BaseUrl = "";
    public static String eventV3Url = "";
    /**
     * Set by SdkBootstrap.apply from share_app_id, or an empty string when that is missing.
     */
    public static String shareAppId = "";
    public static String pendingPayOrder = "";

    /**
     * These holders keep no state of their own, so one shared instance of each serves all callers.
     */
    private static final UserApi USER = new UserApi();
    private static final PayApi PAY = new PayApi();
    private static final VersionApi VERSION = new VersionApi();

    /** Reads the server's base URL from the manifest meta-data AW_BASE_URL. */
    public static void init() {
        String url = Kits.Package.getAppMetaData("AW_BASE_URL");
        // Only one trailing slash is removed: "a/b/" becomes "a/b", while "a/b//" becomes "a/b/".
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static UserApi userApi() {
        return USER;
    }

    public static PayApi payApi() {
        return PAY;
    }

    public static VersionApi versionApi() {
        return VERSION;
    }

    /**
     * Generic over the bean class, so each endpoint method only names its path and reply type. The
     * params map goes out exactly as the caller built it, signed or not.
     */
    private static <B extends BaseHttpResult> Observable<B> post(String path, Map<String, String> params, Class<B> cls) {
        return Observable.create(emitter -> {
            B bean;
            try {
                // The HTTP post and JSON parse both run inside the subscribe callback, so callers
                // compose RxSchedulers.io() to keep them off the main thread.
                bean = FastJsonUtils.fromJson(HttpUtil.postForm(baseUrl + "/" + path, params), cls);
                // A null parse result is raised as an IOException, so it takes the same logged
                // error path as a network or parse failure.
                if (bean == null)
                    throw new IOException("empty response");
            } catch (Exception e) {
                LogTool.e(path + " failed: " + e);
                // tryOnError drops the error when the subscriber has already disposed, instead of
                // sending it to RxJava's global error handler as onError would.
                emitter.tryOnError(e);
                return;
            }
            // A reply that parses but is not a success becomes an HttpError built from the bean's
            // code, msg and getWX(). LoginStateHelper.send reads getType() and wx from such an
            // error to detect a 406.
            if (!bean.isSuccess()) {
                emitter.tryOnError(new HttpError(bean.code, bean.msg, bean.getWX()));
            } else {
                // Exactly one item and then completion, so each subscription is a single request
                // and reply.
                emitter.onNext(bean);
                emitter.onComplete();
            }
        });
    }

    public static class VersionApi {
        /**
         * The version check is the only endpoint in its group.
         */
        public Observable<CheckVersionBean> checkVersion(Map<String, String> p) { return post("checkVersion", p, CheckVersionBean.class); }
    }

    public static class PayApi {
        /**
         * Replies parsed as the bare BaseHttpResult give callers only the base fields, such as
         * code and msg, plus the success check.
         */
        public Observable<BaseHttpResult> indentCheck(Map<String, String> p) { return post("indentCheck", p, BaseHttpResult.class); }
        public Observable<PayResultBean> getPayResult(Map<String, String> p) { return post("getPayResult", p, PayResultBean.class); }
        public Observable<IndentStatusBean> querySdkIndent(Map<String, String> p) { return post("querySdkIndent", p, IndentStatusBean.class); }
        public Observable<IndentStatusBean> queryGameIndent(Map<String, String> p) { return post("queryGameIndent", p, IndentStatusBean.class); }
    }

    public static class UserApi {
        /**
         * Endpoints that log in or change credentials (refreshToken, alterPW, forgetPwd, login,
         * wxLogin, bindPhoneLogin) all parse into LoginResultBean, like login.
         */
        public Observable<LoginResultBean> refreshToken(Map<String, String> p) { return post("refreshToken", p, LoginResultBean.class); }
        public Observable<RollMsgBean> getRollMsg(Map<String, String> p) { return post("getRollMsg", p, RollMsgBean.class); }
        public Observable<BindWXBean> bindWX(Map<String, String> p) { return post("bindWX", p, BindWXBean.class); }
        public Observable<QueryUserInfoBean> queryUserInfo(Map<String, String> p) { return post("queryUserInfo", p, QueryUserInfoBean.class); }
        public Observable<WXConfigBean> getWXAppId(Map<String, String> p) { return post("getWXAppId", p, WXConfigBean.class); }
        public Observable<AuthNameBean> certification(Map<String, String> p) { return post("certification", p, AuthNameBean.class); }
        public Observable<LoginResultBean> alterPW(Map<String, String> p) { return post("alterPW", p, LoginResultBean.class); }
        public Observable<BaseHttpResult> setAlias(Map<String, String> p) { return post("setAlias", p, BaseHttpResult.class); }
        public Observable<NoticeBean> getNotice(Map<String, String> p) { return post("getNotice", p, NoticeBean.class); }
        public Observable<RankingBean> getRanking(Map<String, String> p) { return post("getRanking", p, RankingBean.class); }
        public Observable<RedWhiteConfigBean> getRedWhiteConfig(Map<String, String> p) { return post("getRedWhiteConfig", p, RedWhiteConfigBean.class); }
        public Observable<BaseHttpResult> logout(Map<String, String> p) { return post("logout", p, BaseHttpResult.class); }
        public Observable<BaseHttpResult> sendVerifyCodeFindPwd(Map<String, String> p) { return post("sendVerifyCodeFindPwd", p, BaseHttpResult.class); }
        public Observable<LoginResultBean> forgetPwd(Map<String, String> p) { return post("forgetPwd", p, LoginResultBean.class); }
        public Observable<BalanceBean> getPcBalance(Map<String, String> p) { return post("getPcBalance", p, BalanceBean.class); }
        public Observable<CouponBean> getPcCoupon(Map<String, String> p) { return post("getPcCoupon", p, CouponBean.class); }
        public Observable<PcRechargeGearsBean> getPcRechargeGears(Map<String, String> p) { return post("getPcRechargeGears", p, PcRechargeGearsBean.class); }
        public Observable<BaseHttpResult> sendVerifyCodePhoneRegister(Map<String, String> p) { return post("sendVerifyCodePhoneRegister", p, BaseHttpResult.class); }
        public Observable<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(Map<String, String> p) { return post("sendWXLoginVerifyCodeBindPhone", p, BaseHttpResult.class); }
        public Observable<BaseHttpResult> sendVerifyCodeBindPhone(Map<String, String> p) { return post("sendVerifyCodeBindPhone", p, BaseHttpResult.class); }
        public Observable<BaseHttpResult> bindPhone(Map<String, String> p) { return post("bindPhone", p, BaseHttpResult.class); }
        /**
         * SdkBootstrap.fetch calls this with params signed by LoginStateHelper.signed.
         */
        public Observable<SdkConfigBean> getSdkConfig(Map<String, String> p) { return post("getSdkConfig", p, SdkConfigBean.class); }
        /**
         * LoginStateHelper sends login and wxLogin with the device pairs and a signature; login
         * carries the MD5 of the password.
         */
        public Observable<LoginResultBean> login(Map<String, String> p) { return post("login", p, LoginResultBean.class); }
        public Observable<LoginResultBean> wxLogin(Map<String, String> p) { return post("wxLogin", p, LoginResultBean.class); }
        public Observable<LoginResultBean> bindPhoneLogin(Map<String, String> p) { return post("bindPhoneLogin", p, LoginResultBean.class); }
        /**
         * AdConfig.fetch calls this with only a token and app_id, unsigned.
         */
        public Observable<AdConfigBean> getAdConfig(Map<String, String> p) { return post("getAdConfig", p, AdConfigBean.class); }
        public Observable<GameDataBean> adReport(Map<String, String> p) { return post("adReport", p, GameDataBean.class); }
        public Observable<GameDataBean> gameReport(Map<String, String> p) { return post("gameReport", p, GameDataBean.class); }
        public Observable<GameDataBean> saveUserGameData(Map<String, String> p) { return post("saveUserGameData", p, GameDataBean.class); }
        public Observable<GameDataBean> getUserGameData(Map<String, String> p) { return post("getUserGameData", p, GameDataBean.class); }
        public Observable<GameDataBean> saveGameConfig(Map<String, String> p) { return post("saveGameConfig", p, GameDataBean.class); }
        public Observable<GameDataBean> getGameConfig(Map<String, String> p) { return post("getGameConfig", p, GameDataBean.class); }
        public Observable<GameDataBean> exchangeGameProp(Map<String, String> p) { return post("exchangeGameProp", p, GameDataBean.class); }
    }
}
