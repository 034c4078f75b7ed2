/*
 * Fetches record, menu, alarm and report data through ApiInterface and turns several JSON
 * responses into UI models. Most suspend methods only move to Dispatchers.IO and return the raw
 * Retrofit response, leaving status checks and parsing to the caller. Three paths do real work:
 * filter metadata goes from fetchFieldMeta into buildFields, the navigation tree goes from
 * getTreeDetails into the recursive extracted, and report JSON goes from getReportMeasures into
 * getMeasures. The only shared mutable state is the map-category menu, which
 * getCustomViewForDevices rebuilds under menuMutex. Top-level functions at the end map period api
 * names to aggregation choices.
 */
package com.zoho.iot.deviceList.repository

import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.commonModel.DropDownMenuDetailsData
import com.zoho.iot.models.commonModel.ExpandableCustomViewModel
import com.zoho.iot.networkutils.ApiInterface
import com.zoho.iot.networkutils.FiledValueResponseState
import com.zoho.iot.networkutils.ktor.userApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.ResponseBody
import retrofit2.Response
import com.zoho.iot.models.commonModel.AllowedValueForFilter
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.networkutils.FilterMetaWrapper
import com.zoho.iot.networkutils.ResponseState
import com.zoho.iot.settings.FieldsViewModeType
import com.zoho.iot.utils.UiTypeSet
import org.json.JSONArray
import org.json.JSONObject
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.commonModel.UiProperties
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType
import com.zoho.iot.models.commonModel.SelectablePicker
import org.json.JSONException
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.iot.models.bottomBarModels.PNSBadgeCountState
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.utils.ApiController
import com.zoho.iot.utils.ComparatorPair
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.OperattorKey
import com.zoho.iot.models.DeviceSettingsModel
import com.zoho.iot.models.CustomViewFieldDetailsDataClass
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.models.bottomBarModels.BottomMenuItem
import com.zoho.iot.models.bottomBarModels.GroupedBottomMenu
import com.zoho.iot.models.commonModel.ExpandableCustomViewCategories
import com.zoho.iot.models.records.RecordsDataModel
import com.zoho.iot.screens.maps.MapCategoryDataClass
import com.google.gson.Gson
import com.zoho.iot.deviceList.views.RootScreen
import com.zoho.iot.enums.SupportedInstanceList
import com.zoho.iot.enums.SupportedNonModuleApiName
import com.zoho.iot.models.MenuType
import com.zoho.iot.models.bottomBarModels.AskZiaMenu
import com.zoho.iot.models.bottomBarModels.CategoryDashboardMenu
import com.zoho.iot.models.bottomBarModels.CategoryNonModuleMenu
import com.zoho.iot.models.bottomBarModels.CustomViewSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.DashboardCategory
import com.zoho.iot.models.bottomBarModels.Entity
import com.zoho.iot.models.bottomBarModels.EntityReportMenu
import com.zoho.iot.models.bottomBarModels.IndividualDashboardMenu
import com.zoho.iot.models.bottomBarModels.ModelSpecificBottomMenu
import com.zoho.iot.models.bottomBarModels.ModuleBottomMenu
import com.zoho.iot.models.bottomBarModels.OverViewModelSpecificDashboardMenu
import com.zoho.iot.models.bottomBarModels.RecordViewType
import com.zoho.iot.models.bottomBarModels.ReportEntity
import com.zoho.iot.models.bottomBarModels.SigmaMenu
import com.zoho.iot.models.bottomBarModels.SimpleBottomMenu
import com.zoho.iot.models.bottomBarModels.SmartViewMenu
import com.zoho.iot.models.commonModel.ParentEntity
import com.zoho.iot.networkutils.DefaultActionRequestParam
import com.zoho.iot.wms.wmsData
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zoho.iot.dataExplorer.data.DataPointSelectionMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract.DataPointListResponseState
import com.zoho.iot.models.commonModel.CustomView
import com.zoho.iot.models.records.SortableFieldMeta
import java.util.ArrayList
import records.filter.ApiSortType
import com.zoho.iot.dataExplorer.data.Datapoint
import com.zoho.iot.dataExplorer.data.Measure
import com.zoho.iot.dataExplorer.data.SelectableMeasure
import com.zoho.iot.dataExplorer.data.local.AggregatedTimePeriodApiNames
import com.zoho.iot.dataExplorer.data.local.GroupByMeta
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.models.AggregationPeriod
import com.zoho.iot.models.GroupPeriodDropDownMenu

