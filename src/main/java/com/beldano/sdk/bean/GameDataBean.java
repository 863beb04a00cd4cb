package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

/** Answer of the game-data calls: the stored string. */
public class GameDataBean extends BaseHttpResult {
    public String data;
}
