/*
 * Base for a form field's record value, typed by the field's value class. It keeps the owning
 * ZCField, error text, subform row state and an isValueChanged flag whose true assignments call
 * the subclass's onValueChange. Subclasses store their value through a setter that checks
 * isInitializing. initialize raises that flag around one assignment so the value is loaded as the
 * baseline instead of counting as a change.
 */
package com.zoho.creator.framework.model.components.form.recordValue

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

abstract class ZCRecordValueNew<T : FormFieldValue>(field: ZCField) {

    /**
     * The JVM names move the property accessors aside so they do not clash with the explicit
     * getField and setField functions below.
     */
    @get:JvmName("getFieldValueObject")
    @set:JvmName("setFieldValueObject")
    var field: ZCField = field

    fun getField(): ZCField = field

    fun setField(field: ZCField) {
        this.field = field
    }
    var isErrorOccured: Boolean = false
    var errorMessage: String? = null
    protected var isInitializing: Boolean = false
        private set
    var isDependantFieldsEmpty: Boolean = true
    internal var preBuiltRequestBody: String = ""
    /**
     * Each instance draws its own id from generateUniqueID, so copies made through newRecordValue
     * do not share it.
     */
    var recordValueDBID: String = ZOHOCreatorFormUtil.generateUniqueID()

    /**
     * The renamed setter avoids a clash with setValueChanged. Every true assignment runs
     * onValueChange again, even if the flag was already true, while assigning false runs nothing.
     */
    @set:JvmName("setValueChangedValue")
    var isValueChanged: Boolean = false
        set(valueChange) {
            field = valueChange
            if (valueChange) {
                onValueChange()
            }
        }

    // Admin-only fields cannot be made visible for a shared user
    var isSubformFieldHiddenForRow: Boolean = false
        set(value) {
            if (this.field.isadminonly() && this.field.isSharedUser() && !value) {
                return
            }
            field = value
        }

    var isSubformFieldDisabledForRow: Boolean = false

    var subFormRecordEntryPosition: Int = -1

    fun setValueChanged(valueChanged: Boolean) {
        isValueChanged = valueChanged
    }

    /**
     * Clears what the value learnt while the form was open (change and error state); subclasses
     * clear their own loaded state too.
     */
    open fun resetValues() {
        // Assigning false here does not call onValueChange.
        isValueChanged = false
        isErrorOccured = false
        errorMessage = null
    }

    fun resetValueChangedVariables() {
        isValueChanged = false
    }

    abstract var fieldValue: String
        protected set

    abstract fun onValueChange()

    abstract val newRecordValue: ZCRecordValueNew<*>

    abstract var value: T?

    fun initialize(value: T?) {
        // The subclass setter sees this flag and stores the value as loaded, without comparing or
        // firing onValueChange.
        isInitializing = true
        this.value = value
        isInitializing = false
    }

    fun resetSubformRowSpecificDisableState(isDisabled: Boolean) {
        isSubformFieldDisabledForRow = isDisabled
    }

    fun resetSubformRowSpecificHiddenState(isHidden: Boolean) {
        isSubformFieldHiddenForRow = isHidden
    }

    /**
     * The stored body is read once: it is handed back and cleared, so a second call returns an
     * empty string until it is set again.
     */
    internal fun getPreBuiltRequestBodyAndReset(): String {
        val request = preBuiltRequestBody
        preBuiltRequestBody = ""
        return request
    }

    /**
     * False for AR_FIELD and multi-file media fields, true for every other type.
     */
    val isStateRestorationSupported: Boolean
        get() {
            return this.field.type != ZCFieldType.AR_FIELD &&
                    !ZCFieldType.isMediaFieldMultiFile(this.field.type)
        }
}
