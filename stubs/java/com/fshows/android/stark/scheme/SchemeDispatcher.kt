// Stand-in for the foundation library's scheme dispatcher: hands a link to the registered action
// that matches it.
package com.fshows.android.stark.scheme

import android.content.Context

class SchemeDispatcher private constructor() {
    private val actions = LinkedHashMap<String, SimpleSchemeAction>()

    @Synchronized
    fun registerAction(action: SimpleSchemeAction) {
        actions[action.scheme] = action
    }

    /**
     * Returns false when no registered action matches the link.
     */
    fun onNewScheme(context: Context, url: String): Boolean {
        val action = synchronized(this) { actions.values.firstOrNull { it.matches(url) } } ?: return false
        action.handle(context, url)
        return true
    }

    companion object {
        private val instance = SchemeDispatcher()

        @JvmStatic
        fun getInstance() = instance
    }
}
