/*
 * Converts hundredths to a yuan string: 1250 gives "¥12.5", and null counts as 0.
 */
package app

import java.math.BigDecimal

fun Int?.formatYuan(): String {
	return "¥" + BigDecimal.valueOf((this ?: 0).toLong())
			.divide(BigDecimal.valueOf(100))
			.setScale(2)
			.stripTrailingZeros()
			.toPlainString()
}
