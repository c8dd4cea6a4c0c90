// Stand-in for the foundation library's view extensions.
package com.fshows.android.stark.extensions

import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}
