/*
 * Memoizes findViewById lookups under a root view, keyed by view id.
 */
package listener

import android.view.View
import androidx.annotation.IdRes
import androidx.collection.SparseArrayCompat

open class ViewCache(private val rootView: View) {
    private val viewCache: SparseArrayCompat<View> = SparseArrayCompat<View>()

    fun <T : View> getView(@IdRes id: Int): T {
        // This checks containsKey, not null, so an id that found no view is cached as null and
        // never searched again; the cast to T is unchecked, so a wrong type fails at the caller.
        if (viewCache.containsKey(id)) {
            return viewCache.get(id) as T
        } else {
            val view = rootView.findViewById<T>(id)
            viewCache.put(id, view)
            return view
        }
    }

}
