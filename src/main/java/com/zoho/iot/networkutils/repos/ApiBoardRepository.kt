/*
 * Implements ApiRepository as a network layer over two injected clients. Most suspend methods
 * first check connectivity with IOTUtils and return Resource.Network("no Internet") when offline,
 * without calling any API. Otherwise they call userApi on Dispatchers.IO, turn the HttpResponse
 * into a Resource through ResponseHandle, and turn any thrown Exception into a Resource through
 * exceptionHandle. A few methods skip that wrapper and hand back a raw HttpResponse, or a retrofit
 * Response from apiInterface, so their callers see exceptions and HTTP status directly.
 * fetchFieldMeta is the one non-suspending method: it parses a field-metadata JSON string into
 * filter field models plus a map of AllowedValueKeyMeta keyed by field id. The class keeps no
 * state of its own between calls, and no method here depends on another having been called first.
 */
package com.zoho.iot.networkutils.repos

import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.ktor.ResponseHandle
import com.zoho.iot.networkutils.ktor.exceptionHandle
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.utils.IOTUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.ktor.client.statement.HttpResponse
import com.zoho.iot.dashboard_mvi.zohocommand.CommandPayload
import com.zoho.iot.wms.wmsData
import okhttp3.ResponseBody
import retrofit2.Response
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.utils.UiTypeSet
import org.json.JSONArray
import org.json.JSONObject
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.networkutils.FiledValueResponseState
import kotlinx.coroutines.CoroutineScope
import com.zoho.iot.dashboard_mvi.drilldown.DrillDownData
import com.zoho.iot.dashboard_mvi.drilldown.parseDrillDownResponse
import com.zoho.iot.networkutils.ktor.parseBodyAsJsonOrString
import io.ktor.client.statement.bodyAsText

/**
 * Receives its four collaborators through constructor injection. userApi and apiInterface are
 * public vars, so they can be replaced after construction, and each method reads the current value
 * when it runs. filterHelper is used only by fetchFieldMeta, and recordDataBuilder only by
 * getDrillDownDataWithMeta.
 */
