package com.zoho.creator.ui.form

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCCustomTextView
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Shared popup, property-bar and selection state; this class never creates these views, so every
 * `!!` below assumes they were assigned before use.
 */
class ImageAnnotationFragment: ZCComponentBaseFragment<FormCustomProperties>(){
     private var currentlySelectedColor = BLACK
     var isSizeAnimRunning=false
    private var isColorWindowOpened = false
    private var colorPopup: LinearLayout? = null
    private var isColorAnimRunning=false
    private var isSizeWindowOpened = false
    var sizePopup:RelativeLayout? = null
    private var deviceWidthSmall=0
    private var textsizelayout:RelativeLayout? = null
    private var textinprop:TextView? = null

    private var colorInPropertiesBar: RelativeLayout? = null
    private var sizeInPropertiesBar:RelativeLayout? = null
    private var deleteInPropertiesBar: ZCCustomTextView? = null
    private var colorPopUpSelectedColorBackgroundDrawable: Drawable? = null
    private var shapesizeicon:ZCCustomTextView?=null

    private var isLineArrowWindowOpened = false
    private var isRectCircleWindowOpened = false
    private var start = PointF()

     private var isNewTheme = false

    private var rel: RelativeLayout? = null
    private var compLayoutParent:LinearLayout? = null

    /**
     * Slides the colour popup up out of sight, then marks it GONE only after the 200 ms animation
     * ends.
     */
    fun hideColorPopupWindow() {
        val popUpDimension = getPixelValueForPropertiesPopup(65)
        val animation: ObjectAnimator
        // With the text-size row showing, the popup travels three steps instead of four. For
        // example, with popUpDimension = 100 and scale = 2: -(100 - 20) * 3 + 20 = -220.
        if (textsizelayout!!.isShown) {
            animation = ObjectAnimator.ofFloat(colorPopup,
                "translationY",
                0f,
                (-(popUpDimension - 10 * scale).toInt() * 3 + (5 * scale * 2).toInt()).toFloat())
        } else {
            animation = ObjectAnimator.ofFloat(colorPopup,
                "translationY",
                0f,
                (-(popUpDimension - 10 * scale).toInt() * 4 + (5 * scale * 2).toInt()).toFloat())
        }
        animation.duration = 200
        // Stays true until onAnimationEnd, so callers can tell that a hide is still in progress.
        isColorAnimRunning=true
        animation.start()
        isColorWindowOpened = false
        colorPopup!!.bringToFront()
        // Added after start(), but onAnimationEnd is delivered later on the same thread, so it
        // still fires.
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

                colorPopup!!.visibility= View.GONE

                isColorAnimRunning=false
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

    }
    private var currentView: View? = null
    private var previousView: View? = null
    private var textCount = 0
    /**
     * `scale` lives in the companion and is shared by every instance, so it is reset here as well
     * as the per-instance references.
     */
    override fun onDestroy() {
        super.onDestroy()
        scale = 0f
        currentlySelectedColor = 0;
        previousView = null
        isColorWindowOpened = false
        currentView = null
        colorPopup = null
        sizePopup = null
        textinprop = null
        textsizelayout = null
        compLayoutParent = null
        isSizeWindowOpened = false
        colorInPropertiesBar = null
        colorPopUpSelectedColorBackgroundDrawable = null
        shapesizeicon = null
        rel = null
        colorPopUpSelectedColorBackgroundDrawable = null
    }

