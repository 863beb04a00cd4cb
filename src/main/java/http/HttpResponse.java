/*
 * Status checks that every server answer offers, so callers can branch on success or on each error
 * kind and read its message and error data.
 */
package http;

import com.beldano.sdk.bean.ErrDataBean;

public interface HttpResponse {
    boolean isSuccess();

    boolean isLoginFail();

    boolean isBanEmulator();

    boolean isNeedAuth();

    boolean isNeedBindPhone();

    boolean isCoinLack();

    String getErrorMsg();

    boolean isAccountDisable();

    String getWX();

    ErrDataBean getErrData();
}
