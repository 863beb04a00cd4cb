/*
 * Server answer whose data carries a single weixin_info string.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class BindWXBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String weixin_info;
    }
}
