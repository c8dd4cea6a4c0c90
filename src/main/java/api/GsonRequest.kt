/*
 * Defines a Volley POST request that sends its payload as a JSON body to the configured API host
 * and unwraps the shared response envelope. The URL is built from the SDK's apiUrl with the
 * endpoint path from the ApiDefinition. Volley calls getBody to serialize the payload. It calls
 * parseNetworkResponse on a worker thread, where a successful envelope's data becomes an instance
 * of responseClass. Business failures and parse failures both come back as ParseError, so the
 * error listener receives every failure in one form.
 */
package api

import android.util.Log
import androidx.core.net.toUri
import app.SdkUtils
import app.error.ApiException
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.fshows.android.stark.utils.FsLogUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.renrato.nova.sdk.model.domain.NovaSdkApiBaseJsonResponse
import com.renrato.nova.sdk.model.domain.request.NovaSdkPublicRequest
import merchant.SdkConfigHolder
import java.nio.charset.StandardCharsets
import java.util.UUID

class GsonRequest<P, T>(
    payload: NovaSdkPublicRequest?,
    val apiDefinition: ApiDefinition<P, T>,
    val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener,
    private val headers: MutableMap<String, String>?
) : Request<T>(Request.Method.POST, UrlBuilder.buildUrl(apiDefinition.api), errorListener) {

    /**
     * Tags the request and response log lines so they can be matched up.
     */
    private val requestId = UUID.randomUUID().toString()

    @Suppress("UNCHECKED_CAST")
    val payload = payload as P?

    private val gson = Gson()

    /**
     * Replaces only the path of apiUrl with api. The scheme, host and any query stay as
     * configured.
     */
    private object UrlBuilder {
        fun buildUrl(api: String): String {
            val uri = SdkConfigHolder.sdkConfig.apiUrl.toUri()
            return uri.buildUpon()
                .encodedPath(api)
                .build().toString()
        }
    }

    override fun getHeaders(): MutableMap<String, String> {
        // A null map falls back to Volley's default headers.
        return headers ?: super.getHeaders()
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }

    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }

    override fun getBody(): ByteArray {
        // A missing or Unit payload is sent as an empty JSON object
        val body = if (payload == null || payload is Unit) {
            // Gson serializes a bare Any() as "{}".
            Any()
        } else {
            payload
        }
        val str = gson.toJson(body)
        if (SdkUtils.isDebuggable()) {
            FsLogUtil.debug(TAG, "[($requestId)] GsonPostRequest >> url:$url \n\tBody: $str")
        }
        return str.toByteArray(StandardCharsets.UTF_8)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        return try {
            // A null response gives an empty body. Gson then returns null, and reading isSuccess
            // on it throws into the catch below.
            val body = String(response?.data ?: ByteArray(0), StandardCharsets.UTF_8)
            Log.d(TAG, "[($requestId)] GsonPostResponse >> \n\tBody: $body")
            val baseJsonResponse = gson.fromJson(body, NovaSdkApiBaseJsonResponse::class.java)
            if (baseJsonResponse.isSuccess) {
                // 成功时处理逻辑
                val jsonElement: JsonElement? = baseJsonResponse.data
                // Missing data is parsed as "{}", so success delivers an instance built from an
                // empty object rather than null.
                val jsonData = jsonElement?.toString() ?: "{}"
                Response.success(
                    gson.fromJson(jsonData, apiDefinition.responseClass),
                    HttpHeaderParser.parseCacheHeaders(response)
                )
            } else {
                // 业务错误时处理逻辑
                Response.error(ParseError(ApiException(baseJsonResponse.code, baseJsonResponse.message)))
            }
        } catch (e: Exception) {
            // Any other failure has a non-ApiException cause and is reported with the "-9999"
            // code.
            Response.error(ParseError(e))
        }
    }

    companion object {
        private const val TAG = "NovaSdk-Network"
    }
}
