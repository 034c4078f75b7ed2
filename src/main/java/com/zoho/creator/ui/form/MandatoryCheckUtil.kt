/*
 * Checks form input before submission and marks the matching field layouts on screen.
 * checkMandatoryFields walks the top-level fields and goes down into section members and sub-form
 * entries. For each record value it asks isMandatoryFieldValueEmpty whether the value is missing
 * or invalid, and asks getMandatoryFieldErrorMessage for the text to show. Each checked field is
 * then passed to showErrorAlertForField or hideErrorAlertForField, which go through
 * applyOrClearAlertForFields to choose the alert views and edit-text tint for that field's type
 * and theme. The returned result keeps only the first failing field, but alerts are updated for
 * every field that is checked.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.graphics.PorterDuff
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Holds no state of its own. Each call works only on the fields, record values and views passed to
 * it, so running it again after an edit re-evaluates everything from the current values.
 */
object MandatoryCheckUtil {

    /**
     * Finds each field's layout by using the field name as the view tag inside fieldsParentLayout,
     * so each checked field needs a layout tagged with its name. The result is the first failure
     * in list order. For example, with A filled, B empty and C empty, the result names B with B's
     * message, yet B and C both get alerts. When nothing fails, the result is built with true and
     * null for both field and message.
     */
    fun checkMandatoryFields(
        zcFields: ArrayList<ZCField>,
        fieldsParentLayout: LinearLayout,
        context: Context
    ): MandatoryCheckResult {
        // Stays null until the first failure is found. Later failures only update alerts and never
        // replace it.
        var result: MandatoryCheckResult? = null

        for (zcField in zcFields) {
            // Fetched and cast for every top-level field, sections included, but only the sub-form
            // branch below uses it.
            val zcFieldLayout = fieldsParentLayout.findViewWithTag<View>(zcField.getFieldName()) as ZCFieldlLayoutAndroid

            if (zcField.getType() === ZCFieldType.SECTION) {
                val sectionFields = zcField.getSectionFieldsObject()
                // Section members follow the same rules as top-level fields. Their tagged views
                // are searched for in the whole parent layout, not inside the section's own view.
                for (sectionField in sectionFields) {

                    if (sectionField.getType() === ZCFieldType.SUB_FORM) {
                        val subFormLayout = fieldsParentLayout.findViewWithTag<View>(sectionField.getFieldName()) as ZCFieldlLayoutAndroid
                        // The running result is passed in and returned, so a failure found earlier
                        // in the list stays first.
                        result = handleSubFormMandatoryCheck(sectionField, subFormLayout, context, result)
                    } else {
                        // A field with no record value is skipped entirely: its alert is neither
                        // shown nor hidden, so any earlier alert stays as it was.
                        if (sectionField.getRecordValueNew() != null) {
                            val sectionFieldLayout = fieldsParentLayout.findViewWithTag<View>(sectionField.getFieldName()) as ZCFieldlLayoutAndroid

                            if (isMandatoryFieldValueEmpty(sectionField.getRecordValueNew()!!)) {
                                val errorMessage = getMandatoryFieldErrorMessage(sectionField.getRecordValueNew()!!, context)
                                // Only the first failing field becomes the result; its message is
                                // the one the caller receives.
                                if (result == null) {
                                    result = MandatoryCheckResult(false, sectionField, errorMessage)
                                }
                                showErrorAlertForField(sectionFieldLayout, errorMessage)
                            } else {
                                // Clears any alert left from an earlier check once the value
                                // passes.
                                hideErrorAlertForField(sectionFieldLayout)
                            }
                        }
                    }
                }
            } else if (zcField.getType() === ZCFieldType.SUB_FORM) {
                // A sub-form at top level is handled exactly like one inside a section.
                result = handleSubFormMandatoryCheck(zcField, zcFieldLayout, context, result)
            } else {
                // Same handling as a section member: a null record value is skipped, otherwise the
                // alert is shown or cleared.
                if (zcField.getRecordValueNew() != null) {
                    val fieldLayout = fieldsParentLayout.findViewWithTag<View>(zcField.getFieldName()) as ZCFieldlLayoutAndroid

                    if (isMandatoryFieldValueEmpty(zcField.getRecordValueNew()!!)) {
                        val errorMessage = getMandatoryFieldErrorMessage(zcField.getRecordValueNew()!!, context)
                        if (result == null) {
                            result = MandatoryCheckResult(false, zcField, errorMessage)
                        }
                        showErrorAlertForField(fieldLayout, errorMessage)
                    } else {
                        hideErrorAlertForField(fieldLayout)
                    }
                }
            }
        }

        // No recorded failure means every checked field passed.
        return result ?: MandatoryCheckResult(true, null, null)
    }

