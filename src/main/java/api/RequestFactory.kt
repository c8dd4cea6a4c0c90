/*
 * Builds GsonRequest objects for one ApiDefinition and routes Volley's results to a
 * CouponCallback. createRequest fires the callback's start hook, then attaches listeners that call
 * deliverSuccess or deliverError. It also applies the current retry policy and tag. Both delivery
 * paths end with onFinish after the result, so finish hooks run after success and after failure
 * alike.
 */
package api

import app.error.ApiException
import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.renrato.nova.sdk.model.domain.request.NovaSdkPublicRequest

class RequestFactory<E, T> @JvmOverloads internal constructor(
    val apiDefinition: ApiDefinition<E, T>,
    private var tag: String? = null
) {
    companion object {
        @JvmStatic
        fun <T> deliverSuccess(callback: CouponCallback<T>?, o: T?) {
            callback?.onSuccess(o)
            callback?.onFinish()
        }

        @JvmStatic
        fun <T> deliverError(callback: CouponCallback<T>?, e: VolleyError) {
            // GsonRequest wraps business errors as ParseError(ApiException), so the cause holds
            // the server code.
            val cause = e.cause
            if (cause is ApiException) {
                callback?.onError(cause.errorCode, cause.errorMsg)
            } else {
                callback?.onError("-9999", e.message ?: e.toString())
            }
            callback?.onFinish()
        }
    }

    var retryPolicy: DefaultRetryPolicy = DefaultRetryPolicy()

    @JvmOverloads
    fun createRequest(
        callback: CallbackListener<T>,
        request: NovaSdkPublicRequest? = null,
    ): GsonRequest<E, T> {
        // This runs as soon as the request is built, even if it is never added to a queue.
        callback.start()
        return GsonRequest(
            request,
            apiDefinition,
            { deliverSuccess(callback, it) },
            { deliverError(callback, it) },
            null
        ).also {
            // The policy is read here, so reassigning retryPolicy later leaves requests already
            // built unchanged.
            it.setRetryPolicy(retryPolicy)
            it.setTag(tag)
        }
    }
}
