/*
 * Server answer describing an available update: its download URL, version name and notes, whether
 * it is forced, and how often to prompt.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

public class CheckVersionBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        public String update_url;
        public int update_type;      // 1 optional, 2 forced
        public String version_name;
        public String update_info;
        public int notice_mode;      // days between prompts, 0 = always
    }
}