class ApiBoardRepository @Inject constructor(
    var userApi: userApi,
    var apiInterface: ApiInterface,
    private val filterHelper: FilterHelpers,
    private val recordDataBuilder: RecordDataBuilder
) : ApiRepository {

    /**
     * Fetches one dashboard by id and permission flag. Every path yields a Resource: offline gives
     * Resource.Network, a completed request gives whatever ResponseHandle makes of it, and an
     * exception thrown by the request or the handler gives the result of exceptionHandle.
     */
    override suspend fun getDashBoardData(id: String, permission: Boolean): Resource<*> {
        // The connectivity check runs on the caller's dispatcher before any switch, so userApi is
        // never called while offline. The if-else is used as an expression, with the whole
        // try-catch as the value of its true branch.
        return if (IOTUtils.isInternetAvailable()) try {
            // withContext moves the request and its handling onto the IO pool and suspends the
            // caller until the block finishes. The block's last expression becomes the value of
            // the try.
            withContext(Dispatchers.IO) {
                // ResponseHandle also runs inside the IO block, so any reading of the response it
                // does stays off the caller's thread too.
                ResponseHandle(userApi.getdashboard(id, permission))
            }
        } catch (e: Exception) {
            // Catches an Exception thrown anywhere inside withContext, including from
            // ResponseHandle, and returns it as a Resource, so the caller gets a value instead of
            // an exception.
            e.exceptionHandle()
        } else Resource.Network("no Internet")
    }

    /**
     * Same guarded shape as getDashBoardData. The six arguments go to userApi.getOverviewDashboard
     * in the order received. Most of them are Strings, so swapping two at a call site changes the
     * request without a compile error.
     */
    override suspend fun getOverviewDashboardData(
        cvId: String,
        modelName: String,
        isMenu: Boolean,
        queryName: String,
        dashboard_id: String,
        dashBoardType: String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                ResponseHandle(
                    userApi.getOverviewDashboard(
                        cvId,
                        modelName,
                        isMenu,
                        queryName,
                        dashboard_id,
                        dashBoardType
                    )
                )
            }
        } catch (e: Exception) {
            e.exceptionHandle()
        } else Resource.Network("no Internet")
    }



    /**
     * Expression-bodied variant of the same guard, for the dashboard of one record under a model.
     * The trailing as Resource<*> applies to the whole if-else, so the declared return type holds
     * whichever branch is taken.
     */
    override suspend fun getOverviewInstanceDashboardData(modelId: String,model:String,
                                                          isMenu:Boolean,
                                                          dashBoardType:String,
                                                          recordId:String,
                                                          dashBoardId:String
        ): Resource<*> =
        if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    // return@withContext returns from the lambda only, handing the Resource back
                    // to withContext. A bare return is not allowed here because withContext is not
                    // an inline function.
                    return@withContext ResponseHandle(
                        userApi.getOverviewInstanceDashboard(
                            modelId,model,isMenu,dashBoardType,recordId,dashBoardId))
                }
            } catch (e: Exception) {
                // Uses the function form exceptionHandle(e), where some methods use
                // e.exceptionHandle(). Both are reached through the single imported name
                // exceptionHandle.
                exceptionHandle(e)
            }
        } else {
            // Offline result. The request is never attempted, and nothing here retries it later.
            Resource.Network("no Internet")
        } as Resource<*>

    /**
     * Returns the raw HttpResponse with no connectivity check, no switch to Dispatchers.IO and no
     * try-catch. The caller must inspect the status itself and handle any exception thrown by the
     * request.
     */
    override suspend fun getWidgetAllData(widgetId: String): HttpResponse {
        // Reads the field directly rather than through userApi; if that field was never
        // assigned, this throws UninitializedPropertyAccessException.
        return userApi.getWidgetAllData(widgetId)
    }

    /**
     * No return type is declared, so it is taken from the if-else expression, which must still
     * match the ApiRepository signature it overrides. Offline gives Resource.Network. Otherwise
     * widgetId, period, filterData, widgetStyle and meta are forwarded in the order shown.
     */
    override suspend fun getWidgetPeriodData(
        widgetId: String,
        period: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ) = if (IOTUtils.isInternetAvailable()) {
        try {
            withContext(Dispatchers.IO) {
                return@withContext ResponseHandle(
                    userApi.getWidgetPeriodData(
                        widgetId,
                        period,
                        filterData,
                        widgetStyle,
                        meta
                    )
                )
            }

        } catch (e: Exception) {
            // Any Exception from the request or from ResponseHandle ends here and becomes the
            // method's value instead of propagating.
            exceptionHandle(e)
        }
    } else {
        Resource.Network("no Internet")
    }

    /**
     * Assigned only inside userApi, which is not shown; reading it directly before assignment
     * throws UninitializedPropertyAccessException.
     */


    override suspend fun getWidgetData(
        WidgetId: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ): Resource<*> {

        // Statement-style form of the guard. The try inside the if returns directly on both
        // success and exception, so the final return below runs only when the connectivity check
        // fails.
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO) {
                    // The parameter is named WidgetId with a capital W. It goes first, followed by
                    // filterData, widgetStyle and meta, in the order this call passes them to
                    // getWidgetPeriodDataWithMeta.
                    val response = userApi.getWidgetPeriodDataWithMeta(
                        WidgetId,
                        filterData, widgetStyle, meta
                    )
                    // The local response exists only to be passed to ResponseHandle while still
                    // inside the IO block.
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        // Reached only when offline, since both earlier paths return before this line.
        return Resource.Network("no Internet")
    }



    /**
     * Widget data scoped to one record. recordid goes second, between WidgetId and filterData, and
     * every value passes through unchanged.
     */
    override suspend fun getWidgetRecordData(
        WidgetId: String,
        recordid: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getWidgetRecordData(
                        WidgetId,
                        recordid,
                        filterData, widgetStyle, meta
                    )
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        return Resource.Network("no Internet")
    }

    /**
     * Same as getWidgetRecordData with an added period. It calls userApi.getWidgetRecordData with
     * six arguments instead of five, so the call binds to a form of that method that accepts six,
     * with period placed third, right after recordid.
     */
    override suspend fun getWidgetRecordPeriodData(
        WidgetId: String,
        recordid: String,
        period: String,
        filterData: String,
        widgetStyle: String,
        meta: Boolean
    ): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getWidgetRecordData(
                        WidgetId,
                        recordid,
                        period,
                        filterData, widgetStyle, meta
                    )

                    ResponseHandle(response)

                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        // Offline result. It is reached only when the connectivity check fails, because the try
        // returns on both success and exception.
        return Resource.Network("no Internet")

    }




    /**
     * Single-expression passthrough with no connectivity check, no dispatcher switch and no
     * exception handling. Callers receive either the raw HttpResponse or the thrown exception.
     */
    override suspend fun GetDashboardCategories(): HttpResponse = userApi.getDashBoardCatagory()
    /**
     * Fetches one report's definition by id under the standard guard. The request and
     * ResponseHandle both run on IO.
     */
    override suspend fun getReportData(reportId: String): Resource<*> {
        return if(IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getReportData(reportId)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        else Resource.Network("no Internet")
    }
    /**
     * page and perPage go to the API as given. No bounds are checked here, so zero or negative
     * values reach the server unchanged. The remaining strings keep their order: analyticsMode,
     * then period, then groupBy.
     */
    override suspend fun getReportValueData(
        reportId: String,
        page: Int,
        perPage: Int,
        analyticsMode: String,
        period: String,
        groupBy: String
    ): Resource<*> {
        return if(IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getReportValueData(reportId,page,perPage,analyticsMode,period,groupBy)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
        else Resource.Network("no Internet")
    }

    /**
     * Posts a CommandPayload to a caller-supplied URL through apiInterface rather than userApi,
     * and returns the retrofit Response untouched. There is no connectivity check or try-catch, so
     * network failures propagate as exceptions, and the caller must read any HTTP error from the
     * Response.
     */
    override suspend fun executeCommandNw(
        Url: String,
        request: CommandPayload
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiInterface.setCommandData(Url, request)
    }


    /**
     * Maps a wmsData into the named parameters of apiInterface.wmsSubscribe. authtype, pskey and
     * config are converted with toString, and the account id comes from data.authid. The three
     * scope strings are renamed to org, userscope and oprscope. It runs on the caller's dispatcher
     * with no connectivity check or exception handling.
     */
    override suspend fun wmsSubscribe(
        headers: Map<String, String>, url: String, data : wmsData,
        org_scope : String, user_scope: String, opr_scope: String
    ): Response<ResponseBody> =
        apiInterface.wmsSubscribe(
            header = headers, url = url, authtype = data.authtype.toString(), dname = data.dname,
            opr = data.opr, pskey = data.pskey.toString(), config = data.config.toString(),
            sid = data.sid, wmsid = data.wmsid, prd = data.prd, accountId = data.authid, org= org_scope,
            userscope=user_scope, oprscope = opr_scope
        )



    /**
     * The guard is written in negated form, so the offline branch comes first. Arguments reach
     * userApi in the same order they are declared here: reportId, period, groupBy, analyticsMode.
     */
    override suspend fun getReportSeriesData(
        reportId: String,
        period: String,
        groupBy: String,
        analyticsMode: String
    ): Resource<*> =
        if (!IOTUtils.isInternetAvailable()) {
            Resource.Network("no Internet")
        } else {
            try {
                withContext(Dispatchers.IO) {
                    val response =
                        userApi.getReportSeriesData(reportId, period, groupBy, analyticsMode)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }
    /**
     * Portal data by type, using the same negated guard. The type string is passed through
     * unchanged.
     */
    override suspend fun getPortalData(type: String): Resource<*> =
        if (!IOTUtils.isInternetAvailable()) {
            Resource.Network("no Internet")
        } else {
            try {
                withContext(Dispatchers.IO) {
                    val response = userApi.getPortalData(type)
                    ResponseHandle(response)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        }

    /**
     * The userApi call takes dashboard_id first, then cvId and modelName, an order that differs
     * from this method's parameters. It is a three-argument form, separate from the six-argument
     * call made by getOverviewDashboardData.
     */
    override suspend fun getOverviewDashboard(cvId:String, modelName:String, editPermission:Boolean, dashboard_id:String):
            Resource<*> = if(!IOTUtils.isInternetAvailable()){
        Resource.Network("no Internet")
    }else {
        try{
            withContext(Dispatchers.IO){
                val response= userApi.getOverviewDashboard(dashboard_id, cvId, modelName)
                ResponseHandle(response)

            }
        }catch (e:Exception)
        {
            exceptionHandle(e)
        }
    }


    /**
     * Fetches a module's layout through userApi.getUiRecords, passing actionId, moduleName and
     * viewMode in that order, with the standard connectivity guard and error mapping.
     */
    override suspend fun getCustomModuleLayout(actionId: String, moduleName: String, viewMode: String): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response =  userApi.getUiRecords(actionId, moduleName, viewMode)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        } else Resource.Network("no Internet")
    }

    /**
     * Paged list of instances for a model. page and perPage are forwarded with no range check, and
     * apiName leads the argument list, ahead of modelId.
     */
    override suspend fun getInstanceData(
        apiName: String,
        page: Int,
        perPage: Int,
        modelId: String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response = userApi.getInstanceData(apiName, page, perPage, modelId)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        } else Resource.Network("no Internet")
    }

    /**
     * Fetches filter criteria for a dashboard field from a caller-supplied url, with the custom
     * view id and the field's api name. The Resource from ResponseHandle is returned as is and not
     * parsed here.
     */
    override suspend fun fetchFieldFilterCriteria(
        url: String,
        cvId: String,
        apiName: String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response = userApi.fetchDashBoardFieldFilterCriteria(url, cvId, apiName)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        } else Resource.Network("no Internet")
    }

    /**
     * Parses the "fields" array of a field metadata response into field-meta entries,
     * grouped by ui type, together with the allowed-value key metadata keyed by field id.
     */
    override fun fetchFieldMeta(fieldRes: String): Pair<List<FieldMeta>, Map<String, AllowedValueKeyMeta>> {
        // Collects one model per element of the fields array, in input order. Every element adds
        // exactly one model, chosen by the first branch below whose test it passes.
        val fieldMeta = mutableListOf<FieldMeta>()
        // Keyed by field id. A later field with the same id replaces the earlier entry, while
        // fieldMeta keeps both models, so the two outputs can differ in size.
        val keyMeta = mutableMapOf<String, AllowedValueKeyMeta>()

        // Throws JSONException when fieldRes is not a JSON object. There is no try-catch in this
        // method, so that exception reaches the caller.
        val json = JSONObject(fieldRes)
        // A missing or non-array fields value falls back to an empty array, so the method then
        // returns an empty list and an empty map.
        val array = json.optJSONArray("fields") ?: JSONArray()
        for (i in 0 until array.length()) {
            // Re-parses each element from its string form. An element that is not itself a JSON
            // object, such as a number, makes JSONObject throw, which ends the whole parse.
            val field = JSONObject(array.get(i).toString())

            // optInt returns 0 when ui_type is absent or cannot be read as a number, so such a
            // field is tested as ui type 0 by every set check below.
            val uiType = field.optInt("ui_type")
            // optString returns an empty string for a missing id, so several fields without an id
            // would all share one empty-string key in keyMeta.
            val keyValue = field.optString("id")

            // Computed for every field before the type branches, so keyMeta gets an entry no
            // matter which branch below builds the field's model.
            val categorizedKey = filterHelper.categorizeKeyForAllowedValue(uiType, keyValue, field)
            keyMeta[keyValue] = categorizedKey

            // moduleMeta is computed once per field and reused in the URLs and model arguments
            // below. Several constructors still call getModuleApiName(field) again for their own
            // argument.
            val moduleMeta = filterHelper.getModuleApiName(field)
            // Branch order sets precedence: PICKER_LIST types first, then types for which
            // parseAllowedValue(uiType) is true, then user and record lookups, then fields
            // carrying allowed_values, then fields carrying pick_list_values, then date and time
            // types, and finally numeric and text types. A type found in two sets is handled by
            // whichever check comes first. Here both value slots are filled from pick_list_values
            // by two separate parsePickable calls, or with empty lists when the array is absent.
            if (uiType in UiTypeSet.PICKER_LIST) {
                fieldMeta.add(
                    PickListField(
                        field.optString("field_label"),
                        keyValue,
                        field.optString("api_name"),
                        uiType,
                        false,
                        field.optJSONObject("module")?.optString("apiName") ?: "",
                        "",
                        filterHelper.getFilterFieldComparator(field),
                        false,
                        moduleMeta,
                        field.optBoolean("is_sortable"),
                        FieldValueEnableState.ENABLE,
                        SortingType.Ascending,
                        false,
                        ListFieldValueState.SimplePickList(if (field.optJSONArray("pick_list_values") != null) (filterHelper.parsePickable(
                            field.optJSONArray("pick_list_values")!!
                        )) else (mutableListOf())),
                        ListFieldValueState.SimplePickList(if (field.optJSONArray("pick_list_values") != null) (filterHelper.parsePickable(
                            field.optJSONArray("pick_list_values")!!
                        )) else (mutableListOf())),
                        FilterSelectionValueState.IDLE,
                        false,
                        false,
                        "",
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else {
                // This one-argument parseAllowedValue returns a Boolean and decides the branch.
                // The two-argument form called further down takes the allowed_values array itself
                // and supplies the list content.
                if (filterHelper.parseAllowedValue(uiType)) {

                    // Parent entities get an empty AllowedValueList plus a relative URL instead of
                    // inline values. If moduleMeta renders as devices, the URL is
                    // settings/parent-entities?feature=devices&only_managed=true.
                    if (uiType in UiTypeSet.PARENT_ENTITY) {
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "settings/parent-entities?feature=$moduleMeta&only_managed=true",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else if (uiType in UiTypeSet.LAYOUT) {
                        // Layouts use the same empty-list form, with settings/models?module=
                        // followed by moduleMeta. Only the URL differs from the parent-entity
                        // branch.
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "settings/models?module=$moduleMeta",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else if (uiType in UiTypeSet.SCHEDULED_KPI_DATAPOINT) {
                        // Scheduled KPI datapoints use a fixed URL that depends on neither
                        // moduleMeta nor the field id.
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "datapoints?datapoint_type=scheduled-kpi",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else if (uiType in UiTypeSet.DATAPOINT_GROUP) {
                        // Datapoint groups also use a fixed URL that ignores moduleMeta and the
                        // field id.
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "customization/groups?category=datapoints",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else if (uiType in UiTypeSet.KIND) {
                        // Kinds use the fixed settings/kinds URL. All five dynamic branches in
                        // this block pass the same flags and start with
                        // FieldValueResponseState.Idle and an empty AllowedValueList, so they
                        // differ only in URL.
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "settings/kinds",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else {
                        // Any other type for which parseAllowedValue(uiType) is true gets its
                        // values inline from allowed_values. They are parsed by two separate
                        // calls, one per value slot, or set to empty lists when the array is
                        // missing. The flag after FilterSelectionValueState.IDLE is false here but
                        // true in the later allowed_values branch.
                        fieldMeta.add(
                            AllowedValuesFieldType(
                                "",
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                moduleMeta,
                                false,
                                false,
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                ListFieldValueState.AllowedValueList(if (field.optJSONArray("allowed_values") != null) (filterHelper.parseAllowedValue(uiType,
                                    field.optJSONArray("allowed_values")!!
                                )) else (mutableListOf())),
                                ListFieldValueState.AllowedValueList(if (field.optJSONArray("allowed_values") != null) (filterHelper.parseAllowedValue(uiType,
                                    field.optJSONArray("allowed_values")!!
                                )) else (mutableListOf())),
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    }

                } else {
                    // User lookups use a fixed active-users URL. The next branch covers
                    // multi-select, single and located-at lookups, with a URL built from
                    // moduleMeta and the field id: a moduleMeta rendering as devices and id 42
                    // give devices?lookup_type=quick&field_id=42.
                    if (uiType in UiTypeSet.USERLOOKUP) {
                        // dynamic fetch
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "settings/users?lookup_type=quick&type=ActiveUsers",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else if (uiType in UiTypeSet.MULTISELECTLOOKUP || uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.BUSINESS_CARD_LOCATED_AT) {
                        // dynamic fetch
                        fieldMeta.add(
                            DynamicAllowedValueList(
                                field.optBoolean("is_sortable"),
                                field.optString("field_label"),
                                keyValue,
                                field.optString("api_name"),
                                uiType,
                                false,
                                field.optJSONObject("module")?.optString("apiName") ?: "",
                                filterHelper.getFilterFieldComparator(field),
                                "",
                                FieldValueResponseState.Idle,
                                FieldValueResponseState.Data(
                                    ListFieldValueState.AllowedValueList(
                                        mutableListOf()
                                    )
                                ),
                                filterHelper.getModuleApiName(field),
                                FieldValueEnableState.ENABLE,
                                SortingType.Ascending,
                                "${moduleMeta}?lookup_type=quick&field_id=$keyValue",
                                FilterSelectionValueState.IDLE,
                                false,
                                false,
                                false,
                                "",
                                FilterFieldActionState.UN_SELECTED
                            )
                        )
                    } else {
                        // Reached only when no earlier set matched. The test passes for a present,
                        // non-empty allowed_values array. It also passes when the key holds a
                        // non-array value, because optJSONArray then returns null and null != 0 is
                        // true; in that case both lists below are empty.
                        if (!field.isNull("allowed_values") && (field.optJSONArray("allowed_values")
                                ?.length() != 0)
                        ) {
                            // Static allowed-values model for a type outside the parseAllowedValue
                            // set. The flag after the selection state is true here, unlike the
                            // earlier AllowedValuesFieldType branch.
                            fieldMeta.add(
                                AllowedValuesFieldType(
                                    "",
                                    field.optBoolean("is_sortable"),
                                    field.optString("field_label"),
                                    keyValue,
                                    field.optString("api_name"),
                                    uiType,
                                    false,
                                    (field.optJSONObject("module")?.optString("apiName")
                                        ?: ""),
                                    filterHelper.getFilterFieldComparator(field),
                                    "",
                                    moduleMeta,
                                    false,
                                    false,
                                    FieldValueEnableState.ENABLE,
                                    SortingType.Ascending,
                                    ListFieldValueState.AllowedValueList(
                                        if (field.optJSONArray(
                                                "allowed_values"
                                            ) != null
                                        ) {
                                            // The same parse is repeated for the second value slot
                                            // just below, so both slots start with equal content
                                            // built by separate calls.
                                            filterHelper.parseAllowedValue(
                                                uiType, field.optJSONArray(
                                                    "allowed_values"
                                                )!!
                                            )
                                        } else {
                                            // Only reachable when optJSONArray returns null, which
                                            // the entry test above still lets through for a
                                            // non-array value.
                                            mutableListOf()
                                        }
                                    ),
                                    ListFieldValueState.AllowedValueList(
                                        if (field.optJSONArray(
                                                "allowed_values"
                                            ) != null
                                        ) (filterHelper.parseAllowedValue(
                                            uiType,
                                            field.optJSONArray("allowed_values")!!
                                        )) else (mutableListOf())
                                    ),
                                    FilterSelectionValueState.IDLE,
                                    true,
                                    false,
                                    FilterFieldActionState.UN_SELECTED
                                )
                            )
                        } else if (!field.isNull("pick_list_values") && (field.optJSONArray("pick_list_values")
                                ?.length() != 0)
                        ) {
                            // Pick-list model built from the field's own pick_list_values, reached
                            // by the same null-and-length test as allowed_values above. It passes
                            // true where the PICKER_LIST branch passes false in the same position.
                            fieldMeta.add(
                                PickListField(
                                    field.optString("field_label"),
                                    keyValue,
                                    field.optString("api_name"),
                                    uiType,
                                    false,
                                    field.optJSONObject("module")?.optString("apiName") ?: "",
                                    "",
                                    filterHelper.getFilterFieldComparator(field),
                                    false,
                                    moduleMeta,
                                    field.optBoolean("is_sortable"),
                                    FieldValueEnableState.ENABLE,
                                    SortingType.Ascending,
                                    false,
                                    ListFieldValueState.SimplePickList(if (field.optJSONArray("pick_list_values") != null) (filterHelper.parsePickable(
                                        field.optJSONArray("pick_list_values")!!
                                    )) else (mutableListOf())),
                                    ListFieldValueState.SimplePickList(if (field.optJSONArray("pick_list_values") != null) (filterHelper.parsePickable(
                                        field.optJSONArray("pick_list_values")!!
                                    )) else (mutableListOf())),
                                    FilterSelectionValueState.IDLE,
                                    true,
                                    false,
                                    "",
                                    FilterFieldActionState.UN_SELECTED
                                )
                            )
                        } else {
                            // Date and time types are split three ways: DATE and TIME get their
                            // own models, and the other four sets named here share
                            // DateAndTimeSelectionFieldMeta. These three constructors receive the
                            // comparator list as a mutable copy made with toMutableList.
                            if (uiType in UiTypeSet.DATE || uiType in UiTypeSet.TIME || uiType in UiTypeSet.STATUS_UPDATE_TIME_STRING || uiType in UiTypeSet.DATETIME_WITH_SECONDS || uiType in UiTypeSet.DATETIME || uiType in UiTypeSet.TIME_GROUPING) {
                                //to separate the time zone field type
                                if (uiType in UiTypeSet.DATE) {
                                    // The date model starts with empty text values and two zero
                                    // Long bounds, and an empty string in each string slot.
                                    fieldMeta.add(
                                        TimeZoneField.DateSelectionFieldMeta(
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            (field.optJSONObject("module")?.optString("apiName")
                                                ?: ""),
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ).toMutableList(),
                                            false,
                                            "",
                                            TextValueState.SimpleTextValue(""),
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            SortingType.Ascending,
                                            TextValueState.SimpleTextValue(
                                                ""
                                            ),
                                            0L,
                                            0L,
                                            "",
                                            FilterFieldActionState.UN_SELECTED,
                                            ""
                                        )
                                    )
                                } else if (uiType in UiTypeSet.TIME) {
                                    // The time model takes Int zeros instead of Long, and puts
                                    // SortingType before FieldValueEnableState, an order that
                                    // differs from the date model. Positional arguments must match
                                    // each constructor exactly, or values land in the wrong slots.
                                    fieldMeta.add(
                                        TimeZoneField.TimeSelectionFieldMeta(
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ).toMutableList(),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            SortingType.Ascending,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            TextValueState.SimpleTextValue(""),
                                            TextValueState.SimpleTextValue(
                                                ""
                                            ),
                                            0,
                                            0,
                                            "",
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                } else {
                                    // Combined date-time model for STATUS_UPDATE_TIME_STRING,
                                    // DATETIME_WITH_SECONDS, DATETIME and TIME_GROUPING. It
                                    // carries two extra empty strings before its zero bounds and a
                                    // trailing empty string after the action state.
                                    fieldMeta.add(
                                        TimeZoneField.DateAndTimeSelectionFieldMeta(
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ).toMutableList(),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            TextValueState.SimpleTextValue(""),
                                            TextValueState.SimpleTextValue(
                                                ""
                                            ),
                                            SortingType.Ascending,
                                            false,
                                            "",
                                            "",
                                            0,
                                            0,
                                            "",
                                            FilterFieldActionState.UN_SELECTED,
                                            ""
                                        )
                                    )

                                }

                            } else {
                                // Text-entry models differ mainly in keyboard type: NUMBERS and
                                // INTEGER get NUMBER, PERCENTAGE and DECIMAL get DECIMAL, EMAIL
                                // gets EMAIL, and URL plus the fallback get TEXT. length comes
                                // from optInt, so a missing length becomes 0.
                                if (uiType in UiTypeSet.NUMBERS || uiType in UiTypeSet.INTEGER) {
                                    fieldMeta.add(
                                        TextTypeFieldMeta(
                                            "",
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            SortingType.Ascending,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.NUMBER,
                                            field.optInt("length"),
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )

                                } else if (uiType in UiTypeSet.PERCENTAGE) {
                                    //percentage fields handled like decimal fields
                                    fieldMeta.add(
                                        TextTypeFieldMeta(
                                            "",
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            SortingType.Ascending,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.DECIMAL,
                                            field.optInt("length"),
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )

                                } else if (uiType in UiTypeSet.DECIMAL) {
                                    // Decimal fields build exactly the same model as the
                                    // percentage branch above, with the DECIMAL keyboard.
                                    fieldMeta.add(
                                        TextTypeFieldMeta(
                                            "",
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            SortingType.Ascending,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.DECIMAL,
                                            field.optInt("length"),
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )

                                } else if (uiType in UiTypeSet.EMAIL) {
                                    //Email type handled as single line input type
                                    fieldMeta.add(
                                        TextTypeFieldMeta(
                                            "",
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            SortingType.Ascending,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.EMAIL,
                                            field.optInt("length"),
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )

                                } else if (uiType in UiTypeSet.URL) {
                                    //URL type handled as single line input type
                                    fieldMeta.add(
                                        TextTypeFieldMeta(
                                            "",
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            SortingType.Ascending,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.TEXT,
                                            field.optInt("length"),
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )

                                } else if (uiType in UiTypeSet.TEXTAREA) {
                                    // TEXTAREA is the only text type mapped to
                                    // MultiTextTypeFieldMeta. Like the time model, it puts
                                    // SortingType before FieldValueEnableState, and it adds an
                                    // empty string after length.
                                    fieldMeta.add(
                                        MultiTextTypeFieldMeta(
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            SortingType.Ascending,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.TEXT,
                                            field.optInt("length"),
                                            "",
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )
                                } else {
                                    // Fallback for every ui type not matched above, including
                                    // unknown types and 0 when no set contains it: a plain
                                    // single-line text field with the TEXT keyboard.
                                    fieldMeta.add(
                                        TextTypeFieldMeta(
                                            "",
                                            field.optBoolean("is_sortable"),
                                            field.optString("field_label"),
                                            keyValue,
                                            field.optString("api_name"),
                                            uiType,
                                            false,
                                            field.optJSONObject("module")?.optString("apiName")
                                                ?: "",
                                            filterHelper.getFilterFieldComparator(
                                                field
                                            ),
                                            "",
                                            filterHelper.getModuleApiName(field),
                                            false,
                                            FieldValueEnableState.ENABLE,
                                            false,
                                            SortingType.Ascending,
                                            FieldValueState.TextFieldValue(""),
                                            ZIotTextFieldKeyboardOptionType.TEXT,
                                            field.optInt("length"),
                                            FilterFieldActionState.UN_SELECTED
                                        )
                                    )

                                }

                            }
                        }
                    }
                }
            }

        }

        // The list keeps the response's field order; the map keeps one entry per distinct id.
        return Pair(fieldMeta, keyMeta)
    }




    /**
     * Runs FetchFieldValueCoroutine on the IO pool. It passes in this repository, the target url,
     * the ui type, the module api name and an AllowedValueKeyMeta of the kind fetchFieldMeta
     * returns. The object is built and invoked in one expression. Unlike the Resource-returning
     * calls, no connectivity check happens here.
     */
    override suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValueKeyMeta: AllowedValueKeyMeta
    ): FiledValueResponseState {
        return withContext(Dispatchers.IO) {
            FetchFieldValueCoroutine(url, this@ApiBoardRepository, uiType, moduleApi, allowedValueKeyMeta)()
        }
    }

    /**
     * Runs GetCustomViewsCoroutine on Dispatchers.Default, the pool meant for CPU work, over a
     * JSONArray the caller already holds. The result maps string keys to
     * ExpandableCustomViewCategories.
     */
    override suspend fun getCustomViews(customViewResponse: JSONArray): Map<String, ExpandableCustomViewCategories> {
        return withContext(Dispatchers.Default){
            GetCustomViewsCoroutine(customViewResponse)()
        }
    }


    /**
     * Location data for a view mode and custom view, with the parent and client flags forwarded in
     * order. The explicit returns inside the catch and the else exit the method directly, which
     * has the same effect as letting the if-else yield the value.
     */
    override suspend fun getLocationData(
        viewMode: String,
        cvId: String,
        isParent: Boolean,
        isClient: Boolean
    ): Resource<*> {
        val isConnected = IOTUtils.isInternetAvailable()
        return if (isConnected) {
            try {
                withContext(Dispatchers.IO) {
                    val locationDataApiResponse = userApi.getLocationDataApi(viewMode,cvId,isParent,isClient)
                    return@withContext ResponseHandle(locationDataApiResponse)
                }
            } catch (e: java.lang.Exception) {
                // In Kotlin, Exception is an alias of java.lang.Exception, so this catch matches
                // the same exceptions as the other methods.
                return exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }

    /**
     * Location module data by module name, under the standard guard and error mapping.
     */
    override suspend fun getLocationModuleData(moduleName: String): Resource<*> {
        val isConnected = IOTUtils.isInternetAvailable()
        return if (isConnected) {
            try {
                withContext(Dispatchers.IO) {
                    val locationModuleListResponse = userApi.getLocationModule(moduleName)
                    return@withContext ResponseHandle(locationModuleListResponse)
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            Resource.Network("no Internet")
        }
    }

    /**
     * Action list for a module and custom view, returned as a Resource. getLocationActionApi below
     * differs: it calls a location endpoint through apiInterface and returns the raw Response.
     */
    override suspend fun getActionApi(moduleName: String, cvId: String): Resource<*> {
        val isConnected = IOTUtils.isInternetAvailable()
        return if (isConnected){
            try{
                withContext(Dispatchers.IO){
                    val actionListResponse = userApi.getActionList(moduleName,cvId)
                    return@withContext ResponseHandle(actionListResponse)
                }
            }catch (e: Exception){
                exceptionHandle(e)
            }
        }else{
            Resource.Network("no Internet")
        }
    }

    /**
     * Calls apiInterface.getLocationModule with named arguments on the IO pool and returns the
     * retrofit Response as is. There is no connectivity check or try-catch, so exceptions reach
     * the caller.
     */
    override suspend fun getLocationActionApi(moduleName: String, cvId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO){
            apiInterface.getLocationModule(module = moduleName, cv_id = cvId)
        }
    }


    //API repository

    override suspend fun getActionDataApi(itemId: String, ids: String): Resource<*> {
        // Guard clause: offline returns at once, so the rest runs only when connected.
        if (!IOTUtils.isInternetAvailable()) return Resource.Network("no Internet")
        return try {
            withContext(Dispatchers.IO) {
                val response = userApi.getActionData(itemId, ids)
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            // The return inside catch exits with the mapped Resource, while on success the value
            // of the try is returned by the outer return.
            return exceptionHandle(e)
        }
    }

    /**
     * Paged widget data with metadata. pageCount is forwarded unchanged, with no range check.
     */
    override suspend fun getWidgetDataWithMeta(
        widgetId: String,
        filterData: String,
        pageCount: Int
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) return Resource.Network("no Internet")
        return try {
            withContext(Dispatchers.IO) {
                // The third and fifth arguments are fixed here to an empty string and false. Only
                // widgetId, filterData and pageCount come from the caller.
                val response = userApi.getWidgetDataWithMeta(
                    widgetId,
                    filterData,
                    "",
                    pageCount,
                    false
                )
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            return exceptionHandle(e)
        }
    }

    /**
     * Record-scoped counterpart of getWidgetDataWithMeta. recordDd goes second, right after
     * widgetId.
     */
    override suspend fun getWidgetRecordDataWithMeta(
        widgetId: String,
        recordDd: String,
        filterData: String,
        pageCount: Int
    ): Resource<*> {
        if (!IOTUtils.isInternetAvailable()) return Resource.Network("no Internet")
        return try {
            withContext(Dispatchers.IO) {
                // Here the fixed empty string sits third, before filterData, whereas
                // getWidgetDataWithMeta puts it after filterData. pageCount and a fixed false end
                // the list.
                val response = userApi.getWidgetRecordDataWithMeta(
                    widgetId,
                    recordDd,
                    "",
                    filterData,
                    pageCount,
                    false
                )
                ResponseHandle(response)
            }
        } catch (e: Exception) {
            return exceptionHandle(e)
        }
    }



    /**
     * Sends a payload string for a dashboard's widget status. The payload is passed as given and
     * not checked here.
     */
    override suspend fun setManageWidgetStatus(payLoad: String,dashBoardId:String): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO){
                    val response = userApi.setManageWidgetStatus(payLoad,dashBoardId)
                    ResponseHandle(response)
                }
            } catch (exception: Exception) {
                exceptionHandle(exception)
            }
        } else return Resource.Network("no Internet")
    }

    /**
     * Deletes a dashboard by id. When offline, Resource.Network is returned and no request is
     * sent, so nothing is deleted.
     */
    override suspend fun deleteDashBoard(dashBoardId:String): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO){
                    val response = userApi.deleteDashBoard(dashBoardId)
                    ResponseHandle(response)
                }
            } catch (exception: Exception) {
                exceptionHandle(exception)
            }
        } else return Resource.Network("no Internet")
    }

    /**
     * Profile data for a module, with meta forwarded as a flag, under the standard guard and error
     * mapping.
     */
    override suspend fun getProfile(module: String, meta: Boolean): Resource<*> {
        if (IOTUtils.isInternetAvailable()) {
            return try {
                withContext(Dispatchers.IO){
                    val response = userApi.getProfileData(module,meta)
                    ResponseHandle(response)
                }
            } catch (exception: Exception) {
                exceptionHandle(exception)
            }
        } else return Resource.Network("no Internet")
    }



    /**
     * Field list for a model. userApi receives modelId before module, the reverse of this method's
     * parameter order, and then viewMode.
     */
    override suspend fun getModelFilterList(
        module: String,
        modelId: String,
        viewMode: String
    ): Resource<*> {
        val connection = IOTUtils.isInternetAvailable()
        if (connection) {
            return try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(userApi.getModelFieldList(modelId, module, viewMode))
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }

    /**
     * Dashboard action mode for an id, a category and a record, with isMenu forwarded. The four
     * values keep their order.
     */
    override suspend fun getDashBoardActionMode(
        id: String,
        category: String,
        recordId: String,
        isMenu: Boolean
    ): Resource<*> {
        val connection = IOTUtils.isInternetAvailable()
        if (connection) {
            return try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.getDashBoardActionMode(
                            id,
                            category,
                            recordId,
                            isMenu
                        )
                    )
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }

    /**
     * Updates a dashboard with a body string that is passed unchanged.
     */
    override suspend fun updateDashBoardDetails(dashBoardId: String, body: String): Resource<*> {
        val connection = IOTUtils.isInternetAvailable()
        if (connection) {
            return try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(userApi.updateDashBoardDetails(dashBoardId, body))
                }
            } catch (e: Exception) {
                exceptionHandle(e)
            }
        } else {
            return Resource.Network("no Internet")
        }
    }


    
    /**
     * Clones a dashboard using a body string. It maps exceptions with the extension form
     * throwable.exceptionHandle().
     */
    override suspend fun cloneDashBoardDetails(
        dashBoardId: kotlin.String,
        body: kotlin.String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.cloneDashBoardDetails(
                            dashBoardId,
                            body
                        )
                    )
                }
            } catch (throwable: Exception) {
                throwable.exceptionHandle()
            }
        } else Resource.Network("no Internet")
    }

    
    /**
     * Calls userApi.generatePublicUrl with the dashboard id and body, under the standard guard and
     * error mapping.
     */
    override suspend fun generateUrlDashBoard(
        dashBoardId: kotlin.String,
        body: kotlin.String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.generatePublicUrl(
                            dashBoardId,
                            body
                        )
                    )
                }
            } catch (throwable: Exception) {
                throwable.exceptionHandle()
            }
        } else Resource.Network("no Internet")

    }

    
    /**
     * Calls userApi.invokeAccessPublicUrl with the dashboard id and body, under the same guard and
     * error mapping as generateUrlDashBoard.
     */
    override suspend fun invokeAccessDashBoard(
        dashBoardId: kotlin.String,
        body: kotlin.String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.invokeAccessPublicUrl(
                            dashBoardId,
                            body
                        )
                    )
                }
            } catch (throwable: Exception) {
                throwable.exceptionHandle()
            }
        } else Resource.Network("no Internet")

    }


    /**
     * filterData and period are passed to the API unchanged.
     */
    override suspend fun getWidgetDataAndMeta(
        widgetId: String,
        recordId: String,
        filterData: String,
        period: String
    ) : Resource<*> {
        // Widget data plus metadata for a record, fetched in a single call under the standard
        // guard.
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.getWidgetDataAndMeta(
                            widgetId,
                            recordId,
                            filterData,
                            period
                        )
                    )
                }
            } catch (e: Exception) {
                e.exceptionHandle()
            }
        } else {
            Resource.Network("no Internet")
        }
    }

    /**
     * Custom view list for a location module by id, under the standard guard and error mapping.
     */
    override suspend fun getLocationCustomView(
        moduleName: String,
        id: String
    ) : Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(
                        userApi.getLocationCustomList(
                            moduleName,
                            id
                        )
                    )
                }
            } catch (e: Exception) {
                e.exceptionHandle()
            }
        } else {
            Resource.Network("no Internet")
        }
    }

    /**
     * Banner information selected by api name and id, with the bannerInfo flag forwarded.
     */
    override suspend fun getBannerInfo(
        apiName: String,
        id: String,
        bannerInfo: Boolean
    ) : Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {
                withContext(Dispatchers.IO) {
                    ResponseHandle(userApi.getBannerInfoData(apiName, id, bannerInfo))
                }
            } catch (e: Exception) {
                e.exceptionHandle()
            }
        } else {
            Resource.Network("no Internet")
        }
    }


    /**
     * Never assigned directly; calls go through userApi.
     */

    override suspend fun getAlarmInfoData(
        entityDataId: String,
        widgetId: String,
        recordId: String
    ): Resource<Any?> {
        // Declared as Resource<Any?> rather than Resource<*>. The early return keeps the offline
        // case apart from the try that follows.
        if (!IOTUtils.isInternetAvailable()) {
            return Resource.Network("no Internet")
        }
        return try {
            withContext(Dispatchers.IO) {
                ResponseHandle(userApi.getAlarmInfoData(entityDataId, widgetId, recordId))
            }
        } catch (e: Exception) {
            exceptionHandle(e)
        }
    }

    suspend fun setWmsSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ) {
    }

    /**
     * The only widget call here that parses its success body: a successful Resource becomes
     * DrillDownData through parseDrillDownResponse and recordDataBuilder. All thirteen arguments
     * go to userApi.getDrillDownData unchanged and in order, with perPage ahead of page.
     */
    override suspend fun getDrillDownDataWithMeta(
        widgetId: String, seriesKey: String, measureId: String, measureDataId: String,
        perPage: Int, page: Int, meta: Boolean, isCompareWithDrillDown: Boolean,
        period: String, filter: String, recordId: String, sliceKey: String, aggregation: String
    ): Resource<DrillDownData> {
        return if (IOTUtils.isInternetAvailable()) try {
            withContext(Dispatchers.IO) {
                val response = userApi.getDrillDownData(
                    widgetId, seriesKey, measureId, measureDataId,
                    perPage, page, meta, isCompareWithDrillDown,
                    period, filter, recordId, sliceKey, aggregation
                )
                // Each Resource from ResponseHandle is rebuilt so that the result type becomes
                // Resource<DrillDownData>. Success is parsed, Failure is copied field by field,
                // and Network is copied with its message. Any other kind becomes a Failure reading
                // Unknown error, with an empty code and status 0.
                when (val handled = ResponseHandle(response)) {
                    is Resource.Success -> {
                        // The result may arrive either as a parsed JSON object or as raw JSON text
                        try {
                            val result = handled.result
                            // A JSONObject result is used as is, and a String is parsed: the text
                            // {"data":[]} becomes a JSONObject. Any other type, null included,
                            // gives null and leads to the format Failure below.
                            val jsonObject = when (result) {
                                is JSONObject -> result
                                is String -> JSONObject(result)
                                else -> null
                            }
                            if (jsonObject != null) {
                                // A parse error thrown here by parseDrillDownResponse, or above by
                                // JSONObject(result), is caught just below.
                                Resource.Success(parseDrillDownResponse(jsonObject, recordDataBuilder))
                            } else {
                                // Arguments follow the order Failure is given in this method:
                                // exception text, code, message, status code. The code is empty
                                // and the status 0 because the HTTP call itself succeeded.
                                Resource.Failure("Unexpected response format", "", "Unexpected response format", 0)
                            }
                        } catch (e: Exception) {
                            // Parse failures become a Failure that uses the exception's message
                            // for both text fields, or a fixed text when the message is null.
                            Resource.Failure(
                                e.message ?: "Failed to parse drill-down response",
                                "",
                                e.message ?: "Failed to parse drill-down response",
                                0
                            )
                        }
                    }
                    is Resource.Failure -> Resource.Failure(
                        handled.exception, handled.code, handled.message, handled.statusCode
                    )
                    is Resource.Network -> Resource.Network(handled.Network)
                    else -> Resource.Failure("Unknown error", "", "Unknown error", 0)
                }
            }
        } catch (e: Exception) {
            // The unchecked cast only changes the static type. Generic types are erased at run
            // time, so nothing is checked when it runs.
            exceptionHandle(e) as Resource<DrillDownData>
        } else {
            Resource.Network("no Internet")
        }
    }
