// Stand-in for the foundation library's preferences: ints kept in the app's SharedPreferences.
package com.fshows.android.stark.utils

import android.content.Context
import com.fshows.android.stark.FsFoundationInitializer

object Prefs {
    private val preferences
        get() = FsFoundationInitializer.context.getSharedPreferences("fs_prefs", Context.MODE_PRIVATE)

    fun getIntPreference(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)

    fun addIntPreference(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
