/*
 * Gives each form session one object that stores and reads back field values, plus the hidden,
 * disabled and has-value flags, for top-level fields and subform records. Each save method
 * forwards to a Room insert that replaces a conflicting row and returns the row ID, and each
 * matching get method expects that ID. Only getFieldsStateInfo and clearSession filter by a
 * session id; the other reads and updates match on row ID, component id, subform link name or
 * record id alone.
 */
package com.zoho.creator.ui.form.staterestoration.model

import androidx.room.withTransaction

import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue
import com.zoho.creator.framework.model.components.form.stateRestoration.FieldStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformFieldValueStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordStateInfo
import com.zoho.creator.framework.model.components.form.stateRestoration.SubformRecordWithFieldValuesStateInfo
import com.zoho.creator.ui.form.localstorage.FormDataBase
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationUtil
import com.zoho.creator.ui.form.staterestoration.db.dao.AddressFieldValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.FieldStateInfoDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.FileValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.MultiChoiceValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.NameFieldValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.PhoneNumberValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.SingleChoiceValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformFieldValueStateInfoDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.SubformRecordStateInfoDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.TextFieldValueDAO
import com.zoho.creator.ui.form.staterestoration.db.dao.URLFieldValueDao

/**
 * Form state restoration information is stored by each FormStateSession.
 *
 * Each session have id named sessionID which is used to save and restore the form state.
 * When the form is closing, the session is unregistered and its state info cleared.
 *
 */
class FormStateSession(val sessionID: String, private val formDB: FormDataBase) {
    /**
     * Every DAO is fetched once from formDB when the session is built, so all methods of one
     * session share that database.
     */
    private val fieldStateInfoDAO: FieldStateInfoDAO = formDB.fieldStateInfoDAO()
    private val textFieldValueDAO: TextFieldValueDAO = formDB.textFieldValueDAO()
    private val nameFieldValueDAO: NameFieldValueDAO = formDB.nameFieldValueDAO()
    private val addressFieldValueDAO:AddressFieldValueDAO = formDB.addressFieldValueDAO()
    private val phoneNumberValueDAO: PhoneNumberValueDAO = formDB.phoneNumberValueDAO()
    private val urlFieldValueDao: URLFieldValueDao = formDB.urlFieldValueDao()
    private val singleChoiceValueDAO: SingleChoiceValueDAO = formDB.singleChoiceValueDAO()
    private val multiChoiceValueDAO:MultiChoiceValueDAO = formDB.multiChoiceValueDAO()
    private val fileValueDAO: FileValueDAO = formDB.fileValueDAO()

    private val subformRecordStateInfoDAO: SubformRecordStateInfoDAO = formDB.subformRecordStateInfoDAO()
    private val subformFieldValueStateInfoDAO: SubformFieldValueStateInfoDAO = formDB.subformFieldValueStateInfoDAO()

    /**
     * Returns the row ID from Room's insert, which getTextFieldValue expects; a row with a
     * conflicting key is replaced, not duplicated.
     */
    fun saveTextField(textFieldValue: TextFieldValue):Long?{
        return textFieldValueDAO.insertTextFieldValue(textFieldValue)
    }

    /**
     * Looks up by the row ID that saveTextField returned; null when no row has that ID (e.g. after
     * the table was cleared).
     */
    fun getTextFieldValue(fieldValueID: Long):TextFieldValue?{
        return textFieldValueDAO.getTextFieldValue(fieldValueID)
    }

    /**
     * Each save and get pair below follows the same pattern: save returns the inserted row ID, and
     * get returns null when no row has that ID.
     */
    fun saveNameField(nameFieldValues: NameFieldValues):Long?{
        return nameFieldValueDAO.insertNameFieldValue(nameFieldValues)
    }

    fun getNameFieldValue(fieldValueID: Long):NameFieldValues?{
        return nameFieldValueDAO.getNameFieldValue(fieldValueID)
    }

    fun saveAddressFieldValue(addressFieldValues: AddressFieldValues):Long?{
        return addressFieldValueDAO.insertAddressFieldValue(addressFieldValues)
    }

    fun getAddressFieldValue(fieldValueID: Long):AddressFieldValues?{
        return addressFieldValueDAO.getAddressFieldValue(fieldValueID)
    }

    fun savePhoneNumberFieldValue(phoneNumberFieldValue: PhoneNumberFieldValue):Long?{
        return phoneNumberValueDAO.insertPhoneNumberFieldValue(phoneNumberFieldValue)
    }

    fun getPhoneNumberFieldValue(fieldValueID: Long):PhoneNumberFieldValue?{
        return phoneNumberValueDAO.getPhoneNumberFieldValue(fieldValueID)
    }

    fun saveUrlFieldValue(urlFieldValue: UrlFieldValue):Long?{
        return urlFieldValueDao.insertUrlFieldValue(urlFieldValue)
    }

    fun getUrlFieldValue(fieldValueID: Long):UrlFieldValue?{
        return urlFieldValueDao.getUrlFieldValue(fieldValueID)
    }

    fun saveSingleChoiceFieldValue(singleChoiceFieldValue: SingleChoiceFieldValue):Long?{
        return singleChoiceValueDAO.insertSingleChoiceFieldValue(singleChoiceFieldValue)
    }

    fun getSingleChoiceFieldValue(fieldValueID: Long):SingleChoiceFieldValue?{
        return singleChoiceValueDAO.getSingleChoiceFieldValue(fieldValueID)
    }

    fun saveMultiChoiceFieldValue(multiChoiceFieldValue: MultiChoiceFieldValue):Long?{
        return multiChoiceValueDAO.insertMultiChoiceFieldValue(multiChoiceFieldValue)
    }

