package app.dialog;

import com.beldano.sdk.bean.NoticeBean;

import java.util.List;

public class GameEntry {
    public static volatile boolean noticeRequested;
    public static volatile List<NoticeBean.DataBean> notice;
    public static volatile int noticeState;

    public static void enter(String platRoleId, String gameRoleId) {
    }

    public static void showEntry() {
    }

    public static void proceed() {
    }

    public static void showNotice(int index) {
    }
}
