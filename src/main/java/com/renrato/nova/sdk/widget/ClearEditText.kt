/*
 * An edit text that shows a clear icon at its right end while it is focused and non-empty, and
 * empties the text when that icon is tapped. At init the icon is taken from an existing right
 * drawable or a default, sized, and hidden. The focus listener and text watcher then toggle it
 * through setClearIconVisible. hasFocus is shared between them, so text changes made while
 * unfocused never reveal the icon. setStatus separately switches the border style and, for Error,
 * attaches a shake animation.
 */
package com.renrato.nova.sdk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import callback.TextChangeWatcher

import com.renrato.nova.sdk.R

class ClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * 删除按钮的引用
     */
    private var clearIcon: Drawable? = null

    /**
     * Mirrors the last focus change, because the text watcher cannot read focus from its callback
     * arguments.
     */
    private var hasFocus = false

    private val textWatcher = object : TextChangeWatcher() {
        override fun onTextChanged(
            sequence: CharSequence?, start: Int, before: Int, count: Int
        ) {
            // Text changes made while unfocused, such as setText from code, leave the icon as it
            // is.
            if (hasFocus) {
                setClearIconVisible(sequence?.isNotEmpty() ?: false)
            }

        }

        override fun afterTextChanged(editable: Editable?) {
            this@ClearEditText.onTextEdited(this@ClearEditText)
        }
    }

    init {
        initClearIcon(context)
    }

    /**
     * 设置清除图标的显示与隐藏，调用[setCompoundDrawables]为EditText绘制上去
     */
    private fun setClearIconVisible(visible: Boolean) {
        // Only slot 2, the right drawable, is swapped; the left, top and bottom drawables are
        // passed back unchanged.
        val rightDrawable: Drawable? = if (visible) clearIcon else null
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]
        )
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        // Stored before the icon is updated, so a text change during this call already sees the
        // new focus state.
        this.hasFocus = hasFocus
        if (hasFocus) {
            // Gaining focus on a field that already holds text shows the icon at once; losing
            // focus always hides it.
            setClearIconVisible(!text.isNullOrEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    /**
     * 当ClearEditText输入框文本变化时
     */
    private fun onTextEdited(text: ClearEditText) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // 判断触摸点是否在水平范围内
                // 获取到清除按钮的间距和图标的宽度
                compoundDrawables[2]?.let {
                    // The hit box runs from where the right drawable area starts to the inner edge
                    // of the right padding. Example: width 400, paddingRight 10, drawable 60 and
                    // drawable padding 20 give totalPaddingRight 90, so a tap counts when 310 < x
                    // < 390.
                    val isInnerWidth: Boolean =
                        event.x > width - totalPaddingRight && event.x < width - paddingRight
                    if (isInnerWidth) {
                        // Emptying the text runs the watcher, which hides the icon again because
                        // the sequence is now empty.
                        setText("")
                    }
                }
            }
        }
        // The event still reaches the superclass, so the same tap also places the cursor and takes
        // focus as usual.
        return super.onTouchEvent(event)
    }

    private fun initClearIcon(context: Context) {
        // A right drawable already present, for example from XML, is reused as the clear icon.
        clearIcon = compoundDrawables[2]
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.mipmap.ic_icon_default_delete)
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // here or the icon has no size.
        val size = resources.getDimensionPixelOffset(R.dimen.dip_30)
        clearIcon?.setBounds(0, 0, size, size)
        // The icon starts hidden, since the field has neither focus nor text at construction.
        setClearIconVisible(false)
        // This value is raw pixels, not dp, and it is counted in totalPaddingRight for the tap
        // test.
        compoundDrawablePadding = 20
        // This is the view's only focus listener slot; a listener set later by callers would
        // replace it and stop icon updates on focus change.
        setOnFocusChangeListener { view, hasFocus ->
            this.onFocusChanged(
                view, hasFocus
            )
        }
        addTextChangedListener(textWatcher)
    }

    fun setStatus(status: Status) {
        when (status) {
            Status.Default -> {
                background = ContextCompat.getDrawable(context, R.drawable.bg_clear_et_border_default)
                setHintTextColor(ContextCompat.getColor(context, R.color.generic_color_font_extra_light))
                setTextColor(ContextCompat.getColor(context, R.color.generic_color_font_normal))
            }
            // Error keeps the same text and hint colors as Default and differs only in the border
            // drawable and the shake.
            Status.Error -> {

                background = ContextCompat.getDrawable(context, R.drawable.bg_clear_et_border_selected)
                setHintTextColor(ContextCompat.getColor(context, R.color.generic_color_font_extra_light))
                setTextColor(ContextCompat.getColor(context, R.color.generic_color_font_normal))
                // Moves up to 10 px to the right; CycleInterpolator(5F) turns this into five
                // back-and-forth swings across the 1000 ms duration.
                val animation = TranslateAnimation(0F, 10F, 0F, 0F)
                animation.run {
                    interpolator = CycleInterpolator(5F)
                    duration = 1000
                }
                setAnimation(animation)
            }
        }
    }

    enum class Status {
        Default, Error
    }
}