@Singleton
class DevicesRepository @Inject constructor(
    internal val apiHelper: ApiInterface,
    private val userApi: userApi,

    ) {
    /**
     * LinkedHashMap is chosen so iteration follows insertion order. The category entry is always
     * written before "Favourite", and the returned copy keeps that order for the UI. Only
     * getCustomViewForDevices(customViewResponse) writes this map, and it always does so while
     * holding menuMutex.
     */
    private val menuMap: MutableMap<String, ExpandableCustomViewModel> = LinkedHashMap<String, ExpandableCustomViewModel>()
    /**
     * Guards menuMap, dropDownMenuList and favouriteMenuList. Each rebuild first clears them, then
     * appends to them over several steps. Without the lock, two coroutines rebuilding at once
     * could interleave those steps and leave duplicate or missing entries.
     */
    private val menuMutex = Mutex()
    /**
     * Grows while the map-category items are walked. Each item's maps are added first, then the
     * item itself, and a snapshot of the whole list so far is stored in menuMap. The list is
     * cleared at the start of every rebuild.
     */
    private val dropDownMenuList: ArrayList<DropDownMenuDetailsData> = arrayListOf()
    /**
     * Holds one entry for each favourite map-category item. It is copied into the "Favourite"
     * value of menuMap only when at least one favourite exists.
     */
    private val favouriteMenuList: ArrayList<DropDownMenuDetailsData> = arrayListOf()
    /**
     * Returned together with defaultCvLabel by getDefaultCvPair. Both start as empty strings.
     */
    private var defaultCvId = ""
    private var defaultCvLabel = ""

    /**
     * Moves to the IO dispatcher and hands everything to requestFieldValue. allowedValuesFilterKey
     * has the shape built by categorizeKeyForAllowedValue: the two property names to read from
     * each allowed-value element. The result type comes from the networkutils package.
     */
    suspend fun fetchFieldValue(
        url: String,
        uiType: Int,
        moduleApi: String,
        allowedValuesFilterKey: AllowedValueKeyMeta?
    ): FiledValueResponseState {
        return withContext(Dispatchers.IO) {
            requestFieldValue(url, uiType, moduleApi, allowedValuesFilterKey)
        }
    }

    /**
     * The URL is the SETTINGS route followed by the CURRENT_USER route. Both are read through a
     * nullable appRoute. Kotlin's String?.plus renders a null operand as the text "null", so the
     * request is still sent when appRoute is null, with that text in the URL.
     */
    suspend fun getUserInfo(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getUserDetails(
                IOTDelegate.appRoute?.SETTINGS +
                        IOTDelegate.appRoute?.CURRENT_USER
            )
        }
    }

    /**
     * category and type default to "module" and "details", so callers usually pass only id and
     * apiName. When appRoute or GET_STREAM_ID_URL is null, an empty base URL is sent instead. The
     * raw response is returned unparsed.
     */
    suspend fun getStreamId(
        id: String,
        category: String = "module",
        type: String = "details",
        apiName: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getStreamId(
                IOTDelegate.appRoute?.GET_STREAM_ID_URL ?: "",
                id,
                category,
                type,
                apiName
            )
        }
    }

    /**
     * ids is passed on as one string, exactly as the caller formatted it. Success or failure is
     * read from the returned response by the caller.
     */
    suspend fun deleteRecord(url: String, ids: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.recordDeleted(url, ids)
        }
    }

    /**
     * Runs the detail request for url on the IO dispatcher. The caller gets the unread response
     * body and parses it.
     */
    suspend fun getRecordDetail(url: String, bannerInfo: Boolean): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRecordDetail(url)
        }
    }


    /**
     * Sends the fixed value "instance_details" along with the module name. Use the overload below
     * when the card also needs a model id.
     */
    suspend fun getBusinessCardMeta(
        url: String,
        module: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getBusinessCardMeta(
                url,
                "instance_details",
                module
            )
        }
    }

    /**
     * Same request as the two-argument overload, with modelId added as a fourth argument. Kotlin
     * picks this overload whenever three strings are passed.
     */
    suspend fun getBusinessCardMeta(
        url: String,
        modelId: String,
        module: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getBusinessCardMeta(url, "instance_details", module, modelId)
        }
    }

    // Reads the allowed values for a field; the array key depends on the field's ui type.
    private fun getDynamicValues(
        uiType: Int,
        value: JSONObject,
        moduleApi: String,
        allowedValuesFilterKey: AllowedValueKeyMeta?
    ): ListFieldValueState.AllowedValueList {
        // The branches are tested top to bottom and the first match wins. A uiType that belongs to
        // several UiTypeSet groups takes the earliest group's branch. Most branches differ only in
        // their membership test. Only LAYOUT ("models") and USERLOOKUP ("users") read a fixed
        // array name; every other branch reads the array named by moduleApi.
        return when {
            uiType in UiTypeSet.STATUS || uiType in UiTypeSet.PARENT_ENTITY || uiType in UiTypeSet.KIND || uiType in UiTypeSet.ALARM_CATEGORY ||
                    uiType in UiTypeSet.PACKET_HANDLERS || uiType in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY ||
                    uiType in UiTypeSet.CUSTION_FUNCTION_CATEGORY || uiType in UiTypeSet.CUSTION_FUNCTION_LANGUAGE ||
                    uiType in UiTypeSet.PRIVATE_DATA_TYPE || uiType in UiTypeSet.ME_MODULE ||
                    uiType in UiTypeSet.PROFILE
                    || uiType in UiTypeSet.USER_RULES
                    || uiType in UiTypeSet.PROFILE_LIST
                    || uiType in UiTypeSet.MULTI_TOGGLE || uiType in UiTypeSet.DATAPOINT_GROUP
            -> {
                // optJSONArray returns null when the key is absent or is not an array. The ?:
                // JSONArray() fallback turns both cases into an empty loop, so the branch returns
                // an empty AllowedValueList instead of throwing.
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    // Each element is turned back into text and parsed again, so every entry gets
                    // its own JSONObject and nothing is shared with the response tree.
                    val allowedValueJson = JSONObject(optObject)

                    // The two property names carried by allowedValuesFilterKey choose which JSON
                    // properties become the label and the value. The "id" property is always read
                    // as the third argument. For example, with the names ("id", "name") on
                    // {"id":"5","name":"Pump"}, the label and value are taken from those two
                    // properties and the id is "5".
                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    // Every parsed value starts unselected. The third constructor argument is also
                    // false, so the filter UI decides selection later.
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // LAYOUT responses list their values under "models", not under the module api name.
            // That is why this branch ignores moduleApi.
            uiType in UiTypeSet.LAYOUT -> {
                val data = value.optJSONArray("models") ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }
            // Same per-element mapping as above. The property names for scheduled KPI datapoints
            // come from the key meta, which categorizeKeyForAllowedValue sets to ("id",
            // "datapointName").
            uiType in UiTypeSet.SCHEDULED_KPI_DATAPOINT -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // Status-like types read the array named by moduleApi. Their key meta is ("name",
            // "name"), so label and value come from the same property.
            uiType in UiTypeSet.CONNECTION_STATUS || uiType in UiTypeSet.WORK_ORDER_STATUS || uiType in UiTypeSet.NON_MODULE_STATUS -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // Locale values are read from the moduleApi array. Their key meta from
            // categorizeKeyForAllowedValue is ("key", "label").
            uiType in UiTypeSet.LOCALE_DETAILS -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // SELECT and MULTISELECT read the moduleApi array. Their key meta names
            // "display_value" twice, so label and value are the same text.
            uiType in UiTypeSet.SELECT || uiType in UiTypeSet.MULTISELECT -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // Lookup-style fields read the array named by moduleApi. The display property name
            // inside the key meta comes from the field's lookup.display_field.api_name, falling
            // back to "name".
            uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.MULTISELECTLOOKUP || uiType in UiTypeSet.BUSINESS_CARD_LOCATED_AT -> {
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            // User lookups read the fixed "users" array. The display property comes from the key
            // meta, which falls back to "full_name".
            uiType in UiTypeSet.USERLOOKUP -> {
                val data = value.optJSONArray("users") ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }

            else -> {
                // Any type not listed above uses the moduleApi array with whatever property names
                // the key meta carries.
                val data = value.optJSONArray(moduleApi) ?: JSONArray()
                val dynamicValues = arrayListOf<SelectableAllowedValue>()
                for (i in 0 until data.length()) {
                    val optObject = data.optJSONObject(i).toString()
                    val allowedValueJson = JSONObject(optObject)

                    val label = allowedValueJson.optString(allowedValuesFilterKey?.propLabel)
                    val value = allowedValueJson.optString(allowedValuesFilterKey?.propKey)
                    val id = allowedValueJson.optString("id")
                    val allowedValueModel = AllowedValueForFilter(label, value, id)
                    val model =
                        SelectableAllowedValue(isSelected = false, allowedValueModel, false)
                    dynamicValues.add(model)
                }

                ListFieldValueState.AllowedValueList(dynamicValues)
            }
        }
    }

    /**
     * Asks for field metadata in the given view mode, with ui properties switched on and scoped to
     * cvId. On success the body is parsed by fetchFieldMeta, and both halves of its pair are
     * wrapped in a FilterMetaWrapper. The default view mode is the criteria-builder name from
     * FieldsViewModeType.
     */
    suspend fun fetchFieldFilterCriteria(
        url: String,
        cvId: String,
        apiName: String,
        viewmode: String = FieldsViewModeType.criteria_builder.toString()
    ): ResponseState = withContext(Dispatchers.IO) {
        val filterResponse = apiHelper.fetchFieldFilterCriteria(
            url = url,
            viewMode = viewmode,
            uiProperties = true,
            module_name = apiName,
            cvId = cvId
        )
        // All three checks must hold. A 201 or 204, or a 200 with no body, is reported as
        // ResponseState.Error carrying the raw response. An OkHttp ResponseBody can be read only
        // once, so the body is turned into a string a single time here.
        return@withContext if (filterResponse.code() == 200 && filterResponse.isSuccessful && filterResponse.body() != null) {
            // fetchFieldMeta builds a JSONObject from the text. A body that is not valid JSON
            // throws JSONException out of this suspend call instead of producing an Error state.
            val fieldMetaResultWithMap = fetchFieldMeta(filterResponse.body()?.string()!!)
            ResponseState.Success(
                FilterMetaWrapper(
                    fieldMetaResultWithMap.first,
                    fieldMetaResultWithMap.second
                )
            )
        } else {
            ResponseState.Error(filterResponse)
        }
    }

    /**
     * Overload without a custom view id. It passes url, viewmode, the fixed flag true and apiName
     * by position, then parses and wraps the body exactly like the overload above.
     */
    suspend fun fetchFieldFilterCriteria(
        url: String,
        apiName: String,
        viewmode: String
    ): ResponseState {
        return withContext(Dispatchers.IO) {
            val response = apiHelper.fetchFieldFilterCriteria(url, viewmode, true, apiName)
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val fieldObject = fetchFieldMeta(response.body()!!.string())
                ResponseState.Success(
                    FilterMetaWrapper(fieldObject.first, fieldObject.second)
                )
            } else {
                ResponseState.Error(response)
            }
        }
    }

    /**
     * Returns ui_properties.icon from a typed Field, or an empty string when the icon is null.
     * Lookup and non-lookup types read the same property. getSortableField uses this for each
     * custom view field.
     */
    fun getIcon(aField: Field): String {
        val ui_type: Int = aField.ui_type
        val ui_prop: UiProperties = aField.ui_properties
        return if (UiTypeSet.LOOKUP.contains(ui_type) ||
            UiTypeSet.USERLOOKUP_SYSTEM.contains(ui_type) ||
            UiTypeSet.USERLOOKUP.contains(ui_type) ||
            UiTypeSet.MULTISELECTLOOKUP.contains(ui_type)
        ) {
            ui_prop.icon ?: ""
        } else ui_prop.icon ?: ""
    }

    /**
     * JSON form of getIcon. A missing "ui_properties" object gives an empty string through the
     * safe call and the ?: fallback. optString("icon") itself returns an empty string when the key
     * is absent.
     */
    fun getIcon(aFieldJson: JSONObject, uiType: Int): String {
        val uiProp: JSONObject? = aFieldJson.optJSONObject("ui_properties")
        return if (UiTypeSet.LOOKUP.contains(uiType) ||
            UiTypeSet.USERLOOKUP_SYSTEM.contains(uiType) ||
            UiTypeSet.USERLOOKUP.contains(uiType) || UiTypeSet.MULTISELECTLOOKUP.contains(uiType)
        ) {
            uiProp?.optString("icon") ?: ""
        } else uiProp?.optString("icon") ?: ""
    }

    /**
     * Parses the filter response text and walks its "fields" array. The first half of the result
     * is the ordered list of field models. The second half maps each field id to its allowed-value
     * key meta. A response without "fields" yields an empty list and an empty map.
     */
    private fun fetchFieldMeta(fieldRes: String): Pair<List<FieldMeta>, Map<String, AllowedValueKeyMeta>> {
        val localFilterFieldsList = arrayListOf<FieldMeta>()
        val allowedValueKeyMap =
            mutableMapOf<String, AllowedValueKeyMeta>()
        val fieldArr = JSONObject(fieldRes).optJSONArray("fields") ?: JSONArray()
        buildFields(fieldArr, allowedValueKeyMap, localFilterFieldsList)
        return Pair(localFilterFieldsList, allowedValueKeyMap)
    }

        // Builds filter field metadata from a JSON field array, sorting each field into its
        // matching kind, and records the allowed-value key of every field.
        fun buildFields(
            fieldArr: JSONArray,
            allowedValueKayMap: MutableMap<String, AllowedValueKeyMeta>,
            filterFieldMeta: MutableList<FieldMeta>
        ) {

            // Fields are handled in response order, so filterFieldMeta keeps the server's order.
            for (j in 0 until fieldArr.length()) {
                // Each element is turned back into text and parsed again, which gives it a
                // separate JSONObject.
                val aFieldJson = JSONObject(fieldArr.get(j).toString())
                // optInt returns 0 when "ui_type" is missing. Such a field falls through every
                // UiTypeSet test that does not contain 0 and ends in the text branch.
                val uiType = aFieldJson.optInt("ui_type")
                val fieldId = aFieldJson.optString("id")
                val apiName = aFieldJson.optString("api_name")
                // The key map is filled for every field, whatever branch it takes below. Two
                // fields with the same id keep only the later entry.
                allowedValueKayMap[fieldId] = categorizeKeyForAllowedValue(uiType, fieldId, aFieldJson)
                // Computed once per field and reused as moduleApiName in every model, and inside
                // the remote URLs of the dynamic branches.
                val moduleApiName = getModuleApiName(aFieldJson)

                // The order of these tests is the classification rule: picker lists first, then
                // the types accepted by the top-level parseAllowedValue(uiType), then user
                // lookups, then other lookups, then any field with a non-empty "allowed_values"
                // array, and finally the rest, split by pick list or data type. Because the first
                // match wins, a SELECT field is handled by the parseAllowedValue branch even when
                // it also has pick_list_values.
                when {
                    // fieldValue and searchingValues each get their own parsePickable call. They
                    // are therefore separate lists, so narrowing the search list never removes
                    // choices from the full list.
                    uiType in UiTypeSet.PICKER_LIST -> {
                        filterFieldMeta.add(
                            PickListField(
                                label = aFieldJson.optString("field_label"),
                                id = fieldId,
                                apiName = apiName,
                                uiType = uiType,
                                isSelected = false,
                                module = aFieldJson.optJSONObject("module")?.optString("apiName")
                                    ?: "",
                                errorText = "",
                                comparator = getFilterFieldComparator(aFieldJson),
                                isValueExpanded = false,
                                moduleApiName = moduleApiName,
                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                valueEnableState = FieldValueEnableState.ENABLE,
                                sortingType = SortingType.Ascending,
                                fieldValue = ListFieldValueState.SimplePickList(if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                    aFieldJson.optJSONArray("pick_list_values")!!
                                )),
                                searchingValues = ListFieldValueState.SimplePickList(
                                    if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                        aFieldJson.optJSONArray("pick_list_values")!!
                                    )
                                ),
                                selectedValue = FilterSelectionValueState.IDLE,
                                isSingleSelect = false,
                                isValueSearchOn = false,
                                icon = getIcon(aFieldJson, uiType),
                                fieldActionState = FilterFieldActionState.UN_SELECTED,
                                isSortingValueExpand = false

                            )
                        )

                    }

                    // This calls the top-level Boolean parseAllowedValue(uiType), not the private
                    // two-argument parser. Kotlin picks the overload by argument count. Inside,
                    // types whose values live on the server become DynamicAllowedValueList with an
                    // Idle fieldValue and a URL to load them from. All other accepted types use
                    // the values embedded in the field JSON.
                    parseAllowedValue(uiType) -> {
                        when {
                            // Parent-entity values are loaded from the server later. The URL
                            // limits them to managed entities of the field's module. For example,
                            // moduleApiName "devices" gives
                            // "settings/parent-entities?feature=devices&only_managed=true".
                            uiType in UiTypeSet.PARENT_ENTITY -> {

                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,

                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = FieldValueResponseState.Idle,
                                        searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        url = "settings/parent-entities?feature=$moduleApiName&only_managed=true",
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSortingValueExpand = false,
                                        isValueSearchOn = false,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED, uiType = uiType,
                                    )
                                )
                            }

                            // Layout values come from the models of the field's module. For
                            // example, moduleApiName "assets" gives
                            // "settings/models?module=assets".
                            uiType in UiTypeSet.LAYOUT -> {

                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,

                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = FieldValueResponseState.Idle,
                                        searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        url = "settings/models?module=$moduleApiName",
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSortingValueExpand = false,
                                        isValueSearchOn = false,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                                )
                            }

                            // Scheduled KPI datapoint values come from a fixed URL that does not
                            // depend on the module. The key map pairs this type with ("id",
                            // "datapointName").
                            uiType in UiTypeSet.SCHEDULED_KPI_DATAPOINT -> {
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = FieldValueResponseState.Idle,
                                        searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        url = "datapoints?datapoint_type=scheduled-kpi",
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSortingValueExpand = false,
                                        isValueSearchOn = false,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED
                                        , uiType = uiType)
                                )
                            }

                            // Datapoint group values are loaded from the customization groups of
                            // the datapoints category. The URL is fixed.
                            uiType in UiTypeSet.DATAPOINT_GROUP -> {
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = FieldValueResponseState.Idle,
                                        searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        url = "customization/groups?category=datapoints",
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSortingValueExpand = false,
                                        isValueSearchOn = false,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                                )
                            }

                            // Kind values are loaded from a fixed settings URL. The comparators
                            // come from the BOOLEAN set, because KIND is listed in the second
                            // branch of getFilterFieldComparator.
                            uiType in UiTypeSet.KIND -> {
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = FieldValueResponseState.Idle,
                                        searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        url = "settings/kinds",
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSortingValueExpand = false,
                                        isValueSearchOn = false,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                                )
                            }

                            else -> {

                                // Types whose values come inside the field JSON, such as STATUS,
                                // SELECT or LOCALE_DETAILS, are parsed here from "allowed_values".
                                // The array is parsed twice on purpose, so fieldValue and
                                // searchingValues are separate lists. A missing array gives two
                                // empty lists. isValueSearchOn starts false for these fields.
                                filterFieldMeta.add(
                                    AllowedValuesFieldType(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = ListFieldValueState.AllowedValueList(if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                            uiType, aFieldJson.optJSONArray("allowed_values")!!
                                        )),
                                        searchingValues = ListFieldValueState.AllowedValueList(
                                            if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                                uiType, aFieldJson.optJSONArray("allowed_values")!!
                                            )
                                        ),
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSortingValueExpand = false,
                                        isValueSearchOn = false,
                                        isSingleSelect = false,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED,uiType = uiType)
                                )

                            }
                        }
                    }

                    // User lookups always query the fixed quick list of active users, whatever the
                    // field's module.
                    uiType in UiTypeSet.USERLOOKUP -> {

                        filterFieldMeta.add(
                            DynamicAllowedValueList(
                                label = aFieldJson.optString("field_label"),
                                id = fieldId,
                                apiName = apiName,

                                isSelected = false,
                                module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                errorText = "",
                                comparator = getFilterFieldComparator(aFieldJson),
                                isValueExpanded = false,
                                moduleApiName = moduleApiName,
                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                valueEnableState = FieldValueEnableState.ENABLE,
                                sortingType = SortingType.Ascending,
                                fieldValue = FieldValueResponseState.Idle,
                                searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                url = "settings/users?lookup_type=quick&type=ActiveUsers",
                                selectedValue = FilterSelectionValueState.IDLE,
                                isSortingValueExpand = false,
                                isValueSearchOn = false,
                                icon = getIcon(aFieldJson, uiType),
                                fieldActionState = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                        )
                    }

                    // Lookup URLs start with the module of the looked-up records and name the
                    // field. For example, moduleApiName "devices" and fieldId "42" give
                    // "devices?lookup_type=quick&field_id=42".
                    uiType in UiTypeSet.MULTISELECTLOOKUP || uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.BUSINESS_CARD_LOCATED_AT -> {
                        filterFieldMeta.add(
                            DynamicAllowedValueList(
                                label = aFieldJson.optString("field_label"),
                                id = fieldId,
                                apiName = apiName,

                                isSelected = false,
                                module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                errorText = "",
                                comparator = getFilterFieldComparator(aFieldJson),
                                isValueExpanded = false,
                                moduleApiName = moduleApiName,
                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                valueEnableState = FieldValueEnableState.ENABLE,
                                sortingType = SortingType.Ascending,
                                fieldValue = FieldValueResponseState.Idle,
                                searchingValues = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                url = "$moduleApiName?lookup_type=quick&field_id=${fieldId}",
                                selectedValue = FilterSelectionValueState.IDLE,
                                isSortingValueExpand = false,
                                isValueSearchOn = false,
                                icon = getIcon(aFieldJson, uiType),
                                fieldActionState = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                        )
                    }

                    // Taken when "allowed_values" is present, not JSON null, and not an empty
                    // array. If the value is present but is not an array, optJSONArray returns
                    // null, so the test still passes and the lists below come out empty. Unlike
                    // the parseAllowedValue branch, these fields start with isValueSearchOn true.
                    !aFieldJson.isNull("allowed_values") && !(aFieldJson.optJSONArray("allowed_values") != null && aFieldJson.optJSONArray(
                        "allowed_values"
                    )!!.length() == 0) -> {
                            filterFieldMeta.add(
                                AllowedValuesFieldType(
                                    label = aFieldJson.optString("field_label"),
                                    id = fieldId,
                                    apiName = apiName,
                                    isSelected = false,
                                    module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                    errorText = "",
                                    comparator = getFilterFieldComparator(aFieldJson),
                                    isValueExpanded = false,
                                    moduleApiName = moduleApiName,
                                    isSortable = aFieldJson.optBoolean("is_sortable"),
                                    valueEnableState = FieldValueEnableState.ENABLE,
                                    sortingType = SortingType.Ascending,
                                    fieldValue = ListFieldValueState.AllowedValueList(if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                        uiType, aFieldJson.optJSONArray("allowed_values")!!
                                    )),
                                    searchingValues = ListFieldValueState.AllowedValueList(
                                        if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                            uiType, aFieldJson.optJSONArray("allowed_values")!!
                                        )
                                    ),
                                    selectedValue = FilterSelectionValueState.IDLE,
                                    isSortingValueExpand = false,
                                    isValueSearchOn = true,
                                    isSingleSelect = false,
                                    icon = getIcon(aFieldJson, uiType),
                                    fieldActionState = FilterFieldActionState.UN_SELECTED,uiType = uiType)
                            )
                    }

                    // The exact complement of the test above. "allowed_values" is missing, null,
                    // not an array, or an empty array. From here the choice turns on
                    // pick_list_values, and then on the data type.
                    aFieldJson.isNull("allowed_values") || aFieldJson.optJSONArray("allowed_values") == null || (aFieldJson.optJSONArray("allowed_values") != null && aFieldJson.optJSONArray(
                        "allowed_values"
                    )!!.length() == 0)
                    -> {
                        // Uses the same emptiness rule as for allowed values. A present, non-empty
                        // pick list makes a PickListField with search switched on. An empty or
                        // missing pick list falls through to the data-type branches.
                        if (!aFieldJson.isNull("pick_list_values") && !(aFieldJson.optJSONArray("pick_list_values") != null && aFieldJson.optJSONArray(
                                "pick_list_values"
                            )!!.length() == 0)
                        ) {

                                filterFieldMeta.add(
                                    PickListField(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        uiType = uiType,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName")
                                            ?: "",
                                        errorText = "",
                                        comparator = getFilterFieldComparator(aFieldJson),
                                        isValueExpanded = false,
                                        moduleApiName = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        valueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        fieldValue = ListFieldValueState.SimplePickList(
                                            if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                                aFieldJson.optJSONArray("pick_list_values")!!
                                            )
                                        ),
                                        searchingValues = ListFieldValueState.SimplePickList(
                                            if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                                aFieldJson.optJSONArray("pick_list_values")!!
                                            )
                                        ),
                                        selectedValue = FilterSelectionValueState.IDLE,
                                        isSingleSelect = false,
                                        isValueSearchOn = true,
                                        icon = getIcon(aFieldJson, uiType),
                                        fieldActionState = FilterFieldActionState.UN_SELECTED,
                                        isSortingValueExpand = false

                                    )
                                )
                        } else {
                            // Date and time fields get a TimeZoneField model with empty values and
                            // zeroed times. Within the inner when, DATE is tested before TIME, and
                            // every other listed type becomes a date-and-time model.
                            if (uiType in UiTypeSet.DATE || uiType in UiTypeSet.TIME || uiType in UiTypeSet.STATUS_UPDATE_TIME_STRING || uiType in UiTypeSet.DATETIME_WITH_SECONDS || uiType in UiTypeSet.DATETIME || uiType in UiTypeSet.TIME_GROUPING) {

                                when {
                                    // The comparator list is copied to a MutableList because the
                                    // time models take a mutable one. For read-only fields it has
                                    // already lost its tomorrow conditions in
                                    // getFilterFieldComparator.
                                    uiType in UiTypeSet.DATE -> {
                                        filterFieldMeta.add(
                                            TimeZoneField.DateSelectionFieldMeta(
                                                label = aFieldJson.optString("field_label"),
                                                id = fieldId,
                                                apiName = apiName,
                                                uiType = uiType,
                                                isSelected = false,
                                                module = aFieldJson.optJSONObject("module")
                                                    ?.optString("apiName") ?: "",
                                                errorText = "",
                                                comparator = getFilterFieldComparator(
                                                    aFieldJson
                                                ).toMutableList(),
                                                isValueExpanded = false,
                                                moduleApiName = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                valueEnableState = FieldValueEnableState.ENABLE,
                                                fieldValue = TextValueState.SimpleTextValue(""),
                                                sortingType = SortingType.Ascending,
                                                isSortingValueExpand = false,
                                                endDate = TextValueState.SimpleTextValue(""),
                                                timeMilli = 0,
                                                endTimeMilli = 0,
                                                icon = getIcon(aFieldJson, uiType),
                                                fieldActionState = FilterFieldActionState.UN_SELECTED,
                                                formatedDisplayValue = "",
                                            )
                                        )

                                    }

                                    // TIME fields keep an hour and a minute, both starting at 0,
                                    // plus an empty end time.
                                    uiType in UiTypeSet.TIME -> {
                                        filterFieldMeta.add(
                                            TimeZoneField.TimeSelectionFieldMeta(
                                                label = aFieldJson.optString("field_label"),
                                                id = fieldId,
                                                apiName = apiName,
                                                uiType = uiType,
                                                isSelected = false,
                                                module = aFieldJson.optJSONObject("module")
                                                    ?.optString("apiName") ?: "",
                                                errorText = "",
                                                comparator = getFilterFieldComparator(
                                                    aFieldJson
                                                ).toMutableList(),
                                                isValueExpanded = false,
                                                moduleApiName = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                valueEnableState = FieldValueEnableState.ENABLE,
                                                fieldValue = TextValueState.SimpleTextValue(""),
                                                sortingType = SortingType.Ascending,
                                                isSortingValueExpand = false,
                                                endTime = TextValueState.SimpleTextValue(""),
                                                hour = 0,
                                                min = 0,
                                                icon = getIcon(aFieldJson, uiType),
                                                fieldActionState = FilterFieldActionState.UN_SELECTED

                                            )
                                        )

                                    }

                                    else -> {
                                        // DATETIME, DATETIME_WITH_SECONDS,
                                        // STATUS_UPDATE_TIME_STRING and TIME_GROUPING all land
                                        // here. They start with empty millisecond strings and a
                                        // zero hour and minute.
                                        filterFieldMeta.add(
                                            TimeZoneField.DateAndTimeSelectionFieldMeta(
                                                label = aFieldJson.optString("field_label"),
                                                id = fieldId,
                                                apiName = apiName,
                                                uiType = uiType,
                                                isSelected = false,
                                                module = aFieldJson.optJSONObject("module")
                                                    ?.optString("apiName") ?: "",
                                                errorText = "",
                                                comparator = getFilterFieldComparator(
                                                    aFieldJson
                                                ).toMutableList(),
                                                isValueExpanded = false,
                                                moduleApiName = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                valueEnableState = FieldValueEnableState.ENABLE,
                                                fieldValue = TextValueState.SimpleTextValue(""),
                                                sortingType = SortingType.Ascending,
                                                isSortingValueExpand = false,
                                                timeInMilli = "",
                                                endDateAndTime = TextValueState.SimpleTextValue(""),
                                                hour = 0,
                                                min = 0,
                                                icon = getIcon(aFieldJson, uiType),
                                                fieldActionState = FilterFieldActionState.UN_SELECTED,
                                                formatedDisplayValue = "",
                                                endTimeInMilli = "",
                                            )
                                        )

                                    }


                                }
                            } else {

                                // The remaining types choose a text model and a keyboard. NUMBERS
                                // and INTEGER get the NUMBER keyboard. "length" is read with
                                // optInt, so a missing length becomes 0.
                                if (uiType in UiTypeSet.NUMBERS || uiType in UiTypeSet.INTEGER) {
                                    filterFieldMeta.add(
                                        TextTypeFieldMeta(
                                            label = aFieldJson.optString("field_label"),
                                            id = fieldId,
                                            apiName = apiName,
                                            uiType = uiType,
                                            isSelected = false,
                                            module = aFieldJson.optJSONObject("module")
                                                ?.optString("apiName") ?: "",
                                            errorText = "",
                                            comparator = getFilterFieldComparator(aFieldJson),
                                            isValueExpanded = false,
                                            moduleApiName = moduleApiName,
                                            isSortable = aFieldJson.optBoolean("is_sortable"),
                                            fieldValue = FieldValueState.TextFieldValue(""),
                                            sortingType = SortingType.Ascending,
                                            isSortingValueExpand = false,
                                            valueEnableState = FieldValueEnableState.ENABLE,
                                            length = aFieldJson.optInt("length"),
                                            inputType = ZIotTextFieldKeyboardOptionType.NUMBER,
                                            icon = getIcon(aFieldJson, uiType),
                                            fieldActionState = FilterFieldActionState.UN_SELECTED
                                        )

                                    )
                                } else {
                                    // Percentages use the DECIMAL keyboard, so the user can type a
                                    // fractional value.
                                    if (uiType in UiTypeSet.PERCENTAGE) {
                                        filterFieldMeta.add(
                                            TextTypeFieldMeta(
                                                label = aFieldJson.optString("field_label"),
                                                id = fieldId,
                                                apiName = apiName,
                                                uiType = uiType,
                                                isSelected = false,
                                                module = aFieldJson.optJSONObject("module")
                                                    ?.optString("apiName") ?: "",
                                                errorText = "",
                                                comparator = getFilterFieldComparator(
                                                    aFieldJson
                                                ),
                                                isValueExpanded = false,
                                                moduleApiName = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                fieldValue = FieldValueState.TextFieldValue(""),
                                                sortingType = SortingType.Ascending,
                                                isSortingValueExpand = false,
                                                valueEnableState = FieldValueEnableState.ENABLE,
                                                length = aFieldJson.optInt("length"),
                                                inputType = ZIotTextFieldKeyboardOptionType.DECIMAL,
                                                icon = getIcon(aFieldJson, uiType),
                                                fieldActionState = FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    } else {
                                        // DECIMAL fields also use the DECIMAL keyboard. They
                                        // differ from percentages only by their ui type.
                                        if (uiType in UiTypeSet.DECIMAL) {
                                            filterFieldMeta.add(
                                                TextTypeFieldMeta(
                                                    label = aFieldJson.optString("field_label"),
                                                    id = fieldId,
                                                    apiName = apiName,
                                                    uiType = uiType,
                                                    isSelected = false,
                                                    module = aFieldJson.optJSONObject("module")
                                                        ?.optString("apiName") ?: "",
                                                    errorText = "",
                                                    comparator = getFilterFieldComparator(
                                                        aFieldJson
                                                    ),
                                                    isValueExpanded = false,
                                                    moduleApiName = moduleApiName,
                                                    isSortable = aFieldJson.optBoolean("is_sortable"),
                                                    fieldValue = FieldValueState.TextFieldValue(
                                                        ""
                                                    ),
                                                    sortingType = SortingType.Ascending,
                                                    isSortingValueExpand = false,
                                                    valueEnableState = FieldValueEnableState.ENABLE,
                                                    length = aFieldJson.optInt("length"),
                                                    inputType = ZIotTextFieldKeyboardOptionType.DECIMAL,
                                                    icon = getIcon(aFieldJson, uiType),
                                                    fieldActionState = FilterFieldActionState.UN_SELECTED
                                                )
                                            )
                                        }
                                        else{
                                              // EMAIL fields get the EMAIL keyboard. The field
                                              // model is otherwise the same as for other text
                                              // types.
                                              if (uiType in UiTypeSet.EMAIL)
                                              {
                                                  filterFieldMeta.add(
                                                      TextTypeFieldMeta(
                                                          label = aFieldJson.optString("field_label"),
                                                          id = fieldId,
                                                          apiName = apiName,
                                                          uiType = uiType,
                                                          isSelected = false,
                                                          module = aFieldJson.optJSONObject("module")
                                                              ?.optString("apiName") ?: "",
                                                          errorText = "",
                                                          comparator = getFilterFieldComparator(
                                                              aFieldJson
                                                          ),
                                                          isValueExpanded = false,
                                                          moduleApiName = moduleApiName,
                                                          isSortable = aFieldJson.optBoolean("is_sortable"),
                                                          fieldValue = FieldValueState.TextFieldValue(
                                                              ""
                                                          ),
                                                          sortingType = SortingType.Ascending,
                                                          isSortingValueExpand = false,
                                                          valueEnableState = FieldValueEnableState.ENABLE,
                                                          length = aFieldJson.optInt("length"),
                                                          inputType = ZIotTextFieldKeyboardOptionType.EMAIL,
                                                          icon = getIcon(aFieldJson, uiType),
                                                          fieldActionState = FilterFieldActionState.UN_SELECTED
                                                      )
                                                  )
                                                      }
                                              else{
                                                  // URL fields use the plain TEXT keyboard, not a
                                                  // special one.
                                                  if (uiType in UiTypeSet.URL)
                                                  {
                                                      filterFieldMeta.add(
                                                          TextTypeFieldMeta(
                                                              label = aFieldJson.optString("field_label"),
                                                              id = fieldId,
                                                              apiName = apiName,
                                                              uiType = uiType,
                                                              isSelected = false,
                                                              module = aFieldJson.optJSONObject("module")
                                                                  ?.optString("apiName") ?: "",
                                                              errorText = "",
                                                              comparator = getFilterFieldComparator(
                                                                  aFieldJson
                                                              ),
                                                              isValueExpanded = false,
                                                              moduleApiName = moduleApiName,
                                                              isSortable = aFieldJson.optBoolean("is_sortable"),
                                                              fieldValue = FieldValueState.TextFieldValue(
                                                                  ""
                                                              ),
                                                              sortingType = SortingType.Ascending,
                                                              isSortingValueExpand = false,
                                                              valueEnableState = FieldValueEnableState.ENABLE,
                                                              length = aFieldJson.optInt("length"),
                                                              inputType = ZIotTextFieldKeyboardOptionType.TEXT,
                                                              icon = getIcon(aFieldJson, uiType),
                                                              fieldActionState = FilterFieldActionState.UN_SELECTED
                                                          )
                                                      )
                                                  }
                                                  else{
                                                         // TEXTAREA is the only type that gets
                                                         // MultiTextTypeFieldMeta. It still uses the TEXT
                                                         // keyboard.
                                                         if(uiType in UiTypeSet.TEXTAREA)
                                                         {
                                                             filterFieldMeta.add(
                                                                 MultiTextTypeFieldMeta(
                                                                     label = aFieldJson.optString("field_label"),
                                                                     id = fieldId,
                                                                     apiName = apiName,
                                                                     uiType = uiType,
                                                                     isSelected = false,
                                                                     module = aFieldJson.optJSONObject("module")
                                                                         ?.optString("apiName") ?: "",
                                                                     errorText = "",
                                                                     comparator = getFilterFieldComparator(
                                                                         aFieldJson
                                                                     ),
                                                                     isValueExpanded = false,
                                                                     moduleApiName = moduleApiName,
                                                                     isSortable = aFieldJson.optBoolean("is_sortable"),
                                                                     sortingType = SortingType.Ascending,
                                                                     isSortingValueExpand = false,
                                                                     fieldValue = FieldValueState.TextFieldValue(
                                                                         ""
                                                                     ),
                                                                     length = aFieldJson.optInt("length"),
                                                                     inputType = ZIotTextFieldKeyboardOptionType.TEXT,
                                                                     valueEnableState = FieldValueEnableState.ENABLE, icon = getIcon(
                                                                         aFieldJson, uiType
                                                                     ),
                                                                     fieldActionState = FilterFieldActionState.UN_SELECTED
                                                                 )
                                                             )
                                                         }
                                                       else
                                                         {
                                                             // Every type not matched above ends here as a
                                                             // single-line text field, including a field whose
                                                             // ui_type is missing and read as 0.
                                                             filterFieldMeta.add(
                                                                 TextTypeFieldMeta(
                                                                     label = aFieldJson.optString("field_label"),
                                                                     id = fieldId,
                                                                     apiName = apiName,
                                                                     uiType = uiType,
                                                                     isSelected = false,
                                                                     module = aFieldJson.optJSONObject("module")
                                                                         ?.optString("apiName") ?: "",
                                                                     errorText = "",
                                                                     comparator = getFilterFieldComparator(
                                                                         aFieldJson
                                                                     ),
                                                                     isValueExpanded = false,
                                                                     moduleApiName = moduleApiName,
                                                                     isSortable = aFieldJson.optBoolean("is_sortable"),
                                                                     fieldValue = FieldValueState.TextFieldValue(
                                                                         ""
                                                                     ),
                                                                     sortingType = SortingType.Ascending,
                                                                     isSortingValueExpand = false,
                                                                     valueEnableState = FieldValueEnableState.ENABLE,
                                                                     length = aFieldJson.optInt("length"),
                                                                     inputType = ZIotTextFieldKeyboardOptionType.TEXT,
                                                                     icon = getIcon(aFieldJson, uiType),
                                                                     fieldActionState = FilterFieldActionState.UN_SELECTED
                                                                 )
                                                             )
                                                                }

                                                  }
                                              }

                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    /**
     * Categorizes the appropriate key-label pair for a field's allowed value based on its UI type.
     *
     * The label-value pair depends on several factors, including the field's display type,
     * whether it references another module, or the type of metadata it holds.
     *
     * @param uiType The UI type of the field (e.g., STATUS, SELECT, MULTISELECT).
     * @param fieldId The unique identifier of the field.
     * @param filterFieldMeta The field metadata as a JSON object.
     * @return An [AllowedValueKeyMeta] containing the determined label and key names.
     */
    private fun categorizeKeyForAllowedValue(
        uiType: Int,
        fieldId: String,
        filterFieldMeta: JSONObject
    ): AllowedValueKeyMeta {
        // STATUS is tested on its own but gives the same ("id", "name") pair as the long list that
        // follows.
        return if (UiTypeSet.STATUS.contains(uiType)) {
            AllowedValueKeyMeta("id", "name")
        } else if (UiTypeSet.LAYOUT.contains(uiType) ||
            UiTypeSet.PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.KIND.contains(uiType) ||
            UiTypeSet.ALARM_CATEGORY.contains(uiType) ||
            UiTypeSet.PACKET_HANDLERS.contains(uiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType) ||
            UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType) ||
            UiTypeSet.ME_MODULE.contains(uiType) ||
            UiTypeSet.PROFILE.contains(uiType) ||
            UiTypeSet.USER_RULES.contains(uiType) ||
            UiTypeSet.PROFILE_LIST.contains(uiType) ||
            UiTypeSet.MULTI_TOGGLE.contains(uiType) ||
            UiTypeSet.DATAPOINT_GROUP.contains(uiType)
        ) {
            AllowedValueKeyMeta("id", "name")
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)) {
            // Scheduled KPI datapoints name their values by "datapointName", not "name".
            AllowedValueKeyMeta("id", "datapointName")
        } else if (UiTypeSet.CONNECTION_STATUS.contains(uiType) ||
            UiTypeSet.WORK_ORDER_STATUS.contains(uiType) ||
            UiTypeSet.NON_MODULE_STATUS.contains(uiType)
        ) {
            // Status-like types repeat "name" in both positions, so one property serves as both
            // label and value.
            AllowedValueKeyMeta("name", "name")
        } else if (UiTypeSet.LOCALE_DETAILS.contains(uiType)) {
            // Locale details use "key" and "label" as the two property names.
            AllowedValueKeyMeta("key", "label")
        } else if (UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            // SELECT and MULTISELECT use "display_value" in both positions.
            AllowedValueKeyMeta("display_value", "display_value")
        } else if (UiTypeSet.LOOKUP.contains(uiType) || UiTypeSet.MULTISELECTLOOKUP.contains(uiType) || UiTypeSet.BUSINESS_CARD_LOCATED_AT.contains(uiType)) {
            // The display property comes from lookup.display_field.api_name. optString returns an
            // empty string, not null, when api_name itself is absent. So "name" is used only when
            // the lookup or display_field object is missing.
            AllowedValueKeyMeta("id", filterFieldMeta.optJSONObject("lookup")?.optJSONObject("display_field")?.optString("api_name") ?: "name")
        } else if (UiTypeSet.USERLOOKUP.contains(uiType)) {
            // Same rule for user lookups, except the fallback used when lookup or display_field is
            // missing is "full_name".
            AllowedValueKeyMeta("id", filterFieldMeta.optJSONObject("lookup")?.optJSONObject("display_field")?.optString("api_name") ?: "full_name")
        } else if (!filterFieldMeta.isNull("allowed_values")) {
            // Types not listed above are judged by their data. isNull is false only when
            // "allowed_values" is present and not JSON null, and such fields use ("id", "name").
            AllowedValueKeyMeta("id", "name")
        } else if (!filterFieldMeta.isNull("pick_list_values")) {
            // Fields carrying a pick list use ("display_value", "display_value").
            AllowedValueKeyMeta("display_value", "display_value")
        } else {
            // The last resort for fields with neither array is ("name", "name").
            AllowedValueKeyMeta("name", "name")
        }
    }

    /**
     * Retrieves the API name of the module associated with a given field.
     *
     * @param aFieldJson The JSON object representing the field's metadata.
     * @return The API name of the related module, or an empty string if not found.
     */
    private fun getModuleApiName(aFieldJson: JSONObject): String {
        // Reads ui_type again from the JSON so this method can be called on its own. The same
        // optInt rule applies: a missing value gives 0.
        val uiType = aFieldJson.optInt("ui_type")
        return if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType) ||
            UiTypeSet.LAYOUT.contains(uiType) ||
            UiTypeSet.DATAPOINT_GROUP.contains(uiType) ||
            UiTypeSet.PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType)
        ) {
            // For these types the related module is the field's own "module" object. Its
            // "api_name" builds the remote URLs in buildFields.
            aFieldJson.optJSONObject("module")?.optString("api_name") ?: ""
        } else {
            // For all other types, such as lookups, the module is found under lookup.module. A
            // missing object at any level gives an empty string.
            aFieldJson.optJSONObject("lookup")?.optJSONObject("module")?.optString("api_name") ?: ""
        }
    }

    /**
     * Parses allowed values from a JSON array and converts them into a list of [SelectableAllowedValue].
     *
     * The parsing logic adapts the element structure depending on the field's UI type.
     *
     * @param uiType The UI type of the field.
     * @param fieldMetaAllowedValues A [JSONArray] containing the allowed values for the field.
     * @return A mutable list of [SelectableAllowedValue] objects.
     */
    @Throws(JSONException::class)
    private fun parseAllowedValue(uiType: Int, fieldMetaAllowedValues: JSONArray): MutableList<SelectableAllowedValue> {
        // The returned list keeps the JSON array order. Each entry starts unselected, with the
        // trailing flag false.
        val parsedAllowedValueResult = mutableListOf<SelectableAllowedValue>()
        // For this group the display text comes from "name", and "id" serves both as the value and
        // as the id. For example, {"id":"7","name":"Active"} gives
        // AllowedValueForFilter("Active","7","7").
        if (UiTypeSet.STATUS.contains(uiType) ||
            UiTypeSet.LAYOUT.contains(uiType) ||
            UiTypeSet.PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.KIND.contains(uiType) ||
            UiTypeSet.ALARM_CATEGORY.contains(uiType) ||
            UiTypeSet.PACKET_HANDLERS.contains(uiType) ||
            UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(uiType) ||
            UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(uiType) ||
            UiTypeSet.PRIVATE_DATA_TYPE.contains(uiType) ||
            UiTypeSet.ME_MODULE.contains(uiType) ||
            UiTypeSet.PROFILE.contains(uiType) ||
            UiTypeSet.USER_RULES.contains(uiType) ||
            UiTypeSet.PROFILE_LIST.contains(uiType) ||
            UiTypeSet.MULTI_TOGGLE.contains(uiType) ||
            UiTypeSet.DATAPOINT_GROUP.contains(uiType)
        ) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                // Each element is turned back into text and parsed, so a non-object element throws
                // JSONException. The method declares that with @Throws.
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("name")
                val allowedValueKey = allowedValue.optString("id")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueLabel, allowedValueKey, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(uiType)) {
            // The local names are swapped, but the arguments are swapped back when the object is
            // built. So {"id":"7","datapointName":"Temp"} gives
            // AllowedValueForFilter("Temp","7","7"), the same shape as the id/name branch.
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("id")
                val allowedValueKey = allowedValue.optString("datapointName")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueKey, allowedValueLabel, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.CONNECTION_STATUS.contains(uiType) ||
            UiTypeSet.WORK_ORDER_STATUS.contains(uiType) ||
            UiTypeSet.NON_MODULE_STATUS.contains(uiType)
        ) {
            // Status-like values use "name" twice. For example, {"id":"3","name":"online"} gives
            // ("online","online","3").
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("name")
                val allowedValueKey = allowedValue.optString("name")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueKey, allowedValueLabel, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.LOCALE_DETAILS.contains(uiType)) {
            // The arguments are again passed in reverse of the local names. So
            // {"key":"en","label":"English"} gives "English" as the first argument and "en" as the
            // second.
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("key")
                val allowedValueKey = allowedValue.optString("label")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(allowedValueKey, allowedValueLabel, fieldId),
                        false
                    )
                )
            }
        } else if (UiTypeSet.SELECT.contains(uiType) || UiTypeSet.MULTISELECT.contains(uiType)) {
            // SELECT and MULTISELECT values use the same text in both positions. So
            // {"display_value":"Red","id":"1"} gives ("Red","Red","1").
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                // The element key read here is "display_value".
                val allowedValueLabel = allowedValue.optString("display_value")
                val allowedValueKey = allowedValue.optString("display_value")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            allowedValueKey,
                            allowedValueLabel,
                            fieldId
                        ),
                        false
                    )
                )
            }
        } else if (fieldMetaAllowedValues.length() != 0) {
            for (index in 0 until fieldMetaAllowedValues.length()) {
                val allowedValue = JSONObject(fieldMetaAllowedValues[index].toString())
                val allowedValueLabel = allowedValue.optString("name")
                val allowedValueKey = allowedValue.optString("id")
                val fieldId = allowedValue.optString("id")
                parsedAllowedValueResult.add(
                    SelectableAllowedValue(
                        false,
                        AllowedValueForFilter(
                            allowedValueLabel,
                            allowedValueKey,
                            fieldId
                        ),
                        false
                    )
                )
            }
        }
        return parsedAllowedValueResult
    }

    /**
     * Parses a JSON array of "pickable" options into a list of [SelectablePicker] objects.
     *
     * @param pickable A [JSONArray] containing the option details.
     * @return A mutable list of [SelectablePicker] objects.
     */
    @Throws(JSONException::class)
    private fun parsePickable(pickable: JSONArray): MutableList<SelectablePicker> {
        // Parses pick list entries in array order. Every entry starts with both trailing flags
        // false.
        val pickableMenus = mutableListOf<SelectablePicker>()
        for (index in 0 until pickable.length()) {
            // Re-parses each element into its own JSONObject. An element that is not an object is
            // not handled here.
            val op = JSONObject(pickable.optJSONObject(index).toString())
            val actualValue = op.optString("actual_value")
            val displayValue = op.optString("display_value")
            // optLong gives 0 when "id" is missing or is not a number.
            val id = op.optLong("id")
            val presence = op.optBoolean("presence")
            // Each entry gets its own empty nested list. This parser never fills it, so pick lists
            // built here are always flat.
            val nested = mutableListOf<SelectablePicker>()
            val sequenceNumber = op.optInt("sequence_number")
            // Arguments go in by position: actual value, display value, id, nested list, presence,
            // sequence number, then two flags set to false.
            pickableMenus.add(
                SelectablePicker(
                    actualValue,
                    displayValue,
                    id,
                    nested,
                    presence,
                    sequenceNumber,
                    false,
                    false
                )
            )
        }
        return pickableMenus
    }

    /**
     * Chooses the comparator set for a filter field. The first matching branch wins, and in every
     * branch index 0 is marked true, so the first pair of the chosen set becomes the preselected
     * comparator. Each call builds a new list, so callers may change it freely.
     */
    private fun getFilterFieldComparator(aFieldJson: JSONObject): List<ComparatorMeta> {
        val comparatorList = mutableListOf<ComparatorMeta>()
        val aFieldUiType: Int = aFieldJson.optInt("ui_type")
        val allowedValues = aFieldJson.optJSONArray("allowed_values")
        val valueList = aFieldJson.optJSONArray("pick_list_values")
        when {
            // Checkbox and toggle fields are tested before everything else, so they get the
            // CHECKBOX set even when they also carry allowed values.
            UiTypeSet.CHECKBOX.contains(aFieldUiType) || UiTypeSet.TOGGLE.contains(aFieldUiType) -> {
                ComparatorPair.CHECKBOX.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            // Besides the listed types, any field with a non-empty "allowed_values" or
            // "pick_list_values" array lands here. So a MULTISELECT or INPUT field that has
            // embedded values gets the BOOLEAN set, not MULTISELECT or STRING.
            UiTypeSet.STATUS.contains(aFieldUiType) ||
                    UiTypeSet.CONNECTION_STATUS.contains(aFieldUiType) ||
                    UiTypeSet.ME_MODULE.contains(aFieldUiType) ||
                    UiTypeSet.ALARM_CATEGORY.contains(aFieldUiType) ||
                    UiTypeSet.PARENT_ENTITY.contains(aFieldUiType) ||
                    UiTypeSet.SCHEDULED_KPI_DATAPOINT.contains(aFieldUiType) ||
                    UiTypeSet.PROFILE.contains(aFieldUiType) ||
                    UiTypeSet.KIND.contains(aFieldUiType) ||
                    UiTypeSet.USER_RULES.contains(aFieldUiType) ||
                    UiTypeSet.PROFILE_LIST.contains(aFieldUiType) ||
                    UiTypeSet.DEVICE_TYPE.contains(aFieldUiType) ||
                    UiTypeSet.LOOKUP.contains(aFieldUiType) ||
                    UiTypeSet.AUDIT_LOGS_PARENT_ENTITY.contains(aFieldUiType) ||
                    UiTypeSet.CUSTION_FUNCTION_CATEGORY.contains(aFieldUiType) ||
                    UiTypeSet.CUSTION_FUNCTION_LANGUAGE.contains(aFieldUiType) ||
                    UiTypeSet.LOCALE_DETAILS.contains(aFieldUiType) ||
                    UiTypeSet.LAYOUT.contains(aFieldUiType) ||
                    UiTypeSet.SELECT.contains(aFieldUiType) ||
                    UiTypeSet.USERLOOKUP.contains(aFieldUiType) ||
                    (allowedValues?.length() ?: 0) != 0 || (valueList?.length() ?: 0) != 0 -> {
                ComparatorPair.BOOLEAN.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            // Reached only by MULTISELECT fields whose allowed and pick list arrays are both
            // absent or empty.
            UiTypeSet.MULTISELECT.contains(aFieldUiType) -> {
                ComparatorPair.MULTISELECT.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            UiTypeSet.TAG.contains(aFieldUiType) -> {
                ComparatorPair.TAG.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
            // DATE comparators go through filterTmrwConditionsFromConditionList, which drops the
            // tomorrow-based operators when the field JSON has read_only set to true.
            UiTypeSet.DATE.contains(aFieldUiType) -> {
                filterTmrwConditionsFromConditionList(ComparatorPair.DATE, aFieldJson).forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }

            // DATETIME and STATUS_UPDATE_TIME_STRING share the DATETIME set and the same read-only
            // filtering.
            UiTypeSet.DATETIME.contains(aFieldUiType) ||
                    UiTypeSet.STATUS_UPDATE_TIME_STRING.contains(aFieldUiType) -> {
                filterTmrwConditionsFromConditionList(ComparatorPair.DATETIME, aFieldJson).forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }

            // TIME fields get their set without read-only filtering. Only the date-based sets
            // above are trimmed.
            UiTypeSet.TIME.contains(aFieldUiType) -> {
                ComparatorPair.TIME.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }


            // The inner when splits this group. Number-like types get the NUMBER set; the rest of
            // the group gets STRING.
            UiTypeSet.INPUT.contains(aFieldUiType) ||
                    UiTypeSet.TEXTAREA.contains(aFieldUiType) ||
                    UiTypeSet.DATETIME.contains(aFieldUiType) ||
                    UiTypeSet.DATE.contains(aFieldUiType) ||
                    UiTypeSet.ME_MODULE.contains(aFieldUiType) ||
                    UiTypeSet.ME_ENTITY.contains(aFieldUiType) ||
                    UiTypeSet.DECIMAL.contains(aFieldUiType) ||
                    UiTypeSet.INTEGER.contains(aFieldUiType) ||
                    UiTypeSet.NUMBERS.contains(aFieldUiType) -> {

                when {
                    UiTypeSet.DECIMAL.contains(aFieldUiType) || UiTypeSet.INTEGER.contains(
                        aFieldUiType
                    ) || UiTypeSet.NUMBERS.contains(aFieldUiType) -> {
                        ComparatorPair.NUMBER.forEachIndexed { index, pair ->
                            comparatorList.add(ComparatorMeta(index == 0, pair))
                        }
                        return comparatorList
                    }
                    else -> {
                        ComparatorPair.STRING.forEachIndexed { index, pair ->
                            comparatorList.add(ComparatorMeta(index == 0, pair))
                        }
                        return comparatorList
                    }
                }
            }
            else -> {
                // Types in none of the sets above, with no embedded values, get the STRING set.
                ComparatorPair.STRING.forEachIndexed { index, pair ->
                    comparatorList.add(ComparatorMeta(index == 0, pair))
                }
                return comparatorList
            }
        }
    }

    // Read-only fields offer no "tomorrow" based conditions.
    private fun filterTmrwConditionsFromConditionList(condition: Array<Pair<String, String>>, aFieldJson : JSONObject) : Array<Pair<String, String>> {
        // When the field is not read-only, the same array instance is returned unchanged.
        var tConditionList = condition
        if(aFieldJson.optBoolean("read_only")) {
            val tCompList = arrayListOf<Pair<String, String>>()
            condition.forEach {
                // Filters on the second element of each pair, the operator key, and drops both
                // tomorrow and startingTomorrow. The remaining pairs keep their order, so the
                // caller's index-0 default is the first surviving pair.
                if (!(it.second == OperattorKey.tomorrow || it.second == OperattorKey.startingTomorrow)) {
                    tCompList.add(it)
                }
            }
            tConditionList = tCompList.toTypedArray()
        }
        return tConditionList
    }

    /**
     * Reads the badge count for the current organisation from a JSON body, at
     * data.badgeCount.uns["UNS@<orgId>"]. A successful reply without that value gives Empty. Any
     * non-success reply gives Error with the HTTP code and message.
     */
    suspend fun getPNSBadgeCount(url:String) : PNSBadgeCountState {
        return withContext(Dispatchers.IO){
            // accessFrom and nfChannel are fixed, so every badge request identifies itself as
            // "android" on the "UNS" channel.
            val response = apiHelper.getPNSBadgeCount(url = url, accessFrom = "android", nfChannel = "UNS" )
            Log.e("reportCode", "--- report response code " + response.code() + " -- ")
            return@withContext if (response.isSuccessful && response.code() == 200 && response.body() != null) {

                // The body is read once as a string. A body that is not JSON throws JSONException
                // from inside withContext.
                val jsonObject = response.body()?.let { JSONObject(it.string()) }
                val data: JSONObject? = jsonObject?.optJSONObject("data")
                val badgeCount: JSONObject? = data?.optJSONObject("badgeCount")
                val uns: JSONObject? = badgeCount?.optJSONObject("uns")
                // orgId comes from the shared preferences store, with an empty default. For
                // example, a stored orgId "123" gives the lookup key "UNS@123".
                val orgId = Prefs.getString("orgId","")
                val badgeCountValue = uns?.optString("UNS@$orgId")
                // optString returns an empty string for a missing key. That, and a null chain
                // along the way, both end in the Empty state. The count is passed on as a string,
                // exactly as the server sent it.
                if(!badgeCountValue.isNullOrEmpty()) PNSBadgeCountState.Success(badgeCountValue)
                else PNSBadgeCountState.Empty

            } else {
                // The error state carries the numeric HTTP code and the response message. No body
                // is read on this path.
                PNSBadgeCountState.Error(response.code(),response.message())
            }
        }
    }

    suspend fun getPortalInfo(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The !! on the next line throws NullPointerException when the accounts SDK has no
            // current user. Call this only after sign-in.
            val currentUser = IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser
            val location: String? = currentUser!!.location
            // Data centre of the signed-in account; unknown regions fall back to the default one.
            val locationCode = when (location) {
                "eu" -> 2
                "in" -> 3
                "us" -> 1
                "sa" -> 4
                "ca" -> 5
                "au" -> 6
                else -> 1
            }
            // The workspace URL is built from two numbers: a fixed first argument and the location
            // code chosen above. It is then requested with the "portal" category.
            val portalUrl = ApiController().getPortalWorkSpaceUrl(
                1,
                locationCode
            )

            val portalInfoResponseString =
                apiHelper.getPortalInfo(
                    portalUrl,
                    "portal"
                )

            portalInfoResponseString
        }
    }

    /**
     * Builds the workspace URL the same way as getPortalInfo, including the same location mapping
     * and the same sign-in requirement. Only the category differs: "application" instead of
     * "portal".
     */
    suspend fun getApplicationInfo(): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            val currentUser = IAMOAuth2SDK.getInstance(IOTDelegate.applicationContext()).currentUser
            val location: String? = currentUser!!.location
            val locationCode = when (location) {
                "eu" -> 2
                "in" -> 3
                "us" -> 1
                "sa" -> 4
                "ca" -> 5
                "au" -> 6
                else -> 1
            }
            val portalUrl = ApiController().getPortalWorkSpaceUrl(
                1,
                locationCode
            )
            apiHelper.getPortalInfo(
                portalUrl,
                "application"
            )

        }
    }

    /**
     * The !! throws NullPointerException when appRoute or contextMetaUrl is null. The route must
     * be set up before this is called.
     */
    suspend fun getMetaInfo(): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getContextMetaData(IOTDelegate.appRoute?.contextMetaUrl!!)
    }

    /**
     * Unlike most methods here, this one does not switch dispatchers. It runs in the caller's
     * context and returns the deserialised DeviceSettingsModel directly, not a raw response.
     */
    suspend fun getDeviceList(url: String): DeviceSettingsModel {
        return apiHelper.getDeviceModulesSettings(url)
    }

    /**
     * Moves to IO and forwards to the getDeviceListForCustomView overload that takes fields first.
     * The arguments are passed as fields, url, page, data_per_page, cvid, viewmode, with a null
     * fields turned into an empty string.
     */
    suspend fun getDeviceListForCustomView(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        fields: String? = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        getDeviceListForCustomView(
            fields ?: "", url, page, data_per_page, cvid, viewmode
        )
    }

    /**
     * Same reordering and null handling as getDeviceListForCustomView, but forwarded to
     * getDeviceForUnSorting.
     */
    suspend fun getDeviceForUnSorting(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        fields: String? = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        getDeviceForUnSorting(
            fields ?: "", url, page, data_per_page, cvid, viewmode
        )
    }

    /**
     * The request carries url, page, ids and a fixed true flag. viewmode and fields are accepted
     * but are not part of the call.
     */
    suspend fun getViewAlarmsListForCustomView(
        url: String, viewmode: String, page: Int,
        fields: String? = "", ids: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getViewAlarmListForCustomView(url, page, ids, true)
    }

    /**
     * The view mode is fixed to "list". The caller supplies paging and the fields list.
     */
    suspend fun getDeviceListForLocation(
        url: String, page: Int, perPage: Int, fields: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceListForCustomViewForLocation(url, page, perPage, "list", fields)
    }

    /**
     * Overload with filters, passed by name. fields falls back to an empty string when null.
     */
    suspend fun getDeviceListForCustomView(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        fields: String? = "", filters: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getDeviceListForCustomViewWithFilters(
            url, page, data_per_page, cvid, viewmode, fields ?: "", filters = filters
        )
    }

    /**
     * Sort order and sort field are passed by position, between the page size and cvid. Keep this
     * order if the signature changes.
     */
    suspend fun getSortedDeviceList(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        sort_order: String, sort_by: String, fields: String? = ""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getSortedDeviceList(
            url, page, data_per_page, sort_order, sort_by, cvid, viewmode,
            fields ?: ""
        )
    }

    /**
     * Both fields and filters default to empty strings when null. Sort order and field are passed
     * by name.
     */
    suspend fun getSortedFilterDeviceList(
        url: String, viewmode: String, cvid: String, data_per_page: Int, page: Int,
        sort_order: String, sort_by: String, fields: String? = "", filters: String?=""
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        apiHelper.getSortedAndFilteredDeviceList(
            url, page, data_per_page, cvid, viewmode, fields ?: "",
            filters = filters ?: "", sortOrder = sort_order, sortBy = sort_by
        )
    }

    /**
     * Kotlin chooses this overload when a modelId argument is present. The request uses a new
     * AppRoute's overview dashboard URL and carries module, record, model and dashboard type.
     */
    suspend fun getDashBoard(
        module: String,
        recordId: String,
        dashboardId: String,
        modelId: String,
        dashBoardType: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getOverDashBoardDetails(AppRoute().overviewDashBoardUrl, module, recordId, modelId, dashBoardType)
    }

    /**
     * Template variant without a model. It carries module, record, dashboard id and type to the
     * template dashboard endpoint on the same overview URL.
     */
    suspend fun getDashBoard(
        module: String,
        recordId: String,
        dashboardId: String,
        dashBoardType: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getOverTemplateDashBoardDetails(AppRoute().overviewDashBoardUrl, module, recordId, dashboardId, dashBoardType)
    }

    /**
     * Work-order overview. Only module and recordId reach the request, on the same overview URL.
     */
    suspend fun getWorkOrderOverDashBoardDetails(
        module: String,
        recordId: String,
        dashboardId: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getWorkOrderOverDashBoardDetails(AppRoute().overviewDashBoardUrl, module, recordId)
    }

    /**
     * Alarm overview. Built like the work-order call, but sent to the alarm endpoint.
     */
    suspend fun getAlarmDashboardOverview(
        module: String,
        recordId: String
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        return@withContext apiHelper.getAlarmDashboardBoardOverview(AppRoute().overviewDashBoardUrl, module, recordId)
    }

    /**
     * Passes the url straight through on the IO dispatcher. The caller parses the profile
     * metadata.
     */
    suspend fun getNotificationMeta(url:String) : Response<ResponseBody> = withContext(Dispatchers.IO){
        return@withContext apiHelper.getNotificationProfileMeta(url)
    }

    /**
     * Pass-through for notification profile data, returning the raw response.
     */
    suspend fun getNotificationData(url:String) : Response<ResponseBody> = withContext(Dispatchers.IO){
        return@withContext apiHelper.getNotificationProfileData(url)
    }

    /**
     * Pass-through for module metadata, returning the raw response.
     */
    suspend fun getModuleMeta(url:String) : Response<ResponseBody> = withContext(Dispatchers.IO){
        return@withContext apiHelper.getModuleMeta(url)
    }

    /**
     * Two fixed true flags are sent with the module name and model id. The response is
     * deserialised into CustomViewFieldDetailsDataClass by the API layer.
     */
    suspend fun getCustomViewForModel(url: String, module_name : String, modelId : String): Response<CustomViewFieldDetailsDataClass>  = withContext(Dispatchers.IO){
        return@withContext apiHelper.getCustomViewForModel(url,module_name,true,true,modelId)
    }

    /**
     * Same two true flags as the model variant, without a model id. It calls the V2 custom views
     * endpoint.
     */
    suspend fun getCustomViewForDevices(url: String, module_name : String): Response<CustomViewFieldDetailsDataClass>  = withContext(Dispatchers.IO){
        return@withContext apiHelper.getCustomViewsV2(url,module_name,true,true)
    }

    /**
     * Runs on Dispatchers.Default rather than IO, because it only processes an already-fetched
     * response and does no network work.
     */
    suspend fun getCustomViews(customViewResponse: CustomViewFieldDetailsDataClass?): Map<String, ExpandableCustomViewCategories> =
        withContext(Dispatchers.Default) {
            return@withContext getCustomViews2(customViewResponse)
        }

    /**
     * fieldIds is sent as one string, as prepared by the caller. fetchMeRelatedListWithMenu passes
     * comma-joined names here.
     */
    suspend fun getRelationsCount(url: String, fieldIds: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelationCategoriesCount(url, fieldIds)
        }
    }

    /**
     * Count of one me related list of a record, for the list's selected period:
     * BASE_URL_V1 + module/recordId/relationId/actions/count.
     */
    suspend fun fetchMeRelatedListTreeMenu(module: String, recordId: String, relation: com.zoho.iot.models.records.MeRelatedData): Response<ResponseBody> =
        getRelatedListCount("${IOTDelegate.appRoute?.BASE_URL_V1}$module/$recordId/${relation.id}/actions/count", relation.selectedPeriodApiName)

    /**
     * Counts of several me related lists of a record in one request; the list names are sent
     * comma-joined.
     */
    suspend fun fetchMeRelatedListWithMenu(module: String, recordId: String, relationNames: List<String>): Response<ResponseBody> =
        getRelationsCount("${IOTDelegate.appRoute?.BASE_URL_V1}$module/$recordId/actions/relations_count", relationNames.joinToString(","))

    /**
     * Count of a related list of a record; with a period, only the records of that period count.
     * The title names the list in logs only.
     */
    suspend fun fetchRelatedListTreeMenu(
        module: String,
        recordId: String,
        title: String,
        relatedApiName: String,
        period: com.zoho.iot.models.PeriodDropDownMenu? = null
    ): Response<ResponseBody> {
        // For example, module "devices", recordId "9" and relatedApiName "alarms" give BASE_URL_V1
        // followed by "devices/9/alarms/actions/count". A null appRoute puts the text "null" in
        // front.
        val url = "${IOTDelegate.appRoute?.BASE_URL_V1}$module/$recordId/$relatedApiName/actions/count"
        Log.d("relatedListCount", "-- $title ${period?.apiName}")
        // Without a period the one-argument getRelatedListCount is used. Otherwise the period's
        // apiName is sent as well.
        return if (period == null) getRelatedListCount(url) else getRelatedListCount(url, period.apiName)
    }

    /**
     * Turns each custom view into a RecordsDataModel keyed by the view's id. Each field becomes a
     * TextTypeFieldMeta built mostly from its icon, id, api name and ui type, with fixed defaults
     * for everything else. The !! throws when the response or its custom_views list is null.
     */
    fun getIconFieldDetails(customViewResponse: CustomViewFieldDetailsDataClass?): List<RecordsDataModel> {
        val customDetails = ArrayList<RecordsDataModel>()
        customViewResponse?.custom_views!!.forEach {
            val fieldList = ArrayList<FieldMeta>()
            it.fields.forEach { fd ->
                fieldList.add(
                    TextTypeFieldMeta(
                        fd.ui_properties.icon ?: "",
                        false,
                        "",
                        fd.id,
                        fd.api_name,
                        fd.ui_type,
                        false,
                        "",
                        emptyList<ComparatorMeta>(),
                        "",
                        "",
                        false,
                        FieldValueEnableState.ENABLE,
                        false,
                        SortingType.Ascending,
                        FieldValueState.TextFieldValue(""),
                        ZIotTextFieldKeyboardOptionType.TEXT,
                        10,
                        FilterFieldActionState.UN_SELECTED
                    )
                )
            }
            // Field order inside each model follows the custom view's field order. The trailing
            // flag is false for every model.
            customDetails.add(RecordsDataModel(it.id, fieldList, false))
        }
        return customDetails
    }

    /**
     * Rebuilds the map-category menu under menuMutex and returns a copy. The request goes to
     * appRoute.mapsCategoryUrl, and the customViewResponse argument is not read. A non-200 reply
     * leaves the cleared, empty state and returns an empty map.
     */
    suspend fun getCustomViewForDevices(customViewResponse: CustomViewFieldDetailsDataClass?): MutableMap<String, ExpandableCustomViewModel> {
        return menuMutex.withLock {
        // Clearing happens inside the lock, so a concurrent caller can never see, or append to, a
        // half-built list.
        this.menuMap.clear()
        this.dropDownMenuList.clear()
        this.favouriteMenuList.clear()
        // The !! throws when appRoute or mapsCategoryUrl is null. The lock is released as the
        // exception leaves withLock.
        val response = apiHelper.getCustomizationMapCategory(
            IOTDelegate.appRoute?.mapsCategoryUrl!!
        )
        if (response.code() == 200 && response.isSuccessful) {
            // Only the first map category is read. get(0) throws when map_categories is an empty
            // list. filter never returns null on a list, so favItem is null only when the chain
            // before it is null.
            val favItem =
                if (response.body()?.map_categories?.get(0)?.items
                        ?.filter { item: MapCategoryDataClass.Item -> item.info.is_favourite } != null
                ) {
                    response.body()?.map_categories?.get(
                        0
                    )?.items?.filter { item: MapCategoryDataClass.Item -> item.info.is_favourite }
                } else {
                    null
                }
            // The !! throws when the first category has no items list. Items are walked in
            // response order, which sets the order of dropDownMenuList.
            response.body()?.map_categories?.get(0)?.items!!.forEach {
                val mapsDropDownList = ArrayList<DropDownMenuDetailsData>()
                // Each map becomes its own top-level dropdown entry. Its favourite flag is 1 when
                // favourite and -1 otherwise, and it has no children.
                for (maps in it.info.maps) {
                    // These lists are fields of a singleton, cleared at the start of each call
                    // and then appended to.
                    this.dropDownMenuList.add(
                        DropDownMenuDetailsData(
                            maps.id,
                            maps.name,
                            if (maps.is_favourite) 1 else -1,
                            false,
                            ArrayList<DropDownMenuDetailsData>(),
                            ""
                        )
                    )
                }
                // Group items are not added themselves; only their maps, added above, appear.
                // Other items also get their own entry after their maps.
                if (it.type != "group") {
                    this.dropDownMenuList.add(
                        DropDownMenuDetailsData(
                            it.info.id,
                            it.info.name,
                            if (it.info.is_favourite) 1 else -1,
                            false,
                            mapsDropDownList,
                            it.type
                        )
                    )
                }
                // Every item writes the same key, the first category's name, where a null name
                // becomes "null", and every write stores a copy of the shared list.
                this.menuMap[response.body()?.map_categories?.get(0)?.name.toString()] =
                    ExpandableCustomViewModel(true, ArrayList(dropDownMenuList))
            }
            // The favourites list is filled only when the first category has at least one
            // favourite item, and every entry is marked with flag 1.
            if (favItem != null && favItem.isNotEmpty()) {
                favItem.forEach { map ->
                    this.favouriteMenuList.add(
                        DropDownMenuDetailsData(
                            map.info.id,
                            map.info.name, 1, false, ArrayList<DropDownMenuDetailsData>(), map.type
                        )
                    )
                }
                // LinkedHashMap keeps insertion order, so "Favourite" comes after the category
                // entry.
                this.menuMap["Favourite"] =
                    ExpandableCustomViewModel(true, ArrayList(favouriteMenuList))
            }
        }
        // A copy is returned, so callers can iterate or change it without touching the singleton's
        // map. The values are the ArrayList snapshots made while building.
        LinkedHashMap(this.menuMap)
        }
    }

    /**
     * Returns the stored default custom view id and label. Nothing here reads from the network.
     */
    fun getDefaultCvPair(): Pair<String?, String?>{
        return Pair(defaultCvId, defaultCvLabel)
    }

    /**
     * Pass-through for the navigation tree. The body is usually passed to getTreeDetails as a
     * JSONObject.
     */
    suspend fun fetchTreeApi(url: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getTreesDetails(
                url
            )
        }
    }

     /**
      * Parses the "menus" array into three results: all menus, the bottom-bar subset, and the
      * initial expansion state of grouped bottom menus. Nodes are converted by extracted, with
      * each top-level index passed as mainMenuIndex. Parsing failures surface as JSONException.
      */
     @Throws(JSONException::class)
     fun getTreeDetails(
        treeJson: JSONObject,
        refreshForGlobal: Boolean,
        menuId: String
    ): Triple<List<BottomMenuItem>,List<BottomMenuItem>,MutableMap<String,Boolean>> {
        val menus = mutableListOf<BottomMenuItem>()
        val bottomMenus = mutableListOf<BottomMenuItem>()
        val defaultExpansionMap = mutableMapOf<String,Boolean>()

        val jsonArray = treeJson.optJSONArray("menus")
        // If "menus" is missing, jsonArray is null and the !! throws NullPointerException. A tree
        // must always carry this array.
        for (i in 0 until jsonArray?.length()!!) {
            val menuJson =
                JSONObject(jsonArray.get(i).toString())
            // Top-level nodes are not inside a group, so subMenuIndex is 0. menuId is passed
            // through so the menu that was selected before a refresh can be marked selected again.
            extracted(menuJson, menus, i, false, refreshForGlobal, subMenuIndex = 0, selectedMenuId = menuId)

        }

        // The bottom bar takes the first four supported menus in response order, before any
        // sorting. So a low seq value later in the array can still miss the bar. Each grouped
        // bottom menu starts collapsed.
        menus.forEach { menu ->
            if (menu.isSupported && bottomMenus.size < 4) {
                bottomMenus.add(menu)
                if (menu is GroupedBottomMenu) {
                    defaultExpansionMap[menu.menuId]=false
                }

            }
        }

        Log.e("menus", "--- menus **  $menus")

        // Both lists are sorted by seq. sortWith is stable, so menus with equal seq keep their
        // response order.
        if (menus.size > 1) {
            menus.sortWith(compareBy { it.seq })
        }

        if (bottomMenus.size > 1) {
            bottomMenus.sortWith(compareBy { it.seq })
        }

        return Triple(menus,bottomMenus,defaultExpansionMap)

    }

    // Turns one node of the menu tree into a bottom menu item, chosen by the node's action info,
    // and adds it to menuList. Group nodes recurse into their sub menus.
    private fun extracted(
        treeJson: JSONObject,
        menuList: MutableList<BottomMenuItem>,
        mainMenuIndex: Int,
        isForGroup: Boolean,
        refreshForGlobal: Boolean,
        subMenuIndex: Int,
        selectedMenuId: String,
    ) {

        // Menus with these api names are marked as not supported.
        val reservedApiNames = listOf("scheduled_reports", "alarms_related",
            "deployment_history",
            "geofences",
            "notification_profiles",
            "alarmrules", "datapoints","Source_Datapoint_Definitions","datapointdefinitions")

        // The !! throws when a node has no "action_info" object. After this line actionInfo is
        // non-null, so the safe calls that follow on it have no effect.
        val actionInfo = treeJson.optJSONObject("action_info")!!
        val typeMeta = actionInfo?.optJSONObject("type_meta")

        // optString returns an empty string when "type" is missing, so such a node matches no
        // branch and adds nothing. The checks below run in a fixed order, and each early return
        // stops at the first match.
        val type = actionInfo.optString("type")


        // Check for app menu: Sigma
        if (type == MenuType.sigma_extensions_app.toString()) {
            // An extension menu without "extension_id" is skipped, but the return below still
            // runs, so nothing else is tried for that node.
            if (actionInfo.has("extension_id")) {
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = RootScreen.SigmaScreen.route
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val extensionId = actionInfo.optString("extension_id")
                // mobile_compatible defaults to false when absent. The menu is always added as
                // supported, whatever the flag says.
                val mobileCompatible = actionInfo.optBoolean("mobile_compatible", false)
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = SigmaMenu(
                    icon, name, path, "", seq, id, true, menuSelected, "", false, extensionId, mobileCompatible, treeId, pinSupported
                )
                menuList.add(menu)
            }
            return
        }

        // Check for ask_zia app menu
        if (type == MenuType.ask_zia.toString()) {
            // This menu is shown only when the boolean preference read here is true. Otherwise the
            // node is dropped and the method returns.
            val isAskZiaEnabled = Prefs.getBoolean("ask_zia", false)
            if (isAskZiaEnabled) {
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = RootScreen.AskZiaScreen.route
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = AskZiaMenu(
                    icon, name, path, "", seq, id, true, menuSelected, "", false, treeId, pinSupported
                )
                menuList.add(menu)
            }
            return
        }


        // Check for notification profiles menu
        if (type == MenuType.notification_profiles.toString()) {
            // The path is "records/" followed by type_meta.api_name. If type_meta is missing, the
            // template renders the text "null" in that place.
            val name = treeJson.optString("name") ?: ""
            val path = "records/${
                typeMeta?.optString("api_name")
            }"
            val apiName = typeMeta?.optString("api_name") ?: ""
            val seq = treeJson.optInt("seq")
            val id = treeJson.optString("id")
            // "notification_profiles" is one of the reserved names, so a node whose type_meta
            // api_name is "notification_profiles" is built but marked not supported.
            val isSupported = !reservedApiNames.contains(typeMeta?.optString("api_name"))

            val currentMenuId = treeJson.optString("id")
            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)

            val viewType = actionInfo.optString("view_type")
            val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
            val treeId = treeJson.optString("tree_id")
            val pinSupported = actionInfo.optBoolean("pin_supported")
            // The icon is fixed to "alarm". The node's own icon is not read for this menu type.
            val icon = "alarm"
            val menu = ModuleBottomMenu(
                path,icon, name, apiName, seq, id , isSupported, menuSelected, "" , false, recordViewType, treeId, pinSupported
            )
            menuList.add(menu)

            return
        }

        // Check for module entity menu
        if (type == MenuType.module.toString()) {
            // Which menu type is built depends on which objects are present, tested in this order:
            // custom_view, then model, then module alone. The "cvid" string is read but not passed
            // to any model.
            val customViewId = actionInfo.optString("cvid")
            val moduleJson = actionInfo.optJSONObject("module")
            val modelJson = actionInfo.optJSONObject("model")
            val customViewJson = actionInfo.optJSONObject("custom_view")

            /* There are 4 combinations possible
                1. With only module information.
                2. With module and model information.
                3. With module and custom view information.
                4. With module, model, and custom view information.
             */
            if (customViewJson != null) {
                // Gson maps the custom_view JSON onto CustomView. Fields missing from the JSON
                // keep Gson's defaults.
                val customView = Gson().fromJson(customViewJson.toString(), CustomView::class.java)
                val icon = treeJson.optString("icon") ?: moduleJson?.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                // Custom-view menus build their path from RootScreen.ModelRecords. The model and
                // plain module menus below use "records/" instead.
                val path = "${RootScreen.ModelRecords}/${moduleJson?.optString("api_name")}"
                val apiName = moduleJson?.optString("api_name") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                // The reserved check uses the module api name. For example, module api_name
                // "geofences" makes the menu unsupported, which keeps it out of the bottom bar in
                // getTreeDetails.
                val isSupported = !reservedApiNames.contains(moduleJson?.optString("api_name"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val isBdaasModule = moduleJson?.optBoolean("is_bdaas_module") ?: false
                val viewType = actionInfo.optString("view_type")
                val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = CustomViewSpecificBottomMenu(
                    path, icon, name, apiName, seq, id , isSupported, menuSelected, customView, "" , isBdaasModule, recordViewType, treeId, pinSupported
                )
                menuList.add(menu)

            }  else if (modelJson != null) { // Model with no customView
                val modelJsonChild = actionInfo.optJSONObject("model")
                // The model object is read twice, once here and once for the branch test above.
                // Both reads give the same object. This variant takes no view type argument.
                val model = Gson().fromJson(modelJsonChild?.toString(), ModelSpecificBottomMenu.Model::class.java)
                val icon = treeJson.optString("icon") ?: moduleJson?.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = "records/${moduleJson?.optString("api_name")}"
                val apiName = moduleJson?.optString("api_name") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val isSupported = !reservedApiNames.contains(moduleJson?.optString("api_name"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val isBdaasModule = moduleJson?.optBoolean("is_bdaas_module") ?: false
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = ModelSpecificBottomMenu(
                    path, icon, name, apiName, seq, id , isSupported, menuSelected, model, "", isBdaasModule, treeId, pinSupported
                )
                menuList.add(menu)


            } else { // Default scenario

                // Plain module menu. It has the same fields as the custom-view variant, minus the
                // custom view, and uses the "records/" path.
                val icon = treeJson.optString("icon") ?: moduleJson?.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val path = "records/${moduleJson?.optString("api_name")}"
                val apiName = moduleJson?.optString("api_name") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val isSupported = !reservedApiNames.contains(moduleJson?.optString("api_name"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val isBdaasModule = moduleJson?.optBoolean("is_bdaas_module") ?: false
                val viewType = actionInfo.optString("view_type")
                val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                val menu = ModuleBottomMenu(
                    path, icon, name, apiName, seq, id , isSupported,  menuSelected, "", isBdaasModule, recordViewType, treeId, pinSupported
                )
                menuList.add(menu)
            }


            return
        }

        // Group nodes first convert their children recursively into subMenus. Each child gets
        // isForGroup true, its array index as subMenuIndex, and the parent's mainMenuIndex.
        if (type == MenuType.group.toString()) {
            val subMenus = ArrayList<BottomMenuItem>()

            // optJSONArray returns null when "menus" is missing, and the length() call then
            // throws. A group node must carry its children.
            val menus = treeJson.optJSONArray("menus")
            for (i in 0 until menus.length()) {
                val menu = menus.get(i).toString()
                val menuJson = JSONObject(menu)
                extracted(menuJson, subMenus, mainMenuIndex, true, refreshForGlobal, i, selectedMenuId)
            }

            // A group whose action type is dashboard becomes one dashboard menu instead of a
            // GroupedBottomMenu. The children parsed above are not passed to it.
            if (actionInfo.optString("type") == SupportedNonModuleApiName.dashboard.toString()) {
                // Global dashboards are split by payload. An "entity" object gives an individual
                // dashboard, whose apiName is "individual" plus the type plus "_root". A
                // "category" object gives a category dashboard. Neither gives a simple menu.
                if (actionInfo?.optString("instance_list_type") == SupportedInstanceList.global.toString()) {
                    val entity = actionInfo?.optJSONObject("entity")
                    if(entity!=null){
                        val icon = treeJson.optString("icon") ?: ""


                        val name = treeJson.optString("name") ?: ""
                        val apiName = "individual${actionInfo.optString("type")}" + "_root"
                        val type = actionInfo.optString("type") ?: ""
                        val seq = treeJson.optInt("seq")
                        val id = treeJson.optString("id")
                        val isSupported =
                            !reservedApiNames.contains(actionInfo.optString("type"))
                        val dashboardEntity = Gson().fromJson(
                            actionInfo.optJSONObject("entity")?.toString(), Entity::class.java)

                        val currentMenuId = treeJson.optString("id")
                        val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                        val treeId = treeJson.optString("tree_id")
                        val pinSupported = actionInfo.optBoolean("pin_supported")
                        val menu = IndividualDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, dashboardEntity,
                            menuSelected, "",false,treeId,pinSupported
                        )

                        menuList.add(menu)
                    }
                    else{
                        // Category dashboards use the custom view listing route as their apiName.
                        // The category object is mapped by Gson.
                        val category = actionInfo?.optJSONObject("category")
                        if(category!=null){
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = actionInfo.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(actionInfo.optString("type"))
                            val category = Gson().fromJson(
                                actionInfo.optJSONObject("category")?.toString(), DashboardCategory::class.java
                            )

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = CategoryDashboardMenu(
                                apiName, icon, name, type, seq, id, isSupported, menuSelected,category, "",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                        else{
                            // A global dashboard with neither entity nor category becomes a
                            // SimpleBottomMenu pointing at the listing route.
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = actionInfo.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(actionInfo.optString("type"))

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = SimpleBottomMenu(
                                icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                    }
                }else{
                    // Non-global dashboards get "<type>_root" as apiName and carry the parent
                    // entity from getParentEntity.
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = "${actionInfo.optString("type")}_root"
                    val type = actionInfo.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(actionInfo.optString("type"))

                    val currentEntityInfo = getParentEntity(actionInfo)


                    // Same index rule as getMenuSelected, without the refresh check. The first
                    // submenu of the first group, or the first top-level menu, counts as first.
                    val isFirstMenu = if (isForGroup) {
                        subMenuIndex == 0 && mainMenuIndex == 0
                    } else {
                        mainMenuIndex == 0
                    }
                    val menu =
                        OverViewModelSpecificDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, currentEntityInfo, isFirstMenu, "",
                            false, treeJson.optString("tree_id"), actionInfo.optBoolean("pin_supported")
                        )
                    menuList.add(menu)
                }
            }
            else{
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                // Plain groups take their apiName and menuApiName from the tree node itself, not
                // from action_info.
                val apiName = "records/${treeJson.optString("api_name")}"
                val seq = treeJson.optInt("seq")
                val menuApiName = treeJson.optString("api_name")
                val id = treeJson.optString("id")

                // A group is not supported when any of its sub menus is not supported.
                val isSupported =
                    if (subMenus.any { !it.isSupported }) false
                    else !reservedApiNames.contains(treeJson.optString("api_name"))

                val isFirstMainMenu = mainMenuIndex == 0
                val isFirstMainMenuInGroup = mainMenuIndex == 0


                val viewType = actionInfo.optString("view_type")
                val recordViewType = if (viewType == "hierarchy") RecordViewType.hierarchy else RecordViewType.list
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")

                // The group carries its converted children. Its support flag already reflects
                // theirs, so one reserved child keeps the whole group out of the bottom bar.
                val menu = GroupedBottomMenu(
                    icon, name, apiName, subMenus, menuApiName, seq, id, isSupported, isFirstMainMenu, isFirstMainMenuInGroup,"",false, recordViewType, treeId, pinSupported
                )

                menuList.add(menu)
            }



        } else if (type == MenuType.smart_view.toString()) {

            // Smart views are always added as supported and read their api name, report id and
            // type from action_info.
            val icon = treeJson.optString("icon") ?: ""
            val name = treeJson.optString("name") ?: ""
            val apiName = actionInfo.optString("api_name")
            val reportId = actionInfo.optString("report_id") ?: ""
            val smartViewType = actionInfo.optString("type")
            val seq = treeJson.optInt("seq")
            val id = treeJson.optString("id")

            val currentMenuId = treeJson.optString("id")
            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
            val treeId = treeJson.optString("tree_id")
            val pinSupported = actionInfo.optBoolean("pin_supported")
            val menu = SmartViewMenu(
                icon, name, apiName, reportId, smartViewType, seq, id, true, menuSelected,"",false,treeId,pinSupported
            )

            menuList.add(menu)

        } else if (type == null) {
            return
        } else {
            // Every other type goes through the same dashboard logic as groups, plus "reports" and
            // "maps". Types matching none of these add nothing.
            val json = actionInfo
            if (json.optString("type") == SupportedNonModuleApiName.dashboard.toString()) {
                if (json?.optString("instance_list_type") == SupportedInstanceList.global.toString()) {
                    val entity = json?.optJSONObject("entity")
                    if(entity!=null){
                        val icon = treeJson.optString("icon") ?: ""


                        val name = treeJson.optString("name") ?: ""
                        val apiName = "individual${json.optString("type")}" + "_root"
                        val type = json.optString("type") ?: ""
                        val seq = treeJson.optInt("seq")
                        val id = treeJson.optString("id")
                        val isSupported =
                            !reservedApiNames.contains(json.optString("type"))
                        val dashboardEntity = Gson().fromJson(
                            json.optJSONObject("entity")?.toString(), Entity::class.java)

                        val currentMenuId = treeJson.optString("id")
                        val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                        val treeId = treeJson.optString("tree_id")
                        val pinSupported = actionInfo.optBoolean("pin_supported")
                        // Same construction as the group-level individual dashboard, for a
                        // dashboard node that is not a group.
                        val menu = IndividualDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, dashboardEntity,
                            menuSelected, "",false,treeId,pinSupported
                        )

                        menuList.add(menu)
                    }
                    else{
                        val category = json?.optJSONObject("category")
                        if(category!=null){
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = json.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(json.optString("type"))
                            val category = Gson().fromJson(
                                json.optJSONObject("category")?.toString(), DashboardCategory::class.java
                            )

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = CategoryDashboardMenu(
                                apiName, icon, name, type, seq, id, isSupported, menuSelected,category, "",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                        else{
                            val icon = treeJson.optString("icon") ?: ""
                            val name = treeJson.optString("name") ?: ""
                            val apiName = RootScreen.CustomViewListingScreen.route
                            val type = json.optString("type") ?: ""
                            val seq = treeJson.optInt("seq")
                            val id = treeJson.optString("id")
                            val isSupported =
                                !reservedApiNames.contains(json.optString("type"))

                            val currentMenuId = treeJson.optString("id")
                            val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                            val treeId = treeJson.optString("tree_id")
                            val pinSupported = actionInfo.optBoolean("pin_supported")

                            val menu = SimpleBottomMenu(
                                icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                            )

                            menuList.add(menu)
                        }
                    }
                }else{
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = "${json.optString("type")}_root"
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))

                    val currentEntityInfo = getParentEntity(json)


                    val isFirstMenu = if (isForGroup) {
                        subMenuIndex == 0 && mainMenuIndex == 0
                    } else {
                        mainMenuIndex == 0
                    }
                    // Non-group overview dashboards compute isFirstMenu with the same index rule
                    // as the group branch.
                    val menu =
                        OverViewModelSpecificDashboardMenu(
                            apiName, icon, name, type, seq, id, isSupported, currentEntityInfo, isFirstMenu, "",
                            false, treeJson.optString("tree_id"), json.optBoolean("pin_supported")
                        )
                    menuList.add(menu)
                }

                }else if (json.optString("type") == "reports"){
                // isNull is true for a missing or JSON-null "entity". If entity is present but is
                // not an object, optJSONObject returns null and the !! below throws.
                if(!json.isNull("entity")){
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = "individual${json.optString("type")}" + "_root"
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))
                    val entity = Gson().fromJson(
                        json.optJSONObject("entity")!!.toString(), ReportEntity::class.java
                    )

                    val currentMenuId = treeJson.optString("id")
                    val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                    val treeId = treeJson.optString("tree_id")
                    val pinSupported = actionInfo.optBoolean("pin_supported")
                    val menu = EntityReportMenu(
                        apiName, icon, name, type, seq, id, isSupported, menuSelected,entity, "",false,treeId,pinSupported
                    )

                    menuList.add(menu)
                }else if (!json.isNull("category")){
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = RootScreen.CustomViewListingScreen.route
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))
                    val category = Gson().fromJson(
                        json.optJSONObject("category")!!.toString(), DashboardCategory::class.java
                    )

                    val currentMenuId = treeJson.optString("id")
                    val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                    val treeId = treeJson.optString("tree_id")
                    val pinSupported = actionInfo.optBoolean("pin_supported")
                    val menu = CategoryNonModuleMenu(
                        apiName, icon, name, type, seq, id, isSupported,category, menuSelected, "",false,treeId,pinSupported
                    )

                    menuList.add(menu)
                }else{
                    val icon = treeJson.optString("icon") ?: ""
                    val name = treeJson.optString("name") ?: ""
                    val apiName = RootScreen.CustomViewListingScreen.route
                    val type = json.optString("type") ?: ""
                    val seq = treeJson.optInt("seq")
                    val id = treeJson.optString("id")
                    val isSupported =
                        !reservedApiNames.contains(json.optString("type"))

                    val currentMenuId = treeJson.optString("id")
                    val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                    val treeId = treeJson.optString("tree_id")
                    val pinSupported = actionInfo.optBoolean("pin_supported")
                    val menu = SimpleBottomMenu(
                        icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                    )

                    menuList.add(menu)
                }
            }else if (json.optString("type") == "maps"){
                val icon = treeJson.optString("icon") ?: ""
                val name = treeJson.optString("name") ?: ""
                val apiName = "${json.optString("type")}_root"
                val type = json.optString("type") ?: ""
                val seq = treeJson.optInt("seq")
                val id = treeJson.optString("id")
                val isSupported =
                    !reservedApiNames.contains(json.optString("type"))

                val currentMenuId = treeJson.optString("id")
                val menuSelected = getMenuSelected(refreshForGlobal, selectedMenuId, currentMenuId, isForGroup, subMenuIndex, mainMenuIndex)
                val treeId = treeJson.optString("tree_id")
                val pinSupported = actionInfo.optBoolean("pin_supported")
                val menu = SimpleBottomMenu(
                    icon, name, apiName, type, seq, id, isSupported, menuSelected,"",false,treeId,pinSupported
                )

                menuList.add(menu)

            }
        }
    }

    /**
     * has() is true even when "parent_entity" is JSON null. In that case optJSONObject gives null,
     * and Gson's fromJson returns null for null input, so the result is null either way.
     */
    private fun getParentEntity(actionInfoJson: JSONObject): ParentEntity?
    {
        return if (actionInfoJson.has("parent_entity")) {
            Gson().fromJson(
                actionInfoJson.optJSONObject("parent_entity")?.toString(),
                ParentEntity::class.java
            )
        } else {
            null
        }
    }

    /**
     * A refresh keeps the previously selected menu by id. Otherwise the first top-level menu, or
     * the first child of the first group, is selected. Both rules apply together, so during a
     * refresh the menu at index 0 can be marked as well. For example, not refreshing, main index 0
     * and sub index 1 give false, while sub index 0 gives true.
     */
    fun getMenuSelected(refreshForGlobal: Boolean, selectedMenuId: String, currentMenuId: String, isForGroup: Boolean, subMenuIndex: Int, mainMenuIndex: Int): Boolean {
        return if (refreshForGlobal && selectedMenuId == currentMenuId) true
        else if (isForGroup) {
            subMenuIndex == 0 && mainMenuIndex == 0
        } else {
            mainMenuIndex == 0
        }
    }

    /**
     * Null url and viewMode become empty strings. The flags are passed unchanged.
     */
    suspend fun getLayoutDetails(url: String?,
                                 layout_details: Boolean,
                                 viewMode: String?,
                                 uiProperties: Boolean
    ) = withContext(Dispatchers.IO){
        apiHelper.getUiAndFieldRecordsV2(url ?: "", layout_details, viewMode ?: "", uiProperties)
    }

    /**
     * cvId and filterString are passed as they are, possibly null. Only url falls back to an empty
     * string.
     */
    suspend fun getRecordsCountWithFilter(url: String?,filterString:String?,cvId:String?)=withContext(Dispatchers.IO){
        apiHelper.getRecordsCountWithFilters(url ?: "",cvId,filterString)
    }

    /**
     * Both url and cvid fall back to empty strings when null.
     */
    suspend fun getRecordsCount(url: String?,cvid:String?)=withContext(Dispatchers.IO){
        apiHelper.getRecordsCount(url ?: "",cvid ?: "")
    }

    /**
     * url is passed as nullable. The module name and id fall back to empty strings.
     */
    suspend fun addToFavorites(url: String?, module_name: String?,id:String?) = withContext(Dispatchers.IO) {
        apiHelper.addToFavorites(url,module_name ?: "",id ?: "")
    }

    /**
     * Mirror of addToFavorites, with the same null handling, calling the remove endpoint.
     */
    suspend fun removeFromFavorites(url: String?, module_name: String?,id:String?) = withContext(Dispatchers.IO) {
        apiHelper.removeFromFavorites(url,module_name ?: "",id ?: "")
    }

    /**
     * Field details and ui properties default to true. A null module name becomes an empty string.
     */
    suspend fun fetchFieldMetaForCvID(url: String?, moduleName: String?,
                                      fieldDetails: Boolean = true,
                                      uiProperties: Boolean = true
    ): Response<CustomViewFieldDetailsDataClass> = withContext(Dispatchers.IO) {
                apiHelper.fetchFieldMetaForCvId(url, moduleName ?: "", fieldDetails, uiProperties)
    }

    suspend fun fetchRecordTreeDetails(url: String?,
                                      moduleName: String?,
                                      id: String?,
                                      category: String?
    ): Response<ResponseBody> = withContext(Dispatchers.IO) {
        // Null inputs become empty strings, and a fixed true flag follows the id. Arguments are
        // passed in the order url, category, moduleName, id.
        apiHelper.getTreesRecordDetails(url ?: "", category ?: "", moduleName ?: "", id ?: "", true)
    }

    /** Returns the badge count of each tree menu, keyed by menu id; empty when the call fails. */
    suspend fun fetchTreeDetailBadge(
        url: String,
        moduleName: String,
        id: String,
        category: String,
    ): Map<String, Int> {
        // Reads trees.menus from the typed body. A duplicated menu id keeps the badge of the later
        // menu.
        return withContext(Dispatchers.IO) {
            val api =
                apiHelper.getTreesBadgeDetails(
                    url,
                    category,
                    moduleName,
                    id,
                    true,
                )
            val map = mutableMapOf<String, Int>()
            if (api.code() == 200 && api.isSuccessful && api.body() != null) {
                api.body()?.let { response ->
                    for (menu in response.trees.menus) {
                        map[menu.id] = menu.badge
                    }
                }
            }
            return@withContext map
        }
    }

    suspend fun getRelatedList(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
        period: String?,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // relationName is not part of the request. The arguments go in the order url, period,
            // per_page, view_mode, fields, page, and a null period is passed through.
            apiHelper.getRelatedList(
                url,
                period,
                per_page,
                view_mode,
                fields,
                page,
            )
        }
    }

    suspend fun getRelationList(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Same call without a period. Kotlin chooses the getRelatedList overload by argument
            // count.
            apiHelper.getRelatedList(
                url,
                per_page,
                view_mode,
                fields,
                page,
            )
        }
    }

    suspend fun getModelRelationList(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
        model_id: String,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Like getRelationList, with model_id added last for model-scoped relations.
            apiHelper.getModelRelatedList(
                url,
                per_page,
                view_mode,
                fields,
                page,
                model_id,
            )
        }
    }

    suspend fun callMeRelation(
        url: String,
        per_page: Int,
        view_mode: String,
        fields: String,
        relationName: String,
        page: Int,
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Same argument shape as getRelationList, sent to the "me relation" endpoint.
            apiHelper.getCallMeRelation(
                url,
                per_page,
                view_mode,
                fields,
                page,
            )
        }
    }

    suspend fun getTimeLineData(
        url: String,
        per_page: Int,
        page: Int,
        period: String,
        id: String,
        module: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The order of the arguments differs from the parameters: period comes before page,
            // and page before per_page.
            apiHelper.getTimeLineData(
                url,
                period,
                page,
                per_page,
                id,
                module
            )
        }
    }

    suspend fun getDataExplo(
        url: String,
        module: String = "devices",
        widget_style: String = "vertical_bar",
        minimal_field: Boolean = true,
        widget_type: String = "series",
        instance_id: String = "491000000225581",
        grouping_type: String = "time"
    ) {
        // The defaults request a devices vertical-bar series grouped by time. The response is not
        // returned to the caller.
        withContext(Dispatchers.IO) {
            apiHelper.getDataExplo(
                url,
                module,
                widget_style,
                minimal_field,
                widget_type,
                instance_id,
                grouping_type
            )
        }
    }

    suspend fun callModelDataCountApi(url:String): Response<ResponseBody>{
        // Pass-through returning the raw response for model data counts.
        return withContext(Dispatchers.IO) { apiHelper.getModelsDataCount(url) }
    }

    suspend fun fetchDetailData(url:String):Response<ResponseBody>{
        return withContext(Dispatchers.IO) {  apiHelper.getDetailData(url)}
    }

    suspend fun fetchDetailFields(url: String, viewMode: String, uiProperties: Boolean, module: String):Response<ResponseBody>{
        return withContext(Dispatchers.IO){apiHelper.getDetailField(url, viewMode, uiProperties, module)}
    }

    /**
     * Returns the raw response, so the caller can read the file body as a stream.
     */
    suspend fun fetchDownLoadFile(url: String): Response<ResponseBody>{
        return withContext(Dispatchers.IO){apiHelper.getDownLoadFile(url)}
    }

    /**
     * Overload with a period. fetchMeRelatedListTreeMenu and fetchRelatedListTreeMenu call it when
     * a period is set.
     */
    suspend fun getRelatedListCount(url:String,period: String):Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelatedListCount(url,period)
        }
    }

    suspend fun getModelRelatedLookUps(url: String,module_api_name:String,view_mode:String,related_list_id:String):Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // The lookup type is fixed to "quick". The other values are passed in the order
            // module, view mode, related list id.
            apiHelper.getModelLookUp(url, "quick", module_api_name, view_mode, related_list_id)

        }

    }

    suspend fun getRelatedListCount(url:String):Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            apiHelper.getRelatedListCount(url)

        }
    }

    suspend fun getModelRelationData(
        url: String,
        per_page: Int,
        model_id: String,
        fields: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Arguments are passed by position: url, per_page, model_id, fields.
            apiHelper.getModelRelationData(
                url, per_page, model_id, fields
            )
        }
    }

    suspend fun fetchRangeHistoricWithTimeStamp(
        url: String,
        id: String,
        module: String,
        per_page: Int,
        rangeLastTimeStamp: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // rangeLastTimeStamp is sent as the caller gives it, after the page size.
            apiHelper.getHistoricMessages(
                url, id, module, per_page, rangeLastTimeStamp
            )
        }
    }

    suspend fun fetchPeriodHistoricMessage(
        url: String,
        id: String,
        module: String,
        per_page: Int,
        period: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {

            // Period-based variant of the historic request, with the period in place of the
            // timestamp.
            apiHelper.getPeriodicHistoricMessages(
                url, id, module, per_page, period
            )
        }
    }

    suspend fun fetchPeriodicHistoricMessageWithTimeStamp(
        url: String,
        id: String,
        module: String,
        per_page: Int, period: String,
        periodLastTimeStamp: String

    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // Combines period and timestamp. The timestamp is the last argument.
            apiHelper.getPeriodicHistoricMessagesWithTimeStamp(
                url,
                id,
                module,
                per_page,
                period,
                periodLastTimeStamp

            )
        }

    suspend fun fetchLastFiveHistoricMessage(
        url: String,
        recordId: String,
        module: String, per_page: Int,
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // Sends recordId, module and page size, with no period or timestamp.
            apiHelper.getHistoricLastFiveMessages(
                url,
                recordId,
                module,
                per_page
            )
        }

    suspend fun setWmsSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // authtype and config are put into string templates, so a null value would be sent as
            // the text "null". pskey is stringified with toString, and authid is sent as
            // accountId.
            apiHelper.wmsSubscribe(
                header = headers,
                url = url,
                authtype = "${data.authtype}",
                dname = data.dname,
                opr = data.opr,
                pskey = data.pskey.toString(),
                config = "${data.config}",
                sid = data.sid,
                wmsid = data.wmsid,
                prd = data.prd,
                accountId = data.authid,
                org = orgScope,
                userscope = userScope,
                oprscope = oprScope
            )
        }

    suspend fun setWmsUnSubscribe(
        headers: Map<String, String>,
        url: String,
        data: wmsData,
        orgScope: String,
        userScope: String,
        oprScope: String
    ): Response<ResponseBody> {
        // Logs the whole wmsData through its toString before sending.
        Log.e("unsubscribe", "--- ${data}")
        return withContext(Dispatchers.IO) {
            // Same request as setWmsSubscribe, except the operation is forced to "unsubscribe"
            // whatever data.opr holds.
            apiHelper.wmsSubscribe(
                header = headers,
                url = url,
                authtype = "${data.authtype}",
                dname = data.dname,
                opr = "unsubscribe",
                pskey = data.pskey.toString(),
                config = "${data.config}",
                sid = data.sid,
                wmsid = data.wmsid,
                prd = data.prd,
                accountId = data.authid,
                org = orgScope,
                userscope = userScope,
                oprscope = oprScope
            )
        }
    }

    suspend fun favouriteApi(
        isFav: Boolean,
        module: String,
        id: String,
        url: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // Delegates to favouriteApiRequest with the order isFav, url, id, module, which
            // differs from this method's parameter order.
            this@DevicesRepository.favouriteApiRequest(isFav, url, id, module)
        }

    suspend fun makeMeDefault(
        key: DefaultActionRequestParam,
        url: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // The default action parameters are sent as given by the caller.
            apiHelper.makeMeDefault(url, key)

        }

    suspend fun getActionMode(
        url: String, module: String, cvId: String,category:String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // Passes url, module, cvId and category in that order.
            apiHelper.getActionMode(url,module,cvId,category)

        }

    suspend fun getActionModeDetails(
        url: String, module: String, id: String,
        category: String
    ): Response<ResponseBody> =
        withContext(Dispatchers.IO) {
            // Same as getActionMode, with a record id instead of a custom view id.
            apiHelper.getActionModeDetails(url,module,id,category)

        }

    suspend fun acknowledgeAlarm(url: String): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Pass-through returning the raw response.
            apiHelper.acknowledgeAlarm(url)
        }
    }

    suspend fun clearAlarm(url: String, ids: String, data: JsonObject): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Sends the ids string and the Gson JsonObject body as given.
            apiHelper.clearAlarm(url, ids, data)
        }
    }

    /**
     * Every field becomes an entry in the second list. Only fields with is_sortable true are added
     * to the first. A null custom view gives two empty lists.
     */
    fun getSortableField(customView: CustomView?): Pair<List<SortableFieldMeta>, List<FieldMeta>> {
        val sortList = mutableListOf<SortableFieldMeta>()
        val envList = mutableListOf<FieldMeta>()
        // All entries here use the NUMBER keyboard and empty comparators. These models describe
        // fields, not editable filters.
        customView?.fields?.forEach { aField ->
            envList.add(
                TextTypeFieldMeta(
                    label = aField.field_label,
                    uiType = aField.ui_type,
                    apiName = aField.api_name,
                    id = aField.id,
                    comparator = listOf(),
                    errorText = "",
                    moduleApiName = aField.module.api_name,
                    fieldValue = FieldValueState.TextFieldValue(""),
                    module = aField.module.api_name,
                    valueEnableState = FieldValueEnableState.ENABLE,
                    length = aField.length,
                    isValueExpanded = false,
                    inputType = ZIotTextFieldKeyboardOptionType.NUMBER,
                    isSortable = aField.is_sortable,
                    sortingType = SortingType.Ascending,
                    icon = getIcon(aField),
                    fieldActionState = FilterFieldActionState.UN_SELECTED,
                    isSelected = false,
                    isSortingValueExpand = false
                )
            )
            // Sortable fields start unselected with ascending sort and a collapsed sort-type view.
            if (aField.is_sortable) {
                sortList.add(
                    SortableFieldMeta(
                        id = aField.id,
                        apiName = aField.api_name,
                        isSelected = false,
                        isSortTypeSelectionViewExpanded = false,
                        selectedSortType = ApiSortType.asc,
                        label = aField.field_label
                    )
                )
            }
        }
        return Pair(sortList, envList)
    }

    internal suspend fun getReportSeriesBuilder(
        url: String,
        type: String,
        mode: String,
        reportPayload: JsonObject
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Pass-through for report series data. The payload is sent unchanged.
            apiHelper.getReportSeriesBuilderData(url, type, mode, reportPayload)
        }
    }

    internal suspend fun getReportMeta(
        url: String
    ): Response<ResponseBody> {
        return withContext(Dispatchers.IO) {
            // Pass-through for report metadata, returning the raw response.
            apiHelper.reportMeta(url)
        }
    }

    internal suspend fun getReportMeasures(
        url: String,
        module: String,
        instanceId: String,
        isRefreshing: Boolean = false,
        dataPointListResponseState: DataPointListResponseState
    ): DataPointListResponseState {
        return withContext(Dispatchers.IO) {
            // Widget style, type and grouping are fixed: a vertical-bar series grouped by time,
            // with minimal field info.
            val response = apiHelper.getDashboardMeasurers(
                url = url,
                widget_style = "vertical_bar",
                minimal_field_info = true,
                moduleName = module,
                widget_Type = "series",
                instance_Id = instanceId,
                grouping_type = "time",
            )
            if (response.code() == 200 && response.isSuccessful && response.body() != null) {
                val json =
                    JSONObject(response.body()!!.string())
                // A missing "measures" array is treated as empty.
                val measures = (json.optJSONArray("measures") ?: JSONArray())
                val datapoint =
                    json.optJSONObject("info")?.optJSONObject("period")
                        ?.optJSONArray("datapoint")
                // Without periods at info.period.datapoint the result is Empty, even when measures
                // exist.
                if (datapoint == null || datapoint.length() == 0) {
                    return@withContext DataPointListResponseState.Empty
                }
                // The TypeToken captures the generic list type, so Gson builds the element types
                // instead of raw maps.
                val periodListType = object: TypeToken<ArrayList<Datapoint>>() {}.type
                val measureListType = object: TypeToken<ArrayList<Measure>>() {}.type
                val dataPointList: List<Measure> = Gson().fromJson(measures.toString(), measureListType)
                val periodList: List<Datapoint> = Gson().fromJson(datapoint.toString(), periodListType)

                // When refreshing, selections are carried over from the previous state by measure
                // id.
                val measureList =
                    getMeasures(dataPointList, isRefreshing, dataPointListResponseState)
                val aggregatedPeriods = getAggregatedPeriods(periodList)
                val dataPointSelectionMeta = DataPointSelectionMeta(
                    measure = measureList,
                    period = aggregatedPeriods.filterNotNull()
                )
                DataPointListResponseState.Success(dataPointSelectionMeta)
            } else if (response.code() == 204){
                DataPointListResponseState.Empty
            } else if (response.code() == 403 || response.code() == 400){
                val byteString = response.errorBody()
                val errorJSON = JSONObject(byteString?.string() ?: "")
                val code = errorJSON.optString("code")
                val message = errorJSON.optString("message")
                val extraMessageObj = errorJSON.optJSONObject("popup_info")
                val messageTitle = extraMessageObj?.optString("title")
                val errorCode = if (code == "RESOURCE_NOT_AVAILABLE") {
                    403
                } else {
                    response.code()
                }
                DataPointListResponseState.Error(errorCode, message)
            } else {
                // Any other status is reported with its HTTP code and message.
                DataPointListResponseState.Error(response.code(), response.message())
            }
        }
    }

}

