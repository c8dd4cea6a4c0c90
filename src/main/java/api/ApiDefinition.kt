/*
 * Pairs an endpoint path with the class its response data is parsed into.
 */
package api

open class ApiDefinition<E, T> internal constructor(
    val api: String,
    val responseClass: Class<T>
)