    /**
     * With at least one entry, every value of every entry is checked. Failures are written into
     * the model (the entry's isRecordError, the value's isErrorOccured and errorMessage), and the
     * sub-form layout only shows a generic check-your-entry message. With no entries, the
     * sub-form's own record value decides. Returns currentResult unchanged unless it was null and
     * a failure turns up.
     */
    private fun handleSubFormMandatoryCheck(
                      subformField: ZCField,
        zcFieldLayout: ZCFieldlLayoutAndroid,
        context: Context,
        currentResult: MandatoryCheckResult?
    ): MandatoryCheckResult? {
        var result = currentResult

        if (subformField.getSubFormEntriesSize() > 0) {
            // The size check above was positive, so the list is taken as non-null.
            val forms = subformField.getSubFormEntries()!!
            // Becomes true once any value in any entry fails. It then chooses between showing the
            // shared alert and clearing it.
            var hasRecordError = false

            for (form in forms) {
                for (computedValue in form.getValues()) {
                    if (isMandatoryFieldValueEmpty(computedValue)) {
                        hasRecordError = true
                        // These flags are only ever set to true here and are not reset by this
                        // method when a value later passes.
                        form.isRecordError = true
                        computedValue.isErrorOccured = true
                        val errorMessage = getMandatoryFieldErrorMessage(computedValue, context)

                        if (result == null) {
                            // The result names the sub-form field, while its message comes from
                            // the failing inner value.
                            result = MandatoryCheckResult(false, subformField, errorMessage)
                        }
                        computedValue.errorMessage = errorMessage
                    }
                }
            }

            if (hasRecordError) {
                // One generic message covers the whole sub-form, because the per-value messages
                // are stored on the values themselves.
                val subFormErrorMessage = context.resources
                    .getString(R.string.form_buttonclick_message_checkyourentry)
                showErrorAlertForField(zcFieldLayout, subFormErrorMessage)
            } else {
                hideErrorAlertForField(zcFieldLayout)
            }
        } else {
            // With zero entries, the sub-form field's own record value is checked. For example, a
            // required sub-form with 0 entries counts as empty and gets the add-at-least-one-value
            // message.
            if (subformField.getRecordValueNew() != null) {
                if (isMandatoryFieldValueEmpty(subformField.getRecordValueNew()!!)) {
                    val errorMessage = getMandatoryFieldErrorMessage(subformField.getRecordValueNew()!!, context)

                    if (result == null) {
                        result = MandatoryCheckResult(false, subformField, errorMessage)
                    }
                    showErrorAlertForField(zcFieldLayout, errorMessage)
                } else {
                    hideErrorAlertForField(zcFieldLayout)
                }
            }
        }

        return result
    }

