package listener

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.GsonRequest
import api.VolleyHelper
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID

/**
 *  请求生命周期绑定到ViewModel
 */
open class RequestViewModel : ViewModel() {
    /**
     * Runs once for every view model created, before any request can be queued.
     */
    init {
        VolleyHelper.applyDebugSetting()
    }

    /**
     * 0 means idle and 1 means busy, as set by the two methods below.
     */
    val loadingState: MutableLiveData<Int> = MutableLiveData<Int>()

    val disposables = CompositeDisposable()

    /**
     * One random tag per view model, so that clearing cancels only the requests this instance
     * added.
     */
    private val requestTag: String = UUID.randomUUID().toString()

    protected fun <T : Any> GsonRequest<T>.addRequest() {
        tag = requestTag
        VolleyHelper.getQueue().add(this)
    }

    /**
     * Final so subclasses cannot skip disposing subscriptions or cancelling queued requests.
     */
    final override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        VolleyHelper.getQueue().cancelAll(requestTag)
    }

    fun setStateIdle() {
        // postValue lets this be called from background threads; quick successive posts may reach
        // observers only as the last value.
        loadingState.postValue(0)
    }

    fun setStateBusy() {
        loadingState.postValue(1)
    }
}
