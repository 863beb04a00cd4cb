/*
 * Server answer with a platform balance and a needed coin amount, both held as doubles.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class BalanceBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public double platform_balance;
        public double need_coin;
    }
}
