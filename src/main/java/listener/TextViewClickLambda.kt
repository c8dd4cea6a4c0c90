package listener

import android.view.View
import android.widget.TextView

/**
 * Adapts a click listener to a one-argument function so it can be passed as an Rx subscriber; the
 * same TextView is always reported as the clicked view.
 */
class TextViewClickLambda(
    val l: View.OnClickListener,
    val tv: TextView
) : (Unit) -> Unit {

    override fun invoke(p1: Unit)  {
        l.onClick(tv)
    }
}
