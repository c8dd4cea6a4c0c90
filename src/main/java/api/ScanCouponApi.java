/*
 * Pairs the scan-coupon request type with its path and the same scan-code response class that the
 * input-coupon definition uses.
 */
package api;

import com.renrato.nova.sdk.model.domain.request.NovaSdkScanCouponRequest;
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse;

public final class ScanCouponApi extends ApiDefinition<NovaSdkScanCouponRequest, DouyinScanCodeResponse> {

    public ScanCouponApi() {
        super("/api/auth-provider-coupon/scan-coupon", DouyinScanCodeResponse.class);
    }
}
