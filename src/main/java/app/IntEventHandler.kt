package app

import listener.LifecycleListener

/**
 * Maps 0 to onStart2 and 1 to onStop2; null and any other value are ignored.
 */
class IntEventHandler(private val target: LifecycleListener) : (Int?) -> Unit {
	override fun invoke(p: Int?) {
		when(p) {
			0 -> target.onStart2()
			1 -> target.onStop2()
		}
	}
}
