package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/** Answer of queryUserInfo; nothing in the SDK reads its data. */
public class QueryUserInfoBean extends BaseHttpResult {
}
