/*
 * Declares the contract for one cell value in a report record, building on GenericZCRecordValue.
 * It adds typed accessors that split a value into the parts of composite fields, such as URL,
 * name, address, location, phone, choices, files, subform entries and barcodes, alongside the raw
 * value and display text. Implementations also report styling through the colour and font flags
 * and accept conditional formatting through a setter.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.GenericZCRecordValue
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel
import com.zoho.creator.framework.model.general.Barcode

interface ZCRecordValue : GenericZCRecordValue {

    override var isDetailViewTruncatedMap :HashMap<Int , Boolean>

    override val fontSize:String?

    override val textColor:Int

    override val isBold:Boolean

    override val isItalic:Boolean

    override val isUnderLine:Boolean

    override val isLineThrough:Boolean

    override val isTextColorApplied:Boolean

    override val bgColor: Int

    override var isQuickViewTruncated: Boolean

    override fun setValue(value:String)

    override fun setLatitude(latitude: String?)

    override fun setLongitude(longitude: String?)

    override fun setConditionalFormatting(conditionalFormatting: ZCConditionalFormatting)

    override fun setSubFormDisplayValue(subFormDisplayValue: String)

    /**
     * Typed as Any?, so callers must check or cast before use.
     */
    val fileValue: Any?

    val subformDisplayValue: String?

    val otherChoiceValue: String?

    val filePath: String?

    val arModels: List<ARModel>?

    fun checkColumnValuesAreSame(newZCRecordValue: ZCRecordValue): Boolean

    /**
     * Mutable, so implementations must allow the column this value belongs to to be reassigned.
     */
    open var field: ZCColumn

    var isMultipleAddress: Boolean

    val value: String

    val displayValue: String?

    val urlValue: String

    val urlTitleValue: String

    val urlLinkNameValue: String

    val choiceValue: ZCChoice?

    val choiceValues: List<ZCChoice>

    val firstNameValue: String

    val lastNameValue: String

    val prefixValue: String

    val suffixValue: String

    val addressLine1Value: String

    val addressLine2Value: String

    val districtCityValue: String

    val stateProvinceValue: String

    val postalCodeValue: String

    val countryValue: String

    /**
     * Coordinates are exposed as Strings and read back here as non-null, even though the setters
     * above accept null.
     */
    val latitude: String

    val longitude: String

    var countryFlag: String

    var dialCode: String

    /**
     * fileName is the only nullable one among these file properties.
     */
    var fileName: String?

    var fileValueId: String

    var size: Float

    var subformEntriesKeyValueList: LinkedHashMap<String, String>

    val multiFileValueList: List<MultiFileValueModel>?

    val barCodesList: List<Barcode>

    /**
     * Takes a position; barCodesList gives the full non-null list.
     */
    fun getBarcodeValue(index: Int): Barcode

    companion object {
        /**
         * A single mutable value in the companion, shared by all code that reads it through
         * ZCRecordValue.
         */
        var allowOtherChoiceKey: String = "ALLOW_OTHER_CHOICES"
    }
}
