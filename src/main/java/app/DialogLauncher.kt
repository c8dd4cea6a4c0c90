/*
 * Creates dialog fragments by loading their class through the context's class loader and calling
 * the public no-argument constructor; the alert fragment gets its params and goes to showFragment
 * under a fixed tag, while the progress fragment is only returned to the caller.
 */
package app

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import dialog.AlertDialogParams
import dialog.GenericAlertDialogFragment
import dialog.ProgressDialogFragment
import listener.BaseActivity

object DialogLauncher {

fun showAlertDialog(context: Context, params: AlertDialogParams?) {
	// Any other kind of context is ignored, so no dialog is created.
	if (context is FragmentActivity) {
		val fragment = FragmentFactory.loadFragmentClass(
			context.classLoader,
			GenericAlertDialogFragment::class.java.name
		).getConstructor().newInstance() as GenericAlertDialogFragment

		fragment.params = params
		fragment.showFragment(
			context,
			"TAG_ALERT_DIALOG_FRAGMENT"
		)
	}
}

fun createProgressDialog(context: BaseActivity): ProgressDialogFragment {
	return (FragmentFactory.loadFragmentClass(
		context.classLoader,
		ProgressDialogFragment::class.java.name
	).getConstructor().newInstance() as ProgressDialogFragment)
}
}
