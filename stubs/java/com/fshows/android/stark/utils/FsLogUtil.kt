// Stand-in for the foundation library's logger: writes to android.util.Log; "{}" in a message
// takes the next argument.
package com.fshows.android.stark.utils

import android.util.Log

object FsLogUtil {
    private const val TAG = "FsLog"
    var enabled = true

    fun debug(msg: String) = debug(TAG, msg)

    fun debug(tag: String, msg: String, vararg args: Any?) {
        if (enabled) Log.d(tag, format(msg, args))
    }

    fun info(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    fun warn(msg: String) {
        if (enabled) Log.w(TAG, msg)
    }

    fun error(msg: String) = error(TAG, msg)

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    private fun format(msg: String, args: Array<out Any?>): String {
        var text = msg
        args.forEach { text = text.replaceFirst("{}", it.toString()) }
        return text
    }
}