    /**
     * The guard prevents a second hide from starting while one is still running. isSizeAnimRunning
     * is cleared only in onAnimationEnd.
     */
    fun hideSizePopupWindow() {
        if (!isSizeAnimRunning) {
            compLayoutParent!!.bringToFront()
            // Travel is four steps of one seventh of deviceWidthSmall, less 10 * scale each. The
            // `scale * .5` term adds back half a pixel per density unit, truncated.
            val animator = ObjectAnimator.ofFloat(sizePopup, "translationY", 0f,
                (-((deviceWidthSmall / 7).toFloat() - 10 * scale).toInt() * 4 + (scale * .5).toInt()).toFloat())
            animator.duration = 200
            isSizeAnimRunning = true
            animator.start()
            isSizeWindowOpened = false
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    sizePopup!!.visibility = View.GONE
                    isSizeAnimRunning = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    fun hidePropertiesBar() {

        colorInPropertiesBar!!.visibility = View.INVISIBLE
        sizeInPropertiesBar!!.visibility = View.INVISIBLE
        deleteInPropertiesBar!!.visibility = View.INVISIBLE
    }

    /**
     * The keyboard can only be hidden through the window token of the focused view. Nothing
     * happens when no view has focus.
     */
    private fun hideKeyboard() {
        val view = mActivity.currentFocus
        if (view != null) {
            val imm =
                mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The view tag selects the type: false means DrawView, true means TextRelativeLay. Any other
     * tag, or a missing one, fails the cast.
     */
    fun setSelectedColor(colorType: Int) {
        if (currentView != null) {
            setAndResetPopupColors(colorType)
            if (!((currentView!!.tag as Boolean))) {
                (currentView as DrawView).colorCode = colorType
                currentView!!.invalidate()
            } else {
                (currentView as TextRelativeLay).setColorCode(colorType)
                // A text box's background, fill and stroke are recoloured only while it has a
                // GradientDrawable background. Clearing it with setBackgroundResource(0) skips
                // this step.
                if (currentView!!.background is GradientDrawable) {
                    val backGround = (currentView!!.background as GradientDrawable)
                    backGround.setColor(Color.parseColor((currentView as TextRelativeLay).transparentCode))
                    // The border is 1 density unit wide, truncated to whole pixels.
                    val strokeWidth = (1 * scale).toInt()
                    backGround.setStroke(strokeWidth,
                        Color.parseColor((currentView as TextRelativeLay).colorCode))
                    (((currentView as TextRelativeLay).getChildAt(0)) as EditText).setTextColor(Color.parseColor((currentView as TextRelativeLay).colorCode))
                }
            }
        }

    }

    /**
     * Closes only the popups currently flagged open, so already-hidden popups are not re-animated.
     */
    private fun hidePropertyBarPopups() {
        if (isLineArrowWindowOpened) {
            hideLinePopupWindow()
        }
        if (isRectCircleWindowOpened) {
            hideRectPopupWindow()
        }
        if (isColorWindowOpened) {
            hideColorPopupWindow()
        }
        if (isSizeWindowOpened) {
            hideSizePopupWindow()
        }
    }
    /**
     * Applies the stored currentlySelectedColor to the selected view. It uses the same tag rules
     * as setSelectedColor(Int).
     */
    private fun setSelectedColor() {

        if (currentView != null) {
            setAndResetPopupColors(currentlySelectedColor)
            if (!((currentView!!.tag as Boolean))) {
                val drawViewObj = currentView as DrawView
                drawViewObj.colorCode = currentlySelectedColor
                drawViewObj.invalidate()
            } else {
                val textRelLayObj = (currentView as TextRelativeLay)
                textRelLayObj.setColorCode(currentlySelectedColor)

                if (currentView!!.background is GradientDrawable) {
                    val back: GradientDrawable = currentView!!.background as GradientDrawable
                    back.setColor(Color.parseColor(textRelLayObj.transparentCode))
                    back.setStroke((1 * scale).toInt(),
                        Color.parseColor(textRelLayObj.colorCode))
                   (textRelLayObj.getChildAt(0) as EditText).setTextColor(Color.parseColor(textRelLayObj.colorCode))
                }
            }
        }
    }
    /**
     * In the new theme only the stored colour changes. In the old theme, child i - 1 of colorPopup
     * belongs to colorType i for i in 1..5, and exactly the matching child gets the selected
     * background.
     */
    fun setAndResetPopupColors(colorType: Int) {
        if(isNewTheme) {
            currentlySelectedColor = colorType
        }else{
            for (i in 1..5) {
                if (i == colorType) {
                    currentlySelectedColor = colorType
                    (colorPopup!!.getChildAt(i - 1) as RelativeLayout).setBackgroundDrawable(colorPopUpSelectedColorBackgroundDrawable)
                    (colorPopup!!.getChildAt(i - 1) as RelativeLayout).setPadding((5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt())
                    // The fifth swatch swaps its inner circle between the plain and the stroked
                    // black drawable, depending on whether it is selected.
                    if (i == 5) {
                        val layout = colorPopup!!.getChildAt(i - 1) as RelativeLayout
                        val view = layout.getChildAt(0) as View
                        view.setBackgroundResource(R.drawable.circle_for_black_color)

                    }
                } else {
                    (colorPopup!!.getChildAt(i - 1) as RelativeLayout).setBackgroundResource(0)
                    colorPopup!!.getChildAt(i - 1).setPadding((5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt(),
                        (5f * scale).toInt())
                    if (i == 5) {
                        val layout = colorPopup!!.getChildAt(i - 1) as RelativeLayout
                        val view = layout.getChildAt(0) as View
                        view.setBackgroundResource(R.drawable.circle_for_black_color_with_stroke)
                    }
                }
            }
        }
        // The property-bar swatch is updated in both themes.
        setColorPopUpWindowBg(colorType)
    }

    /**
     * Any colorType other than RED, GREEN, BLUE or YELLOW falls through to the black drawable, or
     * to the partly transparent dark value in the old theme.
     */
    fun setColorPopUpWindowBg(colorType: Int) {
        if (isNewTheme) {
            val colorView = colorInPropertiesBar!!.findViewById<View>(R.id.colorview)
            when (colorType) {
                RED -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_red_color)
                }
                GREEN -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_green_color)
                }
                BLUE -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_blue_color)
                }
                YELLOW -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_yellow_color)
                }
                else -> {
                    colorView.setBackgroundResource(R.drawable.circle_for_black_color)
                }
            }
        } else {
            val colorValue = when (colorType) {
                RED -> {
                    "#FB1B2E"
                }
                GREEN -> {
                    "#29FC2E"
                }
                BLUE -> {
                    "#364EFA"
                }
                YELLOW -> {
                    "#F7FD37"
                }
                else -> {
                    "#D9000000"
                }
            }


            // Relies on the first child's background being a LayerDrawable that contains the
            // circle_for_color_in_property_bar_item layer as a GradientDrawable.
            val colorDrawable =
                (((colorInPropertiesBar!!.getChildAt(0)).background as LayerDrawable)
                    .findDrawableByLayerId(R.id.circle_for_color_in_property_bar_item))
            (colorDrawable as GradientDrawable).setColor(Color.parseColor(colorValue))
        }
    }

    /**
     * previousView is assigned from currentView first, so "previous" here is the view selected at
     * the time of the call.
     */
    fun setpreviousViewToNormalState() {

        previousView = currentView
        if (previousView != null) {
            if (!(previousView!!.tag as Boolean)) {
                (previousView as DrawView).setHasGainedFocus(false)

                previousView!!.invalidate()

            } else {
                // For text boxes, focus, border, cursor and keyboard are all cleared together.
                val relLay = previousView as TextRelativeLay
                relLay.setHasGainedFocus(false)

                relLay.setBackgroundResource(0)
                relLay.getChildAt(0).clearFocus()
                relLay.keyBoardShown = false
                (relLay.getChildAt(0) as EditText).setCursorVisible(false)

                hideKeyboard()
                // Casts currentView as a text box as well, so this branch assumes both references
                // point to TextRelativeLay.
                val curRelLayObj = currentView as TextRelativeLay
                val preEditText = relLay.getChildAt(0) as EditText
                if ((curRelLayObj.getChildAt(0) as EditText).text != null) {
                    // A text box left empty is removed from `rel` and no longer counted in
                    // textCount.
                    if ((curRelLayObj.getChildAt(0) as EditText).length() == 0) {
                        textCount--
                        rel!!.removeView(currentView)
                    }
                }
            }
        }
    }

    /**
     * Shapes show the shape-size icon and hide the text-size row; text boxes do the reverse and
     * show their current text size.
     */
    fun showPropertiesBar() {
        colorInPropertiesBar!!.visibility = View.VISIBLE
        sizeInPropertiesBar!!.visibility = View.VISIBLE
        deleteInPropertiesBar!!.visibility = View.VISIBLE
        if (currentView != null) {
            if (!(currentView!!.tag as Boolean)) {
                shapesizeicon!!.visibility = View.VISIBLE
                setAndResetPopupColors((currentView as DrawView).colorType)
                textsizelayout!!.visibility = View.GONE
            } else {
                shapesizeicon!!.visibility = View.GONE
                textsizelayout!!.visibility = View.VISIBLE
                setAndResetPopupColors((currentView as TextRelativeLay).colorType)
                val sizeForTextInPropertiesBar = (currentView as TextRelativeLay).textSize.toString();
                textinprop!!.text = sizeForTextInPropertiesBar

            }
        }
    }
    /**
     * The shared scale is cleared because density-dependent sizes may differ after a configuration
     * change. An open size popup is closed too.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scale=0f
        if (isSizeWindowOpened) {
            hideSizePopupWindow()
        }
    }

    /**
     * Returns the distance from (px, py) to the outline of the given bounds. viewType 1 is a
     * rectangle, 2 an ellipse and 5 a plain hit test; any other type returns -1.
     */
    fun findDistanceFromBorder(vL: Int, vR: Int, vT: Int, vB: Int, px:Int, py: Int, viewType: Int):Float {
        var shortestDistance=-1f
        when (viewType) {
            1->{
                var leftDif = Math.abs(vL - px)
                // The square root of a square equals the absolute value, so each side distance is
                // non-negative. For bounds 0..100 by 0..50 and a point at (10, 40), the sides give
                // 10, 90, 40 and 10, so the result is 10.
                var left = Math.sqrt((leftDif*leftDif).toDouble()).toFloat()
                var rightDif = Math.abs(vR - px)
                var right = Math.sqrt((rightDif*rightDif).toDouble()).toFloat()
                if((right!=-1f)&&((left>right)||(left==-1f))){
                    left=right
                }
                var topDif = Math.abs(vT - py)
                var top = Math.sqrt((topDif*topDif).toDouble()).toFloat()
                if((top!=-1f)&&((left>top)||(left==-1f))){
                    left=top
                }
                var bottomDif = Math.abs(vB - py)
                var bottom = Math.sqrt((bottomDif*bottomDif).toDouble()).toFloat()
                if((bottom!=-1f)&&((left>bottom)||(left==-1f))){
                    left=bottom
                }
                shortestDistance = left
            }
            2->{
                val ownerDrawViewCenterHorizontal = ((vL + vR) / 2).toFloat()
                val ownerDrawViewCenterVertical = ((vT + vB) / 2).toFloat()
                // Each axis is shortened by 3 * scale, which keeps the ellipse inside the view's
                // drawn stroke.
                val semiMajorAxisLength =
                    Math.abs(((vR - vL).toFloat()-3*scale)/2f)
                val semiMinorAxisLength = Math.abs(((vB - vT).toFloat()-3 * scale)/2f)
                val dx = px - ownerDrawViewCenterHorizontal
                val dy = py - ownerDrawViewCenterVertical
                val xd: Float
                val yd: Float
                val xd1: Float
                val yd1: Float

                // When dx is 0 the slope is infinite, or NaN if dy is also 0, so this case uses
                // the axis endpoints instead of solving the line.
                val slope = dy / dx
                if(slope.isInfinite()||slope.isNaN()){
                    xd = ownerDrawViewCenterHorizontal + semiMajorAxisLength
                    xd1 = ownerDrawViewCenterHorizontal - semiMajorAxisLength
                    yd1 = ownerDrawViewCenterVertical - semiMinorAxisLength
                    yd = ownerDrawViewCenterVertical + semiMinorAxisLength
                }else{
                    // Intersections of the line through the center and the point with the ellipse
                    val linearEquationConstant =
                        -slope * ownerDrawViewCenterHorizontal + ownerDrawViewCenterVertical
                    val bigger = linearEquationConstant + slope * ownerDrawViewCenterHorizontal
                    val smaller = linearEquationConstant - ownerDrawViewCenterVertical
                    // A and B come from substituting y = slope * x + constant into the ellipse
                    // equation. c and d are the two x roots, one on each side of the centre.
                    val A = (semiMajorAxisLength * slope).toDouble().pow(2.0).toFloat() +
                            semiMinorAxisLength.toDouble().pow(2.0).toFloat()
                    val B = sqrt((A
                            - bigger.toDouble().pow(2.0).toFloat()
                            - ownerDrawViewCenterVertical.toDouble().pow(2.0).toFloat()
                            + 2f * bigger * ownerDrawViewCenterVertical).toDouble()).toFloat()
                    val root = semiMajorAxisLength * semiMinorAxisLength * B
                    val c = (ownerDrawViewCenterHorizontal * semiMinorAxisLength.toDouble().pow(2.0).toFloat()
                            - semiMajorAxisLength.toDouble().pow(2.0).toFloat() * slope * smaller
                            + root) / A
                    val d = (semiMinorAxisLength.toDouble().pow(2.0).toFloat() * ownerDrawViewCenterHorizontal
                            - slope * semiMajorAxisLength.toDouble().pow(2.0).toFloat() * smaller
                            - root) / A
                    xd = c
                    xd1 = d
                    yd = slope * c + linearEquationConstant
                    yd1 = slope * d + linearEquationConstant
                }
                val leftDif1 = py - yd
                val leftDif2 = px - xd
                val left = sqrt((leftDif1 * leftDif1 + leftDif2 * leftDif2).toDouble()).toFloat()
                val rightDif1 = py - yd1
                val rightDif2 = px - xd1
                val right = sqrt((rightDif1 * rightDif1 + rightDif2 * rightDif2).toDouble()).toFloat()
                // The nearer of the two intersection points gives the distance.
                shortestDistance =if (left < right) left else right
            }
            5->{
                // Gives 0 inside the bounds or on an edge, and -1 anywhere outside them.
                shortestDistance = if(px <= vR && px >= vL && py >= vT && py <= vB) 0f else -1f
            }
        }
        return shortestDistance
    }
    companion object {
        private val RED = 0
        private val GREEN = 1
        private val BLUE = 2
        private val YELLOW = 3
        private var scale = 0f
    }

}
