/*
 * Builds one form button view from a ZCButton model, inflating a shared layout and styling it from
 * the model, the global ZCTheme settings and the optional new theme config. Construction runs
 * constructLayoutForButton, which sets text and colours, calls setButtonProperties to write
 * ZCTheme button fields, then customizeButtonLayout, which reads those fields to set margins,
 * corner radius, fill and ripple. A touch listener sets a loader label by button type and hands
 * the release to ZCFormUtil.submitButtonUIAction. rebuildButtonLayout later re-applies the
 * disabled, hidden and name state after the model changes.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormMethodsInterface
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase

class ZCButtonLayout : LinearLayout {
    private var zcButton: ZCButton
    var view: View? = null
    var inflater: LayoutInflater? = null
    var button: LinearLayout? = null
    var linearLayoutForSubmitButton: LinearLayout? = null
    /**
     * Only the constructor that takes an id sets this; the other constructor leaves it at zero.
     */
    var submitButtonBackGroundId: Int = 0
    val buttonType: ZCButtonType
        get() = zcButton.buttonType
    var layoutForBtnSubmit: LinearLayout? = null
    var buttonTextView: ZCCustomTextView? = null
    var buttonPadding: Int = 15
    internal var context: Context
    /**
     * Only the constructor that takes an id sets this; the other constructor leaves it at zero.
     */
    internal var id: Int = 0
    /**
     * Only the first constructor sets this, so buttons built with an id keep it null and their
     * touch listener returns at once.
     */
    private var zcFormMethodInterface: ZCFormMethodsInterface? = null
    var k: Int = 0
    /**
     * Screen density, set at the start of constructLayoutForButton before any dp value is
     * converted to pixels.
     */
    var scale: Float = 0f

    constructor(context: Context, zcButton: ZCButton, zcFormMethodInterface: ZCFormMethodsInterface?) : super(context) {
        this.zcButton = zcButton
        this.context = context
        inflater = LayoutInflater.from(context)
        this.zcFormMethodInterface = zcFormMethodInterface
        constructLayoutForButton()
    }

    constructor(context: Context, zcButton: ZCButton, id: Int) : super(context) {
        this.zcButton = zcButton
        this.context = context
        this.id = id
        inflater = LayoutInflater.from(context)
        constructLayoutForButton()
    }

    /**
     * Text colour is set up to four times, and the last writer wins: app theme colour, then
     * textColorOnPrimary, then the new theme's subtleLite, then the reset colour from
     * setButtonProperties or the draft colour from customizeButtonLayout.
     */
    private fun constructLayoutForButton() {
        scale = context.resources.displayMetrics.density
        var layoutParentForBtnSubmit = LinearLayout(context)
        layoutParentForBtnSubmit.orientation = VERTICAL
        // Returning false leaves the event unconsumed, so the button's own press handling still
        // runs.
        var onTouchListener = View.OnTouchListener { v, event ->
            if(zcButton.isButtonClickDisabled || zcFormMethodInterface == null){
                return@OnTouchListener false
            }
            // A SUBMIT button on a loaded form whose formType is 3 gets the updating label; other
            // SUBMIT buttons get the submitting label.
            if (zcButton.buttonType == ZCButtonType.SUBMIT && zcFormMethodInterface!!.loadedForm != null && zcFormMethodInterface!!.loadedForm!!.formType == 3) {
                ZCBaseUtil.setLoaderText(context.resources.getString(R.string.form_label_updating) + "...")
            } else if (zcButton.buttonType == ZCButtonType.SUBMIT) {
                ZCBaseUtil.setLoaderText(context.resources.getString(R.string.form_label_submitting) + "...")
            } else if (zcButton.buttonType == ZCButtonType.DRAFT) {
                ZCBaseUtil.setLoaderText(context.resources.getString(R.string.form_label_savingdraft) + "...")
            } else {
                ZCBaseUtil.setLoaderText(context.resources.getString(R.string.ui_label_loading) + "...")
            }
            // The loader label and the keyboard call run on every touch event, including press and
            // move, and not only on release.
            zcFormMethodInterface!!.keyboard()
            // The submit action fires only on ACTION_UP, once per tap.
            if (event.action == MotionEvent.ACTION_UP) {
                ZCFormUtil.submitButtonUIAction(zcFormMethodInterface!!, zcButton, true);

            }
            false
        }

        view = inflater!!.inflate(R.layout.layout_for_button_submit, null)
        linearLayoutForSubmitButton = view!!.findViewById(R.id.linearlayoutForBtnSubmit)
        button = view!!.findViewById(R.id.buttonSubmit)
        layoutForBtnSubmit = view!!.findViewById(R.id.layoutForBtnSubmit)
        buttonTextView = view!!.findViewById(R.id.buttonTextView)
        button!!.gravity = Gravity.CENTER
        buttonTextView!!.setTextColor(ZCBaseUtilKt.getColorOnAppThemeColor(context))
        buttonTextView!!.text = zcButton.name
        // With buttonPadding 15 at density 2, the horizontal padding is 30 px and the vertical
        // padding is 10 px.
        buttonTextView!!.setPadding((buttonPadding * scale).toInt(), (5 * scale).toInt(), (buttonPadding * scale).toInt(), (5 * scale).toInt())
        buttonTextView!!.gravity = Gravity.CENTER
        val zcAndroidTheme = context.getZCAndroidTheme()
        if (zcAndroidTheme != null) {
            buttonTextView!!.setTextColor(zcAndroidTheme.textColorOnPrimary)
        }
        if (context.getZCNewThemeConfig() != null) {
            buttonTextView!!.setTextColor(context.getZCNewThemeConfig()!!.primaryColor.text.subtleLite)
            buttonTextView!!.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.medium)
            // This cast assumes the inflated button's parent is a LinearLayout.
            val buttonParams = button!!.getLayoutParams() as LayoutParams
            buttonParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            button!!.setLayoutParams(buttonParams)
            button!!.minimumHeight = FormUtilBase.dpToPxInt(45)
        }
        button!!.isFocusable = true
        button!!.isFocusableInTouchMode = true
        layoutForBtnSubmit!!.setPadding(0, 0, 0, 0)
        // setButtonProperties must run first, because customizeButtonLayout reads the
        // ZCTheme.buttonShape value it writes.
        setButtonProperties()
        customizeButtonLayout()
        button!!.isFocusableInTouchMode = false
        button!!.setOnTouchListener(onTouchListener)
        if (zcButton.isDisabled) {
            // A zero-length animation with fillAfter holds the button at 0.2 alpha immediately and
            // keeps it there.
            var alphaAnimation = AlphaAnimation(1f, 0.2f)
            alphaAnimation.duration = 0
            alphaAnimation.fillAfter = true
            button!!.startAnimation(alphaAnimation)
            button!!.isEnabled = false;
        } else {
            button!!.isEnabled = true;
            linearLayoutForSubmitButton!!.clearAnimation()
        }
        if (zcButton.isHidden) {
            button!!.setVisibility(GONE)
        } else {
            button!!.setVisibility(VISIBLE)
        }
        // Both levels get a fresh MATCH_PARENT params object from idleLinearlayoutParams.
        layoutParentForBtnSubmit.addView(linearLayoutForSubmitButton, idleLinearlayoutParams())
        addView(layoutParentForBtnSubmit, idleLinearlayoutParams())
    }

    fun getButton(): ZCButton? {
        return zcButton
    }

    /**
     * Writes global ZCTheme fields, so every later reader of ZCTheme sees the values from the last
     * button built. SUBMIT and BUTTON use "theme", and any other type uses the reset colour with a
     * "#" prefix.
     */
    fun setButtonProperties() {
        if (buttonType == ZCButtonType.SUBMIT || buttonType == ZCButtonType.BUTTON) {
            ZCTheme.buttonPrimaryColor = "theme"
            ZCTheme.buttonSecondaryColor = "theme"
        } else {
            ZCTheme.buttonPrimaryColor = "#" + ZCTheme.resetButtonColor
            ZCTheme.buttonSecondaryColor = "#" + ZCTheme.resetButtonColor
            buttonTextView!!.setTextColor(context.resources.getColor(R.color.reset_button_text_color))
        }
        ZCTheme.buttonShape = 1
    }

    /**
     * Any buttonPosition other than 0 to 3 leaves the gravity unchanged and keeps the default
     * margins of 4, 0, 4 and 6 dp.
     */
    open fun customizeButtonLayout() {
        var backgroundDrawable = context.resources.getDrawable(R.drawable.material_button_bg) as LayerDrawable
        if (ZCTheme.buttonPosition == 3) {
            backgroundDrawable = context.resources.getDrawable(R.drawable.material_button_bg_without_shadow) as LayerDrawable
        }
        // mutate keeps the colour and radius edits below on this drawable instance and off other
        // users of the same resource.
        backgroundDrawable.mutate()

        var params = button!!.getLayoutParams() as LayoutParams
        var padParams = buttonTextView!!.getLayoutParams() as LayoutParams
        var left = 4
        var right = 4
        var bottom = 6
        var top = 0

        if (ZCTheme.buttonPosition == 3) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            if (ZCTheme.buttonWidth != 0) {
                linearLayoutForSubmitButton!!.measure(0, 0)
                // buttonWidth is a percentage of the device width, so a value of 30 on a screen
                // 1080 px wide gives a minimum width of 324 px.
                button!!.minimumWidth = (ZCTheme.buttonWidth / 100f * ZCBaseUtil.getDeviceSize(context).x).toInt()
            }
        }
        layoutForBtnSubmit!!.setPadding(0, 0, 0, 0)
        if (ZCTheme.buttonPosition == 1) {
            layoutForBtnSubmit!!.gravity = Gravity.START
            left = 4
            right = 4
        } else if (ZCTheme.buttonPosition == 2) {
            layoutForBtnSubmit!!.gravity = Gravity.END
            left = 4
            right = 4
        } else if (ZCTheme.buttonPosition == 0) {
            layoutForBtnSubmit!!.gravity = Gravity.CENTER
            left = 4
            right = 4
        } else if (ZCTheme.buttonPosition == 3) {
            layoutForBtnSubmit!!.gravity = Gravity.CENTER
            left = 0
            right = 0
            bottom = 0
            top = 0
        }

        // The new theme uses uniform side and bottom margins; the top margin stays zero
        if (context.getZCNewThemeConfig() != null) {
            right = 8
            bottom = right
            left = bottom
        }
        // At density 2 with position 1 and no new theme, the margins become 8, 0, 8 and 12 px.
        // With the new theme at density 3, they become 24, 0, 24 and 24 px.
        params.setMargins((left * scale).toInt(), (top * scale).toInt(), (right * scale).toInt(), (bottom * scale).toInt())

        button!!.setLayoutParams(params)

        var shape = backgroundDrawable.findDrawableByLayerId(R.id.buttonBGItem) as GradientDrawable
        // When buttonPosition is 3, the corner radius is left as the drawable resource defines it.
        if (ZCTheme.buttonPosition != 3) {
            var radius = 0
            if (ZCTheme.buttonShape == 1) {
                radius = 4
            } else if (ZCTheme.buttonShape == 2) {
                // For shape 2 the radius is half the measured height, which gives fully rounded
                // ends.
                button!!.measure(0, 0)
                radius = button!!.measuredHeight / 2
            }
            if(context.getZCNewThemeConfig() != null){
                shape.cornerRadius = FormUtilBase.dpToPxFloat(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
            } else {
                // Shape 1 gives 4 dp, so 8 px at density 2. Any other shape gives 0.
                shape.cornerRadius = radius * scale
            }
        }
        shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        var colorTheme = if (context.getZCNewThemeConfig() != null) {
            context.getZCNewThemeConfig()!!.primaryColor.surface.default
        }else {
            ZCBaseUtil.getThemeColor(context)
        }
        var rippleBaseColor = Color.WHITE
        var rippleFactor = 0.4f
        // Identity comparison works here because ZCButtonType values are enum constants.
        if (buttonType === ZCButtonType.RESET) {
            colorTheme = ContextCompat.getColor(context, R.color.reset_button_color)
        } else if (buttonType === ZCButtonType.DRAFT) {
            // A DRAFT button fills with the theme colour at alpha 0.18 and uses the full theme
            // colour for its text. In light mode its ripple uses a black base.
            val draftColor = ZCBaseUtil.getColorWithAlpha(colorTheme, 0.18f)
            if (!ZCBaseUtilKt.isDarkModeApplied(context)) {
                rippleBaseColor = Color.BLACK
            }
            buttonTextView!!.setTextColor(colorTheme)
            rippleFactor = 0.5f
            colorTheme = draftColor
        }

        // Both gradient stops are the same colour, so the LEFT_RIGHT gradient shows as a flat
        // fill.
        shape.colors = intArrayOf(colorTheme, colorTheme)
        val rippleColor = ZCBaseUtil.getColorWithAlpha(rippleBaseColor, rippleFactor)
        // The layered background serves as the ripple content, and with a null mask the ripple
        // bounds follow that content.
        val rippleDrawable = RippleDrawable(ColorStateList.valueOf(rippleColor), backgroundDrawable, null)
        button!!.background = rippleDrawable
    }

    private fun idleLinearlayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Does nothing until construction has assigned button. Colours, margins and the background are
     * not recomputed here.
     */
    fun rebuildButtonLayout() {
        if (this.button != null) {
            if (zcButton.isDisabled) {
                var alphaAnimation = AlphaAnimation(1f, 0.2f)
                alphaAnimation.duration = 0
                alphaAnimation.fillAfter = true
                button!!.startAnimation(alphaAnimation)
                button!!.isEnabled = false;
            } else {
                button!!.isEnabled = true;
                // This clears the alpha animation that a disabled state started on the button
                // itself.
                button!!.clearAnimation()
            }
            if (zcButton.isHidden) {
                button!!.setVisibility(GONE)
            } else {
                button!!.setVisibility(VISIBLE)
            }
            buttonTextView!!.text = zcButton.name
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Returns 0 when no new theme config is present; otherwise it returns the bodyMedium medium
     * font size converted from dp to pixels.
     */
    fun getTextSize(): Float {
        return if(context.getZCNewThemeConfig()!= null){
            FormUtilBase.dpToPxFloat(context.getZCNewThemeConfig()!!.typography.bodyMedium.medium.fontSize)
        }else{
            0f
        }
    }

}
