/*
 * Click-stream subscriber, as used by throttleClick, that passes the held view.
 */
package listener

import android.view.View

class ViewClickLambda(
    val listener: View.OnClickListener,
    val view: View
) : (Unit) -> Unit {

    override fun invoke(click: Unit)  {
        listener.onClick(view)
    }
}
