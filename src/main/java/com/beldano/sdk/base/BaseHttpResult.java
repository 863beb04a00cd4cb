/*
 * Maps the code in the common response envelope to the HttpResponse checks: 200 success, 401 login
 * failure, 405 banned emulator, 406 bind phone, 407 authentication needed, 409 coin shortage, 410
 * account disabled. Any other code makes every check return false. Because the class is
 * Serializable, err_data's runtime type must also be serializable for serialization to succeed.
 */
package com.beldano.sdk.base;

import http.HttpResponse;

import com.beldano.sdk.bean.ErrDataBean;

import java.io.Serializable;

public class BaseHttpResult implements HttpResponse, Serializable {
    public int code;			// 200成功；401登录失败；405禁止模拟器；.....
    public String msg;			// 描述
    public String wx;
    public ErrDataBean err_data;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public boolean isLoginFail() {
        return code == 401;
    }

    @Override
    public boolean isBanEmulator() {
        return code == 405;
    }

    @Override
    public boolean isNeedAuth() {
        return code == 407;
    }

    @Override
    public boolean isNeedBindPhone() {
        return code == 406;
    }

    @Override
    public boolean isCoinLack() {
        return code == 409;
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public boolean isAccountDisable() {
        return code == 410;
    }

    @Override
    public String getWX() {
        return wx;
    }

    @Override
    public ErrDataBean getErrData() {
        return err_data;
    }
}
