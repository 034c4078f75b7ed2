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
        fun getReportColumnFromFormField(report: ZCReport?, formField: ZCField): ZCColumn {
            var fieldValueColumn: ZCColumn
            // Subform fields never consult the report and fall back to an empty display name,
            // while top-level fields fall back to the field name.
            if (formField.baseForm?.baseSubFormField != null) {
                fieldValueColumn =
                    ZCColumn(
                        formField.fieldName,
                        formField.type,
                        formField.displayName ?: "",
                    )
            } else if (report != null) {
                // When a report is given, it must contain a column for this field, or this line
                // throws a NullPointerException.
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

    var reportMultiValueModelList: List<com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel>? = null

    // This is computed once at construction; later changes to the form field do not reach it
    // unless setField replaces it.
    private var _column: ZCColumn = getReportColumnFromFormField(report, recordValue.getField())

    override var isQuickViewTruncated: Boolean = true

    override var isDetailViewTruncatedMap: HashMap<Int, Boolean> = HashMap()

    override fun getField(): ZCColumn {
        return _column
    }

    override fun setField(value: ZCColumn) {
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

    // Typed getters and setters cast the wrapped value to the matching record value class and
    // throw ClassCastException when the field is of another kind, so callers must match the
    // accessor to the column type.
    override fun getFileValue(): Any? {
        return (recordValue as FileRecordValue).fileValue
    }

    override fun getFilePath(): String? {
        return (recordValue as FileRecordValue).filePath
    }

    override fun getOtherChoiceValue(): String? {
        return (recordValue as SingleChoiceRecordValue).otherChoiceValue
    }

    override fun getSubformDisplayValue(): String? {
        return (recordValue as TextRecordValue).subformDisplayValue
    }

    // Form values carry no conditional formatting, so styling getters return fixed defaults: a
    // dark text colour and a fully transparent background.
    override fun getTextColor(): Int {
        return Color.parseColor("#232930")
    }

    override fun getBgColor(): Int {
        return Color.parseColor("#00000000")
    }

    override fun isBold(): Boolean {
        return false
    }

    override fun isItalic(): Boolean {
        return false
    }

    override fun isLineThrough(): Boolean {
        return false
    }

    override fun isTextColorApplied(): Boolean {
        return false
    }

    override fun isUnderLine(): Boolean {
        return false
    }

    // This returns an empty string rather than null to mean no font size.
    override fun getFontSize(): String? {
        return ""
    }

    override fun getArModels(): List<ARModel> {
        return (recordValue as ARRecordValue).arModels
    }

    // A null latitude or longitude is stored as an empty string, because the address value takes a
    // non-null string.
    override fun setLatitude(latitude: String?) {
        (recordValue as AddressRecordValue).setLatitude(latitude ?: "")
    }

    override fun setLongitude(longitude: String?) {
        (recordValue as AddressRecordValue).setLongitude(longitude ?: "")
    }

    // Conditional formatting is ignored, consistent with the fixed styling getters above.
    override fun setConditionalFormatting(conditionalFormatting: ZCConditionalFormatting) {
    }

    override fun setValue(value: String) {
        (recordValue as TextRecordValue).setTextValue(value)
    }

    override fun setSubFormDisplayValue(subFormDisplayValue: String) {
        (recordValue as TextRecordValue).setSubformDisplayValue(subFormDisplayValue)
    }

    // The comparison goes through the shared helper, so form-backed and report-backed values
    // compare under the same rules.
    override fun checkColumnValuesAreSame(newZCRecordValue: ZCRecordValue): Boolean {
        return ZCRecordValuesHelperUtil.checkZCRecordValuesAreSame(this, newZCRecordValue)
    }

    override fun getValue(): String? {
        return recordValue.getFieldValue()
    }

    override fun getUrlLinkNameValue(): String? {
        return (recordValue as UrlRecordValue).getUrlLinkName()
    }

    override fun getUrlTitleValue(): String? {
        return (recordValue as UrlRecordValue).getUrlTitle()
    }

    override fun getUrlValue(): String? {
        return (recordValue as UrlRecordValue).getUrl()
    }

    override fun getDisplayValue(): String? {
        // The display value is formatted from the current column, so replacing it through setField
        // changes how the value is rendered.
        return ZCReportRecordValueImpl.getDisplayValue(getField(), this)
    }

    override fun getChoiceValue(): ZCChoice? {
        return (recordValue as SingleChoiceRecordValue).getValue()?.getChoice()
    }

    override fun getChoiceValues(): ArrayList<ZCChoice> {
        // This returns a new list, so changing it does not alter the stored choices.
        return (recordValue as MultiChoiceRecordValue).getChoiceValuesAsNewList()
    }

    override fun getFirstNameValue(): String? {
        return (recordValue as NameRecordValue).getFirstName()
    }

    override fun getLastNameValue(): String? {
        return (recordValue as NameRecordValue).getLastName()
    }

    override fun getPrefixValue(): String? {
        return (recordValue as NameRecordValue).getPrefix()
    }

    override fun getSuffixValue(): String? {
        return (recordValue as NameRecordValue).getSuffix()
    }

    override fun getAddressLine1Value(): String? {
        return (recordValue as AddressRecordValue).getAddressLine1()
    }

    override fun getAddressLine2Value(): String? {
        return (recordValue as AddressRecordValue).getAddressLine2()
    }

    override fun getDistrictCityValue(): String? {
        return (recordValue as AddressRecordValue).getDistrictCity()
    }

    override fun getStateProvinceValue(): String? {
        return (recordValue as AddressRecordValue).getStateProvince()
    }

    override fun getPostalCodeValue(): String? {
        return (recordValue as AddressRecordValue).getPostalCode()
    }

    override fun getCountryValue(): String? {
        return (recordValue as AddressRecordValue).getCountry()
    }

    override fun getLatitude(): String? {
        return (recordValue as AddressRecordValue).getLatitude()
    }

    override fun getLongitude(): String? {
        return (recordValue as AddressRecordValue).getLongitude()
    }

    override fun getCountryFlag(): String? {
        return (recordValue as PhoneNumberRecordValue).getCountryFlag()
    }

    override fun setCountryFlag(value: String) {
        (recordValue as PhoneNumberRecordValue).setCountryFlag(value)
    }

    override fun getDialCode(): String? {
        return (recordValue as PhoneNumberRecordValue).getDialCode()
    }

    override fun setDialCode(value: String) {
        (recordValue as PhoneNumberRecordValue).setDialCode(value)
    }

    // Form values hold no barcode data, so any index throws; getBarCodesList returns an empty
    // list.
    override fun getBarcodeValue(index: Int): Barcode {
        throw UnsupportedOperationException("Form Record Values does not have barcode data")
    }

    override fun getBarCodesList(): List<Barcode> {
        return arrayListOf()
    }

    override fun getFileName(): String? {
        return (recordValue as FileRecordValue).getFileName()
    }

    // A null file name is stored as an empty string.
    override fun setFileName(value: String?) {
        (recordValue as FileRecordValue).setFileName(value ?: "")
    }

    override fun getFileValueId(): String? {
        return (recordValue as FileRecordValue).getFileValueId()
    }

    override fun setFileValueId(value: String) {
        (recordValue as FileRecordValue).setFileValueId(value)
    }

    override fun getSize(): Float {
        return (recordValue as FileRecordValue).getSize()
    }

    override fun setSize(value: Float) {
        (recordValue as FileRecordValue).size = value
    }

    override val multiFileValueList: List<com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel>?
        get() {
            val multiFileValueModelList = (recordValue as MultiFileRecordValue).value?.getFileValues()
            // The cache check compares list contents, so only a changed form list is converted
            // again; an equal list returns the stored result unchanged.
            if (multiFileValueModelList != formMultiValueModelList) {
                formMultiValueModelList = multiFileValueModelList
                // Each entry takes the annotated image path when it is not empty and falls back to
                // the plain file path, with null passed as the third argument.
                val reportMultiFileValueList: List<FileValue>? =
                    multiFileValueModelList?.map { fileValueModel ->
                        FileValue(
                            fileValueModel.annotatedImageFilePath.ifEmpty
                            { fileValueModel.filePath },
                            fileValueModel.fileName,
                            null,
                        )
                    }
                // The result is always a single wrapper element, even when the form has no files:
                // a null form list becomes one model holding an empty list, not null.
                reportMultiValueModelList =
                    listOf(
                        com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel(
                            reportMultiFileValueList ?: emptyList(),
                        ),
                    )
            }
            // This stays null only until the first read; after that it always holds the
            // one-element list built above.
            return reportMultiValueModelList
        }

    override fun getSubformEntriesKeyValueList(): LinkedHashMap<String, String>? {
        return (recordValue as TextRecordValue).subformEntriesKeyValueList
    }

    override fun setSubformEntriesKeyValueList(value: LinkedHashMap<String, String>) {
        (recordValue as TextRecordValue).subformEntriesKeyValueList = value
    }

    // This exposes the wrapped form value so callers can reach members that this interface does
    // not cover.
    val formRecordValue: ZCRecordValueNew<*>
        get() = recordValue
}
