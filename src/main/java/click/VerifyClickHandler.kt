/*
 * Routes view events from a verify screen to the presenter, choosing a branch by which button the
 * event came from; events from any other view are ignored.
 */
package click

import android.view.View
import app.isCancelButton
import app.isConfirmButton
import callback.ViewCallback
import com.renrato.nova.sdk.NovaSdkPortal
import com.renrato.nova.sdk.eventbus.NovaSdkVerifyRescanEvent
import com.renrato.nova.sdk.eventbus.publish
import com.renrato.nova.sdk.ui.douyin.presenter.DouyinExecuteTicketVerifyPresenter

class VerifyClickHandler(@JvmField val presenter:DouyinExecuteTicketVerifyPresenter) :ViewCallback {
    override fun onViewEvent(v: View?, event: String?) {
        if(v.isConfirmButton()){
            // The confirm branch finishes the current activity, starts the ticket scan activity,
            // then publishes the rescan event.
            presenter.finishActivity()
            NovaSdkPortal.startDouyinTicketScanActivity(presenter.context)
            publish(NovaSdkVerifyRescanEvent())
        }else if(v.isCancelButton()){
            presenter.finishActivity()
        }
    }
}