/**
 * Each datapoint becomes a dropdown entry whose first two values are both api_name, with the
 * datapoint's label and aggregation choices added. No null entries are created.
 */
private fun getAggregatedPeriods(period: List<Datapoint>): List<GroupPeriodDropDownMenu?> {
    val list = mutableListOf<GroupPeriodDropDownMenu?>()
    period.forEach {
        list.add(
            GroupPeriodDropDownMenu(
                it.api_name,
                it.api_name,
                it.label,
                getAggregatedTimePeriod(it.api_name)
            )
        )
    }
    return list
}

/**
 * Returns the aggregations allowed for a field type and data type, in declaration order, so the
 * first match is the default in getMeasures. For example, ("datapoint","Numeric") gives all six,
 * while ("field","String") gives LAST_VALUE and FIRST_VALUE. Matching is case-sensitive.
 */
fun getGroupBy(fieldType: String, dataType: String): List<GroupByMeta> {
    val list = mutableListOf<GroupByMeta>()
    val GroupByMetaList = listOf(
        GroupByMeta(
            label = "avg", key = "AVG",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
        GroupByMeta(
            label = "sum", key = "SUM",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
        GroupByMeta(
            label = "min", key = "MIN",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
        GroupByMeta(
            label = "last_value", key = "LAST_VALUE",
            supportedFieldTYpe = listOf(
                "datapoint", "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric", "String")
        ),
        GroupByMeta(
            label = "first_value", key = "FIRST_VALUE",
            supportedFieldTYpe = listOf(
                "datapoint", "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric", "String")
        ),
        GroupByMeta(
            label = "max", key = "MAX",
            supportedFieldTYpe = listOf(
                "datapoint",
                "field",
                "datapoint_definition"
            ), supportedDataType = listOf("Numeric")
        ),
    )
    // An entry is kept only when both lists contain the given values.
    for (i in GroupByMetaList) {
        if (dataType in i.supportedDataType && fieldType in i.supportedFieldTYpe) {
            list.add(i)
        }
    }
    return list
}

/**
 * Maps a period api name to its default interval and the interval options for that range. The
 * first two constructor arguments carry the same interval key. Each options map goes from interval
 * key to short label. Shorter ranges get finer intervals.
 */
fun getAggregatedTimePeriod(apiName: String): AggregationPeriod {
    return when (apiName) {
        // Last hour defaults to one_minute, with the four options from 1M to 30M.
        AggregatedTimePeriodApiNames.lasthour.toString() ->
            AggregationPeriod(
                "one_minute",
                "one_minute",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M"
                )
            )
        // Last 24 hours defaults to one_hour, with seven options from 1M to 12H.
        AggregatedTimePeriodApiNames.last24hours.toString() ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )

        // Today uses the same options and default as last 24 hours.
        AggregatedTimePeriodApiNames.today.toString() ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )

        // Yesterday repeats the last-24-hours configuration.
        AggregatedTimePeriodApiNames.yesterday.toString() ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )

        // Week-long ranges default to day, with options from 15M up to Day.
        AggregatedTimePeriodApiNames.thisweek.toString(),
        AggregatedTimePeriodApiNames.lastweek.toString(),
        AggregatedTimePeriodApiNames.last7days.toString() ->
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day"
                )
            )

        // 30-day ranges default to day, adding Week to the week-range options.
        AggregatedTimePeriodApiNames.last30days.toString() ->
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "fifteen_minute" to "15M",
                    "thirty_minute" to "30M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day",
                    "week" to "Week"
                )
            )

        // Month ranges default to day, with options from 1H to Week.
        AggregatedTimePeriodApiNames.thismonth.toString(),
        AggregatedTimePeriodApiNames.lastmonth.toString() -> {
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day",
                    "week" to "Week"
                )
            )
        }

        // Year ranges default to month, with Day, Week and Month.
        AggregatedTimePeriodApiNames.thisyear.toString(),
        AggregatedTimePeriodApiNames.lastyear.toString() ->
            AggregationPeriod(
                "month",
                "month",
                mapOf(
                    "day" to "Day",
                    "week" to "Week",
                    "month" to "Month"
                )
            )

        AggregatedTimePeriodApiNames.last30days.toString() ->
            AggregationPeriod(
                "day",
                "day",
                mapOf(
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H",
                    "day" to "Day",
                    "week" to "Week",
                    "month" to "Month"
                )
            )

        // Ranges beyond 30 days default to month, with the same options as years.
        AggregatedTimePeriodApiNames.greaterThan30days.toString() ->
            AggregationPeriod(
                "month",
                "month",
                mapOf(
                    "day" to "Day",
                    "week" to "Week",
                    "month" to "Month"
                )
            )

        else ->
            AggregationPeriod(
                "one_hour",
                "one_hour",
                mapOf(
                    "one_minute" to "1M",
                    "five_minute" to "5M",
                    "one_hour" to "1H",
                    "six_hour" to "6H",
                    "twelve_hour" to "12H"
                )
            )
    }
}

