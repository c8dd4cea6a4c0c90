/*
 * Pairs the coupon-info query request type with its server path and response class, handing both
 * to the base definition.
 */
package api;

import com.renrato.nova.sdk.model.domain.request.NovaSdkQueryCouponInfoRequest;
import com.renrato.nova.sdk.model.domain.response.DouyinCouponInfoQueryResponse;

public final class CouponInfoApi extends ApiDefinition<NovaSdkQueryCouponInfoRequest, DouyinCouponInfoQueryResponse> {

    public CouponInfoApi() {
        super("/api/auth-provider-coupon/query-coupon-info", DouyinCouponInfoQueryResponse.class);
    }
}
