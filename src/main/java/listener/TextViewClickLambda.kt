/*
 * Subscriber for a click stream that calls the listener with the held TextView on each event.
 */
package listener

import android.view.View
import android.widget.TextView

class TextViewClickLambda(
    val listener: View.OnClickListener,
    val textView: TextView
) : (Unit) -> Unit {

    override fun invoke(click: Unit)  {
        listener.onClick(textView)
    }
}
