/*
 * Abstract ConstraintLayout base for form fields, where subclasses supply visibility and enable
 * toggles and inherit shared helpers for disabled-state checks, keyboard hiding, tooltips and
 * focus handling. The tooltip popup lives in the companion object, so one popup is shared by every
 * field layout in the process. The focus helpers read and write flags on
 * fieldProperties.zcFormFragmentHelper (extraView, isBackButtonPressed,
 * ignoreOnSoftKeyBoardHideFocusHandling), which they share with the form fragment. The keyboard
 * and focus helpers act only when the context is an Activity; the tooltip's above/below choice
 * casts it to ZCBaseActivity.
 */
package com.zoho.creator.ui.form.field

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.field.util.FieldProperties

abstract class ZCFieldLayoutNew(context: Context, val fieldProperties: FieldProperties) : ConstraintLayout(context) {
    abstract fun setFieldVisibility(visibility: Boolean)

    abstract fun setFieldEnable(isEnabled: Boolean)

    /**
     * Subform fields use the per-row flag on the record value, and a null record value counts as
     * enabled. Every other field uses the field's own isDisabled.
     */
    fun isFieldDisabled(zcField: ZCField, recValue: ZCRecordValueNew<*>?): Boolean {
        if (zcField.isSubformField) {
            if (recValue != null) {
                return recValue.isSubformFieldDisabledForRow
            }
            return false
        } else {
            return zcField.isDisabled
        }
    }

    /**
     * Does nothing to the keyboard unless the context is an Activity that has a focused view. It
     * hides the keyboard using that view's window token, then clears its focus. With the default
     * argument it then requests focus for this layout.
     */
    protected fun clearFocusAndHideKeyboard(isRequestFocus: Boolean = true) {
        val activity = context as? Activity
        if (activity != null && activity.currentFocus != null) {
            val inputManager = activity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            activity.currentFocus!!.clearFocus()
        }

        if (isRequestFocus) {
            requestFocus()
        }
    }

