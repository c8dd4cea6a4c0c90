/*
 * Breaks a ticket URL into host, path and three query parameters, passing each through
 * TextUtils.orEmpty.
 */
package ticket

import android.net.Uri
import app.TextUtils
import com.renrato.nova.sdk.model.domain.DouyinTicketEntity

object DouyinTicketParser {

    fun parseTicketUrl(ticketUrl: String): DouyinTicketEntity {
        val uri = Uri.parse(ticketUrl)
        return DouyinTicketEntity(
            host = TextUtils.orEmpty(uri?.host),
            path = TextUtils.orEmpty(uri?.path),
            appId = TextUtils.orEmpty(uri?.getQueryParameter("app_id")),
            encryptedData = TextUtils.orEmpty(uri?.getQueryParameter("encrypted_data")),
            outOrderNo = TextUtils.orEmpty(uri?.getQueryParameter("out_order_no"))
        )
    }
}
