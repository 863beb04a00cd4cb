/*
 * Asks the server for this app's ad flags and keeps them in two volatile booleans. The request
 * carries only the saved token and the app id, and the reply is handled on the main thread.
 */
package app.core;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.AdConfigBean;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiFactory;
import http.HttpError;
import http.HttpObserver;
import http.RxSchedulers;

/* The server's ad flags for this app. */
public class AdConfig {
    /**
     * volatile because onNext writes on the main thread while readers may be on other threads.
     */
    public static volatile boolean adReportEnabled;
    public static volatile boolean hideRoleInfo;

    public static void fetch(boolean force, Runnable done) { // asked once, at init (force false, done null)
        Map<String, String> p = new HashMap<>();
        p.put("token", MMKVUtils.getToken());
        p.put("app_id", Constants.APP_ID);
        ApiFactory.userApi().getAdConfig(p).compose(RxSchedulers.io()).compose(RxSchedulers.mainThread())
                .subscribe(new HttpObserver<AdConfigBean>() {
                    @Override
                    public void onNext(AdConfigBean bean) {
                        // Only the value 1 sets a flag; a reply without data sets both to false.
                        adReportEnabled = bean.data != null && bean.data.is_ad_report == 1;
                        hideRoleInfo = bean.data != null && bean.data.hide_role_info == 1;
                    }

                    @Override
                    public void onFail(HttpError e) {
                        // A failure only logs, and both flags keep their earlier values (false
                        // before any success).
                        LogTool.e("getAdConfig: " + e.getMessage());
                    }
                });
    }
}
