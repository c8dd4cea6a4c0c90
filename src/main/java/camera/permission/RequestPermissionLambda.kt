/*
 * Second step of the permission chain: confirmation requests every stored permission at runtime,
 * while refusal emits false without asking the system.
 */
package camera.permission

import io.reactivex.Observable

internal class RequestPermissionLambda(
    val requester: PermissionRequester,
    val permissions: Array<String>
)
    : Function1<Boolean,Observable<Boolean>> {
    override fun invoke(confirmed: Boolean): Observable<Boolean> {
        if (confirmed) {
            return requester.rxPermissions.request(*permissions)
        } else {
            return Observable.just<Boolean>(false)
        }
    }
}
