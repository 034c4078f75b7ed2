/*
 * Wraps form-layer suspend calls so callers get a ZCResult that holds either a value or the
 * ZCException that was caught, instead of having that exception propagate. Fetch methods build or
 * take a component or report, run ZCAPIUtil.restrictAccessForConfiguredApplication, and then
 * delegate to ZOHOCreatorFormUtil. Action methods click buttons or fire field and subform events,
 * and those returning ZCStatusCode turn a failure into a code through ZCStatus.getStatusCode while
 * keeping the exception too. The object holds no state, so the methods can be called in any order.
 * The access check always runs before the try block, so anything it throws reaches the caller
 * unwrapped.
 */
package com.zoho.creator.framework.apiutil

import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.fileUploads.FileUploader
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCResult
import com.zoho.creator.framework.utils.ZCStatus
import com.zoho.creator.framework.utils.ZCStatusCode
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import java.io.InputStream
import kotlin.jvm.JvmStatic

object ZCFormAPIUtil {

    @JvmStatic
    suspend fun getForm(appOwnerName: String, appLinkName : String, formLinkName : String, queryString : String?) : ZCResult<ZCForm>{
        // The same link name fills two argument slots of the ZCApplication constructor, and the
        // ZCComponent on the next line does the same with formLinkName.
        val zcApp = ZCApplication(appOwnerName, appLinkName, appLinkName, false, null)
        return getForm(ZCComponent(zcApp, ZCComponentType.FORM, formLinkName, formLinkName, queryString))
    }

    @JvmStatic
    suspend fun getForm(component: ZCComponent) : ZCResult<ZCForm> {
        // This check sits outside the try block, so a ZCException raised here propagates rather
        // than becoming a failed ZCResult.
        ZCAPIUtil.restrictAccessForConfiguredApplication(component)
        try {
            val zcForm = ZOHOCreatorFormUtil.getSelectedForm(component, true)
            return ZCResult<ZCForm>(zcForm, null)
        }catch (e : ZCException){
            return ZCResult<ZCForm>(null, e)
        }
    }

