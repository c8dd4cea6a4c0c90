package view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

import app.SdkUtils

class StyledText(val context: Context, cs: CharSequence): SpannableString(cs) {
  constructor(text: String?) : this(SdkUtils.getApplicationContext(), text ?: "")

  val spanFlags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

  /**
   * Defaults to the whole text, so styling applied before any mark call covers everything.
   */
  val ranges: MutableList<Pair<Int, Int>> = mutableListOf(Pair(0, length))
  /**
   * Replaces the current ranges with every occurrence, overlapping ones included: "aa" in "aaa"
   * marks 0..2 and 1..3. An empty substr matches at every index up to length, giving zero-length
   * ranges; indexOf returns length for any later start, so the loop stops once it falls behind.
   */
  fun markAll(substr: String): StyledText {
    ranges.clear()
    val starts = mutableListOf<Int>()

    val str = this.toString()
    var fromIndex: Int = 0
    var startIndex = str.indexOf(substr, fromIndex)
    while (startIndex >= fromIndex) {
      starts.add(startIndex)
      fromIndex = startIndex + 1
      startIndex = str.indexOf(substr, fromIndex)
    }

    for (startInt in starts) {
      ranges.add(Pair(startInt, substr.length + startInt))
    }

    return this
  }

  /**
   * end is inclusive: markRange(2, 4) styles characters 2, 3 and 4 (span 2..5).
   */
  fun markRange(start: Int, end: Int): StyledText {
    ranges.clear()
    ranges.add(Pair(start, end + 1))
    return this
  }

  /**
   * Each call adds new spans on top of earlier ones; previous size spans are not removed.
   */
  fun setTextSizeRes(@DimenRes textSizeRes: Int): StyledText {
    for (range in ranges) {
      setSpan(
        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(textSizeRes), false),
        range.first, range.second,
        spanFlags
      )
    }
    return this
  }

  var color: Int = 0

  /**
   * The resolved color is stored in color and applied to every current range.
   */
  fun setColorRes(@ColorRes colorRes: Int): StyledText {
    // Set text color to color.
    color = ContextCompat.getColor(context, colorRes)
    for (range in ranges) {
      setSpan(
        ForegroundColorSpan(color),
        range.first, range.second,
        spanFlags
      )
    }
    return this
  }
}
