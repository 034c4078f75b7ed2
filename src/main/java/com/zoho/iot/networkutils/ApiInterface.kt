/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service whose generated proxy turns
 * each method call into one request. Each method takes its target through @Url, so the caller
 * picks the path or full address and Retrofit resolves it against the configured base URL. The
 * annotations then add query parameters, fixed headers, JSON bodies or multipart parts. Most
 * methods are suspend functions returning Response, which hand back non-2xx replies instead of
 * throwing. A few return a parsed model directly and throw on error. The Call-returning ones send
 * nothing until the caller executes or enqueues them.
 */
package com.zoho.iot.networkutils

import com.google.gson.JsonObject
import com.zoho.iot.IOTDelegate
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.deviceList.datasource.local.DetailTreeBadgeResponse
import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.models.CustomViewModel
import com.zoho.iot.models.DeviceSettingsModel
import com.zoho.iot.models.GetModulesData
import com.zoho.iot.models.commonModel.AssignUsersMeta
import com.zoho.iot.models.commonModel.DashboardCustomCategories
import com.zoho.iot.moremenuitems.EditMenuRequestParam
import com.zoho.iot.notification.data.model.NotificationBadgeReset
import com.zoho.iot.screens.maps.MapCategoryDataClass
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.sigmaextenstion.SigmaExtensionDetailsResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    /**
     * The request header Cache-Control max-age=120 lets an HTTP cache, where one is set on the
     * client, answer with a stored response up to 120 seconds old instead of calling the server.
     */
    @Headers(value = ["Cache-Control: max-age=120"])
    @GET
    suspend fun getUserDetails(@Url url: String?):Response<ResponseBody>

    /**
     * Sends a PUT whose body is the given JsonObject, serialized by the converter registered on
     * the Retrofit instance.
     */
    @PUT
    suspend fun pnsBadgeCountReset(@Url url: String?, @Body data: JsonObject):Response<ResponseBody>

    /**
     * Every entry in the header map is added to the request. Each nullable query argument is left
     * out when null, so passing null for config and sid sends only the remaining keys. Two
     * parameters are sent under other names: accountId goes out as authid and org as orgscope.
     */
    @POST
    suspend fun wmsSubscribe(
            @HeaderMap header: Map<String, String>?,
            @Url url: String?,
            @Query("authtype") authtype: String?,
            @Query("dname") dname: String?,
            @Query("opr") opr: String?,
            @Query("pskey") pskey: String?,
            @Query("config") config: String?,
            @Query("sid") sid: String?,
            @Query("wmsid") wmsid: String?,
            @Query("prd") prd: String?,
            @Query("authid") accountId: String?,
            @Query("orgscope") org: String?,
            @Query("userscope") userscope: String?,
            @Query("oprscope") oprscope: String?,
    ):Response<ResponseBody>

    /**
     * The type argument is non-null, so every call sends the type parameter.
     */
    @GET
    suspend fun getPortalInfo(@Url url: String?,@Query("type") type:String
    ):Response<ResponseBody>

    /**
     * The trailing comma in the parameter list is allowed by Kotlin and changes nothing in the
     * request.
     */
    @GET
    suspend fun reportMeta(@Url url: String?,):Response<ResponseBody>

    @GET
    suspend fun getSettingsMetaMaps(@Url url: String?):Response<ResponseBody>

    /**
     * With max-age=300, a cached settings response up to five minutes old may be reused where the
     * client has a cache.
     */
    @Headers(value = ["Cache-Control: max-age=300"])
    @GET
    suspend fun getSettingConfigs(@Url url: String?):Response<ResponseBody>

    @GET
    suspend fun getModuleMeta(@Url url: String?):Response<ResponseBody>

    @GET
    suspend fun getNotificationProfileData(@Url url: String?):Response<ResponseBody>

    @GET
    suspend fun getNotificationProfileMeta(@Url url: String?):Response<ResponseBody>

    /**
     * The record id is always sent as record_id, and the response is handed back as raw bytes for
     * the caller to parse.
     */
    @GET
    suspend fun getBusinessCardData(@Url url: String?,@Query("record_id") recordId:String):Response<ResponseBody>

    /**
     * This overload sends only category and module. The next one adds model_id for callers that
     * have a model id.
     */
    @GET
    suspend fun getBusinessCardMeta(@Url url: String?, @Query("category") category: String, @Query("module") moduleName: String ):Response<ResponseBody>

    /**
     * For example, category "c", module "m" and model "7" produce ?category=c&module=m&model_id=7.
     */
    @GET
    suspend fun getBusinessCardMeta(@Url url: String?, @Query("category") category: String, @Query("module") moduleName: String , @Query("model_id") modelId: String ):Response<ResponseBody>

    /**
     * The Boolean is sent as check_permission_edit=true or check_permission_edit=false.
     */
    @GET
    suspend fun getDashBoardData(@Url url: String,@Query("check_permission_edit") permission:Boolean):Response<ResponseBody>

    /**
     * The URL parameter is named customviewcount but is used as the full request target. cvid and
     * filter are each omitted when null, so cvId "12" with a null filter sends only ?cvid=12.
     */
    @GET
    suspend fun getRecordsCountWithFilters(@Url customviewcount: String,@Query("cvid") cvId:String?,@Query("filter") filterBody:String?):Response<ResponseBody>

    /**
     * Returns a Call instead of suspending. The caller must run execute(), which blocks the
     * thread, or enqueue() with a callback. A Call runs at most once, so it must be cloned to
     * repeat the request.
     */
    @GET
    fun getWidgetData(@Url url: String,@Query("widget_id") widget_id:String):Call<ResponseBody>

    /**
     * This overload adds a period parameter to the same widget request.
     */
    @GET
    fun getWidgetData(@Url url: String,@Query("widget_id") widget_id:String,@Query("period") period:String):Call<ResponseBody>

    /**
     * Suspend form for period data, so it runs inside a coroutine rather than through a Call.
     */
    @GET
    suspend fun getWidgetPeriodData(@Url url: String,@Query("widget_id") widget_id:String):Response<ResponseBody>

    /**
     * POSTs the report description as a JSON body; the reply holds whatever the server returns for
     * the export.
     */
    @POST
    suspend fun exportReportData(@Url url: String,@Body reportBody:JsonObject):Response<ResponseBody>

    /**
     * type defaults to "export", so getReportDownloadData(url, "5") sends ?id=5&type=export.
     */
    @GET
    suspend fun getReportDownloadData(@Url url: String,@Query("id") id:String ,@Query("type") type:String = "export"):Response<ResponseBody>

    /**
     * This overload sends no query. The group_id overload below narrows the same kind of request.
     */
    @GET
    suspend fun getReportCategories(@Url url: String):Response<ResponseBody>
    /**
     * type and mode travel in the query while the builder data goes in the JSON body of the POST.
     */
    @POST
    suspend fun getReportSeriesBuilderData(@Url url: String,@Query("type") type:String,@Query("mode") mode:String,@Body data:JsonObject):Response<ResponseBody>

    @GET
    suspend fun getReportCategories(@Url url: String,@Query("group_id") groupId:String):Response<ResponseBody>

    /**
     * default comes first and has a default value, but later parameters have none. Callers that
     * omit it must name the rest, e.g. getDefaultReport(url, type = "t", groupId = "g") sends
     * default=true&type=t&group_id=g.
     */
    @GET
    suspend fun getDefaultReport(@Url url: String,
            @Query("default") default: Boolean = true,
            @Query("type") type:String,
            @Query("group_id") groupId:String):Response<ResponseBody>

    /**
     * Kotlin picks this overload when no type is named, so the request carries only default and
     * group_id.
     */
    @GET
    suspend fun getDefaultReport(@Url url: String,
            @Query("default") default: Boolean = true,
            @Query("group_id") groupId:String):Response<ResponseBody>

    /**
     * With just a URL this sends default=true; passing false sends default=false.
     */
    @GET
    suspend fun getDefaultReport(@Url url: String,
            @Query("default") default: Boolean = true):Response<ResponseBody>

    /**
     * The single part is sent as-is, with the name and headers it was built with. The request goes
     * out as multipart/form-data with a generated boundary.
     */
    @Multipart
    @POST()
    suspend fun transcribeAudio(
        @Url url: String?,
        @Part audioFile: MultipartBody.Part
    ): Response<ResponseBody>

    /**
     * The CommandPayload object is serialized into the POST body by the registered converter.
     */
    @POST()
    suspend fun setCommandData(@Url url:String?, @Body commandPayload: CommandPayload): Response<ResponseBody>


    /**
     * A PUT carrying a JSON body plus a module query parameter. Its parameter list differs from
     * the GET getCustomViews, so Kotlin resolves the two by argument types.
     */
    @PUT()
    suspend fun getCustomViews(@Url url: String?,@Body module:JsonObject,@Query("module") module1:String):Response<ResponseBody>

    /**
     * The flag change is described entirely by the JSON body. Nothing is added to the query.
     */
    @PUT()
    suspend fun flagStatusUpdate(@Url url: String?,@Body getUiFieldRecords:JsonObject):Response<ResponseBody>

    /**
     * The DefaultActionRequestParam object is serialized as the PUT body.
     */
    @PUT()
    suspend fun makeMeDefault(@Url url: String?,@Body getUiFieldRecords:DefaultActionRequestParam):Response<ResponseBody>

    @PUT()
    suspend fun setDefaultAction(@Url url: String?):Response<ResponseBody>

    /**
     * Base overload: view_mode, ui_properties and module only. The overloads below add cvid or
     * only_common_fields.
     */
    @GET()
    suspend fun fetchFieldFilterCriteria(@Url url: String?,@Query("view_mode") viewMode:String,
                                         @Query("ui_properties") uiProperties:Boolean,@Query("module") module_name:String):Response<ResponseBody>
    /**
     * Adds a non-null cvid, so the criteria are requested for one custom view.
     */
    @GET()
    suspend fun fetchFieldFilterCriteria(@Url url: String?,@Query("view_mode") viewMode:String,
                                                 @Query("ui_properties") uiProperties:Boolean,@Query("module") module_name:String, @Query("cvid") cvId:String):Response<ResponseBody>


    /**
     * Same query set as fetchFieldFilterCriteriaModule: both send model_id after module.
     */
    @GET()
    suspend fun fetchDashBoardFieldFilterCriteria(@Url url: String?,@Query("view_mode") viewMode:String,
                                         @Query("ui_properties") uiProperties:Boolean,@Query("module") module_name:String, @Query("model_id") modelId: String):Response<ResponseBody>

    /**
     * only_common_fields is a Boolean sent as true or false after the module parameter.
     */
    @GET()
    suspend fun fetchFieldFilterCriteria(@Url url: String?,@Query("view_mode") viewMode:String,
                                             @Query("ui_properties") uiProperties:Boolean,@Query("module") module_name:String, @Query("only_common_fields") common_name:Boolean):Response<ResponseBody>

    @GET()
    suspend fun fetchFieldFilterCriteriaModule(@Url url: String?,@Query("view_mode") viewMode:String,
                                         @Query("ui_properties") uiProperties:Boolean,@Query("module") module_name:String, @Query("model_id") modelId: String):Response<ResponseBody>

    /**
     * All request detail sits in the URL the caller builds; no query is added.
     */
    @GET()
    suspend fun fetchFieldValue(@Url url: String):Response<ResponseBody>

    /**
     * Paging is by page and per_page. For example, perPage 20 and page 2 send per_page=20 and
     * page=2 along with view_mode and fields.
     */
    @GET()
    suspend fun getRelatedList(@Url url: String?,
                                @Query("per_page") perPage:Int,
                                @Query("view_mode") viewMode:String,
                                @Query("fields") fields:String,
                                @Query("page") page: Int):Response<ResponseBody>

    /**
     * Adds a non-null period. The overload below sends none.
     */
    @GET()
    suspend fun getRelatedListCount(@Url url: String?,@Query("period") period:String):Response<ResponseBody>

    @GET()
    suspend fun getRelatedListCount(@Url url: String?):Response<ResponseBody>

    /**
     * period comes first here and is nullable. A null period drops it, which leaves the same query
     * as the overload without period.
     */
    @GET()
    suspend fun getRelatedList(@Url url: String?, @Query("period") period:String?,
                                @Query("per_page") perPage:Int,
                                @Query("view_mode") viewMode:String,
                                @Query("fields") fields:String,
                                @Query("page") page: Int):Response<ResponseBody>

    /**
     * module_api_name is dropped when null, so a search across modules sends only query, mode,
     * per_page and page.
     */
    @GET()
    suspend fun globalSearch(@Url url: String?,
                             @Query("query") query: String,
                             @Query("mode") mode: String,
                             @Query("per_page") perPage:Int,
                             @Query("page") page: Int,
                             @Query("module_api_name") moduleAPIName: String?):Response<ResponseBody>

    /**
     * entity_id is nullable and omitted when null, which gives the same query as the
     * three-argument overload.
     */
    @GET()
    suspend fun globalSearch(@Url url: String?,
                             @Query("query") query: String,
                             @Query("mode") mode: String,
                             @Query("entity_id") entityID: String?):Response<ResponseBody>

    @GET()
    suspend fun globalSearch(@Url url: String?,
                             @Query("query") query: String,
                             @Query("mode") mode: String):Response<ResponseBody>

    /**
     * display_name_search carries the search text alongside the paging parameters.
     */
    @GET()
    suspend fun searchDashboardGroupCategories(@Url url: String?, @Query("page") page:Int, @Query("per_page") perPage:Int,
                                               @Query("display_name_search") searchQuery: String):Response<ResponseBody>
    @GET()
    suspend fun getDashboardGroupCategories(@Url url: String?, @Query("page") page:Int, @Query("per_page") perPage:Int):Response<ResponseBody>

    /**
     * This overload pairs page with group_id instead of per_page.
     */
    @GET()
    suspend fun getDashboardGroupCategories(@Url url: String?, @Query("page") page:Int, @Query("group_id") groupId:String):Response<ResponseBody>

    /**
     * The body is parsed into DashboardCustomCategories by the converter. On a non-2xx reply
     * body() is null and errorBody() holds the raw response.
     */
    @GET()
    suspend fun getDashboardCustomizationCategories(@Url url: String?, @Query("module") module: String,
                                                    @Query("record_id") recordId: String,
                                                    @Query("type") type: String,
                                                    @Query("model_id") modelId: String):Response<DashboardCustomCategories>

    /**
     * Everything is in the URL. The reply is parsed into the same typed model as the overload
     * above.
     */
    @GET()
    suspend fun getDashboardCustomizationCategories(@Url url: String):Response<DashboardCustomCategories>

    @GET()
    suspend fun getCategoriesCv(@Url url: String,@Query("group_id") groupId:String):Response<ResponseBody>

    /**
     * moduleId is sent under model_id, alongside module, type and instance_id.
     */
    @GET()
    suspend fun getInstanceCategoriesCv(@Url url: String,@Query("model_id") moduleId:String,@Query("module") moduleName:String, @Query("type") type:String, @Query("instance_id") instanceId:String):Response<ResponseBody>

    /**
     * The moduleApiName argument is sent as model_id, not as module. moduleName is the one sent as
     * module.
     */
    @GET()
    suspend fun getOverViewReportCategories(@Url url: String,@Query("model_id") moduleApiName:String,@Query("module") moduleName:String, @Query("type") type:String, @Query("instance_id") instanceId:String):Response<ResponseBody>

    /**
     * ids is passed as one string; its layout is up to the caller.
     */
    @GET()
    suspend fun getRelationCategoriesCount(@Url url: String,@Query("ids") ids:String):Response<ResponseBody>

    @GET()
    suspend fun getModelsDataCount(@Url url: String):Response<ResponseBody>

    /**
     * is_menu defaults to true, so callers get is_menu=true unless they pass false.
     */
    @GET()
    suspend fun getOverDashBoardDetails(@Url url: String,@Query("module") moduleApiName:String,
                                        @Query("record_id") recordId:String,
                                        @Query("model_id") modelId:String,
                                        @Query("is_menu") isMenu:Boolean = true):Response<ResponseBody>

    @GET()
    suspend fun getContextMetaData(@Url url: String):Response<ResponseBody>

    /**
     * dashboard_type is dropped when null. Otherwise this sends the same module, record and model
     * parameters as the menu variant, without is_menu.
     */
    @GET()
    suspend fun getOverDashBoardDetails(@Url url: String,@Query("module") moduleApiName:String,
                              @Query("record_id") recordId:String, @Query("model_id") modelId:String, @Query("dashboard_type") dashBoardType:String?):Response<ResponseBody>

    /**
     * The argument named modelId is sent as dashboard_id, not model_id.
     */
    @GET()
    suspend fun getOverTemplateDashBoardDetails(@Url url: String,@Query("module") moduleApiName:String,
                                        @Query("record_id") recordId:String, @Query("dashboard_id") modelId:String, @Query("dashboard_type") dashBoardType:String?):Response<ResponseBody>

    /**
     * Only module and record_id are sent; no model or dashboard id.
     */
    @GET()
    suspend fun getWorkOrderOverDashBoardDetails(@Url url: String,@Query("module") moduleApiName:String,
                                        @Query("record_id") recordId:String):Response<ResponseBody>

    @GET()
    suspend fun getAlarmDashboardBoardOverview(@Url url: String,@Query("module") moduleApiName:String,
                                        @Query("record_id") recordId:String):Response<ResponseBody>

    /**
     * Same paging set as getRelatedList, with a required model_id added.
     */
    @GET()
    suspend fun getModelRelatedList(@Url url: String,
                                    @Query("per_page") perPage:Int,
                                    @Query("view_mode") viewMode:String,
                                    @Query("fields") fields:String,
                                    @Query("page") page: Int,
                                    @Query("model_id") modelId: String):Response<ResponseBody>

    @GET()
    suspend fun getCallMeRelation(@Url url: String,
                                    @Query("per_page") perPage:Int,
                                    @Query("view_mode") viewMode:String,
                                    @Query("fields") fields:String,
                                    @Query("page") page: Int):Response<ResponseBody>

    /**
     * Sends per_page but no page, so only the server's default page comes back.
     */
    @GET()
    suspend fun getModelRelationData(@Url url: String,
                                    @Query("per_page") perPage:Int,
                                    @Query("model_id") modelId:String,
                                    @Query("fields") fields:String):Response<ResponseBody>

    /**
     * The parameter named perPage is sent as feature and defaults to "search", so a call with only
     * the URL sends ?feature=search.
     */
    @GET()
    suspend fun getGlobalSearchList(@Url url: String,
                                    @Query("feature") perPage:String = "search"):Response<ResponseBody>

    /**
     * fields is omitted when null. module is a Boolean here and goes out as true or false. Sorting
     * defaults to sort_by=modified_time and sort_order=desc unless overridden.
     */
    @GET()
    suspend fun getListCustomViews(@Url url: String,
                                   @Query("page") page: Int,
                                   @Query("fields") fields: String?,
                                   @Query("per_page") perPage: Int,
                                   @Query("view_mode") viewMode: String,
                                   @Query("module") moduleName: Boolean,
                                   @Query("sort_by") sortBy: String = "modified_time",
                                   @Query("sort_order") sortOrder: String = "desc",):Response<ResponseBody>

    /**
     * type has no default and sits between defaulted parameters, so callers skipping default must
     * name it. For example, getDefaultDashboard(url, type = "x") sends
     * default=true&type=x&meta=false.
     */
    @GET()
    suspend fun getDefaultDashboard(@Url url: String,
                              @Query("default") default: Boolean = true,
                              @Query("type") type: String,
                              @Query("meta") meta: Boolean = false):Response<ResponseBody>

    /**
     * The reply is parsed into CustomViewFieldDetailsDataClass. model_id narrows the field details
     * to one model.
     */
    @GET()
    suspend fun getCustomViewForModel(@Url url: String?,@Query("module") moduleName:String,@Query("ui_properties") uiProperties:Boolean,
                                              @Query("field_details") fieldDetails:Boolean,
                                              @Query("model_id") modelId:String):Response<CustomViewFieldDetailsDataClass>

    @GET()
    suspend fun getCustomViewsV2(@Url url: String?,@Query("module") moduleName:String,@Query("ui_properties") uiProperties:Boolean,
                                   @Query("field_details") fieldDetails:Boolean,
                                   ):Response<CustomViewFieldDetailsDataClass>

    /**
     * The declared body type is nullable, so callers handle both a failed parse result and a
     * missing body.
     */
    @GET()
    suspend fun getCustomViews(@Url url: String?,@Query("module") moduleName:String):Response<CustomViewModel?>



    /**
     * layout and ui_properties are sent as true or false with view_mode.
     */
    @GET()
    suspend fun getUiAndFieldRecords(@Url url: String,
                                     @Query("layout") layout:Boolean,
                                     @Query("view_mode") viewMode:String,
                                     @Query("ui_properties") uiProperties:Boolean):Response<ResponseBody>

    @GET()
    suspend fun getUiAndFieldRecordsV2(@Url url: String,
                                     @Query("layout") layout:Boolean,
                                     @Query("view_mode") viewMode:String,
                                     @Query("ui_properties") uiProperties:Boolean):Response<ResponseBody>

    /**
     * Sends module with view_mode and returns raw bytes. The overload below takes a cvid and
     * returns a parsed CustomViewModel.
     */
    @GET()
    suspend fun getUiRecords(@Url url: String,
                             @Query("module") moduleName:String,
                             @Query("view_mode") viewMode:String,
                             @Query("ui_properties") uiProperties:Boolean):Response<ResponseBody>

    @GET()
    suspend fun getUiRecords(@Url url: String,
                             @Query("cvid") customViewId:String,
                             @Query("module") moduleName:String,
                             @Query("field_details") field_details:Boolean,
                             @Query("ui_properties") uiProperties:Boolean):Response<CustomViewModel>

    /**
     * The return type is Unit, so no response data reaches the caller; the call either returns
     * normally or throws.
     */
    @GET()
    suspend fun getFieldMetaDataForSelectedCustomView(@Url url: String?,@Query("module") moduleName:String,@Query("ui_properties") uiProperties:Boolean,
                                   @Query("field_details") fieldDetails:Boolean,
                                   ):Unit

    /**
     * Query order here is module, field_details, ui_properties, following the parameter order.
     */
    @GET()
    suspend fun fetchFieldMetaForCvId(@Url url: String?,@Query("module") moduleName:String,@Query("field_details") fieldDetails:Boolean, @Query("ui_properties") uiProperties:Boolean):Response<CustomViewFieldDetailsDataClass>

    @GET()
    suspend fun getDetailData(@Url url: String):Response<ResponseBody>

    @GET()
    suspend fun getRecordDetail(@Url url: String):Response<ResponseBody>

    /**
     * Field metadata for a detail screen: view_mode, ui_properties and module are all required.
     */
    @GET()
    suspend fun getDetailField(@Url url: String,@Query("view_mode") viewMode:String,
                               @Query("ui_properties") uiProperties:Boolean,
                               @Query("module") moduleName:String):Response<ResponseBody>

    /**
     * cvid is non-null here, unlike the nullable cvid in getRecordsCountWithFilters.
     */
    @GET()
    suspend fun getRecordsCount(@Url url: String,@Query("cvid") cvId:String):Response<ResponseBody>

    @GET
    suspend fun getMapMarkers(@Url url: String):Response<ResponseBody>

    /**
     * Parsed into MapCategoryDataClass; a non-2xx reply leaves body() null.
     */
    @GET
    suspend fun getCustomizationMapCategory(@Url url: String):Response<MapCategoryDataClass>

    @GET
    suspend fun getDefaultMapCategory(@Url url: String):Response<MapCustomViewMeta>

    /**
     * All five arguments are required, so each call sends record_id, map_id, category and
     * model_id.
     */
    @GET
    suspend fun getMapBusinessCardMeta(@Url url: String,
                                       @Query("record_id") recordId:String,
                                       @Query("map_id") mapId:String,
                                       @Query("category") category:String,
                                       @Query("model_id") modelId:String):Response<ResponseBody>

    @GET
    suspend fun getActionMode(@Url url: String,@Query("module") moduleName:String, @Query("cvid") cvId:String, @Query("category") category:String):Response<ResponseBody>

    /**
     * The cvId argument is sent as id here, not as cvid as in getActionMode.
     */
    @GET
    suspend fun getActionModeDetails(@Url url: String, @Query("module") moduleName:String,
                                     @Query("id") cvId:String, @Query("category") category:String):Response<ResponseBody>

    /**
     * filter is omitted when null, giving an unfiltered marker request to the same URL.
     */
    @GET
    suspend fun getMapMarkersWithFilter(@Url url: String,@Query("filter") filter:String?):Response<ResponseBody>

    @GET
    suspend fun getMapEntities(@Url url: String, @Query("type") entityType:String):Response<ResponseBody>

    /**
     * The module name is sent as module_api_name, not module.
     */
    @GET
    suspend fun getMapSubEntities(@Url url: String, @Query("module_api_name") moduleName:String, @Query("model_id") modelId:String):Response<ResponseBody>

    @GET
    suspend fun getMapSubEntities(@Url url: String, @Query("module_api_name") moduleName:String):Response<ResponseBody>
    /**
     * Here both model_id and filter are required non-null strings.
     */
    @GET
    suspend fun getMapSubEntitiesWithFilter(@Url url: String, @Query("module_api_name") moduleName:String, @Query("model_id") modelId:String, @Query("filter") filter:String):Response<ResponseBody>
    /**
     * filter is nullable in this overload; null drops it and leaves only module_api_name.
     */
    @GET
    suspend fun getMapSubEntitiesWithFilter(@Url url: String, @Query("module_api_name") moduleName:String, @Query("filter") filter:String?):Response<ResponseBody>

    /**
     * The DELETE carries no body; the records to remove are named only through the ids parameter.
     */
    @DELETE()
    suspend fun recordDeleted(@Url url: String,@Query("ids") id:String):Response<ResponseBody>

    @PUT()
    suspend fun getPNSBadgeReset(@Url url: String,@Query("access_from") accessFrom:String,@Query("nf_channel") nfChannel:String):Response<NotificationBadgeReset>

    @GET()
    suspend fun getPNSBadgeCount(@Url url: String,@Query("access_from") accessFrom:String,@Query("nf_channel") nfChannel:String):Response<ResponseBody>

    /**
     * Removal is a DELETE and the matching add below is a POST, both keyed by ids and module.
     */
    @DELETE()
    suspend fun recordsUnFavourite(@Url url: String,@Query("ids") id:String,@Query("module") moduleName:String):Response<ResponseBody>

    @POST()
    suspend fun recordsFavourite(@Url url: String,@Query("ids") id:String,@Query("module") moduleName:String):Response<ResponseBody>

    @GET
    suspend fun getAssetDetails(@Url url: String,
                                        @Query("layout") layout:Boolean,
                                        @Query("view_mode") viewMode:String,
                                        @Query("ui_properties") uiProperties:Boolean):Response<ResponseBody>

    /**
     * Each call sends the fixed Content-Disposition header. pePage goes out as per_page, and cvid
     * is dropped when null.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListDetails(@Url url: String,
                           @Query("page") page:Int,
                           @Query("per_page") pePage:Int,
                           @Query("cvid") cvId: String?,
                           @Query("view_mode") viewMode:String):Response<ResponseBody>

    /**
     * Same parameter list and header as getDeviceListDetails, so the two build the same query for
     * a given URL.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListForCustomView(@Url url: String,
                                     @Query("page") page:Int,
                                     @Query("per_page") pePage:Int,
                                     @Query("cvid") cvId: String?,
                                     @Query("view_mode") viewMode:String):Response<ResponseBody>

    /**
     * Adds a required fields list to the custom-view request.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListForCustomView(@Url url: String,
                                     @Query("page") page:Int,
                                     @Query("per_page") pePage:Int,
                                     @Query("cvid") cvId: String?,
                                     @Query("view_mode") viewMode:String,
                                     @Query("fields") fields:String):Response<ResponseBody>

    /**
     * No cvid parameter exists here, so the list is requested without a custom view.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListForCustomViewForLocation(@Url url: String,
                                           @Query("page") page:Int,
                                           @Query("per_page") pePage:Int,
                                           @Query("view_mode") viewMode:String,
                                           @Query("fields") fields:String):Response<ResponseBody>

    /**
     * unsort is a Boolean sent as true or false after view_mode.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListForCustomViewUnSort(@Url url: String,
                                     @Query("page") page:Int,
                                     @Query("per_page") pePage:Int,
                                     @Query("cvid") cvId: String?,
                                     @Query("view_mode") viewMode:String,
                                     @Query("unsort") unsort:Boolean):Response<ResponseBody>

    /**
     * Same as the overload above with fields placed before unsort.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListForCustomViewUnSort(@Url url: String,
                                                 @Query("page") page:Int,
                                                 @Query("per_page") pePage:Int,
                                                 @Query("cvid") cvId: String?,
                                                 @Query("view_mode") viewMode:String,
                                                 @Query("fields") fields:String,
                                                 @Query("unsort") unsort:Boolean):Response<ResponseBody>

    /**
     * filter is a required non-null string here, sent after fields.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceListForCustomViewWithFilters(@Url url: String,
                                     @Query("page") page:Int,
                                     @Query("per_page") pePage:Int,
                                     @Query("cvid") cvId: String?,
                                     @Query("view_mode") viewMode:String,
                                     @Query("fields") fields:String,
                                     @Query("filter") filters: String):Response<ResponseBody>

    /**
     * Combines filter with sort_order and sort_by. This one sends no Content-Disposition header.
     */
    @GET
    suspend fun getSortedAndFilteredDeviceList(@Url url: String,
                                               @Query("page") page: Int,
                                               @Query("per_page") pePage: Int,
                                               @Query("cvid") cvId: String?,
                                               @Query("view_mode") viewMode: String,
                                               @Query("fields") fields: String,
                                               @Query("filter") filters: String, @Query("sort_order") sortOrder: String, @Query("sort_by") sortBy: String):Response<ResponseBody>

    /**
     * Returns the parsed model directly. A non-2xx reply throws an HttpException, and status and
     * headers are not available to the caller.
     */
    @GET
    suspend fun getDeviceModules(@Url url: String):GetModulesData


    /**
     * sort_order and sort_by come before cvid here. cvid is still dropped when null.
     */
    @GET
    suspend fun getSortedDeviceList(@Url url: String,
                                    @Query("page") page:Int,
                                    @Query("per_page") pePage:Int,
                                    @Query("sort_order") sortOrder: String,
                                    @Query("sort_by") sortBy: String,
                                    @Query("cvid") cvId: String?,
                                    @Query("view_mode") viewMode:String,
                                    @Query("fields") fields:String):Response<ResponseBody>

    /**
     * Like getDeviceModules, this returns the model directly and throws on a non-2xx reply. It
     * also sends the fixed Content-Disposition header.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getDeviceModulesSettings(@Url url: String):DeviceSettingsModel

    /**
     * All three lookup parameters are required. The reply is parsed into AssignUsersMeta.
     */
    @GET
    suspend fun getActiveUser(@Url url: String,
                              @Query("lookup_type") lookup_type: String,
                              @Query("field_id") field_id: String,
                              @Query("predefined_view") predefined_view: String):Response<AssignUsersMeta>

    /**
     * Only field_id lacks a default. getActiveUserForDetail(url, field_id = "9") sends
     * lookup_type=popup&meta=true&type=ActiveUsers&field_id=9.
     */
    @GET
    suspend fun getActiveUserForDetail(@Url url: String,
                             @Query("lookup_type") lookup_type: String = "popup",
                             @Query("meta") meta: Boolean = true,
                             @Query("type") type: String = "ActiveUsers",
                             @Query("field_id") field_id: String):Response<AssignUsersMeta>

    @GET
    suspend fun getClientLookFieldValues(@Url url: String,
                                         @Query("lookup_type") lookup_type: String,
                                         @Query("field_id") field_id: String,
                                         @Query("for_model_id") for_model_id: String,
                                         ):Response<ResponseBody>

    /**
     * Same as getClientLookFieldValues plus a required client_portal_id.
     */
    @GET
    suspend fun getLookFieldValues(@Url url: String,
                                         @Query("lookup_type") lookup_type: String,
                                         @Query("field_id") field_id: String,
                                         @Query("for_model_id") for_model_id: String,
                                         @Query("client_portal_id") client_portal_id: String,
    ):Response<ResponseBody>

    /**
     * cvid is dropped when null, leaving the filter list for the whole module.
     */
    @GET
    suspend fun getFilterList(@Url url: String?,
                             @Query("view_mode") viewMode: String,
                             @Query("ui_properties") uiProperties: Boolean,
                             @Query("module") moduleName: String,
                             @Query("cvid") id: String?
    ):Response<ResponseBody>

    /**
     * ids is dropped when null, but the JSON body is always required.
     */
    @PUT
    suspend fun clearAlarm(@Url url: String, @Query("ids") ids: String?, @Body reqData: JsonObject):Response<ResponseBody>

    /**
     * A PUT with no body: the URL alone names the alarm, and Retrofit sends an empty body.
     */
    @PUT
    suspend fun acknowledgeAlarm(@Url url: String):Response<ResponseBody>

    @DELETE
    suspend fun deleteAttach(@Url url: String):Response<ResponseBody>

    /**
     * Returns a Call, so the file is fetched only when the caller runs execute() or enqueue(). The
     * ResponseBody must be closed after reading.
     */
    @GET
    fun getAttachedFile(@Url url: String):Call<ResponseBody>

    /**
     * Suspend download returning the raw body. Large files are still read by the caller from the
     * stream.
     */
    @GET
    suspend fun getDownLoadFile(@Url url: String):Response<ResponseBody>

    @GET
    suspend fun getAttachFile(@Url url: String):Response<ResponseBody>

    @GET
    suspend fun getAttachImage(@Url url: String):Response<ResponseBody>

    /**
     * The arguments are renamed on the wire: eventType goes as type and eventsSubscription as
     * api_name. id is dropped when null.
     */
    @GET
    suspend fun getStreamId(@Url url: String,@Query("id") ids: String?,@Query("category") category: String,@Query("type") eventType:String,@Query("api_name") eventsSubscription:String):Response<ResponseBody>

    /**
     * Sends id, module and per_page only; the method name alone sets no count, per_page does.
     */
    @GET()
    suspend fun getHistoricLastFiveMessages(@Url url: String,
                                            @Query("id") id: String,
                                            @Query("module") module_name: String,
                                            @Query("per_page") per_page: Int,
                                            ):Response<ResponseBody>

    /**
     * last_timestamp is sent with each request; the caller supplies the value for each fetch.
     */
    @GET()
    suspend fun getHistoricMessages(@Url url: String,
                                    @Query("id") id: String,
                                    @Query("module") module_name: String,
                                    @Query("per_page") per_page: Int,
                                    @Query("last_timestamp") last_timestamp: String):Response<ResponseBody>

    /**
     * A period replaces last_timestamp for time-window queries.
     */
    @GET()
    suspend fun getPeriodicHistoricMessages(@Url url: String,
                                            @Query("id") id: String,
                                            @Query("module") module_name: String,
                                            @Query("per_page") per_page: Int,
                                            @Query("period") period: String):Response<ResponseBody>

    /**
     * Sends both period and last_timestamp. The time_stamp argument maps to last_timestamp.
     */
    @GET()
    suspend fun getPeriodicHistoricMessagesWithTimeStamp(@Url url: String,
                                                         @Query("id") id: String,
                                                         @Query("module") module_name: String,
                                                         @Query("per_page") per_page: Int,
                                                         @Query("period") period: String,
                                                         @Query("last_timestamp") time_stamp: String):Response<ResponseBody>

    /**
     * Query order is period, page, per_page, id, module.
     */
    @GET()
    suspend fun getTimeLineData(@Url url: String,
                                @Query("period") period: String,
                                @Query("page") page: Int,
                                @Query("per_page") per_page: Int,
                                @Query("id") id: String,
                                @Query("module") moduleName: String):Response<ResponseBody>

    /**
     * Same parameter list as getDashboardMeasurers; the two differ only by the URL the caller
     * passes.
     */
    @GET()
    suspend fun getDataExplo(@Url url: String,
                               @Query("module") moduleName: String,
                                @Query("widget_style") widget_style: String,
                             @Query("minimal_field_info") minimal_field_info: Boolean,
                                @Query("widget_type") widget_Type: String,
                                @Query("instance_id") instance_Id: String,
                                @Query("grouping_type") grouping_type: String):Response<ResponseBody>

    @GET()
    suspend fun getDashboardMeasurers(@Url url: String,
                               @Query("module") moduleName: String,
                                @Query("widget_style") widget_style: String,
                             @Query("minimal_field_info") minimal_field_info: Boolean,
                                @Query("widget_type") widget_Type: String,
                                @Query("instance_id") instance_Id: String,
                                @Query("grouping_type") grouping_type: String):Response<ResponseBody>

    @GET
    suspend fun getPnsInstallationID(@Url url: String):Response<ResponseBody>

    /**
     * Identical parameters to callModelsLookUp, so for the same URL both build the same request.
     */
    @GET
    suspend fun getModelLookUp(@Url url: String,@Query("lookup_type") lookup_type: String, @Query("module") module: String, @Query("view_mode") view_mode: String, @Query("related_list_id") related_list_id: String):Response<ResponseBody>

    @GET
    suspend fun callModelsLookUp(@Url url: String,@Query("lookup_type") lookup_type: String, @Query("module") module: String, @Query("view_mode") view_mode: String, @Query("related_list_id") related_list_id: String):Response<ResponseBody>

    @GET
    suspend fun getClientDetails(@Url url: String):Response<ResponseBody>

    @GET
    suspend fun getConnectCredential(@Url url: String):Response<ResponseBody>

    /**
     * Defaults are evaluated on every call. The URL follows whatever IOTDelegate.appRoute holds at
     * that moment, and category defaults to "module". A typical call is getLocationModule(module =
     * "m", cv_id = "c").
     */
    @GET
    suspend fun getLocationModule(@Url url: String = IOTDelegate.appRoute?.ACTION_MODE_DETAILS.toString(),@Query("module") module: String, @Query("cvid") cv_id: String, @Query("category") category: String= "module"):Response<ResponseBody>

    /**
     * ids goes in the query while the AssignUserPayLoad object is serialized as the PUT body.
     */
    @PUT
    suspend fun putAssignUser(@Url url: String?,@Query("ids") id:String,@Body data: AssignUserPayLoad):Response<ResponseBody>

    @Headers("Content-Type: application/json")
    @PUT
    suspend fun updateFormRecord(@Url url: String?,@Body data: JsonObject):Response<ResponseBody>

    /**
     * POST counterpart of updateFormRecord, with the same fixed JSON content type.
     */
    @Headers("Content-Type: application/json")
    @POST
    suspend fun setFormRecord(@Url url: String?,@Body data: JsonObject):Response<ResponseBody>

    @PUT
    suspend fun setGeoLocation(@Url url: String,@Body moduleDetails: JsonObject):Response<ResponseBody>

    /**
     * No body is declared, so the PUT goes out with an empty body and the URL alone names the
     * action.
     */
    @PUT
    suspend fun favouriteActions(@Url url: String?,):Response<ResponseBody>

    /**
     * Adds to favourites with a POST and an empty body. The matching removal is a DELETE with the
     * same two query keys.
     */
    @POST
    suspend fun addToFavorites(@Url url: String?,@Query("module") module: String,@Query("ids") customViewId: String,):Response<ResponseBody>

    @DELETE
    suspend fun removeFromFavorites(@Url url: String?,@Query("module") module_name: String,@Query("ids") customViewId: String,):Response<ResponseBody>

    /**
     * period and group_by are JsonObjects. Unless a registered converter handles them, Retrofit
     * sends toString(), so the JSON text is URL-encoded into the query.
     */
    @GET
    suspend fun getRouteHistory(@Url url: String?,@Query("page") page: Int,
                                @Query("per_page") perPage: Int,
                                @Query("event_type") eventType: String,
                                @Query("period") period: JsonObject,
                                @Query("group_by") groupBy: JsonObject):Response<ResponseBody>

    /**
     * Same as above without group_by.
     */
    @GET
    suspend fun getRouteHistory(@Url url: String?,@Query("page") page: Int,
                                @Query("per_page") perPage: Int,
                                @Query("event_type") eventType: String,
                                @Query("period") period: JsonObject):Response<ResponseBody>

    /**
     * One PUT endpoint serves both registering and unregistering; which one happens depends on the
     * JSON body the caller builds.
     */
    @PUT
    suspend fun fcmRegisterAndUnRegisterCall(@Url url: String,@Body deviceTokenPayload: JsonObject):Response<ResponseBody>

    @GET
    suspend fun getTreesDetails(@Url url: String):Response<ResponseBody>

    /**
     * The parameter named treeName is sent as id, and default is sent as true or false.
     */
    @GET
    suspend fun getTreesRecordDetails(@Url url: String,
                                      @Query("category") category: String,
                                      @Query("module") module: String,
                                      @Query("id") treeName: String,
                                      @Query("default") default: Boolean):Response<ResponseBody>

    /**
     * The Boolean named default is sent as badge. The reply is parsed into
     * DetailTreeBadgeResponse.
     */
    @GET
    suspend fun getTreesBadgeDetails(@Url url: String,
                                      @Query("category") category: String,
                                      @Query("module") module: String,
                                      @Query("id") treeName: String,
                                     @Query("badge") default: Boolean):Response<DetailTreeBadgeResponse>

    /**
     * count is sent as an Int with access_from, nf_channel and fetch.
     */
    @GET
    suspend fun getNotificationList(@Url url: String,@Query("access_from") accessFrom: String,@Query("nf_channel") nfChannel: String,@Query("count") count: Int,@Query("fetch") fetch: String):Response<ResponseBody>

    @GET
    suspend fun pnsBadgeCount(@Url url: String):Response<ResponseBody>

    /**
     * nf_channel and access_from go in the query while the notifications to mark are described in
     * the JSON body.
     */
    @PUT
    suspend fun markPNSAsRead(@Url url: String,
                              @Query("nf_channel") nfChannel: String,
                              @Query("access_from") accessFrom: String,
                              @Body data: JsonObject):Response<ResponseBody>

    @PUT
    suspend fun markUserNotificationRead(@Url url: String?,
                                         @Body data: JsonObject):Response<ResponseBody>

    @PUT
    suspend fun deRegisterPNS(@Url url: String?,
                              @Body data: JsonObject):Response<ResponseBody>

    /**
     * Same as the other getNotificationList with more_key appended.
     */
    @GET()
    suspend fun getNotificationList(@Url url: String,@Query("access_from") accessFrom: String,
                                    @Query("nf_channel") nfChannel: String,@Query("count") count: Int,
                                    @Query("fetch") fetch: String,
                                    @Query("more_key") morekey: String):Response<ResponseBody>

    /**
     * Sends page, ids and meta, plus the fixed Content-Disposition header.
     */
    @GET
    @Headers("Content-Disposition: attachment; filename=response.json")
    suspend fun getViewAlarmListForCustomView(@Url url: String,
                                           @Query("page") page:Int,
                                           @Query("ids") ids:String,
                                           @Query("meta") meta:Boolean):Response<ResponseBody>

    /**
     * entity_ids is one string. per_page limits how many points come back.
     */
    @GET
    suspend fun getDataPointForEntities(@Url url: String,
                                        @Query("data_type") dataType:String,
                                        @Query("per_page") perPage:Int,
                                        @Query("entity_ids") entityIds:String):Response<ResponseBody>

    /**
     * Non-suspend PUT: the caller must execute or enqueue the returned Call before anything is
     * sent.
     */
    @PUT
    fun iconImageUpdate(@Url url: String?,@Body jsonObject: JsonObject): Call<ResponseBody>

    @Multipart()
    @POST()
    fun setMachineIconImage(@Url url: String?,@Part image: MultipartBody.Part): Call<ResponseBody>

    /**
     * Call-based upload. action defaults to "file_upload", so the query is ?action=file_upload
     * unless overridden.
     */
    @Multipart()
    @POST()
    fun setIconAttchImage(@Url url: String?, @Part image: MultipartBody.Part, @Query("action") fileUpload:String = "file_upload"): Call<ResponseBody>

    /**
     * Suspend version of the icon upload, with the same action=file_upload default.
     */
    @Multipart()
    @POST()
    suspend fun setIconImage(@Url url: String?, @Part image: MultipartBody.Part, @Query("action") fileUpload:String = "file_upload"): Response<ResponseBody>

    @Multipart()
    @POST()
    suspend fun setImage(@Url url: String?, @Part image: MultipartBody.Part): Response<ResponseBody>

    /**
     * Returns a Call, so the DELETE is sent only once the caller executes or enqueues it.
     */
    @DELETE()
    fun deleteFileAttach(@Url url: String?): Call<ResponseBody>

    /**
     * device_id and device_token travel in the query, and the telemetry values travel in the JSON
     * body.
     */
    @POST()
    suspend fun setTelemetry(@Url url: String?, @Query("device_id") deviceId:String, @Query("device_token") deviceToken:String,
                             @Body jsonObject: JsonObject):Response<ResponseBody>

    /**
     * Parsed straight into SigmaExtensionDetailsResponse; a non-2xx reply throws instead of
     * returning.
     */
    @GET
    suspend fun getSigmaExtensionDetails(@Url url: String):SigmaExtensionDetailsResponse

    /**
     * PATCH sends only the changed menu order in the serialized body. The Accept header asks the
     * server for JSON.
     */
    @Headers("Accept: application/json")
    @PATCH
    suspend fun updateMenuSeq(@Url url: String, @Body data: EditMenuRequestParam):Response<ResponseBody>

}
