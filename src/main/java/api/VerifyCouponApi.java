/*
 * Pairs the verify-coupon request type with its path and the verify response class, all fixed in
 * the no-argument constructor.
 */
package api;

import com.renrato.nova.sdk.model.domain.request.NovaSdkDouyinVerifyCouponRequest;
import com.renrato.nova.sdk.model.domain.response.DouyinVerifyCouponResponse;

public final class VerifyCouponApi extends ApiDefinition<NovaSdkDouyinVerifyCouponRequest, DouyinVerifyCouponResponse> {

    public VerifyCouponApi() {
        super("/api/auth-provider-coupon/verify-coupon", DouyinVerifyCouponResponse.class);
    }
}