/**
 * Every listed name, and the else branch, return the same result, so map periods always default to
 * hour with four options.
 */
fun getMapAggregatedTimePeriod(apiName: String): AggregationPeriod {
    return when (apiName) {
        AggregatedTimePeriodApiNames.lasthour.toString(),
        AggregatedTimePeriodApiNames.last24hours.toString(),
        AggregatedTimePeriodApiNames.today.toString(),
        AggregatedTimePeriodApiNames.yesterday.toString(),
        AggregatedTimePeriodApiNames.thisweek.toString(),
        AggregatedTimePeriodApiNames.lastweek.toString(),
        AggregatedTimePeriodApiNames.last7days.toString(),
        AggregatedTimePeriodApiNames.last30days.toString(),
        AggregatedTimePeriodApiNames.thismonth.toString(),
        AggregatedTimePeriodApiNames.lastmonth.toString(),
        AggregatedTimePeriodApiNames.thisyear.toString(),
        AggregatedTimePeriodApiNames.lastyear.toString(),
        AggregatedTimePeriodApiNames.last30days.toString(),
        AggregatedTimePeriodApiNames.greaterThan30days.toString(),
        -> {
            AggregationPeriod(
                "hour",
                "hour",
                mapOf(
                    "hour" to "Hourly",
                    "minute" to "Every Minute",
                    "five_minute" to "Five 5 Minute",
                    "none" to "None"
                )
            )
        }

        else ->
            AggregationPeriod(
                "hour",
                "hour",
                mapOf(
                    "hour" to "Hourly",
                    "minute" to "Every Minute",
                    "five_minute" to "Five 5 Minute",
                    "none" to "None"
                )
            )
    }
}

