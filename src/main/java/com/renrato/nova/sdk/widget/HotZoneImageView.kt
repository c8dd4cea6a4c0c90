/*
 * A RelativeLayout that wraps one icon inside a larger box. Init inflates the layout and, when XML
 * attributes are present, reads the icon size, margins and whether width and height are limited.
 * From these it sizes the icon, places or centers it, and computes this view's own size. That size
 * is stored in hotZoneSize and forced onto every later setLayoutParams, so layout_width and
 * layout_height given by a parent are replaced. Without attributes nothing is sized and params
 * pass through unchanged. The icon can be swapped afterwards with setImageDrawable or
 * setImageResourceId.
 */
package com.renrato.nova.sdk.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.renrato.nova.sdk.R

import listener.ViewCache

class HotZoneImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /**
     * Lazy, so the binding is first built after inflate has added the icon view it looks up.
     */
    private val mBinding by lazy { LayoutBinding(this) }

    /** The hot-zone width and height worked out from the attributes; null without attributes. */
    private var hotZoneSize: Pair<Int, Int>? = null

    init {
        // The layout is inflated into this view itself, so iv_icon becomes a direct child of this
        // RelativeLayout.
        inflate(context, R.layout.layout_widget_hot_zone_image_view, this)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HotZoneImageView)
            //icon宽高
            val iconW = typedArray.getDimensionPixelSize(
                R.styleable.HotZoneImageView_hzImageWidth, -1
            )
            // Both icon sizes default to -1, the value of MATCH_PARENT, so a missing size
            // attribute makes the icon fill this view.
            val iconH = typedArray.getDimensionPixelSize(
                R.styleable.HotZoneImageView_hzImageHeight, -1
            )
            //设置边距
            val paddingTop = typedArray.getDimensionPixelSize(
                R.styleable.HotZoneImageView_hzPaddingTop, 0
            )
            val paddingBottom = typedArray.getDimensionPixelSize(
                R.styleable.HotZoneImageView_hzPaddingBottom, 0
            )

            val paddingLeft = typedArray.getDimensionPixelSize(
                R.styleable.HotZoneImageView_hzPaddingLeft, 0
            )
            val paddingRight = typedArray.getDimensionPixelSize(
                R.styleable.HotZoneImageView_hzPaddingRight, 0
            )

            //控制icon的位置
            mBinding.iconView.layoutParams = RelativeLayout.LayoutParams(iconW, iconH).apply {
                // Only positive values are applied; zero or negative attributes leave the default
                // margin of 0.
                if (paddingTop > 0) {
                    topMargin = paddingTop
                }
                if (paddingBottom > 0) {
                    bottomMargin = paddingBottom
                }
                if (paddingLeft > 0) {
                    leftMargin = paddingLeft
                }
                if (paddingRight > 0) {
                    rightMargin = paddingRight
                }
            }

            //控制热区的大小
            val vertical = typedArray.getBoolean(
                R.styleable.HotZoneImageView_hzLimitHeight, true
            )
            // Both limit flags default to true, so by default the box wraps the icon and its
            // margins on both axes.
            val horizontal = typedArray.getBoolean(
                R.styleable.HotZoneImageView_hzLimitWidth, true
            )

            //设置热区大小，不限制宽高时为match_parent
            mBinding.hotZoneView.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // The hot zone is this view itself, sized to icon plus margins when
            // limited. Icon 24 with margins 8 and 8 gives 40. When not limited it is match_parent.
            mBinding.hotZoneView.layoutParams = (mBinding.hotZoneView.layoutParams as RelativeLayout.LayoutParams).also { layoutParams ->
                layoutParams.width = if (horizontal) iconW + paddingLeft + paddingRight else LayoutParams.MATCH_PARENT
                // The cast above works only because the params were first replaced with a fresh
                // match_parent RelativeLayout.LayoutParams.
                layoutParams.height = if (vertical) iconH + paddingTop + paddingBottom else LayoutParams.MATCH_PARENT
                // Recorded inside also, before the assignment runs setLayoutParams, so the
                // override already copies these same values back.
                hotZoneSize = layoutParams.width to layoutParams.height
            }

            //热区高度不受限时，icon垂直居中
            if (!vertical) {
                (mBinding.iconView.layoutParams as LayoutParams).also {
                    // The vertical margins still apply on top of the centering rule.
                    it.addRule(CENTER_VERTICAL)
                    // Assigning the params again triggers a new layout pass, so the added rule
                    // takes effect.
                    mBinding.iconView.layoutParams = it
                }
            }
            //热区宽度不受限时，icon水平居中
            if (!horizontal) {
                (mBinding.iconView.layoutParams as LayoutParams).also {
                    it.addRule(CENTER_HORIZONTAL)
                    mBinding.iconView.layoutParams = it
                }
            }

            //设置icon
            val iconResId = typedArray.getResourceId(R.styleable.HotZoneImageView_hzImageSrc, 0)
            // A missing hzImageSrc attribute yields resource id 0.
            mBinding.iconView.setImageResource(iconResId)

            // The TypedArray is recycled only after its last read.
            typedArray.recycle()
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // A parent inflating this view from XML hands in its own params after init; the hot-zone
        // size worked out there is kept in them.
        hotZoneSize?.let { (width, height) ->
            params?.width = width
            // Without attributes hotZoneSize stays null and the params go to the superclass
            // unchanged; null params are passed through as they are.
            params?.height = height
        }
        super.setLayoutParams(params)
    }

    fun setImageDrawable(iconDrawable: Drawable?) {
        mBinding.iconView.setImageDrawable(iconDrawable)
    }

    fun setImageResourceId(iconResId: Int?) {
        // A null id is passed on as 0.
        mBinding.iconView.setImageResource(iconResId ?: 0)
    }

    /**
     * hotZoneView is the root view itself, not a child, so sizing it sizes this whole widget;
     * iconView is resolved with getView and R.id.iv_icon.
     */
    class LayoutBinding(rootView: HotZoneImageView) : ViewCache(rootView) {
        val hotZoneView: View = rootView
        val iconView: ImageView = getView(R.id.iv_icon)
    }
}
