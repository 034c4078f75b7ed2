package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.File

object ZOHOCreatorFormUtil {

    /**
     * A null path or a missing file is a no-op. The result of delete is ignored.
     */
    fun deleteFileFromPath(path:String?) {
        path?.let {
            val file = File(it)
            if(file.exists())
            {
                file.delete()
            }
        }
    }

    private suspend fun getForm(appName:String?, reportLinkName:String?, appOwnerName:String?, accessType:Int, params:List<BasicNameValuePair>?, isNetworkAvailable:Boolean, queryString: String?, zcapp : ZCApplication?) : ZCForm?
    {
        val formURL = FormAPI.V2.formMetaURL(appName, reportLinkName, appOwnerName, accessType, params, false, zcapp)


        var response : String? = null
        // Same cache naming as the edit path: filesDir + "/app_owner_link_meta.json".
        val file = File(ZOHOCreator.filesDir + "/" + appName + "_" + appOwnerName + "_" + reportLinkName + "_meta.json")
        var isOfflineLoad = false

        try {
            response = NetworkUtilRetroFit.postUrlUsingGETMethod(formURL, "FormMetaApi") as String?
        }
        catch (e: ZCException)
        {
            // Rethrow unless the network is unavailable and a cached meta file exists. Only then
            // does the cache read below take over.
            if (!(e.isNetworkUnAvailableException && file.exists()))
            {
                throw e
            }
        }
        // Nothing came from the network, so load the cached form meta
        if (response == null)
        {
            response = ZOHOCreator.readResponseFromFile(file)
            isOfflineLoad = true
        }

        val component = ZCComponent(zcapp, ZCComponentType.FORM, reportLinkName, reportLinkName,queryString)

        val formObject = FormParser.parseForFormV2(zcapp, response, appName, appOwnerName, queryString, false, isNetworkAvailable, component, accessType)
        if(formObject!=null) {
            // Tells callers whether the meta came from the cached file rather than the network.
            formObject.isOpenedOffline = isOfflineLoad
            formObject.formType = accessType
            return formObject
        }
        else{
            // The parser returned null; report it with the request URL and parameters.
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(formURL!!.getUrl(), formURL!!.getNvPair())).setApiDetails("Fetch form", formURL.getZcApi())
        }
    }


    @JvmStatic
    suspend fun getFormForEditRecord(report : ZCReport,recordLinkId:String?,
                                     isNetworkAvailable: Boolean) : ZCForm?
    {
        // The edit form is built from the report's base form. The record is fetched in the context
        // of this report's link name.
        return getFormForEditRecord(ZCComponent(report.getZCApp(),ZCComponentType.FORM,report.getBaseFormTitle(3),report.getBaseFormLinkName()),recordLinkId,report.getComponentLinkName(),isNetworkAvailable)

    }

    @JvmStatic
    suspend fun getFormForEditRecord(formComponent:ZCComponent, recordLinkId:String?,
                                     viewLinkName: String?,
                                     isNetworkAvailable: Boolean, isStateRestoring: Boolean = false) : ZCForm?
    {
        val appName = formComponent.getAppLinkName()

        val appOwnerName = formComponent.getAppOwner()
        val reportLinkName = formComponent.getComponentLinkName()
        var formURL: URLPair? = null
        val permissions = ZOHOCreator.getQueryStringParams(formComponent.getQueryString())
        // Record and view identifiers are sent separately, so drop them from the query params
        if(permissions!=null)
        {
            var index = 0
            // The index advances only when nothing is removed, because removeAt shifts later pairs
            // left. Adjacent matches such as [recLinkID, viewLinkName] are both dropped.
            while(index < permissions.size)
            {
                val nameValuePair = permissions.get(index)
                if(nameValuePair.name.equals("recLinkID") || nameValuePair.name.equals("viewLinkName"))
                {
                    permissions.removeAt(index)
                }
                else
                {
                    index++
                }
            }
        }
        formURL = FormAPI.V2.editFormMetaURL(appOwnerName, appName
                        , viewLinkName, reportLinkName
                        , recordLinkId, permissions
                        , formComponent.getZCApp())


        var response : String? = null
        // The cache path is keyed by app, owner and link name, e.g. app "crm", owner "o1", form
        // "Leads" gives filesDir + "/crm_o1_Leads_meta.json". The path matches getForm's.
        val file = File(ZOHOCreator.filesDir + "/" + appName + "_" + appOwnerName + "_" + reportLinkName + "_meta.json")
        var isOfflineLoad = false
        // When offline with a cached file, the network call is skipped. Without a cached file it
        // is still attempted, so the network error reaches the caller instead of a failed file
        // read.
        if(isNetworkAvailable||!file.exists()) {
            try {
                response = NetworkUtilRetroFit.postUrlUsingGETMethod(formURL, "EditFormMetaV2Api") as String?
            }
            catch (e: ZCException)
            {
                // Only a network-unavailable error with a cached meta file falls through to the
                // cache. Any other error, or a missing file, is rethrown.
                if (!(e.isNetworkUnAvailableException && file.exists()))
                {
                    throw e
                }
            }
        }
        // Nothing came from the network, so load the cached form meta
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(file)
            isOfflineLoad = true
        }
        // A null parse result becomes a ZCException, so this method never returns null despite its
        // nullable type.
        val formObject = FormParser.parseForFormV2(formComponent.getZCApp(), response, appName, appOwnerName, null, true, isNetworkAvailable, formComponent, 3) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(formURL!!.getUrl(), formURL!!.getNvPair())).setApiDetails("Fetch form for edit record", formURL.getZcApi())
        formObject.isOpenedOffline = isOfflineLoad
        // Access type 3 marks the form as opened for editing a record, the same value passed to
        // the parser.
        formObject.formType = 3
        formObject.setViewForEditRecordID(recordLinkId)
        formObject.setViewLinkName(viewLinkName)
        formObject.addEditRecord(recordLinkId)
        // On state restore, skip on-load rules and scanning. The pending scan list and initial
        // values are cleared so restored field values are not overwritten.
        if (isStateRestoring) {
            formObject.getOnLoadInputScanningList()?.clear()
            formObject.setFieldsWithInitialValue(arrayListOf())
            return formObject
        }
        // Rules run before the edit on-load call, and AR scan setup comes last, after on-load may
        // have changed fields.
        checkAndExecuteRules(formObject)
        if (formObject.hasOnLoad()) {
            callFormEditOnAddOnLoad(formObject, recordLinkId, 3)
        }
        checkAndPrepareARFieldInScanOnLoad(formObject)
        return formObject
    }
}
