package app.report;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;

public class GameDataReporter {
    public static void reportAd(AdReportData data) {
    }

    public static void reportGameData(GameReportData data) {
    }

    public static void reportRole(String gameData) {
    }

    public static void requestUserData() {
    }

    public static void submitExtraData(String key, String value) {
    }

    public static void requestGameConfig(String key) {
    }

    public static void exchangeGameProp(String key) {
    }

    public static void release() {
    }
}
