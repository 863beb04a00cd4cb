/*
 * Server answer holding two int flags, is_ad_report and hide_role_info, under data.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class AdConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public int is_ad_report;
        public int hide_role_info;
    }
}
