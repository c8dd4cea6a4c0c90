/*
 * Carries a server error code and message, and toString shows both in a failure text.
 */
package app.error

class ApiException(val errorCode: String, val errorMsg: String) : Exception(errorMsg) {
	override fun toString(): String {
		return "访问失败，$errorMsg($errorCode)"
	}
}
