/*
 * Holds one report cell's value for a record column and renders it as text according to the
 * column's field type. Each constructor fills only the storage for one kind of value: raw text, a
 * single or multi choice, a barcode list, name parts, address parts, a URL, subform entries, AR
 * models, a bitmap or a list of multi-file models. The value and displayValue getters check the
 * column type, on every call, to pick which storage to read. The companion function repeats the
 * displayValue rules against any ZCRecordValue through its interface accessors. Conditional
 * formatting overwrites the style flags and colors afterwards, unless the formatting is
 * record-specific.
 */
package com.zoho.creator.framework.model.components.report

import android.graphics.Color
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel
import com.zoho.creator.framework.model.general.Address
import com.zoho.creator.framework.model.general.Barcode
import com.zoho.creator.framework.model.general.BarcodeList
import com.zoho.creator.framework.model.general.Name
import com.zoho.creator.framework.model.general.URL

/**
 * Only one storage slot is meaningful for a given column type; every other slot keeps its empty
 * default, so the getters return "" or null rather than failing.
 */
open class ZCReportRecordValueImpl : ZCRecordValue {

    override var arModels: List<ARModel>?=null

    final override var field: ZCColumn

    override var otherChoiceValue: String? = null

    /**
     * Copied from the last applied conditional formatting and not derived from whether textColor
     * actually changed.
     */
    override var isTextColorApplied = false
        protected set

    // Plain stored value; the public value getter derives it for barcode and multi-file fields
    private var rawValue: String = ""
    override var isBold: Boolean = false
    override var isItalic: Boolean = false
    override var isUnderLine: Boolean = false
    override var isLineThrough: Boolean = false

    override var isMultipleAddress: Boolean = false
    /**
     * Assigned only by the List<ZCChoice> constructor; multi-choice rendering joins these values
     * in list order.
     */
    final override var choiceValues: List<ZCChoice> = ArrayList()
        private set

    override var fileValueId: String = ""
    override var filePath: String = ""
    /**
     * Replaced wholesale by the subform constructor; the map's insertion order is the order its
     * entries were supplied.
     */
    override var subformEntriesKeyValueList = LinkedHashMap<String,String>()

    override var subformDisplayValue: String = ""
        protected set

    override var size: Float = 0F
    override var dialCode: String = ""
    override var countryFlag: String = ""

    /**
     * Starts as an empty list, so barcode rendering yields "" for a value not built from a
     * BarcodeList.
     */
    private var barcodeValues: BarcodeList = BarcodeList(emptyList())

    /**
     * Default text color used until a formatting with a parseable color string is applied.
     */
    override var textColor: Int = Color.parseColor("#232930")
        protected set



    /**
     * Alpha is zero, so by default no background shows until formatting supplies a color.
     */
    override var bgColor: Int = Color.parseColor("#00000000")
        protected set

    override var fontSize: String = ""
    override var isQuickViewTruncated: Boolean = true
    override var isDetailViewTruncatedMap: HashMap<Int,Boolean> = HashMap<Int,Boolean>()
    /**
     * A null choiceValue is allowed; single-choice rendering then returns "".
     */
    constructor(field: ZCColumn,choiceValue: ZCChoice?) {
        this.field = field
        this.choiceValue = choiceValue
    }

    constructor(field: ZCColumn, barcodeValueList: BarcodeList){
        this.field = field
        this.barcodeValues = barcodeValueList
    }

    /**
     * Stores the object as fileValue without inspecting it; rawValue stays "".
     */
    constructor(field: ZCColumn, bitMapValue: Any?, fieldType: ZCFieldType){
        this.field = field
        this.fileValue = bitMapValue
    }

    override var fileValue: Any? = null
    override var fileName: String? = null

    constructor(field: ZCColumn, value: String) {
        this.field = field
        setValue(value)
    }

    /**
     * Stores the dial code next to the text; both come out unchanged, and displayValue does not
     * combine them.
     */
    constructor(field: ZCColumn, value: String, dialCode: String) {
        this.field = field
        this.dialCode = dialCode
        setValue(value)
    }

    final override var choiceValue: ZCChoice? = null
        private set
    private var urlModel: URL? = null
    private var nameValue: Name? = null
    private var addressValue: Address? = null
    final override var multiFileValueList: List<MultiFileValueModel>? = null
        private set

