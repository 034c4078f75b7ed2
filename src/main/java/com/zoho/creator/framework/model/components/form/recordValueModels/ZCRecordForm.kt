/*
 * Holds one form record as a list of per-field values and offers two lookups: a linear scan by
 * field and a map keyed by field name, built from that list when a values constructor runs.
 */
package com.zoho.creator.framework.model.components.form.recordValueModels

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew

open class ZCRecordForm {

    private lateinit var values: List<ZCRecordValueNew<*>>
    var isRecordError = false

    /**
     * Stays "-1" unless the recordId constructor or code in this module sets it.
     */
    var recordId = "-1"
        internal set
    var recordIdForDB = "-1"
    var syncStatus = false

    constructor()

    constructor(values: List<ZCRecordValueNew<*>>) {
        this.values = values
        buildRecordValueMap()
    }

    constructor(recordId: String, values: List<ZCRecordValueNew<*>>) : this(values.toMutableList()) {
        this.recordId = recordId
    }

    fun getValues(): List<ZCRecordValueNew<*>> {
        return values
    }

    var recordValueMap: HashMap<String, ZCRecordValueNew<*>>? = null

    /**
     * With duplicate field names the later entry wins here, whereas getRecordValueWithField
     * returns the first match; values must already be set.
     */
    internal fun buildRecordValueMap() {
        recordValueMap = HashMap()
        for (zcrvn in values) {
            val fieldName = zcrvn.field.fieldName
            recordValueMap!![fieldName] = zcrvn
        }
    }

    fun getRecordValueWithField(zcField: ZCField): ZCRecordValueNew<*>? {
        for (i in values.indices) {
            if (values[i].field.fieldName == zcField.fieldName) {
                return values[i]
            }
        }
        return null
    }

    /**
     * Null after the no-argument constructor, since the map is then never built.
     */
    fun getRecordValue(fieldLinkName: String): ZCRecordValueNew<*>? {
        return recordValueMap?.get(fieldLinkName)
    }

    // Returns null when the values were never set
    @Suppress("UNCHECKED_CAST")
    fun getCrmRecordValues(): List<TextRecordValue>? =
        if (this::values.isInitialized) values as List<TextRecordValue> else null

}
