/*
 * Lists order channels, each with a display name, a numeric code and a platform type string.
 * showInOrderFilterOption marks which entries belong in the order filter options.
 */
package com.renrato.nova.sdk.constants.enums

import androidx.annotation.Keep

@Keep
enum class OrderChannelType(
    val channelName: String,
    val channelTypeCode: Int,
    val channelType: String,
    val showInOrderFilterOption: Boolean = true,
) {

    /**
     * Its code of -1 sits outside the 0 to 3 codes used by the other entries.
     */
    All(
        channelName = "全部平台",
        channelTypeCode = -1,
        channelType = "",
    ),

    UnKnown(
        channelName = "未知",
        channelTypeCode = 0,
        channelType = "",
        showInOrderFilterOption = false,
    ),

    DouyinOpenLoop(
        channelName = "抖音",
        channelTypeCode = 1,
        channelType = "TIKTOK",
    ),

    Amap(
        channelName = "高德",
        channelTypeCode = 2,
        channelType = "KOUBEI",
    ),

    /**
     * It shares the display name of DouyinOpenLoop but is hidden from the filter, so the filter
     * options show that name only once.
     */
    DouyinClosedLoop(
        channelName = "抖音",
        channelTypeCode = 3,
        channelType = "",
        showInOrderFilterOption = false,
    );

    companion object
}