    /**
     * Returns true when a value must block submission. This covers missing required input and, for
     * some types, invalid input even when the field is not required. Phone, email and multi-file
     * types are decided entirely in the first when. All other types reach the second when only if
     * the field is required. The string properties read here are dereferenced with !!, so a null
     * string throws instead of counting as empty.
     */
    private fun isMandatoryFieldValueEmpty(recordValue: ZCRecordValueNew<*>): Boolean {
        when (recordValue.getField().getType()) {
            // A phone value fails when something was typed and flagged as erroneous, for example
            // "12" with isErrorOccured true. An empty phone value only fails when the field is
            // required.
            ZCFieldType.PHONE_NUMBER -> return (recordValue.fieldValue!!.length > 0 && recordValue.isErrorOccured) ||
                    (recordValue.getField().isRequired() &&
                            recordValue.fieldValue!!.length == 0)

            // Same rule as for phone, so a non-required email still fails once a flagged value is
            // typed.
            ZCFieldType.EMAIL -> return (recordValue.fieldValue!!.length > 0 && recordValue.isErrorOccured) ||
                    (recordValue.getField().isRequired() &&
                            recordValue.fieldValue!!.length == 0)

            // Checked whether or not the field is required, because an error in the file
            // collection or too many files is rejected in every case.
            ZCFieldType.IMAGE_MULTI_FILE, ZCFieldType.FILE_UPLOAD_MULTI_FILE -> {
                val multiFileRecordValue = recordValue as MultiFileRecordValue
                // A required field fails with either no collection or an empty one.
                if (multiFileRecordValue.getField().isRequired() &&
                    (multiFileRecordValue.value == null ||
                            multiFileRecordValue.value!!.getFileValues().isEmpty())
                ) {
                    return true
                }
                // A collection reporting hasError fails the field even when it is not required. A
                // null value skips this check.
                if (multiFileRecordValue.value?.hasError() == true) {
                    return true
                }
                // More files than allowed also counts as an invalid value
                return multiFileRecordValue.value != null &&
                        multiFileRecordValue.value!!.getFileValues().size >
                        // For example, 4 files with a maximum of 3 gives 4 > 3, so the value
                        // fails; exactly 3 passes.
                        multiFileRecordValue.getField().getMaximumAllowedUploads()
            }

            else -> {}
        }

        // The remaining types are only checked when the field is required
        if (!recordValue.getField().isRequired()) {
            return false
        }

        when (recordValue.getField().getType()) {
            ZCFieldType.NAME -> {
                val nameRecordValue = recordValue as NameRecordValue
                // Only the parts enabled on the field (isPrefix, isFirstName, isLastName,
                // isSuffix) are required. Any enabled part left blank makes the whole name fail,
                // for example a blank first name while isFirstName is true.
                return (nameRecordValue.prefix!!.length == 0 &&
                        nameRecordValue.getField().isPrefix()) ||
                        (nameRecordValue.firstName!!.length == 0 &&
                                nameRecordValue.getField().isFirstName()) ||
                        (nameRecordValue.lastName!!.length == 0 &&
                                nameRecordValue.getField().isLastName()) ||
                        (nameRecordValue.suffix!!.length == 0 &&
                                nameRecordValue.getField().isSuffix())
            }

            ZCFieldType.ADDRESS -> {
                val addressRecordValue = recordValue as AddressRecordValue
                return (addressRecordValue.addressLine1!!.length == 0 &&
                        addressRecordValue.getField().isAddressLine1()) ||
                        (addressRecordValue.districtCity!!.length == 0 &&
                                addressRecordValue.getField().isDistrictCity()) ||
                        (addressRecordValue.stateProvince!!.length == 0 &&
                                addressRecordValue.getField().isStateProvince()) ||
                        (addressRecordValue.postalCode!!.length == 0 &&
                                addressRecordValue.getField().isPostalCode()) ||
                        (addressRecordValue.country!!.length == 0 &&
                                addressRecordValue.getField().isCountry())
            }

            ZCFieldType.IMAGE -> {
                val imageRecordValue = recordValue as FileRecordValue
                // For image type 1 only the value string counts. For any other image type, having
                // any one of path, value string or value id is enough to pass.
                return if (imageRecordValue.getField().getImageType() == 1) {
                    imageRecordValue.fileValueString!!.length == 0
                } else {
                    imageRecordValue.filePath!!.length == 0 &&
                            imageRecordValue.fileValueString!!.length == 0 &&
                            imageRecordValue.fileValueId!!.length == 0
                }
            }

            ZCFieldType.AUDIO, ZCFieldType.SIGNATURE, ZCFieldType.VIDEO,
            ZCFieldType.FILE_UPLOAD -> {
                val fileRecordValue = recordValue as FileRecordValue
                // Passes when either the value string or a local file path is present.
                return fileRecordValue.fileValueString!!.length == 0 &&
                        fileRecordValue.filePath!!.length == 0
            }

            ZCFieldType.IMAGE_MULTI_FILE, ZCFieldType.FILE_UPLOAD_MULTI_FILE -> {
                val multiFileRecordValue = recordValue as MultiFileRecordValue
                return multiFileRecordValue.value == null ||
                        multiFileRecordValue.value!!.getFileValues().isEmpty()
            }

            // Text-like types are empty only when their string has zero length. A single space
            // already counts as filled.
            ZCFieldType.SINGLE_LINE, ZCFieldType.EMAIL, ZCFieldType.NUMBER,
            ZCFieldType.DECIMAL, ZCFieldType.CURRENCY, ZCFieldType.PERCENTAGE,
            ZCFieldType.MULTI_LINE, ZCFieldType.RICH_TEXT, ZCFieldType.DATE,
            ZCFieldType.TIME, ZCFieldType.DATE_TIME,
            ZCFieldType.EXTERNAL_LINK -> return recordValue.fieldValue!!.length == 0

            // Only the exact string "false" counts as unchecked. A null or any other value passes.
            ZCFieldType.DECISION_CHECK_BOX -> return recordValue.fieldValue == "false"

            // Single-choice types are empty when no choice object is set.
            ZCFieldType.RADIO, ZCFieldType.DROPDOWN, ZCFieldType.NEW_PICKLIST,
            ZCFieldType.EXTERNAL_FIELD, ZCFieldType.USERS, ZCFieldType.NEW_RADIO,
            ZCFieldType.INTEGRATION, ZCFieldType.STATIC_PICKLIST,
            ZCFieldType.DYNAMIC_PICKLIST -> return (recordValue as SingleChoiceRecordValue).value == null

            // Multiple-choice types need at least one entry in the list of chosen values.
            ZCFieldType.CHECKBOXES, ZCFieldType.MULTISELECT,
            ZCFieldType.USERS_MULTISELECT -> return (recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList().size == 0

            // The entry count is read from the field definition, not from the record value.
            ZCFieldType.SUB_FORM -> return recordValue.getField().getSubFormEntriesSize() == 0

            // A URL is empty when its url string has zero length; the other parts of the URL value
            // are not looked at.
            ZCFieldType.URL -> return (recordValue as UrlRecordValue).url!!.length == 0

            // AR fields pass with any non-null value.
            ZCFieldType.AR_FIELD -> return recordValue.value == null

            else -> return false
        }
    }

    /**
     * Builds the text shown for a value that isMandatoryFieldValueEmpty rejected. It follows that
     * method's branches so the message names the same cause. Returns an empty string when a branch
     * finds nothing to report, for example a non-required email with no flag, or a name with all
     * enabled parts filled. Types with no branch get the generic please-enter-a-value text with
     * the field's display name.
     */
    private fun getMandatoryFieldErrorMessage(recordValue: ZCRecordValueNew<*>, context: Context): String {
        when (recordValue.getField().getType()) {
            ZCFieldType.EMAIL -> {
                // The invalid-value message is checked before the missing-value one, in the same
                // order as the check itself.
                if (recordValue.fieldValue!!.length > 0 && recordValue.isErrorOccured) {
                    return context.resources.getString(R.string.form_field_email_enteravalidemail)
                } else if (recordValue.getField().isRequired() &&
                    recordValue.fieldValue!!.length == 0
                ) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, recordValue.getField().getDisplayName())
                }
            }

            ZCFieldType.PHONE_NUMBER -> {
                // A required phone with a non-empty, unflagged value falls through to an empty
                // string.
                if (recordValue.fieldValue!!.length > 0 && recordValue.isErrorOccured) {
                    return context.resources.getString(R.string.form_field_phonenumber_enteravalidphonenumber)
                } else if (recordValue.getField().isRequired()) {
                    return if (recordValue.fieldValue!!.length == 0)
                        context.resources.getString(R.string.form_label_pleaseenteravaluefor, recordValue.getField().getDisplayName())
                    else
                        ""
                }
            }

            ZCFieldType.RADIO, ZCFieldType.DROPDOWN, ZCFieldType.NEW_PICKLIST,
            ZCFieldType.EXTERNAL_FIELD, ZCFieldType.USERS, ZCFieldType.NEW_RADIO,
            ZCFieldType.INTEGRATION, ZCFieldType.STATIC_PICKLIST,
            ZCFieldType.DYNAMIC_PICKLIST -> {
                // All single-choice types share one select-a-value message.
                return context.resources.getString(R.string.form_label_selectvaluefor, recordValue.getField().getDisplayName())
            }

            ZCFieldType.SUB_FORM -> {
                return context.resources.getString(R.string.form_subform_addatleastonevalue, recordValue.getField().getDisplayName())
            }

            ZCFieldType.USERS_MULTISELECT, ZCFieldType.MULTISELECT,
            ZCFieldType.CHECKBOXES -> {
                return context.resources.getString(R.string.form_label_selectatleastonevaluefor, recordValue.getField().getDisplayName())
            }

            ZCFieldType.DECISION_CHECK_BOX -> {
                // The message takes the field's display name as its argument, like the other
                // branches.
                return context.resources.getString(R.string.form_label_check, recordValue.getField().getDisplayName())
            }

            ZCFieldType.NAME -> {
                val nameRecordValue = recordValue as NameRecordValue
                // Parts are tried in the order prefix, first, last, suffix, and the first blank
                // enabled part goes into the message, so only one part is reported at a time. The
                // display name placed in the message here is what applyOrClearAlertForFields later
                // searches for to choose the part's alert.
                if (nameRecordValue.prefix!!.length == 0 && nameRecordValue.getField().isPrefix()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, nameRecordValue.getField().getPrefixDisplayName())
                } else if (nameRecordValue.firstName!!.length == 0 && nameRecordValue.getField().isFirstName()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, nameRecordValue.getField().getFirstNameDisplayName())
                } else if (nameRecordValue.lastName!!.length == 0 && nameRecordValue.getField().isLastName()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, nameRecordValue.getField().getLastNameDisplayName())
                } else if (nameRecordValue.suffix!!.length == 0 && nameRecordValue.getField().isSuffix()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, nameRecordValue.getField().getSuffixDisplayName())
                }
            }

            ZCFieldType.ADDRESS -> {
                val addressRecordValue = recordValue as AddressRecordValue
                if (addressRecordValue.addressLine1!!.length == 0 && addressRecordValue.getField().isAddressLine1()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, addressRecordValue.getField().getAddressLine1DisplayName())
                } else if (addressRecordValue.districtCity!!.length == 0 && addressRecordValue.getField().isDistrictCity()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, addressRecordValue.getField().getDistrictCityDisplayName())
                } else if (addressRecordValue.stateProvince!!.length == 0 && addressRecordValue.getField().isStateProvince()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, addressRecordValue.getField().getStateProvinceDisplayName())
                } else if (addressRecordValue.postalCode!!.length == 0 && addressRecordValue.getField().isPostalCode()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, addressRecordValue.getField().getPostalCodeDisplayName())
                } else if (addressRecordValue.country!!.length == 0 && addressRecordValue.getField().isCountry()) {
                    return context.resources.getString(R.string.form_label_pleaseenteravaluefor, addressRecordValue.getField().getCountryDisplayName())
                }
            }

            ZCFieldType.IMAGE_MULTI_FILE, ZCFieldType.FILE_UPLOAD_MULTI_FILE -> {
                val multiFileRecordValue = recordValue as MultiFileRecordValue
                // A missing collection or no files is reported first, then an error in the
                // collection, then the file limit. This is the same order as the check.
                if (multiFileRecordValue.getField().isRequired()) {
                    if (multiFileRecordValue.value == null) {
                        return context.resources.getString(R.string.form_label_pleaseenteravaluefor, multiFileRecordValue.getField().getDisplayName())
                    } else if (multiFileRecordValue.value!!.getFileValues().isEmpty()) {
                        return context.resources.getString(R.string.form_label_pleaseenteravaluefor, multiFileRecordValue.getField().getDisplayName())
                    }
                }

                if (multiFileRecordValue.value != null && multiFileRecordValue.value!!.hasError()) {
                    return context.resources.getString(R.string.form_label_containserrorfile, multiFileRecordValue.getField().getDisplayName())
                } else if (multiFileRecordValue.value != null &&
                    multiFileRecordValue.value!!.getFileValues().size >
                    multiFileRecordValue.getField().getMaximumAllowedUploads()
                ) {
                    return context.resources.getString(R.string.form_label_fileslimitexceeded, multiFileRecordValue.getField().getDisplayName())
                }
            }

            else -> return context.resources.getString(R.string.form_label_pleaseenteravaluefor, recordValue.getField().getDisplayName())
        }

        // Reached only when a branch above found nothing to report.
        return ""
    }

    /**
     * Public, so a single field's alert can be shown with any message outside
     * checkMandatoryFields.
     */
    fun showErrorAlertForField(zcFieldLayout: ZCFieldlLayoutAndroid, errorMessage: String) {
        applyOrClearAlertForFields(zcFieldLayout, errorMessage, View.VISIBLE)
    }

    /**
     * Passes an empty message together with GONE, so any old text is overwritten as the alert is
     * hidden.
     */
    fun hideErrorAlertForField(zcFieldLayout: ZCFieldlLayoutAndroid) {
        applyOrClearAlertForFields(zcFieldLayout, "", View.GONE)
    }

    /**
     * Chooses the views to update from the field's type. In the new theme, name and address fields
     * use one combined alert. In the old theme, the part whose display name appears in the message
     * gets its own alert and tint, and hiding clears every part. Other types use the shared
     * mandatoryAlertView together with the paired tint calls. Any exception, such as a failed cast
     * when an expected view is missing from the layout, stops the remaining updates and never
     * reaches the caller.
     */
    private fun applyOrClearAlertForFields(
                         zcFieldLayout: ZCFieldlLayoutAndroid,
                      errorMessage: String,
                      visibility: Int
    ) {
        try {
            // A layout with no field leaves every view unchanged.
            val field = zcFieldLayout.getZcField() ?: return

            when {
                field.getType() === ZCFieldType.NAME -> {
                    // The new theme returns early, so that layout does not need any of the
                    // per-part views looked up below.
                    if (zcFieldLayout.getFragment().isNewTheme()) {
                        val mandatoryAlertViewNameFieldLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewNameField) as LinearLayout
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAlertViewNameFieldLayout, errorMessage, visibility)
                        return
                    }

                    // All per-part views are cast before any of them is used, so the old-theme
                    // name layout must contain every one of them.
                    val mandatoryPrefixAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewPrefix) as LinearLayout
                    val prefixNameField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextPrefix) as ZCCustomEditText
                    val mandatoryFirstNameAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewFirstName) as LinearLayout
                    val firstNameField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextFirstName) as ZCCustomEditText
                    val mandatoryLastNameAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewLastName) as LinearLayout
                    val lastNameField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextLastName) as ZCCustomEditText
                    val mandatorySuffixAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewSuffix) as LinearLayout
                    val suffixNameField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextSuffix) as ZCCustomEditText
                    val set1mandatoryNameFieldAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewNameField) as LinearLayout

                    // The first display name found inside the message, tried in the order prefix,
                    // first, last, suffix, decides which part is marked. For example, a message
                    // holding the last-name label marks only the last-name alert and tint. If no
                    // label matches, the combined alert is used without any tint.
                    if (View.VISIBLE == visibility) {
                        if (errorMessage.contains(field.getPrefixDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryPrefixAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(prefixNameField, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getFirstNameDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryFirstNameAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(firstNameField, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getLastNameDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryLastNameAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(lastNameField, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getSuffixDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatorySuffixAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(suffixNameField, zcFieldLayout, visibility)
                        } else {
                            showOrHideMandatoryAlertTextForCompositeFields(set1mandatoryNameFieldAlertViewLayout, errorMessage, visibility)
                        }
                    }

                    // Hiding resets every part and the combined alert, because the empty message
                    // cannot tell which one was shown before.
                    if (View.GONE == visibility) {
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryPrefixAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(prefixNameField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryFirstNameAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(firstNameField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryLastNameAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(lastNameField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatorySuffixAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(suffixNameField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(set1mandatoryNameFieldAlertViewLayout, errorMessage, visibility)
                    }
                }

                field.getType() === ZCFieldType.ADDRESS -> {
                    // As for names, the new theme uses one combined address alert and returns
                    // before the per-part lookups.
                    if (zcFieldLayout.getFragment().isNewTheme()) {
                        val mandatoryAddressFieldLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressField) as LinearLayout
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressFieldLayout, errorMessage, visibility)
                        return
                    }

                    val mandatoryAddressLine1AlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine1) as LinearLayout
                    val addressLine1Field = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine1) as ZCCustomEditText
                    val mandatoryAddressLine2AlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressLine2) as LinearLayout
                    val addressLine2Field = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextAddressLine2) as ZCCustomEditText
                    val mandatoryAddressCityAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewCity) as LinearLayout
                    val addressCityField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextCity) as ZCCustomEditText
                    val mandatoryAddressStateAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewState) as LinearLayout
                    val addressStateField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextState) as ZCCustomEditText
                    val mandatoryAddressPostalCodeAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewPostalCode) as LinearLayout
                    val addressPostalCodeField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextPostalCode) as ZCCustomEditText
                    val mandatoryAddressCountryAlertViewLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewCountry) as LinearLayout
                    val addressCountryField = zcFieldLayout.findViewById<View>(R.id.fieldValueEditTextCountry) as ZCCustomEditText
                    val set2mandatoryAddressFieldLayout = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertViewAddressField) as LinearLayout

                    if (View.VISIBLE == visibility) {
                        if (errorMessage.contains(field.getAddressLine1DisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressLine1AlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(addressLine1Field, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getAddressLine2DisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressLine2AlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(addressLine2Field, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getDistrictCityDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressCityAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(addressCityField, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getStateProvinceDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressStateAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(addressStateField, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getPostalCodeDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressPostalCodeAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(addressPostalCodeField, zcFieldLayout, visibility)
                        } else if (errorMessage.contains(field.getCountryDisplayName())) {
                            showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressCountryAlertViewLayout, errorMessage, visibility)
                            setBackgroundColourAlert(addressCountryField, zcFieldLayout, visibility)
                        } else {
                            showOrHideMandatoryAlertTextForCompositeFields(set2mandatoryAddressFieldLayout, errorMessage, visibility)
                        }
                    }

                    // Hiding resets all six parts and the combined alert.
                    if (View.GONE == visibility) {
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressLine1AlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(addressLine1Field, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressLine2AlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(addressLine2Field, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressCityAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(addressCityField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressStateAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(addressStateField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressPostalCodeAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(addressPostalCodeField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(mandatoryAddressCountryAlertViewLayout, errorMessage, visibility)
                        clearBackgroundColorAlert(addressCountryField, zcFieldLayout, visibility)
                        showOrHideMandatoryAlertTextForCompositeFields(set2mandatoryAddressFieldLayout, errorMessage, visibility)
                    }
                }

                field.getType() === ZCFieldType.PHONE_NUMBER -> {
                    // Both tint calls receive the same visibility. The tint call only acts on
                    // VISIBLE and the clear call only on GONE, so exactly one of them changes the
                    // background.
                    val addressMobieNumberField = zcFieldLayout.findViewById<ZCCustomEditText>(R.id.fieldValueEditTextPhoneNumber)
                    setBackgroundColourAlert(addressMobieNumberField, zcFieldLayout, visibility)
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, visibility)
                    clearBackgroundColorAlert(addressMobieNumberField, zcFieldLayout, visibility)
                }

                field.getType() === ZCFieldType.IMAGE || field.getType() === ZCFieldType.AUDIO ||
                        field.getType() === ZCFieldType.VIDEO || field.getType() === ZCFieldType.FILE_UPLOAD ||
                        field.getType() === ZCFieldType.IMAGE_MULTI_FILE ||
                        field.getType() === ZCFieldType.FILE_UPLOAD_MULTI_FILE -> {
                    // Media fields use their own edit-text id but the same show-then-clear
                    // pairing.
                    val mediaField = zcFieldLayout.findViewById<ZCCustomEditText>(R.id.mediaFieldValueEditText)
                    setBackgroundColourAlert(mediaField, zcFieldLayout, visibility)
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, visibility)
                    clearBackgroundColorAlert(mediaField, zcFieldLayout, visibility)
                }

                field.getType() === ZCFieldType.DECISION_CHECK_BOX -> {
                    // Decision check boxes have no edit text to tint, so only the alert text is
                    // updated.
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, visibility)
                }

                else -> {
                    // The as? cast gives null when the view is absent or of another type. Both
                    // tint calls then do nothing, and the alert text is still updated.
                    val fieldValueEditText = zcFieldLayout.findViewById<View>(R.id.fieldValueEditText) as? ZCCustomEditText
                    setBackgroundColourAlert(fieldValueEditText, zcFieldLayout, visibility)
                    showOrHideMandatoryAlertText(errorMessage, zcFieldLayout, visibility)
                    clearBackgroundColorAlert(fieldValueEditText, zcFieldLayout, visibility)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Updates a part-specific alert container and the text view inside it. The message is set as
     * plain text, unlike in showOrHideMandatoryAlertText.
     */
    private fun showOrHideMandatoryAlertTextForCompositeFields(
        mandatoryAlertView: LinearLayout,
        errorMessage: String,
        visibility: Int
    ) {
        mandatoryAlertView.visibility = visibility
        val mandatoryAlertTextView = mandatoryAlertView.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
        mandatoryAlertTextView.visibility = visibility
        mandatoryAlertTextView.text = errorMessage
    }

    /**
     * Looks up the alert views in the whole field layout, so it uses the first mandatoryAlertView
     * and mandatoryAlertTextView found there. The message is parsed as HTML, so markup in it is
     * rendered as formatted text.
     */
    private fun showOrHideMandatoryAlertText(
         errorMessage: String, zcFieldLayout: ZCFieldlLayoutAndroid, visibility: Int

    ) {
        val mandatoryAlertView = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertView)
        val mandatoryAlertTextView = zcFieldLayout.findViewById<View>(R.id.mandatoryAlertTextView) as ZCCustomTextView
        mandatoryAlertTextView.text = Html.fromHtml(errorMessage)
        mandatoryAlertView.visibility = visibility
        mandatoryAlertTextView.visibility = visibility
    }

    private fun setBackgroundColourAlert(
        fieldValueEditText: ZCCustomEditText?,
        zcFieldLayout: ZCFieldlLayoutAndroid,
        visibility: Int
    ) {
        // Tints only in the old theme, only for layout type 1 and only when showing. In every
        // other case this does nothing.
        if (!zcFieldLayout.getFragment().isNewTheme() &&
            fieldValueEditText != null &&
            View.VISIBLE == visibility &&
            zcFieldLayout.getFormLayoutType() == 1
        ) {
            val edittextBackground = fieldValueEditText.getBackground()
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the same background resource.
            edittextBackground?.mutate()
            // SRC_ATOP keeps the drawable's shape and transparency while painting it in the alert
            // colour.
            edittextBackground?.setColorFilter(
                zcFieldLayout.getFragment().resources.getColor(R.color.form_mandatory_fields_alert_color),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private fun clearBackgroundColorAlert(
        fieldValueEditText: ZCCustomEditText?,
        zcFieldLayout: ZCFieldlLayoutAndroid,
        visibility: Int
    ) {
        // Counterpart of setBackgroundColourAlert: it acts only when hiding, under the same theme
        // and layout conditions.
        if (!zcFieldLayout.getFragment().isNewTheme() &&
            fieldValueEditText != null &&
            View.GONE == visibility &&
            zcFieldLayout.getFormLayoutType() == 1 &&
            zcFieldLayout.getFormLayoutType() == 1
        ) {
            val edittextBackground = fieldValueEditText.background
            edittextBackground.clearColorFilter()
            // After the filter is cleared, the same drawable is set back on the edit text.
            fieldValueEditText.setBackgroundDrawable(edittextBackground)
        }
    }
}
