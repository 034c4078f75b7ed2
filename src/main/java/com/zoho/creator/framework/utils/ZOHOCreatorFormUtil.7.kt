package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser

object ZOHOCreatorFormUtil {
    private const val BLUEPRINT_EDIT_FORM_TYPE:Int = 8

    /**
     * Fetches the form used to edit a record during a blueprint transition, parses it,
     * runs its rules and its on-load steps.
     */
    @JvmStatic
    suspend public fun getFormForBlueprintEditRecord(formComponent:ZCComponent, recordLinkId:String, viewLinkName:String?, blueprintLinkName:String, blueprintTransitionLinkName:String?, isNetworkAvailable:Boolean) : ZCForm? {
        var appLinkName:String = formComponent.getAppLinkName()
        var appOwner:String = formComponent.getAppOwner()
        var formLinkName:String = formComponent.getComponentLinkName()
        var queryParamsMap = ZOHOCreator.getQueryStringParams(formComponent.getQueryString())
        var zcAppLinkNameUrlCombination:URLPair? = FormAPI.V2.blueprintEditFormMetaURL(appOwner, appLinkName, viewLinkName, formLinkName, recordLinkId, blueprintLinkName, blueprintTransitionLinkName, queryParamsMap, formComponent.getZCApp())
        var response:String? = null
        if (isNetworkAvailable) {
            try {
                response = NetworkUtilRetroFit.postUrlUsingGETMethod(zcAppLinkNameUrlCombination, "BluePrintDuring_AddFormMetaV2Api")
            } catch (e:ZCException) {
                // Without network the form is parsed from what is available offline
                if (!e.isNetworkUnAvailableException()) {
                    // Only the network-unavailable case is swallowed; every other failure reaches
                    // the caller.
                    throw e
                }
            }
        }
        // Parsing runs even when the request was skipped or failed for lack of network, so
        // response may be null here and the parser is told whether the network was available.
        var parseForFormV2:ZCForm? = FormParser.parseForFormV2(formComponent.getZCApp(), response, appLinkName, appOwner, null, true, isNetworkAvailable, formComponent)
        if (parseForFormV2 != null) {
            // The form type, record id, view and blueprint names are set before the rules and
            // on-load steps run, so those steps see the form as a blueprint edit form.
            parseForFormV2.setFormType(BLUEPRINT_EDIT_FORM_TYPE)
            parseForFormV2.setViewForEditRecordID(recordLinkId)
            parseForFormV2.setViewLinkName(viewLinkName)
            parseForFormV2.setBlueprintLinkName(blueprintLinkName)
            parseForFormV2.setBlueprintTransitionLinkName(blueprintTransitionLinkName)
            checkAndExecuteRules(parseForFormV2)
            if (parseForFormV2.hasOnLoad()) {
                // On-load steps only run when the parsed form declares them.
                callFormEditOnAddOnLoad(parseForFormV2, recordLinkId, BLUEPRINT_EDIT_FORM_TYPE)
            }
            // Runs after the rules and on-load steps, on the form state they leave behind.
            checkAndPrepareARFieldInScanOnLoad(parseForFormV2)
            return parseForFormV2
        }
        // A null parse result always ends in an exception carrying the request URL and its
        // parameters, never a null return.
        var string:String = ZOHOCreator.getResourceString().getString("an_error_has_occured")
        var stringBuilder:StringBuilder = StringBuilder()
        stringBuilder.append(ZOHOCreator.getResourceString().getString("error_unable_to_get"))
        stringBuilder.append(ZOHOCreator.getURLStringForException(zcAppLinkNameUrlCombination!!.getUrl(), zcAppLinkNameUrlCombination.getNvPair()))
        throw ZCException(string, 2, stringBuilder.toString()).setApiDetails("Fetch form for blueprint add record", zcAppLinkNameUrlCombination.getZcApi())
    }
}
