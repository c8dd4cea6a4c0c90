/*
 * Adapts Kotlin lambdas to CouponCallback. Only the success handler is required, and the start and
 * finish hooks are optional.
 */
package api

import app.SdkUtils

class CallbackListener<T>
@JvmOverloads
constructor(
    private val success: (T?) -> Unit,
    private val fail: ((String, String) -> Unit)? = null,
    private val call: (() -> Unit)? = null,
    private val complete: (() -> Unit)? = null
) : CouponCallback<T> {
    override fun onSuccess(o: T?) {
        success(o)
    }

    override fun onError(errCode: String, errMsg: String) {
        // With no fail handler, the error message is shown as a toast instead.
        fail?.invoke(errCode,errMsg) ?: SdkUtils.showToast(errMsg)
    }

    /**
     * RequestFactory.createRequest calls this before the request is built.
     */
    fun start() {
        call?.invoke()
    }

    override fun onFinish() {
        complete?.invoke()
    }
}
