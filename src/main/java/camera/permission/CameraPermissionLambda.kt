/*
 * Adapts the list of not-yet-granted permissions into the rationale-dialog Observable from
 * PermissionRequester.checkPermissions, labelled with the camera name.
 */
package camera.permission

import io.reactivex.Observable

internal class CameraPermissionLambda(
    val requester: PermissionRequester,
    val funcName: String?,
    val showTip: Boolean
) :
    Function1<List<String?>, Observable<Boolean>> {
    val cameraName: String = "相机"
    override fun invoke(permissions: List<String?>): Observable<Boolean> {
        return requester.checkPermissions(permissions, funcName, cameraName)
    }
}
