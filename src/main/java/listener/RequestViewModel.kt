/*
 * Ties Volley requests and Rx subscriptions to a ViewModel's life: each instance tags its requests
 * with its own random UUID, so onCleared cancels only its own queued requests and disposes its
 * subscriptions. The loading state is posted to LiveData for observers.
 */
package listener

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.GsonRequest
import api.VolleyHelper
import com.renrato.nova.sdk.constants.annotations.LoadingStatus
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID

/**
 *  请求生命周期绑定到ViewModel
 */
open class RequestViewModel : ViewModel() {
    init {
        VolleyHelper.applyDebugSetting()
    }

    /**
     * 0 means busy (show loading) and 1 means idle (hide loading), as LoadingStatus says.
     */
    val loadingState: MutableLiveData<Int> = MutableLiveData<Int>()

    val disposables = CompositeDisposable()

    /**
     * Random per instance, so cancelAll in onCleared leaves alone the requests of other view
     * models that share the queue.
     */
    private val requestTag: String = UUID.randomUUID().toString()

    protected fun addRequest(request: GsonRequest<*, *>) {
        request.tag = requestTag
        VolleyHelper.queue.add(request)
    }

    final override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        VolleyHelper.queue.cancelAll(requestTag)
    }

    /**
     * postValue can be called from any thread; when several posts come before the main thread
     * runs, only the last one is delivered.
     */
    fun setStateIdle() {
        loadingState.postValue(LoadingStatus.HideLoading)
    }

    fun setStateBusy() {
        loadingState.postValue(LoadingStatus.ShowLoading)
    }
}
