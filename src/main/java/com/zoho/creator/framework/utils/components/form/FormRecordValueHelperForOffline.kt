/*
 * Builds typed form record values (text, URL, name, address, phone, choice, single-file,
 * multi-file) for a field from raw inputs, turning every null string into an empty string, and
 * turns file values back into readable display text. getFieldObject returns the field it is given,
 * so every builder attaches the same ZCField the caller passed. The choice builders read the
 * field's current value through getRecordValueNew and copy its choice-paging and other-choice
 * flags onto the new value. For those flags to carry over, the field's existing value must be set
 * before the call.
 */
package com.zoho.creator.framework.utils.components.form

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.offline.RecordValueHelper

class FormRecordValueHelperForOffline : RecordValueHelper<ZCField, ZCRecordValueNew<*>> {

    /**
     * The type is read from recordValue.field, not from the field parameter. Values that are not
     * media fields return their plain fieldValue unchanged.
     */
    override fun getDisplayValue(field: ZCField, recordValue: ZCRecordValueNew<*>): String? {
        var displayValue = recordValue.fieldValue

        val type = recordValue.field.getType()
        if (ZCFieldType.isMediaFieldSingleFile(type)) {
            val fileRecordValue = recordValue as FileRecordValue
            // A single file with an empty name keeps fieldValue as its display text.
            if (fileRecordValue.fileName.isNotEmpty()) {
                displayValue = fileRecordValue.fileName
            }
        } else if (ZCFieldType.isMediaFieldMultiFile(type)) {
            val multiFileRecordValue = recordValue as MultiFileRecordValue
            val fileName = ArrayList<String?>()
            // A null value or a null file list leaves the list empty. Files with blank names are
            // skipped, so names "a.pdf", "" and "b.png" give "a.pdf, b.png".
            multiFileRecordValue.value?.getFileValues()?.let { fileValues ->
                for (multiFileValueModel in fileValues) {
                    if (multiFileValueModel.fileName.isNotEmpty()) {
                        fileName.add(multiFileValueModel.fileName)
                    }
                }
            }
            // For multi-file values this always replaces fieldValue, even when the result is an
            // empty string.
            displayValue = fileName.joinToString(", ")
        }
        return displayValue
    }

    override fun getFieldObject(field: ZCField): ZCField {
        return field
    }

    override fun createRecordValue(
        field: ZCField,
        selectedChoices: List<ZCChoice>?
    ): ZCRecordValueNew<*> {
        val fieldObject = getFieldObject(field)
        // A null selection becomes an empty mutable list, so the new value never holds null
        // choices.
        var recordValue = MultiChoiceRecordValue(field, MultiChoiceFieldValue(selectedChoices.orEmpty().toMutableList()))
        // The field's previous value must be a MultiChoiceRecordValue or null, because any other
        // type makes this cast throw. With no previous value, isLastReachedForChoices starts as
        // false.
        val multiChoiceRecordValue = fieldObject.getRecordValueNew() as MultiChoiceRecordValue?
        recordValue.isLastReachedForChoices = multiChoiceRecordValue?.isLastReachedForChoices ?: false
        return recordValue
    }

    override fun createRecordValue(
        field: ZCField,
        value: String?,
        selectedZCChoice: ZCChoice?
    ): ZCRecordValueNew<*> {
        val recordValue = SingleChoiceRecordValue(getFieldObject(field), selectedZCChoice)
        // With no previous value, both flags keep SingleChoiceRecordValue's defaults and the value
        // argument is ignored.
        val oldRecordValue = getFieldObject(field).getRecordValueNew() as ChoiceRecordValue?
        if (oldRecordValue != null) {
            recordValue.isLastReachedForChoices = oldRecordValue.isLastReachedForChoices
            recordValue.isAllowotherchoice = oldRecordValue.isAllowotherchoice
            // The other-choice text is set only when the previous value allowed other choices.
            // Every occurrence of ChoiceRecordValue.allowOtherChoiceKey is stripped, so the marker
            // followed by "Blue" stores "Blue".
            if (!value.isNullOrEmpty() && recordValue.isAllowotherchoice) {
                recordValue.otherChoiceValue = value.replace(ChoiceRecordValue.allowOtherChoiceKey, "")
            }
        }
        return recordValue
    }

    override fun createRecordValue(
        field: ZCField,
        url: String?,
        title: String?,
        linkName: String?
    ): ZCRecordValueNew<*> {
        // Null url, title or linkName become empty strings.
        return UrlRecordValue(getFieldObject(field), url ?: "", title ?: "", linkName ?: "")
    }

    override fun createRecordValue(
        field: ZCField,
        value: String?,
        subformEntries: LinkedHashMap<String, String>?,
        subformDisplayValue: String?
    ): ZCRecordValueNew<*> {
        val recordValue = TextRecordValue(getFieldObject(field), value ?: "")
        // A null map becomes a fresh empty map, so subformEntriesKeyValueList is never null.
        recordValue.subformEntriesKeyValueList = subformEntries ?: LinkedHashMap()
        recordValue.subformDisplayValue = subformDisplayValue ?: ""
        return recordValue
    }

