/*
 * Pairs the input-scan request type with the input-coupon path and the scan-code response class,
 * passed to the base definition.
 */
package api;

import com.renrato.nova.sdk.model.domain.request.NovaSdkInputScanRequest;
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse;

public final class InputCouponApi extends ApiDefinition<NovaSdkInputScanRequest, DouyinScanCodeResponse> {

    public InputCouponApi() {
        super("/api/auth-provider-coupon/input-coupon", DouyinScanCodeResponse.class);
    }
}
