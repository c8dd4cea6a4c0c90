/*
 * Tests whether an entire input string, not just a substring, matches a compiled pattern.
 */
package camera.permission

import java.util.regex.Pattern

internal object RegexUtil {
    fun matches(pattern: Pattern, input: String): Boolean {
        return pattern.matcher(input).matches()
    }
}
