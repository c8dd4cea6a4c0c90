/*
 * An image view that shows one of three state icons or hides itself. Every path goes through
 * setIconState: the iconState XML attribute at construction, the three shortcut methods, or direct
 * calls. It maps the state to a mipmap and shows it, or sets GONE for an unknown value. A fade-in
 * plays only when it is requested and an icon was actually set.
 */
package com.renrato.nova.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.AppCompatImageView

import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.annotations.StateIconType

class IconStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    init {
        // 初始化视图
        initAttributes(context, attrs)
    }

    /**
     * 根据IconState设置图标状态
     *
     * @param state 图标状态：1成功，2错误，3警告
     * @param animation 是否播放淡入动画
     */
    fun setIconState(@StateIconType state: Int, animation: Boolean) {
        // Any other value, including the XML default -1, hides the view.
        val resId = when (state) {
            StateIconType.StateSuccess -> R.mipmap.ic_icon_state_success
            StateIconType.StateWarning -> R.mipmap.ic_icon_state_warning
            StateIconType.StateError -> R.mipmap.ic_icon_state_error
            else -> 0
        }
        // 只有在resId有效时才设置图片
        if (resId != 0) {
            setImageResource(resId)
            visibility = View.VISIBLE
        } else {
            // 没有有效的resId时隐藏ImageView
            visibility = View.GONE
        }
        // A hidden view never starts the fade, even when animation is true.
        if (animation && resId != 0) {
            // Uses the platform fade_in animation, started fresh on each call.
            val anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            startAnimation(anim)
        }
    }

    /**
     * 便于代码复用设置图标状态为成功
     */
    fun setIconSuccess(animation: Boolean) = setIconState(StateIconType.StateSuccess, animation)

    /**
     * 便于代码复用设置图标状态为警告
     */
    fun setIconWarning(animation: Boolean) = setIconState(StateIconType.StateWarning, animation)

    /**
     * 便于代码复用设置图标状态为错误
     */
    fun setIconError(animation: Boolean) = setIconState(StateIconType.StateError, animation)

    /**
     * 初始化属性，从XML中获取定义
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // When attrs is null, setIconState is never called, so the view keeps its default
        // visibility and shows no image.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.IconStateView)
            val iconState = typedArray.getInteger(R.styleable.IconStateView_iconState, -1)
            // Inflation never animates, so a state set in XML appears immediately.
            setIconState(iconState, animation = false)  // 默认不使用动画
            typedArray.recycle()
        }
    }

}
