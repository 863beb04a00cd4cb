/*
 * Server answer for recharge: the amounts offered as strings, a notify URL, two platform-coin int
 * flags and the balance, plus a coupon flag. These are nested as data.platform and data.coupon.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

public class PcRechargeGearsBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public PlatformBean platform;
        public Coupon coupon;

        public static class PlatformBean {
            public List<String> charge_item;     // amounts offered
            public String notify_url;
            public int is_platform_coin;
            public int is_pay_platform_coin;
            public double balance;
        }

        public static class Coupon {
            public int is_coupon;
        }
    }
}
