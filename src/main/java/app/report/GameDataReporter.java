/*
 * Sends the game's data calls to the user API, each with the stored token added, and routes any
 * answer string to an AwSDKNotifier callback. Every public method builds a parameter map with
 * params, copies it with withToken and hands the request to call. call subscribes on RxJava's
 * single scheduler and applies RxSchedulers.mainThread(). Live subscriptions are kept in pending,
 * so release can cancel all that have not finished.
 */
package app.report;

import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.GameDataBean;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.util.MMKVUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiFactory;
import http.RxSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/* The game's data calls to the server; answers go to the game through AwSDKNotifier. */
public class GameDataReporter {
    /**
     * Holds subscriptions that have not yet completed or failed; call adds each one and removes it
     * on completion or error.
     */
    private static final CompositeDisposable pending = new CompositeDisposable();

    public static void reportAd(AdReportData data) {
        EventData.EventsBean event = new EventData.EventsBean();
        event.event = Constants.EventKey.APP_ANALYSIS_AD_ECPM;
        Map<String, String> p = params("order_no", data.orderNo, "ad_id", data.adId, "ad_type", data.adType,
                "ecpm", data.ecpm, "extra", data.extra);
        // The saved event gets the ad fields without the token, because withToken below works on a
        // copy.
        event.properties.putAll(p);
        MMKVUtils.saveEventData(event);
        call(ApiFactory.userApi().adReport(withToken(p)), null);
    }

    public static void reportGameData(GameReportData d) {
        call(ApiFactory.userApi().gameReport(withToken(params("type", d.type, "server_id", d.serverId,
                "server_name", d.serverName, "role_id", d.roleId, "role_name", d.roleName,
                "role_level", d.roleLevel, "extra", d.extra))), null);
    }

    public static void reportRole(String gameData) {
        call(ApiFactory.userApi().saveUserGameData(withToken(params("data", gameData))), null);
    }

    public static void requestUserData() {
        call(ApiFactory.userApi().getUserGameData(withToken(params())), AwSDKNotifier::notifyGameUserInfo);
    }

    public static void submitExtraData(String key, String value) {
        call(ApiFactory.userApi().saveGameConfig(withToken(params("key", key, "value", value))), null);
    }

    public static void requestGameConfig(String key) {
        call(ApiFactory.userApi().getGameConfig(withToken(params("key", key))), AwSDKNotifier::notifyGameConfigInfo);
    }

    public static void exchangeGameProp(String key) {
        call(ApiFactory.userApi().exchangeGameProp(withToken(params("key", key))), AwSDKNotifier::notifyExchangeGameProp);
    }

    /**
     * clear disposes every pending request, so their answers are no longer delivered, and it
     * leaves pending usable for later calls.
     */
    public static void release() {
        pending.clear();
    }

    /**
     * kv is read as key, value pairs: params("key", "k1") gives {key=k1}, and an empty call gives
     * an empty map. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            p.put(kv[i], kv[i + 1]);
        return p;
    }

    /**
     * Copies the map so the caller's map keeps no token; the token is read from MMKV on each call.
     */
    private static Map<String, String> withToken(Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.put("token", MMKVUtils.getToken());
        return q;
    }

    /**
     * Receives the data string of a successful answer.
     */
    private interface Answer {
        void on(String data);
    }

    /* one at a time, in the game's order: data saved is there for the next read */
    private static void call(Observable<GameDataBean> request, Answer onData) {
        request.subscribeOn(Schedulers.single()).compose(RxSchedulers.mainThread()).subscribe(new BaseHttpListener<GameDataBean>() {
            Disposable d;

            @Override
            public void onSubscribe(Disposable d) {
                // Keeps the handle so onComplete and onError can remove this request from pending.
                pending.add(this.d = d);
            }

            @Override
            public void onNext(GameDataBean bean) {
                super.onNext(bean);
                // Calls made without a callback ignore the answer's data.
                if (onData != null)
                    onData.on(bean.data);
            }

            @Override
            public void onComplete() {
                pending.delete(d);
            }

            @Override
            public void onError(Throwable e) {
                pending.delete(d);
                super.onError(e);
            }
        });
    }
}
