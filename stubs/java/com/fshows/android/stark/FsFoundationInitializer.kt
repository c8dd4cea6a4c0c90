// Stand-in for the maker's foundation library (not served by any registry): keeps the application
// context for Prefs and the log switch for FsLogUtil.
package com.fshows.android.stark

import android.content.Context
import com.fshows.android.stark.utils.FsLogUtil

object FsFoundationInitializer {
    lateinit var context: Context
        private set

    fun init(context: Context, debug: Boolean) {
        this.context = context.applicationContext
        FsLogUtil.enabled = debug
    }
}
