/*
 * Saves a form's field values and their hidden and disabled flags through FormStateSession so the
 * form can be rebuilt later, and reads that state back. Writes go through execute, which starts
 * each block on an IO coroutine scope and returns at once, so separate calls are not ordered
 * against each other. Each field first gets a state row with rowID -1; that row is then pointed at
 * a value row that saveRecordValue writes into a table chosen by the value's runtime type.
 * getFieldValueType stores that type so getFieldValue can read the same table back. Subform
 * records get their own rows, keyed by recordIdForDB, with an index that delete and swap keep in
 * line with the UI list; getSaveState is the only read and suspends until it finishes.
 */
package com.zoho.creator.ui.form.staterestoration

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FieldValueType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.components.form.stateRestoration.FieldSavedState
import com.zoho.creator.framework.model.components.form.stateRestoration.FieldStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubFormRecordSavedState
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueSavedState
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordStateInfo
import com.zoho.creator.ui.form.staterestoration.model.FormStateSession
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FormStateRestorationDBHelper(private val formStateSession: FormStateSession) {

    companion object {
        /**
         * Sent as the "Module" entry of the analytics map built when execute or asyncExecute
         * catches an error.
         */
        const val MODULE_CODE = "Form"
        const val ACTIVITY_FORM = "1"
        const val FRAGMENT_FORM = "1"
    }

    /**
     * Every background write and read runs here. SupervisorJob keeps one failed child from
     * cancelling the others, and execute and asyncExecute also catch exceptions inside each block.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Rewrites the whole form snapshot for the current session. Subform rows are written by nested
     * execute calls, so they may finish after this block has returned.
     */
    fun saveForm(zcFields: List<ZCField>) {
        execute {
            val sessionId = formStateSession.sessionID
            // Clearing first means a repeated saveForm replaces earlier rows instead of adding
            // duplicates beside them.
            formStateSession.clearSession(sessionId, false)
            for (field in zcFields) {
                // Fields whose value is null or does not support restoration get no state row.
                // Their subform entries are still saved below.
                field.recordValueNew?.let { recordValue ->
                    if (recordValue.isStateRestorationSupported) {
                        // rowID starts at -1 because the value row does not exist yet. It is
                        // filled in after saveRecordValue returns an id.
                        val fieldStateInfo = FieldStateInfo(
                            fieldId = field.formComponentId,
                            fieldLinkName = field.fieldName,
                            fieldValueType = getFieldValueType(recordValue),
                            sessionId = formStateSession.sessionID,
                            isHidden = field.isHidden,
                            isDisabled = field.isDisabled,
                            isSubFormBaseField = field.type == ZCFieldType.SUB_FORM,
                            rowID = -1L
                        )
                        // The value is written only when the state row was stored (non-null
                        // result). The state row is then linked to the value row, or to -1 when
                        // there was no value.
                        formStateSession.saveFieldStateInfo(fieldStateInfo)?.also {
                            val rowID = saveRecordValue(recordValue)
                            formStateSession.updateFieldValueStateInfo(field.formComponentId, rowID)
                        }
                    }
                }
                // Checked outside the value block, so a subform's records are saved even when its
                // base field had no restorable value.
                if (field.type == ZCFieldType.SUB_FORM) {
                    field.subFormEntries?.let { records ->
                        for ((recordPosition, record) in records.withIndex()) {
                            // recordPosition becomes recordIndex, so rows start in the same order
                            // as subFormEntries.
                            saveSubFormRecord(record, recordPosition, field.fieldName)
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one subform row and its restorable cell values. The id chosen here is stored on the
     * record so later delete and index updates can find the row.
     */
    fun saveSubFormRecord(
        record: ZCRecordForm,
        recordPosition: Int,
        baseFieldLinkName: String
    ) {
        execute {
            // A recordId of "-1" gets a fresh generated id. Any other id is reused as is.
            val recordId = if (record.recordId == "-1") {
                ZOHOCreatorFormUtil.generateUniqueID()
            } else {
                record.recordId
            }
            // Set inside the launched block, so recordIdForDB is only present once this coroutine
            // has run.
            record.recordIdForDB = recordId
            val subformRecordStateInfo = SubformRecordStateInfo(
                recordId = recordId,
                sessionId = formStateSession.sessionID,
                baseSubFieldLinkName = baseFieldLinkName,
                recordIndex = recordPosition
            )
            // Cell values are saved only if the record row was stored (non-null result).
            formStateSession.saveSFRecordStateInfo(subformRecordStateInfo)?.also {
                for (recordValue in record.getValues()) {
                    if (recordValue.isStateRestorationSupported) {
                        // fieldId comes from recordValueDBID, not from the field's
                        // formComponentId. This is the key that updateSFFieldValueStateInfo later
                        // uses to find the row.
                        val sfFeildStateInfo = SubformFieldValueStateInfo(
                            fieldId = recordValue.recordValueDBID,
                            fieldLinkName = recordValue.field.fieldName,
                            fieldValueType = getFieldValueType(recordValue),
                            isHidden = recordValue.isSubformFieldHiddenForRow,
                            isDisabled = recordValue.isSubformFieldDisabledForRow,
                            rowID = -1L,
                            recordId = recordId
                        )
                        formStateSession.saveSFFieldValueStateInfo(sfFeildStateInfo)?.also {
                            // Same two steps as for base fields: insert the state row with -1,
                            // then point it at the value row.
                            val rowID = saveRecordValue(recordValue)
                            formStateSession.updateSFFieldValueStateInfo(recordValue.recordValueDBID, rowID)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the field has no recordValueNew.
     */
    fun saveFieldValue(zcField: ZCField) {
        zcField.recordValueNew?.let { recordValue ->
            saveFieldValue(recordValue)
        }
    }

    /**
     * Writes a new value row and re-points the existing state row at it; the hidden and disabled
     * flags are left as they are.
     */
    fun saveFieldValue(recordValue: ZCRecordValueNew<*>) {
        execute {
            val field = recordValue.field
            val rowID = saveRecordValue(recordValue)
            if (field.isSubformField) {
                // For a subform cell with a null value, saveRecordValue returns -1 and the state
                // row is not updated, so it keeps its previous link. A base field is set to -1 in
                // that case.
                if (recordValue.value != null) {
                    formStateSession.updateSFFieldValueStateInfo(recordValue.recordValueDBID,rowID)
                }
            } else {
                formStateSession.updateFieldValueStateInfo(field.formComponentId, rowID)
            }
        }
    }

    /**
     * Like saveFieldValue, but also rewrites the stored hidden and disabled flags together with
     * the value link.
     */
    fun updateFieldSavedState(zcField: ZCField) {
        execute {
            zcField.recordValueNew?.let { recordValue ->
                val rowID = saveRecordValue(recordValue)
                // Subform cells take their flags per row from the record value; base fields take
                // them from the ZCField.
                if (zcField.isSubformField) {
                    if (recordValue.value != null) {
                        // As in saveFieldValue, a null subform value leaves the stored flags and
                        // link unchanged.
                        formStateSession.updateSFFieldUIStateInfo(
                            recordValue.recordValueDBID,
                            recordValue.isSubformFieldHiddenForRow,
                            recordValue.isSubformFieldDisabledForRow,
                            rowID
                        )
                    }
                } else {
                    formStateSession.updateFieldUIStateInfo(
                        zcField.formComponentId,
                        zcField.isHidden,
                        zcField.isDisabled,
                        rowID
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the saved snapshot: one FieldSavedState per stored field row, with subform records
     * attached to subform base fields.
     */
    suspend fun getSaveState(): List<FieldSavedState>? {
        return try {
            asyncExecute {
                val savedState = mutableListOf<FieldSavedState>()
                // An exception partway through keeps the states collected so far and returns them
                // as a partial list.
                try {
                    for (fieldStateInfo in formStateSession.getFieldsStateInfo()) {
                        // -1 is the "no value row" marker that saveRecordValue writes, so it
                        // restores as a null value without a lookup.
                        val fieldValue = if (fieldStateInfo.rowID == -1L) null else getFieldValue(fieldStateInfo.fieldValueType, fieldStateInfo.rowID)
                        val fieldSavedState = fieldStateInfo.getFieldSavedState(fieldValue)

                        if (fieldStateInfo.isSubFormBaseField) {
                            // Subform records are looked up by the base field's link name, the
                            // same name saveForm passed as baseSubFieldLinkName.
                            fieldSavedState.subFormRecordsSavedState = getSubformRecords(fieldStateInfo.fieldLinkName)
                        }
                        savedState.add(fieldSavedState)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                savedState
            }?.await()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun deleteSubformRecord(
        baseSubformField: ZCField,
        deletedRecord: ZCRecordForm,
        recordIndex: Int,
        subformRecords: List<ZCRecordForm>
    ) {
        // Deletes the removed record's row, then renumbers the rows by their position in
        // subformRecords. Example: with A,B,C saved and [A,C] passed after B is deleted, A gets
        // index 0 and C gets index 1.
        execute {
            formStateSession.deleteSFRecordStateInfo(deletedRecord.recordIdForDB)
            for ((index, record) in subformRecords.withIndex()) {
                formStateSession.updateRecordIndex(record.recordIdForDB, index)
            }
        }
    }

    fun swapSubFormRecordIndex(baseSubformField: ZCField, index1: Int, index2: Int) {
        execute {
            // Both rows are looked up before either is changed, so the second lookup still finds
            // the record that was at index2.
            val sfRecordStateInfo1 = formStateSession.getSFRecordStateInfo(baseSubformField.fieldName, index1)
            val sfRecordStateInfo2 = formStateSession.getSFRecordStateInfo(baseSubformField.fieldName, index2)
            // If either index has no stored row, neither index is changed. Example: with index1=0
            // and index2=2, the record at 0 moves to 2 and the record at 2 moves to 0.
            if (sfRecordStateInfo1 != null && sfRecordStateInfo2 != null) {
                formStateSession.updateRecordIndex(sfRecordStateInfo1.recordId, index2)
                formStateSession.updateRecordIndex(sfRecordStateInfo2.recordId, index1)
            }
        }
    }

    fun clearSavedState() {
        execute {
            // Uses true for the second argument, while saveForm's reset before rewriting uses
            // false.
            formStateSession.clearSession(formStateSession.sessionID, true)
        }
    }

    /**
     * Returns the id of the inserted value row, or -1 when the value is null, the save returns
     * null, or the type has no table.
     */
    private fun saveRecordValue(recordValue: ZCRecordValueNew<*>): Long {
        if (recordValue.value == null) {
            return -1L
        }

        // Before saving, stamps the value with the id of its owner: recordValueDBID for subform
        // cells, formComponentId for base fields.
        if (recordValue.field.isSubformField) {
            recordValue.value!!.subformFieldValueDbId = recordValue.recordValueDBID
        } else {
            recordValue.value!!.baseFormFieldValueDbId = recordValue.field.formComponentId
        }

        // Branches are tried in order, so the first type the value matches decides the table. This
        // list must match getFieldValueType and getFieldValue.
        return when (recordValue) {
            is TextRecordValue -> {
                formStateSession.saveTextField(recordValue.value!!) ?: -1L
            }

            is NameRecordValue -> {
                formStateSession.saveNameField(recordValue.value!!) ?: -1L
            }

            is AddressRecordValue -> {
                formStateSession.saveAddressFieldValue(recordValue.value!!) ?: -1L
            }

            is PhoneNumberRecordValue -> {
                formStateSession.savePhoneNumberFieldValue(recordValue.value!!) ?: -1L
            }

            is UrlRecordValue -> {
                formStateSession.saveUrlFieldValue(recordValue.value!!) ?: -1L
            }

            is SingleChoiceRecordValue -> {
                formStateSession.saveSingleChoiceFieldValue(recordValue.value!!) ?: -1L
            }

            is MultiChoiceRecordValue -> {
                formStateSession.saveMultiChoiceFieldValue(recordValue.value!!) ?: -1L
            }

            is FileRecordValue -> {
                formStateSession.saveFileFieldValue(recordValue.value!!) ?: -1L
            }

            else -> {
                -1L
            }
        }
    }

    /**
     * The type stored here later picks the reader in getFieldValue. Example: a TextRecordValue is
     * stored as TEXT and read back with getTextFieldValue.
     */
    private fun getFieldValueType(recordValue: ZCRecordValueNew<*>): FieldValueType {
        return when (recordValue) {
            is TextRecordValue -> {
                FieldValueType.TEXT
            }

            is NameRecordValue -> {
                FieldValueType.NAME
            }

            is AddressRecordValue -> {
                FieldValueType.ADDRESS
            }

            is PhoneNumberRecordValue -> {
                FieldValueType.PHONE_NUMBER
            }

            is UrlRecordValue -> {
                FieldValueType.URL
            }

            is SingleChoiceRecordValue -> {
                FieldValueType.SINGLE_CHOICE
            }

            is MultiChoiceRecordValue -> {
                FieldValueType.MULTI_CHOICE
            }

            is FileRecordValue -> {
                FieldValueType.FILE
            }

            else -> {
                // Values of any other type are stored as UNKNOWN. saveRecordValue gives them rowID
                // -1 and getFieldValue returns null for them.
                FieldValueType.UNKNOWN
            }
        }
    }

    /**
     * Maps the stored type to the matching table reader. Adding a value type means updating this
     * method, saveRecordValue and getFieldValueType together.
     */
    private fun getFieldValue(fieldValueType: FieldValueType, rowID: Long): FormFieldValue? {
        return when (fieldValueType) {
            FieldValueType.TEXT -> {
                formStateSession.getTextFieldValue(rowID)
            }

            FieldValueType.NAME -> {
                formStateSession.getNameFieldValue(rowID)
            }

            FieldValueType.ADDRESS -> {
                formStateSession.getAddressFieldValue(rowID)
            }

            FieldValueType.PHONE_NUMBER -> {
                formStateSession.getPhoneNumberFieldValue(rowID)
            }

            FieldValueType.URL -> {
                formStateSession.getUrlFieldValue(rowID)
            }

            FieldValueType.SINGLE_CHOICE -> {
                formStateSession.getSingleChoiceFieldValue(rowID)
            }

            FieldValueType.MULTI_CHOICE -> {
                formStateSession.getMultiChoiceFieldValue(rowID)
            }

            FieldValueType.FILE -> {
                formStateSession.getFileFieldValue(rowID)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Returns the saved rows of one subform in the order the session gives them. Returns an empty
     * list when there is no record list and null when a database call throws.
     */
    private fun getSubformRecords(fieldLinkName: String): List<SubFormRecordSavedState>? {
        return try {
            val subformFieldsRecords = formStateSession.getSFRecordStateInfo(fieldLinkName)
            if (subformFieldsRecords != null) {
                val recordStateInfoList = mutableListOf<SubFormRecordSavedState>()
                for (subformRecord in subformFieldsRecords) {
                    // When the record or its cell list cannot be found, the record is still
                    // restored with an empty cell list.
                    val record = formStateSession.getSFRecordWithFieldValueStateInfo(subformRecord.recordId)
                    val fieldStateInfoList = mutableListOf<SubformFieldValueSavedState>()
                    record?.subformFieldValueStateInfoList?.let { fieldStateInfos ->
                        for (fieldStateInfo in fieldStateInfos) {
                            // The value holds the restored cell value, or null for the -1 marker,
                            // as in getSaveState.
                            val rowId = if (fieldStateInfo.rowID == -1L) {
                                null
                            } else {
                                getFieldValue(fieldStateInfo.fieldValueType, fieldStateInfo.rowID)
                            }
                            fieldStateInfoList.add(fieldStateInfo.getSubformFieldValueSavedState(rowId))
                        }
                    }
                    // Each record's saved state is built from its own stored row together with the
                    // cells collected above.
                    recordStateInfoList.add(subformRecord.getSubformRecordSavedState(fieldStateInfoList))
                }
                recordStateInfoList
            } else {
                mutableListOf()
            }
        } catch (dbException: Exception) {
            null
        }
    }

    // Runs the block on the IO scope; DB failures are logged and reported instead of thrown.
    private fun execute(block: suspend () -> Unit) {
        coroutineScope.launch {
            try {
                block.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                val map = HashMap<String, String>(2)
                map.set("Error Message", "DB exception in execute")
                map.set("Module", MODULE_CODE)
                ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Form.FormStateRestorationError, map)
                ZOHOCreator.addJAnalyticsNonFatalException(
                    "FormStateRestorationDBError - exception in execute",
                    e
                )
            }
        }
    }

    // Same as execute, but yields the block's result, or null when it failed.
    private fun <T> asyncExecute(block: suspend () -> T): Deferred<T?> {
        return coroutineScope.async {
            try {
                block.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                val map = HashMap<String, String>(2)
                map.set("Error Message", "DB exception in asyncExecute")
                map.set("Module", MODULE_CODE)
                ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Form.FormStateRestorationError, map)
                ZOHOCreator.addJAnalyticsNonFatalException(
                    "FormStateRestorationDBError - exception in asyncExecute",
                    e
                )
                null
            }
        }
    }
}
