/*
 * Serves as the data source for the maps screens: every network call goes through the injected
 * ApiInterface, mostly inside withContext(Dispatchers.IO), and returns either the raw Retrofit
 * response or a parsed state. The largest part turns field metadata JSON into filter field models:
 * fetchFieldFilterCriteria passes the body to buildFields, which picks a model type, an operator
 * list and a value source for each field by its ui_type. Alongside, categorizeKeyForAllowedValue
 * records which JSON keys hold each field's values. getDynamicValues reads values with such a key
 * pair when fetchFieldValue loads them. The rest builds URLs from IOTDelegate.appRoute, parses
 * location history and composes tinted marker bitmaps.
 */
package com.zoho.iot.screens.maps

import com.zoho.iot.utils.UiTypeSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.enums.AlarmStatusTypes
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.DeviceSettingsModel
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.commonModel.SelectablePicker
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.FilterMetaWrapper
import com.zoho.iot.networkutils.Requestors
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.settings.FieldsViewModeType
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.ComparatorPair
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.OperattorKey
import com.zoho.iot.wms.wmsData
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType
import retrofit2.Response

/**
 * True when uitype is in any of the 23 listed UiTypeSet groups. These are the same groups for
 * which categorizeKeyForAllowedValue returns a fixed key pair, and for which the two-argument
 * parseAllowedValue has a named branch. buildFields uses this check to send a field down its
 * allowed-value path. A group added here but not to those two methods falls to their fallback
 * branches.
 */
fun parseAllowedValue(uitype: Int) = uitype in UiTypeSet.STATUS
        || uitype in UiTypeSet.LAYOUT
        || uitype in UiTypeSet.PARENT_ENTITY
        || uitype in UiTypeSet.KIND
        || uitype in UiTypeSet.ALARM_CATEGORY
        || uitype in UiTypeSet.PACKET_HANDLERS
        || uitype in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY
        || uitype in UiTypeSet.CUSTION_FUNCTION_CATEGORY
        || uitype in UiTypeSet.CUSTION_FUNCTION_LANGUAGE
        || uitype in UiTypeSet.PRIVATE_DATA_TYPE
        || uitype in UiTypeSet.ME_MODULE
        || uitype in UiTypeSet.PROFILE
        || uitype in UiTypeSet.USER_RULES
        || uitype in UiTypeSet.PROFILE_LIST
        || uitype in UiTypeSet.MULTI_TOGGLE
        || uitype in UiTypeSet.DATAPOINT_GROUP
        || uitype in UiTypeSet.SCHEDULED_KPI_DATAPOINT
        || uitype in UiTypeSet.CONNECTION_STATUS
        || uitype in UiTypeSet.WORK_ORDER_STATUS
        || uitype in UiTypeSet.NON_MODULE_STATUS
        || uitype in UiTypeSet.LOCALE_DETAILS
        || uitype in UiTypeSet.SELECT
        || uitype in UiTypeSet.MULTISELECT

/**
 * Holds no mutable state of its own. apiHelper is internal, and the ...Lambda request classes in
 * this package call it through the repository. Methods that build URLs from IOTDelegate.appRoute
 * read it at call time.
 */
class MapsRepository @Inject constructor(internal val apiHelper: ApiInterface) {
    /**
     * Passes modelId to getMapSubEntities even when it is empty, unlike GetSubEntityMarkersLambda,
     * which leaves it out when empty.
     */
    suspend fun getSubEntityMarkers(
        url: String,
        modelId: String,
        modelApiName: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // The argument order here is url, module name, model id, which differs from this method's
        // own parameter order; keep it aligned with ApiInterface when editing.
        apiHelper.getMapSubEntities(url, modelApiName, modelId)
    }

    /**
     * Same as the three-argument overload, with filter passed on to getMapSubEntitiesWithFilter;
     * modelId is again sent even when it is empty.
     */
    suspend fun getSubEntityMarkers(
        url: String,
        modelId: String,
        modelApiName: String,
        filter: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getMapSubEntitiesWithFilter(url, modelApiName, modelId, filter)
    }

    /**
     * Requests the data points of one dataType for several entities in a single call, sending the
     * ids as one comma-separated string.
     */
    suspend fun getDataPointMeta(
        url: String,
        dataType: String,
        perPage: Int,
        entity_ids: List<String>
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // For example ["11", "12"] becomes "11,12", and an empty list gives "".
        val list = entity_ids.joinToString(",")
        apiHelper.getDataPointForEntities(url, dataType, perPage, list)
    }

    /**
     * Loads the filter field metadata for one custom view and parses it into a FilterMetaWrapper.
     * The wrapper holds the ordered field models plus a map from field id to the JSON key pair
     * used to read that field's values. viewmode defaults to the criteria_builder mode. Any
     * outcome other than a readable 200 body becomes ResponseState.Error holding the raw response.
     */
    suspend fun fetchFieldFilterCriteria(
        url: String,
        cvId: String,
        apiName: String,
        viewmode: String = FieldsViewModeType.criteria_builder.toString()
    ): ResponseState = withContext(Dispatchers.IO) {
        val fieldMetaResp =
            apiHelper.fetchFieldFilterCriteria(url, viewmode, true, apiName, cvId)
        // All three checks must hold, so a successful non-200 code such as 204 falls through to
        // Error. A body that is not valid JSON makes the JSONObject constructor in fetchFieldMeta
        // throw JSONException, which propagates out of this call.
        if (fieldMetaResp.code() == 200 && fieldMetaResp.isSuccessful && fieldMetaResp.body() != null) {
            // The body stream can be read only once, so it is read here into a string. The !! on
            // the next call relies on the body() != null check above.
            val fieldRes = fieldMetaResp.body()?.string()
            val (
                filterFieldMeta,
                allowedValuesFilterKey
            ) = fetchFieldMeta(fieldRes!!)
            // Both collections are built fresh for every call, so no state carries over between
            // two fetches.
            return@withContext ResponseState.Success(
                FilterMetaWrapper(
                    filterFields = filterFieldMeta,
                    allowedValueKeyMap = allowedValuesFilterKey
                )
            )
        }
        ResponseState.Error(fieldMetaResp)
    }

    /**
     * Same flow as fetchFieldFilterCriteria, but scoped by modelId through
     * fetchFieldFilterCriteriaModule instead of a custom view id. viewmode has a default yet sits
     * before modelId, so a caller who wants the default must pass modelId by name.
     */
    suspend fun fetchFieldFilterCriteriaModule(
        url: String,
        apiName: String,
        viewmode: String = FieldsViewModeType.criteria_builder.toString(),
        modelId: String
    ): ResponseState = withContext(Dispatchers.IO) {
        val fieldMetaResp =
            apiHelper.fetchFieldFilterCriteriaModule(url, viewmode, true, apiName, modelId)
        if (fieldMetaResp.code() == 200 && fieldMetaResp.isSuccessful && fieldMetaResp.body() != null) {

            val fieldRes = fieldMetaResp.body()?.string()
            val (
                filterFieldMeta,
                allowedValuesFilterKey
            ) = fetchFieldMeta(fieldRes!!)
            return@withContext ResponseState.Success(
                FilterMetaWrapper(
                    filterFields = filterFieldMeta,
                    allowedValueKeyMap = allowedValuesFilterKey
                )
            )
        }
        ResponseState.Error(fieldMetaResp)
    }

    /**
     * Parses a metadata body into the pair returned by the fetch methods. Both collections are
     * filled by buildFields in one pass over the "fields" array.
     */
    private fun fetchFieldMeta(fieldRes: String): Pair<List<FieldMeta>, Map<String, AllowedValueKeyMeta>> {
        val fieldResObj = JSONObject(fieldRes)
        // A response without a "fields" array yields an empty field list and an empty key map
        // rather than an error.
        val fieldArr = fieldResObj.optJSONArray("fields") ?: JSONArray()
        val filterFieldMeta = mutableListOf<FieldMeta>()

        val allowedValuesFilterKey = mutableMapOf<String, AllowedValueKeyMeta>()
        buildFields(fieldArr, allowedValuesFilterKey, filterFieldMeta)
        return Pair(filterFieldMeta, allowedValuesFilterKey)
    }

