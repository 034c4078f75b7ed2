/*
 * Brings a form field into view and highlights it when a focus request names it. setFocusForField
 * reads the field type and decides whether to open the keyboard or click the field. For name and
 * address fields it also picks a subfield view. applyFocus then posts the scroll work in
 * focusOnView, an optional delayed click and the highlight in animateStrokeColor. focusOnView
 * works out a scroll distance from the view's screen position, the root height, the navigation
 * bar, an estimated keyboard height and the suggestion bar, and smoothScrollBy or smoothScrollTo
 * passes it to whichever scroll view type it finds.
 */
package com.zoho.creator.ui.form

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView

import com.zoho.creator.customviews.CustomNestedScrollView
import com.zoho.creator.framework.model.components.form.FocusField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText

object FocusFieldUtil{

    /**
     * Entry point for one focus request. The when block only sets flags, except for NAME and
     * ADDRESS, which schedule their own focus inside their branches. Types in the else branch keep
     * the defaults: a click and no keyboard.
     */
    fun setFocusForField(focusField: FocusField, fieldLayout: ZCFieldlLayoutAndroid, layoutType: Int, mContext: Context, mActivity: ZCBaseActivity, fragmentView: View?, isIndividualFormFlow: Boolean) {
        val zcField = focusField.zcField
        var isPerformClick = true
        var isKeyboard = false
        var focusView: ZCCustomEditText? = null
        var subFieldName = ""

        when (zcField.getType()) {

            ZCFieldType.NAME -> {
                // With no subfield named, the first enabled subfield is chosen in the order
                // prefix, first, last, suffix. It is written back into the caller's FocusField, so
                // later comparisons and later callers see it.
                if (focusField.subfieldName.length == 0) {
                    if (zcField.isPrefix()) subFieldName = zcField.getPrefixLabelName()
                    else if (zcField.isFirstName()) subFieldName = zcField.getFirstNameLabelName()
                    else if (zcField.isLastName()) subFieldName = zcField.getLastNameLabelName()
                    else if (zcField.isSuffix()) subFieldName = zcField.getSuffixLabelName()
                    focusField.subfieldName = (subFieldName)
                }
                // Both the label and the enabled flag must match. A stored label for a subfield
                // that is now disabled falls through to the plain field focus below.
                if (focusField.subfieldName == zcField.getPrefixLabelName() && zcField.isPrefix()) {
                    // Prefix is a picker, so it is clicked instead of showing the keyboard
                    val prefixView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPrefix) as ZCCustomEditText
                    applyFocus(fieldLayout, prefixView, mContext, mActivity, fragmentView, isIndividualFormFlow, layoutType, zcField.getType(), true, false)
                } else {
                    if (focusField.subfieldName == zcField.getFirstNameLabelName() && zcField.isFirstName()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextFirstName) as ZCCustomEditText
                    } else if (focusField.subfieldName == zcField.getLastNameLabelName() && zcField.isLastName()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextLastName) as ZCCustomEditText
                    } else if (focusField.subfieldName == zcField.getSuffixLabelName() && zcField.isSuffix()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextSuffix) as ZCCustomEditText
                    }
                    // Text subfields get the keyboard and the highlight right away, without going
                    // through focusOnView, so the form is not scrolled for them.
                    if (focusView != null) {
                        showKeyboard(focusView, mContext)
                        animateStrokeColor(fieldLayout as LinearLayout, layoutType, mContext)
                    } else {
                        // Reached when subfieldName matches no enabled text subfield. The field is
                        // scrolled to and highlighted with neither a click nor the keyboard.
                        applyFocus(fieldLayout, null, mContext, mActivity, fragmentView, isIndividualFormFlow, layoutType, zcField.getType(), false, false)
                    }
                }
            }

            ZCFieldType.ADDRESS -> {
                if (focusField.subfieldName.length == 0) {
                    if (zcField.isAddressLine1()) subFieldName = zcField.getAddressLine1LabelName()
                    else if (zcField.isAddressLine2()) subFieldName = zcField.getAddressLine2LabelName()
                    else if (zcField.isDistrictCity()) subFieldName = zcField.getDistrictCityLabelName()
                    else if (zcField.isStateProvince()) subFieldName = zcField.getStateProvinceLabelName()
                    else if (zcField.isPostalCode()) subFieldName = zcField.getPostalCodeLabelName()
                    else if (zcField.isCountry()) subFieldName = zcField.getCountryLabelName()
                    focusField.subfieldName = (subFieldName)
                }
                // Country is excluded from the text branch, so it is only ever clicked.
                if (focusField.subfieldName == zcField.getCountryLabelName() && zcField.isCountry()) {
                    // Country is a picker, so it is clicked instead of showing the keyboard
                    val countryView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextCountry) as ZCCustomEditText
                    applyFocus(fieldLayout, countryView, mContext, mActivity, fragmentView, isIndividualFormFlow, layoutType, zcField.getType(), true, false)
                } else {
                    if (focusField.subfieldName == zcField.getAddressLine1LabelName() && zcField.isAddressLine1()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine1) as ZCCustomEditText
                    } else if (focusField.subfieldName == zcField.getAddressLine2LabelName() && zcField.isAddressLine2()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine2) as ZCCustomEditText
                    } else if (focusField.subfieldName == zcField.getDistrictCityLabelName() && zcField.isDistrictCity()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextCity) as ZCCustomEditText
                    } else if (focusField.subfieldName == zcField.getStateProvinceLabelName() && zcField.isStateProvince()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextState) as ZCCustomEditText
                    } else if (focusField.subfieldName == zcField.getPostalCodeLabelName() && zcField.isPostalCode()) {
                        focusView = fieldLayout.findViewById<View>(R.id.fieldValueEditTextPostalCode) as ZCCustomEditText
                    }
                    if (focusView != null) {
                        showKeyboard(focusView, mContext)
                        animateStrokeColor(fieldLayout as LinearLayout, layoutType, mContext)
                    } else {
                        applyFocus(fieldLayout, null, mContext, mActivity, fragmentView, isIndividualFormFlow, layoutType, zcField.getType(), false, false)
                    }
                }
            }

            // For these types isPerformClick also stays true, so doFieldClick is posted after the
            // keyboard-aware scroll.
            ZCFieldType.SINGLE_LINE, ZCFieldType.MULTI_LINE, ZCFieldType.RICH_TEXT, ZCFieldType.EMAIL, ZCFieldType.URL,
            ZCFieldType.NUMBER, ZCFieldType.DECIMAL, ZCFieldType.CURRENCY, ZCFieldType.PERCENTAGE, ZCFieldType.PHONE_NUMBER -> isKeyboard = true

            // No click is scheduled, so focusing a decision box never changes its checked state.
            ZCFieldType.DECISION_CHECK_BOX -> isPerformClick = false

            // The record value must be a FileRecordValue with a non-null filePath, or the !! and
            // the cast throw. A value counts as present if any of the path, value string or id is
            // non-empty, and only then is the field clicked.
            ZCFieldType.FILE_UPLOAD -> {
                val fileRecordValue = zcField.getRecordValueNew()!! as FileRecordValue
                val isValueAvailable = (fileRecordValue.filePath!!.length != 0) || (fileRecordValue.fileValueString.length != 0) || (fileRecordValue.fileValueId.length != 0)
                isPerformClick = if (isValueAvailable) true else false
                isKeyboard = false
            }

            // Signature is the inverse of file upload: it is clicked only when all three parts are
            // empty. A signature already captured is only scrolled to and highlighted.
            ZCFieldType.SIGNATURE -> {
                val signatureRecordValue = zcField.getRecordValueNew()!! as FileRecordValue
                if ((signatureRecordValue.filePath!!.length != 0) || (signatureRecordValue.fileValueString.length != 0) || (signatureRecordValue.fileValueId.length != 0)) {
                    isKeyboard = false
                    isPerformClick = false
                } else {
                    isKeyboard = false
                    isPerformClick = true
                }
            }

            else -> {
            }
        }

        // NAME and ADDRESS already called applyFocus or showKeyboard above. Calling again here
        // would schedule a second scroll and highlight.
        if (zcField.getType() != ZCFieldType.NAME && zcField.getType() != ZCFieldType.ADDRESS) {
            applyFocus(fieldLayout, null, mContext, mActivity, fragmentView, isIndividualFormFlow, layoutType, zcField.getType(), isPerformClick, isKeyboard)
        }
    }

    /**
     * Everything runs on fieldLayout's handler 10 ms after the call. A click is deferred a further
     * 800 ms, either on the given child view or through doFieldClick when clickLayout is null.
     * fieldLayout must be a LinearLayout for the cast in the highlight step.
     */
    private fun applyFocus(fieldLayout: ZCFieldlLayoutAndroid, clickLayout: View?, mContext: Context, mActivity: ZCBaseActivity, fragmentView: View?, isIndividualFormFlow: Boolean, layoutType: Int, fieldType: ZCFieldType, isPerformClick: Boolean = false, isKeyboard: Boolean = false) {
        fieldLayout.postDelayed(Runnable {
            focusOnView(fieldLayout, mContext, mActivity, fragmentView, isIndividualFormFlow, fieldType, isKeyboard)
            if (isPerformClick) {
                //If clickLayout is not null, then child layout fields handled separately.
                if (clickLayout != null) clickLayout.postDelayed(Runnable { clickLayout.performClick() }, 800)
                else fieldLayout.postDelayed(Runnable { fieldLayout.doFieldClick() }, 800)
            }
            // The highlight runs whether or not a click was scheduled.
            animateStrokeColor(fieldLayout as LinearLayout, layoutType, mContext)
            return@Runnable
        }, 10)
    }

    /**
     * Takes focus and moves the caret to the end of the existing text. The text must not be null.
     * The input method is asked 100 ms later, and SHOW_IMPLICIT lets the system decline to show
     * it.
     */
    fun showKeyboard(editText: ZCCustomEditText, mContext: Context){
        editText.requestFocus()
        editText.setSelection(editText.getText()!!.length)
        editText.postDelayed(Runnable {
            val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    private fun performClickWithDelay(view: View) {
        view.postDelayed(Runnable { view.performClick() }, 800)
    }

    /**
     * Does nothing when fragmentView is null. The activity's pageScrollView wins over the
     * fragment's scrollview, and one of them must exist for the scroll calls below.
     */
    private fun focusOnView(view: View, mContext:Context, mActivity: ZCBaseActivity, fragmentView: View?, isIndividualFormFlow:Boolean, fieldType: ZCFieldType, isKeyboard: Boolean = false) {
        if (fragmentView != null) {
            var scroll: View? = mActivity.findViewById<View>(R.id.pageScrollView)
            if (scroll == null) {   //falls back to the fragment's scroll view
                scroll = fragmentView.findViewById<View>(R.id.scrollview)
            }
            val height = view.getRootView().getHeight()
            val parent = view.getParent() as ViewGroup
            parent.invalidate()
            val viewLocation = IntArray(2)
            view.getLocationOnScreen(viewLocation)
            val bottomNavBarHeight = ZCBaseUtil.getNavigationBarHeight(mContext)
            // How far the field's bottom, plus the navigation bar, sits past the bottom of the
            // root view. Example: root height 2000, view top on screen 1900, view height 150, nav
            // bar 100 gives 1900 - 2000 + 150 + 100 = 150. A positive value means the field is
            // hidden below.
            val keypadValue = viewLocation[1] - height + (view.getBottom() - view.getTop()) + bottomNavBarHeight
            val middleOfTheScreen = height / 2
            if (keypadValue > 0) {
                val suggestionsListLayout = mActivity.findViewById<RelativeLayout>(R.id.suggestions_parent_layout)
                // Number and phone fields use the number-pad height. The status bar and nav bar
                // heights are subtracted from either estimate.
                val keyboardHeight = if (isKeyboard) {
                    val isNumEditText = ZCFieldType.isNumberField(fieldType) || (ZCFieldType.PHONE_NUMBER == fieldType)
                    val keyboardHeight = if(!isNumEditText) ZCFormUtil.getKeyboardHeight(mActivity) else ZCFormUtil.getKeyboardHeightForNumberPad(mActivity)
                    //Status bar and navigation bar heights are excluded from the keyboard height
                    keyboardHeight - ZCBaseUtil.getStatusBarHeight(mContext) - bottomNavBarHeight
                } else {
                    0
                }
                // measure(0, 0) asks for the unconstrained size. A layout that measures 0, for
                // example one not yet shown, is counted as 53 dp.
                val suggestionListHeight = if (isKeyboard && suggestionsListLayout != null) {
                    suggestionsListLayout.measure(0, 0)
                    var calHeight = suggestionsListLayout.measuredHeight
                    if (calHeight == 0) {
                        calHeight = ZCBaseUtil.dp2px(53f, mContext)
                    }
                    calHeight
                } else {
                    0
                }
                //Without keyboard, the field is scrolled towards the middle of the screen
                val yAxisScrollForBelowFields = if(!isKeyboard) {
                    (middleOfTheScreen - bottomNavBarHeight - (view.getBottom() - view.getTop())) + 100
                } else {
                    0
                }
                // Without a keyboard the extra push puts the field near mid-screen. Continuing the
                // example with a middle of 1000: (1000 - 100 - 150) + 100 = 850, so the scroll is
                // by 150 + 850 = 1000 px.
                smoothScrollBy(scroll!!, 0, (keypadValue + keyboardHeight + suggestionListHeight) + yAxisScrollForBelowFields)
            } else {    //this is for focus field in upper space of the screen
                // Only fields whose top lies above a 56 dp bar plus the status bar are scrolled. A
                // field already visible in the middle of the screen is left where it is.
                if (viewLocation[1] < (ZCBaseUtil.dp2px(56f, mContext) + ZCBaseUtil.getStatusBarHeight(mContext))) {
                    // With the keyboard the field's top is placed at the top of the scroll view.
                    // Without it, the target is moved up by about half a screen so the field lands
                    // nearer the middle.
                    val keyboardHeightForUpperFields = if(!isKeyboard) middleOfTheScreen - ZCBaseUtil.getStatusBarHeight(mContext) - ZCBaseUtil.dp2px(56f, mContext) - 100 else 0
                    val result = Point()
                    // The field's offset inside the scroll content, from its layout positions,
                    // which is what smoothScrollTo expects.
                    getDeepChildOffset(scroll as ViewGroup, view.getParent(), view, result)
                    smoothScrollTo(scroll, 0, result.y - keyboardHeightForUpperFields)
                }
            }
        }
    }

    /**
     * Adds child's left and top, then each ancestor's, up to and including the view directly
     * inside mainParent. It stops early when a parent is null or not a ViewGroup. If mainParent is
     * not an ancestor, the sum runs to the root.
     */
    private fun getDeepChildOffset(mainParent: ViewGroup, parent: ViewParent?, child: View, accumulatedOffset: Point) {
        if (parent != null) {
            val parentGroup = parent as? ViewGroup
            if (parentGroup != null) {
                accumulatedOffset.x += child.getLeft()
                accumulatedOffset.y += child.getTop()
                if (parentGroup != mainParent) {
                    getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset)
                }
            } else {
                return
            }
        } else {
            return
        }
    }

    /**
     * Posted so the scroll runs after pending layout. A view of any other type is not scrolled.
     * The when branches are tried in order, so a subclass of an earlier type takes that earlier
     * branch.
     */
    private fun smoothScrollTo(scroll: View, x: Int, y: Int) {
        scroll.post {
            when (scroll) {
                is ScrollView -> {
                    scroll.smoothScrollTo(x, y)
                }
                is NestedScrollView -> {
                    scroll.smoothScrollTo(x, y)
                }
                is CustomNestedScrollView -> {
                    scroll.smoothScrollTo(x, y)
                }
            }
        }
    }

    /**
     * Relative version of smoothScrollTo, with the same posting and type rules.
     */
    private fun smoothScrollBy(scroll: View, x: Int, y: Int) {
        scroll.post {
            when (scroll) {
                is ScrollView -> {
                    scroll.smoothScrollBy(x, y)
                }
                is NestedScrollView -> {
                    scroll.smoothScrollBy(x, y)
                }
                is CustomNestedScrollView -> {
                    scroll.smoothScrollBy(x, y)
                }
            }
        }
    }

    /**
     * Builds a themed stroke, 2 dp wide with 3 dp corners. Layout types 2 and 3 put it over a fill
     * colour on the inner fieldLayout child. Other types replace the outer layout's background
     * with the stroke alone.
     */
    private fun animateStrokeColor(linearLayout: LinearLayout, layoutType: Int, mContext: Context) {
        val shape = GradientDrawable()
        val color = ZCBaseUtil.getThemeColor(mContext)
        shape.setStroke(ZCBaseUtil.dp2px(2, mContext), color)
        shape.cornerRadius = ZCBaseUtil.dp2pxFloat(3, mContext)

        if (layoutType == 2 || layoutType == 3) {
            val fieldValueBackground = GradientDrawable()
            fieldValueBackground.setColor(mContext.getResources().getColor(R.color.right_left_form_fieldvalue_bg))
            val fieldLayout = linearLayout.findViewById<View>(R.id.fieldLayout)
            val animateLayers = arrayOf<Drawable>(fieldValueBackground, shape)
            val layerDrawable = LayerDrawable(animateLayers)
            fieldLayout.setBackground(layerDrawable)
        } else {
            linearLayout.setBackground(shape)
        }
        // Only the stroke drawable's alpha is animated, 0 to 255 to 0 over 1000 ms, so the stroke
        // fades in and out. In the layered case the fill layer stays. The new background stays set
        // after the animation, with the stroke at alpha 0.
        val objAnim = ObjectAnimator.ofPropertyValuesHolder(
            shape,
            PropertyValuesHolder.ofInt("alpha", 0, 255, 0)
        )
        objAnim.setTarget(shape)
        objAnim.setDuration(1000)
        objAnim.start()
    }

}
