/*
 * Converts record values between the report model (ZCRecordValue) and the form model
 * (ZCRecordValueNew). Going to the report side only wraps the form value in a delegate. Going back
 * unwraps that delegate when it can; otherwise it rebuilds a form value through a
 * RecordValueHelper, choosing the helper overload by field type. Rebuilding from a plain report
 * value happens only when the caller passes convertWithLimitation = true, and throws otherwise.
 */
package com.zoho.creator.framework.utils.offline

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.report.RecordValueDelegateForFormRecordValue
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.offline.OfflineRecordValue
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.components.form.FormRecordValueHelperForOffline

object RecordValueMapper {

    /**
     * Passing the returned delegate to convertToFormRecordValue hands back its formRecordValue
     * directly, with no helper and no limitation check.
     */
    fun convertToReportRecordValue(
        report: ZCReport?,
        recordValue: ZCRecordValueNew<*>
    ): ZCRecordValue {
        return RecordValueDelegateForFormRecordValue(report, recordValue)
    }

    /**
     * With no form, the field is rebuilt from the report field's name, type, display name and
     * number format, and the offline helper is used.
     */
    fun convertToFormRecordValue(
        recordValue: ZCRecordValue,
        convertWithLimitation: Boolean
    ): ZCRecordValueNew<*> {
        return convertToFormRecordValue(null, recordValue, null, convertWithLimitation)
    }

    fun convertToFormRecordValue(
        form: ZCForm?,
        recordValue: ZCRecordValue,
        recordValueHelper: RecordValueHelper<ZCField, ZCRecordValueNew<*>>? = null,
        convertWithLimitation: Boolean
    ): ZCRecordValueNew<*> {
        // A delegate from convertToReportRecordValue already holds a form value, so it is returned
        // as is, whatever convertWithLimitation says.
        return if (recordValue is RecordValueDelegateForFormRecordValue) {
            recordValue.formRecordValue
        } else {
            // Rebuilding happens only when the caller opts in with true; false makes error() throw
            // IllegalStateException.
            if (convertWithLimitation) {
                val field = recordValue.field
                val recordValueHelper = recordValueHelper
                    ?: FormRecordValueHelperForOffline()
                // Uses the form's own field definition when there is one; otherwise builds a
                // minimal ZCField that carries the report field's numberFormat.
                val formField =
                    form?.getField(field.fieldName) ?: ZCField(
                        field.fieldName,
                        field.type,
                        field.displayName
                    ).also {
                        it.numberFormat = field.numberFormat
                    }

                return convertToFormRecordValue(formField, recordValue, recordValueHelper)
            } else {
                error("Caller has to acknowledge the limitation of this method")
            }
        }
    }

    /**
     * Dispatches on the report field's type (recordValue.field), not formField's; any type no
     * branch matches falls through to the plain text overload at the end.
     */
    private fun convertToFormRecordValue(
        formField: ZCField,
        recordValue: ZCRecordValue,
        recordValueHelper: RecordValueHelper<ZCField, ZCRecordValueNew<*>>
    ): ZCRecordValueNew<*> {
        val field = recordValue.field
        return if (ZCFieldType.isMultiChoiceField(field.type)) {
            recordValueHelper.createRecordValue(formField, recordValue.choiceValues)
        } else if (ZCFieldType.isSingleChoiceField(field.type)) {
            recordValueHelper.createRecordValue(
                formField,
                recordValue.value,
                recordValue.choiceValue
            )
        } else if (field.type == ZCFieldType.URL) {
            recordValueHelper.createRecordValue(
                formField, recordValue.urlValue,
                recordValue.urlTitleValue,
                recordValue.urlLinkNameValue
            )
        } else if (field.type == ZCFieldType.SUB_FORM) {
            recordValueHelper.createRecordValue(
                formField, recordValue.value, recordValue.subformEntriesKeyValueList,
                recordValue.subformDisplayValue
            )
        } else if (ZCFieldType.isPhotoFieldSingleFile(field.type)
            || ZCFieldType.SIGNATURE == field.type
        ) {
            // An offline value with non-empty annotation JSON goes to the image overload; fileName
            // is asserted non-null here with !!.
            if (recordValue is OfflineRecordValue && recordValue.getAnnotateJson().isNotEmpty()) {
                recordValueHelper.createRecordValueForImage(
                    formField,
                    recordValue.value,
                    recordValue.fileName!!,
                    recordValue.getAnnotateJson()
                )
            } else if (recordValue.fileName.isNullOrEmpty()) {
                recordValueHelper.createRecordValueGeneric(
                    formField,
                    recordValue.fileValue
                )
            } else {
                recordValueHelper.createRecordValueForFile(
                    formField,
                    recordValue.value,
                    recordValue.fileName!!
                )
            }
        } else if (ZCFieldType.isMediaFieldMultiFile(field.type)) {
            // Copies only the first entry's files into new models, each with a fresh unique ID and
            // the field type, keeping the file path and name.
            val fileList = mutableListOf<com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel>()
            recordValue.multiFileValueList?.apply {
                when {
                    // A null or empty list leaves fileList empty, so the helper receives an empty
                    // list; more than one entry throws IllegalArgumentException.
                    size == 1 -> {
                        fileList.addAll(this[0].fileValueList.map {
                            com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel(
                                ZOHOCreatorFormUtil.generateUniqueID(),
                                field.type
                            ).also { file ->
                                file.filePath = it.filePath
                                file.fileName = it.fileName
                            }
                        })
                    }
                    size > 1 -> {
                        throw IllegalArgumentException("MultiFileValueModel list size should not be greater than 1")
                    }
                }
            }
            recordValueHelper.createRecordValueForMultiFile(formField, fileList)
        } else if (field.type == ZCFieldType.AUDIO || field.type == ZCFieldType.VIDEO) {
            // Audio and video use the path overload only when filePath is non-empty, with fileName
            // asserted non-null; otherwise they fall back to fileValue.
            if (!recordValue.filePath.isNullOrEmpty()) {
                recordValueHelper.createRecordValueForFile(
                    formField,
                    recordValue.value,
                    recordValue.fileName!!,
                    recordValue.filePath
                )
            } else {
                recordValueHelper.createRecordValueGeneric(formField, recordValue.fileValue)
            }
        } else if (field.type == ZCFieldType.NAME) {
            recordValueHelper.createRecordValue(
                formField,
                recordValue.prefixValue,
                recordValue.firstNameValue,
                recordValue.lastNameValue,
                recordValue.suffixValue
            )
        } else if (field.type == ZCFieldType.ADDRESS) {
            // Latitude and longitude are always passed, so this nine-argument overload is used
            // even when both are null.
            recordValueHelper.createRecordValue(
                formField,
                recordValue.addressLine1Value,
                recordValue.addressLine2Value,
                recordValue.districtCityValue,
                recordValue.stateProvinceValue,
                recordValue.postalCodeValue,
                recordValue.countryValue,
                recordValue.latitude,
                recordValue.longitude
            )
        } else if (field.type == ZCFieldType.NUMBER || field.type == ZCFieldType.CURRENCY
            || field.type == ZCFieldType.DECIMAL
        ) {
            // Turns the displayed number back into raw data using the report field's numberFormat;
            // a null result is sent as an empty string.
            recordValueHelper.createRecordValue(
                formField, NumberFormattingUtil.givenFormatToRawData(
                    recordValue.value,
                    field.numberFormat
                ) ?: ""
            )
        } else {
            recordValueHelper.createRecordValue(formField, recordValue.value)
        }
    }
}
