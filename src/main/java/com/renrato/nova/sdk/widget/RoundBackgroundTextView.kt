/*
 * Draws a TextView on a rounded, optionally stroked background built from XML attributes.
 * initAttributes runs from init, stores the radius, fill color, stroke width and stroke color,
 * centers the text and builds the first background. Later calls to setViewBackgroundByColorResId
 * replace only the fill and reuse the stored shape and stroke.
 */
package com.renrato.nova.sdk.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.renrato.nova.sdk.R

class RoundBackgroundTextView @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null) :
    AppCompatTextView(context, attributes) {

    /**
     * All four fields default to 0, which gives square corners, no stroke and a fully transparent
     * fill when attributes are absent.
     */
    private var cornerRadius: Float = 0F
    private var solidColor: Int = 0
    private var strokeWidth: Float = 0F
    private var strokeColor: Int = 0

    /**
     * A new GradientDrawable is built on every call; a null color uses solidColor.
     */
    private fun setViewBackground(backgroundColor: Int?) {
        val bg = GradientDrawable().apply {
            cornerRadius = this@RoundBackgroundTextView.cornerRadius
            // The stroke width is truncated to whole pixels, e.g. 1.5 becomes 1.
            setStroke(this@RoundBackgroundTextView.strokeWidth.toInt(), this@RoundBackgroundTextView.strokeColor)
            setColor(backgroundColor ?: this@RoundBackgroundTextView.solidColor)
        }
        ViewCompat.setBackground(this, bg)
    }

    /**
     * solidColor is left unchanged, so a later null-color rebuild restores the XML fill.
     */
    fun setViewBackgroundByColorResId(@ColorRes backgroundColorResId: Int) {
        val backgroundColor = ResourcesCompat.getColor(resources, backgroundColorResId, null)
        setViewBackground(backgroundColor)
    }

    fun initAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.also {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RoundBackgroundTextView)
            // Current field values serve as defaults, so calling this again without an attribute
            // keeps the earlier value.
            cornerRadius =
                typedArray.getDimension(R.styleable.RoundBackgroundTextView_rbTvBgRadius, cornerRadius)
            solidColor =
                typedArray.getColor(R.styleable.RoundBackgroundTextView_rbTvBgSolidColor, solidColor)
            strokeWidth =
                typedArray.getDimension(R.styleable.RoundBackgroundTextView_rbTvBgStokeWidth, strokeWidth)
            strokeColor =
                typedArray.getColor(R.styleable.RoundBackgroundTextView_rbTvBgStokeColor, strokeColor)
            typedArray.recycle()
        }

        setGravity(Gravity.CENTER)
        setViewBackground(null)
    }

    init {
        initAttributes(context, attributes)
    }
}
