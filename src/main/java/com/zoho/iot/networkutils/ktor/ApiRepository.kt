/*
 * Declares the suspend-based network contract for dashboards, widgets, reports, locations, field
 * metadata, WMS subscription and chat streaming, which AppModule binds to ApiBoardRepository. Most
 * calls return a Resource wrapper. A few return the raw Ktor HttpResponse or a Retrofit
 * Response<ResponseBody>, so those callers must check the status and read the body themselves.
 * fetchFieldMeta is the only non-suspending member: it turns a string into field metadata plus
 * allowed-value metadata, and fetchFieldValue takes that allowed-value metadata for a single
 * field.
 */
package com.zoho.iot.networkutils.ktor

import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.wms.wmsData
import io.ktor.client.statement.HttpResponse
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Response

/**
 * Default argument values declared here apply whenever a call goes through this interface type,
 * and Kotlin forbids an override from redeclaring them, so changing a default changes every caller
 * that omits that argument.
 */
interface ApiRepository {
    suspend fun getDashBoardData(id: String, editPermission: Boolean): Resource<*>
    suspend fun getLocationData(viewMode: String, cvId: String, isParent: Boolean, isClient: Boolean): Resource<*>
    /**
     * The signature hands back the unwrapped Ktor response, so checking the status and reading the
     * body are left to the caller.
     */
    suspend fun GetDashboardCategories():HttpResponse
    /**
     * meta defaults to false, and the WithMeta variant below takes a pageCount in place of
     * widgetStyle.
     */
    suspend fun getWidgetData(widgetId: String, filterData: String, widgetStyle: String, meta: Boolean = false): Resource<*>
    suspend fun getWidgetDataWithMeta(widgetId: String, filterData: String, pageCount: Int): Resource<*>
    suspend fun getWidgetRecordData(widgetId: String, recordid: String, filterData: String, widgetStyle: String, meta: Boolean): Resource<*>
    suspend fun getWidgetRecordDataWithMeta(widgetId: String, recordDd: String, filterData: String, pageCount: Int): Resource<*>
    /**
     * Typed as Resource<DrillDownData> rather than Resource<*>, so callers get drill-down results
     * without casting the payload.
     */
    suspend fun getDrillDownDataWithMeta(widgetId: String, seriesKey: String, measureId: String, measureDataId: String, perPage: Int, page: Int, meta: Boolean, isCompareWithDrillDown: Boolean, period: String, filter: String, recordId: String, sliceKey: String, aggregation: String): Resource<DrillDownData>
    /**
     * The OkHttp ResponseBody inside the Retrofit Response must be closed by whoever consumes it,
     * or its connection is not released.
     */
    suspend fun executeCommandNw(commandId:String,request: CommandPayload) : Response<ResponseBody>
    suspend fun getWidgetPeriodData(widgetId: String, period: String, filterData: String, widgetStyle: String, meta: Boolean): Resource<*>
    suspend fun getWidgetRecordPeriodData(widgetId: String, recordid: String, period: String, filterData: String, widgetStyle: String, meta: Boolean): Resource<*>
    suspend fun getWidgetAllData(widgetId:String):HttpResponse
    suspend fun getActionApi(moduleName: String,cvId:String):Resource<*>
    suspend fun getActionDataApi(itemId: String,ids:String):Resource<*>
    suspend fun getReportData(reportId: String): Resource<*>
    suspend fun getReportValueData(reportId: String, page: Int, perPage: Int, analyticsMode: String, period: String, groupBy: String = ""): Resource<*>
    suspend fun getReportSeriesData(reportId: String, period: String, groupBy: String,analyticsMode:String=""): Resource<*>
    suspend fun getCustomModuleLayout(actionId: String, moduleName: String,viewMode:String):Resource<*>
    suspend fun getOverviewDashboardData(cvId: String, modelName: String, isMenu: Boolean, queryName: String, dashboard_id: String, dashBoardType: String):Resource<*>
    suspend fun getOverviewInstanceDashboardData(modelId: String, model: String, isMenu: Boolean, dashBoardType: String, recordId: String, dashBoardId: String):Resource<*>
    suspend fun getWidgetDataAndMeta(widgetId: String, recordId: String, filterData: String, period: String):Resource<*>
    suspend fun getOverviewDashboard(cvId: String, modelName: String, editPermission: Boolean, dashboard_id: String):Resource<*>
    suspend fun getAlarmInfoData(entityDataId: String, widgetId: String,recordId:String):Resource<*>
    suspend fun getLocationCustomView(moduleName: String, id: String):Resource<*>
    suspend fun getLocationModuleData(moduleName: String):Resource<*>
    suspend fun getLocationActionApi(moduleName: String, cvId: String):Response<ResponseBody>
    suspend fun getModelFilterList(module: String, modelId: String,viewMode :String):Resource<*>
    suspend fun getBannerInfo(apiName: String, id: String,bannerInfo :Boolean=true):Resource<*>
    suspend fun getPortalData(type :String):Resource<*>
    suspend fun invokeAccessDashBoard(dashBoardId: String, body: String):Resource<*>
    suspend fun cloneDashBoardDetails(dashBoardId: String, body: String):Resource<*>
    suspend fun updateDashBoardDetails(dashBoardId: String, body: String):Resource<*>
    suspend fun generateUrlDashBoard(dashBoardId: String, body: String):Resource<*>
    suspend fun deleteDashBoard(dashBoardId: String):Resource<*>
    suspend fun getProfile(module: String, meta: Boolean):Resource<*>
    suspend fun setManageWidgetStatus(payLoad: String, dashBoardId: String):Resource<*>
    suspend fun getInstanceData(apiName: String, page: Int, perPage: Int, modelId: String):Resource<*>
    /**
     * Not suspending, so it runs on the caller's thread. The returned map is keyed by String, and
     * its values are the AllowedValueKeyMeta type that fetchFieldValue takes.
     */
    fun fetchFieldMeta(string:String):Pair<List<FieldMeta>, Map<String, AllowedValueKeyMeta>>
    suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValueKeyMeta: AllowedValueKeyMeta
    ): FiledValueResponseState
    suspend fun fetchFieldFilterCriteria(url: String, cvId: String, apiName: String): Resource<*>
    /**
     * Works from a JSONArray the caller already holds and returns categories keyed by String.
     */
    suspend fun getCustomViews(customViewResponse: JSONArray): Map<String, ExpandableCustomViewCategories>
    /**
     * Headers and the three scope strings are supplied per call, so the caller must assemble them
     * before subscribing. The raw Retrofit response comes back.
     */
    suspend fun wmsSubscribe(headers: Map<String, String>, url: String, data: wmsData, orgScope: String, userScope: String, oprScope: String): Response<ResponseBody>
    /**
     * recordId defaults to an empty string and isMenu to false when a caller leaves them out.
     */
    suspend fun getDashBoardActionMode(id: String, category: String, recordId: String = "", isMenu: Boolean = false): Resource<*>
    suspend fun getDashboardCustomPin(treeId: String, menuId: String):Resource<*>
    suspend fun getDashBoardGroupings(primaryEntity: String, datapointRequired: Boolean):Resource<*>
    /**
     * Wraps the HttpResponse itself in Resource, so the caller reads its body rather than
     * receiving parsed data.
     */
    suspend fun streamLlmChat(payload: String):Resource<HttpResponse>

}
