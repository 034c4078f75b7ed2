/*
 * Builds and runs the form view for one phone-number field: a dial-code picker showing a flag, a
 * box for the local number, a contacts button, help text and an inline error line. The init block
 * inflates the layout and reads the field's PhoneNumberRecordValue, then initView styles the
 * views, shows help text, fills in the stored value, and only then attaches the text watcher and
 * click listeners. Because of that order, the first fill-in does not count as a user edit. The
 * record value keeps the number as the dial-code text joined to the typed digits, plus the
 * selected region code. The picker, the text watcher and the focus listener all update that value
 * and its error flag. Rule execution is guarded by the form helper's isRulesRunning and
 * isRebuildingUI flags, so a rebuild does not start the rules again.
 */
package com.zoho.creator.ui.form.field.layout

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.InsetDrawable
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.imageview.ShapeableImageView
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.BottomSheetListFragment
import com.zoho.creator.ui.form.Country
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCCountries
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

/**
 * The constructor casts context to ZCBaseActivity and the field's recordValueNew to
 * PhoneNumberRecordValue, so any other context or record value type throws ClassCastException
 * during construction.
 */
class PhoneNumberFieldLayout(context: Context, fieldProperties: FieldProperties) :
    ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * Holds the dial-code sheet opened last. The click handler checks whether it is still visible,
     * so a second tap does not open another sheet on top of it.
     */
    var bottomSheetDialogFragment: BottomSheetDialogFragment? = null
    private var isRightLeftLayout = false
    private var fieldLayout: View
    /**
     * Screen density, used to turn 5dp paddings into pixels; for example, a density of 2.0 gives
     * (5f * 2.0).toInt() = 10 px.
     */
    private var scale: Float
    private var zcField: ZCField
    /**
     * Shared by the text watcher, the dial-code callback, the focus listener and the bottom sheet,
     * which receives it directly and as the "choiceValue" user object. Its phoneNumber is either
     * "" or the dial code followed by the typed number.
     */
    private val recValue: PhoneNumberRecordValue
    private val zcFormFragmentHelper: ZCFormFragmentHelper =
        fieldProperties.zcFormFragmentHelper
    private lateinit var mActivity: ZCBaseActivity

    init {
        // The layout is inflated with this view as its parent, so every later findViewById call in
        // this class searches the inflated phone_number_new_theme views.
        fieldLayout = LayoutInflater.from(context).inflate(R.layout.phone_number_new_theme, this)
        scale = context.resources.displayMetrics.density
        zcField = fieldProperties.zcField
        recValue = zcField.recordValueNew as PhoneNumberRecordValue
        mActivity = context as ZCBaseActivity
        // Runs last in init, after every field it reads has been assigned.
        initView()
    }

    /**
     * The order matters: setValueInField calls setText, and it runs before configureTextListener,
     * so filling in the stored value does not set exitFormWithAlert or rewrite previousValue and
     * phoneNumber.
     */
    private fun initView() {
        configureFieldUI()
        configureHelpText()
        setValueInField()
        configureTextListener()
        configureClickListeners()
    }

    /**
     * Applies theme colours, fonts and the drawables to the label, both edit boxes, the divider
     * and the error line. Each getZCNewThemeConfig()!! call throws if the context has no theme
     * config.
     */
    private fun configureFieldUI() {
        val fieldDisplayName = findViewById<ZCCustomTextView>(R.id.fieldDisplayName);
        fieldDisplayName.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        fieldDisplayName.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        var plainFieldDisplayName: String = zcField.displayName
        var fontRequiredMark = ""
        // The required marker is added as an HTML font span and the whole label is passed to
        // Html.fromHtml, so any markup already in displayName is also shown as formatted text.
        if (zcField.isRequired()) {
            fontRequiredMark = "<font color=#ea3030> *</font>"
            plainFieldDisplayName = plainFieldDisplayName + fontRequiredMark
        }
        fieldDisplayName.text = Html.fromHtml(plainFieldDisplayName)
        val countryCodeEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
        val phoneNumberEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
        countryCodeEditText.setBackgroundColor(Color.TRANSPARENT)
        phoneNumberEditText.setBackgroundColor(Color.TRANSPARENT)

        countryCodeEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        countryCodeEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
        phoneNumberEditText.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
        phoneNumberEditText.setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)

        countryCodeEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
        phoneNumberEditText.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)

        // The shared container behind both boxes gets a rounded background built from the light
        // surface colour, the lg_12 corner token and a 1dp border in the subtle border colour. The
        // boxes are set transparent so this background shows through.
        val dialCodeGradientDrawble = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.neutralColor.surface.light,
            0,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1),
            context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        )
        val fieldValueEditTextContainer =
            findViewById<ConstraintLayout>(R.id.fieldValueEditTextContainer)
        fieldValueEditTextContainer.background = dialCodeGradientDrawble
        findViewById<View>(R.id.dividerView).setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)
        val mandatoryAlertTextView =
            findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
        mandatoryAlertTextView.setTextSize(12F)
        mandatoryAlertTextView.setPaddingRelative(
            (5f * scale).toInt(), 0,
            (5f * scale).toInt(), (5f * scale).toInt()
        )

        // The down arrow is tinted and given 3dp bounds. It is then wrapped in an InsetDrawable
        // with a 5dp start inset and placed at the end of the dial-code box.
        val dynamicDropdown =
            AppCompatResources.getDrawable(context, R.drawable.choice_down_arrow_vector)
        if (dynamicDropdown != null) {
            dynamicDropdown.setTint(context.getZCNewThemeConfig()!!.neutralColor.border.minimal)
        }
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3f,
            getResources().getDisplayMetrics()
        ).toInt()
        if (dynamicDropdown != null) {
            dynamicDropdown.setBounds(0, 0, size, size)
        }
        val inset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f,
            getResources().getDisplayMetrics()
        ).toInt()
        countryCodeEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            InsetDrawable(dynamicDropdown, inset, 0, 0, 0),
            null
        )

        val contacticon = findViewById<ZCCustomTextView>(R.id.contacts_icon)
        ZCFormUtil.setVectorDrawableAndColor(
            contacticon, R.drawable.contacts_icon_vector,
            context.getZCNewThemeConfig()!!.primaryColor.border.default
        )

        // TYPE_CLASS_PHONE brings up the phone keypad. The number box is the only view that gets
        // the focus and editor listeners below.
        phoneNumberEditText.inputType = InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // The dial-code box is for display only: no cursor, no focus, no click. The
        // setOnClickListener call later in configureClickListeners makes it clickable again, so a
        // tap still opens the picker, but it never takes keyboard focus.
        countryCodeEditText.isAlwaysLTR = true
        countryCodeEditText.setCursorVisible(false)
        countryCodeEditText.setFocusable(false)
        countryCodeEditText.setClickable(false)
        setFieldProperties(phoneNumberEditText)
    }

    /**
     * Shows the stored value split into its dial-code and number parts and sets the flag icon. For
     * a stored "+15551234567", if the region lookup gives a dial code of "+1", the boxes show "+1"
     * and "5551234567".
     */
    private fun setValueInField() {
        val countryCodeEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
        val phoneNumberEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
        val defaultCountry = getDefaultCountryToDisplay()
        var dialCode = ""
        // Throws if getDefaultCountryToDisplay returns null. The default region is written to
        // selectedRegionCode first and is replaced only when a region is found in the stored
        // number.
        var regionCode: String? = defaultCountry!!.code
        recValue.selectedRegionCode = regionCode!!
        val phoneNumber = recValue.phoneNumber
        // Empty stored number: the default country's dial code and flag are shown, and the number
        // box stays empty apart from its hint.
        if (phoneNumber.isEmpty()) {
            dialCode =  defaultCountry!!.dialCode
            regionCode = defaultCountry!!.code
            countryCodeEditText.setText(defaultCountry!!.dialCode)
            val flagResId = defaultCountry.getResId(zcFormFragmentHelper.requireContext())
            val countryFlag = findViewById<ShapeableImageView>(R.id.flagIcon)
            countryFlag.setImageResource(flagResId)
        } else {
            regionCode = ZCFormUtil.getRegionCodeFromNumber(phoneNumber)
            if (regionCode != null && regionCode.isNotEmpty()) {
                val selectedCountry = ZCFormUtil.getCountryFromRegionCode(regionCode)
                // If the region does not match a known Country, the flag keeps its layout image,
                // but the dial code is still looked up and shown.
                if (selectedCountry != null) {
                    val flagResId = selectedCountry.getResId(zcFormFragmentHelper.requireContext())
                    val countryFlag = findViewById<ShapeableImageView>(R.id.flagIcon)
                    countryFlag.setImageResource(flagResId)
                }
                dialCode = ZCFormUtil.getDialCodeFormRegion(regionCode)
                countryCodeEditText.setText(dialCode)
                // Drops as many leading characters as the dial code has, on the basis that the
                // stored value begins with that dial code.
                val phoneNumberValue = phoneNumber.substring(dialCode!!.length)
                phoneNumberEditText.setText(phoneNumberValue)
                recValue.selectedRegionCode = regionCode
            } else {
                dialCode = defaultCountry!!.dialCode
                regionCode = defaultCountry!!.code
                val flagResId = defaultCountry!!.getResId(zcFormFragmentHelper.requireContext())!!
                val countryFlag = findViewById<ShapeableImageView>(R.id.flagIcon)
                countryFlag.setImageResource(flagResId)
                countryCodeEditText.setText(dialCode)
                if (phoneNumber.startsWith(dialCode!!)) {
                    val phoneNumberValue = phoneNumber.substring(dialCode.length)
                    phoneNumberEditText.setText(phoneNumberValue)
                } else {
                    phoneNumberEditText.setText(phoneNumber)
                }
            }
        }
        // The hint uses the region and dial code chosen above. In the empty case these are the
        // default country's values.
        phoneNumberEditText.hint = ZCFormUtil.getSamplePhoneNumber(regionCode, dialCode)
    }

    /**
     * One watcher object serves both boxes. Programmatic setText on the dial-code box, as in
     * dialCodeSelectedCallBack, therefore also runs this code.
     */
    private fun configureTextListener() {
        val countryCodeEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
        val phoneNumberEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
        val mandatoryAlertView =
            findViewById<LinearLayout>(R.id.mandatoryAlertView)
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit sets the helper's exitFormWithAlert, hides the inline error and clears
                // any colour filter on the number box background.
                zcFormFragmentHelper.exitFormWithAlert = true
                mandatoryAlertView.visibility = View.GONE
                val emptyDrawableColor = phoneNumberEditText.getBackground()
                emptyDrawableColor.clearColorFilter()
                phoneNumberEditText.setBackgroundDrawable(emptyDrawableColor)
                // Skipped while rules run. previousValue gets "" when the number box is empty,
                // otherwise the dial code joined to the number, and it is created the first time
                // it is needed.
                if (!zcFormFragmentHelper.isRulesRunning) {
                    val phoneNumberEditTextValue = phoneNumberEditText.getText()!!
                    val currentDisplayValue: String = if (phoneNumberEditTextValue.isEmpty()) {
                        ""
                    } else {
                        countryCodeEditText.getText().toString() + "" + phoneNumberEditText.getText()
                    }
                    if (recValue.previousValue != null) {
                        recValue.previousValue!!.phoneNumber = currentDisplayValue
                    } else {
                        recValue.previousValue = PhoneNumberFieldValue("", currentDisplayValue, "")
                    }
                }
                if (mActivity.currentFocus != null) {
                    if (!zcFormFragmentHelper.isRebuildingUI) {
                        // phoneNumber is written only while the number box has focus and the UI is
                        // not rebuilding. For example, dial code "+1" and typed "555" give
                        // "+1555". Changes to the dial-code box never reach here, because it
                        // cannot take focus.
                        if (mActivity.currentFocus === phoneNumberEditText) {
                            if (s.toString() == "") {
                                recValue.phoneNumber = ""
                            } else {
                                val dialCodeText = countryCodeEditText.getText()
                                val total = "$dialCodeText$s"
                                recValue.phoneNumber = total
                            }
                        }
                    }
                    // For condition fields with actions, rules run once per edit. Setting
                    // isRulesRunning around executeRuleActions and reBuildUI makes text changes
                    // caused by the rebuild skip this block.
                    if (zcField.isFieldActionsExists
                        && zcField.isConditionField && !zcFormFragmentHelper.isRebuildingUI
                    ) {
                        if (!zcFormFragmentHelper.isRulesRunning) {
                            zcFormFragmentHelper.setRulesRunning(true)
                            zcField.executeRuleActions()
                            zcFormFragmentHelper.reBuildUI()
                            zcFormFragmentHelper.setRulesRunning(false)
                        }
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        }
        countryCodeEditText.addTextChangedListener(textWatcher)
        phoneNumberEditText.addTextChangedListener(textWatcher)
    }

    /**
     * Attaches the picker opener to both the dial-code container and the box, and attaches the
     * contacts picker to the contacts icon.
     */
    private fun configureClickListeners() {
        val countryCodeEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
        val onDialCodeClick = View.OnClickListener {
            // Nothing happens while the helper reports a visible dialog or while the last sheet is
            // still showing, which blocks double opening from quick taps.
            if (!zcFormFragmentHelper.isDialogVisible) {
                if (bottomSheetDialogFragment != null && bottomSheetDialogFragment!!.isVisible) {
                    return@OnClickListener
                }

                // Before the sheet opens, focus is dropped and the soft keyboard is hidden for
                // whichever view currently holds focus.
                clearFocusAndHideKeyboard(false)
                countryCodeEditText.requestFocus()
                if (mActivity.currentFocus != null) {
                    val inputMethodManager =
                        mActivity.application.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(
                        mActivity.currentFocus!!.windowToken,
                        0
                    )
                }
                // The sheet receives recValue. Its result callback calls dialCodeSelectedCallBack,
                // which then reads recValue.dialCode and recValue.selectedRegionCode.
                ZCBaseUtil.setUserObject("choiceValue", recValue);
                val dialogFragment = BottomSheetListFragment(
                    zcFormFragmentHelper,
                    recValue,
                    DialogListenerObject.getDialogListener(zcFormFragmentHelper),
                    object : BottomSheetListFragment.BottomSheetResultListener {
                        override fun bottomSheetResult() {
                            dialCodeSelectedCallBack()
                        }
                    })
                bottomSheetDialogFragment = dialogFragment
                dialogFragment.show(
                    mActivity.supportFragmentManager,
                    ZCFieldlLayoutAndroid.bottomSheetTag
                )
            }
        }
        // The container and the dial-code box share the same listener, so a tap on the flag, the
        // code or the arrow behaves the same way.
        findViewById<View>(R.id.dialCodeContainer).setOnClickListener(onDialCodeClick);
        countryCodeEditText.setOnClickListener(onDialCodeClick)

        val contacticon =
            findViewById<ZCCustomTextView>(R.id.contacts_icon)
        // Logs an analytics event, hides the keyboard and any error, and publishes recValue as
        // "choiceValue". It then asks the helper to check the contacts permission. The pick intent
        // is started only when the callback reports the permission as granted.
        contacticon.setOnClickListener(View.OnClickListener {

            ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Form.PhoneField_OpenContacts)

            clearFocusAndHideKeyboard(false)
            contacticon.requestFocus()
            val inputMethodManager =
                mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (mActivity.currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    mActivity.currentFocus!!.windowToken,
                    0
                )
            }

            hideErrorAlertForField()
            ZCBaseUtil.setUserObject("choiceValue", recValue)

            // The intent is built before the permission check and captured by the callback, which
            // starts it.
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)

            zcFormFragmentHelper.checkContactPermission(object : Function1<Boolean, Unit> {
                override fun invoke(permissionGranted: Boolean): Unit {
                    val isPermissionGranted = permissionGranted;

                    if (isPermissionGranted) {
                        // 42 is the request code of the contact picker result
                        zcFormFragmentHelper.startActivityForResult(
                            intent,
                            42
                        )
                    }
                }
            })

        })
    }

    /**
     * Only descriptiontype 2 shows help text inline under the field. Type 1 is shown as a popup
     * when the number box gains focus, in setFieldProperties.
     */
    private fun configureHelpText() {
        val toolTipView =
            findViewById<LinearLayout>(R.id.ToolTipView)
        if (zcField.descriptiontype == 2) {
            toolTipView.visibility = View.VISIBLE
            val toolTipTextView =
                findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
            toolTipTextView.setPaddingRelative(
                (5f * scale).toInt(), 0,
                (5f * scale).toInt(), (5f * scale).toInt()
            )
            toolTipTextView.text = zcField.descriptionMessage
            toolTipTextView.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
        }
    }

    /**
     * Shows a message in the inline alert line. It is used here for the invalid-number error.
     */
    private fun showMandatoryAlertView(message: String) {
        val mandatoryAlertView =
            findViewById<View>(R.id.mandatoryAlertView)
        val mandatoryAlertTextView =
            findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
        mandatoryAlertTextView.text = message
        mandatoryAlertView.visibility = View.VISIBLE
    }

    /**
     * Changes the alert only while it is visible. It clears the text as well, so a stale message
     * cannot reappear when the line is shown again.
     */
    fun hideErrorAlertForField() {
        val mandatoryAlertView =
            findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            val mandatoryAlertTextView =
                findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            mandatoryAlertTextView.text = ""
            mandatoryAlertView.visibility = View.GONE
        }
    }

    /**
     * Runs after the dial-code sheet returns. It updates the code, flag and hint, validates the
     * combined number, and stores it. Then it runs rules if none are running and notifies the
     * helper through checkAndCallOnUserInput. Setting the dial-code text also fires the shared
     * watcher.
     */
    fun dialCodeSelectedCallBack() {
        zcFormFragmentHelper.setExitFormWithAlert(true)
        val field = recValue.field
        val countryCodeEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
        val phoneNumberEditText =
            findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
        val mandatoryAlertView =
            findViewById<LinearLayout>(R.id.mandatoryAlertView)
        val mandatoryTextView =
            findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
        // An empty dialCode leaves the box, flag and hint as they were, but validation and storing
        // below still run with the current text.
        if (recValue.dialCode.length != 0) {
            countryCodeEditText.setText(recValue.dialCode)
            val selectedCountry = ZCFormUtil.getCountryFromRegionCode(recValue.selectedRegionCode)
            if (selectedCountry != null) {
                val flagResId = selectedCountry.getResId(context)
                val countryFlag =
                    findViewById<ShapeableImageView>(R.id.flagIcon)
                countryFlag.setImageResource(flagResId)
                phoneNumberEditText.hint =
                    ZCFormUtil.getSamplePhoneNumber(selectedCountry.code, selectedCountry.dialCode)
            }
        }
        val countryCode = countryCodeEditText.getText().toString()
        val phoneNumber = phoneNumberEditText.getText().toString()
        var value = phoneNumber
        // Only a non-empty number is validated, against the dial code joined to it. Both outcomes
        // set isErrorOccured, so a valid number clears an earlier error.
        if (value.length > 0 && !ZCFormUtil.validatePhoneNumber(countryCode + value)) {
            val validNumber =
                context.resources.getString(R.string.form_field_phonenumber_enteravalidphonenumber)
            showMandatoryAlertView(validNumber)
            recValue!!.isErrorOccured = true
        } else {
            hideErrorAlertForField()
            recValue.isErrorOccured = false
        }
        // phoneNumber becomes "" when the number box is empty, so a chosen dial code alone is
        // never stored as a value.
        value = phoneNumberEditText.getText().toString()
        if (value!!.length > 0) {
            value = countryCodeEditText.getText().toString() + value
        }
        recValue.phoneNumber = value
        if (field.isFieldActionsExists && field.isConditionField
            && !zcFormFragmentHelper.isRulesRunning
        ) {
            zcFormFragmentHelper.setRulesRunning(true)
            field.executeRuleActions()
            zcFormFragmentHelper.reBuildUI()
            zcFormFragmentHelper.setRulesRunning(false)
        }
        zcFormFragmentHelper.checkAndCallOnUserInput(field)
    }

    /**
     * Chooses which country the picker starts on. A default country is used if it appears in the
     * allowed list, compared without case. If it is not in that list, the first allowed country is
     * used. If there is no list, the default itself is used. Without any default or list, the
     * device region is used.
     */
    fun getDefaultCountryToDisplay(): Country? {
        val defaultCountryForField = zcField.defaultCountry
        if (!defaultCountryForField.isNullOrEmpty()) {
            if (!zcField.allowedCountries.isEmpty()) {
                var insideCode = false
                var displayCountry: Country? = null
                // The loop does not stop at a match. Duplicate entries only resolve the same
                // country again.
                for (alloweCountryCode in zcField.allowedCountries) {
                    if (defaultCountryForField.equals(alloweCountryCode, true)) {
                        displayCountry = ZCFormUtil.getCountryFromRegionCode(defaultCountryForField)
                        insideCode = true
                    }
                }
                // Fall back to the first allowed country when the default one is not among the allowed countries
                if (!insideCode) {
                    return ZCFormUtil.getCountryFromRegionCode(zcField.allowedCountries[0])
                }
                return displayCountry
            }
            // No allowed-country list, so the default country is displayed
            return ZCFormUtil.getCountryFromRegionCode(defaultCountryForField)
        }
        // No default country set: use the first allowed country if there is one
        if (!zcField.allowedCountries.isEmpty()) {
            return ZCFormUtil.getCountryFromRegionCode(zcField.allowedCountries[0])
        }
        // Device fallback order: network country ISO, then the resources configuration locale,
        // then ZOHOCreator's device locale. The first non-empty value is used.
        val telephonyManager =
            mActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var country = telephonyManager.networkCountryIso
        if (country == null || country.isEmpty()) {
            country = context.resources.configuration.locale.country
            if (country == null || country.isEmpty()) {
                country = ZOHOCreator.getDeviceLocale().getCountry()
            }
        }
        return ZCFormUtil.getCountryFromRegionCode(country)
        // Fall back to the first known country when the region code is not recognised
            ?: ZCFormUtil.getCountryFromRegionCode(ZCCountries.COUNTRIES[0].code)
    }

    /**
     * Gives the number box its focus behaviour (tooltip popup, error handling, reporting input)
     * and its Done/Enter behaviour.
     */
    fun setFieldProperties(editText: ZCCustomEditText) {
        val fieldType = zcField.baseFieldType
        editText.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
            if (zcField.descriptiontype == 1) {
                if (hasFocus) {
                    // Any open tooltip popup is dismissed before a new one is built, so only one
                    // is shown. Losing focus dismisses it as well.
                    if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing()) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                    constructToolTipPopupWindowForNewtheme(
                        view, false, zcField.descriptionMessage,
                        zcField.type
                    )
                } else if (toolTipPopUpWindow != null && toolTipPopUpWindow!!.isShowing()) {
                    toolTipPopUpWindow!!.dismiss()
                }
            }
            keyboardChangesOnFocusChange(view, hasFocus)
            // Gaining focus, or any focus change during a rebuild, dismisses the snackbar and
            // hides the error. Only a real loss of focus validates the number and reports user
            // input.
            if (hasFocus || zcFormFragmentHelper.isRebuildingUI) {
                zcFormFragmentHelper.dismissSnackbarIfShowing()
                hideErrorAlertForField()
            } else {
                if (fieldType === ZCFieldType.PHONE_NUMBER) {
                    val countryCodeEditText =
                        findViewById<ZCCustomEditText>(R.id.fieldValueEditTextDialCode)
                    val countryCode = countryCodeEditText.getText().toString()
                    val value = editText.getText().toString()
                    // The same check as in dialCodeSelectedCallBack. An empty number is not
                    // flagged here.
                    if (value.length > 0 && !ZCFormUtil.validatePhoneNumber(countryCode + value)) {
                        val validNumber =
                            context.resources.getString(R.string.form_field_phonenumber_enteravalidphonenumber)
                        showMandatoryAlertView(validNumber)
                        recValue!!.isErrorOccured = true
                    } else {
                        hideErrorAlertForField()
                        recValue.isErrorOccured = false
                    }
                }
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
            }
        }

        // Acts on IME Done or on an Enter key-down event. Multi-line and rich-text types keep the
        // default behaviour. For other types, the dashboard bottom bar is restored when the
        // context is the application dashboard, and focus is cleared. Returning false leaves the
        // event unconsumed.
        editText!!.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (fieldType === ZCFieldType.MULTI_LINE || fieldType === ZCFieldType.RICH_TEXT) {
                    //do nothing
                } else {
                    val uiProjectHelper =
                        ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                    var currentlyPresentedActivity: Activity? = null
                    if (context is Activity) {
                        currentlyPresentedActivity = context as Activity
                    }
                    if (currentlyPresentedActivity != null && uiProjectHelper.isApplicationDashBoardActivity(
                            currentlyPresentedActivity
                        )
                    ) {
                        uiProjectHelper.makeBottomBarVisibileForApplicationDashBoard(
                            currentlyPresentedActivity
                        )
                    }
                    clearFocusAndHideKeyboard()
                }
            }
            false
        }
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

    override fun setFieldEnable(isEnable: Boolean) {
    }
}
