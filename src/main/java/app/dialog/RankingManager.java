package app.dialog;

import com.beldano.sdk.bean.RankingBean;

import java.util.List;

public class RankingManager {
    public static volatile boolean rankingRequested;
    public static volatile List<RankingBean.DataBean> rankingData;

    public static void notifyRanking(int index) {
    }
}
