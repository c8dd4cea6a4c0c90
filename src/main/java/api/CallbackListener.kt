package api

import app.SdkUtils

class CallbackListener<T>
@JvmOverloads
constructor(
    private val successHandler: (T?) -> Unit,
    private val errorHandler: ((String, String) -> Unit)? = null,
    private val startHandler: (() -> Unit)? = null,
    private val finishHandler: (() -> Unit)? = null
) : CouponCallback<T> {
    override fun onSuccess(o: T?) {
        successHandler(o)
    }

    override fun onError(errCode: String, errMsg: String) {
        // Without an error handler the message is shown as a toast.
        errorHandler?.invoke(errCode,errMsg) ?: SdkUtils.showToast(errMsg)
    }

    /**
     * Invoked by the factory when the request is built, before it is queued.
     */
    fun start() {
        startHandler?.invoke()
    }

    override fun onFinish() {
        finishHandler?.invoke()
    }
}
