/*
 * Payment routes on an SdkServer: buyer checks, order creation in getPayResult, order status
 * lookups and coin balance, coupon and recharge-gear queries. Orders are keyed by the generated
 * ORDER_NO, and byOutTradeNo keeps the last match, so a repeated out_trade_no resolves to its
 * newest order.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

import server.SdkServer.Fail;
import server.SdkServer.User;

import static server.SdkServer.list;
import static server.SdkServer.need;
import static server.SdkServer.obj;
import static server.SdkServer.str;

// Stand-in server routes: orders and platform coins. An order is created unpaid; the coin channel
// pays it from the balance at once (at the SDK's rate, 1 yuan = 10 coins), the others only through
// the test hook SdkServer.markPaid.
final class PayRoutes {
    static final String PC_CHANNEL = "792", ALIPAY_CHANNEL = "265", WX_CHANNEL = "431";
    static final BigDecimal COIN_RATE = BigDecimal.TEN; // coins a yuan, as CoinPayDialog shows

    static void register(SdkServer s) {
        s.signed("indentCheck", p -> {
            buyer(s, p);
            return null;
        });
        s.signed("getPayResult", p -> {
            User u = buyer(s, p);
            String outTradeNo = need(p, "out_trade_no", "缺少订单号"), channel = str(p, "channel");
            JSONObject last = byOutTradeNo(s, outTradeNo);
            if (last != null && last.getIntValue("status") == 1)
                throw new Fail(400, "订单已支付");
            if (!channel.equals(PC_CHANNEL) && !channel.equals(ALIPAY_CHANNEL) && !channel.equals(WX_CHANNEL))
                throw new Fail(400, "不支持的支付方式");
            BigDecimal amount = amount(p, "amount");
            if (!str(p, "coupon").isEmpty()) // no coupons are issued here
                throw new Fail(400, "代金券不可用");
            // A prefix, the clock in milliseconds and nextOrder padded to four digits: nextOrder 7
            // ends the number in 0007.
            String orderNo = "AW" + System.currentTimeMillis() + String.format("%04d", s.nextOrder++), payUrl = "";
            boolean pc = channel.equals(PC_CHANNEL);
            if (pc) {
                // Example: 6.5 yuan needs 65.0 coins; with a balance of 60 this throws 409 and
                // nothing is deducted or stored.
                BigDecimal coins = amount.multiply(COIN_RATE);
                if (s.balance(u.account).compareTo(coins) < 0)
                    throw new Fail(409, "平台币余额不足");
                s.balances.put(u.account, s.balance(u.account).subtract(coins));
            } else {
                payUrl = channel.equals(WX_CHANNEL) ? "weixin://wxpay/bizpayurl?pr=" + orderNo
                        : "alipays://platformapi/startapp?saId=10000007&qrcode=" + s.baseUrl() + "/page/pay_" + orderNo;
            }
            s.orders.put(orderNo, obj("order_no", orderNo, "out_trade_no", outTradeNo, "account", u.account,
                    "amount", amount, "channel", channel, "status", pc ? 1 : 0));
            return obj("ORDER_NO", orderNo, "pay_url", payUrl);
        });
        s.signed("querySdkIndent", p -> status(s.orders.get(str(p, "order_no"))));
        s.signed("queryGameIndent", p -> status(byOutTradeNo(s, str(p, "out_trade_no"))));

        s.on("getPcBalance", p -> obj("platform_balance", s.balance(s.user(p).account),
                "need_coin", amount(p, "amount").multiply(COIN_RATE)));
        s.on("getPcCoupon", p -> {
            s.user(p);
            amount(p, "original_amount");
            return list(); // none issued
        });
        s.on("getPcRechargeGears", p -> {
            User u = s.user(p);
            return obj("platform", obj("charge_item", list("6", "30", "68", "128", "328", "648"), "notify_url", "",
                            "is_platform_coin", 1, "is_pay_platform_coin", 1, "balance", s.balance(u.account)),
                    "coupon", obj("is_coupon", 0));
        });
    }

    static JSONObject byOutTradeNo(SdkServer s, String outTradeNo) { // the latest order, or null
        JSONObject found = null;
        for (JSONObject o : s.orders.values())
            if (o.getString("out_trade_no").equals(outTradeNo))
                found = o;
        return found;
    }

    static User buyer(SdkServer s, Map<String, String> p) { // site_uid; 407 while it has no real name
        User u = s.users.get(str(p, "site_uid"));
        if (u == null)
            throw new Fail(400, "用户不存在");
        amount(p, "amount");
        if (u.realname.isEmpty())
            throw new Fail(407, "请先完成实名认证");
        return u;
    }

    static JSONObject status(JSONObject order) {
        if (order == null)
            throw new Fail(400, "订单不存在");
        return obj("order_no", order.get("order_no"), "out_trade_no", order.get("out_trade_no"), "status", order.get("status"));
    }

    static BigDecimal amount(Map<String, String> p, String key) { // a positive amount in yuan, or 400
        try {
            BigDecimal a = new BigDecimal(str(p, key));
            if (a.signum() > 0)
                return a;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "金额错误");
    }
}
