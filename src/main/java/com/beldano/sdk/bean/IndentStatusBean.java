/*
 * Server answer whose data holds an order's payment status as an int.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class IndentStatusBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int status;           // 0 unpaid, else paid
    }
}
