/*
 * Only declares the callback for a chosen coupon, the list and a hint.
 */
package app.dialog;

import com.beldano.sdk.bean.CouponBean;

public class CouponDialog {
    public interface CouponCallback {
        void onResult(CouponBean.DataBean selected, CouponBean coupons, String hint);
    }
}
