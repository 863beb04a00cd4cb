package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class CouponBean extends BaseHttpResult {
    public List<DataBean> data;

    /** One coupon; PayData carries the chosen one. */
    public static class DataBean implements Serializable {
        public String cdkey;
    }
}
