/*
 * Builds any requested ViewModel through its no-argument constructor, so classes without one fail.
 */
package app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReflectiveViewModelFactory : ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
}