    override fun createRecordValue(field: ZCField, value: String?): ZCRecordValueNew<*> {
        // The checks run in order: single-file media first, then phone number, and any other type
        // falls through to a text value.
        if (ZCFieldType.isMediaFieldSingleFile(getFieldObject(field).getType())) {
            val filevalue = FileFieldValue()
            filevalue.fileValueString = value ?: ""
            return FileRecordValue(getFieldObject(field), filevalue)
        } else if (field.getType() == ZCFieldType.PHONE_NUMBER){
            println("value  "+value)
            // The given value goes in as the third constructor argument, and an empty string is
            // passed before it.
            return PhoneNumberRecordValue(getFieldObject(field),"",value ?: "")
        }
        return TextRecordValue(getFieldObject(field), value ?: "")
    }

    override fun createRecordValueGeneric(
        field: ZCField,
        bitmap: Any?
    ): ZCRecordValueNew<*> {
        // The object is stored untouched as fileValue, and isFileSelected is left at its default,
        // unlike the createRecordValueForFile overloads.
        val filevalue = FileFieldValue()
        filevalue.fileValue = bitmap
        return FileRecordValue(getFieldObject(field), filevalue)
    }

    override fun createRecordValueForFile(
        field: ZCField,
        value: String?,
        fileName: String?
    ): ZCRecordValueNew<*> {
        val filevalue = FileFieldValue()
        filevalue.fileValueString = value ?: ""
        filevalue.fileName = fileName ?: ""
        val recordValue = FileRecordValue(getFieldObject(field), filevalue)
        // isFileSelected is marked true because the file comes from an explicit selection.
        recordValue.isFileSelected = true
        return recordValue
    }

    override fun createRecordValueForFile(
        field: ZCField,
        value: String?,
        fileName: String?,
        filePath: String?
    ): ZCRecordValueNew<*> {
        val filevalue = FileFieldValue()
        filevalue.fileValueString = value ?: ""
        filevalue.fileName = fileName ?: ""
        // Same as the two-argument file builder, except that the local filePath is also kept,
        // defaulting to an empty string.
        filevalue.filePath = filePath ?: ""
        val recordValue = FileRecordValue(getFieldObject(field), filevalue)
        recordValue.isFileSelected = true
        return recordValue
    }

    override fun createRecordValueForImage(
        field: ZCField,
        value: String?,
        fileName: String?,
        annotateJson: String?
    ): ZCRecordValueNew<*> {
        val filevalue = FileFieldValue()
        filevalue.fileValueString = value ?: ""
        filevalue.fileName = fileName ?: ""
        filevalue.annotateJson = annotateJson ?: ""
        // The working copy tempAnnotateJson starts equal to annotateJson, so both begin from the
        // same annotation.
        filevalue.tempAnnotateJson = annotateJson ?: ""
        val recordValue = FileRecordValue(field, filevalue)
        recordValue.isFileSelected = true
        return recordValue
    }

    override fun createRecordValueForMultiFile(
        field: ZCField,
        valueModels: List<MultiFileValueModel>?
    ): ZCRecordValueNew<*> {
        val multiFileFieldValue = MultiFileFieldValue()
        for (multiFileValueModel in valueModels.orEmpty()) {
            // Each caller-supplied model is changed in place so that it is flagged for upload. The
            // models are added in input order, and a null list gives an empty MultiFileFieldValue.
            multiFileValueModel.isUploadRequired = true
            multiFileFieldValue.addFileValue(multiFileValueModel)
        }
        return MultiFileRecordValue(field, multiFileFieldValue)
    }

    override fun createRecordValue(
        field: ZCField,
        prefix: String?,
        firstName: String?,
        lastName: String?,
        suffix: String?
    ): ZCRecordValueNew<*> {
        // Every missing name part is stored as an empty string.
        return NameRecordValue(getFieldObject(field), prefix ?: "", firstName ?: "", lastName ?: "", suffix ?: "")
    }

    override fun createRecordValue(
        field: ZCField,
        addressLine1: String?,
        addressLine2: String?,
        districtCity: String?,
        stateProvince: String?,
        postalCode: String?,
        country: String?,
        latitude: String?,
        longitude: String?
    ): ZCRecordValueNew<*> {
        return AddressRecordValue(
            getFieldObject(field),
            addressLine1 ?: "",
            addressLine2 ?: "",
            districtCity ?: "",
            stateProvince ?: "",
            postalCode ?: "",
            country ?: "",
            latitude ?: "",
            longitude ?: ""
        )
    }

    override fun createRecordValue(
        field: ZCField,
        addressLine1: String?,
        addressLine2: String?,
        districtCity: String?,
        stateProvince: String?,
        postalCode: String?,
        country: String?
    ): ZCRecordValueNew<*> {
        // This overload leaves out coordinates, so latitude and longitude are passed as empty
        // strings to the same constructor that the nine-argument overload uses.
        return AddressRecordValue(
            getFieldObject(field),
            addressLine1 ?: "",
            addressLine2 ?: "",
            districtCity ?: "",
            stateProvince ?: "",
            postalCode ?: "",
            country ?: "",
            "",
            ""
        )
    }
}
