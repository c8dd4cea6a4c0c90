/*
 * Read-only store identity from a scan-code result, set only inside the class.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 门店信息
 */
@Keep
class DouyinScanCodeStoreResponse {
    /**
     * 门店id
     */
    var storeId: String? = null
        private set

    /**
     * 门店名称
     */
    var storeName: String? = null
        private set
}