/**
 * Builds selectable measures. When refreshing with a previous Success state, each measure keeps
 * its earlier isSelected value, matched by id; all others start unselected.
 */
private fun getMeasures(
    measures: List<Measure>,
    isRefreshing: Boolean,
    dataPointListResponseState: RecordDetailContract.DataPointListResponseState?
): List<SelectableMeasure> {
    val list = mutableListOf<SelectableMeasure>()
    measures.forEach { measure ->
        val group = getGroupBy(measure.type, measure.info.data_type_group ?: "")
        when {
            isRefreshing && dataPointListResponseState is RecordDetailContract.DataPointListResponseState.Success -> {
                // Matches on measure.info.id, so a measure without an id matches a previous entry
                // only if that entry's id was also null.
                val selectableMeasureInApi =
                    dataPointListResponseState.data.measure.find { it.id == measure.info.id }
                if (selectableMeasureInApi != null) {
                    list.add(
                        SelectableMeasure(
                            selectableMeasureInApi.isSelected,
                            measure.info.data_type_group ?: "",
                            measure.info.decimal_places ?: 0,
                            measure.info.icon ?: "",
                            measure.info.id ?: "",
                            measure.info.is_sortable == true,
                            measure.info.label ?: "",
                            measure.info.unit ?: "",
                            measure.type, "", group[0], group
                        )
                    )
                } else {
                    list.add(
                        SelectableMeasure(
                            false,
                            measure.info.data_type_group ?: "",
                            measure.info.decimal_places ?: 0,
                            measure.info.icon ?: "",
                            measure.info.id ?: "",
                            measure.info.is_sortable == true,
                            measure.info.label ?: "",
                            measure.info.unit ?: "",
                            measure.type, "", group[0],
                            group
                        )
                    )
                }
            }

            else -> {
                list.add(
                    SelectableMeasure(
                        false,
                        measure.info.data_type_group ?: "",
                        measure.info.decimal_places ?: 0,
                        measure.info.icon ?: "",
                        measure.info.id ?: "",
                        measure.info.is_sortable == true,
                        measure.info.label ?: "",
                        measure.info.unit ?: "",
                        measure.type, "", group[0], group
                    )
                )
            }
        }
    }
    return list
}

