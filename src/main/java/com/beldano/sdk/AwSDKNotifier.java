/*
 * Forwards SDK events to listeners held in static fields of AwSDK: privacy consent, login and
 * logout, device identifiers, game user and config data, real-name auth, token refresh failure,
 * payment results, prop exchange and issued currency. Every method wraps its work in a task posted
 * through MainLooper.getInstance(). The listener field is read inside that task, so the listener
 * registered when the task runs is the one called. When that listener is null the event is
 * dropped, and only the login notifier logs that case.
 */
package com.beldano.sdk;

import android.util.Log;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

/**
 * 内部回调，从SDK层面向外部统一通知回调
 */
public class AwSDKNotifier {

    /**
     * 隐私政策是否同意
     * @param policy true 同意  false 拒绝
     */
    public static void notifyAwPrivacy(boolean policy) {
        // The choice is logged before posting, so it is recorded even when no privacy listener is
        // registered.
        LogTool.e("" + policy);
        MainLooper.getInstance().post(() -> {
            if(AwSDK.awPrivacyListener != null) {
                if(policy){
                    AwSDK.awPrivacyListener.onAgree();
                }else {
                    AwSDK.awPrivacyListener.onReject();
                }
            }
        });
    }

    /**
     * 登录、退出回调
     * @param dataBean 登录回调数据，为空时回调退出
     * @param statusCode 退出状态码
     */
    public static void notifyUserInfo(LoginResultBean.DataBean dataBean, int statusCode) {
        MainLooper.getInstance().post(() -> {
            if(AwSDK.mLoginListener != null) {
                // A null dataBean is the logout signal. statusCode reaches the listener only on
                // that path and is ignored on login success.
                if(dataBean != null) {
                    AwSDK.mLoginListener.onLoginSuccess(dataBean);
                }else {
                    AwSDK.mLoginListener.onLogout(statusCode);
                }
            }else {
                LogTool.e("LoginCallback is null !!!");
            }
        });
    }

    public static void notifyIMEI() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.deviceCodeCallback != null) {
                // Both identifiers are read from Constants when the task runs, not when notifyIMEI
                // is called, so the listener gets whatever Constants holds at that moment.
                String imei = Constants.IMEI;
                String imei2 = Constants.IMEI2;
                AwSDK.deviceCodeCallback.onResultIMEI(imei, imei2);
                Log.d(LogTool.TAG_PUBLIC, "notifyIMEI：" + imei + "，imei2：" + imei2);
            }
        });
    }

    public static void notifyOAId() {
        MainLooper.getInstance().post(() -> {
            // Shares deviceCodeCallback with notifyIMEI, so one registered callback receives both
            // kinds of identifier.
            if (AwSDK.deviceCodeCallback != null) {
                String oaid = Constants.OAID;
                AwSDK.deviceCodeCallback.onResultOAId(oaid);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + oaid);
            }
        });
    }

    public static void notifyGameUserInfo(String gameUseInfo) {
        MainLooper.getInstance().post(() -> {
            // The string is passed through unchanged and is logged only after the callback
            // returns.
            if (AwSDK.gameUserDataCallback != null) {
                AwSDK.gameUserDataCallback.onSuccessResult(gameUseInfo);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + gameUseInfo);
            }
        });
    }

    public static void notifyGameConfigInfo(String gameUseInfo) {
        MainLooper.getInstance().post(() -> {
            // Uses the same onSuccessResult shape as notifyGameUserInfo but a separate callback
            // field, so the two notifications can go to different receivers.
            if (AwSDK.gameConfigDataCallback != null) {
                AwSDK.gameConfigDataCallback.onSuccessResult(gameUseInfo);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + gameUseInfo);
            }
        });
    }

    public static void notifyAuth(int isAdult, int sex, int age, String birthDate) {
        MainLooper.getInstance().post(() -> {
            // The auth values are logged only when a listener exists to receive them.
            if (AwSDK.userAuthListener != null) {
                LogTool.e("isAdult："+isAdult+",sex:"+sex+",age:"+age+",birthDate:"+birthDate);
                AwSDK.userAuthListener.isAuth(isAdult, sex, age, birthDate);
            }
        });
    }

    public static void notifyRefreshTokenFailListener() {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.refreshTokenFailListener != null) {
                AwSDK.refreshTokenFailListener.onFail();
            }
        });
    }

    /**
     * 支付成功回调
     */
    public static void paySuccessListener(String orderId, String channelOrder, String amount) {
        MainLooper.getInstance().post(() -> {
            // Copying the field into a local makes the null check and the call use the same
            // listener even if AwSDK.mPayListener is replaced meanwhile. Success, cancel and fail
            // all share this listener.
            PayListener mPayListener = AwSDK.mPayListener;
            if (mPayListener != null) {
                mPayListener.onSuccess(orderId, channelOrder, amount);
            }
        });
    }

    /**
     * 支付完成回调
     */
    public static void payFinishListener() {
        MainLooper.getInstance().post(() -> {
            // Finish uses its own listener field, so it fires whether or not mPayListener is set.
            PayFinishListener mPayFinishListener = AwSDK.mPayFinishListener;
            if (mPayFinishListener != null) {
                mPayFinishListener.onFinish();
            }
        });
    }

    /**
     * 取消支付回调
     */
    public static void payCancelListener(String orderId) {
        MainLooper.getInstance().post(() -> {
            PayListener mPayListener = AwSDK.mPayListener;
            if (mPayListener != null) {
                mPayListener.onCancel(orderId);
            }
        });
    }

    /**
     * 支付失败回调
     */
    public static void payFailListener(String orderId, String channelOrder, String errCode, String errMsg) {
        MainLooper.getInstance().post(() -> {
            PayListener mPayListener = AwSDK.mPayListener;
            if (mPayListener != null) {
                mPayListener.onFail(orderId, channelOrder, errCode, errMsg);
            }
        });
    }

    public static void notifyExchangeGameProp(String gameExchangeInfo) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.exchangeGamePropCallback != null) {
                AwSDK.exchangeGamePropCallback.onSuccessResult(gameExchangeInfo);
                Log.d(LogTool.TAG_PUBLIC, "notifyExchangeGameProp：" + gameExchangeInfo);
            }
        });
    }

    public static void notifyGameIssued(String virtualCurrency) {
        MainLooper.getInstance().post(() -> {
            if (AwSDK.gameIssuedListener != null) {
                // The amount is logged before dispatch, so the log line appears even if issued()
                // throws.
                Log.d(LogTool.TAG_PUBLIC, "gameIssued：" + virtualCurrency);
                AwSDK.gameIssuedListener.issued(virtualCurrency);
            }
        });
    }
}
