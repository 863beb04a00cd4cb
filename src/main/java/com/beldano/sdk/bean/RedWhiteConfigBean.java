package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/** Answer of getRedWhiteConfig; nothing in the SDK reads its data. */
public class RedWhiteConfigBean extends BaseHttpResult {
}
