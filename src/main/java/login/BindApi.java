package login;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;

public class BindApi {
    public static void bindPhone(String phone, String captcha, String inviterId, BaseHttpListener<LoginResultBean> listener) {
    }
}
