/*
 * Implements OfflineRecordValue on top of ZCReportRecordValueImpl: each constructor passes its
 * arguments unchanged to the matching base constructor, and the offline-only state lives in
 * private fields behind plain getters and setters. Kotlin picks the overload by argument count and
 * types, so a field with one String reaches the plain value form, while a second String reaches
 * the dialCode form. The three flags start false and both annotation strings start empty on every
 * new instance.
 */
package com.zoho.creator.framework.model.offline

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCReportRecordValueImpl
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel

class OfflineRecordValueImpl : ZCReportRecordValueImpl, OfflineRecordValue {

    constructor(
        field: ZCColumn,
        choiceValue: ZCChoice?
    ) : super(field, choiceValue)

    /**
     * This overload is told apart from the other two-value overloads by its explicit fieldType;
     * bitMapValue is untyped and may be null.
     */
    constructor(
        field: ZCColumn,
        bitMapValue: Any?,
        fieldType: ZCFieldType
    ) : super(field, bitMapValue, fieldType)

    constructor(
        field: ZCColumn,
        value: String
    ) : super(field, value)

    constructor(
        field: ZCColumn,
        value: String,
        dialCode: String
    ) : super(field, value, dialCode)

    constructor(
        field: ZCColumn,
        url: String,
        urlTitleValue: String,
        urlLinkNameValue: String
    ) : super(field, url, urlTitleValue, urlLinkNameValue)

    constructor(
        field: ZCColumn,
        prefix: String,
        firstName: String,
        lastName: String,
        suffix: String
    ) : super(field, prefix, firstName, lastName, suffix)

    constructor(
        field: ZCColumn,
        addressLine1: String,
        addressLine2: String,
        districtCity: String,
        stateProvince: String,
        postalCode: String,
        country: String
    ) : super(field, addressLine1, addressLine2, districtCity, stateProvince, postalCode, country)

    /**
     * Extends the six-part address overload with latitude and longitude, both as strings, passed
     * straight to the base.
     */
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
    ) : super(
        field,
        addressLine1,
        addressLine2,
        districtCity,
        stateProvince,
        postalCode,
        country,
        latitude,
        longitude
    )

    constructor(
        field: ZCColumn,
        subformValuesList: LinkedHashMap<String, String>
    ) : super(field, subformValuesList)

    constructor(
        field: ZCColumn,
        choiceValues: MutableList<ZCChoice>
    ) : super(field, choiceValues)

    constructor(
        field: ZCColumn,
        arModels: List<ARModel>,
        displayValue: String
    ) : super(field, arModels, displayValue)

    constructor(
        field: ZCColumn,
        fileValueList: List<MultiFileValueModel>,
        isFileField: Boolean,
    ) : super(field, fileValueList, isFileField)

    /**
     * The three flags below start false and change only through their setters.
     */
    private var isAllowotherchoice: Boolean = false
    private var isFileSelected: Boolean = false
    private var isLastReachedForChoices: Boolean = false
    /**
     * annotateJson and tempAnnotateJson start empty and are only ever assigned together in
     * setAnnotateJson.
     */
    private var annotateJson: String = ""
    private var tempAnnotateJson: String = ""
    /**
     * Overrides a base property and starts true for each new instance.
     */
    override var isQuickViewTruncated: Boolean = true
    /**
     * Each instance gets its own empty map keyed by Int; nothing in this class reads or writes it.
     */
    override var isDetailViewTruncatedMap: HashMap<Int, Boolean> = hashMapOf<Int, Boolean>()

    override fun isFileSelected(): Boolean {
        return isFileSelected
    }

    override fun setFileSelected(isFileSelected: Boolean) {
        this.isFileSelected = isFileSelected
    }

    override fun setAllowotherchoice(isAllowotherchoice: Boolean) {
        this.isAllowotherchoice = isAllowotherchoice
    }

    override fun isAllowotherchoice(): Boolean {
        return isAllowotherchoice
    }

    override fun setLastReachedForChoices(isLastReachedForChoices: Boolean) {
        this.isLastReachedForChoices = isLastReachedForChoices
    }

    override fun isLastReachedForChoices(): Boolean {
        return isLastReachedForChoices
    }

    override fun getAnnotateJson(): String {
        return annotateJson
    }

    /**
     * Overwrites both strings at once; neither can be updated without the other.
     */
    override fun setAnnotateJson(annotateJson: String, tempAnnotateJson: String) {
        this.annotateJson = annotateJson
        this.tempAnnotateJson = tempAnnotateJson
    }

    /**
     * This getter is not declared on OfflineRecordValue, so reading the temporary value needs a
     * reference typed as OfflineRecordValueImpl.
     */
    fun getTempAnnotateJson(): String {
        return this.tempAnnotateJson
    }
}
