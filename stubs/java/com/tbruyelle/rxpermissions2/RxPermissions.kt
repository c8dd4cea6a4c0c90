// Stand-in for RxPermissions (not served by any registry): asks Android for the permissions
// through the activity's result registry and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: FragmentActivity) {

    fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Unlike RxPermissions, which asks only once the returned Observable is subscribed, this stub
     * launches the request during the call itself.
     */
    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { isGranted(it) }) return Observable.just(true)
        val result = PublishSubject.create<Boolean>()
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "RxPermissions#" + requests.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            launcher.unregister()
            result.onNext(granted.isNotEmpty() && granted.values.all { it })
            result.onComplete()
        }
        launcher.launch(arrayOf(*permissions))
        return result
    }

    companion object {
        private val requests = AtomicInteger()
    }
}
