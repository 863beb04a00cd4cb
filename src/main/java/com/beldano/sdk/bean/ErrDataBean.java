package com.beldano.sdk.bean;

import java.io.Serializable;

/** The err_data of an answer (BaseHttpResult.getErrData); nothing in the SDK reads its fields. */
public class ErrDataBean implements Serializable {
}
