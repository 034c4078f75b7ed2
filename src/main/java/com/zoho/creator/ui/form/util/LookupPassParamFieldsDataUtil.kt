/*
 * Builds a LookUpPassParamDataRequest from a field's lookup pass-param mapping by reading the
 * current values of the base-form fields that the mapping names. The public suspend function walks
 * two mapping maps and calls getFieldValueForMappingFields for each source link name, passing a
 * flag that says whether query-param rules apply. The query-param results are then joined into one
 * string by getQueryStringForQueryParamFields. Values come from recordValueNew of fields found
 * through getBaseForm(), and a dotted link name selects one subfield of a name or address field.
 * Multi-line and rich text values for the result map are written to a file on the IO dispatcher,
 * so the entry point has to be called from a coroutine.
 */
package com.zoho.creator.ui.form.util

import android.content.Context
import java.net.URLEncoder

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValuesForPassParam
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValuesForPassParam
import com.zoho.creator.ui.form.LookUpPassParamDataRequest
import com.zoho.creator.ui.form.base.FormUtilBase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state, so every call reads the record values the base form holds at that moment.
 */
object LookupPassParamFieldsDataUtil {
    /**
     * Returns null only when the field has no mapping object. Otherwise it returns a request whose
     * resultHashMap and lookUpQueryString are both set, and either may be empty. In both mapping
     * maps the key is the lookup-side key and the value is the base-form link name.
     */
    suspend fun getLookupPassParamParcelableDataObject(zcField: ZCField, context: Context): LookUpPassParamDataRequest? {
        if (zcField.lookUpPassParamMappingFieldsDataObject == null) {
            return null
        }
        // These non-null assertions depend on the null check just above.
        val mappingFieldsLinkNameHashMap = zcField.lookUpPassParamMappingFieldsDataObject!!.mappingFieldsLinkNameHashMap
        val queryParamMappingFieldsLinkNameHashMap = zcField.lookUpPassParamMappingFieldsDataObject!!.queryParamMappingFieldsLinkNameHashMap
        val lookUpPassParamDataRequest = LookUpPassParamDataRequest()
        val resultHashMap = HashMap<String, Any>()
        // Null values and empty strings are left out of the map, and any non-String value is kept
        // as it is. For example, a text field holding "" adds no entry, while a name field adds
        // its value holder object.
        for ((lookUpFieldKey, value) in mappingFieldsLinkNameHashMap) {
            val data = getFieldValueForMappingFields(zcField, value, context, false)
            if (data != null) {
                if (data is String) {
                    if (data.length > 0) {
                        resultHashMap[lookUpFieldKey] = data
                    }
                } else {
                    resultHashMap[lookUpFieldKey] = data
                }
            }
        }
        lookUpPassParamDataRequest.resultHashMap = resultHashMap
        // Only non-empty String values are kept here. Name and address holder objects fail the
        // String check and are dropped.
        val queryParamFieldsHashMap = HashMap<String, String>()
        for ((lookUpFieldKey, value) in queryParamMappingFieldsLinkNameHashMap) {
            // With the flag set to true, multi-line and rich text fields skip the file-writing
            // branch and go on to the checks after it.
            val data = getFieldValueForMappingFields(zcField, value, context, true)
            if (data != null && data is String && data.length > 0) {
                queryParamFieldsHashMap[lookUpFieldKey] = data
            }
        }
        // An empty map produces an empty query string.
        lookUpPassParamDataRequest.lookUpQueryString = getQueryStringForQueryParamFields(queryParamFieldsHashMap)
        return lookUpPassParamDataRequest
    }