    fun getMultiChoiceFieldValue(fieldValueID: Long):MultiChoiceFieldValue?{
        return multiChoiceValueDAO.getMultiChoiceFieldValue(fieldValueID)
    }

    fun saveFileFieldValue(fileFieldValue: FileFieldValue):Long?{
        return fileValueDAO.insertFileFieldValue(fileFieldValue)
    }

    fun getFileFieldValue(fieldValueID: Long):FileFieldValue?{
        return fileValueDAO.getFileFieldValue(fieldValueID)
    }

    /**
     * The two update methods below match on both the component id and the rowID column; if that
     * pair matches no row, the update changes nothing.
     */
    fun saveFieldStateInfo(fieldStateInfo: FieldStateInfo):Long?{
       return fieldStateInfoDAO.insertFieldStateInfo(fieldStateInfo)
    }

    /**
     * Both flags are written together, so a caller that changes only one must pass the current
     * value of the other.
     */
    fun updateFieldUIStateInfo(fieldId: Long, isHidden: Boolean, isDisabled: Boolean, rowID: Long){
        fieldStateInfoDAO.updateFieldUIStateInfo(fieldId, isHidden, isDisabled, rowID)
    }

    /**
     * Only ever sets SD_hasValue to 1; nothing in this class sets it back.
     */
    fun updateFieldValueStateInfo(fieldId: Long, rowID:Long){
        fieldStateInfoDAO.updateFieldValueStateInfo(fieldId, rowID)
    }

    /**
     * Return the state info of all the fields present in the form.
     * @return Array of [FieldStateInfo] which contains the state info of the all fields present in the form.
     */
    fun getFieldsStateInfo():List<FieldStateInfo>{
        // Filters by this object's sessionID property, so rows saved under other sessions are not
        // returned.
        return fieldStateInfoDAO.getFieldsStateInfo(sessionID)
    }

    fun saveSFRecordStateInfo(sfRecordStateInfo: SubformRecordStateInfo):Long?{
        return subformRecordStateInfoDAO.insertSFRecordStateInfo(sfRecordStateInfo)
    }

    /**
     * The string is matched against the subFormRecordDBId column.
     */
    fun deleteSFRecordStateInfo(recordDBId: String){
        subformRecordStateInfoDAO.deleteSFRecordStateInfo(recordDBId)
    }

    /**
     * Returns the single record at this index for the subform, or null; the lookup ignores the
     * session.
     */
    fun getSFRecordStateInfo(baseSubFieldLinkName: String,index: Int):SubformRecordStateInfo?{
        return subformRecordStateInfoDAO.getSFRecordStateInfoByIndex(baseSubFieldLinkName,index)
    }

    /**
     * Matches the recordId column, not subFormRecordDBId as deleteSFRecordStateInfo does. For
     * example, moving a record from index 2 to 0 makes the list overload below return it first.
     */
    fun updateRecordIndex(recordDBId:String,recordIndex: Int){
        subformRecordStateInfoDAO.updateSFRecordIndex(recordDBId,recordIndex)
    }

    /**
     * Sorted by ascending recordIndex, and empty when the subform has no records; rows from every
     * session with this link name are included.
     */
    fun getSFRecordStateInfo(baseSubFieldLinkName: String):List<SubformRecordStateInfo>{
        return subformRecordStateInfoDAO.getSFRecordStateInfo(baseSubFieldLinkName)
    }

    /**
     * Room loads the record and its related field value state rows in one transaction, so both
     * come from the same database state; returns null when no record has this id.
     */
    fun getSFRecordWithFieldValueStateInfo(recordId: String):SubformRecordWithFieldValuesStateInfo?{
        return subformRecordStateInfoDAO.getSubformRecordWithFieldValuesStateInfo(recordId)
    }

    fun saveSFFieldValueStateInfo(sfFieldValueStateInfo: SubformFieldValueStateInfo):Long?{
        return subformFieldValueStateInfoDAO.insertSFFieldValueStateInfo(sfFieldValueStateInfo)
    }

    /**
     * Here rowID is matched against the subform record's subFormRecordDBId. fieldId is a String,
     * unlike the Long id used for top-level fields.
     */
    fun updateSFFieldValueStateInfo(fieldId: String, rowID: Long){
        subformFieldValueStateInfoDAO.updateSFFieldValueStateInfo(fieldId, rowID)
    }

    /**
     * Uses the same match as updateSFFieldValueStateInfo and writes both flags together.
     */
    fun updateSFFieldUIStateInfo(fieldId: String, isHidden: Boolean, isDisabled: Boolean, rowID: Long){
        subformFieldValueStateInfoDAO.updateSFFieldUIStateInfo(fieldId, isHidden, isDisabled, rowID)
    }

    /**
     * Deletes FieldsStateInfo and SubformRecordStateInfo rows whose componentSessionId differs
     * from the parameter, so the given session's rows are kept. The parameter shadows the
     * sessionID property. Value tables and SubformFieldValueStateInfo are not touched.
     */
    suspend fun clearSession(sessionID: String,isFormClosing: Boolean) {
        // Both deletes and the unregister run in one Room transaction, so an exception thrown by
        // any of them rolls the deletes back.
        formDB.withTransaction {
            fieldStateInfoDAO.clearFieldStateInfoBySession(sessionID)
            subformRecordStateInfoDAO.clearSubformRecordStateInfoBySession(sessionID)
            if(isFormClosing){
                // The session is unregistered only when the form is closing; otherwise it stays
                // registered after pruning.
                FormStateRestorationUtil.unRegisterFormStateSession(this@FormStateSession)
            }
        }
    }
}
