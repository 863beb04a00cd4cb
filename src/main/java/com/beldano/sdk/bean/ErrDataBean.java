package com.beldano.sdk.bean;

import java.io.Serializable;

public class ErrDataBean implements Serializable {
    public String token;
    public String account;
}
