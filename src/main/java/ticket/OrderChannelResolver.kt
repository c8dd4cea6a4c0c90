/*
 * Sorts a scanned ticket code into an order channel by testing its text in a fixed order: a
 * prefix, then query keys, then a URL pattern.
 */
package ticket

import camera.permission.RegexUtil
import com.renrato.nova.sdk.constants.enums.OrderChannelType
import java.util.regex.Pattern

object OrderChannelResolver {

    private val douyinClosedLoopPattern: Pattern by lazy {
        Pattern.compile("^https://v\\.douyin\\.com/[0-9a-zA-Z]{5,10}/\$")
    }

    /**
     * These are plain substring checks, so order does not matter, but "app_id=1&out_order_no=2"
     * lacks encrypted_data= and falls through.
     */
    private val TICKET_PARAM_KEYS = arrayOf("app_id=", "encrypted_data=", "out_order_no=")

    // Amap codes start with "GD"; open-loop Douyin codes carry every ticket parameter
    fun resolveChannelType(ticketCode: String): OrderChannelType {
        // Because this check comes first, a code that starts with "GD" is Amap even if it also
        // holds every ticket key.
        if (ticketCode.startsWith("GD")) {
            return OrderChannelType.Amap
        } else if (TICKET_PARAM_KEYS.all { ticketCode.contains(it) }) {
            return OrderChannelType.DouyinOpenLoop
        } else if (RegexUtil.matches(douyinClosedLoopPattern, ticketCode)) {
            return OrderChannelType.DouyinClosedLoop
        }
        return OrderChannelType.UnKnown
    }
}
