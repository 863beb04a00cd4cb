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

import f2.h_2;
import f2.j_2;
import http.HttpError;

/** The SDK server's endpoints: each POSTs its form params to baseUrl + "/" + name and parses the bean. */
public class ApiFactory {
    public static String baseUrl = "";
    public static String eventV2BaseUrl = "";
    public static String eventV3Url = "";
    public static String shareAppId = "";
    public static String pendingPayOrder = "";

    private static final UserApi USER = new UserApi();
    private static final PayApi PAY = new PayApi();
    private static final VersionApi VERSION = new VersionApi();

    /** Reads the server's base URL from the manifest meta-data AW_BASE_URL. */
    public static void init() {
        String url = Kits.Package.getAppMetaData("AW_BASE_URL");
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

    private static <B extends BaseHttpResult> h_2<B> post(String path, Map<String, String> params, Class<B> cls) {
        return h_2.a((j_2<B>) emitter -> {
            B bean;
            try {
                bean = FastJsonUtils.fromJson(HttpUtil.postForm(baseUrl + "/" + path, params), cls);
                if (bean == null)
                    throw new IOException("empty response");
            } catch (Exception e) {
                LogTool.e(path + " failed: " + e);
                emitter.tryOnError(e);
                return;
            }
            if (!bean.isSuccess()) {
                emitter.tryOnError(new HttpError(bean.code, bean.msg, bean.getWX()));
            } else {
                emitter.onNext(bean);
                emitter.onComplete();
            }
        });
    }

    public static class VersionApi {
        public h_2<CheckVersionBean> checkVersion(Map<String, String> p) { return post("checkVersion", p, CheckVersionBean.class); }
    }

    public static class PayApi {
        public h_2<BaseHttpResult> indentCheck(Map<String, String> p) { return post("indentCheck", p, BaseHttpResult.class); }
        public h_2<PayResultBean> getPayResult(Map<String, String> p) { return post("getPayResult", p, PayResultBean.class); }
        public h_2<IndentStatusBean> querySdkIndent(Map<String, String> p) { return post("querySdkIndent", p, IndentStatusBean.class); }
        public h_2<IndentStatusBean> queryGameIndent(Map<String, String> p) { return post("queryGameIndent", p, IndentStatusBean.class); }
    }

    public static class UserApi {
        public h_2<LoginResultBean> refreshToken(Map<String, String> p) { return post("refreshToken", p, LoginResultBean.class); }
        public h_2<RollMsgBean> getRollMsg(Map<String, String> p) { return post("getRollMsg", p, RollMsgBean.class); }
        public h_2<BindWXBean> bindWX(Map<String, String> p) { return post("bindWX", p, BindWXBean.class); }
        public h_2<QueryUserInfoBean> queryUserInfo(Map<String, String> p) { return post("queryUserInfo", p, QueryUserInfoBean.class); }
        public h_2<WXConfigBean> getWXAppId(Map<String, String> p) { return post("getWXAppId", p, WXConfigBean.class); }
        public h_2<AuthNameBean> certification(Map<String, String> p) { return post("certification", p, AuthNameBean.class); }
        public h_2<LoginResultBean> alterPW(Map<String, String> p) { return post("alterPW", p, LoginResultBean.class); }
        public h_2<BaseHttpResult> setAlias(Map<String, String> p) { return post("setAlias", p, BaseHttpResult.class); }
        public h_2<NoticeBean> getNotice(Map<String, String> p) { return post("getNotice", p, NoticeBean.class); }
        public h_2<RankingBean> getRanking(Map<String, String> p) { return post("getRanking", p, RankingBean.class); }
        public h_2<RedWhiteConfigBean> getRedWhiteConfig(Map<String, String> p) { return post("getRedWhiteConfig", p, RedWhiteConfigBean.class); }
        public h_2<BaseHttpResult> logout(Map<String, String> p) { return post("logout", p, BaseHttpResult.class); }
        public h_2<BaseHttpResult> sendVerifyCodeFindPwd(Map<String, String> p) { return post("sendVerifyCodeFindPwd", p, BaseHttpResult.class); }
        public h_2<LoginResultBean> forgetPwd(Map<String, String> p) { return post("forgetPwd", p, LoginResultBean.class); }
        public h_2<BalanceBean> getPcBalance(Map<String, String> p) { return post("getPcBalance", p, BalanceBean.class); }
        public h_2<CouponBean> getPcCoupon(Map<String, String> p) { return post("getPcCoupon", p, CouponBean.class); }
        public h_2<PcRechargeGearsBean> getPcRechargeGears(Map<String, String> p) { return post("getPcRechargeGears", p, PcRechargeGearsBean.class); }
        public h_2<BaseHttpResult> sendVerifyCodePhoneRegister(Map<String, String> p) { return post("sendVerifyCodePhoneRegister", p, BaseHttpResult.class); }
        public h_2<BaseHttpResult> sendWXLoginVerifyCodeBindPhone(Map<String, String> p) { return post("sendWXLoginVerifyCodeBindPhone", p, BaseHttpResult.class); }
        public h_2<BaseHttpResult> sendVerifyCodeBindPhone(Map<String, String> p) { return post("sendVerifyCodeBindPhone", p, BaseHttpResult.class); }
        public h_2<BaseHttpResult> bindPhone(Map<String, String> p) { return post("bindPhone", p, BaseHttpResult.class); }
        public h_2<SdkConfigBean> getSdkConfig(Map<String, String> p) { return post("getSdkConfig", p, SdkConfigBean.class); }
        public h_2<LoginResultBean> login(Map<String, String> p) { return post("login", p, LoginResultBean.class); }
        public h_2<LoginResultBean> wxLogin(Map<String, String> p) { return post("wxLogin", p, LoginResultBean.class); }
        public h_2<LoginResultBean> bindPhoneLogin(Map<String, String> p) { return post("bindPhoneLogin", p, LoginResultBean.class); }
        public h_2<AdConfigBean> getAdConfig(Map<String, String> p) { return post("getAdConfig", p, AdConfigBean.class); }
        public h_2<GameDataBean> adReport(Map<String, String> p) { return post("adReport", p, GameDataBean.class); }
        public h_2<GameDataBean> gameReport(Map<String, String> p) { return post("gameReport", p, GameDataBean.class); }
        public h_2<GameDataBean> saveUserGameData(Map<String, String> p) { return post("saveUserGameData", p, GameDataBean.class); }
        public h_2<GameDataBean> getUserGameData(Map<String, String> p) { return post("getUserGameData", p, GameDataBean.class); }
        public h_2<GameDataBean> saveGameConfig(Map<String, String> p) { return post("saveGameConfig", p, GameDataBean.class); }
        public h_2<GameDataBean> getGameConfig(Map<String, String> p) { return post("getGameConfig", p, GameDataBean.class); }
        public h_2<GameDataBean> exchangeGameProp(Map<String, String> p) { return post("exchangeGameProp", p, GameDataBean.class); }
    }
}
