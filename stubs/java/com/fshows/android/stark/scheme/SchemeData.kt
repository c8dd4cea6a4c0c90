// Stand-in for the foundation library's scheme payload: the link and its query parameters.
package com.fshows.android.stark.scheme

class SchemeData(val url: String, val data: Map<String, String>?)
