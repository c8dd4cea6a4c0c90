package com.renrato.nova.sdk.ui.douyin.presenter

import android.view.View
import com.renrato.nova.sdk.widget.NovaTitleBarView

/**
 * Title bar handler for DouyinExecuteTicketVerifyPresenter, where the start icon closes the
 * presenter's activity and the other two clicks do nothing.
 */
class TitleBarListener(private val presenter: DouyinExecuteTicketVerifyPresenter) :
    NovaTitleBarView.TitleBarClickListener {

    override fun onStartIconClick(view: View) {
        presenter.finishActivity()
    }

    override fun onStartSubIconClick(view: View) {
    }

    override fun onRightButtonClick(view: View) {

    }
}
