package app

import com.renrato.nova.sdk.constants.annotations.LoadingStatus
import listener.LifecycleListener

/**
 * Maps ShowLoading to onShowLoading and HideLoading to onHideLoading; null and any other value are
 * ignored.
 */
class IntEventHandler(private val target: LifecycleListener) : (Int?) -> Unit {
	override fun invoke(status: Int?) {
		when(status) {
			LoadingStatus.ShowLoading -> target.onShowLoading()
			LoadingStatus.HideLoading -> target.onHideLoading()
		}
	}
}
