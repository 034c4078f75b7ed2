/*
 * Saves and restores a component's offline flags, offline form link name and query string as a
 * JSON string. It also turns a report's record criteria into a query-style string. Only set values
 * are written: true flags and non-empty strings. Restoring applies only the keys that are present.
 * A component with every field at its default therefore saves as null, and restoring that state
 * changes nothing. The report string and restoreInModel both work with the component's queryString
 * field.
 */
package com.zoho.creator.ui.base.zcmodelsession.zcmodelutil

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import org.json.JSONObject

object ZCComponentStateUtil {

    /**
     * Joins pairs as name=value separated by "&". Names and values are appended as they are, with
     * no encoding. For example, [(a,1),(b,2)] gives "a=1&b=2", and an empty list gives "".
     */
    private fun convertParamsToString(params: List<BasicNameValuePair>): String {
        val sb = StringBuilder()
        for ((i, anAdditionalValue) in params.withIndex()) {
            if (i != 0) {
                sb.append("&")
            }
            sb.append(anAdditionalValue.name)
            sb.append("=")
            sb.append(anAdditionalValue.value)
        }
        return sb.toString()
    }

    fun getInitialStateOfComponent(comp: ZCComponent): String? {
        val jsonObject = JSONObject()
        if (comp.isStoredInOffline) {
            jsonObject.put(JSON_KEY__IS_STORED_IN_OFFLINE, true)
        }
        if (comp.shouldStoredInOffline) {
            jsonObject.put(JSON_KEY__SHOULD_STORED_IN_OFFLINE, true)
        }
        if (!comp.offlineFormLinkName.isNullOrEmpty()) {
            jsonObject.put(JSON_KEY_OFFLINE_FORM_LINK_NAME, comp.offlineFormLinkName)
        }
        if (!comp.queryString.isNullOrEmpty()) {
            jsonObject.put(JSON_KEY__QUERY_STRING, comp.queryString)
        }
        // Returns null rather than "{}" when nothing was written, so callers can tell that there
        // is no state to keep.
        return if (jsonObject.length() == 0) null else jsonObject.toString()
    }

    /**
     * Flags are saved only when true, so a restore can set a flag to true but can never reset one
     * to false. A field whose key is absent keeps its current value.
     */
    fun setInitialStateToComponent(comp: ZCComponent, initialState: String) {
        val jsonObject = JSONObject(initialState)
        if (jsonObject.has(JSON_KEY__IS_STORED_IN_OFFLINE)) {
            comp.isStoredInOffline = jsonObject.getBoolean(JSON_KEY__IS_STORED_IN_OFFLINE)
        }
        if (jsonObject.has(JSON_KEY__SHOULD_STORED_IN_OFFLINE)) {
            comp.shouldStoredInOffline = jsonObject.getBoolean(JSON_KEY__SHOULD_STORED_IN_OFFLINE)
        }
        if (jsonObject.has(JSON_KEY_OFFLINE_FORM_LINK_NAME)) {
            comp.offlineFormLinkName = jsonObject.getString(JSON_KEY_OFFLINE_FORM_LINK_NAME)
        }
        if (jsonObject.has(JSON_KEY__QUERY_STRING)) {
            comp.queryString = jsonObject.getString(JSON_KEY__QUERY_STRING)
        }
    }


    fun getSavedStateModel(zcApp: ZCApplication): String? { return null }

    fun restoreInModel(zcApp: ZCApplication, savedState: String) {}

    fun getSavedStateModel(zcComponent: ZCComponent): String? { return null }

    /**
     * Collects the report's criteria parameters through ZOHOCreatorReportUtil into a fresh list,
     * then flattens them with convertParamsToString.
     */
    fun getSavedStateModel(zcReport: ZCReport): String {
        val params: MutableList<BasicNameValuePair> = ArrayList()
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(zcReport, false, params)
        return convertParamsToString(params)
    }

    fun restoreInModel(zcComponent: ZCComponent, savedState: String) {
        // The whole saved string replaces the query string unchanged, with no parsing or merging.
        zcComponent.queryString = savedState
    }

    private const val JSON_KEY__IS_STORED_IN_OFFLINE = "IS_STORED_IN_OFFLINE"
    private const val JSON_KEY__SHOULD_STORED_IN_OFFLINE = "SHOULD_STORED_IN_OFFLINE"
    private const val JSON_KEY_OFFLINE_FORM_LINK_NAME = "OFFLINE_FORM_LINK_NAME"
    private const val JSON_KEY__QUERY_STRING = "QUERY_STRING"
}
