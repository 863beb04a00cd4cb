package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import server.SdkServer.Fail;
import server.SdkServer.User;

import static server.SdkServer.need;
import static server.SdkServer.obj;
import static server.SdkServer.str;

// Stand-in server routes: SDK and ad config, version, WeChat app id, notices / ranking / roll messages, game data.
final class AppRoutes {
    static void register(SdkServer s) {
        s.signed("getSdkConfig", p -> s.config);
        s.on("getAdConfig", p -> obj("is_ad_report", s.config.getIntValue("is_ad_report"), // per app: asked before login too
                "hide_role_info", s.config.getIntValue("hide_role_info")));
        s.signed("checkVersion", p -> { // an update only for a version above the game's version_code
            String code = str(p, "version_code");
            if (!code.matches("\\d{1,9}"))
                throw new Fail(400, "版本号错误");
            return s.version != null && s.version.getIntValue("version_code") > Integer.parseInt(code) ? s.version : null;
        }, "user_id");
        s.signed("getWXAppId", p -> obj("weixin_appid", s.wxAppId));
        s.on("getNotice", p -> {
            s.user(p);
            return s.notices;
        });
        s.on("getRanking", p -> {
            s.user(p);
            return s.ranking;
        });
        s.on("getRollMsg", p -> {
            s.user(p);
            return s.rollMsg.isEmpty() ? null : obj("list", s.rollMsg);
        });

        s.on("saveUserGameData", p -> s.user(p).gameData = str(p, "data"));
        s.on("getUserGameData", p -> s.user(p).gameData);
        s.on("saveGameConfig", p -> {
            s.user(p);
            s.gameConfig.put(need(p, "key", "缺少参数key"), str(p, "value"));
            return str(p, "value");
        });
        s.on("getGameConfig", p -> {
            s.user(p);
            String v = s.gameConfig.get(need(p, "key", "缺少参数key"));
            return v == null ? "" : v;
        });
        s.on("exchangeGameProp", p -> {
            s.user(p);
            String key = need(p, "key", "缺少参数key"), v = s.props.get(key);
            if (v == null)
                throw new Fail(400, "兑换码无效");
            if (!s.usedProps.add(key))
                throw new Fail(400, "兑换码已被使用");
            return v;
        });
        s.on("adReport", p -> report(s, "adReport", p));
        s.on("gameReport", p -> report(s, "gameReport", p));
    }

    // keeps the report (params but the token, plus api and account) for a test; answers it as the data
    static String report(SdkServer s, String api, Map<String, String> p) {
        User u = s.user(p);
        JSONObject r = obj("api", api, "account", u.account);
        r.putAll(p);
        r.remove("token");
        s.reports.add(r.toJSONString());
        return r.toJSONString();
    }
}
