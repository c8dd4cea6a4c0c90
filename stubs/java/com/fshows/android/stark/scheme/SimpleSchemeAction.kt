// Stand-in for the foundation library's scheme action: a link pattern and what to do with a match.
package com.fshows.android.stark.scheme

import android.content.Context
import android.net.Uri

open class SimpleSchemeAction(val scheme: String, private val action: (Context, SchemeData?) -> Unit) {

    /**
     * A link matches when scheme, host and path are the pattern's and it carries each of the
     * pattern's query parameters with the same value.
     */
    fun matches(url: String): Boolean {
        val pattern = Uri.parse(scheme)
        val uri = Uri.parse(url)
        return pattern.scheme.equals(uri.scheme, true) && pattern.host.equals(uri.host, true) &&
            pattern.path == uri.path &&
            pattern.queryParameterNames.all { uri.getQueryParameter(it) == pattern.getQueryParameter(it) }
    }

    fun handle(context: Context, url: String) {
        val uri = Uri.parse(url)
        action(context, SchemeData(url, uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }))
    }
}
