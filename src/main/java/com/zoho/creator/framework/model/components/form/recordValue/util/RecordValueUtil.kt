/*
 * Writes one incoming value into the matching entry of a list of form record values, choosing how
 * by the field's type. Choice fields merge incoming choices into their available list and set the
 * selection, and address and name fields update one sub-field per call, chosen by
 * subFieldLinkName. URL and some image values are pulled out of HTML anchor or img markup, phone
 * numbers get a region code, and text-like fields are reformatted. Address fields are also
 * recorded in the shared JSONParserKt.addressFieldsList. A second routine resets the dependent
 * lookup fields of a changed field so that they refetch their filtered choices.
 */
package com.zoho.creator.framework.model.components.form.recordValue.util

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import java.util.regex.Pattern

/**
 * Stateless helper object. The `as` casts below are checked casts, so a record value whose runtime
 * class does not match its field type throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
object RecordValueUtil {

    /**
     * Scans the list for an entry whose field name equals field's name and writes into it. Every
     * typed branch returns after the first match, except the TextRecordValue branch, which keeps
     * looping, so a later entry with the same name is also written. An empty list does nothing and
     * never checks field for null.
     */
    @Throws(ZCException::class)
    internal fun setValueInRecordValues(
        zcRecordValues: List<ZCRecordValueNew<*>>,
        field: ZCField?,
        choiceValues: List<ZCChoice>,
        zcChoice: ZCChoice?,
        fieldValue: String?,
        subFieldLinkName: String?,
    ) {
        // Copied into a var because the address, image and text branches reassign it, for example
        // turning null into "".
        var value: String? = fieldValue
        val size = zcRecordValues.size
        for (i in 0 until size) {
            // field!! is evaluated on each iteration, so a null field throws NullPointerException
            // whenever the list is non-empty.
            if (zcRecordValues[i].field.fieldName == field!!.fieldName) {
                if (ZCFieldType.isMultiChoiceField(field.type)) {
                    val recordValue = zcRecordValues[i] as MultiChoiceRecordValue
                    // For lookup multi-choice fields, incoming choices missing from the available
                    // list are appended, then all of them are selected.
                    if (field.isLookup) {
                        val _availableChoices =
                            recordValue.getAvailableChoices(choiceValues)
                        val neededToAppend = ArrayList<ZCChoice>()
                        // When getAvailableChoices returns nothing, every incoming choice is
                        // treated as new and appended.
                        if (_availableChoices.size == 0 && choiceValues.size > 0) {
                            neededToAppend.addAll(choiceValues)
                            recordValue.appendChoices(neededToAppend)
                        } else if (_availableChoices.size != choiceValues.size) {
                            val sizeAvailableChoices = choiceValues.size
                            for (j in 0 until sizeAvailableChoices) {
                                val sizeOfChoiceOption = _availableChoices.size
                                for (k in 0 until sizeOfChoiceOption) {
                                    if (_availableChoices[k].key == choiceValues[j].key) {
                                        break
                                    }
                                    if (k == _availableChoices.size - 1) {
                                        neededToAppend.add(choiceValues[j])
                                    }
                                }
                            }
                            recordValue.appendChoices(neededToAppend)
                        }
                        // The selection is the full incoming list, whether or not each choice was
                        // appended.
                        recordValue.choiceValues = choiceValues.toMutableList()
                    } else {
                        // Non-lookup fields keep only what getAvailableChoices returns, so unknown
                        // choices are dropped from the selection.
                        recordValue.choiceValues = recordValue.getAvailableChoices(choiceValues).toMutableList()
                    }
                    return
                } else if (ZCFieldType.isSingleChoiceField(field.type)) {
                    val recordValue = zcRecordValues[i] as SingleChoiceRecordValue
                    // External fields use the raw string as both key and value. A null value
                    // leaves the current choice untouched.
                    if (ZCFieldType.EXTERNAL_FIELD == field.type) {
                        if (value == null) {
                            return
                        }
                        recordValue.choice = ZCChoice(value, value)
                        return
                    }
                    val newChoices = ArrayList<ZCChoice>()
                    // Precedence: an explicit zcChoice wins, then the first of choiceValues, then
                    // the raw string.
                    if (zcChoice != null) {
                        // Lookup and USERS fields accept choices not yet listed by appending them.
                        // Static choice fields only take the matching available choice, which may
                        // be null and so clear the selection.
                        if (field.isLookup || field.type == ZCFieldType.USERS) {
                            val choice =
                                recordValue.getAvailableChoice(zcChoice)
                            if (choice != null) {
                                recordValue.choice = choice
                                return
                            } else {
                                newChoices.add(zcChoice)
                                recordValue.appendChoices(newChoices)
                                recordValue.choice = zcChoice
                                return
                            }
                        } else {
                            recordValue.choice = recordValue.getAvailableChoice(zcChoice)
                            return
                        }
                    } else if (choiceValues.size > 0) {
                        // Only the first element is used; any further choices are ignored for a
                        // single-choice field.
                        val choice = choiceValues[0]
                        if (!field.isLookup && field.type != ZCFieldType.USERS) {
                            // Zia sentiment fields behave like lookups here: an unknown choice is
                            // appended rather than dropped.
                            if (field.ziaType == ZCFieldType.ZIA_SENTIMENT) {
                                val avaliableChoice = recordValue.getAvailableChoice(choice)
                                if (avaliableChoice != null) {
                                    recordValue.choice = avaliableChoice
                                    return
                                }
                                newChoices.add(choice)
                                recordValue.appendChoices(newChoices)
                                recordValue.choice = choice
                                return
                            }
                            recordValue.choice = recordValue.getAvailableChoice(choice)
                            return
                        }
                        // Lookup and USERS path: the choice is appended without checking the
                        // available list.
                        newChoices.add(choice)
                        recordValue.appendChoices(newChoices)
                        recordValue.choice = choice
                        return
                    } else {
                        // A null or empty string clears the value instead of creating an empty
                        // choice.
                        if (value.isNullOrEmpty()) {
                            recordValue.value = null
                            return
                        }
                        // The raw string serves as both key and value, so it matches an available
                        // choice only if that choice's key equals the string.
                        val choice = ZCChoice(value, value)
                        if (field.isLookup) {
                            newChoices.add(choice)
                            recordValue.appendChoices(newChoices)
                            recordValue.choice = choice
                            return
                        } else {
                            recordValue.choice = recordValue.getAvailableChoice(choice)
                            return
                        }
                    }
                } else if (zcRecordValues[i].field.type == ZCFieldType.ADDRESS) {
                    val recordValue = zcRecordValues[i] as AddressRecordValue
                    val addressField = recordValue.field
                    // Null becomes "", so the chosen sub-field is blanked rather than left
                    // unchanged.
                    if (value == null) {
                        value = ""
                    }
                    // Each call sets at most one sub-field, the one whose label name equals
                    // subFieldLinkName. An unmatched name changes nothing but still registers the
                    // field below.
                    if (addressField.getAddressLine1LabelName() == subFieldLinkName) {
                        recordValue.addressLine1 = value
                    } else if (addressField.getAddressLine2LabelName() == subFieldLinkName) {
                        recordValue.addressLine2 = value
                    } else if (addressField.getDistrictCityLabelName() == subFieldLinkName) {
                        recordValue.districtCity = value
                    } else if (addressField.getStateProvinceLabelName() == subFieldLinkName) {
                        recordValue.stateProvince = value
                    } else if (addressField.getPostalCodeLabelName() == subFieldLinkName) {
                        recordValue.postalCode = value
                    } else if (addressField.getCountryLabelName() == subFieldLinkName) {
                        recordValue.country = value
                    } else if (addressField.getLatitudeLabelName().contains(subFieldLinkName!!)) {
                        recordValue.latitude = value
                        recordValue.isCoordinatesAvailable = true
                    } else if (addressField.getLongitudeLabelName().contains(subFieldLinkName)) {
                        recordValue.longitude = value
                        recordValue.isCoordinatesAvailable = true
                    }
                    // Each address field is added to the shared list at most once, guarded by the
                    // contains check.
                    if (!JSONParserKt.addressFieldsList.contains(addressField)) {
                        JSONParserKt.addressFieldsList.add(addressField)
                    }
                    return
                } else if (zcRecordValues[i].field.type == ZCFieldType.NAME) {
                    val recordValue = zcRecordValues[i] as NameRecordValue
                    val name = recordValue.getField()
                    val nameValue = value ?: ""
                    // The prefix is set only when the value equals one of the field's prefix
                    // choice values; otherwise the old prefix stays. The other parts accept any
                    // string, with null stored as "".
                    if (name.getPrefixLabelName() == subFieldLinkName) {
                        for (choice in name.getPrefixValues()) {
                            if (choice.value == value) {
                                recordValue.prefix = value ?: ""
                            }
                        }
                    } else if (name.getFirstNameLabelName() == subFieldLinkName) {
                        recordValue.firstName = nameValue
                    } else if (name.getLastNameLabelName() == subFieldLinkName) {
                        recordValue.lastName = nameValue
                    } else if (name.getSuffixLabelName() == subFieldLinkName) {
                        recordValue.suffix = nameValue
                    }
                    return
                } else if (zcRecordValues[i].field.type == ZCFieldType.URL) {
                    val urlRecordValue = zcRecordValues[i] as UrlRecordValue
                    // A plain value that does not start with "<a" is stored as the URL, and the
                    // link name and title are cleared. Null is stored as an empty URL.
                    if (value == null || !value.startsWith("<a")) {
                        urlRecordValue.url = value ?: ""
                        urlRecordValue.urlLinkName = ""
                        urlRecordValue.urlTitle = ""
                    } else {
                        // For anchor markup, the URL is replaced only if "href" occurs, and the
                        // title only if "title" occurs. Otherwise the previous URL or title is
                        // kept, while the link name is always reset.
                        val url = value
                        if (url.contains("href")) {
                            urlRecordValue.url = JSONParserKt.getHrefValue(value)
                        }
                        val linkName = JSONParserKt.getLinkName(value)
                        if (linkName != null) {
                            urlRecordValue.urlLinkName = linkName
                        } else {
                            urlRecordValue.urlLinkName = ""
                        }
                        if (url.contains("title")) {
                            val title = JSONParserKt.getTitleForUrl(value)
                            if (title != null) {
                                urlRecordValue.urlTitle = title
                            } else {
                                urlRecordValue.urlTitle = ""
                            }
                        }
                    }
                    return
                } else if (zcRecordValues[i].field.type == ZCFieldType.PHONE_NUMBER) {
                    val recordValue = zcRecordValues[i] as PhoneNumberRecordValue
                    // A null or empty number leaves the phone value and its error flag untouched.
                    if (!value.isNullOrEmpty()) {
                        // The number is normalised against the currently selected region before a
                        // region is inferred from it.
                        val number = ZOHOCreatorFormUtil.removePrependedZero(recordValue.selectedRegionCode, value)
                        // When no region can be read from the number and it lacks a leading "+",
                        // the field's initial region and that region's dial code are applied.
                        if (ZOHOCreatorFormUtil.getRegionCodeFromNumber(number).length == 0 && !number.startsWith("+")) {
                            val regionCode = ZOHOCreatorFormUtil.getInitialRegionCode(recordValue.getField())
                            val dialCode = ZOHOCreatorFormUtil.getDialCodeFormRegion(regionCode)
                            recordValue.selectedRegionCode = regionCode
                            recordValue.dialCode = dialCode
                            recordValue.phoneNumber = number
                        } else {
                            recordValue.phoneNumber = number
                        }
                        recordValue.isErrorOccured = false
                    }
                    return
                } else if (ZCFieldType.isMediaFieldSingleFile(field.type)) {
                    val recordValue = zcRecordValues[i] as FileRecordValue
                    if (ZCFieldType.IMAGE == recordValue.field.type) {
                        // Only image fields with imageType 3 or 1 have their value reduced from
                        // img markup to a bare link.
                        if (recordValue.field.imageType == 3 || recordValue.field.imageType == 1) {
                            if (value == null) {
                                value = ""
                            }
                            var result: String = value
                            // Pull the link out of an <img> tag
                            if (value.contains("<img ")) {
                                // Double quotes become single quotes so that one pattern handles
                                // both quoting styles.
                                val quoted = value.replace("\"", "'")
                                // Captures the href or src attribute value, stopping at a quote,
                                // whitespace or '>'. The loop keeps the last match, so a later
                                // attribute wins. Example: <img src="a.png"> becomes <img
                                // src='a.png'>, and group(1) is a.png.
                                val linkMatcher = Pattern.compile(" (?:href|src)\\s?=\\s?'?([^'\\s>]+)")
                                    .matcher(quoted)
                                while (linkMatcher.find()) {
                                    result = linkMatcher.group(1)
                                }
                            }
                            if (result.contains(ZCURL.creatorExportServerURLWithoutPrefix) || result.contains("sharedBy/")) {
                                recordValue.fileValueString = value
                            }
                            value = result
                        }
                    }
                    // Any non-null value marks a file as selected, including the "" that a null
                    // becomes for image types 3 and 1.
                    recordValue.fileValueString = value ?: ""
                    if (value != null) {
                        recordValue.isFileSelected = true
                    }
                    return
                } else if (zcRecordValues[i] is TextRecordValue) {
                    var strValue: String? = value
                    val recordValue = zcRecordValues[i] as TextRecordValue
                    // Notes content has its Creator image URLs rewritten by JSONParserKt before it
                    // is stored.
                    if (recordValue.field.type == ZCFieldType.NOTES && value != null) {
                        strValue = JSONParserKt.replaceURLForCreatorImage(value)
                    }
                    // Time and date-time values are reformatted with the field's timeFormat; the
                    // last argument is true only for date-time. A null result is stored as "".
                    if (ZCFieldType.TIME == recordValue.field.type) {
                        strValue = ZOHOCreatorFormUtil.getFormattedTime(value, recordValue.field.timeFormat, false)
                        if (strValue == null) {
                            strValue = ""
                        }
                    }
                    if (ZCFieldType.DATE_TIME == recordValue.field.type) {
                        strValue = ZOHOCreatorFormUtil.getFormattedTime(value, recordValue.field.timeFormat, true)
                        if (strValue == null) {
                            strValue = ""
                        }
                    }
                    // The formatted string replaces value, so any later entry with the same field
                    // name receives the already formatted text.
                    value = strValue
                    recordValue.textValue = strValue ?: ""
                }
            }
        }
    }

    /**
     * Non-extension entry point that delegates to the receiver form below.
     */
    fun clearValueForLookupWithDynamicFilter(recordValue: ZCRecordValueNew<*>) = recordValue.clearValueForLookupWithDynamicFilter()

    /**
     * Both functions compile to static methods of the same name taking a ZCRecordValueNew, so the
     * JvmName keeps their JVM signatures apart.
     */
    @JvmName("clearValueForLookupWithDynamicFilterOfReceiver")
    fun ZCRecordValueNew<*>.clearValueForLookupWithDynamicFilter() {
        if (field.dynamicLookupFields.size > 0) {
            // The entry position is 1-based and read at index position - 1. A subform field at
            // position 0 matches neither this branch nor the main-form branch, so nothing is
            // reset.
            if (field.isSubformField && subFormRecordEntryPosition > 0) {
                val baseForm = field.baseForm
                val baseSubFormField = baseForm?.baseSubFormField
                val subFormRecords: List<ZCRecordForm>? =
                    baseSubFormField?.subFormEntries
                // The !! throws NullPointerException when the base form, its subform field or its
                // entries are missing. A position beyond the entry count is skipped.
                if (subFormRecords!!.size > 0 &&
                    subFormRecords.size >= subFormRecordEntryPosition
                ) {
                    val form: ZCRecordForm = subFormRecords[subFormRecordEntryPosition - 1]
                    for (dynamicLookupField in field.dynamicLookupFields) {
                        for (recordValue in form.getValues()) {
                            if (recordValue.field.fieldName == dynamicLookupField.fieldName) {
                                // The inner break only leaves the scan of the row's values. The
                                // outer loop then moves on to the next dependent field.
                                if (ZCFieldType.isSingleChoiceField(dynamicLookupField.getType())) {
                                    val singleChoiceRecordValue = recordValue as SingleChoiceRecordValue
                                    singleChoiceRecordValue.initialize(null)
                                    singleChoiceRecordValue.isNeedToFetchFilteredChoices = true
                                    // For subform rows, the rebuild flag is set on the row value's
                                    // own field rather than on the dependent field from the list.
                                    singleChoiceRecordValue.field.rebuildRequired = true
                                    break
                                } else if (ZCFieldType.isMultiChoiceField(dynamicLookupField.getType())) {
                                    val multiChoiceRecordValue = recordValue as MultiChoiceRecordValue
                                    multiChoiceRecordValue.initialize(null)
                                    multiChoiceRecordValue.isNeedToFetchFilteredChoices = true
                                    multiChoiceRecordValue.field.rebuildRequired = true
                                }
                                break
                            }
                        }
                    }
                }
            }
            // Main-form dependents use the record value attached directly to each dependent field,
            // and those without one are skipped.
            if (!field.isSubformField) {
                for (dynamicLookupField in field.dynamicLookupFields) {
                    if (dynamicLookupField.recordValueNew == null) continue
                    if (ZCFieldType.isSingleChoiceField(dynamicLookupField.getType())) {
                        val singleChoiceRecordValue = dynamicLookupField.recordValueNew as SingleChoiceRecordValue
                        singleChoiceRecordValue.initialize(null)
                        singleChoiceRecordValue.isNeedToFetchFilteredChoices = true
                        dynamicLookupField.rebuildRequired = true
                    } else if (ZCFieldType.isMultiChoiceField(dynamicLookupField.getType())) {
                        val multiChoiceRecordValue = dynamicLookupField.recordValueNew as MultiChoiceRecordValue
                        multiChoiceRecordValue.initialize(null)
                        multiChoiceRecordValue.isNeedToFetchFilteredChoices = true
                        dynamicLookupField.rebuildRequired = true
                    }
                }
            }
        }
    }
}