/**
 * Lists the ui types whose values are embedded or loaded by buildFields' parseAllowedValue branch.
 * It shares its name with the private two-argument parser, and Kotlin chooses by argument count.
 */
fun parseAllowedValue(uiType: Int): Boolean {
    return when (uiType) {
        in UiTypeSet.STATUS,
        in UiTypeSet.LAYOUT,
        in UiTypeSet.PARENT_ENTITY,
        in UiTypeSet.KIND,
        in UiTypeSet.ALARM_CATEGORY,
        in UiTypeSet.PACKET_HANDLERS,
        in UiTypeSet.AUDIT_LOGS_PARENT_ENTITY,
        in UiTypeSet.CUSTION_FUNCTION_CATEGORY,
        in UiTypeSet.CUSTION_FUNCTION_LANGUAGE,
        in UiTypeSet.PRIVATE_DATA_TYPE,
        in UiTypeSet.ME_MODULE,
        in UiTypeSet.PROFILE,
        in UiTypeSet.USER_RULES,
        in UiTypeSet.PROFILE_LIST,
        in UiTypeSet.MULTI_TOGGLE,
        in UiTypeSet.DATAPOINT_GROUP,
        in UiTypeSet.SCHEDULED_KPI_DATAPOINT,
        in UiTypeSet.CONNECTION_STATUS,
        in UiTypeSet.WORK_ORDER_STATUS,
        in UiTypeSet.NON_MODULE_STATUS,
        in UiTypeSet.LOCALE_DETAILS,
        in UiTypeSet.SELECT,
        in UiTypeSet.MULTISELECT,
        -> true

        else -> false
    }
}
