/*
 * Server answer of an order request, carrying the order number and its pay URL.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class PayResultBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String ORDER_NO;
        public String pay_url;       // handed to WeChat / Alipay
    }
}