    /**
     * Appends one FieldMeta to filterFieldMeta for each element of fieldArr, in array order, and
     * records a key pair for every field id. The first matching branch picks the model, so branch
     * order is a rule. The order is: PICKER_LIST, the allowed-value groups, USERLOOKUP, lookups,
     * any non-empty allowed_values, any non-empty pick_list_values, date and time, numbers,
     * percentage, decimal, email, URL, textarea, then plain text. Nothing is cleared first, so
     * passing filled collections appends to them. Every model starts with SortingType.Ascending,
     * FieldValueEnableState.ENABLE, FilterFieldActionState.UN_SELECTED and empty text.
     */
    fun buildFields(
        fieldArr: JSONArray,
        allowedValueKayMap: MutableMap<String, AllowedValueKeyMeta>,
        filterFieldMeta: MutableList<FieldMeta>
    ) {
        for (i in 0 until fieldArr.length()) {
            // Each element is turned back into text and reparsed as its own JSONObject; an element
            // that is not an object makes the constructor throw JSONException.
            val aField = fieldArr[i].toString()
            val aFieldJson = JSONObject(aField)
            val aUiType = aFieldJson.optInt("ui_type")
            val aFieldId = aFieldJson.optString("id")
            val aFieldApiName = aFieldJson.optString("api_name")
            // Written for every field, whatever branch follows. A repeated id overwrites the
            // earlier key pair, while filterFieldMeta still receives both fields.
            allowedValueKayMap[aFieldId] = categorizeKeyForAllowedValue(aUiType, aFieldId, aFieldJson)

            // Computed once per field by getModuleApiName, from module.api_name or
            // lookup.module.api_name. It is the module segment in the parent-entity, layout and
            // lookup value paths below, and it is stored on most models. It differs from
            // aModuleApiName in the branches, which reads module.apiName.
            val aModuleInFieldApiName = getModuleApiName(aFieldJson)
            // ui_type checks come before any look at allowed_values or pick_list_values. A
            // PICKER_LIST type therefore becomes a PickListField even if the field also carries
            // allowed_values.
            if (UiTypeSet.PICKER_LIST.contains(aUiType)) {
                val aFieldLabel = aFieldJson.optString("field_label")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                // A missing "module" object, or one without "apiName", leaves the stored module
                // name as "".
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    PickListField(
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        "",
                        aComparator,
                        false,
                        aModuleInFieldApiName,
                        aFieldJson.optBoolean("is_sortable"),
                        FieldValueEnableState.ENABLE,
                        SortingType.Ascending,
                        false,
                        ListFieldValueState.SimplePickList(if (aFieldJson.optJSONArray("pick_list_values") != null) {
                            // A missing or non-array pick_list_values gives an empty list; the !!
                            // relies on the null check just above.
                            val pickListArray = aFieldJson.optJSONArray("pick_list_values")
                            parsePickable(pickListArray!!)
                        } else mutableListOf()),
                        ListFieldValueState.SimplePickList(if (aFieldJson.optJSONArray("pick_list_values") != null) {
                            // Parsed again rather than reusing the first result, so the two
                            // SimplePickList states get separate lists with the same content.
                            val pickListArray = aFieldJson.optJSONArray("pick_list_values")
                            parsePickable(pickListArray!!)
                        } else mutableListOf()),
                        FilterSelectionValueState.IDLE,
                        false,
                        false,
                        "",
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (parseAllowedValue(aUiType)) {
                // Reached for any ui_type in the groups of the one-argument parseAllowedValue. The
                // five groups tested first get a DynamicAllowedValueList whose value source is a
                // server path rather than the field JSON. Every other group in that set, SELECT
                // and MULTISELECT included, falls to the AllowedValuesFieldType branch at the end.
                if (UiTypeSet.PARENT_ENTITY.contains(aUiType)) {
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                    // Parent entities are listed for the field's module; for example, a
                    // module.api_name of "devices" gives feature=devices in this path.
                    val aApiUrl =
                        "settings/parent-entities?feature=$aModuleInFieldApiName&only_managed=true"
                    // Dynamic models start with an Idle state and a Data state holding an empty
                    // AllowedValueList. No values are parsed from the field JSON here, so the list
                    // is empty when this method returns.
                    filterFieldMeta.add(
                        DynamicAllowedValueList(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator,
                            "",
                            FieldValueResponseState.Idle,
                            FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                                mutableListOf()
                            )),
                            aModuleApiNameInCurrentField,
                            FieldValueEnableState.ENABLE,
                            SortingType.Ascending,
                            aApiUrl,
                            FilterSelectionValueState.IDLE,
                            false,
                            false,
                            false,
                            "",
                            FilterFieldActionState.UN_SELECTED
                        )
                    )
                } else if (UiTypeSet.LAYOUT.contains(aUiType)) {
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                    // Layouts are listed for the field's module; getDynamicValues reads LAYOUT
                    // responses from their "models" array.
                    val aApiUrl =
                        "settings/models?module=$aModuleInFieldApiName"
                    filterFieldMeta.add(
                        DynamicAllowedValueList(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator,
                            "",
                            FieldValueResponseState.Idle,
                            FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                                mutableListOf()
                            )),
                            aModuleApiNameInCurrentField,
                            FieldValueEnableState.ENABLE,
                            SortingType.Ascending,
                            aApiUrl,
                            FilterSelectionValueState.IDLE,
                            false,
                            false,
                            false,
                            "",
                            FilterFieldActionState.UN_SELECTED
                        )
                    )
                } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aUiType)) {
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                    // The value path is a fixed literal with no module segment, while
                    // getModuleApiName still supplies module.api_name as the stored module name.
                    filterFieldMeta.add(
                        DynamicAllowedValueList(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator,
                            "",
                            FieldValueResponseState.Idle,
                            FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                                mutableListOf()
                            )),
                            aModuleApiNameInCurrentField,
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
                } else if (UiTypeSet.DATAPOINT_GROUP.contains(aUiType)) {
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                    // Also a fixed literal path, independent of anything in the field JSON.
                    filterFieldMeta.add(
                        DynamicAllowedValueList(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator,
                            "",
                            FieldValueResponseState.Idle,
                            FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                                mutableListOf()
                            )),
                            aModuleApiNameInCurrentField,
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
                } else if (UiTypeSet.KIND.contains(aUiType)) {
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                    // Kinds come from a fixed path as well.
                    filterFieldMeta.add(
                        DynamicAllowedValueList(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator,
                            "",
                            FieldValueResponseState.Idle,
                            FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                                mutableListOf()
                            )),
                            aModuleApiNameInCurrentField,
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
                    // The remaining allowed-value groups, such as STATUS, CONNECTION_STATUS,
                    // LOCALE_DETAILS, SELECT and MULTISELECT, carry their values inline. The
                    // two-argument parseAllowedValue parses them from allowed_values, with keys
                    // chosen by aUiType. A missing array gives empty lists.
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    filterFieldMeta.add(
                        AllowedValuesFieldType(
                            "",
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator,
                            "",
                            aModuleInFieldApiName,
                            false,
                            false,
                            FieldValueEnableState.ENABLE,
                            SortingType.Ascending,
                            ListFieldValueState.AllowedValueList(
                                if (aFieldJson.optJSONArray("allowed_values") != null) {
                                    // Parsed twice into separate lists with equal content, in the
                                    // same way as the pick-list fields.
                                    val allowedValueArr =
                                        aFieldJson.optJSONArray("allowed_values")
                                    parseAllowedValue(aUiType, allowedValueArr!!)
                                } else mutableListOf()
                            ),
                            ListFieldValueState.AllowedValueList(
                                if (aFieldJson.optJSONArray("allowed_values") != null) {
                                    val allowedValueArr =
                                        aFieldJson.optJSONArray("allowed_values")
                                    parseAllowedValue(aUiType, allowedValueArr!!)
                                } else mutableListOf()
                            ),
                            FilterSelectionValueState.IDLE,
                            false,
                            false,
                            FilterFieldActionState.UN_SELECTED
                        )
                    )
                }
            } else if (UiTypeSet.USERLOOKUP.contains(aUiType)) {
                // User lookups fetch active users from a fixed path. getDynamicValues reads
                // USERLOOKUP responses from a "users" array, and categorizeKeyForAllowedValue
                // defaults their label key to full_name.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                val aApiUrl =
                    "settings/users?lookup_type=quick&type=ActiveUsers"
                filterFieldMeta.add(
                    DynamicAllowedValueList(
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        FieldValueResponseState.Idle,
                        FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                            mutableListOf()
                        )),
                        aModuleApiNameInCurrentField,
                        FieldValueEnableState.ENABLE,
                        SortingType.Ascending,
                        aApiUrl,
                        FilterSelectionValueState.IDLE,
                        false,
                        false,
                        false,
                        "",
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.MULTISELECTLOOKUP.contains(aUiType) || UiTypeSet.LOOKUP.contains(aUiType) || UiTypeSet.BUSINESS_CARD_LOCATED_AT.contains(aUiType)) {
                // Single lookups, multi-select lookups and BUSINESS_CARD_LOCATED_AT share one
                // dynamic model whose values come from the looked-up module.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                val aModuleApiNameInCurrentField = getModuleApiName(aFieldJson)
                // The module comes from lookup.module.api_name, followed by the quick lookup query
                // and this field's id. For module "assets" and field id "99" the path is
                // "assets?lookup_type=quick&field_id=99"; an empty module name leaves a path
                // starting with "?".
                val aApiUrl = "$aModuleInFieldApiName?lookup_type=quick&field_id=${aFieldId}"
                filterFieldMeta.add(
                    DynamicAllowedValueList(
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        FieldValueResponseState.Idle,
                        FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(
                            mutableListOf()
                        )),
                        aModuleApiNameInCurrentField,
                        FieldValueEnableState.ENABLE,
                        SortingType.Ascending,
                        aApiUrl,
                        FilterSelectionValueState.IDLE,
                        false,
                        false,
                        false,
                        "",
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (!aFieldJson.isNull("allowed_values") && aFieldJson.optJSONArray("allowed_values")?.length() != 0) {
                // a non-array "allowed_values" value still counts as an allowed-value field
                val fieldValue = if (aFieldJson.optJSONArray("allowed_values") != null) {
                    // ui_type still picks the keys here. A type outside the named groups is parsed
                    // by the final branch of parseAllowedValue: label from "name", secondary and
                    // id from "id".
                    val allowedValueArr =
                        aFieldJson.optJSONArray("allowed_values")
                    parseAllowedValue(aUiType, allowedValueArr!!)
                } else mutableListOf()
                // fieldValueAllowedValue and the second AllowedValueList below hold separately
                // parsed lists. Unlike the grouped branch above, this branch passes true in the
                // flag after FilterSelectionValueState.IDLE, as the pick_list_values branch below
                // also does.
                val fieldValueAllowedValue = ListFieldValueState.AllowedValueList(fieldValue)

                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    AllowedValuesFieldType(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        aModuleInFieldApiName,
                        false,
                        false,
                        FieldValueEnableState.ENABLE,
                        SortingType.Ascending,
                        fieldValueAllowedValue,
                        ListFieldValueState.AllowedValueList(
                            if (aFieldJson.optJSONArray("allowed_values") != null) {
                                val allowedValueArr =
                                    aFieldJson.optJSONArray("allowed_values")
                                parseAllowedValue(aUiType, allowedValueArr!!)
                            } else mutableListOf()
                        ),
                        FilterSelectionValueState.IDLE,
                        true,
                        false,
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (!aFieldJson.isNull("pick_list_values") && aFieldJson.optJSONArray("pick_list_values")?.length() != 0) {
                // Reached by fields whose pick_list_values is a non-empty array, or a non-array
                // value, and whose ui_type matched nothing above. The model is built like the
                // PICKER_LIST branch but passes true in the flag after
                // FilterSelectionValueState.IDLE.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    PickListField(
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        "",
                        aComparator,
                        false,
                        aModuleInFieldApiName,
                        aFieldJson.optBoolean("is_sortable"),
                        FieldValueEnableState.ENABLE,
                        SortingType.Ascending,
                        false,
                        ListFieldValueState.SimplePickList(
                            if (aFieldJson.optJSONArray(
                                    "pick_list_values"
                                ) != null
                            ) {
                                val pickListArray =
                                    aFieldJson.optJSONArray("pick_list_values")
                                parsePickable(pickListArray!!)
                            } else mutableListOf()
                        ),
                        ListFieldValueState.SimplePickList(
                            if (aFieldJson.optJSONArray(
                                    "pick_list_values"
                                ) != null
                            ) {
                                val pickListArray =
                                    aFieldJson.optJSONArray("pick_list_values")
                                parsePickable(pickListArray!!)
                            } else mutableListOf()
                        ),
                        FilterSelectionValueState.IDLE,
                        true,
                        false,
                        "",
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.DATE.contains(aUiType) || UiTypeSet.TIME.contains(aUiType) || UiTypeSet.STATUS_UPDATE_TIME_STRING.contains(
                    aUiType
                ) || UiTypeSet.DATETIME_WITH_SECONDS.contains(aUiType) || UiTypeSet.DATETIME.contains(
                    aUiType
                ) ||
                UiTypeSet.TIME_GROUPING.contains(aUiType)
            ) {
                // The date and time group splits three ways. DATE gets DateSelectionFieldMeta,
                // TIME gets TimeSelectionFieldMeta, and DATETIME, DATETIME_WITH_SECONDS,
                // STATUS_UPDATE_TIME_STRING and TIME_GROUPING share DateAndTimeSelectionFieldMeta.
                // These models take a mutable copy of the operator list, and their numeric
                // arguments start at 0.
                if (UiTypeSet.DATE.contains(aUiType)) {
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    filterFieldMeta.add(
                        TimeZoneField.DateSelectionFieldMeta(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator.toMutableList(),
                            false,
                            "",
                            TextValueState.SimpleTextValue(""),
                            getModuleApiName(aFieldJson),
                            false,
                            FieldValueEnableState.ENABLE,
                            SortingType.Ascending,
                            TextValueState.SimpleTextValue(""),
                            0L,
                            0L,
                            "",
                            FilterFieldActionState.UN_SELECTED,
                            ""
                        )
                    )
                } else if (UiTypeSet.TIME.contains(aUiType)) {
                    // TIME fields start with two empty text states and zeroed numeric arguments.
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    filterFieldMeta.add(
                        TimeZoneField.TimeSelectionFieldMeta(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator.toMutableList(),
                            "",
                            getModuleApiName(aFieldJson),
                            false,
                            SortingType.Ascending,
                            FieldValueEnableState.ENABLE,
                            false,
                            TextValueState.SimpleTextValue(""),
                            TextValueState.SimpleTextValue(""),
                            0,
                            0,
                            "",
                            FilterFieldActionState.UN_SELECTED
                        )
                    )
                } else {
                    // Every other type that passed the outer check, for example
                    // DATETIME_WITH_SECONDS or TIME_GROUPING, ends here.
                    val aFieldLabel = aFieldJson.optString("field_label")
                    val aFieldApiName = aFieldJson.optString("api_name")
                    val aComparator = getFilterFieldComparator(aFieldJson)
                    val aModuleJson = aFieldJson.optJSONObject("module")
                    val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                    filterFieldMeta.add(
                        TimeZoneField.DateAndTimeSelectionFieldMeta(
                            aFieldJson.optBoolean("is_sortable"),
                            aFieldLabel,
                            aFieldId,
                            aFieldApiName,
                            aUiType,
                            false,
                            aModuleApiName,
                            aComparator.toMutableList(),
                            "",
                            getModuleApiName(aFieldJson),
                            false,
                            FieldValueEnableState.ENABLE,
                            TextValueState.SimpleTextValue(""),
                            TextValueState.SimpleTextValue(""),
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
            } else if (UiTypeSet.NUMBERS.contains(aUiType) || UiTypeSet.INTEGER.contains(aUiType)) {
                // Whole-number types use the NUMBER keyboard option. length is read with optInt,
                // so a missing length becomes 0.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    TextTypeFieldMeta(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.NUMBER,
                        aFieldJson.optInt("length"),
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.PERCENTAGE.contains(aUiType)) {
                // Percentages take the DECIMAL keyboard, the same option as the DECIMAL branch
                // below.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    TextTypeFieldMeta(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.DECIMAL,
                        aFieldJson.optInt("length"),
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.DECIMAL.contains(aUiType)) {
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    TextTypeFieldMeta(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.DECIMAL,
                        aFieldJson.optInt("length"),
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.EMAIL.contains(aUiType)) {
                // Email fields keep text input but with the EMAIL keyboard option.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    TextTypeFieldMeta(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.EMAIL,
                        aFieldJson.optInt("length"),
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.URL.contains(aUiType)) {
                // URL fields have no keyboard option of their own and use TEXT.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    TextTypeFieldMeta(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.TEXT,
                        aFieldJson.optInt("length"),
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else if (UiTypeSet.TEXTAREA.contains(aUiType)) {
                // Textarea is the only type mapped to MultiTextTypeFieldMeta. Its constructor
                // takes SortingType before FieldValueEnableState, the reverse of
                // TextTypeFieldMeta, so keep the positions straight when editing.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    MultiTextTypeFieldMeta(
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        SortingType.Ascending,
                        FieldValueEnableState.ENABLE,
                        false,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.TEXT,
                        aFieldJson.optInt("length"),
                        "",
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            } else {
                // Fallback for any ui_type that no branch above matched: a plain TEXT field. Its
                // operators still come from getFilterFieldComparator, so they depend on ui_type
                // there.
                val aFieldLabel = aFieldJson.optString("field_label")
                val aFieldApiName = aFieldJson.optString("api_name")
                val aComparator = getFilterFieldComparator(aFieldJson)
                val aModuleJson = aFieldJson.optJSONObject("module")
                val aModuleApiName = aModuleJson?.optString("apiName") ?: ""
                filterFieldMeta.add(
                    TextTypeFieldMeta(
                        "",
                        aFieldJson.optBoolean("is_sortable"),
                        aFieldLabel,
                        aFieldId,
                        aFieldApiName,
                        aUiType,
                        false,
                        aModuleApiName,
                        aComparator,
                        "",
                        getModuleApiName(aFieldJson),
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.TEXT,
                        aFieldJson.optInt("length"),
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            }
        }
    }


    /**
     * Returns the pair of JSON key names used to read a field's values, which buildFields stores
     * under the field id. ui_type groups are tested first. For any other type, a non-null
     * allowed_values gives ("id", "name"), a non-null pick_list_values gives ("display_value",
     * "display_value"), and anything else gives ("name", "name"). isNull is true both for a
     * missing key and for an explicit JSON null.
     */
    private fun categorizeKeyForAllowedValue(
        aUiType: Int,
        aFieldId: String,
        aFieldJson: JSONObject
    ): AllowedValueKeyMeta {
        if (UiTypeSet.STATUS.contains(aUiType) || UiTypeSet.LAYOUT.contains(aUiType) || UiTypeSet.PARENT_ENTITY.contains(
                aUiType
            ) || UiTypeSet.KIND.contains(aUiType) ||
            UiTypeSet.ALARM_CATEGORY.contains(aUiType) || UiTypeSet.PACKET_HANDLERS.contains(aUiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aUiType) || UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(
                aUiType
            ) || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(aUiType) || UiTypeSet.PRIVATE_DATA_TYPE.contains(
                aUiType
            ) || UiTypeSet.ME_MODULE.contains(aUiType) ||
            UiTypeSet.PROFILE.contains(aUiType) || UiTypeSet.USER_RULES.contains(aUiType) || UiTypeSet.PROFILE_LIST.contains(
                aUiType
            ) || UiTypeSet.MULTI_TOGGLE.contains(aUiType) || UiTypeSet.DATAPOINT_GROUP.contains(
                aUiType
            )
        ) {
            return AllowedValueKeyMeta("id", "name")
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aUiType)) {
            // Scheduled KPI values are labelled by "datapointName".
            return AllowedValueKeyMeta("id", "datapointName")
        } else if (UiTypeSet.CONNECTION_STATUS.contains(aUiType) || UiTypeSet.WORK_ORDER_STATUS.contains(
                aUiType
            ) || UiTypeSet.NON_MODULE_STATUS.contains(aUiType)
        ) {
            // The status groups use the name as both parts of the pair.
            return AllowedValueKeyMeta("name", "name")
        } else if (UiTypeSet.LOCALE_DETAILS.contains(aUiType)) {
            // Locale details use "key" and "label".
            return AllowedValueKeyMeta("key", "label")
        } else if (UiTypeSet.SELECT.contains(aUiType) || UiTypeSet.MULTISELECT.contains(aUiType)) {
            return AllowedValueKeyMeta("display_value", "display_value")
        } else if (UiTypeSet.LOOKUP.contains(aUiType) || UiTypeSet.MULTISELECTLOOKUP.contains(
                aUiType
            ) || UiTypeSet.BUSINESS_CARD_LOCATED_AT.contains(aUiType)
        ) {
            // Lookup types take the label key from lookup.display_field.api_name and fall back to
            // "name" only when lookup or display_field is missing. A display_field without
            // api_name yields "", because optString returns an empty string for an absent key.
            val aLookUp = aFieldJson.optJSONObject("lookup")
            val aDisplayField = aLookUp?.optJSONObject("display_field")
            val aApiName = aDisplayField?.optString("api_name") ?: "name"
            return AllowedValueKeyMeta("id", aApiName)
        } else if (UiTypeSet.USERLOOKUP.contains(aUiType)) {
            val aLookUp = aFieldJson.optJSONObject("lookup")
            val aDisplayField = aLookUp?.optJSONObject("display_field")
            // Same rule for user lookups, with "full_name" as the default.
            val aApiName = aDisplayField?.optString("api_name") ?: "full_name"
            return AllowedValueKeyMeta("id", aApiName)
        } else if (!aFieldJson.isNull("allowed_values")) {
            return AllowedValueKeyMeta("id", "name")
        } else if (!aFieldJson.isNull("pick_list_values")) {
            return AllowedValueKeyMeta("display_value", "display_value")
        }
        return AllowedValueKeyMeta("name", "name")
    }

    /**
     * Returns the module api name that a field refers to. The scheduled-KPI, layout,
     * datapoint-group, parent-entity and audit-log parent-entity groups read module.api_name
     * directly. Every other type reads lookup.module.api_name. A missing object gives "", and so
     * does a present object without api_name, through optString.
     */
    private fun getModuleApiName(aFieldJson: JSONObject): String {
        // ui_type is read again from the JSON, so callers pass only the field object.
        val aUiType = aFieldJson.optInt("ui_type")
        if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aUiType) || UiTypeSet.LAYOUT.contains(aUiType) || UiTypeSet.DATAPOINT_GROUP.contains(
                aUiType
            ) || UiTypeSet.PARENT_ENTITY.contains(aUiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aUiType)
        ) {
            val aModuleJson = aFieldJson.optJSONObject("module")
            return aModuleJson?.optString("api_name") ?: ""
        }
        val aLookUpJson = aFieldJson.optJSONObject("lookup")
        val aModuleJson = aLookUpJson?.optJSONObject("module")

        return aModuleJson?.optString("api_name") ?: ""
    }

    /**
     * The key choices here match categorizeKeyForAllowedValue for each group. Every parsed value
     * starts unselected and disabled.
     */
    private fun parseAllowedValue(aUiType: Int, allowedValueArr: JSONArray): List<SelectableAllowedValue> {
        // All elements of allowedValueArr are read with the same keys, chosen once by aUiType.
        // Label, secondary and id come from: name/id/id for the main group and the fallback;
        // datapointName/id/id for scheduled KPI; name/name/id for the status groups; label/key/id
        // for locale details; display_value/display_value/id for the select types.
        val allowedValue = mutableListOf<SelectableAllowedValue>()
        if (UiTypeSet.STATUS.contains(aUiType) || UiTypeSet.LAYOUT.contains(aUiType) || UiTypeSet.PARENT_ENTITY.contains(
                aUiType
            ) || UiTypeSet.KIND.contains(aUiType) ||
            UiTypeSet.ALARM_CATEGORY.contains(aUiType) || UiTypeSet.PACKET_HANDLERS.contains(aUiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aUiType) || UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(
                aUiType
            ) || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(aUiType) || UiTypeSet.PRIVATE_DATA_TYPE.contains(
                aUiType
            ) || UiTypeSet.ME_MODULE.contains(aUiType) ||
            UiTypeSet.PROFILE.contains(aUiType) || UiTypeSet.USER_RULES.contains(aUiType) || UiTypeSet.PROFILE_LIST.contains(
                aUiType
            ) || UiTypeSet.MULTI_TOGGLE.contains(aUiType) || UiTypeSet.DATAPOINT_GROUP.contains(
                aUiType
            )
        ) {
            // Each element is read by index, turned into text and reparsed; a non-object element
            // makes JSONObject throw, and a missing key gives "".
            for (i in 0 until allowedValueArr.length()) {
                val aChild = allowedValueArr[i].toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue = aChildJson.optString("name")
                val aActualValue = aChildJson.optString("id")
                val aId = aChildJson.optString("id")
                allowedValue.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aUiType)) {
            for (i in 0 until allowedValueArr.length()) {
                val aChild = allowedValueArr[i].toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue = aChildJson.optString("datapointName")
                val aActualValue = aChildJson.optString("id")
                val aId = aChildJson.optString("id")
                allowedValue.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
        } else if (UiTypeSet.CONNECTION_STATUS.contains(aUiType) || UiTypeSet.WORK_ORDER_STATUS.contains(
                aUiType
            ) || UiTypeSet.NON_MODULE_STATUS.contains(aUiType)
        ) {
            // Example: {"id":"7","name":"Online"} gives label "Online", secondary "Online" and id
            // "7", so the name doubles as the value for these groups.
            for (i in 0 until allowedValueArr.length()) {
                val aChild = allowedValueArr[i].toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue = aChildJson.optString("name")
                val aActualValue = aChildJson.optString("name")
                val aId = aChildJson.optString("id")
                allowedValue.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
        } else if (UiTypeSet.LOCALE_DETAILS.contains(aUiType)) {
            for (i in 0 until allowedValueArr.length()) {
                val aChild = allowedValueArr[i].toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue = aChildJson.optString("label")
                val aActualValue = aChildJson.optString("key")
                val aId = aChildJson.optString("id")
                allowedValue.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
        } else if (UiTypeSet.SELECT.contains(aUiType) || UiTypeSet.MULTISELECT.contains(aUiType)) {
            for (i in 0 until allowedValueArr.length()) {
                val aChild = allowedValueArr[i].toString()
                val aChildJson = JSONObject(aChild)
                // SELECT and MULTISELECT entries here are read by the key "display_value", the
                // same key categorizeKeyForAllowedValue gives these ui types.
                val aDisplayValue = aChildJson.optString("display_value")
                val aActualValue = aChildJson.optString("display_value")
                val aId = aChildJson.optString("id")
                allowedValue.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
        } else {
            // An empty array returns the empty list at once, the same result the loop would give.
            if (allowedValueArr.length() == 0) return allowedValue
            for (i in 0 until allowedValueArr.length()) {
                val aChild = allowedValueArr[i].toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue = aChildJson.optString("name")
                val aActualValue = aChildJson.optString("id")
                val aId = aChildJson.optString("id")
                allowedValue.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
        }
        return allowedValue
    }

    /**
     * Turns every pick_list_values entry into an unselected, unchecked SelectablePicker with an
     * empty maps list. Missing keys take the optX defaults: "" for both values, 0 for id and
     * sequence_number, false for presence. Entry order is kept, and nothing here sorts by
     * sequence_number.
     */
    private fun parsePickable(pickArray: JSONArray): List<com.zoho.iot.models.commonModel.SelectablePicker> {
        val pickable = mutableListOf<com.zoho.iot.models.commonModel.SelectablePicker>()
        for (i in 0 until pickArray.length()) {
            // Each entry must be a JSON object; anything else makes this reparse fail with an
            // exception.
            val child = pickArray.optJSONObject(i).toString()
            val childJson = JSONObject(child)
            pickable.add(
                SelectablePicker(
                    actual_value = childJson.optString("actual_value"),
                    display_value = childJson.optString("display_value"),
                    id = childJson.optLong("id"),
                    maps = mutableListOf(),
                    presence = childJson.optBoolean("presence"),
                    sequence_number = childJson.optInt("sequence_number"),
                    isSelected = false,
                    isChecked = false
                )
            )
        }
        return pickable
    }

    /**
     * Builds the operator list offered for a field, with only the first entry marked selected. The
     * first matching branch wins. CHECKBOX and TOGGLE get the CHECKBOX set. A long list of status,
     * entity and lookup groups gets the BOOLEAN set, and so does any field with a non-empty
     * allowed_values or pick_list_values array. Only then are MULTISELECT, TAG, date, time and
     * number types checked, and anything left gets STRING. A MULTISELECT field with inline values
     * therefore gets BOOLEAN.
     */
    private fun getFilterFieldComparator(aFieldJson: JSONObject): List<ComparatorMeta> {
        val aUiType = aFieldJson.optInt("ui_type")
        val hasAllowedValue = aFieldJson.optJSONArray("allowed_values")
        val hasPickAllowed = aFieldJson.optJSONArray("pick_list_values")
        if (UiTypeSet.CHECKBOX.contains(aUiType) || UiTypeSet.TOGGLE.contains(aUiType)) {
            // mapIndexed marks index 0 as selected, so each set's first pair is the default
            // operator; an empty set would yield no operators.
            return ComparatorPair.CHECKBOX.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.STATUS.contains(aUiType) || UiTypeSet.CONNECTION_STATUS.contains(
                aUiType
            ) || UiTypeSet.ME_MODULE.contains(aUiType) || UiTypeSet.ALARM_CATEGORY.contains(aUiType) ||
            UiTypeSet.PARENT_ENTITY.contains(aUiType) || UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(
                aUiType
            ) || UiTypeSet.PROFILE.contains(aUiType) ||
            UiTypeSet.KIND.contains(aUiType) || UiTypeSet.USER_RULES.contains(aUiType) || UiTypeSet.PROFILE_LIST.contains(
                aUiType
            ) || UiTypeSet.DEVICE_TYPE.contains(aUiType) || UiTypeSet.LOOKUP.contains(aUiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aUiType) || UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(
                aUiType
            ) || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(aUiType) || UiTypeSet.LOCALE_DETAILS.contains(
                aUiType
            ) ||
            UiTypeSet.LAYOUT.contains(aUiType) || UiTypeSet.SELECT.contains(aUiType) || UiTypeSet.USERLOOKUP.contains(
                aUiType
            )
        ) {
            return ComparatorPair.BOOLEAN.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (!(hasAllowedValue == null || hasAllowedValue.length() == 0) || !(hasPickAllowed == null || hasPickAllowed.length() == 0)) {
            // Only an allowed_values or pick_list_values array with at least one entry counts
            // here. A missing key, a non-array value or an empty array does not. buildFields is
            // looser: there, a non-array allowed_values still takes the allowed-value branch.
            return ComparatorPair.BOOLEAN.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.MULTISELECT.contains(aUiType)) {
            // MULTISELECT gets its own set only when the field has no inline values.
            return ComparatorPair.MULTISELECT.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.TAG.contains(aUiType)) {
            return ComparatorPair.TAG.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.DATE.contains(aUiType)) {
            // DATE and DATETIME lists pass through filterTmrwConditionsFromConditionList first. A
            // field with read_only true never offers the tomorrow or startingTomorrow operators,
            // and index 0 is taken after that removal.
            return filterTmrwConditionsFromConditionList(
                ComparatorPair.DATE,
                aFieldJson
            ).mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.DATETIME.contains(aUiType) || UiTypeSet.STATUS_UPDATE_TIME_STRING.contains(
                aUiType
            )
        ) {
            return filterTmrwConditionsFromConditionList(
                ComparatorPair.DATETIME,
                aFieldJson
            ).mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.TIME.contains(aUiType)) {
            // TIME lists are not filtered for read_only fields.
            return ComparatorPair.TIME.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0,
                    comparator = pair
                )
            }
        } else if (UiTypeSet.DECIMAL.contains(aUiType) || UiTypeSet.INTEGER.contains(aUiType) || UiTypeSet.NUMBERS.contains(
                aUiType
            )
        ) {
            // DECIMAL, INTEGER and NUMBERS share the NUMBER set.
            return ComparatorPair.NUMBER.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        } else if (UiTypeSet.INPUT.contains(aUiType) || UiTypeSet.TEXTAREA.contains(aUiType) || UiTypeSet.DATETIME.contains(
                aUiType
            ) || UiTypeSet.DATE.contains(aUiType) ||
            UiTypeSet.ME_MODULE.contains(aUiType) || UiTypeSet.ME_ENTITY.contains(aUiType)
        ) {
            return ComparatorPair.STRING.mapIndexed { index, pair ->
                ComparatorMeta(
                    isSelected = index == 0, comparator = pair
                )
            }
        }
        return ComparatorPair.STRING.mapIndexed { index, pair ->
            ComparatorMeta(
                isSelected = index == 0, comparator = pair
            )
        }

    }

    // read-only fields cannot be filtered on tomorrow-based conditions
    private fun filterTmrwConditionsFromConditionList(
        condition: Array<Pair<String, String>>,
        aFieldJson: JSONObject
    ) = if (aFieldJson.optBoolean("read_only")) {
        // read_only is read with optBoolean, so a missing flag counts as false and the array is
        // returned unchanged. When the flag is true, each pair's second element is compared with
        // OperattorKey.tomorrow and OperattorKey.startingTomorrow. The remaining pairs are
        // returned in their order as a new array.
        condition.filter {
            it.second != OperattorKey.tomorrow && it.second != OperattorKey.startingTomorrow
        }.toTypedArray()
    } else {
        condition
    }

    /**
     * Turns a server response of values into an AllowedValueList. Only the source array differs by
     * type: LAYOUT reads "models", USERLOOKUP reads "users", and every other type reads the array
     * named by aModuleApiName. In every branch, label comes from allowedValuesFilterKey.propLabel,
     * secondary from propKey and id from "id", and each item starts unselected and unchecked.
     */
    internal fun getDynamicValues(
        aUiType: Int,
        aResponseJson: JSONObject,
        aModuleApiName: String,
        allowedValuesFilterKey: AllowedValueKeyMeta?
    ): ListFieldValueState.AllowedValueList {
        if (UiTypeSet.STATUS.contains(aUiType) || UiTypeSet.PARENT_ENTITY.contains(aUiType) ||
            UiTypeSet.KIND.contains(aUiType) || UiTypeSet.ALARM_CATEGORY.contains(aUiType) || UiTypeSet.PACKET_HANDLERS.contains(
                aUiType
            ) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aUiType) || UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(
                aUiType
            ) || UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(aUiType) ||
            UiTypeSet.PRIVATE_DATA_TYPE.contains(aUiType) || UiTypeSet.ME_MODULE.contains(aUiType) || UiTypeSet.PROFILE.contains(
                aUiType
            ) ||
            UiTypeSet.USER_RULES.contains(aUiType) || UiTypeSet.PROFILE_LIST.contains(aUiType) || UiTypeSet.MULTI_TOGGLE.contains(
                aUiType
            ) ||
            UiTypeSet.DATAPOINT_GROUP.contains(aUiType)
        ) {
            // A missing array yields an empty list rather than an error.
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                // Each element must be a JSON object; its text is reparsed, and a non-object entry
                // makes this fail with an exception.
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                // Example: with propLabel "name" and propKey "id", the element
                // {"id":"5","name":"Pump A"} gives label "Pump A", secondary "5" and id "5". A key
                // absent from the element gives "".
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.LAYOUT.contains(aUiType)) {
            // Layouts are read from the fixed "models" array, and aModuleApiName is ignored.
            val aValueArray = aResponseJson.optJSONArray("models") ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aUiType)) {
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()

            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.CONNECTION_STATUS.contains(aUiType) || UiTypeSet.WORK_ORDER_STATUS.contains(
                aUiType
            ) || UiTypeSet.NON_MODULE_STATUS.contains(aUiType)
        ) {
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.LOCALE_DETAILS.contains(aUiType)) {
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.SELECT.contains(aUiType) || UiTypeSet.MULTISELECT.contains(aUiType)) {
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.LOOKUP.contains(aUiType) || UiTypeSet.MULTISELECTLOOKUP.contains(
                aUiType
            ) || UiTypeSet.BUSINESS_CARD_LOCATED_AT.contains(aUiType)
        ) {
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else if (UiTypeSet.USERLOOKUP.contains(aUiType)) {
            // User lookups are read from the fixed "users" array.
            val aValueArray = aResponseJson.optJSONArray("users") ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        } else {
            // Types in no named group still get values, from the array named by aModuleApiName.
            val aValueArray = aResponseJson.optJSONArray(aModuleApiName) ?: JSONArray()
            val item = mutableListOf<SelectableAllowedValue>()
            for (i in 0 until aValueArray.length()) {
                val aChild = aValueArray.optJSONObject(i).toString()
                val aChildJson = JSONObject(aChild)
                val aDisplayValue =
                    aChildJson.optString(allowedValuesFilterKey?.propLabel)
                val aActualValue =
                    aChildJson.optString(allowedValuesFilterKey?.propKey)
                val aId = aChildJson.optString("id")
                item.add(
                    SelectableAllowedValue(
                        isSelected = false, allowedValue = AllowedValueForFilter(
                            label = aDisplayValue,
                            secondary = aActualValue,
                            id = aId
                        ), isChecked = false
                    )
                )
            }
            return ListFieldValueState.AllowedValueList(item)
        }
    }


    /**
     * Fetches the values of one dynamic field from url and parses them with getDynamicValues,
     * which uses uiType, moduleApi and the key pair to find and read the entries. Only a 200
     * response with a body becomes Success. Anything else becomes Error with the HTTP message
     * first and the code second. A body that is not a JSON object throws JSONException from the
     * JSONObject constructor.
     */
    suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValuesFilterKey: AllowedValueKeyMeta?
    ): FiledValueResponseState =

        withContext(Dispatchers.IO) {
            val aValueResp = apiHelper.fetchFieldValue(url)
            if (aValueResp.code() == 200 && aValueResp.isSuccessful && aValueResp.body() != null) {
                val aResponseJson = JSONObject(aValueResp.body()?.string())
                return@withContext FiledValueResponseState.Success(
                    getDynamicValues(
                        aUiType = uiType,
                        aResponseJson = aResponseJson,
                        aModuleApiName = moduleApi,
                        allowedValuesFilterKey = allowedValuesFilterKey
                    )
                )
            }
            return@withContext FiledValueResponseState.Error(
                aValueResp.message(), aValueResp.code()

            )
        }

    /**
     * Fetches the badge count and returns it as a string. A readable 200 body is searched at
     * data.badgeCount.uns under a key built from a fixed prefix and the orgId stored in Prefs (""
     * when unset). A missing level, a missing key or an empty value all give "0". Other responses
     * become Error with the code first and the message second, the reverse of
     * FiledValueResponseState.Error.
     */
    suspend fun getPNSBadgeCount(url: String): PNSBadgeCountState = withContext(Dispatchers.IO) {
        val response = apiHelper.getPNSBadgeCount(url, "android", "UNS")
        // Logs the response code at error level on every call, whether it succeeds or not.
        Log.e("reportCode", "--- report response code ${response.code()} -- ")
        if (response.isSuccessful && response.code() == 200 && response.body() != null) {
            val aResponseJson = JSONObject(response.body()!!.string())
            val aBadgeCount =
                aResponseJson.optJSONObject("data")?.optJSONObject("badgeCount")?.optJSONObject(
                    "uns"
                )?.optString(
                    "UNS@${
                        Prefs.getString(
                            "orgId", ""
                        )
                    }"
                )
            val preferenceBadgeCount = if (aBadgeCount.isNullOrEmpty()) "0" else aBadgeCount
            return@withContext PNSBadgeCountState.Success(preferenceBadgeCount)
        }
        return@withContext PNSBadgeCountState.Error(
            response.code(),
            response.message()
        )
    }

    /**
     * Builds the portal workspace URL for the signed-in user's location and requests it through
     * getPortalInfo with the "application" argument. getCurrentUser()!! throws
     * NullPointerException when no user is signed in, so this must run only after sign-in.
     */
    suspend fun getPortalInfo(): Response<ResponseBody> = withContext(Dispatchers.IO) {

        val iamInstance = IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext())
        val iamUser = iamInstance.getCurrentUser()!!
        val dcl = iamUser.location
        val apicontroller = ApiController()
        // Location codes map to 1–6 in the order us, eu, in, sa, ca, au. Any other code, including
        // null, falls back to 1, the same index as us.
        val location =
            when (dcl) {
                "us" -> 1
                "eu" -> 2
                "in" -> 3
                "sa" -> 4
                "ca" -> 5
                "au" -> 6
                else -> {
                    1
                }
            }
        val portalURl = apicontroller.getPortalWorkSpaceUrl(1, location)
        return@withContext apiHelper.getPortalInfo(portalURl, "application")
    }

    /**
     * Requests context metadata from appRoute.contextMetaUrl; the !! throws NullPointerException
     * if appRoute or that URL is null.
     */
    suspend fun getMetaInfo(): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getContextMetaData(IOTDelegate.appRoute?.contextMetaUrl!!)
    }

    /**
     * Unlike the other calls here, this one does not switch to Dispatchers.IO and returns the
     * parsed DeviceSettingsModel directly. An unsuccessful response therefore surfaces as an
     * exception from the call rather than as a returned value.
     */
    suspend fun getDeviceList(url: String): DeviceSettingsModel =
        apiHelper.getDeviceModulesSettings(url)

    /**
     * Always sends fields, even the default "", unlike GetDeviceListForCustomViewLambda, which
     * leaves fields out when empty. The parameters arrive as url, viewmode, cvid, data_per_page,
     * page, while apiHelper takes url, page, page size, cvid, view mode, fields; the call below
     * reorders them.
     */
    suspend fun getDeviceListForCustomView(
        url: String,
        viewmode: String,
        cvid: String,
        data_per_page: Int,
        page: Int,
        fields: String = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceListForCustomView(
            url, page, data_per_page, cvid, viewmode, fields
        )
    }

    /**
     * Filtered variant: the same arguments plus filters, sent to
     * getDeviceListForCustomViewWithFilters. fields has a default but filters does not, so a
     * caller must name filters or pass fields explicitly.
     */
    suspend fun getDeviceListForCustomView(
        url: String,
        viewmode: String,
        cvid: String,
        data_per_page: Int,
        page: Int,
        fields: String = "",
        filters: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceListForCustomViewWithFilters(
            url, page, data_per_page, cvid, viewmode, fields, filters
        )
    }

    /**
     * Sorted variant. apiHelper.getSortedDeviceList takes the sort order and sort key right after
     * the page size and before cvid, an order unlike getSortedAndFilteredDeviceList below.
     */
    suspend fun getSortedDeviceList(
        url: String,
        viewmode: String,
        cvid: String,
        data_per_page: Int,
        page: Int,
        sort_order: String,
        sort_by: String,
        fields: String = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getSortedDeviceList(
            url, page, data_per_page, sort_order, sort_by, cvid, viewmode, fields
        )
    }


    /**
     * Sorted and filtered variant. Here the apiHelper call takes cvid and viewmode after the page
     * size, and the sort arguments last, after fields and filters. Both fields and filters default
     * to "" and are passed as given.
     */
    suspend fun getSortedFilterDeviceList(
        url: String,
        viewmode: String,
        cvid: String,
        data_per_page: Int,
        page: Int,
        sort_order: String,
        sort_by: String,
        fields: String = "",
        filters: String = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getSortedAndFilteredDeviceList(
            url,
            page,
            data_per_page,
            cvid,
            viewmode, fields, filters, sort_order, sort_by
        )
    }

    /**
     * Sends the same wmsSubscribe request as setWmsSubscribe, but with the operation fixed to
     * "unsubscribe" and the pskey taken from data. authtype, pskey and config are converted with
     * toString, and the three scope strings are passed through unchanged.
     */
    suspend fun setWmsUnSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.wmsSubscribe(
            headers,
            url,
            data.authtype.toString(),
            data.dname,
            "unsubscribe",
            data.pskey.toString(),
            data.config.toString(),
            data.sid,
            data.wmsid,
            data.prd,
            data.authid,
            orgScope,
            userScope,
            oprScope
        )
    }

    /**
     * Requests getReportCategories for the caller's url and returns the raw response.
     */
    suspend fun getMapCustomMeta(
        url: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getReportCategories(url)
    }

    /**
     * Same request, with the URL taken from appRoute.mapsCategoryUrl; the !! throws if appRoute or
     * that URL is null.
     */
    suspend fun getCustomizationMapCategory(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getReportCategories(IOTDelegate.appRoute?.mapsCategoryUrl!!)
        }
    }

    private suspend fun extracted(mapCategoryResponse: Response<MapCategoryDataClass>) {
        withContext(Dispatchers.Default) {
            val aJsonStringForPollingViewMeta =
                mapCategoryResponse.body()?.customizationMapCategoryOrder
            Prefs.putString(
                PrefsKey.mapCategoryOrder,
                aJsonStringForPollingViewMeta!!.toString()
            )
        }
    }

    /**
     * Passes the ids to getMapBusinessCardMeta unchanged, in the order url, recordId, mapId,
     * category, modelId.
     */
    suspend fun fetchBusinessCardDetails(
        recordId: String,
        mapId: String,
        url: String,
        category: String,
        modelId: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getMapBusinessCardMeta(url, recordId, mapId, category, modelId)
        }
    }

    /**
     * Sends the favourite action to url, its only argument, and returns the raw response.
     */
    suspend fun favoriteAction(url: String): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.favouriteActions(url)
    }

    /**
     * Builds
     * "<mapBusinessCardsCustomizationUrl>/<businessCardId>/<mapBusinessCardMetaDataEndPoint>" from
     * appRoute and requests that card's data for recordId.
     */
    suspend fun fetchMapBusinessCardMetaData(
        recordId: String,
        businessCardId: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val url =
                "${IOTDelegate.appRoute?.mapBusinessCardsCustomizationUrl}/${businessCardId}/${IOTDelegate.appRoute?.mapBusinessCardMetaDataEndPoint}"
            apiHelper.getBusinessCardData(url, recordId)
        }
    }

    /**
     * The API interface types this response body as MapCustomViewMeta rather than a raw body.
     * url!! throws NullPointerException if appRoute or mapDefaultUrl is null.
     */
    suspend fun fetchMapDefaultCategory(): Response<MapCustomViewMeta> {
        return withContext(Dispatchers.IO) {
            val url = IOTDelegate.appRoute?.mapDefaultUrl
            return@withContext apiHelper.getDefaultMapCategory(url!!)
        }
    }

    /**
     * The URL is SETTINGS_META followed by "/maps".
     */
    suspend fun fetchSettingsMetaMaps(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val url = IOTDelegate.appRoute?.SETTINGS_META + "/maps"
            return@withContext apiHelper.getSettingsMetaMaps(url)
        }
    }

    /**
     * Calls setDefaultAction for one map view at
     * "<customization_map>/<cvId>/<ACTION_SET_DEFAULT>", built from appRoute.
     */
    suspend fun makeMeDefault(cvId: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val aActionUrl  =
                "${IOTDelegate.appRoute?.customization_map}/${cvId}/${IOTDelegate.appRoute?.ACTION_SET_DEFAULT}"
            return@withContext apiHelper.setDefaultAction(aActionUrl)
        }
    }

    /**
     * Runs SetGeoLocationLambda on Dispatchers.IO and passes this repository, so the request goes
     * through the same apiHelper.
     */
    suspend fun setGeoLocation(
        latLong: LatLng,
        id: String,
        moduleApiName: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            return@withContext SetGeoLocationLambda(latLong, id, moduleApiName, this@MapsRepository)()
        }
    }

    /**
     * Requests the map entities of one type from url through getMapEntities.
     */
    suspend fun fetchMapEntities(
        url: String,
        type: String,
        page: Int
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            return@withContext apiHelper.getMapEntities(url, type)
        }
    }

    /**
     * The marker URL is "<customization_map>/<mapId>/<markersEndPoint>", built from appRoute.
     */
    suspend fun fetchMapMarkers(
        mapId: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val aMarkerUrl =
                "${IOTDelegate.appRoute?.customization_map}/${mapId}/${IOTDelegate.appRoute?.markersEndPoint}"
            apiHelper.getMapMarkers(aMarkerUrl)
        }
    }

    /**
     * The call inside takes three arguments, with the repository second, so it resolves to the
     * package-level fetchFilterMapMarkers. This two-parameter member does not call itself.
     */
    suspend fun fetchFilterMapMarkers(
        mapId: String,
        filter: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            return@withContext fetchFilterMapMarkers(
                mapId,
                this@MapsRepository,
                filter
            )
        }
    }

    /**
     * Delegates to the package-level fetchLocationHistory, which takes period and groupBy first
     * and the repository third. The member and that function share a name but not a parameter
     * list.
     */
    suspend fun fetchLocationHistory(
        url: String,
        page: Int,
        perPage: Int,
        eventType: String,
        period: Requestors,
        groupBy: Requestors
    ): LocationHistoryUiState {
        return withContext(Dispatchers.IO) {
            return@withContext fetchLocationHistory(
                period,
                groupBy,
                this@MapsRepository,
                url,
                page,
                perPage,
                eventType
            )
        }
    }

    /**
     * Maps a raw history response to a UI state. For a 200 body, empty text gives Idle, an empty
     * "data" array gives Empty, and anything else gives Success. A 204 gives Empty, and every
     * other code gives Error with the message in both text slots.
     */
    fun processHistoryResponse(response: Response<ResponseBody>): LocationHistoryUiState {
        if (response.code() == 200 && response.isSuccessful && response.body() != null) {
            // The body can be read only once, so it is kept in aResponse for both parses below.
            val aResponse = response.body()!!.string()
            if (aResponse.isEmpty()) return LocationHistoryUiState.Idle
            // buildHistoryList runs twice on the same text: once for the emptiness test and once
            // for the Success value. A body without a "data" array throws JSONException from
            // getJSONArray.
            if (buildHistoryList(aResponse).data.isEmpty()) {
                return LocationHistoryUiState.Empty
            } else {
                return LocationHistoryUiState.Success(
                    buildHistoryList(aResponse)
                )
            }
        } else if (response.code() == 204) {
            return LocationHistoryUiState.Empty
        } else {
            return LocationHistoryUiState.Error(
                response.message(), response.code(), response.message()
            )
        }
    }

    /**
     * Parses the history body into LocationHistoryMeta, one Data entry per element of "data", in
     * order. Missing fields take the optX defaults: "" for address and name, NaN for lat and long,
     * and 0 when time or millis_in_gmt is absent.
     */
    private fun buildHistoryList(response: String): LocationHistoryMeta {
        val apiResponse = JSONObject(response)
        val dataArr = apiResponse.getJSONArray("data")
        val aDatList = mutableListOf<LocationHistoryMeta.Data>()
        for ( i in 0 until dataArr.length() ) {
            // Each element must be a JSON object; its text is reparsed here.
            val aDataMap = JSONObject(dataArr.get(i).toString())
            aDatList.add(
                LocationHistoryMeta.Data(
                    address = aDataMap.optString("address"),
                    lat = aDataMap.optDouble("lat"),
                    long = aDataMap.optDouble("long"),
                    name = aDataMap.optString("name"),
                    millis_in_gmt = aDataMap.optJSONObject("time")?.optLong("millis_in_gmt") ?: 0
                )
            )
        }
        return LocationHistoryMeta(aDatList)
    }

    /**
     * Runs the package-level buildLiveMarkerList on Dispatchers.Default. The first list is copied
     * into a new MutableList, and the second is returned as given.
     */
    suspend fun buildLiveMarkerList(
        entities: List<MapEntityWrapper>, dataPointResponseMeta: EntityDataPointMeta
    ): Pair<MutableList<MapLiveConfigMetaData>, List<MyMarkerItem>> {
        return withContext(Dispatchers.Default) {
            // The call is qualified with the package name, and its arguments come in the reverse
            // order of this member's parameters: data points first, entities second.
            return@withContext com.zoho.iot.screens.maps.buildLiveMarkerList(dataPointResponseMeta, entities).let { Pair(it.first.toMutableList(), it.second) }

        }
    }


    /**
     * Subscribes through wmsSubscribe with most arguments taken from data. psKey and opr default
     * to data.pskey and data.opr but can be overridden. The operation goes in the fifth position
     * and psKey in the sixth, the same slots setWmsUnSubscribe fills.
     */
    suspend fun setWmsSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String,
        psKey: String = data.pskey,
        opr: String = data.opr
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.wmsSubscribe(
            headers,
            url,
            data.authtype.toString(),
            data.dname,
            opr,
            psKey,
            data.config.toString(),
            data.sid,
            data.wmsid,
            data.prd,
            data.authid,
            orgScope,
            userScope,
            oprScope
        )
    }

    /**
     * Composes a marker bitmap: a background chosen by alarm status, with the icon drawable tinted
     * by colorCode drawn on top. Clear, Critical, Major and Minor each have their own background;
     * Warning, any other status and null all use marker_white_bg. Returns null when the background
     * bitmap has no config, because no output bitmap is created then.
     */
    fun createImage(drawable: Int, colorCode: String, status: String?): Bitmap? {
        // Uses the companion context. The cast throws ClassCastException if it is not a Context,
        // and it lets the calls below treat context as one.
        val topIcon = ContextCompat.getDrawable(context as Context, drawable)
        val bottomIcon: Drawable?
        if (status == AlarmStatusTypes.Clear.toString()) {
            bottomIcon = ContextCompat.getDrawable(context, R.drawable.marker_green_bg)
        } else if (status == AlarmStatusTypes.Critical.toString()) {
            bottomIcon = ContextCompat.getDrawable(context, R.drawable.marker_red_bg)
        } else if (status == AlarmStatusTypes.Major.toString()) {
            bottomIcon = ContextCompat.getDrawable(context, R.drawable.marker_major_bg)
        } else if (status == AlarmStatusTypes.Minor.toString()) {
            bottomIcon = ContextCompat.getDrawable(context, R.drawable.marker_yellow_bg)
        } else if (status == AlarmStatusTypes.Warning.toString()) {
            bottomIcon = ContextCompat.getDrawable(context, R.drawable.marker_white_bg)
        } else {
            bottomIcon = ContextCompat.getDrawable(context, R.drawable.marker_white_bg)
        }
        // SRC_IN keeps the icon's shape and replaces its colours with colorCode. Color.parseColor
        // throws IllegalArgumentException for a colour string it cannot parse.
        topIcon?.colorFilter = PorterDuffColorFilter(
            Color.parseColor(colorCode), PorterDuff.Mode.SRC_IN
        )


        // Both drawables are required: !! throws NullPointerException if either resource failed to
        // load.
        val topIconBitmap = drawableToBitmapConverter(topIcon!!)
        val bottomIconBitmap = drawableToBitmapConverter(bottomIcon!!)

        // Creates a fresh bitmap with the background's size and config. createBitmap with a config
        // returns a mutable bitmap, which a Canvas needs.
        val mutableBitmap =
            bottomIconBitmap.config?.let { Bitmap.createBitmap(bottomIconBitmap.width, bottomIconBitmap.height, it) }
        val canvas = mutableBitmap?.let { Canvas(it) }


        canvas?.drawBitmap(bottomIconBitmap, Matrix(), null)

        // The icon is centred horizontally and placed 20% of the height difference from the top.
        // Example: a 100×120 background and a 40×40 icon give x = 50 − 20 = 30 and y = 24 − 8 =
        // 16.
        val centreX = bottomIconBitmap.width * .5 - topIconBitmap.width * .5
        val centreY = bottomIconBitmap.height * .2 - topIconBitmap.height * .2
        canvas?.drawBitmap(topIconBitmap, centreX.toFloat(), centreY.toFloat(), null)

        return mutableBitmap
    }

    /**
     * Returns a bitmap for a drawable. A VectorDrawable is drawn into a new ARGB_8888 bitmap at
     * its intrinsic size. Any other drawable is expected to be a BitmapDrawable, whose bitmap is
     * returned; another drawable type makes the cast throw ClassCastException.
     */
    private fun drawableToBitmapConverter(mDrawable: Drawable): Bitmap {

        if (mDrawable is VectorDrawable) {
            val drawable = mDrawable as VectorDrawable
            Log.e(
                "sizeDrawable",
                "-- getIntrinsicWidth ${drawable.intrinsicWidth} -- getIntrinsicHeight ${drawable.intrinsicHeight}"
            )
            // A non-positive intrinsic width or height makes createBitmap throw
            // IllegalArgumentException.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Bounds must cover the canvas before draw: a drawable's default bounds are empty, so
            // without this nothing would be painted.
            mDrawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
        return (mDrawable as BitmapDrawable).bitmap
    }


    // Loads one map widget's data into the view model's state (see FetchMapWidgetData).
    suspend fun loadMapWidgetData(recordId: String, model: MapsViewModel, widgetId: String) {
        FetchMapWidgetData(model, recordId, widgetId).fetch()
    }

    /**
     * TAG names this class in logs; context is the object createImage loads its drawables from.
     */
    companion object {
        const val TAG = "MapsRepository"

        /**
         * Read once when the class is initialised, so later changes to IOTDelegate.instance are
         * not seen here.
         */
        val context = IOTDelegate.instance
    }
}
