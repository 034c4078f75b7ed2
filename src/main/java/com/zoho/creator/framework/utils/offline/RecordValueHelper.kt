/*
 * Declares a factory contract that builds a record value of type R for a ZCField from the raw
 * parts of a field value; T is the per-field object returned by getFieldObject. The overloads
 * differ by the pieces a field type needs: plain text, choices, file name and path, image
 * annotation, name parts, URL parts, subform entries, or address with or without coordinates.
 * getDisplayValue turns a built value back into text. RecordValueMapper chooses the overload from
 * the field type.
 */
package com.zoho.creator.framework.utils.offline

import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel

interface RecordValueHelper<T, R> {
    fun getFieldObject(field: ZCField): T

    fun createRecordValue(
        field: ZCField,
        value: String?
    ): R

    fun createRecordValueForFile(
        field: ZCField,
        value: String?,
        fileName: String?
    ): R

    fun createRecordValueForFile(
        field: ZCField,
        value: String?,
        fileName: String?,
        filePath: String?
    ): R

    fun createRecordValueForImage(
        field: ZCField,
        value: String?,
        fileName: String?,
        annotateJson: String?
    ): R

    fun createRecordValue(
        field: ZCField,
        value: String?,
        selectedZCChoice: ZCChoice?
    ): R

    fun createRecordValueForMultiFile(
        field: ZCField,
        valueModels: List<MultiFileValueModel>?
    ): R

    /**
     * Takes the value as Any?. RecordValueMapper passes the record's fileValue here when it has no
     * file name or path to use.
     */
    fun createRecordValueGeneric(
        field: ZCField,
        bitmap: Any?
    ): R

    fun createRecordValue(
        field: ZCField,
        prefix: String?,
        firstName: String?,
        lastName: String?,
        suffix: String?
    ): R

    fun createRecordValue(
        field: ZCField,
        url: String?,
        title: String?,
        linkName: String?
    ): R

    fun createRecordValue(
        field: ZCField,
        selectedChoices: List<ZCChoice>?
    ): R

    fun createRecordValue(
        field: ZCField,
        value: String?,
        subformEntries: LinkedHashMap<String, String>?,
        subformDisplayValue: String?
    ): R

    fun createRecordValue(
        field: ZCField,
        addressLine1: String?,
        addressLine2: String?,
        districtCity: String?,
        stateProvince: String?,
        postalCode: String?,
        country: String?
    ): R

    /**
     * Same as the six-part address overload, plus latitude and longitude. RecordValueMapper uses
     * only this overload for ADDRESS fields.
     */
    fun createRecordValue(
        field: ZCField,
        addressLine1: String?,
        addressLine2: String?,
        districtCity: String?,
        stateProvince: String?,
        postalCode: String?,
        country: String?,
        latitude: String?,
        longitude: String?
    ): R

    fun getDisplayValue(
        field: ZCField,
        recordValue: R
    ): String?

}
