/*
 * Shows the ranking entries as a chain of dialogs: each next button opens the following index, and
 * after the last entry the bind prompt runs.
 */
package app.dialog;

import android.app.Activity;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import java.util.List;

public class RankingManager {
    public static volatile boolean rankingRequested;
    public static volatile List<RankingBean.DataBean> rankingData;

    /** The ranking entries one after another; after the last, the bind prompt. */
    public static void notifyRanking(int index) {
        List<RankingBean.DataBean> list = rankingData;
        // A null list or an index past the end ends the chain, so an empty list goes straight to
        // the bind prompt. Example: with two entries, index 1 shows the close label, and its tap
        // calls notifyRanking(2), which reaches checkBindPrompt.
        if (list == null || index >= list.size()) {
            BindPhoneDialog.checkBindPrompt();
            return;
        }
        RankingBean.DataBean r = list.get(index);
        Activity a = AwSDK.mActivity;
        MMKVUtils.saveEventData(Constants.EventKey.APP_SHOW_BANNER_RANK);
        BaseDialog d = MessageDialog.open(a, RankingManager.class, "aw_dialog_ranking",
                "tv_next", (Runnable) () -> notifyRanking(index + 1));
        // open returns null for a destroyed activity, and the chain then stops here without
        // reaching the bind prompt.
        if (d == null) return;
        MessageDialog.setText(d, "tv_title", r.title);
        if (index == list.size() - 1) MessageDialog.setText(d, "tv_next", ResourceUtil.getString("aw_close"));
        // The open view is not among the dismissing clicks, so the dialog stays up while the link
        // opens.
        d.findViewById(ResourceUtil.getId(a, "tv_open")).setOnClickListener(v -> {
            MMKVUtils.saveEventData(Constants.EventKey.APP_BANNER_RANK);
            UrlOpener.open(a, r.url);
        });
    }
}
