package listener

import android.view.View

/**
 * Same adapter as the TextView one, for any View; each emitted click calls the listener with the
 * stored view.
 */
class ViewClickLambda(
    val l: View.OnClickListener,
    val tv: View
) : (Unit) -> Unit {

    override fun invoke(p1: Unit)  {
        l.onClick(tv)
    }
}
