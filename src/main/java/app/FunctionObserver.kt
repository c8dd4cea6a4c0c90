/*
 * Passes each LiveData change to an IntEventHandler, cast to Int?.
 */
package app

import androidx.lifecycle.Observer

class FunctionObserver(private val callback: IntEventHandler) : Observer<Any?> {
	override fun onChanged(t: Any?) {
		callback.invoke(t as Int?)
	}
}