    /**
     * Only urlModel is set, so value stays "" while displayValue and urlValue return the url.
     */
    constructor(field: ZCColumn, url: String, urlTitleValue: String, urlLinkNameValue: String) {
        this.field = field
        urlModel = URL(url, urlTitleValue, urlLinkNameValue)
    }

    constructor(
        field: ZCColumn,
        prefix: String,
        firstName: String,
        lastName: String,
        suffix: String
    ) {
        this.field = field
        nameValue = Name(prefix, firstName, lastName, suffix)
    }

    /**
     * Builds an address without coordinates; setLatitude and setLongitude can add them later on
     * this same Address instance.
     */
    constructor(
        field: ZCColumn,
        addressLine1: String,
        addressLine2: String,
        districtCity: String,
        stateProvince: String,
        postalCode: String,
        country: String
    ) {
        this.field = field
        addressValue =
            Address(addressLine1, addressLine2, districtCity, stateProvince, postalCode, country)
    }

    constructor(
        field: ZCColumn,
        addressLine1: String,
        addressLine2: String,
        districtCity: String,
        stateProvince: String,
        postalCode: String,
        country: String,
        latitude: String,
        longitude: String
    ) {
        this.field = field
        addressValue = Address(
            addressLine1,
            addressLine2,
            districtCity,
            stateProvince,
            postalCode,
            country,
            latitude,
            longitude
        )
    }

    constructor(field: ZCColumn,subformValuesList: LinkedHashMap<String,String>){
        this.field = field
        this.subformEntriesKeyValueList = subformValuesList
    }

    constructor(field: ZCColumn, choiceValues: List<ZCChoice>) {
        this.field = field
        this.choiceValues = choiceValues
    }

    /**
     * The display string goes into rawValue, so value and displayValue both return it for
     * non-special types.
     */
    constructor(field: ZCColumn, arModels: List<ARModel>, displayValue:String){
        this.field = field
        this.arModels = arModels
        setValue(displayValue)
    }

    /**
     * The list is read by value and displayValue only when the column is a multi-file media type.
     */
    constructor(field: ZCColumn, fileValueList: List<MultiFileValueModel>, isFileField: Boolean){
        this.field = field
        multiFileValueList = fileValueList
    }

    /**
     * A record-specific formatting returns before any style is touched, so flags and colors from
     * an earlier call stay in place. Otherwise, all four flags and both colors are overwritten in
     * one pass.
     */
    override fun setConditionalFormatting(conditionalFormatting: ZCConditionalFormatting) {
        if (conditionalFormatting.isRecordSpecificConditionalFormatting()) {
            return
        }
        isBold = conditionalFormatting.isBold
        isItalic = conditionalFormatting.isItalic
        isUnderLine = conditionalFormatting.isUnderlined
        isLineThrough = conditionalFormatting.isLineThrough
        setTextColor(conditionalFormatting.textColor)
        setBgColor(conditionalFormatting.bgColor)
        isTextColorApplied = conditionalFormatting.isTextColorApplied
    }

    /**
     * No effect unless one of the address constructors created addressValue.
     */
    override fun setLatitude(latitude: String?) {
        addressValue?.latitude = latitude
    }

    override fun setLongitude(longitude: String?) {
        addressValue?.longitude = longitude
    }

    override fun setSubFormDisplayValue(subFormDisplayValue: String) {
        subformDisplayValue = subFormDisplayValue
    }

    /**
     * Comparison is delegated to the shared helper, so this class adds no type-specific equality
     * rules of its own.
     */
    override fun checkColumnValuesAreSame(newZCRecordValue: ZCRecordValue): Boolean {
        return ZCRecordValuesHelperUtil.checkZCRecordValuesAreSame(this, newZCRecordValue)
    }

    /**
     * Barcode and multi-file media columns ignore rawValue entirely and build the text from their
     * lists; every other type returns the stored text.
     */
    override val value: String
        get() {
            // Joins each barcode's filepath with ", ", for example filepaths a.png and b.png give
            // "a.png, b.png"; an empty list gives "".
            if (this.field.type == ZCFieldType.BARCODE) {
                val builder = StringBuilder()
                val barcodeList = barcodeValues.barcodeList
                for (i in barcodeList.indices) {
                    val barcode = barcodeList[i]
                    if (i > 0) {
                        builder.append(", ")
                    }
                    builder.append(barcode.filepath)
                }
                return builder.toString()
            }
            if (ZCFieldType.isMediaFieldMultiFile(this.field.type)) {
                // Flattens two levels: models [[x, y], [z]] become "x, y, z". A null list gives
                // "".
                return multiFileValueList?.joinToString(", ") {
                    it.fileValueList.joinToString(", ") { file -> file.filePath }
                } ?: ""
            }
            return rawValue
        }