    @JvmStatic
    suspend fun getFormForAddRecord(zcReport: ZCReport) : ZCResult<ZCForm> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        try {
            // The two calendar date arguments are null here. getFormForAddRecordToCalendar passes
            // the same call with the caller's start and end dates in those slots.
            val zcForm = ZOHOCreatorFormUtil.getFormForAddRecord(zcReport, null, null, null, true)
            return ZCResult<ZCForm>(zcForm, null)
        }catch (e : ZCException){
            return ZCResult<ZCForm>(null, e)
        }
    }

    @JvmStatic
    suspend fun getFormForAddRecordToCalendar(zcReport: ZCReport, calSelectedStartDate : String?, calSelectedEndDate : String?) : ZCResult<ZCForm> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcReport)
        try {
            val zcForm = ZOHOCreatorFormUtil.getFormForAddRecord(zcReport, calSelectedStartDate, calSelectedEndDate, null, true)
            return ZCResult<ZCForm>(zcForm, null)
        }catch (e : ZCException){
            return ZCResult<ZCForm>(null, e)
        }
    }

    @JvmStatic
    suspend fun getFormForEditRecord(currentReport : ZCReport, record : ZCRecord) : ZCResult<ZCForm> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(currentReport)
        try {
            // Only the record's recordId reaches the form loader. The rest of the ZCRecord is not
            // used.
            val zcForm = ZOHOCreatorFormUtil.getFormForEditRecord(currentReport, record.recordId, true )
            return ZCResult<ZCForm>(zcForm, null)
        }catch (e : ZCException){
            return ZCResult<ZCForm>(null, e)
        }
    }

    @JvmStatic
    suspend fun getLookedUpFormForNewEntry(lookupField : ZCField) : ZCResult<ZCForm> {
        try {
            val zcForm = ZOHOCreatorFormUtil.getFormForAddToLookup(lookupField)
            return ZCResult<ZCForm>(zcForm, null)
        }catch (e : ZCException){
            return ZCResult<ZCForm>(null, e)
        }
    }

    @JvmStatic
    suspend fun getFormForBulkEditRecords(report: ZCReport, records: List<String>) : ZCResult<ZCForm> {
        try {
            // The record strings are passed through unchanged, and an empty list is not handled
            // specially here.
            val zcForm = ZOHOCreatorFormUtil.getFormForBulkEditRecords(report, records)
            return ZCResult<ZCForm>(zcForm, null)
        }catch (e : ZCException){
            return ZCResult<ZCForm>(null, e)
        }
    }

    @JvmStatic
    suspend fun submitForm(zcForm: ZCForm) : ZCResult<ZCActionResult> {
        try {
            // The buttons are scanned in list order, and the first SUBMIT button wins. Because
            // forEach is inline, the return inside the lambda exits submitForm itself, so no later
            // button is clicked.
            zcForm.getButtons().forEach {zcButton ->
                if(zcButton.getButtonType() == ZCButtonType.SUBMIT){
                    // If click yields null, the safe call makes the result carry a null value and
                    // a null error.
                    val zcActionResult = zcButton.click(true)?.asZCActionResult
                    return ZCResult<ZCActionResult>(zcActionResult, null)
                }
            }
        }catch (e : ZCException){
            return ZCResult<ZCActionResult>(null, e)
        }
        // This is reached only when no button has type SUBMIT, including an empty button list, and
        // it reports error code 16.
        return  ZCResult<ZCActionResult>(null, ZCException("SUBMIT Button not found in form's button list..", 16))
    }

    @JvmStatic
    suspend fun updateRecord(zcForm: ZCForm) : ZCResult<ZCActionResult> {
        try {
            zcForm.getButtons().forEach {zcButton ->
                if(zcButton.getButtonType() == ZCButtonType.SUBMIT){
                    val zcActionResult = zcButton.click(true)?.asZCActionResult
                    return ZCResult<ZCActionResult>(zcActionResult, null)
                }
            }
        }catch (e : ZCException){
            return ZCResult<ZCActionResult>(null, e)
        }
        // Unlike submitForm, a form without a SUBMIT button yields a result whose value and error
        // are both null. Callers must treat that pair as "nothing was clicked".
        return ZCResult<ZCActionResult>(null, null)
    }

    @JvmStatic
    suspend fun buttonClick(zcButton: ZCButton) : ZCResult<ZCActionResult> {
        try {
            // Only ZCException is caught. If click returns null, the !! throws a
            // NullPointerException that escapes this method.
            return ZCResult<ZCActionResult>(zcButton.click(true)!!.asZCActionResult, null)
        }catch (e : ZCException){
            return ZCResult<ZCActionResult>(null, e)
        }
    }

    @JvmStatic
    suspend fun uploadFile(zcForm: ZCForm, zcField: ZCField, inputStream: InputStream, zcRecordValue: FileRecordValue, viewLinkName : String?)
            : ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcForm)
        try {
            // On success the result carries only SUCCESS. On failure it carries the code derived
            // from the exception, for example a network error code, together with the exception
            // itself.
            FileUploader.postFile(zcForm, zcField, inputStream, zcRecordValue, viewLinkName)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun loadChoices(zcForm: ZCForm, zcRecordValue : ChoiceRecordValue<*>, isChoiceSearch : Boolean) : ZCResult<ZCStatusCode> {
        try {
            // The choices are loaded into zcRecordValue in place, so the returned result reports
            // status only. Callers read the choices from the record value afterwards.
            zcRecordValue.loadChoices(zcForm, isChoiceSearch, true)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun loadMoreChoices(zcForm: ZCForm, zcRecordValue : ChoiceRecordValue<*>, isChoiceSearch : Boolean) : ZCResult<List<ZCChoice>> {
        try {
            // Unlike loadChoices, this hands back the list that loadMoreChoices returns, and it
            // gives no status code on failure.
            val choices = zcRecordValue.loadMoreChoices(zcForm, isChoiceSearch, true)
            return ZCResult<List<ZCChoice>>(choices, null)
        }catch (e : ZCException){
            return ZCResult<List<ZCChoice>>(null, e)
        }
    }

    @JvmStatic
    suspend fun getCRMRecordByID(field: ZCField, recordId : String) : ZCResult<List<ZCChoice>> {
        try {
            // The call and its wrapping happen in one expression, and any ZCException from the
            // lookup becomes the result's error.
            return ZCResult<List<ZCChoice>>(ZOHOCreatorFormUtil.getCRMRecordByID(field, recordId), null)
        }catch (e : ZCException){
            return ZCResult<List<ZCChoice>>(null, e)
        }
    }

    @JvmStatic
    suspend fun executeFieldActions(zcField: ZCField){
        // Nothing is caught here and nothing is returned, so any exception from the rule actions
        // propagates to the caller.
        zcField.executeRuleActions()
    }

    @JvmStatic
    suspend fun executeOnUserInput(zcField: ZCField) : ZCResult<ZCStatusCode>{
        try {
            // The arguments to onUserInput are fixed as null and false, so callers cannot pass
            // their own values through this wrapper.
            zcField.onUserInput(null, false)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun executeOnUserInputForFormula(zcField: ZCField) : ZCResult<ZCStatusCode>{
        try {
            // All three flags are fixed as false for this wrapper.
            zcField.onUserInputForFormula(null, false, false)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun executeOnAddRowForSubForm(zcForm: ZCForm, field : ZCField) : ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcForm)
        try {
            // The subform row-add event is run on the parent form for the given subform field,
            // after the access check above.
            zcForm.onAddRowForSubForm(field)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun executeOnDeleteRowForSubForm(zcForm: ZCForm, field: ZCField) : ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(zcForm)
        try {
            // The delete path calls onDeleteRowForSubFormNew, whereas the add path uses
            // onAddRowForSubForm. Success and failure are reported the same way for both.
            zcForm.onDeleteRowForSubFormNew(field)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun executeOnUserInputForSubFormField(subForm: ZCForm, onUserInputField : ZCField) : ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(subForm)
        try {
            // Here the form argument is the subform itself, and the check above runs against that
            // subform rather than a parent form.
            subForm.onUserInputForSubFormField(onUserInputField)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

    @JvmStatic
    suspend fun executeSubformFieldOnUserInputForFormula(subForm: ZCForm, onUserInputField : ZCField) : ZCResult<ZCStatusCode> {
        ZCAPIUtil.restrictAccessForConfiguredApplication(subForm)
        try {
            // All three flags are fixed as false, which mirrors the fixed flags in
            // executeOnUserInputForFormula for top-level fields.
            subForm.onUserInputForSubFormFieldForFormula(onUserInputField, false, false, false)
            return ZCResult<ZCStatusCode>(ZCStatusCode.SUCCESS, null)
        }catch (e : ZCException){
            return ZCResult<ZCStatusCode>(ZCStatus.getStatusCode(e), e)
        }
    }

}
