/*
 * Compound view that inflates a TextView beside a DotAnimatedTextView, configures both from the
 * AnimatedTextView XML attributes, then starts the dots animation. The size and color setters
 * update both views so the dots match the text, while text, hint, caps, gravity and typeface
 * affect only the TextView. Every setter uses the two lateinit views, which only the constructors
 * taking an AttributeSet inflate and assign.
 */
package com.zoho.zohopulse.viewutils.animationTextview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.TypeFaceUtil

class AnimatedTextView : LinearLayout {

    lateinit var animatedTextView: DotAnimatedTextView
    lateinit var textToShow: TextView


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        showTextAndAnimation(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        showTextAndAnimation(context, attrs)
    }

    private fun showTextAndAnimation(context: Context, attrs: AttributeSet) {
        inflate(context, R.layout.textview_with_dots, this)
        textToShow = findViewById<TextView>(R.id.text_to_show)!!
        animatedTextView = findViewById<DotAnimatedTextView>(R.id.progress_dots_txt)!!

        // Zero marks color, size and dot count as "not set", so an XML value of 0 for any of them
        // is ignored and the child views keep their layout defaults.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimatedTextView, 0, 0)
        try {
            val text = typedArray.getText(R.styleable.AnimatedTextView_setText)
            val textHint = typedArray.getText(R.styleable.AnimatedTextView_setTextHint)
            val textColor = typedArray.getInt(R.styleable.AnimatedTextView_setTextColor, 0)
            val textSize = typedArray.getFloat(R.styleable.AnimatedTextView_setTextSize, 0f)
            val numberOfDots = typedArray.getInt(R.styleable.AnimatedTextView_numberOfDots, 0)
            // When the attribute is absent, Gravity.TOP is passed on, which matches none of the
            // codes 0 to 6 handled by setTextGravity, so the TextView keeps its layout gravity.
            val textGravity = typedArray.getInt(R.styleable.AnimatedTextView_textGravity, Gravity.TOP)
            var typeFace = typedArray.getText(R.styleable.AnimatedTextView_animatedTypeface)
            val needCaps = typedArray.getBoolean(R.styleable.AnimatedTextView_needCaps, false)

            setTextGravity(textGravity)
            setTextAllCaps(needCaps)
            // Without an animatedTypeface attribute, the regular_font string resource supplies the
            // asset name.
            if (typeFace == null)
                typeFace = resources.getString(R.string.regular_font)

            setTypeFace(typeFace as String)

            if (text != null)
                setText(text)

            if (textHint != null)
                setTextHint(textHint)

            if (textColor != 0)
                setTextColor(textColor)

            if (textSize != 0f)
                setTextSize(textSize)

            if (numberOfDots != 0)
                noOfDots(numberOfDots)
        } finally {
            // Recycling in finally releases the TypedArray even if applying an attribute throws.
            typedArray.recycle()
        }
        // Started last, after the dot count, color and size have been applied to the dots view.
        animatedTextView.showDotsAnimation()
    }


    fun setText(text: CharSequence) {
        textToShow.text = text
    }

    fun setTextSize(size: Float) {
        textToShow.textSize = size
        animatedTextView.textSize = size
    }

    fun setTextAllCaps(allCaps: Boolean) {
        textToShow.isAllCaps = allCaps
    }

    fun setTypeFace(typeface: String) {
        textToShow.typeface = TypeFaceUtil.getFontFromAssets(context, typeface)
    }

    fun setTextGravity(gravity: Int) {
        // Maps the XML enum code to a Gravity flag, e.g. 4 gives Gravity.CENTER; any other value
        // leaves the current gravity unchanged.
        when (gravity) {
            0 -> textToShow.gravity = Gravity.TOP
            1 -> textToShow.gravity = Gravity.BOTTOM
            2 -> textToShow.gravity = Gravity.CENTER_VERTICAL
            3 -> textToShow.gravity = Gravity.CENTER_HORIZONTAL
            4 -> textToShow.gravity = Gravity.CENTER
            5 -> textToShow.gravity = Gravity.START
            6 -> textToShow.gravity = Gravity.END
        }
    }

    fun setTextHint(textHint: CharSequence) {
        textToShow.hint = textHint
    }

    fun setTextColor(color: Int) {
        textToShow.setTextColor(color)
        animatedTextView.setTextColor(color)
    }

    fun noOfDots(dotsCount: Int) {
        animatedTextView.noOfDots(dotsCount)
    }

    fun animationDelay(animationDelayTime: Long) {
        animatedTextView.animationDelay(animationDelayTime)
    }
}
