/*
 * Models a Douyin ticket: Gson skips host and path because they are @Transient, and it serializes
 * the other three fields under snake_case names.
 */
package com.renrato.nova.sdk.model.domain

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.Locale

@Keep
data class DouyinTicketEntity(
    @Transient
    val host: String,
    @Transient
    val path: String,

    @SerializedName("app_id")
    val appId: String,
    @SerializedName("encrypted_data")
    val encryptedData: String,
    @SerializedName("out_order_no")
    val outOrderNo: String
) {

    /**
     * Passes when either the host or the path matches, ignoring case, and all three payload fields
     * are non-empty; for example, any host with path "/API/apps/trade/v2/share" still passes.
     */
    fun validate() = (host.lowercase(Locale.ROOT) == "developer.toutiao.com"
            || path.lowercase(Locale.ROOT) == "/api/apps/trade/v2/share")
            && appId.isNotEmpty()
            && encryptedData.isNotEmpty()
            && outOrderNo.isNotEmpty()
}
