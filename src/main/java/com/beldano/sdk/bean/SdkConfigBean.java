/*
 * Server answer with the SDK's settings: allowed pay and login types, and the agreement, privacy
 * and other page URLs. It also holds a share app id, several int report and display settings, and
 * ad ids by key. The rest are keyed links, customer-service contacts and data-center settings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.HashMap;
import java.util.List;

public class SdkConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public List<String> pay_type;
        public List<String> login_type1;
        public List<String> login_type2;
        public String agreement_url;
        public String privacy_url;
        public String children_url;
        public String kefu_menu_url;
        public String web_pay_url;
        public String share_app_id;
        public int activate_report_proportion;
        public int reg_report_proportion;
        public int pay_report_proportion;
        public int since_return_period;
        public int is_bind_phone_prompt;
        public int bind_phone_days;
        public int is_roll_msg;
        public int is_show_service;
        public HashMap<String, String> ad_ids;
        public List<LinkBean> links;
        public KefuBean kefu;
        public DCBean dc;

        /**
         * FloatBallHelper.getUrl looks up entries of this type by key, such as USER_CENTER, and
         * appends the token when asked.
         */
        public static class LinkBean {
            public String key;
            public String url;
        }

        public static class KefuBean {
            public String phone;
            public String qq;
            public String wx;
            public String time;
        }

        /** Data center (event report) settings. */
        public static class DCBean {
            public int is_report_to_dc_v2;
            public int is_report_to_dc_v3;
            public String alias;
            public String key;
            public String awsdk_alias;
            public String awsdk_key;
            public String v2_url;
            public String v3_url;
        }
    }
}
