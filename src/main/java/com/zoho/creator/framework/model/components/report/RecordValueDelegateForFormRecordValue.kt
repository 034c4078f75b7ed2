/*
 * Adapts a form-layer record value to the report-layer ZCRecordValue interface, so report code can
 * read and write a form record. Each typed accessor casts the wrapped value to the form subclass
 * for its field kind (address, file, name, phone, choice, URL, text or AR) and reads or writes
 * through it. Calling an accessor that does not match the wrapped value's runtime class throws
 * ClassCastException. The report column is resolved once at construction by the companion helper
 * and can later be replaced through field. Styling properties return fixed values, and multi-file
 * data is converted to report models and cached until the form's file list changes.
 */
package com.zoho.creator.framework.model.components.report

import android.graphics.Color

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.general.Barcode

/**
 * Bridge that exposes a [ZCRecordValueNew] from the form layer through the [ZCRecordValue] interface
 * used by the report layer. Barcode data is not available, so [getBarcodeValue] throws
 * [UnsupportedOperationException].
 */
class RecordValueDelegateForFormRecordValue
/**
 * Creates a new [RecordValueDelegateForFormRecordValue] instance.
 *
 * @param report  report whose column is used for the field; when null the column is built from the form field
 * @param recordValue input form [ZCRecordValueNew]
 */(private val report: ZCReport?, private val recordValue: ZCRecordValueNew<*>) :
    ZCRecordValue {

    companion object {
        /**
         * Picks the column by priority. A field whose form belongs to a subform field always gets
         * a freshly built column. Otherwise the report's column with the same field name is used.
         * With no report, a column is built whose display name falls back to the field name. For
         * example, with no subform, a null report and a null displayName, the column's display
         * name equals fieldName.
         */
        fun getReportColumnFromFormField(report: ZCReport?, formField: ZCField): ZCColumn {
            var fieldValueColumn: ZCColumn
            if (formField.baseForm?.baseSubFormField != null) {
                // The subform check comes before the report lookup, so subform fields are never
                // looked up in the report even when one is given, and a null display name becomes
                // an empty string here.
                fieldValueColumn =
                    ZCColumn(
                        formField.fieldName,
                        formField.type,
                        formField.displayName ?: "",
                    )
            } else if (report != null) {
                // The !! throws NullPointerException when the report has no column with this field
                // name.
                fieldValueColumn = report.getColumn(formField.fieldName)!!
            } else {
                fieldValueColumn =
                    ZCColumn(
                        formField.fieldName,
                        formField.type,
                        formField.displayName ?: formField.fieldName,
                    )
            }
            return fieldValueColumn
        }
    }

    /**
     * Form file list last converted into [reportMultiValueModelList]; the conversion is
     * skipped while the form list is unchanged.
     */
    var formMultiValueModelList: List<MultiFileValueModel>? = null

    // Cached result of multiFileValueList; null means it has not been built yet.
    var reportMultiValueModelList: List<com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel>? = null

    // Evaluated while the object is constructed, so a failed report column lookup surfaces when
    // the delegate is created rather than on first use.
    private var _column: ZCColumn = getReportColumnFromFormField(report, recordValue.getField())

    override var isQuickViewTruncated: Boolean = true

    override var isDetailViewTruncatedMap: HashMap<Int, Boolean> = HashMap()

    override var field: ZCColumn get() {
        return _column
    }

    set(value) {
        _column = value
    }

    /**
     * To identify the addresses are multiple addresses.
     */
    override var isMultipleAddress: Boolean
        get() = (recordValue as AddressRecordValue).isMultipleAddress
        set(value) {
            (recordValue as AddressRecordValue).isMultipleAddress = value
        }

    // Like the other file accessors, this requires the wrapped value to be a FileRecordValue.
    override val fileValue: Any? get() {
        return (recordValue as FileRecordValue).fileValue
    }

    override val filePath: String? get() {
        return (recordValue as FileRecordValue).filePath
    }

    override val otherChoiceValue: String? get() {
        return (recordValue as SingleChoiceRecordValue).otherChoiceValue
    }

    override val subformDisplayValue: String? get() {
        return (recordValue as TextRecordValue).subformDisplayValue
    }

    // Fixed dark text colour, matching isTextColorApplied returning false and
    // setConditionalFormatting ignoring its input.
    override val textColor: Int get() {
        return Color.parseColor("#232930")
    }

    override val bgColor: Int get() {
        // Eight hex digits are parsed as ARGB, so alpha 00 gives a fully transparent background.
        return Color.parseColor("#00000000")
    }

    override val isBold: Boolean get() {
        return false
    }

    override val isItalic: Boolean get() {
        return false
    }

    override val isLineThrough: Boolean get() {
        return false
    }

    override val isTextColorApplied: Boolean get() {
        return false
    }

    override val isUnderLine: Boolean get() {
        return false
    }

    override val fontSize: String? get() {
        return ""
    }

    override val arModels: List<ARModel> get() {
        return (recordValue as ARRecordValue).arModels
    }

    // A null latitude is stored as an empty string because the address value holds non-null
    // strings; setLongitude does the same.
    override fun setLatitude(latitude: String?) {
        (recordValue as AddressRecordValue).latitude = latitude ?: ""
    }

    override fun setLongitude(longitude: String?) {
        (recordValue as AddressRecordValue).longitude = longitude ?: ""
    }

    // Ignores its argument, so the style getters above keep their fixed values.
    override fun setConditionalFormatting(conditionalFormatting: ZCConditionalFormatting) {
    }

    override fun setValue(value: String) {
        (recordValue as TextRecordValue).textValue = value
    }

    override fun setSubFormDisplayValue(subFormDisplayValue: String) {
        (recordValue as TextRecordValue).subformDisplayValue = subFormDisplayValue
    }

    override fun checkColumnValuesAreSame(newZCRecordValue: ZCRecordValue): Boolean {
        // Passes this delegate to the shared helper, so the comparison goes through the same
        // ZCRecordValue accessors as any other record value.
        return ZCRecordValuesHelperUtil.checkZCRecordValuesAreSame(this, newZCRecordValue)
    }

    // Reads the generic fieldValue, so unlike the typed accessors it works for every
    // ZCRecordValueNew subclass.
    override val value: String get() {
        return recordValue.fieldValue
    }

    override val urlLinkNameValue: String get() {
        return (recordValue as UrlRecordValue).urlLinkName
    }

    override val urlTitleValue: String get() {
        return (recordValue as UrlRecordValue).urlTitle
    }

    override val urlValue: String get() {
        return (recordValue as UrlRecordValue).url
    }

    override val displayValue: String? get() {
        // Formatting uses the current field column, so replacing field changes the text produced
        // here.
        return ZCReportRecordValueImpl.getDisplayValue(this.field, this)
    }

    override val choiceValue: ZCChoice? get() {
        // Null when no choice is selected, or when the selected value carries no choice.
        return (recordValue as SingleChoiceRecordValue).value?.choice
    }

    override val choiceValues: ArrayList<ZCChoice> get() {
        return (recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList()
    }

    override val firstNameValue: String get() {
        return (recordValue as NameRecordValue).firstName
    }

    override val lastNameValue: String get() {
        return (recordValue as NameRecordValue).lastName
    }

    override val prefixValue: String get() {
        return (recordValue as NameRecordValue).prefix
    }

    override val suffixValue: String get() {
        return (recordValue as NameRecordValue).suffix
    }

    override val addressLine1Value: String get() {
        return (recordValue as AddressRecordValue).addressLine1
    }

    override val addressLine2Value: String get() {
        return (recordValue as AddressRecordValue).addressLine2
    }

    override val districtCityValue: String get() {
        return (recordValue as AddressRecordValue).districtCity
    }

    override val stateProvinceValue: String get() {
        return (recordValue as AddressRecordValue).stateProvince
    }

    override val postalCodeValue: String get() {
        return (recordValue as AddressRecordValue).postalCode
    }

    override val countryValue: String get() {
        return (recordValue as AddressRecordValue).country
    }

    override val latitude: String get() {
        return (recordValue as AddressRecordValue).latitude
    }

    override val longitude: String get() {
        return (recordValue as AddressRecordValue).longitude
    }

    // Both getter and setter forward to the phone number value, as dialCode does below.
    override var countryFlag: String get() {
        return (recordValue as PhoneNumberRecordValue).countryFlag
    }

    set(value) {
        (recordValue as PhoneNumberRecordValue).countryFlag = value
    }

    override var dialCode: String get() {
        return (recordValue as PhoneNumberRecordValue).dialCode
    }

    set(value) {
        (recordValue as PhoneNumberRecordValue).dialCode = value
    }

    override fun getBarcodeValue(index: Int): Barcode {
        // Throws for every index. barCodesList returns an empty list, so callers that check the
        // list first never reach this.
        throw UnsupportedOperationException("Form Record Values does not have barcode data")
    }

    override val barCodesList: List<Barcode> get() {
        return arrayListOf()
    }

    override var fileName: String? get() {
        // A null fileName assigned through the setter is stored as an empty string.
        return (recordValue as FileRecordValue).fileName
    }

    set(value) {
        (recordValue as FileRecordValue).fileName = value ?: ""
    }

    override var fileValueId: String get() {
        return (recordValue as FileRecordValue).fileValueId
    }

    set(value) {
        (recordValue as FileRecordValue).fileValueId = value
    }

    override var size: Float get() {
        return (recordValue as FileRecordValue).size
    }

    set(value) {
        (recordValue as FileRecordValue).size = value
    }

    override val multiFileValueList: List<com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel>?
        get() {
            // Null when the multi-file value itself is null.
            val multiFileValueModelList = (recordValue as MultiFileRecordValue).value?.getFileValues()
            // Rebuilds on the first call, or when the form list is not equal to the one last
            // converted. Otherwise the cached report list is returned as is.
            if (reportMultiValueModelList == null || multiFileValueModelList != formMultiValueModelList) {
                formMultiValueModelList = multiFileValueModelList
                // Each file prefers its annotated image path and falls back to the plain path. For
                // example, an annotated path of "" with filePath "/a.jpg" gives "/a.jpg". No third
                // argument is supplied.
                val reportMultiFileValueList: List<FileValue>? =
                    multiFileValueModelList?.map { fileValueModel ->
                        FileValue(
                            fileValueModel.annotatedImageFilePath.ifEmpty
                            { fileValueModel.filePath },
                            fileValueModel.fileName,
                            null,
                        )
                    }
                // The whole list is wrapped in one report model. A null form list becomes one
                // model with no files, so after the first call this property never returns null.
                reportMultiValueModelList =
                    listOf(
                        com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel(
                            reportMultiFileValueList ?: emptyList(),
                        ),
                    )
            }
            return reportMultiValueModelList
        }

    override var subformEntriesKeyValueList: LinkedHashMap<String, String> get() {
        return (recordValue as TextRecordValue).subformEntriesKeyValueList
    }

    set(value) {
        (recordValue as TextRecordValue).subformEntriesKeyValueList = value
    }

    // Exposes the wrapped form value for callers that need its form-specific API.
    val formRecordValue: ZCRecordValueNew<*>
        get() = recordValue
}
