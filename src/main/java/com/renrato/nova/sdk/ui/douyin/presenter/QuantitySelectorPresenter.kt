package com.renrato.nova.sdk.ui.douyin.presenter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import app.toJson
import app.toIntOrZero
import com.fshows.android.stark.utils.FsLogUtil
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.ui.base.NovaSdkBasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ViewCache

/**
 * A component for selecting quantities with increment and decrement functionality.
 *
 * This presenter provides a UI component that allows users to increase or decrease a quantity value
 * using plus and minus buttons, or by directly inputting a value in the text field.
 *
 * Features:
 * - Increment/decrement buttons
 * - Direct text input
 * - Min/max value bounds checking
 * - Automatic button state management
 */
class QuantitySelectorPresenter :
    NovaSdkBasePresenter {
    // region State Management
    /**
     * Data model that holds the min, max, and current values for the quantity selector.
     * Provides methods to check if the current value is at min/max bounds and to get the valid range.
     */
    class QuantityModel {
        /**
         * Both bounds default to 1, so until setMaxValue is called the only accepted value is 1.
         */
        var minValue: Int = 1
        var maxValue: Int = 1

        /**
         * The current quantity value
         */
        var currentValue: Int = 1

        fun getRange(): IntRange {
            return minValue..maxValue
        }

        fun isAtMinValue(): Boolean {
            // Uses <= and >= so a value pushed past a bound by the buttons still counts as at that
            // bound.
            return currentValue <= minValue
        }

        fun isAtMaxValue(): Boolean {
            return currentValue >= maxValue
        }
    }

    val model: QuantityModel = QuantityModel()

    // Callback options
    private var quantityChangeListener: ((Int) -> Unit)? = null

    // region UI Components
    /**
     * Cached holder for UI components
     */
    private class QuantityHolder(rootView: View) : ViewCache(rootView) {
        val quantityInput: EditText = getView(R.id.et_quantity_input)
        val minusButton: ImageView = getView(R.id.iv_minus)
        val plusButton: ImageView = getView(R.id.iv_plus)
    }

    private val holder by lazy { QuantityHolder(rootView) }
    // endregion

    // region Constructor
    constructor(
        context: Context,
        rootView: View,
        lifecycleOwner: LifecycleOwner
    ) : super(
        context,
        rootView,
        lifecycleOwner
    )

    /**
     * Gets the callback invoked when the quantity value changes.
     */
    fun getQuantityChangeListener(): ((Int) -> Unit)? {
        return quantityChangeListener
    }

    /**
     * Sets the callback to be invoked when the quantity value changes.
     */
    fun setQuantityChangeListener(listener: ((Int) -> Unit)?) {
        quantityChangeListener = listener
    }
    // endregion


    override fun onPrepare() {
        with(holder.quantityInput) {
            clearFocus()
            setText(model.currentValue.toString())
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    FsLogUtil.debug("doOnTextChanged.....................$s")
                    // Empty input: report 0 and reset the current value to 0
                    if (s.isNullOrEmpty()) {
                        getQuantityChangeListener()?.invoke(0)
                        model.currentValue = 0
                        refreshButtons()
                        return
                    }
                    // Text that toIntOrZero cannot parse becomes 0 and is then clamped up to
                    // minValue.
                    s.toString().toIntOrZero().let {
                        // Value within range: accept it as is and report it
                        if (model.getRange().contains(it)) {
                            model.currentValue = it
                            getQuantityChangeListener()?.invoke(it)
                            refreshButtons()
                            return
                        }
                        // Out of range: clamp to the bounds
                        it
                    }.let { value ->
                        model.currentValue = when {
                            value < model.minValue -> model.minValue
                            value > model.maxValue -> model.maxValue
                            else -> value
                        }
                        // Writing the clamped text triggers this watcher again; the new text is in
                        // range, so the nested call stops at the range branch. E.g. with max 5,
                        // typing 9 writes "5" and reports 5.
                        holder.quantityInput.setText(model.currentValue.toString())
                        getQuantityChangeListener()?.invoke(model.currentValue)
                        refreshButtons()
                    }
                    // Posted to the main scope so the caret moves to the end after setText has
                    // finished.
                    scope.launch(Dispatchers.Main) {
                        holder.quantityInput.apply {
                            text?.length?.let {
                                setSelection(it, it)
                            }
                        }
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            // Tapping selects the whole number so typing replaces it.
            setOnClickListener { holder.quantityInput.selectAll() }
        }

        holder.minusButton.setOnClickListener(this)
        holder.plusButton.setOnClickListener(this)
    }

    override fun onReady() {
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // An emptied field is refilled with minValue when the page returns, which runs the watcher
        // and sets the model to that value.
        if (holder.quantityInput.text.isEmpty()) {
            holder.quantityInput.setText(model.minValue.toString())
        }
        // Reports the current value at each start so the listener's holder gets an initial value.
        quantityChangeListener?.invoke(model.currentValue)
        FsLogUtil.warn(model.toJson())
        holder.minusButton.isEnabled = !model.isAtMinValue()
        holder.plusButton.isEnabled = !model.isAtMaxValue()
    }

    /**
     * Sets the minimum value to 1.
     * @return The current presenter instance for method chaining
     */
    fun setMinValueToOne(): QuantitySelectorPresenter {
        model.minValue = 1
        return this
    }

    fun setMaxValue(maxValue: Int) {
        model.maxValue = maxValue
    }

    fun getCurrentValue(): Int {
        return model.currentValue
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_plus -> {
                // Not bounds-checked here; the button is disabled at the bound by refreshButtons,
                // and setText runs the watcher, which clamps, notifies and refreshes.
                model.currentValue++
                holder.quantityInput.setText(model.currentValue.toString())
            }
            R.id.iv_minus -> {
                model.currentValue--
                holder.quantityInput.setText(model.currentValue.toString())
            }
        }
    }

    fun refreshButtons() {
        FsLogUtil.warn(model.toJson())
        // Update button states based on current value
        holder.minusButton.isEnabled = !model.isAtMinValue()
        holder.plusButton.isEnabled = !model.isAtMaxValue()
    }
}
