/*
 * Server answer whose data carries a single weixin_appid string.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class WXConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String weixin_appid;
    }
}
