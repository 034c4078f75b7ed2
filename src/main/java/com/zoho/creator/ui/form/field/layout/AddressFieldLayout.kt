package com.zoho.creator.ui.form.field.layout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.BottomSheetListFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.address.adjustlocation.AdjustLocationActivity
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

import java.util.Locale

/**
 * The constructor casts the context to ZCBaseActivity and the field's recordValueNew to
 * AddressRecordValue, so it throws ClassCastException for any other activity or record value type.
 */
class AddressFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    private lateinit var zcField: ZCField
    private lateinit var fieldLayout: View
    private var isRightLeftLayout: Boolean = false
    private var scale: Float = 0.toFloat()
    /**
     * The record value is updated in place by the text watcher, the country check and the country
     * callback. It is also handed to other screens through ZCBaseUtil.setUserObject under the key
     * "choiceValue".
     */
    val recValue: AddressRecordValue
    /**
     * Supplies the form-wide flags this class reads (isRulesRunning, isRebuildingUI,
     * isDialogVisible, exitFormWithAlert). It also launches the location activity and rebuilds the
     * form after rules run.
     */
    val zcFormFragmentHelper: ZCFormFragmentHelper
    /**
     * Holds the last country picker that was shown, so a second tap while it is still visible does
     * not open another one.
     */
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    /**
     * Used for the current-focus lookups in the text watcher, for hiding the keyboard and for the
     * fragment manager that shows the country picker.
     */
    lateinit var mActivity: ZCBaseActivity

    /**
     * The order of these steps matters: zcField must be set before recValue is read from it, and
     * applyFieldProperties runs last because it uses zcField, recValue, zcFormFragmentHelper and
     * mActivity.
     */
    init {
        zcField = fieldProperties.zcField
        // Inflating with this view as the root attaches the layout's views to this view, so the
        // later findViewById calls on this view find them.
        fieldLayout = LayoutInflater.from(context).inflate(R.layout.address_field_new_theme, this)
        scale = context.resources.displayMetrics.density
        recValue = zcField.recordValueNew as AddressRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        mActivity = context as ZCBaseActivity
        applyFieldProperties()
    }

    /**
     * Runs once from init. The stored values are set into the inputs before the text watcher is
     * attached, so filling the form does not count as an edit, does not touch previousValue and
     * does not run rules.
     */
    fun applyFieldProperties() {
        val displayName = findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        displayName.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        displayName.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        var displayNameText = zcField.displayName
        // A required field gets a red " *" added as an HTML font tag. Html.fromHtml then renders
        // it, which also means the display name itself is read as HTML.
        if (zcField.isRequired()) {
            displayNameText += "<font color=#ea3030> *</font>"
        }
        displayName.text = Html.fromHtml(displayNameText)

        val innerLayout = findViewById<ConstraintLayout>(R.id.innerLayout)
        val innerLayoutBackgroundColor = context.getZCNewThemeConfig()!!.neutralColor.surface.light
        val innerLayoutBorderColor = context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        // The theme's large corner radius and a 1 dp border are converted to pixels before the
        // rounded, bordered background is built for the box that holds the inputs.
        val radius = FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12)
        val borderWidth = FormUtilBase.dpToPxInt(1)
        innerLayout.background = FormUtilBase.getGradientDrawable(innerLayoutBackgroundColor, 0, radius, borderWidth, innerLayoutBorderColor)

        val addressLine1 = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine1)
        addressLine1.inputType = (InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        addressLine1.setSingleLine(true)


        val addressLine2 = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine2)
        addressLine2.inputType = (InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        addressLine2.setSingleLine(true)

        val city = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCity)
        city.inputType = (InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        city.setSingleLine(true)

        val state = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextState)
        state.inputType = (InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        state.setSingleLine(true)

        val postalCode = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPostalCode)
        postalCode.setSingleLine(true)

        val country = findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCountry)
        // The country input shows a down-arrow chevron at its end as a picker hint. The drawable
        // is wrapped and mutated before tinting, so the tint does not change other users of the
        // same drawable resource.
        val countryDrawableEnd = ContextCompat.getDrawable(context, R.drawable.choice_down_arrow_vector)
        if (countryDrawableEnd != null) {
            val wrappedDrawable = DrawableCompat.wrap(countryDrawableEnd).mutate()
            val countryChevronColor = context.getZCNewThemeConfig()!!.neutralColor.border.minimal
            DrawableCompat.setTint(wrappedDrawable, countryChevronColor)
            country.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, wrappedDrawable, null)
        }

        // The inputs get a transparent background so the rounded inner background shows through,
        // and the text, hint and typography come from the current theme.
        val backgroundColor = android.graphics.Color.TRANSPARENT
        val textPrimary = context.getZCNewThemeConfig()!!.neutralColor.text.extraBold
        val hintColor = context.getZCNewThemeConfig()!!.neutralColor.text.minimal
        addressLine1.setBackgroundColor(backgroundColor)
        addressLine1.setTextColor(textPrimary)
        addressLine1.setHintTextColor(hintColor)
        addressLine1.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        addressLine2.setBackgroundColor(backgroundColor)
        addressLine2.setTextColor(textPrimary)
        addressLine2.setHintTextColor(hintColor)
        addressLine2.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        city.setBackgroundColor(backgroundColor)
        city.setTextColor(textPrimary)
        city.setHintTextColor(hintColor)
        city.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        state.setBackgroundColor(backgroundColor)
        state.setTextColor(textPrimary)
        state.setHintTextColor(hintColor)
        state.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        postalCode.setBackgroundColor(backgroundColor)
        postalCode.setTextColor(textPrimary)
        postalCode.setHintTextColor(hintColor)
        postalCode.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        country.setBackgroundColor(backgroundColor)
        country.setTextColor(textPrimary)
        country.setHintTextColor(hintColor)
        country.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        // All six dividers between the inputs use the same subtle border color as the outline of
        // the inner box.
        val dividerColor = context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        findViewById<View>(R.id.addressline1div).setBackgroundColor(dividerColor)
        findViewById<View>(R.id.addressline2div).setBackgroundColor(dividerColor)
        findViewById<View>(R.id.citydiv).setBackgroundColor(dividerColor)
        findViewById<View>(R.id.statediv).setBackgroundColor(dividerColor)
        findViewById<View>(R.id.postalcodediv).setBackgroundColor(dividerColor)
        findViewById<View>(R.id.countrydiv).setBackgroundColor(dividerColor)

        val fieldValueLatLng = findViewById<ZCCustomTextView>(R.id.fieldValueLatLng)
        val location_icon = findViewById<ZCCustomTextView>(R.id.location_icon)
        val latLngValueInfo = findViewById<ZCCustomTextView>(R.id.latLngValueInfo)
        val addressloader = findViewById<ProgressBar>(R.id.addressLoader)
        val addressLatLongBg = findViewById<View>(R.id.backgroundForLatLong)

        zcField.isSearchEnabled = false
        // Description type 2 shows the description inline in the tooltip layout. Type 1 is shown
        // instead as a popup when an input gains focus, in setFieldProperties.
        if (zcField.descriptiontype == 2) {
            findViewById<LinearLayout>(R.id.toolTipLayout).visibility = View.VISIBLE
            val descriptionText =
                    findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            descriptionText.text = zcField.descriptionMessage
            descriptionText.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
        }
        run {
            // When adjust-location is enabled, the coordinates row is shown with a hint, and its
            // loader starts hidden. When it is disabled, the whole row, including its background,
            // info text and loader, is hidden.
            if (zcField.isAdjustLocation) {
                fieldValueLatLng.visibility = View.VISIBLE
                location_icon.visibility = View.VISIBLE
                addressloader.visibility = View.GONE
                fieldValueLatLng.hint =
                        context.resources.getString(R.string.form_addressfield_label_enteraddresstoplotonmap)
                fieldValueLatLng.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
                fieldValueLatLng.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
                fieldValueLatLng.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
                ZCFormUtil.setVectorDrawableAndColor(
                        location_icon, R.drawable.address_loc_icon, context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )

                // Coordinates are shown as "latitude, longitude" when either one is non-empty. For
                // example, latitude "12.9" with an empty longitude shows "12.9, ". The icon and
                // border are highlighted only when ZCBaseUtil.isValidCoordinate accepts both
                // values.
                if (recValue.latitude.isNotEmpty() || recValue.longitude.isNotEmpty()) {
                    fieldValueLatLng.text =
                            recValue.latitude + ", " + recValue.longitude
                    latLngValueInfo.text =
                            context.resources.getString(R.string.form_addressfield_label_adjustlocationtoimproveaccuracy)
                    latLngValueInfo.setTextColor(context.resources.getColor(R.color.address_field_lat_lng_info_text_color))

                    if (ZCBaseUtil.isValidCoordinate(recValue.latitude) && ZCBaseUtil.isValidCoordinate(recValue.longitude)) {
                        ZCFormUtil.setVectorDrawableAndColor(
                                location_icon, R.drawable.address_loc_icon, context.getZCNewThemeConfig()!!.primaryColor.border.`default`
                        )
                        addressLatLongBg.setBackground(context.resources.getDrawable(R.drawable.bg_border_address_lat_lng_in_form))
                    } else {
                        ZCFormUtil.setVectorDrawableAndColor(
                                location_icon, R.drawable.address_loc_icon, context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                        )
                        addressLatLongBg.setBackground(context.resources.getDrawable(R.drawable.bg_address_lat_lng_in_form))
                    }
                }
            } else {
                addressLatLongBg.visibility = View.GONE
                fieldValueLatLng.visibility = View.GONE
                location_icon.visibility = View.GONE
                latLngValueInfo.visibility = View.GONE
                addressloader.visibility = View.GONE
            }
        }


        // The hint of each input is the display name of its sub-field, taken from the field.
        addressLine1.hint = zcField.getAddressLine1DisplayName()
        addressLine2.hint = zcField.getAddressLine2DisplayName()
        city.hint = zcField.getDistrictCityDisplayName()
        state.hint = zcField.getStateProvinceDisplayName()
        postalCode.hint = zcField.getPostalCodeDisplayName()
        country.hint = zcField.getCountryDisplayName()

        // These color and size settings come after the theme styling above, so they are the text
        // color and size the six inputs end up with.
        addressLine1.setTextColor(context.resources.getColor(R.color.form_field_value_text_color))
        addressLine1.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.fieldValueSize.toFloat())

        addressLine2.setTextColor(context.resources.getColor(R.color.form_field_value_text_color))
        addressLine2.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.fieldValueSize.toFloat())

        city.setTextColor(context.resources.getColor(R.color.form_field_value_text_color))
        city.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.fieldValueSize.toFloat())

        state.setTextColor(context.resources.getColor(R.color.form_field_value_text_color))
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.fieldValueSize.toFloat())

        postalCode.setTextColor(context.resources.getColor(R.color.form_field_value_text_color))
        postalCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.fieldValueSize.toFloat())

        country.setTextColor(context.resources.getColor(R.color.form_field_value_text_color))
        country.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZCTheme.fieldValueSize.toFloat())

        // All six inputs start hidden, and the loop shows only the ones whose sub-field is enabled
        // on the field, is present in the sub-field list by link name, and is not hidden. Null
        // entries are skipped. Each entry can match at most one branch of the else-if chain, and
        // any sub-field missing from the list stays hidden.
        addressLine1.visibility = View.GONE
        addressLine2.visibility = View.GONE
        city.visibility = View.GONE
        state.visibility = View.GONE
        postalCode.visibility = View.GONE
        country.visibility = View.GONE
        for (iDx in 0 until zcField.getZcSubFieldsList().size) {
            if (zcField.isAddressLine1 && zcField.getZcSubFieldsList()[iDx] != null && (zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.addressLine1LabelName && !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldHidden) {
                addressLine1.visibility = View.VISIBLE
            } else if (zcField.isAddressLine2 && zcField.getZcSubFieldsList()[iDx] != null && (zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.addressLine2LabelName && !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldHidden) {
                addressLine2.visibility = View.VISIBLE
            } else if (zcField.isDistrictCity && zcField.getZcSubFieldsList()[iDx] != null && (zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.districtCityLabelName && !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldHidden) {
                city.visibility = View.VISIBLE
            } else if (zcField.isStateProvince && zcField.getZcSubFieldsList()[iDx] != null && (zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.stateProvinceLabelName && !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldHidden) {
                state.visibility = View.VISIBLE
            } else if (zcField.isPostalCode && zcField.getZcSubFieldsList()[iDx] != null && (zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.postalCodeLabelName && !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldHidden) {
                postalCode.visibility = View.VISIBLE
            } else if (zcField.isCountry && zcField.getZcSubFieldsList()[iDx] != null && (zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.countryLabelName && !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldHidden) {
                country.visibility = View.VISIBLE
            }
        }

        // One listener serves both the coordinates text and the location icon. It does nothing
        // unless the icon is visible (adjust-location is on) and both coordinates are valid.
        // Otherwise it starts AdjustLocationActivity with request code 997, passing the record
        // value and the field through setUserObject and the coordinates as extras.
        val adjustLocationListener = View.OnClickListener {
            clearFocusAndHideKeyboard(false)
            fieldValueLatLng.requestFocus()
            if (location_icon.visibility == View.VISIBLE) {

                if (!ZCBaseUtil.isValidCoordinate(recValue.latitude) || !ZCBaseUtil.isValidCoordinate(recValue.longitude)) {
                    return@OnClickListener
                }
                // Both views are disabled while the activity is starting and re-enabled after 300
                // ms, so a quick double tap does not start the activity twice.
                addressLatLongBg.isEnabled = false
                fieldValueLatLng.isEnabled = false
                ZCBaseUtil.setUserObject("choiceValue", recValue)
                ZCBaseUtil.setUserObject("ADDRESSFIELD", zcField)
                val adjustLocationIntent = Intent(context, AdjustLocationActivity::class.java)
                adjustLocationIntent.putExtra("latitude", recValue.latitude)
                adjustLocationIntent.putExtra("longitude", recValue.longitude)
                zcFormFragmentHelper.addZCCompSessionId(adjustLocationIntent)
                zcFormFragmentHelper.startActivityForResult(adjustLocationIntent, 997)
                addressLatLongBg.handler.postDelayed({
                    addressLatLongBg.isEnabled = true

                    fieldValueLatLng.isEnabled = true
                }, 300)

            }
        }

        fieldValueLatLng.setOnClickListener(adjustLocationListener)
        location_icon.setOnClickListener(adjustLocationListener)

        // The stored values are copied into the inputs here, while no text watcher is attached
        // yet.
        addressLine1.setText(recValue.addressLine1)
        addressLine2.setText(recValue.addressLine2)
        city.setText(recValue.districtCity)
        state.setText(recValue.stateProvince)
        postalCode.setText(recValue.postalCode)
        val countryValue = recValue.country
        // A stored country is kept only if it matches an entry of R.array.countrylist, compared in
        // lower case with the default locale. For example, a stored "india" matches an entry
        // "India" and is shown as "india", because the stored text is used rather than the list
        // entry. An unmatched country is cleared both in the input and in the record value.
        if (countryValue != null && countryValue != "") {
            val countrySet = context.resources.getStringArray(R.array.countrylist)
            // Keep the stored country only if it is one of the known countries
            var isCountryFound = false
            for (countryScript in countrySet) {
                if (countryScript.lowercase(Locale.getDefault()) == countryValue.lowercase(Locale.getDefault())) {
                    country.setText(recValue.country)
                    isCountryFound = true
                    break
                }
            }
            if (!isCountryFound) {
                country.setText("")
                recValue.country = ""
            }
        } else {
            country.setText("")
        }

        // The country input can be neither typed in nor focused, so a tap on it only opens the
        // picker.
        country.setCursorVisible(false)
        country.isFocusable = false
        country.isClickable = false

        country.setOnClickListener {

            // The picker does not open while the form already shows a dialog, or while the
            // previous country bottom sheet is still visible.
            if (!zcFormFragmentHelper.isDialogVisible) {
                if (bottomSheetDialogFragment != null) {
                    if (bottomSheetDialogFragment!!.isVisible) {
                        return@setOnClickListener
                    }
                }
            } else {
                return@setOnClickListener
            }
            clearFocusAndHideKeyboard(false)
            country.requestFocus()
            // If a view still has focus after the focus was cleared, the soft keyboard is hidden
            // using that view's window token.
            mActivity.let {
                if (it.currentFocus != null) {
                    val inputManager = it.application
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(
                            mActivity.currentFocus!!.windowToken, 0
                    )
                }
            }
            hideErrorAlertForField("", View.GONE)

            // The record value is published under "choiceValue" before the bottom sheet is built.
            // When the sheet reports a result, countrySelectedCallBack shows the chosen country.
            ZCBaseUtil.setUserObject("choiceValue", recValue)

            bottomSheetDialogFragment =
                    BottomSheetListFragment(zcFormFragmentHelper, recValue, DialogListenerObject.getDialogListener(zcFormFragmentHelper), object : BottomSheetListFragment.BottomSheetResultListener {
                        override fun bottomSheetResult() {
                            countrySelectedCallBack()

                        }

                    })

            bottomSheetDialogFragment?.show(mActivity.supportFragmentManager, ZCFieldlLayoutAndroid.bottomSheetTag)
        }
        // A single watcher is shared by all six inputs. Because s is only the changed text, the
        // focused view decides which part of the address receives it.
        val addressTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any text change marks the form so that leaving it asks for confirmation.
                zcFormFragmentHelper.exitFormWithAlert = true
                if (!zcFormFragmentHelper.isRulesRunning) {
                    if (recValue.previousValue != null) {
                        recValue.previousValue!!.addressLine1 = addressLine1.text.toString()
                        recValue.previousValue!!.addressLine2 = addressLine2.text.toString()
                        recValue.previousValue!!.districtCity = city.text.toString()
                        recValue.previousValue!!.country = country.text.toString()
                        recValue.previousValue!!.postalCode = postalCode.text.toString()
                        recValue.previousValue!!.stateProvince = state.text.toString()
                    } else {
                        recValue.previousValue = AddressFieldValues(addressLine1.text.toString(), addressLine2.text.toString(), city.text.toString(), state.text.toString(), postalCode.text.toString(), country.text.toString(), recValue.latitude, recValue.longitude)
                    }
                }
                run {
                    // Only the focused input's text is written, and only while the form is not
                    // rebuilding. Country has no branch here because it cannot take focus; its
                    // value is set by the picker flow.
                    if (!zcFormFragmentHelper.isRebuildingUI) {
                        if (mActivity.currentFocus != null && mActivity.currentFocus === addressLine1) {
                            recValue.addressLine1 = s.toString()
                            return@run
                        }
                        if (mActivity.currentFocus != null && mActivity.currentFocus === addressLine2) {
                            recValue.addressLine2 = s.toString()
                            return@run
                        }
                        if (mActivity.currentFocus != null && mActivity.currentFocus === city) {
                            recValue.districtCity = s.toString()
                            return@run
                        }
                        if (mActivity.currentFocus != null && mActivity.currentFocus === postalCode) {
                            recValue.postalCode = s.toString()
                            return@run
                        }
                        if (mActivity.currentFocus != null && mActivity.currentFocus === state) {
                            recValue.stateProvince = s.toString()
                            return@run
                        }
                    }
                }
                // Rules run only for a condition field that has field actions, and only when no
                // rebuild or rule run is already in progress. isRulesRunning stays true during
                // executeRuleActions and reBuildUI, so text changes caused by them neither run
                // rules again nor update previousValue.
                if (zcField.isFieldActionsExists && zcField.isConditionField && !zcFormFragmentHelper.isRebuildingUI && !zcFormFragmentHelper.isRulesRunning) {
                    zcFormFragmentHelper.isRulesRunning = true
                    zcFormFragmentHelper.isRebuildingUI
                    zcField.executeRuleActions()
                    zcFormFragmentHelper.reBuildUI()
                    zcFormFragmentHelper.isRulesRunning = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        addressLine1.addTextChangedListener(addressTextWatcher)
        addressLine2.addTextChangedListener(addressTextWatcher)
        city.addTextChangedListener(addressTextWatcher)
        country.addTextChangedListener(addressTextWatcher)
        postalCode.addTextChangedListener(addressTextWatcher)
        state.addTextChangedListener(addressTextWatcher)

        setFieldProperties(addressLine1)
        setFieldProperties(addressLine2)
        setFieldProperties(city)
        setFieldProperties(country)
        setFieldProperties(postalCode)
        setFieldProperties(state)
    }

    /**
     * Called when the country bottom sheet returns. It registers this layout under a key made from
     * the field name (for a field named "addr", "ADDRESS_FIELD_COORDINATES_UI_OBJECT" + "addr"),
     * shows the chosen country, marks that coordinates must be fetched again, and then reports the
     * user input.
     */
    fun countrySelectedCallBack() {
        ZCBaseUtil.setUserObject("ADDRESS_FIELD_COORDINATES_UI_OBJECT" + zcField.fieldName, this)
        (findViewById<View>(R.id.fieldValueEditTextCountry) as TextView).text = recValue.country
        recValue.isLatLngFetchNeeded = true
        zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
    }

    /**
     * Changes the alert only if it is currently visible, so it can hide or update a shown alert
     * but never show a hidden one. Callers here pass an empty message and GONE.
     */
    fun hideErrorAlertForField(errorMessage: String, visibility: Int) {

        val alertView = findViewById<View>(R.id.mandatoryAlertViewAddressField)
        if (alertView.visibility == View.VISIBLE) {
            val alertTxt =
                    findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            alertTxt.text = (Html.fromHtml(errorMessage))
            alertView.visibility = visibility
            alertTxt.visibility = visibility
        }
    }

    /**
     * Attaches the focus and editor-action listeners to one input. It is called for each of the
     * six inputs at the end of applyFieldProperties.
     */
    fun setFieldProperties(customEditText: ZCCustomEditText) {


        // The base field type is read once, when the listeners are attached, and is used later by
        // the editor-action listener.
        val fieldType: ZCFieldType = zcField.baseFieldType

        // Gaining focus, or any focus change during a rebuild, dismisses the snackbar and hides
        // the error alert. Losing focus registers this layout for coordinate capture when that is
        // enabled and then reports the user input. Input is therefore reported when an input loses
        // focus, not on every keystroke.
        customEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->

            if (zcField.descriptiontype == 1) {
                if (hasFocus) {
                    // Any tooltip popup that is already showing is dismissed before a new one is
                    // built, so only one is shown at a time.
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                    constructToolTipPopupWindowForNewtheme(v, false, zcField.descriptionMessage, zcField.type)
                } else {
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                }
            }


            keyboardChangesOnFocusChange(v, hasFocus)
            if (hasFocus || zcFormFragmentHelper.isRebuildingUI) {
                zcFormFragmentHelper.dismissSnackbarIfShowing()
                hideErrorAlertForField("", View.GONE)
            } else {
                if (zcField.isCaptureGeoCoordinates) {
                    ZCBaseUtil.setUserObject("ADDRESS_FIELD_COORDINATES_UI_OBJECT" + zcField.fieldName, this@AddressFieldLayout)
                }


                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
            }
        }
        // The Done action, or an Enter key-down event, clears focus and hides the keyboard for
        // field types other than multi-line and rich text. On the application dashboard it also
        // brings the bottom bar back. Returning false lets the default editor handling continue.
        customEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {

                if (fieldType != ZCFieldType.MULTI_LINE && fieldType != ZCFieldType.RICH_TEXT) {
                    val uiProjectHelper = ZCBaseDelegate.getHelper<UIProjectHelper>(UIProjectHelper::class.java)
                    if (context is Activity) {
                        if (uiProjectHelper!!.isApplicationDashBoardActivity((context as Activity?)!!)) {
                            uiProjectHelper.makeBottomBarVisibileForApplicationDashBoard((context as Activity?)!!)
                        }
                    }
                    clearFocusAndHideKeyboard()
                }
            }
            false
        })

    }

    /**
     * An AlphaAnimation with zero duration and fillAfter set dims a view to 0.3 alpha at once and
     * keeps it dimmed until clearAnimation is called.
     */
    public override fun setFieldEnable(isEnabled: Boolean) {
        val anim = AlphaAnimation(1.0f, 0.3f)
        anim.duration = 0
        // To retain the animation after it finishes
        anim.fillAfter = true

        // The input and row lookups go through the first child view of this layout, while the
        // display name, tooltip and coordinates views are looked up from this view.
        val mView = getChildAt(0)
        val arrayView = mView.findViewById<View>(R.id.fieldLayout)
        val addressLine1 = mView.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine1)
        val addressLine2 = mView.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextAddressLine2)
        val city = mView.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCity)
        val stateCompany = mView.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextState)
        val postalCode = mView.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPostalCode)
        val country = mView.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextCountry)
        val displayName = findViewById<ZCCustomTextView>(R.id.fieldDisplayName)
        val toolTipLayout = findViewById<LinearLayout>(R.id.toolTipLayout)
        val addressLatLongBg = findViewById<View>(R.id.backgroundForLatLong)
        val fieldValueLatLng = findViewById<ZCCustomTextView>(R.id.fieldValueLatLng)
        val location_icon = findViewById<ZCCustomTextView>(R.id.location_icon)
        val latLngValueInfo = findViewById<ZCCustomTextView>(R.id.latLngValueInfo)
        mView.isEnabled = isEnabled
        addressLine1.isEnabled = isEnabled
        addressLine2.isEnabled = isEnabled
        city.isEnabled = isEnabled
        stateCompany.isEnabled = isEnabled
        postalCode.isEnabled = isEnabled
        country.isEnabled = isEnabled
        addressLatLongBg.isEnabled = isEnabled
        latLngValueInfo.isEnabled = isEnabled
        toolTipLayout.isEnabled = isEnabled
        fieldValueLatLng.isEnabled = isEnabled
        location_icon.isEnabled = isEnabled
        // When disabled, every view is turned off and the whole field is dimmed, and the method
        // returns before the per-sub-field loop. When enabled, all views are turned on and
        // undimmed first, so the loop can then disable single sub-fields.
        if (!isEnabled) {
            displayName.setTextColor(context.resources.getColor(R.color.field_name_disabled_color))
            arrayView.startAnimation(anim)
            return
        } else {
            displayName.setTextColor(context.resources.getColor(R.color.android_form_field_display_name_color))
            arrayView.clearAnimation()
            addressLine1.clearAnimation()
            addressLine2.clearAnimation()
            city.clearAnimation()
            country.clearAnimation()
            postalCode.clearAnimation()
            stateCompany.clearAnimation()
            addressLatLongBg.clearAnimation()
            latLngValueInfo.clearAnimation()
            toolTipLayout.clearAnimation()
            fieldValueLatLng.clearAnimation()
            location_icon.clearAnimation()
        }

        // Each sub-field is matched only by link name, not by the enabled flags used in the
        // visibility loop. A disabled sub-field is dimmed and turned off, and any input whose
        // sub-field is missing from the list stays enabled.
        for (iDx in 0 until zcField.getZcSubFieldsList().size) {
            if (zcField.getZcSubFieldsList()[iDx] != null) {
                if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.addressLine1LabelName) {
                    if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled) {
                        addressLine1.startAnimation(anim)
                    } else {
                        addressLine1.clearAnimation()
                    }
                    addressLine1.isEnabled = !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled
                } else if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.addressLine2LabelName) {
                    if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled) {
                        addressLine2.startAnimation(anim)
                    } else {
                        addressLine2.clearAnimation()
                    }
                    addressLine2.isEnabled = !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled
                } else if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.districtCityLabelName) {
                    if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled) {
                        city.startAnimation(anim)
                    } else {
                        city.clearAnimation()
                    }
                    city.isEnabled = !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled
                } else if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.stateProvinceLabelName) {
                    if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled) {
                        stateCompany.startAnimation(anim)
                    } else {
                        stateCompany.clearAnimation()
                    }
                    stateCompany.isEnabled = !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled
                } else if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.postalCodeLabelName) {
                    if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled) {
                        postalCode.startAnimation(anim)
                    } else {
                        postalCode.clearAnimation()
                    }
                    postalCode.isEnabled = !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled
                } else if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).subFieldLinkName == zcField.countryLabelName) {
                    if ((zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled) {
                        country.startAnimation(anim)
                    } else {
                        country.clearAnimation()
                    }
                    country.isEnabled = !(zcField.getZcSubFieldsList()[iDx] as ZCSubField).isSubFieldDisabled
                }
            }
        }
    }

    public override fun setFieldVisibility(visibility: Boolean) {}

}
