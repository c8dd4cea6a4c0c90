/*
 * Runs a two-step permission flow for an activity: a rationale dialog first, then the runtime
 * request through RxPermissions only after the user confirms. requestPermissions drops
 * already-granted permissions and passes the rest through CameraPermissionLambda to
 * checkPermissions, whose Observable emits from the dialog's button clicks.
 * RequestPermissionLambda then turns a confirmation into a request for the full original array.
 * Consent is stored in preferences under a key built from the function name, so a later call with
 * nothing left to grant can skip the dialog.
 */
package camera.permission

import android.Manifest
import android.app.Activity
import android.view.View
import app.DialogLauncher
import app.ResultChecks
import app.SdkUtils
import app.TextUtils
import app.isCancelButton
import app.isConfirmButton
import com.fshows.android.stark.utils.Prefs
import com.renrato.nova.sdk.R
import com.tbruyelle.rxpermissions2.RxPermissions
import dialog.AlertDialogParams
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import listener.BaseActivity
import org.apache.commons.lang3.StringUtils

public class PermissionRequester(activity:BaseActivity) {

      val rxPermissions = RxPermissions(activity)
      val activity: Activity = activity
     /**
      * Set through setFuncName and read by requestCameraPermission; if never set, string
      * concatenation makes the preference key end in "null".
      */
     var funcName: String? = null

    /*
     * 是不是权限都申请过
     */
    public fun hasPermissions(funcName: String, vararg permissions: String): Boolean {
        // Requires both runtime grants and stored consent; with no permissions passed, all() is
        // true and only the preference decides.
        if (permissions.all { rxPermissions.isGranted(it) }) {
            return ResultChecks.isSuccess(
                Prefs.getIntPreference(
                    ".privacy_permission."
                            + funcName, 0
                )
            )
        }
        return false
    }

    fun setFuncName(funcName: String): PermissionRequester {
        this.funcName = funcName
        return this
    }

    public fun requestCameraPermission(): Observable<Boolean> {
        return requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), funcName, true)
    }

    public fun checkPermissions(
        permissions: List<String?>,
        funcName: String?,
        permissionName: String?
    ): Observable<Boolean> {
        // The dialog is shown anew for each subscription, since the emitter is only driven from
        // inside showRationaleDialog.
        return Observable.create({ emitter ->
            showRationaleDialog(permissions,funcName,permissionName,emitter)
        })
    }

    public fun requestPermissions(
        permissions: Array<String>,
        funcName: String?,
        showTip: Boolean
    ): Observable<Boolean> {
        // FILTER.
        val notGranted: ArrayList<String> = ArrayList<String>()
        for (permission in permissions) {
            if (!rxPermissions.isGranted(permission)) {
                notGranted.add(permission)
            }
        }

        // A single emission of the missing list flows through the dialog step and then the request
        // step, so the result is one Boolean per dialog answer.
        return Observable.just(notGranted)
            .flatMap(CameraPermissionLambda(this, funcName,showTip)::invoke)
            .flatMap(RequestPermissionLambda(this, permissions)::invoke)
    }

    private fun showRationaleDialog(
        permissions: List<String?>,
        funcName: String?,
        permissionName: String?,
        emitter: ObservableEmitter<Boolean>
    ) {
        // The dialog is skipped only when nothing is missing and consent was already stored; this
        // path emits true without completing.
        if (permissions.isEmpty()) {
            if (ResultChecks.isSuccess(
                    Prefs.getIntPreference(
                        ".privacy_permission."
                                + funcName, 0
                    )
                )
            ) {
                emitter.onNext(true)
                return
            }
        }
        // Empty or null names fall back to fixed placeholder wording in the tip text.
        val text: String = activity.getString(
            R.string.permission_tip,
            StringUtils.defaultIfEmpty(funcName, "本"),
            StringUtils.defaultIfEmpty(permissionName, "对应")
        )

        val alertParams = AlertDialogParams.create(activity)
            .setMessage(TextUtils.toHtml(text))
            .setOnClickListener({ v: View?, s: String? ->

                handleDialogClick(
                    funcName,
                    emitter,
                    v,
                    s
                )
            })
            .setGravityStart()
            .markPermissionInfo()
            .setConfirmText(SdkUtils.getString(R.string.common_dialog_confirm))
            .setCancelText(SdkUtils.getString(R.string.common_dialog_cancel))
        DialogLauncher.showAlertDialog(activity, alertParams)
    }

    private fun handleDialogClick(
        funcName: String?,
        emitter: ObservableEmitter<Boolean>,
        v: View?,
        s: String?
    ) {
        // Confirm stores 1 under the same key hasPermissions reads and emits true without
        // completing; cancel emits false and completes; any other click leaves the stream waiting.
        if (v.isConfirmButton()) {
            Prefs.addIntPreference(".privacy_permission." + funcName, 1)
            emitter.onNext(true)
        } else if (v.isCancelButton()) {
            emitter.onNext(false)
            emitter.onComplete()
        }
    }

    public object PermissionRequesterBuilder {
        public fun create(activity:BaseActivity): PermissionRequester {
            return PermissionRequester(activity)
        }
    }
}