    /**
     * Builds and shows the shared tooltip popup; the reference is stored in the companion so only
     * the latest tooltip is held, and a call dismisses the earlier tooltip before replacing it.
     */
    fun constructToolTipPopupWindowForNewtheme(
        editTextView: View,
        isInlineChoice: Boolean = false,
        tooltipMsg: String,
        fieldType: ZCFieldType
    ) {
        // Converts the dp constants below to pixels; at density 2.0, 10 dp becomes 20 px.
        val scaling_Factor = resources.displayMetrics.density
        toolTipPopUpWindow?.dismiss()
        toolTipPopUpWindow = PopupWindow(context)
        val location = IntArray(2)
        // After this call, location[0] and location[1] are the anchor's top-left screen x and y.
        // The y value chooses between the media, below-field and above-field branches.
        editTextView.getLocationOnScreen(location)
        val toolTipPopUpView = LayoutInflater.from(context).inflate(R.layout.tooltip_message_with_arrowup_popup, null) as View
        val toolTipMsgTextView = toolTipPopUpView.findViewById<View>(R.id.toolTip_Text_message) as ZCCustomTextView
        toolTipMsgTextView.text = tooltipMsg
        toolTipMsgTextView.setTextSize(14f)
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white text.
        toolTipMsgTextView.setTextColor(-0x1)
        // A transparent window background leaves only the text drawable and the arrows visible.
        toolTipPopUpWindow!!.setBackgroundDrawable(ColorDrawable(0))
        toolTipMsgTextView.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tooltip_popup_newtheme))

        val toolTipArrowUp = toolTipPopUpView.findViewById<View>(R.id.TooltipArrow_Up) as CustomTooltipArrowView
        // Both arrows use the theme's default card colour; the !! throws if the context has no
        // new-theme config.
        toolTipArrowUp.setFillColorArrow(context.getZCNewThemeConfig()!!.neutralColor.card.default)
        toolTipArrowUp.setStrokeWidth(0.0)
        toolTipArrowUp.setDisableArrowShadowLayer(true)

        val toolTipArrowDown = toolTipPopUpView.findViewById<View>(R.id.TooltipArrow_Down) as CustomTooltipArrowView
        toolTipArrowDown.setFillColorArrow(context.getZCNewThemeConfig()!!.neutralColor.card.default)
        toolTipArrowDown.setStrokeWidth(0.0)
        toolTipArrowDown.setDisableArrowShadowLayer(true)

        toolTipPopUpWindow!!.setContentView(toolTipPopUpView)
        toolTipPopUpWindow!!.setOutsideTouchable(true)
        toolTipMsgTextView.elevation = 3 * scaling_Factor

        // Measuring with UNSPECIFIED gives the natural popup height before it is shown. The media
        // and above-field offsets depend on that height.
        toolTipPopUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // measuredHeight is the anchor's unconstrained height, which the above-field offset
        // subtracts.
        editTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popuWindowHeight = toolTipPopUpView.measuredHeight

        if (fieldType == ZCFieldType.IMAGE || fieldType == ZCFieldType.FILE_UPLOAD || fieldType == ZCFieldType.VIDEO) {
            // Media fields: place the tooltip at the field's screen position, vertically centred on it
            toolTipArrowUp.setVisibility(View.GONE)
            toolTipArrowDown.setVisibility(View.VISIBLE)
            val measrededHeight = toolTipPopUpView.getMeasuredHeight()
            // Example: anchor top at 800, height 200, popup height 100 gives y = 800 + 100 - 50 =
            // 850, so the popup's centre lines up with the field's centre.
            val y = location[1] + editTextView.height / 2 - measrededHeight / 2
            val x = location[0]
            toolTipPopUpWindow!!.showAtLocation(editTextView, Gravity.NO_GRAVITY, x, y)
            toolTipPopUpWindow!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            toolTipPopUpWindow!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding_left_right = (10 * scaling_Factor).toInt()
            val padding_top_bottom = (5 * scaling_Factor).toInt()
            toolTipMsgTextView.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom)
        } else if (location[1] <= ZCFormUtil.getKeyboardHeight(context as ZCBaseActivity)) {
            // Field is high enough on screen: show the tooltip below it with the arrow pointing up
            toolTipArrowUp.setVisibility(View.VISIBLE)
            toolTipArrowDown.setVisibility(View.GONE)
            // Compares the anchor's top y with the keyboard height; for example, a keyboard height
            // of 700 and a field at y=500 take this branch. Inline choices get a 10 dp arrow
            // margin and a 20 dp x offset; other fields get 30 dp and 5 dp. Both use the anchor's
            // scrollY as the y offset below its bottom edge.
            if (isInlineChoice) {
                val toolTipArrowLayoutUp = toolTipArrowUp.getLayoutParams() as FrameLayout.LayoutParams
                toolTipArrowLayoutUp.gravity = Gravity.TOP or Gravity.LEFT
                toolTipArrowLayoutUp.leftMargin = (10 * scaling_Factor).toInt()
                toolTipPopUpWindow!!.showAsDropDown(editTextView, (20 * scaling_Factor).toInt(), editTextView.scrollY, Gravity.TOP or Gravity.LEFT)
            } else {
                val toolTipArrowLayoutUp = toolTipArrowUp.getLayoutParams() as FrameLayout.LayoutParams
                toolTipArrowLayoutUp.gravity = Gravity.TOP or Gravity.LEFT
                toolTipArrowLayoutUp.leftMargin = (30 * scaling_Factor).toInt()
                toolTipPopUpWindow!!.showAsDropDown(editTextView, (5 * scaling_Factor).toInt(), editTextView.scrollY, Gravity.TOP or Gravity.LEFT)
            }
        } else {
            // Otherwise show the tooltip above the field with the arrow pointing down
            toolTipArrowUp.setVisibility(View.GONE)
            toolTipArrowDown.setVisibility(View.VISIBLE)
            if (isInlineChoice) {
                val toolTipArrowLayoutDown = toolTipArrowDown.getLayoutParams() as FrameLayout.LayoutParams
                toolTipArrowLayoutDown.gravity = Gravity.BOTTOM or Gravity.LEFT
                toolTipArrowLayoutDown.leftMargin = (10 * scaling_Factor).toInt()
                // The y offset lifts the popup from below the anchor to above it. With scrollY 0,
                // anchor height 120 and popup height 90, the offset is -210, so the popup's bottom
                // meets the anchor's top.
                toolTipPopUpWindow!!.showAsDropDown(
                    editTextView,
                    (20 * scaling_Factor).toInt(),
                    editTextView.scrollY - editTextView.measuredHeight - popuWindowHeight,
                    Gravity.TOP or Gravity.LEFT
                )
            } else {
                val toolTipArrowLayoutDown = toolTipArrowDown.getLayoutParams() as FrameLayout.LayoutParams
                toolTipArrowLayoutDown.gravity = Gravity.BOTTOM or Gravity.LEFT
                toolTipArrowLayoutDown.leftMargin = (30 * scaling_Factor).toInt()
                // The non-inline case lifts the popup a further 45 dp, which is 90 px at density
                // 2.0.
                toolTipPopUpWindow!!.showAsDropDown(
                    editTextView,
                    (5 * scaling_Factor).toInt(),
                    editTextView.scrollY - editTextView.measuredHeight - popuWindowHeight - (45 * scaling_Factor).toInt(),
                    Gravity.TOP or Gravity.LEFT
                )
            }
        }
    }

    fun keyboardChangesOnFocusChange(editTextView: View, hasFocus: Boolean) {
        // True when the activity's current focus is a ZCCustomEditText. That can be another text
        // input or this one, so a keyboard is still wanted.
        var focusedView = false
        val activity = context as? Activity
        if (activity != null && activity.currentFocus is ZCCustomEditText) {
            focusedView = true
        }
        // When no text input holds focus, the helper's extra view is hidden.
        if (!focusedView && fieldProperties.zcFormFragmentHelper.extraView != null) {
            fieldProperties.zcFormFragmentHelper.extraView!!.visibility = View.GONE
        }

        // On focus loss, a pending back-press flag is consumed and the keyboard is left as it is.
        // Otherwise, if no text input has focus, the ignore flag is set before the keyboard is
        // hidden, so it is already true when the hide happens.
        if (!hasFocus) {
            if (fieldProperties.zcFormFragmentHelper.isBackButtonPressed) {
                fieldProperties.zcFormFragmentHelper.isBackButtonPressed = false
            } else if (!focusedView) {
                fieldProperties.zcFormFragmentHelper.ignoreOnSoftKeyBoardHideFocusHandling = true
                if (activity != null) {
                    val inputManager =
                        activity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(editTextView.windowToken, 0)
                }
            }
        } else {
            // Gaining focus clears the back-press flag. The ignore flag is reset only below API
            // 30; on API 30 and later it keeps its last value.
            fieldProperties.zcFormFragmentHelper.isBackButtonPressed = false
            if (Build.VERSION.SDK_INT < 30) fieldProperties.zcFormFragmentHelper.ignoreOnSoftKeyBoardHideFocusHandling = false
        }
    }

    companion object {
        /**
         * A single static slot: a new tooltip from any field dismisses and replaces the previous
         * one. The popup held here keeps a reference to the context it was built with.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }
}
