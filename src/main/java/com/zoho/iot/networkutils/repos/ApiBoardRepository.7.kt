package com.zoho.iot.networkutils.repos

import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.deviceList.FilterHelpers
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
import com.zoho.iot.networkutils.ktor.ApiRepository
import com.zoho.iot.utils.UiTypeSet
import org.json.JSONArray
import org.json.JSONObject
import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType

class ApiBoardRepository constructor(private val filterHelper: FilterHelpers) : ApiRepository {

    /**
     * Parses the "fields" array of a field metadata response into field-meta entries,
     * grouped by ui type, together with the allowed-value key metadata keyed by field id.
     */
    override fun fetchFieldMeta(fieldRes: String): Pair<List<FieldMeta>, Map<String, AllowedValueKeyMeta>> {
        val fieldMeta = mutableListOf<FieldMeta>()
        val keyMeta = mutableMapOf<String, AllowedValueKeyMeta>()

        // A body that is not a JSON object throws here. A missing "fields" key is not an error and
        // gives an empty list and an empty map.
        val json = JSONObject(fieldRes)
        val array = json.optJSONArray("fields") ?: JSONArray()
        for (i in 0 until array.length()) {
            // Each element is turned into a string and parsed again as a JSONObject. An element
            // that is not an object, such as a bare number or string, makes this throw and ends
            // the whole parse.
            val field = JSONObject(array.get(i).toString())

            // optInt and optString never throw. A missing ui_type reads as 0 and a missing id
            // reads as "". Every such field therefore shares the "" key in keyMeta.
            val uiType = field.optInt("ui_type")
            val keyValue = field.optString("id")

            // Key meta is recorded for every field before any ui type branching, so keyMeta has an
            // entry even for fields that end up as plain text fields.
            val categorizedKey = filterHelper.categorizeKeyForAllowedValue(uiType, keyValue, field)
            // A repeated field id overwrites the earlier key meta entry. fieldMeta still gets one
            // entry per element, so a duplicate id can make the list longer than the map.
            keyMeta[keyValue] = categorizedKey

            // moduleMeta is filled into the parent-entity and layout endpoint paths and into the
            // lookup path. If it is empty, the request path is left with an empty feature, module
            // or prefix segment.
            val moduleMeta = filterHelper.getModuleApiName(field)
            // The picker check runs first, so a picker ui type always becomes a PickListField. Any
            // allowed_values on such a field are ignored, even if the allowed-value branches would
            // also match it.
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
                // This filterHelper.parseAllowedValue(uiType) overload only decides the branch.
                // Fields it accepts never reach the USERLOOKUP or LOOKUP checks further down, so a
                // ui type in both sets gets whichever endpoint is chosen here.
                if (filterHelper.parseAllowedValue(uiType)) {

                    // These DynamicAllowedValueList branches start with an empty AllowedValueList.
                    // Their values come later from the endpoint path passed in, for example
                    // "settings/kinds" for KIND, and not from this response.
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
                        // For any other ui type the parser accepts, the values come straight from
                        // allowed_values. Both list arguments are parsed separately from the same
                        // array, so they begin equal but are not the same list instance.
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
                    // User lookups use a fixed users endpoint that does not depend on moduleMeta
                    // or the field id.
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
                        // Both checks are needed. isNull is true for a missing key or a JSON null,
                        // and the length test skips an empty array. If allowed_values is present
                        // but not an array, optJSONArray returns null, the safe call yields null,
                        // and null != 0 holds, so this branch is still taken and the list below
                        // falls back to empty.
                        if (!field.isNull("allowed_values") && (field.optJSONArray("allowed_values")
                                ?.length() != 0)
                        ) {
                            // Unlike AllowedValuesFieldType in the allowed-value branch above,
                            // this one passes true in the flag slot after
                            // FilterSelectionValueState.IDLE. The null fallback in the list
                            // arguments is only reached when allowed_values is present but not an
                            // array.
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
                                            // Parsing runs once for each of the two list
                                            // arguments, so the helper runs twice per field.
                                            filterHelper.parseAllowedValue(
                                                uiType, field.optJSONArray(
                                                    "allowed_values"
                                                )!!
                                            )
                                        } else {
                                            // This is reached when allowed_values holds something
                                            // other than an array, since the outer check only
                                            // rules out a missing key, a null and an empty array.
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
                            // This is the same true flag as the allowed-value fallback above,
                            // which sets these lists apart from the PickListField built by the
                            // picker branch with false.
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
                            // Date and time types only get here when the field has neither a
                            // non-empty allowed_values nor a non-empty pick_list_values. A date
                            // field that carries either one is built as a list field instead.
                            if (uiType in UiTypeSet.DATE || uiType in UiTypeSet.TIME || uiType in UiTypeSet.STATUS_UPDATE_TIME_STRING || uiType in UiTypeSet.DATETIME_WITH_SECONDS || uiType in UiTypeSet.DATETIME || uiType in UiTypeSet.TIME_GROUPING) {
                                //to separate the time zone field type
                                if (uiType in UiTypeSet.DATE) {
                                    // Date fields start with empty text values and 0L for both
                                    // numeric slots.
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
                                            ),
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
                                    // The TIME constructor takes SortingType before
                                    // FieldValueEnableState, the reverse of the date constructors,
                                    // so argument order has to follow each type's own signature.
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
                                            ),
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
                                    // This covers STATUS_UPDATE_TIME_STRING,
                                    // DATETIME_WITH_SECONDS, DATETIME and TIME_GROUPING. DATE and
                                    // TIME are caught above, so any member of the time set that is
                                    // not one of those two lands here.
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
                                            ),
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
                                // Both NUMBERS and INTEGER use the NUMBER keyboard, while decimals
                                // and percentages below use DECIMAL. A missing length reads as 0
                                // through optInt.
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
                                    // Decimal and percentage fields are built the same way and
                                    // differ only in the uiType they carry.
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
                                    // TEXTAREA is the only plain-input type built as
                                    // MultiTextTypeFieldMeta. Its argument order puts SortingType
                                    // before FieldValueEnableState and adds an extra string before
                                    // the action state.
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
                                    // Any ui type not matched above falls back to a single-line
                                    // TEXT field, so an unrecognised type still yields an entry
                                    // and is never dropped.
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

        // fieldMeta keeps the order of the response array, one entry per element. keyMeta keeps
        // one entry per distinct id.
        return Pair(fieldMeta, keyMeta)
    }

}
