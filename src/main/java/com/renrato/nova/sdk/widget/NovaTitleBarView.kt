/*
 * Renders a title bar from an inflated layout with a title, a start icon, an optional start
 * sub-icon and a right menu made of text, an icon or both. The constructor inflates the layout,
 * reads XML attributes through the lazily built TitleBarBinding and wires every clickable child to
 * this view's onClick. onClick maps the child id to one TitleBarClickListener callback. The right
 * menu container is shown whenever its text or its icon is visible, and both right-menu setters
 * recompute that after each change.
 */
package com.renrato.nova.sdk.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.getColor
import com.renrato.nova.sdk.R
import listener.ViewCache

/**
 * 通用title bar
 */
class NovaTitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * The binding is first touched inside init, after inflate, so the looked-up child views
     * already exist.
     */
    private val mBinding by lazy {
        TitleBarBinding(rootView)
    }

    /**
     * Shared by both setters below, so whichever runs last replaces the other's listener.
     */
    private var onTitleBarClickListener: TitleBarClickListener? = null

    fun setOnTitleBarClickListener(listener: TitleBarClickListener?) {
        onTitleBarClickListener = listener
    }

    /**
     * Null or empty text hides the text view; e.g. setting "" hides the text and also hides the
     * whole right menu when the icon is GONE.
     */
    var rightMenuText: CharSequence?
        get() = mBinding.menuTextView.text
        set(value) {
            mBinding.menuTextView.visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
            mBinding.menuTextView.text = value
            mBinding.rightMenuLayout.visibility =
                if ((mBinding.menuTextView.visibility == VISIBLE) || (mBinding.ivRightBtn.visibility == VISIBLE)) VISIBLE else GONE
        }

    /**
     * A null or 0 id counts as no icon, so the icon is hidden and the right menu stays visible
     * only if the text is showing.
     */
    fun setRightIconMenuImgId(iconResId: Int?) {
        val show = (iconResId ?: 0) != 0
        mBinding.ivRightBtn.visibility = if (show) VISIBLE else GONE
        mBinding.ivRightBtn.setImageResourceId(iconResId)
        mBinding.rightMenuLayout.visibility =
            if ((mBinding.menuTextView.visibility == VISIBLE) || (mBinding.ivRightBtn.visibility == VISIBLE)) VISIBLE else GONE
    }

    var title: CharSequence?
        get() = mBinding.titleView.text
        set(value) {
            mBinding.titleView.text = value
        }

    /**
     * All attribute values below apply only when inflated from XML; a code-only instance keeps the
     * layout's own defaults.
     */
    init {
        inflate(context, R.layout.layout_widget_generic_title_bar, this)

        attrs?.also {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.NovaTitleBarView)

            // Without the attribute, the background falls back to white.
            mBinding.rootView.background = ColorDrawable(
                typedArray.getColor(
                    R.styleable.NovaTitleBarView_titleBarBackground,
                    getColor(R.color.white)
                )
            )
            mBinding.titleView.text =
                typedArray.getString(R.styleable.NovaTitleBarView_mainTitle)
            mBinding.titleView.setTextColor(
                typedArray.getColor(
                    R.styleable.NovaTitleBarView_mainTitleColor,
                    getColor(R.color.black)
                )
            )
            // The layout's start icon is kept unless a drawable is supplied.
            typedArray.getDrawable(R.styleable.NovaTitleBarView_startIconDrawable)?.also {
                mBinding.ivStartIcon.setImageDrawable(it)
            }

            // The sub-icon is shown only when a drawable is given and is hidden otherwise.
            typedArray.getDrawable(R.styleable.NovaTitleBarView_startSubIconDrawable)?.also {
                mBinding.ivStartSubIcon.setImageDrawable(it)
                mBinding.ivStartSubIcon.visibility = VISIBLE
            } ?: let {
                mBinding.ivStartSubIcon.visibility = GONE
            }
            // Set before the icon so that setRightIconMenuImgId's visibility recomputation sees
            // the final text state.
            rightMenuText = typedArray.getString(R.styleable.NovaTitleBarView_rightMenuText)
            // The menu text reads the same mainTitleColor attribute as the title, so both get one
            // color.
            mBinding.menuTextView.setTextColor(
                typedArray.getColor(
                    R.styleable.NovaTitleBarView_mainTitleColor,
                    getColor(R.color.black)
                )
            )
            setRightIconMenuImgId(
                typedArray.getResourceId(
                    R.styleable.NovaTitleBarView_rightIconResId,
                    0
                )
            )

            // Recycled only after every attribute has been read.
            typedArray.recycle()
        }

        bindClickListeners()
    }

    interface TitleBarClickListener {
        fun onStartIconClick(v: View)
        fun onStartSubIconClick(v: View)
        fun onRightButtonClick(v: View)
    }

    /**
     * The block receives only start-icon clicks; the sub-icon and right-button callbacks of
     * BlockClickListener do nothing.
     */
    fun setTitleBarClickListener(block: (v: View) -> Unit) {
        onTitleBarClickListener = BlockClickListener(block)
    }

    override fun onClick(v: View?) {
        // Clicks are routed by view id; the right menu and its icon both count as the right
        // button. Other ids are ignored, and nothing happens when no listener is set.
        when (v?.id) {
            R.id.iv_start_icon -> onTitleBarClickListener?.onStartIconClick(v!!)
            R.id.iv_start_sub_icon -> onTitleBarClickListener?.onStartSubIconClick(v!!)
            R.id.iv_right_btn, R.id.rl_right_menu -> onTitleBarClickListener?.onRightButtonClick(v!!)
        }
    }

    fun bindClickListeners() {
        mBinding.titleView.setOnClickListener(this)
        mBinding.ivStartIcon.setOnClickListener(this)
        mBinding.ivStartSubIcon.setOnClickListener(this)
        mBinding.rightMenuLayout.setOnClickListener(this)
        mBinding.ivRightBtn.setOnClickListener(this)
    }

    class BlockClickListener(private val block: (v: View) -> Unit) : TitleBarClickListener {

        override fun onStartIconClick(v: View) {
            block.invoke(v)
        }

        override fun onStartSubIconClick(v: View) {}
        override fun onRightButtonClick(v: View) {}
    }

    /**
     * Each cast assumes the layout declares that view type; a mismatch throws at construction.
     */
    class TitleBarBinding(rootView: View) : ViewCache(rootView) {
        val rootView: View = getView(R.id.v_root)
        val titleView = getView(R.id.tv_title) as TextView
        val menuTextView = getView(R.id.tv_text_menu) as TextView
        val ivStartIcon = getView(R.id.iv_start_icon) as HotZoneImageView
        val ivStartSubIcon = getView(R.id.iv_start_sub_icon) as HotZoneImageView
        val ivRightBtn = getView(R.id.iv_right_btn) as HotZoneImageView
        val rightMenuLayout = getView(R.id.rl_right_menu) as RelativeLayout
    }
}