    /**
     * Only rawValue is replaced; barcode and multi-file columns keep reporting their lists through
     * value.
     */
    override fun setValue(value: String) {
            rawValue = value
        }

    override val urlLinkNameValue: String
        get() = urlModel?.urlLinkName ?: ""

    override val urlTitleValue: String
        get() = urlModel?.urlTitle ?: ""

    override val urlValue: String
        get() = urlModel?.url ?: ""

    /**
     * Checks are ordered: choice types first, then URL, then decision box or the formula,
     * currency, barcode and multi-file group, and last the raw text. Name and address parts are
     * only reached when rawValue is empty.
     */
    override val displayValue: String
        get() {
            // Delimiter goes only between entries: values Red and Blue with delimiter ";" give
            // "Red;Blue", one value gives just that value, and no values give "".
            if (ZCFieldType.isMultiChoiceField(this.field.type)) {
                val buffer = StringBuffer()
                for (i in choiceValues.indices) {
                    buffer.append(choiceValues[i].value)
                    if (i != choiceValues.size - 1) {
                        buffer.append(this.field.choiceDelimiter)
                    }
                }
                return buffer.toString()
            }
            if (ZCFieldType.isSingleChoiceField(this.field.type)) {
                val choice = choiceValue ?: return ""
                // The reserved other-choice key means the user typed a free value, which is held
                // in otherChoiceValue; a missing one renders as "".
                if (choice.key == ZCRecordValue.allowOtherChoiceKey) {
                    return if (otherChoiceValue != null) otherChoiceValue!! else ""
                }
                return choiceValue!!.value
            }
            if (ZCFieldType.URL == this.field.type) {
                return urlModel?.url ?: ""
            }
            // Only the exact strings "true" and "false" map to the column's labels; any other text
            // falls through to the raw-text step below.
            if (ZCFieldType.DECISION_CHECK_BOX == this.field.type) {
                if (rawValue == "true") {
                    return this.field.trueDisplayValueofDecisionBox
                }
                if (rawValue == "false") {
                    return this.field.falseDisplayValueofDecisionBox
                }
            } else {
                // Formula and currency return the stored text as is, even when empty, so they skip
                // the name and address fallback.
                if (ZCFieldType.FORMULA == this.field.type) {
                    return rawValue
                }
                if (ZCFieldType.CURRENCY == this.field.type) {
                    return rawValue
                }
                if (ZCFieldType.BARCODE == this.field.type) {
                    val builder = StringBuilder()
                    val barcodeList = barcodeValues.barcodeList
                    for (i in barcodeList.indices) {
                        val barcode = barcodeList[i]
                        if (i > 0) {
                            builder.append(", ")
                        }
                        builder.append(barcode.filepath)
                    }
                    return builder.toString()
                }
                if (ZCFieldType.isMediaFieldMultiFile(this.field.type)) {
                    return multiFileValueList?.joinToString(", ") {
                        it.fileValueList.joinToString(", ") { file -> file.filePath }
                    } ?: ""
                }
            }
            // An empty raw value makes name and address columns render from their parts, and makes
            // every other type render as "".
            if (rawValue.isEmpty()) {
                if (ZCFieldType.NAME == this.field.type) {
                    return nameValue?.getDisplayValue() ?: ""
                }
                if (ZCFieldType.ADDRESS == this.field.type) {
                    return addressValue?.getDisplayValue() ?: ""
                }
                return ""
            }
            return rawValue
        }

