/*
 * Serializes any receiver to JSON with a new Gson instance per call.
 */
package app

import com.google.gson.Gson

fun Any?.toJson(): String {
	return Gson().toJson(this)
}
