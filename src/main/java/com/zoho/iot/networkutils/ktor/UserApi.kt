/*
 * Builds authenticated ktor requests for dashboards, widgets, reports, custom modules, forms,
 * uploads and chat, and returns the raw HttpResponse for callers to turn into a Resource. Each
 * method passes a request-builder block to authorizedClientCallWithRedirectHandling or
 * authorizedClientCall, setting the URL, method, query parameters and sometimes a body. Base URLs
 * come from IOTDelegate.appRoute, usually with an empty-string fallback. Optional inputs are
 * mostly added only when non-empty or true, so callers signal "not set" with "" or false. The
 * cached data centre code from getDc picks the portal region in getPortalData.
 */
package com.zoho.iot.networkutils.ktor

import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.ApiController
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import javax.inject.Inject

/**
 * Returns the signed-in user's location only when the "loginuser" preference equals "admin" and
 * the OAuth SDK reports a signed-in user; otherwise it returns "". It relies on currentUser being
 * present whenever isUserSignedIn is true.
 */
fun getDc(): String {
    return if (Prefs.getString("loginuser", "") == "admin"
        && IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).isUserSignedIn)
        IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser!!.location.orEmpty()

       else ""

}

/**
 * Every call goes through the one injected ktorHttpClient, so timeouts, auth plugins and
 * serialization configured on that client apply to all requests here.
 */
class userApi @Inject constructor(var ktorHttpClient: HttpClient){