    /**
     * Every `as` cast below is unchecked and throws ClassCastException if recordValueNew does not
     * match the field type. The method returns null when there is no base form, no field with that
     * name, or an unhandled type.
     */
    private suspend fun getFieldValueForMappingFields(zcField: ZCField, baseFormFieldLinkName: String, context: Context, isQueryParamMapping: Boolean): Any? {
        return if (baseFormFieldLinkName.contains(".")) {
            // Only the first two pieces of the split are used, so "a.b.c" reads subfield "b" of
            // field "a".
            val linkNameArray = baseFormFieldLinkName.split(".")
            val baseFormFieldLinkName = linkNameArray[0]
            val subFieldName = linkNameArray[1]
            val baseFormField = zcField.getBaseForm()?.getField(baseFormFieldLinkName)
            if (baseFormField != null) {
                // Only NAME and ADDRESS fields resolve subfields. A dotted link name that points
                // at any other type falls through to the null below.
                if (baseFormField.type == ZCFieldType.NAME) {
                    val recordValue = baseFormField.recordValueNew as NameRecordValue
                    // The branch conditions are the field's own label names, compared with equals
                    // in order, so the first matching label wins. A subfield that matches no label
                    // gives null.
                    when (subFieldName) {
                        baseFormField.prefixLabelName -> return recordValue.prefix
                        baseFormField.suffixLabelName -> return recordValue.suffix
                        baseFormField.firstNameLabelName -> return recordValue.firstName
                        baseFormField.lastNameLabelName -> return recordValue.lastName
                        else -> return null
                    }
                } else if (baseFormField.type == ZCFieldType.ADDRESS) {
                    val recordValue = baseFormField.recordValueNew as AddressRecordValue
                    when (subFieldName) {
                        baseFormField.addressLine1LabelName -> return recordValue.addressLine1
                        baseFormField.addressLine2LabelName -> return recordValue.addressLine2
                        baseFormField.districtCityLabelName -> return recordValue.districtCity
                        baseFormField.stateProvinceLabelName -> return recordValue.stateProvince
                        baseFormField.postalCodeLabelName -> return recordValue.postalCode
                        baseFormField.countryLabelName -> return recordValue.country
                        baseFormField.latitudeLabelName -> return recordValue.latitude
                        baseFormField.longitudeLabelName -> return recordValue.longitude
                        else -> return null
                    }
                }
            }
            null
        } else {
            val baseFormField = zcField.getBaseForm()?.getField(baseFormFieldLinkName)
            if (baseFormField != null) {
                // Builds a holder for the whole name. Note that the constructor takes firstName
                // and lastName before prefix and suffix.
                if (baseFormField.type == ZCFieldType.NAME) {
                    val recordValue = baseFormField.recordValueNew as NameRecordValue
                    val prefix = recordValue.prefix
                    val firstName = recordValue.firstName
                    val lastName = recordValue.lastName
                    val suffix = recordValue.suffix
                    return NameFieldValuesForPassParam(firstName, lastName, prefix, suffix)
                } else if (baseFormField.type == ZCFieldType.ADDRESS) {
                    val recordValue = baseFormField.recordValueNew as AddressRecordValue
                    val addressLine1 = recordValue.addressLine1
                    val addressLine2 = recordValue.addressLine2
                    val districtCity = recordValue.districtCity
                    val stateProvince = recordValue.stateProvince
                    val postalCode = recordValue.postalCode
                    val country = recordValue.country
                    val latitude = recordValue.latitude
                    val longitude = recordValue.longitude
                    return AddressFieldValuesForPassParam(addressLine1, addressLine2, districtCity, stateProvince, postalCode, country, latitude, longitude)
                } else if (ZCFieldType.isSingleChoiceField(baseFormField.type)) {
                    val recordValue = baseFormField.recordValueNew as SingleChoiceRecordValue
                    return recordValue.getChoiceKeyForMapping()
                } else if (ZCFieldType.isMultiChoiceField(baseFormField.type)) {
                    val recordValue = baseFormField.recordValueNew as MultiChoiceRecordValue
                    return recordValue.getChoicesStringForMapping()
                } else if (baseFormField.type == ZCFieldType.AR_FIELD) {
                    val recordValue = baseFormField.recordValueNew as ARRecordValue
                    return recordValue.value
                } else if ((baseFormField.type == ZCFieldType.MULTI_LINE || baseFormField.type == ZCFieldType.RICH_TEXT) && !isQueryParamMapping) {
                    // Long text is written to a file and its path is passed instead of the text
                    val recordValue = baseFormField.recordValueNew as TextRecordValue
                    val textValue = recordValue.fieldValue
                    // When the text is null or empty, no file is written and the method returns
                    // null at the end.
                    if (textValue != null && textValue.length > 0) {
                        // The file is written on the IO dispatcher, and the lambda's result,
                        // either the path or null, becomes the return value.
                        return withContext(Dispatchers.IO) {
                            val filePath: String
                            try {
                                filePath = FormUtilBase.writeTextToFileAndReturnFilePath(context, textValue)
                                return@withContext filePath
                            } catch (ex: java.lang.Exception) {
                                println("Exception encountered on writing files for LookupPassParam feature : " + ex.message)
                                ex.printStackTrace()
                            }
                            null
                        }
                    }
                } else if (baseFormField.type == ZCFieldType.PHONE_NUMBER) {
                    val recordValue = baseFormField.recordValueNew as PhoneNumberRecordValue
                    return recordValue.fieldValue
                } else if (ZCFieldType.isTextType(baseFormField.type)) {
                    val recordValue = baseFormField.recordValueNew as TextRecordValue
                    return recordValue.textValue
                }
            }
            // Reached when the field is missing, when its type matched no branch, or when its long
            // text was empty.
            null
        }
    }

    /**
     * Joins pairs as "key=value" with "&", e.g. {a=1, b=2} gives "a=1&b=2"; values are URL-encoded
     * (getQueryStringParams decodes them) while keys are not, HashMap order is unspecified, and an
     * empty map gives "".
     */
    private fun getQueryStringForQueryParamFields(queryFieldValueHashmap: HashMap<String, String>): String {
        var queryString = ""
        for ((key, value) in queryFieldValueHashmap) {
            // Encoding is form-style UTF-8, so a space becomes "+" and "&" becomes "%26". For
            // example, "a b&c" encodes to "a+b%26c", which keeps a value from breaking the pair
            // structure.
            val valuePair = "$key=" + URLEncoder.encode(value, "UTF-8")
            queryString = if (queryString.isEmpty()) valuePair else queryString + "&" + valuePair
        }
        return queryString
    }
}