    /**
     * Indexes the barcode list directly, so an index outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    override fun getBarcodeValue(index: Int): Barcode {
        return barcodeValues.barcodeList[index]
    }

    override val barCodesList: List<Barcode>
        get() = barcodeValues.barcodeList

    override val firstNameValue: String
        get() = nameValue?.firstName ?: ""

    override val lastNameValue: String
        get() = nameValue?.lastName ?: ""

    override val prefixValue: String
        get() = nameValue?.prefix ?: ""

    override val suffixValue: String
        get() = nameValue?.suffix ?: ""

    override val addressLine1Value: String
        get() = addressValue?.line1 ?: ""

    override val addressLine2Value: String
        get() = addressValue?.line2 ?: ""

    override val districtCityValue: String
        get() = addressValue?.districtOrCity ?: ""

    override val stateProvinceValue: String
        get() = addressValue?.stateOrProvince ?: ""

    override val postalCodeValue: String
        get() = addressValue?.postalCode ?: ""

    override val countryValue: String
        get() = addressValue?.country ?: ""

    override val latitude: String
        get() = addressValue?.latitude ?: ""

    override val longitude: String
        get() = addressValue?.longitude ?: ""

    /**
     * A string that fails to parse leaves textColor at its previous value; the exception is only
     * printed, so formatting continues with the remaining fields.
     */
    private fun setTextColor(textColorStr: String?) {
        try {
            textColor = Color.parseColor(textColorStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same rule as the text color: a failed parse keeps the previous background.
     */
    private fun setBgColor(bgColorStr: String?) {
        try {
            bgColor = Color.parseColor(bgColorStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Mirrors the displayValue rules, but reads everything through the interface, so it works
         * for any implementation. It takes the type from the passed field rather than
         * recordValue.field. Every path shown returns a non-null string despite the nullable
         * return type.
         */
        fun getDisplayValue(field: ZCColumn, recordValue: ZCRecordValue): String? {
            // Read once up front; for barcode and multi-file columns this is already the joined
            // list text, but those branches rebuild it from the lists anyway.
            val value = recordValue.value
            if (ZCFieldType.isMultiChoiceField(field.type)) {
                val buffer = StringBuffer()
                val choiceValues = recordValue.choiceValues
                for (i in choiceValues.indices) {
                    buffer.append(choiceValues[i].value)
                    if (i != choiceValues.size - 1) {
                        buffer.append(field.choiceDelimiter)
                    }
                }
                return buffer.toString()
            }
            if (ZCFieldType.isSingleChoiceField(field.type)) {
                val choiceValue = recordValue.choiceValue ?: return ""
                if (choiceValue.key == ZCRecordValue.allowOtherChoiceKey) {
                    return if (recordValue.otherChoiceValue != null) recordValue.otherChoiceValue!! else ""
                }
                return choiceValue.value
            }
            if (ZCFieldType.URL == field.type) {
                // For URL columns the link itself is shown, not its title or link name.
                return recordValue.urlValue ?: ""
            }
            if (ZCFieldType.DECISION_CHECK_BOX == field.type) {
                if (value == "true") {
                    return field.trueDisplayValueofDecisionBox
                }
                if (value == "false") {
                    return field.falseDisplayValueofDecisionBox
                }
            } else {
                // Formula and currency are merged into one check here, with the same result as the
                // two separate checks in the instance getter.
                if (ZCFieldType.FORMULA == field.type || ZCFieldType.CURRENCY == field.type) {
                    return value
                }
                if (ZCFieldType.BARCODE == field.type) {
                    val builder = StringBuilder()
                    val barCodesList = recordValue.barCodesList
                    for (i in barCodesList.indices) {
                        val barcode = barCodesList[i]
                        if (i > 0) {
                            builder.append(", ")
                        }
                        builder.append(barcode.filepath)
                    }
                    return builder.toString()
                }
                if (ZCFieldType.isMediaFieldMultiFile(field.type)) {
                    return recordValue.multiFileValueList?.joinToString(", ") {
                        it.fileValueList.joinToString(", ") { file -> file.filePath }
                    } ?: ""
                }
            }
            // Name and address are reassembled from the individual part accessors through the
            // static helpers, so this works even when the implementation keeps no Name or Address
            // object.
            if (value.isEmpty()) {
                if (ZCFieldType.NAME == field.type) {
                    return Name.getDisplayValue(
                        recordValue.prefixValue,
                        recordValue.firstNameValue,
                        recordValue.lastNameValue,
                        recordValue.suffixValue
                    )
                }
                if (ZCFieldType.ADDRESS == field.type) {
                    return Address.getDisplayValue(
                        recordValue.addressLine1Value,
                        recordValue.addressLine2Value,
                        recordValue.districtCityValue,
                        recordValue.stateProvinceValue,
                        recordValue.postalCodeValue,
                        recordValue.countryValue
                    )
                }
                return ""
            }
            return value
        }
    }
}
