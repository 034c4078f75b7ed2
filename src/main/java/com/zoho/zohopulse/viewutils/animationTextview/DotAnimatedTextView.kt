package com.zoho.zohopulse.viewutils.animationTextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The dots after AnimatedTextView's text: shows one more dot each step, up to the dot count, then
 * starts again, while the view is attached.
 */
class DotAnimatedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var dotsCount = 3
    private var delay = 400L
    private var shownDots = 0
    private var animating = false

    private val step = object : Runnable {
        override fun run() {
            shownDots = (shownDots + 1) % (dotsCount + 1)
            text = ".".repeat(shownDots)
            if (animating) postDelayed(this, delay)
        }
    }

    fun noOfDots(count: Int) {
        dotsCount = count
    }

    fun animationDelay(delayMillis: Long) {
        delay = delayMillis
    }

    fun showDotsAnimation() {
        animating = true
        removeCallbacks(step)
        post(step)
    }

    override fun onDetachedFromWindow() {
        animating = false
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }
}
