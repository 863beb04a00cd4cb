package app.dialog;

import app.api.SdkApi;
import app.core.LoginStateHelper;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class GameEntry {
    public static volatile boolean noticeRequested;
    public static volatile List<NoticeBean.DataBean> notice;
    public static volatile int noticeState;

    /** The game reached its main screen: notices, then ranking, then the bind prompt. */
    public static void enter(String platRoleId, String gameRoleId) {
        Constants.IS_ENTER_GAME_MAIN = true;
        MainLooper.getInstance().post(SdkApi::fetchNotice); // the game may call from its own thread
    }

    /** As the update dialog's dismissal: the real-name dialog first when the login asked for it. */
    public static void showEntry() {
        if (AuthNameHelper.needAuth) new AuthNameHelper().showAuthDialog(null, false, "", false);
        else proceed();
    }

    /** Lets the game in: the login callback and the float ball. */
    public static void proceed() {
        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        if (user == null) {
            LoginStateHelper.toLogin();
            return;
        }
        AwSDKNotifier.notifyUserInfo(user, 0);
        FloatBallHelper.get().showFloatBall();
        if (RollMsgView.pollingEnabled)
            SdkApi.fetchRollMsg(false);
    }

    /** The server's notices one after another; after the last, the ranking. */
    public static void showNotice(int index) {
        List<NoticeBean.DataBean> list = notice;
        if (list == null || index >= list.size()) {
            SdkApi.fetchRanking();
            return;
        }
        noticeState = index;
        NoticeBean.DataBean n = list.get(index);
        MMKVUtils.saveEventData(Constants.EventKey.APP_SHOW_BANNER_NOTICE);
        BaseDialog d = MessageDialog.open(AwSDK.mActivity, GameEntry.class, "aw_dialog_notice",
                "tv_next", (Runnable) () -> showNotice(index + 1));
        MessageDialog.setText(d, "tv_title", n.title);
        MessageDialog.setText(d, "tv_msg", n.content);
        if (index == list.size() - 1) MessageDialog.setText(d, "tv_next", ResourceUtil.getString("aw_close"));
    }
}
