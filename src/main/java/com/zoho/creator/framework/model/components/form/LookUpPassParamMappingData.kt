package com.zoho.creator.framework.model.components.form

import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValuesForPassParam
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValuesForPassParam

/**
 * Pass-param settings of a lookup field: which fields of the lookup's form take the values of which
 * fields of the base form (lookup form field link name to base form field link name, a dotted name
 * such as "Name.first_name" naming one part of a name or address field), the same for values sent
 * as query parameters, and the URL of the form that is opened to add a lookup record.
 */
class LookUpPassParamMappingData(
    val mappingFieldsLinkNameHashMap: HashMap<String, String> = HashMap(),
    val queryParamMappingFieldsLinkNameHashMap: HashMap<String, String> = HashMap(),
    var lookUpPopulateFormUrl: String = ""
) {

    companion object {

        /**
         * Puts a passed value into a field of the form opened from the lookup: name and address
         * values into their parts, a choice key into the matching choice (multi choices as
         * comma-separated keys), text into text fields. A null field or a value of another shape
         * is left alone.
         */
        @JvmStatic
        fun setMappingValueInRecordValue(field: ZCField?, actualValue: Any?) {
            if (field == null || actualValue == null) {
                return
            }
            when (val recordValue = field.recordValueNew) {
                is NameRecordValue -> if (actualValue is NameFieldValuesForPassParam) {
                    recordValue.prefix = actualValue.prefix
                    recordValue.firstName = actualValue.firstName
                    recordValue.lastName = actualValue.lastName
                    recordValue.suffix = actualValue.suffix
                }
                is AddressRecordValue -> if (actualValue is AddressFieldValuesForPassParam) {
                    recordValue.addressLine1 = actualValue.addressLine1
                    recordValue.addressLine2 = actualValue.addressLine2
                    recordValue.districtCity = actualValue.districtCity
                    recordValue.stateProvince = actualValue.stateProvince
                    recordValue.postalCode = actualValue.postalCode
                    recordValue.country = actualValue.country
                    recordValue.latitude = actualValue.latitude
                    recordValue.longitude = actualValue.longitude
                }
                is SingleChoiceRecordValue -> {
                    val key = actualValue.toString()
                    recordValue.choice = recordValue.choices.firstOrNull { it.key == key } ?: ZCChoice(key, key)
                }
                is MultiChoiceRecordValue -> {
                    val keys = actualValue.toString().split(",").map { it.trim() }.filter { it.isNotEmpty() }
                    recordValue.choiceValues = keys.map { key ->
                        recordValue.choices.firstOrNull { it.key == key } ?: ZCChoice(key, key)
                    }.toMutableList()
                }
                is PhoneNumberRecordValue -> recordValue.phoneNumber = actualValue.toString()
                is TextRecordValue -> recordValue.textValue = actualValue.toString()
                else -> {}
            }
        }

        /**
         * Puts a passed value into one part of a name or address field; the part is named by the
         * label name the field gives it.
         */
        @JvmStatic
        fun setMappingValueInRecordValueForCompositeSubFields(field: ZCField?, actualValue: Any?, childKey: String) {
            if (field == null || actualValue == null) {
                return
            }
            val text = actualValue.toString()
            when (val recordValue = field.recordValueNew) {
                is NameRecordValue -> when (childKey) {
                    field.prefixLabelName -> recordValue.prefix = text
                    field.firstNameLabelName -> recordValue.firstName = text
                    field.lastNameLabelName -> recordValue.lastName = text
                    field.suffixLabelName -> recordValue.suffix = text
                }
                is AddressRecordValue -> when (childKey) {
                    field.addressLine1LabelName -> recordValue.addressLine1 = text
                    field.addressLine2LabelName -> recordValue.addressLine2 = text
                    field.districtCityLabelName -> recordValue.districtCity = text
                    field.stateProvinceLabelName -> recordValue.stateProvince = text
                    field.postalCodeLabelName -> recordValue.postalCode = text
                    field.countryLabelName -> recordValue.country = text
                    field.latitudeLabelName -> recordValue.latitude = text
                    field.longitudeLabelName -> recordValue.longitude = text
                }
                else -> {}
            }
        }
    }
}
