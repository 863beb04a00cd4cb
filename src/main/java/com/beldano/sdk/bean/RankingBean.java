/*
 * Server answer with a list of ranking entries, each a title and a URL.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

public class RankingBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        public String url;
    }
}
