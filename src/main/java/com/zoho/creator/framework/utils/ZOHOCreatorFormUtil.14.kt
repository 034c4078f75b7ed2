package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorFormUtil {

    /**
     * Builds a JSON array of {labelName, value} for every display field with a non-empty search
     * value. Returns null when the list is null or no field has a value, so callers can tell "no
     * search" apart from an empty array.
     */
    private fun getSearchValueForIntegrationField(displayFields: List<DisplayFieldForSearch>?): String? {
        if (displayFields == null) return null

        val organizedData = JSONArray()
        var searchValueAvailable = false

        for (field in displayFields) {
            if (field.searchValue == null || field.searchValue!!.length == 0) continue

            val jsonObject = JSONObject()
            try {
                jsonObject.put("labelName", field.labelName)
                jsonObject.put("value", field.searchValue)
                organizedData.put(jsonObject)
                searchValueAvailable = true
            } catch (e: JSONException) {}
        }

        return if (searchValueAvailable) {
            organizedData.toString()
        } else {
            null
        }
    }

    /**
     * Builds {"criteria":[...]} from the fields that carry a condition. Each entry holds the
     * operator, value, form component ID and label. Fields without a condition are ignored, and
     * the method returns null when none qualify.
     */
    private fun getAdvanceSearchValue(advanceSearchList: List<DisplayFieldForSearch>?): String? {
        var organizedData: JSONObject?
        if (advanceSearchList != null) {
            val organizedDataList = JSONArray()
            var atleast1ParamAdded = false
            for (field in advanceSearchList) {
                if (field.zcCondition != null) {
                    organizedData = JSONObject()
                    try {
                        organizedData.put("search_filter", field.zcCondition!!.operator)
                        // The search value is added even when it is null or empty, unlike the
                        // integration-field search above.
                        organizedData.put("search_value", field.searchValue)
                        organizedData.put("formComponentID", field.formCompID)
                        organizedData.put("fieldLinkName", field.labelName)
                        organizedDataList.put(organizedData)
                        atleast1ParamAdded = true
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            if (atleast1ParamAdded) {
                organizedData = JSONObject()
                organizedData.put("criteria", organizedDataList)
                return organizedData.toString()
            }
        }
        return null
    }

    /**
     * Loads the AR set for every AR field in the form's on-load scanning list. The cast assumes
     * each AR field's record value is an ARRecordValue.
     */
    private suspend fun checkAndPrepareARFieldInScanOnLoad(zcForm: ZCForm) {
        val scannedFieldsForOnload = zcForm.onLoadInputScanningList
        if (scannedFieldsForOnload != null && scannedFieldsForOnload.size > 0) {
            scannedFieldsForOnload.forEach { onLoadField ->
                if (onLoadField.type == ZCFieldType.AR_FIELD) {
                    val valueRecordNew = onLoadField.recordValueNew as ARRecordValue
                    valueRecordNew.loadARSet()
                }
            }
        }
    }

    /**
     * Writes URL query parameters into an already loaded offline form, using each pair's name as a
     * field link name. A name containing "." addresses a sub-field of a NAME or ADDRESS field, and
     * any other name addresses a whole field. Pairs with a null value are skipped. Any exception
     * stops the remaining pairs but keeps the values already applied.
     */
    private fun applyQueryParamValuesIntoOfflineForm(loadedForm: ZCForm, paramList: List<BasicNameValuePair>) {
        try {
            for (pair in paramList) {
                val linkNameOfField = pair.name
                val valueOfField = pair.value
                if (valueOfField != null) {
                    // Sub-fields of composite fields are passed as "<fieldLinkName>.<subFieldLabel>"
                    if (linkNameOfField.contains(".")) {
                        // Only the first two segments are used, so for "a.b.c" the parent is "a",
                        // the sub-field is "b", and "c" is dropped.
                        val splittedList = linkNameOfField.split(".")
                        val parantFieldLinkName = splittedList.get(0)
                        val subFieldName = splittedList.get(1)
                        val parantField = loadedForm.getZCFieldByLinkName(parantFieldLinkName)
                        if (parantField != null) {
                            val parantFieldValueRecord = parantField.recordValueNew
                            if (parantFieldValueRecord != null) {
                                if (parantField!!.type == ZCFieldType.NAME) {
                                    valueOfField?.let {
                                        // A prefix is stored only when the value equals one of the
                                        // field's configured prefix values, so free text never
                                        // becomes a prefix.
                                        if (parantField!!.prefixLabelName == subFieldName) {
                                            val prefixValuesList = parantField!!.prefixValues
                                            prefixValuesList.forEach { prefixValueEachRecord ->
                                                if (prefixValueEachRecord.value == valueOfField) {
                                                    (parantFieldValueRecord as NameRecordValue).prefix = valueOfField
                                                }
                                            }
                                        } else if (parantField!!.firstNameLabelName == subFieldName) {
                                            (parantFieldValueRecord as NameRecordValue).firstName = valueOfField
                                        } else if (parantField!!.lastNameLabelName == subFieldName) {
                                            (parantFieldValueRecord as NameRecordValue).lastName = valueOfField
                                        } else if (parantField!!.suffixLabelName == subFieldName) {
                                            (parantFieldValueRecord as NameRecordValue).suffix = valueOfField
                                        }
                                    }
                                } else if (parantField!!.type == ZCFieldType.ADDRESS) {
                                    valueOfField?.let {
                                        if (parantField!!.addressLine1LabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).addressLine1 = valueOfField
                                        } else if (parantField!!.addressLine2LabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).addressLine2 = valueOfField
                                        } else if (parantField!!.districtCityLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).districtCity = valueOfField
                                        } else if (parantField!!.stateProvinceLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).stateProvince = valueOfField
                                        } else if (parantField!!.postalCodeLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).postalCode = valueOfField
                                        } else if (parantField!!.countryLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).country = valueOfField
                                        } else if (parantField!!.isCaptureGeoCoordinates) {
                                            // Latitude and longitude use contains() rather than
                                            // equality, so a shorter sub-field name that is part
                                            // of the label also matches. These are tried only
                                            // after every exact address label has failed to match.
                                            if (parantField!!.latitudeLabelName.contains(subFieldName)) {
                                                (parantFieldValueRecord as AddressRecordValue).latitude = valueOfField
                                                (parantFieldValueRecord as AddressRecordValue).isCoordinatesAvailable =
                                                    true
                                            } else if (parantField!!.longitudeLabelName.contains(subFieldName)) {
                                                (parantFieldValueRecord as AddressRecordValue).longitude = valueOfField
                                                (parantFieldValueRecord as AddressRecordValue).isCoordinatesAvailable =
                                                    true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        val zcField = loadedForm.getZCFieldByLinkName(linkNameOfField)
                        val fieldValueRecord = zcField?.recordValueNew
                        if (zcField != null && fieldValueRecord != null) {
                            if (ZCFieldType.isChoiceField(zcField.type)) {
                                var zcChoices: List<ZCChoice>
                                valueOfField?.let {
                                    if (zcField.isLookup) {
                                        // Lookup fields load their choices from the offline
                                        // database rather than from the record value, so the
                                        // choices match the stored lookup data.
                                        zcChoices = ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                                            loadedForm,
                                            zcField,
                                            (fieldValueRecord as ChoiceRecordValue),
                                            loadedForm.appLinkName
                                        )
                                    } else {
                                        zcChoices = (fieldValueRecord as ChoiceRecordValue).choices
                                    }
                                    // A single choice is matched by key. The first match is stored
                                    // and the rest of the let block is skipped, so the "other"
                                    // fallback below runs only when no key matched.
                                    if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                                        for (zcChoice in zcChoices) {
                                            if (zcChoice.key == valueOfField) {
                                                (fieldValueRecord as SingleChoiceRecordValue).choice = zcChoice
                                                return@let
                                            }
                                        }

                                        // If nothing matched and the field accepts another choice,
                                        // the raw value is kept as the other-choice text under the
                                        // shared allow-other key. Without that option, an
                                        // unmatched value leaves the existing choice unchanged.
                                        if ((fieldValueRecord as SingleChoiceRecordValue).isAllowotherchoice) {
                                            val otherChoice = ZCChoice(
                                                ChoiceRecordValue.allowOtherChoiceKey,
                                                ZOHOCreator.resourceString!!.getString("other_choice")
                                            )
                                            (fieldValueRecord as SingleChoiceRecordValue).choice = otherChoice
                                            (fieldValueRecord as SingleChoiceRecordValue).otherChoiceValue =
                                                valueOfField
                                        }
                                    } else if (ZCFieldType.isMultiChoiceField(zcField!!.type)) {
                                        // Multi-choice values arrive as comma-separated keys, so
                                        // "a,b" selects the choices keyed "a" and "b". Spaces are
                                        // not trimmed, so "a, b" cannot match the key "b".
                                        val choiceValuesForDBPosition = valueOfField.split(",")
                                        val choiceValueList = ArrayList<ZCChoice>()
                                        // The outer loop runs over the field's choices, so
                                        // selected choices keep the field's order, not the
                                        // parameter's order. Duplicate keys in the parameter add
                                        // the same choice more than once.
                                        for (zcChoice in zcChoices) {
                                            for (choiceKeyDB in choiceValuesForDBPosition) {
                                                if (zcChoice.key == choiceKeyDB) {
                                                    choiceValueList.add(zcChoice)
                                                }
                                            }
                                        }
                                        // If no key matches, the existing selection is left as it
                                        // is rather than being cleared.
                                        if (!choiceValueList.isEmpty()) {
                                            (fieldValueRecord as MultiChoiceRecordValue).choiceValues =
                                                choiceValueList
                                        }
                                    }
                                }
                            } else if (ZCFieldType.PHONE_NUMBER == fieldValueRecord.field.type) {
                                valueOfField?.let {
                                    if ((valueOfField as String).length > 0) {
                                        // Removes a leading zero according to the currently
                                        // selected region code before the number is examined for a
                                        // region prefix.
                                        val phoneNumberHavingRegionCode = removePrependedZero(
                                            (fieldValueRecord as PhoneNumberRecordValue).selectedRegionCode,
                                            valueOfField as String
                                        )
                                        val numberRegionCode = getRegionCodeFromNumber(phoneNumberHavingRegionCode)
                                        // If the number has no recognisable region code and no
                                        // leading "+", it is treated as local. The field's initial
                                        // region and its dial code are then applied.
                                        if (numberRegionCode.length == 0 && !phoneNumberHavingRegionCode.startsWith("+")) {
                                            val regionCodeOnLoad = getInitialRegionCode(zcField)
                                            val dialCodeRegion = getDialCodeFormRegion(regionCodeOnLoad)
                                            (fieldValueRecord as PhoneNumberRecordValue).selectedRegionCode =
                                                regionCodeOnLoad
                                            (fieldValueRecord as PhoneNumberRecordValue).dialCode = dialCodeRegion
                                            (fieldValueRecord as PhoneNumberRecordValue).phoneNumber =
                                                phoneNumberHavingRegionCode
                                        } else {
                                            (fieldValueRecord as PhoneNumberRecordValue).phoneNumber =
                                                phoneNumberHavingRegionCode
                                        }
                                        (fieldValueRecord as PhoneNumberRecordValue).isErrorOccured = false
                                    }
                                }
                            } else if (ZCFieldType.DATE_TIME == fieldValueRecord.field.type) {
                                // The value is reformatted with the field's time format, with the
                                // last argument true for date-time and false for time. If
                                // formatting returns null, the text becomes empty rather than
                                // keeping the raw value.
                                val formattedDateTime = getFormattedTime(valueOfField, zcField.timeFormat, true)
                                (fieldValueRecord as TextRecordValue).textValue = formattedDateTime ?: ""
                            } else if (ZCFieldType.TIME == fieldValueRecord.field.type) {
                                val formattedTime = getFormattedTime(valueOfField, zcField.timeFormat, false)
                                (fieldValueRecord as TextRecordValue).textValue = formattedTime ?: ""
                            } else if (zcField.type == ZCFieldType.NOTES) {
                                (fieldValueRecord as TextRecordValue).textValue =
                                    JSONParserKt.replaceURLForCreatorImage(valueOfField)
                            } else {
                                // URL fields and non-text record values are left untouched by the
                                // plain-text fallback.
                                if (!ZCFieldType.isChoiceField(zcField.type) && zcField.type != ZCFieldType.URL &&
                                    fieldValueRecord is TextRecordValue
                                ) {
                                    fieldValueRecord.textValue = valueOfField
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