    /**
     * Evaluated once when the instance is constructed, so a sign-in or login-type change
     * afterwards is not seen by getPortalData until a new userApi is created.
     */
    val getDc = getDc()
    /**
     * The dashboard id is appended as a path segment after dashBoardUrl. check_permission_edit
     * carries the permission flag, and meta=false is sent on every call.
     */
    suspend fun getdashboard(id:String,permission:Boolean): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.dashBoardUrl+"/$id")
            method = HttpMethod.Get
            parameter("check_permission_edit",permission)
            parameter("meta",false)

        }
    }

    /**
     * All three values are sent as query parameters even when empty, so an empty recordId still
     * produces "record_id=".
     */
    suspend fun getOverviewDashboard(dashboardId: String, recordId: String,model: String): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
                url(IOTDelegate.appRoute?.overviewDashBoardUrl.toString())
                method = HttpMethod.Get
                parameter("record_id", recordId)
                parameter("module",model)
                parameter("dashboard_id", dashboardId)
        }

    }

    /**
     * queryName is used as the parameter name for modelId. For example, queryName "record_id" with
     * modelId "42" sends record_id=42 and also dashboard_id. Any other name, such as "model_id",
     * sends model_id=42 without dashboard_id.
     */
    suspend fun getOverviewDashboard(
        modelId: String,
        model: String,
        isMenu: Boolean,
        queryName: String,
        dashboardId: String,
        dashBoardType:String): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.overviewDashBoardUrl.toString())
            method = HttpMethod.Get
            parameter(queryName, modelId)
            parameter("module",model)
            // is_menu is only added when isMenu is false, so the request carries is_menu=false and
            // a true value is expressed by leaving the parameter out.
            if(!isMenu){
                parameter("is_menu", isMenu)
            }
            if(queryName == "record_id"){
                parameter("dashboard_id", dashboardId)
            }
        }

    }
    /**
     * Only module is always sent. model_id, record_id, dashboard_id and dashboard_type are each
     * added only when their string is non-empty, and is_menu follows the same false-only rule as
     * the overload above.
     */
    suspend fun getOverviewInstanceDashboard(
        modelId: String,
        model: String,
        isMenu: Boolean,
        dashBoardType:String,
        recordId: String,
        dashBoardId:String): HttpResponse{
            return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
                url(IOTDelegate.appRoute?.overviewDashBoardUrl.toString())
                method = HttpMethod.Get
                parameter("module",model)
                if(!isMenu){
                    parameter("is_menu", isMenu)
                }
                if(modelId.isNotEmpty()) {
                    parameter("model_id", modelId)
                }
                if(recordId.isNotEmpty()){
                    parameter("record_id", recordId)
                }
                if(dashBoardId.isNotEmpty()){
                    parameter("dashboard_id",dashBoardId)
                }
                if(dashBoardType.isNotEmpty()){
                    parameter("dashboard_type", dashBoardType)
                }
            }

    }

    /**
     * Fetches a widget with only widget_id; widgetUrl falls back to "" when the route is missing.
     */
    suspend fun getWidgetAllData(
        widgetId: String
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
        }

    }
    /**
     * period is always sent, while filter is sent only when non-empty. widgetStyle adds extras:
     * "calendar" gives format_updated=calendar, "metrics_table" gives
     * format_updated=assorted_metrics, and "imported_report_table" gives page=1 plus
     * is_tabular_report_format=true. Any other style adds nothing.
     */
    suspend fun getWidgetPeriodData(
        widgetId: String,
        period: String,
        filterData: String,
        widgetStyle: String,
        meta:Boolean): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            parameter("period", period)
            if(filterData.isNotEmpty()){
                parameter("filter", filterData)
            }

          if(widgetStyle == "calendar"){
            parameter("format_updated","calendar")
        }else if(widgetStyle == "metrics_table"){
              parameter("format_updated","assorted_metrics")
        }

            if(meta) {
                parameter("meta", true)
            }
            if(widgetStyle == "imported_report_table"){
                parameter("page", 1)
                parameter("is_tabular_report_format", true)
            }

        }

    }
    /**
     * The same style-driven parameters as getWidgetPeriodData, but with no period. meta=true is
     * added only when meta is true.
     */
    suspend fun getWidgetPeriodDataWithMeta(
        widgetId: String,
        filterData: String,
        widgetStyle: String,
        meta:Boolean): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            if(filterData.isNotEmpty()){
                parameter("filter", filterData)
            }
            if(meta) {
                parameter("meta", true)
            }
            if(widgetStyle == "calendar"){
                parameter("format_updated","calendar")
            }else if(widgetStyle == "metrics_table"){
                parameter("format_updated","assorted_metrics")
            }
            if(widgetStyle == "imported_report_table"){
                parameter("is_tabular_report_format", true)
                parameter("page", 1)
            }
       }
    }
    /**
     * record_id is always sent, even when empty. The style mapping and filter and meta rules match
     * getWidgetPeriodData, and no period parameter exists in this overload.
     */
    suspend fun getWidgetRecordData(
        widgetId: String,
        recordId: String,
        filterData: String,
        widgetStyle: String,
        meta:Boolean): HttpResponse{
            return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
                url(IOTDelegate.appRoute?.widgetUrl ?: "")
                method = HttpMethod.Get
                parameter("widget_id", widgetId)
                parameter("record_id", recordId)
                if(filterData.isNotEmpty()){
                    parameter("filter", filterData)
                }
                if(widgetStyle == "calendar"){
                    parameter("format_updated","calendar")
                }else if(widgetStyle == "metrics_table"){
                    parameter("format_updated","assorted_metrics")
                }
                if(meta) {
                    parameter("meta", true)
                }
                if(widgetStyle == "imported_report_table"){
                    parameter("page", 1)
                    parameter("is_tabular_report_format", true)
                }

            }

    }

    /**
     * Like the five-argument overload, but period is added only when non-empty. For example,
     * period "" with widgetStyle "calendar" sends widget_id, record_id and
     * format_updated=calendar.
     */
    suspend fun getWidgetRecordData(
        widgetId: String,
        recordId: String,
        period: String,
        filterData: String,
        widgetStyle: String,
        meta:Boolean): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            parameter("record_id", recordId)
            if(period.isNotEmpty()){
                parameter("period", period)
            }
            if(filterData.isNotEmpty()){
                parameter("filter", filterData)
            }
            if(widgetStyle == "calendar"){
                parameter("format_updated","calendar")
            }else if(widgetStyle == "metrics_table"){
                parameter("format_updated","assorted_metrics")
            }
            if(meta) {
                parameter("meta", true)
            }
            if(widgetStyle == "imported_report_table"){
                parameter("page", 1)
                parameter("is_tabular_report_format", true)
            }

        }

    }

    /**
     * A plain GET to initUrl with no query parameters.
     */
    suspend fun getDashBoardCatagory(): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.initUrl ?: "")
            method = HttpMethod.Get
        }
    }

    /**
     * reportId is appended directly to GET_REPORT_DATA with no separator inserted, so that route
     * value must already end where the id begins.
     */
    suspend fun getReportData(
        reportId: String): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.GET_REPORT_DATA + reportId )
            method = HttpMethod.Get
        }
    }
    /**
     * Always sends id, type=table, page and is_tabular_report_format=true. analytics_mode, period
     * and group_by are added only when non-empty. perPage 0 leaves out per_page. For example, page
     * 2, perPage 0 and period "" send only the four fixed parameters.
     */
    suspend fun getReportValueData(
        reportId: String,
        page: Int,
        perPage:Int,
        analyticsMode:String,
        period: String,
        groupBy:String = ""): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.GET_REPORT_VALUE_DATA ?: "")
            method = HttpMethod.Get
            parameter("id", reportId)
            parameter("type", "table")
            parameter("page", page)
            parameter("is_tabular_report_format", true)
            if(analyticsMode.isNotEmpty()){
                parameter("analytics_mode", analyticsMode)
            }
            if(period.isNotEmpty()){
                parameter("period", period)
            }
            if(groupBy.isNotEmpty()){
                parameter("group_by", groupBy)
            }
            if(perPage != 0){
                parameter("per_page", perPage)
            }

        }
    }
    /**
     * Uses authorizedClientCall rather than the redirect-handling variant. It sends type=series,
     * with period, group_by and analytics_mode each added only when non-empty.
     */
    suspend fun getReportSeriesData(
        reportId: String,
        period: String,
        groupBy:String,
        analyticsMode:String = ""
    ): HttpResponse{
        return authorizedClientCall(ktorHttpClient) {
            url(IOTDelegate.appRoute?.GET_REPORT_VALUE_DATA ?: "")
            method = HttpMethod.Get
            parameter("id", reportId)
            parameter("type", "series")
            if(period.isNotEmpty()){
                parameter("period", period)
            }
            if(groupBy.isNotEmpty()){
                parameter("group_by", groupBy)
            }

            if(analyticsMode.isNotEmpty()){
                parameter("analytics_mode", analyticsMode)
            }

        }
    }
    /**
     * Also goes through authorizedClientCall; both parameters are always sent, with the boolean
     * written as "true" or "false".
     */
    suspend fun getDashboardGroupings(
        primaryEntity: String,
        datapointRequired: Boolean
    ): HttpResponse{
        return authorizedClientCall(ktorHttpClient) {
            url(IOTDelegate.appRoute?.GET_DASHBOARD_GROUPINGS ?: "")
            method = HttpMethod.Get
            parameter("primary_entity", primaryEntity)
            parameter("datapoints_required", datapointRequired)
        }
    }

    /**
     * The workspace URL comes from ApiController with a fixed first argument of 1 and a region
     * index taken from the cached getDc field. For example, "eu" gives 2, and a non-admin user's
     * "" gives 1.
     */
    suspend fun getPortalData(
        type: String
    ):HttpResponse {
        // Data centre code selects the workspace region index; unknown codes fall back to 1
        val url = ApiController().getPortalWorkSpaceUrl(1, when(getDc){
            "us" -> 1
            "in" -> 3
            "eu" -> 2
            "sa" -> 4
            "ca"-> 5
            "au"-> 6
            else ->{1}
        })
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(url)
            method = HttpMethod.Get
            parameter("type", type)
        }
    }

    /**
     * actionId is appended directly to customModuleLayout. ui_properties=true is sent on every
     * call alongside module and view_mode.
     */
    suspend fun getUiRecords(
        actionId: String,
        moduleName: String,
        viewMode: String
    ): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.customModuleLayout + actionId)
            method = HttpMethod.Get
            parameter("module", moduleName)
            parameter("view_mode", viewMode)
            parameter("ui_properties", true)
        }

    }
    /**
     * apiName is appended to BASE_URL, or to "" when the route is missing. lookup_type=quick and
     * all paging and model parameters are sent unconditionally.
     */
    suspend fun getInstanceData(
        apiName: String,
        page: Int,
        perPage: Int,
        modelId: String
    ): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL ?: "") + apiName)
            method = HttpMethod.Get
            parameter("lookup_type", "quick")
            parameter("per_page", perPage)
            parameter("page", page)
            parameter("model_id", modelId)
        }

    }

    /**
     * show_parent_records is added only for client users and takes the isParent value. For
     * non-client calls, isParent has no effect on the request.
     */
    suspend fun getLocationDataApi(
        viewMode: String,
        cvId:String,
        isParent: Boolean,
        isClient:Boolean
    ): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.locationUrl ?: "")
            method = HttpMethod.Get
            parameter("view_mode", viewMode)
            parameter("cvid", cvId)
            if(isClient){
                parameter("show_parent_records", isParent)
            }

        }

    }

    /**
     * Action details are looked up per module view, with category fixed to "module" and both
     * inputs sent as given.
     */
    suspend fun getActionList(
        moduleName:String,
        cvId:String
    ): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.ACTION_MODE_DETAILS ?: "")
            method = HttpMethod.Get
            parameter("module" ,moduleName)
            parameter("cvid", cvId)
            parameter("category", "module")

        }

    }

    /**
     * Builds locationActionDataUrl/itemId/actions/relations_count. ids is sent as one query value,
     * so any list formatting must already be applied by the caller.
     */
    suspend fun getActionData(
        itemId: String,
        ids:String
    ): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.locationActionDataUrl ?: "") + "/"
                    +itemId + "/actions/relations_count")
            method = HttpMethod.Get
            parameter("ids" ,ids)
        }

    }

    /**
     * The caller supplies the full URL. The cvId value is sent under the name model_id and only
     * when non-empty, and view_mode and ui_properties are fixed.
     */
    suspend fun fetchDashBoardFieldFilterCriteria(url: String, cvId: String, apiName: String): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(url)
            method = HttpMethod.Get
            parameter("view_mode", "criteria_builder")
            parameter("ui_properties", true)
            parameter("module", apiName)
            if(cvId.isNotEmpty()){
                parameter("model_id", cvId)
            }

        }

    }

    /**
     * Always requests page=1 with meta=true. filter is added only when non-empty.
     */
    suspend fun getWidgetDataWithMeta(
        widgetId: String,
        filterData: String,
        period: String,
        pageCount: Int,
        isGlobalPeriod: Boolean
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            if(filterData.isNotEmpty()){
                parameter("filter", filterData)
            }
            parameter("page", 1)
            parameter("meta", true)

        }

    }

    /**
     * Same as getWidgetDataWithMeta with record_id always added, so an empty recordId still sends
     * "record_id=".
     */
    suspend fun getWidgetRecordDataWithMeta(
        widgetId: String,
        recordId:String,
        period: String,
        filterData: String,
        pageCount: Int,
        isGlobalPeriod: Boolean
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            parameter("record_id", recordId)
            if(filterData.isNotEmpty()){
                parameter("filter", filterData)
            }
            parameter("page", 1)
            parameter("meta", true)

        }

    }

    /**
     * Sends fixed values module=locations and view_mode=hierarchy to CUSTOM_VIEW_URL.
     */
    suspend fun getLocationCustomList(
        moduleName: String,
        id: String
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.CUSTOM_VIEW_URL ?: "")
            method = HttpMethod.Get
            parameter("module","locations")
            parameter("view_mode", "hierarchy")
        }
    }

    /**
     * Builds the path by string template, so a missing locationModuleUrl gives "/" followed by
     * moduleName.
     */
    suspend fun getLocationModule(
        moduleName: String,
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url("${IOTDelegate.appRoute?.locationModuleUrl ?: ""}/$moduleName")
            method = HttpMethod.Get
        }
    }

    /**
     * moduleId is appended to customModuleLayout. ui_properties is sent only when true, while
     * validation_rules is always sent with its actual true or false value.
     */
    suspend fun getCustomModuleLayout(
        moduleId: String,
        moduleName: String,
        viewMode: String,
        uiProperties: Boolean,
        validationRule: Boolean
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.customModuleLayout ?: "") + moduleId)
            method = HttpMethod.Get
            parameter("module",moduleName)
            parameter("view_mode", viewMode)
            if(uiProperties){
               parameter("ui_properties", true)
            }
            parameter("validation_rules", validationRule)

        }
    }

    /**
     * The URL is BASE_URL_V1 + moduleName + "/" + recordId. layout and validation_rules are always
     * sent, and ui_properties is sent only when true.
     */
    suspend fun getCustomModuleEditLayout(
        moduleName: String,
        recordId: String,
        viewMode: String,
        layout: Boolean,
        uiProperties: Boolean,
        validationRules: Boolean
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL_V1 ?: "") + moduleName + "/" + recordId)
            method = HttpMethod.Get
            parameter("layout", layout)
            parameter("view_mode",viewMode)
            if(uiProperties) {
                parameter("ui_properties", true)
            }
           parameter("validation_rules", validationRules)
        }
    }

    /**
     * apiName is appended to BASE_URL_V1. lookup_type, field_id and for_model_id are always sent,
     * while client_portal_id and subform_layout_id are added only when non-empty.
     */
    suspend fun getLookupApiData(
        lookupType:String,
        fieldId:String,
        forModelId: String,
        subFormLayoutId:String,
        apiName:String,

        clientPortalId:String
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL_V1 ?: "") + apiName)
            method = HttpMethod.Get
            parameter("lookup_type", lookupType)
            parameter("field_id",fieldId)
            parameter("for_model_id",forModelId)
         if(clientPortalId.isNotEmpty()){
             parameter("client_portal_id",clientPortalId)
         }
            if(subFormLayoutId.isNotEmpty()){
                parameter("subform_layout_id",subFormLayoutId)
            }

        }

    }

    /**
     * Fixed "clientportals" path under BASE_URL_V1 with both parameters always sent.
     */
    suspend fun getClientPortals(
        lookupType: String,
        viewMode:String
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL_V1 ?: "") + "clientportals")
            method = HttpMethod.Get
            parameter("lookup_type", lookupType)
            parameter("view_mode", viewMode)
        }
    }
    /**
     * Uploads a single multipart part named "fileName" whose bytes carry the given MIME type and
     * filename. ktor's MultiPartFormDataContent generates the boundary and the multipart
     * Content-Type for the request.
     */
    suspend fun imageIconUpload(byteValue: ByteArray, fileName: String, mimeType: String):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.IMAGECRUM ?: "")
            method = HttpMethod.Post
            val formData = formData {
                append("fileName", byteValue,Headers.build {
                    append(HttpHeaders.ContentType, "$mimeType")
                    append(HttpHeaders.ContentDisposition, "form-data; name=\"fileName\"; filename=\"" + fileName + "\"")
                })
            }
            setBody(MultiPartFormDataContent(formData))

        }
    }
    /**
     * Same multipart shape as imageIconUpload, but the part is named "audioFile". It goes through
     * authorizedClientCall rather than the redirect-handling variant.
     */
    suspend fun transcribeAudio(byteValue: ByteArray, fileName: String, mimeType: String):HttpResponse{
        return authorizedClientCall(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL_V1 ?: "") + "beta-features/transcription/audio")
            method = HttpMethod.Post
            val formData = formData {
                append("audioFile", byteValue,Headers.build {
                    append(HttpHeaders.ContentType, "$mimeType")
                    append(HttpHeaders.ContentDisposition, "form-data; name=\"audioFile\"; filename=\"" + fileName + "\"")
                })
            }
            setBody(MultiPartFormDataContent(formData))

        }
    }

    /**
     * POSTs to BASE_URL_V1 + moduleName. The formData string is sent as-is as the JSON body, so it
     * must already be serialized.
     */
    suspend fun submitCustomForm(
        moduleName:String,
        moduleId: String,
        formData: String?
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL_V1 ?: "") + moduleName)
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(formData)
        }
    }
    /**
     * PUT to the module collection URL with view_mode=edit. The JSON string in formData is the
     * whole body.
     */
    suspend fun updateCustomForm(
        moduleName:String,
        recordId: String,
        formData: String?
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.BASE_URL_V1 ?: "") + moduleName)
            method = HttpMethod.Put
            parameter("view_mode" ,"edit")
            contentType(ContentType.Application.Json)
            setBody(formData)

        }
    }
    /**
     * meta=true is always sent. record_id, period and filter are each added only when non-empty;
     * for example, recordId "" and period "7d" send widget_id, period=7d and meta=true.
     */
    suspend fun getWidgetDataAndMeta(
        widgetId: String,
        recordId: String,
        filterData: String,
        period: String
    ): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            url(IOTDelegate.appRoute?.widgetUrl ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            if(recordId.isNotEmpty()){
                parameter("record_id", recordId)
            }

            if(period.isNotEmpty()){
                parameter("period", period)
            }

            if(filterData.isNotEmpty()){
                parameter("filter", filterData)
            }
            parameter("meta", true)
        }

    }

    /**
     * Paging, measure_id and measure_data_id are always sent. The other optional values are added
     * only when non-empty or true, and the record id goes under the key "recordId".
     */
    suspend fun getDrillDownData(
        widgetId: String,
        seriesKey: String,
        measureId: String,
        measureDataId: String,
        perPage: Int,
        page: Int,
        meta: Boolean,
        isCompareWithDrillDown: Boolean,
        period: String,
        filter: String,
        recordId: String,
        sliceKey: String,
        aggregation: String
    ): HttpResponse {
        return authorizedClientCallWithRedirectHandling(ktorHttpClient) {
            // Trimming first means a whitespace-only period such as "   " is left out, while " 7d
            // " is sent as "7d".
            val periodTrimmed = period.trim()
            url(IOTDelegate.appRoute?.DRILL_DOWN_URL ?: "")
            method = HttpMethod.Get
            parameter("widget_id", widgetId)
            if (seriesKey.isNotEmpty()) {
                parameter("series_key", seriesKey)
            }
            parameter("measure_id", measureId)
            parameter("measure_data_id", measureDataId)
            parameter("per_page", perPage)
            parameter("page", page)
            // Added only when true, so a false value is expressed by leaving the parameter out.
            if (isCompareWithDrillDown) {
                parameter("is_compare_with_drill_down", isCompareWithDrillDown)
            }
            if (periodTrimmed.isNotBlank()) {
                parameter("period", periodTrimmed)
            }

            if (filter.isNotEmpty()) {
                parameter("filter", filter)
            }
            if (recordId.isNotEmpty()) {
                parameter("recordId", recordId)
            }
            if (sliceKey.isNotEmpty()) {
                parameter("slice_key", sliceKey)
            }
            if (aggregation.isNotEmpty()) {
                parameter("aggregation", aggregation)
            }
            if (meta) {
                parameter("meta", true)
            }
        }
    }


    /**
     * PATCHes dashBoardUrl/dashBoardId with the caller's JSON string as the body.
     */
    suspend fun setManageWidgetStatus(
        payLoad: String?,
        dashBoardId: String):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.dashBoardUrl ?: "") + "/" + dashBoardId)
            method = HttpMethod.Patch
            contentType(ContentType.Application.Json)
            setBody(payLoad)
        }
    }

    /**
     * DELETE on dashBoardUrl/dashBoardId with no body or parameters.
     */
    suspend fun deleteDashBoard(dashBoardId: String):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.dashBoardUrl ?: "") + "/" + dashBoardId)
            method = HttpMethod.Delete
        }
    }
    /**
     * module is always sent, and meta=true only when meta is set.
     */
    suspend fun getProfileData(module: String,meta:Boolean):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.profileUrl ?: "")
            method = HttpMethod.Get
            parameter("module",module)
            if(meta){
                parameter("meta", true)
            }
        }
    }
    /**
     * The URL joins SETTINGS and FIELDS, each falling back to "" on its own, and all three
     * parameters are always sent.
     */
    suspend fun getModelFieldList(
        modelId: String,
        module: String,
        viewMode: String
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.SETTINGS ?: "") + (IOTDelegate.appRoute?.FIELDS ?: ""))
            method = HttpMethod.Get
            parameter("model_id",modelId)
            parameter("module",module)
            parameter("view_mode", viewMode)
        }
    }

    /**
     * is_menu is nested inside the record check, so it is sent only when recordId is non-empty.
     * For example, recordId "" with isMenu true sends just id and category.
     */
    suspend fun getDashBoardActionMode(
        id:String,
        category:String,
        recordId:String = "",
        isMenu: Boolean = false
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.ACTION_MODE_DETAILS ?: "")
            method = HttpMethod.Get
            parameter("id",id)
            parameter("category", category)
            if(recordId.isNotEmpty()){
                parameter("record_id", recordId)
                if(isMenu) {
                    parameter("is_menu", true)
                }
            }
        }
    }

    /**
     * PATCHes dashboard details with the given JSON string as the body.
     */
    suspend fun updateDashBoardDetails(
        dashBoardId: String,
        bodyString: String?
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.dashBoardUrl ?: "") + "/" + dashBoardId)
            method = HttpMethod.Patch
            contentType(ContentType.Application.Json)
            setBody(bodyString)
        }
    }

    /**
     * PUT to dashBoardUrl/dashBoardId/actions/clone with the JSON string as the body.
     */
    suspend fun cloneDashBoardDetails(
        dashBoardId: String,
        bodyString: String?
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url((IOTDelegate.appRoute?.dashBoardUrl ?: "") + "/" + dashBoardId + "/actions/clone")
            method = HttpMethod.Put
            contentType(ContentType.Application.Json)
            setBody(bodyString)
        }
    }

    /**
     * PUT to the generate_public_url action, with the JSON string as the body.
     */
    suspend fun generatePublicUrl(
        dashBoardId: String,
        bodyString: String?
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.dashBoardUrl + "/" + dashBoardId + "/actions/generate_public_url")
            method = HttpMethod.Put
            contentType(ContentType.Application.Json)
            setBody(bodyString)
        }
    }

    /**
     * Fetches one record at BASE_URL_V1 + apiName + "/" + id, with banner_info carrying the flag.
     */
    suspend fun getBannerInfoData(
        apiName: String,
        id: String,
        bannerInfo: Boolean
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.BASE_URL_V1 + apiName + "/" + id)
            method = HttpMethod.Get
            parameter("banner_info",bannerInfo)
        }
    }

    /**
     * PUT to the revoke_public_url action with no body set on the request.
     */
    suspend fun invokeAccessPublicUrl(
        dashBoardId: String,
        bodyString: String
    ):HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.dashBoardUrl + "/" + dashBoardId + "/actions/revoke_public_url")
            method = HttpMethod.Put
        }
    }
    /**
     * Queries report/data with alarm_info=true. entity_data_id, widget_id and record_id are always
     * sent, even when empty.
     */
    suspend fun getAlarmInfoData(
        entityDataId: String, widgetId: String, recordId: String): HttpResponse{
        return authorizedClientCallWithRedirectHandling(ktorHttpClient){
            url(IOTDelegate.appRoute?.BASE_URL_V1 + "report/data")
            method = HttpMethod.Get
            parameter("alarm_info",true)
            parameter("entity_data_id", entityDataId)
            parameter("widget_id", widgetId)
            parameter("record_id", recordId)
        }
    }

    /**
     * POSTs the caller's JSON payload with stream=true as a query parameter, through
     * authorizedClientCall rather than the redirect-handling variant.
     */
    suspend fun streamLlmChat(payload: String?): HttpResponse {
        return authorizedClientCall(ktorHttpClient) {
            url(IOTDelegate.appRoute?.LLM_CHAT_URL ?: "")
            method = HttpMethod.Post
            parameter("stream", true)
            contentType(ContentType.Application.Json)
            setBody(payload)
        }
    }

    /**
     * GET to DASHBOARD_GROUP_CATEGORIES_URL with only category=home.
     */
    suspend fun getPinDashboardApi(treeId: String,menuId:String):HttpResponse{
        return authorizedClientCall(ktorHttpClient){
            url(IOTDelegate.appRoute?.DASHBOARD_GROUP_CATEGORIES_URL.toString())
            method = HttpMethod.Get

            parameter("category","home")
        }
    }

    /**
     * treeId and menuId are placed into the path
     * TREE_MENU_PINNED_RECORDS/treeId/menus/menuId/actions/get_pinned_records.
     */
    suspend fun getPinnedRecordsApi(treeId: String,menuId:String):HttpResponse{
        return authorizedClientCall(ktorHttpClient){
            url(IOTDelegate.appRoute?.TREE_MENU_PINNED_RECORDS+ "/$treeId/menus/$menuId/actions/get_pinned_records")
            method = HttpMethod.Get
        }
    }

}