/**
 * Groupings for a primary entity, with a flag for whether datapoints are required. It uses the
 * extension forms response.ResponseHandle() and e.exceptionHandle().
 */
override suspend fun getDashBoardGroupings(primaryEntity:String,datapointRequired:Boolean): Resource<*> {
    return if (IOTUtils.isInternetAvailable()) {
        try {

            withContext(Dispatchers.IO) {
                val response: HttpResponse =
                    userApi.getDashboardGroupings(primaryEntity,datapointRequired)
                // Extension form of ResponseHandle on the HttpResponse, called inside the IO block
                // like the function form used elsewhere.
                response.ResponseHandle()
            }

        } catch (e: Exception) {
            e.exceptionHandle()
        }

    } else
    {
        Resource.Network("no Internet")
    }

}
    /**
     * Chat call whose success value is the HttpResponse itself rather than a handled body. The
     * status is checked inside the IO block: 200 or 201 wrap the unread response in
     * Resource.Success, 204 gives Resource.NoData, and any other status reads the body as text and
     * passes it, with the status, to parseBodyAsJsonOrString.
     */
    override suspend fun streamLlmChat(payload: String): Resource<HttpResponse> {
        return if(IOTUtils.isInternetAvailable())
        {
            try{
                withContext(
                    Dispatchers.IO)
                {
                    val response = userApi.streamLlmChat(payload)

                    // status.value is the numeric HTTP status code of the Ktor response.
                    when (response.status.value) {

                        // The body is not read here, so consuming the response is left to the
                        // caller.
                        200, 201 ->
                            Resource.Success(response)

                        // 204 means no content, so NoData is returned without reading a body.
                        204 ->
                            Resource.NoData

                        else -> {
                            // bodyAsText reads the whole error body. For a 500 response with body
                            // {"error":"x"}, that text and 500 are handed to
                            // parseBodyAsJsonOrString.
                            val errorJson = response.bodyAsText()
                            parseBodyAsJsonOrString(errorJson,response.status.value)
                        }
                    }
                }
            }catch (e:Exception)
            {
                // Covers failures in the request and in reading the error body. The mapped result
                // must fit this method's Resource<HttpResponse> return type.
                e.exceptionHandle()
            }
        }
        else
        {
            Resource.Network("no Internet")
        }
    }
    /**
     * Pinned records for a tree id and menu id, fetched through userApi.getPinnedRecordsApi under
     * the standard guard.
     */
    override suspend fun getDashboardCustomPin(
        treeId: String,
        menuId: String
    ): Resource<*> {
        return if (IOTUtils.isInternetAvailable()) {
            try {

                withContext(Dispatchers.IO) {
                    val response =
                        userApi.getPinnedRecordsApi(treeId,menuId)
                    // Extension form of ResponseHandle, as in getDashBoardGroupings.
                    response.ResponseHandle()
                }

            } catch (e: Exception) {
                e.exceptionHandle()
            }

        } else
        {
            Resource.Network("no Internet")
        }
    }
}
