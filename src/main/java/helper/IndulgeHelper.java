/*
 * Records a finished real-name check: it marks the stored user as authenticated with its adult
 * flag and tells the SDK's auth listener. For a minor with play time left, it also posts the hint
 * message to the main looper.
 */
package helper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

/** The user's real-name info and the play-time hint for minors. */
public class IndulgeHelper {
    public static void updateAuthInfo(int isAdult, int sex, int age, String birthDate, int leftPlayTime, String msg) {
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user != null) {
            user.is_auth = 1;
            user.is_adult = isAdult;
            MMKVUtils.saveUserInfo(user);
        }
        AwSDKNotifier.notifyAuth(isAdult, sex, age, birthDate);
        if (isAdult == 0 && leftPlayTime > 0) {
            MainLooper.getInstance().post(() -> {
                // The listener is read when the post runs, and if none is set there is no hint.
                if (AwSDK.showIndulgeHintListener != null) {
                    AwSDK.showIndulgeHintListener.onShow(msg);
                }
            });
        }
    }
}
