/*
 * Builds one legend row in code: a FormView marker followed by a single-line TextView, inside a
 * ConstraintLayout. The fixed ids 1, 2 and 3 for the root, the marker and the text are what the
 * adapter's view holder looks up. Only the four-argument constructor runs init, so the other
 * constructors leave the cell empty.
 */
package com.drararex.view.legendview

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.property.TextProperty

internal class LegendCell : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, textProp: TextProperty, formProp: MarkerProperties, margin:Int) : super(context) {
       init(context, textProp, formProp, margin)
    }

    fun init(
        context: Context?,
        textProp: TextProperty,
        formProp: MarkerProperties,
        margin: Int,
    ) {

        // Root view
        this.id = 1
        this.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        // Form of each legend item
        val formView = FormView(context)
        formView.id = 2
        // Marker size comes from the marker properties, with fractions truncated by toInt.
        formView.layoutParams = LayoutParams(
            formProp.size.width.toInt(),
            formProp.size.height.toInt()
        )

        // Text label of each legend item
        val textView = TextView(context)
        textView.id = 3
        textView.gravity = Gravity.TOP
        val textLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Left margin is the gap between the marker and the label.
        textLayoutParams.setMargins(margin,0,0,0)
        textView.layoutParams = textLayoutParams
        textView.setSingleLine(true)
        textView.maxLines = 1
        // The label is cut at maxLength characters, and longer text ends in an ellipsis on one
        // line.
        textView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(textProp.maxLength.toInt()))
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.textSize = textProp.textSize
        // parseColor throws IllegalArgumentException if the hex string is not a format it accepts.
        textView.setTextColor(Color.parseColor(textProp.color.rgbHex))

        this.addView(formView)
        this.addView(textView)

        // Constraints for each of the views
        val mCSet = ConstraintSet()
        // clone reads constraints from the children, so both views must be added before this call.
        mCSet.clone(this)
        // ConstraintSet constants: TOP=3, BOTTOM=4, START=6, END=7. The marker's top and bottom
        // attach to the root, which centers it vertically.
        mCSet.connect(2,3,1,3)
        mCSet.connect(2,4,1,4)
        // The label starts at the marker's end and is centered vertically the same way.
        mCSet.connect(3,6,2,7)
        mCSet.connect(3,3,1,3)
        mCSet.connect(3,4,1,4)
        mCSet.applyTo(this)
    }
}
