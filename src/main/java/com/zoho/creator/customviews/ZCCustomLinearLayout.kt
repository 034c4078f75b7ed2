/*
 * A LinearLayout that adds a highlighted state to its drawable state while isHightlighted is true,
 * so state-list drawables can style it.
 */
package com.zoho.creator.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zoho.creator.library.R

class ZCCustomLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {
    private val highlightedStateSet = intArrayOf(R.attr.state_highlighted)
    /**
     * Setting this does not refresh the drawables; refreshDrawableState must be called afterward.
     */
    var isHightlighted = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the merged highlighted state.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isHightlighted) {
            mergeDrawableStates(drawableState, highlightedStateSet)
        }
        return drawableState
    }
}
