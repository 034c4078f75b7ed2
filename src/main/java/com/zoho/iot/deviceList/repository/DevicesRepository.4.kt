package com.zoho.iot.deviceList.repository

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
import javax.inject.Singleton

import org.json.JSONArray
import org.json.JSONObject

import records.FilterSelectionValueState
import records.filter.FieldValueEnableState
import records.filter.SortingType
import records.filter.ZIotTextFieldKeyboardOptionType

/**
 * The class keeps no state of its own. Every call writes only into the map and list the caller
 * passes in, so one shared instance can serve every caller.
 */
@Singleton
class DevicesRepository (){
        // Builds filter field metadata from a JSON field array, sorting each field into its
        // matching kind, and records the allowed-value key of every field.
        fun buildFields(
            fieldArr: JSONArray,
            allowedValueKayMap: MutableMap<String, AllowedValueKeyMeta>,
            filterFieldMeta: MutableList<FieldMeta>
        ) {

            // Each element produces exactly one entry in allowedValueKayMap and exactly one entry
            // in filterFieldMeta. This holds because the last two conditions of the when below are
            // complements of each other. Entries are appended to filterFieldMeta and never
            // cleared. Calling this twice with the same list therefore lists every field twice,
            // while the map simply ends up with the later values.
            for (j in 0 until fieldArr.length()) {
                // Each element is turned into text and parsed again as a new object. An element
                // that is not a JSON object, such as a string, a nested array or null, makes the
                // JSONObject constructor throw JSONException. That stops the loop, and the fields
                // already handled stay in both collections.
                val aFieldJson = JSONObject(fieldArr.get(j).toString())
                // A missing or non-numeric ui_type reads as 0. That 0 is routed through the same
                // checks as any other value and ends up in whichever branch matches it first.
                val uiType = aFieldJson.optInt("ui_type")
                // A missing id reads as an empty string. Every field without an id therefore
                // shares one key in allowedValueKayMap.
                val fieldId = aFieldJson.optString("id")
                val apiName = aFieldJson.optString("api_name")
                // This is written before the kind is chosen, so every field gets a key entry
                // whatever it turns into below. Two fields with the same id leave only the later
                // one's entry in the map.
                allowedValueKayMap[fieldId] = categorizeKeyForAllowedValue(uiType, fieldId, aFieldJson)
                // moduleApiName is computed once per field. It fills moduleKey and the fetch paths
                // below. The separate module value comes from the "module" object's "apiName" and
                // falls back to an empty string when that object is absent.
                val moduleApiName = getModuleApiName(aFieldJson)

                // Branches are tried in order and the first match wins. A uiType that belongs to
                // several sets takes the earliest one. Pick-list types and allowed-value types are
                // checked before the lookups, and the lookups before any check on the field's own
                // allowed_values. So a lookup field that also carries allowed_values still becomes
                // a fetched list.
                when {
                    // Matching PICKER_LIST makes a field a pick list even if it has allowed_values
                    // or no pick_list_values at all. In that last case both lists start empty.
                    uiType in UiTypeSet.PICKER_LIST -> {
                        // optJSONArray returns null for a missing key, a null value or a value
                        // that is not an array. Each of these gives empty option lists here, not
                        // an exception. selectedValue is filled from the same pick_list_values as
                        // pickListValues, so it starts out holding every option. showInSort is
                        // false here, while the fallback pick list further down sets it to true.
                        filterFieldMeta.add(
                            PickListField(
                                label = aFieldJson.optString("field_label"),
                                id = fieldId,
                                apiName = apiName,
                                uiType = uiType,
                                isSelected = false,
                                module = aFieldJson.optJSONObject("module")?.optString("apiName")
                                    ?: "",
                                value = "",
                                comparatorMeta = getFilterFieldComparator(aFieldJson),
                                isMandatory = false,
                                moduleKey = moduleApiName,
                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                sortingType = SortingType.Ascending,
                                selectedValue = ListFieldValueState.SimplePickList(if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                    aFieldJson.optJSONArray("pick_list_values")!!
                                )),
                                pickListValues = ListFieldValueState.SimplePickList(
                                    if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                        aFieldJson.optJSONArray("pick_list_values")!!
                                    )
                                ),
                                pickListSelectionValueState = FilterSelectionValueState.IDLE,
                                showInCriteria = false,
                                showInSort = false,
                                iconURL = getIcon(aFieldJson, uiType),
                                selectedStatus = FilterFieldActionState.UN_SELECTED

                            )
                        )

                    }

                    // parseAllowedValue with only a uiType is used as a yes/no test here. Fields
                    // it accepts are split by the inner when. Only the final else reads the
                    // field's allowed_values. The other branches start with an empty Data list and
                    // store a request path in displayDataFetchAPI.
                    parseAllowedValue(uiType) -> {
                        when {
                            // The inner branches are also first-match. A uiType that is in both
                            // PARENT_ENTITY and LAYOUT is built as a parent-entity list.
                            uiType in UiTypeSet.PARENT_ENTITY -> {

                                // The path depends on the module. For example, a moduleApiName of
                                // "devices" gives
                                // "settings/parent-entities?feature=devices&only_managed=true".
                                // The module name is inserted exactly as it is.
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,

                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = FieldValueResponseState.Idle,
                                        values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        displayDataFetchAPI = "settings/parent-entities?feature=$moduleApiName&only_managed=true",
                                        dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = false,
                                        isDyanmicDropDown = false,
                                        isModuleApiLookUpField = false,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED, uiType = uiType,
                                    )
                                )
                            }

                            // LAYOUT fields are built like the parent-entity case above. Only the
                            // path differs: with a moduleApiName of "devices" it becomes
                            // "settings/models?module=devices".
                            uiType in UiTypeSet.LAYOUT -> {

                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,

                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = FieldValueResponseState.Idle,
                                        values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        displayDataFetchAPI = "settings/models?module=$moduleApiName",
                                        dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = false,
                                        isDyanmicDropDown = false,
                                        isModuleApiLookUpField = false,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED, uiType = uiType,)
                                )
                            }

                            // The path for this kind is fixed and does not depend on the field or
                            // module. Every field of this kind gets the same request.
                            uiType in UiTypeSet.SCHEDULED_KPI_DATAPOINT -> {
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = FieldValueResponseState.Idle,
                                        values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        displayDataFetchAPI = "datapoints?datapoint_type=scheduled-kpi",
                                        dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = false,
                                        isDyanmicDropDown = false,
                                        isModuleApiLookUpField = false,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED
                                        , uiType = uiType)
                                )
                            }

                            // The path here is also fixed, so every field of this kind points at
                            // the same group request whatever module it belongs to.
                            uiType in UiTypeSet.DATAPOINT_GROUP -> {
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = FieldValueResponseState.Idle,
                                        values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        displayDataFetchAPI = "customization/groups?category=datapoints",
                                        dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = false,
                                        isDyanmicDropDown = false,
                                        isModuleApiLookUpField = false,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                                )
                            }

                            // This kind also uses a single fixed path and ignores the field's
                            // module and id.
                            uiType in UiTypeSet.KIND -> {
                                filterFieldMeta.add(
                                    DynamicAllowedValueList(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = FieldValueResponseState.Idle,
                                        values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                        displayDataFetchAPI = "settings/kinds",
                                        dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = false,
                                        isDyanmicDropDown = false,
                                        isModuleApiLookUpField = false,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                                )
                            }

                            else -> {

                                // This is the static case. Options come from the field's own
                                // allowed_values, and a missing or non-array value gives empty
                                // lists. As with the pick list above, selectedValue starts equal
                                // to the full option list. showInSort is false here, while the
                                // allowed-values branch further down sets it to true.
                                filterFieldMeta.add(
                                    AllowedValuesFieldType(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = ListFieldValueState.AllowedValueList(if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                            uiType, aFieldJson.optJSONArray("allowed_values")!!
                                        )),
                                        displayValue = ListFieldValueState.AllowedValueList(
                                            if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                                uiType, aFieldJson.optJSONArray("allowed_values")!!
                                            )
                                        ),
                                        dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = false,
                                        isDyanmicDropDown = false,
                                        isModuleApiLookUpField = false,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED,uiType = uiType)
                                )

                            }
                        }
                    }

                    // This branch is reached only by a uiType that matched none of the earlier
                    // checks, so a type also accepted by parseAllowedValue is built there instead.
                    // The user request path is fixed and does not use the field's module.
                    uiType in UiTypeSet.USERLOOKUP -> {

                        filterFieldMeta.add(
                            DynamicAllowedValueList(
                                label = aFieldJson.optString("field_label"),
                                id = fieldId,
                                apiName = apiName,

                                isSelected = false,
                                module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                value = "",
                                comparatorMeta = getFilterFieldComparator(aFieldJson),
                                isMandatory = false,
                                moduleKey = moduleApiName,
                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                sortingType = SortingType.Ascending,
                                selectedValue = FieldValueResponseState.Idle,
                                values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                displayDataFetchAPI = "settings/users?lookup_type=quick&type=ActiveUsers",
                                dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                showInCriteria = false,
                                showInSort = false,
                                isDyanmicDropDown = false,
                                isModuleApiLookUpField = false,
                                iconURL = getIcon(aFieldJson, uiType),
                                selectedStatus = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                        )
                    }

                    // All three sets share one shape. The path is built from the module and the
                    // field id. For example, moduleApiName "devices" with id "42" gives
                    // "devices?lookup_type=quick&field_id=42".
                    uiType in UiTypeSet.MULTISELECTLOOKUP || uiType in UiTypeSet.LOOKUP || uiType in UiTypeSet.BUSINESS_CARD_LOCATED_AT -> {
                        filterFieldMeta.add(
                            DynamicAllowedValueList(
                                label = aFieldJson.optString("field_label"),
                                id = fieldId,
                                apiName = apiName,

                                isSelected = false,
                                module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                value = "",
                                comparatorMeta = getFilterFieldComparator(aFieldJson),
                                isMandatory = false,
                                moduleKey = moduleApiName,
                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                sortingType = SortingType.Ascending,
                                selectedValue = FieldValueResponseState.Idle,
                                values = FieldValueResponseState.Data(ListFieldValueState.AllowedValueList(arrayListOf())),

                                displayDataFetchAPI = "$moduleApiName?lookup_type=quick&field_id=${fieldId}",
                                dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                showInCriteria = false,
                                showInSort = false,
                                isDyanmicDropDown = false,
                                isModuleApiLookUpField = false,
                                iconURL = getIcon(aFieldJson, uiType),
                                selectedStatus = FilterFieldActionState.UN_SELECTED, uiType = uiType)
                        )
                    }

                    // This matches when allowed_values is present and not null, unless it is an
                    // empty array. ["a"] lands here, [] does not, and a missing or null value does
                    // not. A present value that is not an array, such as a string, also lands
                    // here, and its option lists then come out empty.
                    !aFieldJson.isNull("allowed_values") && !(aFieldJson.optJSONArray("allowed_values") != null && aFieldJson.optJSONArray(
                        "allowed_values"
                    )!!.length() == 0) -> {
                            // This is the only allowed-values shape with showInSort set to true.
                            // As above, selectedValue and displayValue are both parsed from the
                            // same array, so the selection starts with every option.
                            filterFieldMeta.add(
                                AllowedValuesFieldType(
                                    label = aFieldJson.optString("field_label"),
                                    id = fieldId,
                                    apiName = apiName,
                                    isSelected = false,
                                    module = aFieldJson.optJSONObject("module")?.optString("apiName") ?: "",
                                    value = "",
                                    comparatorMeta = getFilterFieldComparator(aFieldJson),
                                    isMandatory = false,
                                    moduleKey = moduleApiName,
                                    isSortable = aFieldJson.optBoolean("is_sortable"),
                                    fieldValueEnableState = FieldValueEnableState.ENABLE,
                                    sortingType = SortingType.Ascending,
                                    selectedValue = ListFieldValueState.AllowedValueList(if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                        uiType, aFieldJson.optJSONArray("allowed_values")!!
                                    )),
                                    displayValue = ListFieldValueState.AllowedValueList(
                                        if (aFieldJson.optJSONArray("allowed_values") == null) ArrayList() else parseAllowedValue(
                                            uiType, aFieldJson.optJSONArray("allowed_values")!!
                                        )
                                    ),
                                    dropDownValueSelectionState = FilterSelectionValueState.IDLE,
                                    showInCriteria = false,
                                    showInSort = true,
                                    isDyanmicDropDown = false,
                                    isModuleApiLookUpField = false,
                                    iconURL = getIcon(aFieldJson, uiType),
                                    selectedStatus = FilterFieldActionState.UN_SELECTED,uiType = uiType)
                            )
                    }

                    // This condition is the exact complement of the one above. It covers a
                    // missing, null or empty allowed_values, and the non-array case has already
                    // been taken. Every field that reaches it matches, so the when never ends
                    // without adding an entry.
                    aFieldJson.isNull("allowed_values") || aFieldJson.optJSONArray("allowed_values") == null || (aFieldJson.optJSONArray("allowed_values") != null && aFieldJson.optJSONArray(
                        "allowed_values"
                    )!!.length() == 0)
                    -> {
                        // This uses the same test as the allowed_values check, applied to
                        // pick_list_values: present, not null and not an empty array. A present
                        // value that is not an array passes and produces a pick list with empty
                        // options.
                        if (!aFieldJson.isNull("pick_list_values") && !(aFieldJson.optJSONArray("pick_list_values") != null && aFieldJson.optJSONArray(
                                "pick_list_values"
                            )!!.length() == 0)
                        ) {

                                // This pick list is reached only by types outside PICKER_LIST,
                                // which were handled first. Unlike that branch, showInSort is true
                                // here.
                                filterFieldMeta.add(
                                    PickListField(
                                        label = aFieldJson.optString("field_label"),
                                        id = fieldId,
                                        apiName = apiName,
                                        uiType = uiType,
                                        isSelected = false,
                                        module = aFieldJson.optJSONObject("module")?.optString("apiName")
                                            ?: "",
                                        value = "",
                                        comparatorMeta = getFilterFieldComparator(aFieldJson),
                                        isMandatory = false,
                                        moduleKey = moduleApiName,
                                        isSortable = aFieldJson.optBoolean("is_sortable"),
                                        fieldValueEnableState = FieldValueEnableState.ENABLE,
                                        sortingType = SortingType.Ascending,
                                        selectedValue = ListFieldValueState.SimplePickList(
                                            if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                                aFieldJson.optJSONArray("pick_list_values")!!
                                            )
                                        ),
                                        pickListValues = ListFieldValueState.SimplePickList(
                                            if (aFieldJson.optJSONArray("pick_list_values") == null) ArrayList() else parsePickable(
                                                aFieldJson.optJSONArray("pick_list_values")!!
                                            )
                                        ),
                                        pickListSelectionValueState = FilterSelectionValueState.IDLE,
                                        showInCriteria = false,
                                        showInSort = true,
                                        iconURL = getIcon(aFieldJson, uiType),
                                        selectedStatus = FilterFieldActionState.UN_SELECTED

                                    )
                                )
                        } else {
                            // The outer test lists all six date and time sets, and the inner when
                            // sends them to three builders. Any type in these sets other than DATE
                            // and TIME uses the combined date-and-time builder.
                            if (uiType in UiTypeSet.DATE || uiType in UiTypeSet.TIME || uiType in UiTypeSet.STATUS_UPDATE_TIME_STRING || uiType in UiTypeSet.DATETIME_WITH_SECONDS || uiType in UiTypeSet.DATETIME || uiType in UiTypeSet.TIME_GROUPING) {

                                // DATE is checked before TIME, so a uiType in both becomes a
                                // date-only field.
                                when {
                                    // The date field starts with empty selected and display text.
                                    // Both limits start at 0 and errorMessage starts empty.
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
                                                value = "",
                                                comparatorMeta = getFilterFieldComparator(
                                                    aFieldJson
                                                ),
                                                isMandatory = false,
                                                moduleKey = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                displayValue = TextValueState.SimpleTextValue(""),
                                                sortingType = SortingType.Ascending,
                                                showCalculationTypeUI = false,
                                                selectedValue = TextValueState.SimpleTextValue(""),
                                                upperLimit = 0,
                                                lowerLimit = 0,
                                                iconURL = getIcon(aFieldJson, uiType),
                                                selectedStatus = FilterFieldActionState.UN_SELECTED,
                                                errorMessage = "",
                                            )
                                        )

                                    }

                                    // TIME fields get the time-only builder with empty text and
                                    // both limits at 0. Fields in DATE never reach here.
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
                                                value = "",
                                                comparatorMeta = getFilterFieldComparator(
                                                    aFieldJson
                                                ),
                                                isMandatory = false,
                                                moduleKey = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                displayValue = TextValueState.SimpleTextValue(""),
                                                sortingType = SortingType.Ascending,
                                                showCalculationTypeUI = false,
                                                selectedValue = TextValueState.SimpleTextValue(""),
                                                lowerLimit = 0,
                                                upperLimit = 0,
                                                iconURL = getIcon(aFieldJson, uiType),
                                                selectedStatus = FilterFieldActionState.UN_SELECTED

                                            )
                                        )

                                    }

                                    else -> {
                                        // This covers STATUS_UPDATE_TIME_STRING,
                                        // DATETIME_WITH_SECONDS, DATETIME and TIME_GROUPING. Each
                                        // starts with empty text, an empty selectedSortingOption
                                        // and both limits at 0.
                                        filterFieldMeta.add(
                                            TimeZoneField.DateAndTimeSelectionFieldMeta(
                                                label = aFieldJson.optString("field_label"),
                                                id = fieldId,
                                                apiName = apiName,
                                                uiType = uiType,
                                                isSelected = false,
                                                module = aFieldJson.optJSONObject("module")
                                                    ?.optString("apiName") ?: "",
                                                value = "",
                                                comparatorMeta = getFilterFieldComparator(
                                                    aFieldJson
                                                ),
                                                isMandatory = false,
                                                moduleKey = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                displayValue = TextValueState.SimpleTextValue(""),
                                                sortingType = SortingType.Ascending,
                                                calculationTypeUIMeta = false,
                                                selectedSortingOption = "",
                                                selectedValue = TextValueState.SimpleTextValue(""),
                                                upperLimit = 0,
                                                lowerLimit = 0,
                                                iconURL = getIcon(aFieldJson, uiType),
                                                selectedStatus = FilterFieldActionState.UN_SELECTED,
                                                errorMessage = "",
                                            )
                                        )

                                    }


                                }
                            } else {

                                // From here on, the text-entry kinds are chosen in a fixed order:
                                // numbers and integers, percentage, decimal, email, URL, text
                                // area, then plain text. Only the keyboard type and, for text
                                // areas, the builder differ. A missing "length" reads as 0 for
                                // maxLength in every case.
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
                                            value = "",
                                            comparatorMeta = getFilterFieldComparator(aFieldJson),
                                            isMandatory = false,
                                            moduleKey = moduleApiName,
                                            isSortable = aFieldJson.optBoolean("is_sortable"),
                                            fieldDataType = FieldValueState.TextFieldValue(""),
                                            sortingType = SortingType.Ascending,
                                            showPrompt = false,
                                            fieldValueEnableState = FieldValueEnableState.ENABLE,
                                            secondaryCheckBoxValueEnableState = false,
                                            maxLength = aFieldJson.optInt("length"),
                                            keyboardOptionType = ZIotTextFieldKeyboardOptionType.NUMBER,
                                            iconURL = getIcon(aFieldJson, uiType),
                                            selectedStatus = FilterFieldActionState.UN_SELECTED
                                        )

                                    )
                                } else {
                                    // Percentage fields use the decimal keyboard, not the number
                                    // keyboard. This allows fractional input, and percentages are
                                    // checked before DECIMAL.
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
                                                value = "",
                                                comparatorMeta = getFilterFieldComparator(
                                                    aFieldJson
                                                ),
                                                isMandatory = false,
                                                moduleKey = moduleApiName,
                                                isSortable = aFieldJson.optBoolean("is_sortable"),
                                                fieldDataType = FieldValueState.TextFieldValue(""),
                                                sortingType = SortingType.Ascending,
                                                showPrompt = false,
                                                fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                secondaryCheckBoxValueEnableState = false,
                                                maxLength = aFieldJson.optInt("length"),
                                                keyboardOptionType = ZIotTextFieldKeyboardOptionType.DECIMAL,
                                                iconURL = getIcon(aFieldJson, uiType),
                                                selectedStatus = FilterFieldActionState.UN_SELECTED
                                            )
                                        )
                                    } else {
                                        // DECIMAL is tested only after NUMBERS, INTEGER and
                                        // PERCENTAGE. A uiType that is also in one of those sets
                                        // takes that set's keyboard instead.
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
                                                    value = "",
                                                    comparatorMeta = getFilterFieldComparator(
                                                        aFieldJson
                                                    ),
                                                    isMandatory = false,
                                                    moduleKey = moduleApiName,
                                                    isSortable = aFieldJson.optBoolean("is_sortable"),
                                                    fieldDataType = FieldValueState.TextFieldValue(
                                                        ""
                                                    ),
                                                    sortingType = SortingType.Ascending,
                                                    showPrompt = false,
                                                    fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                    secondaryCheckBoxValueEnableState = false,
                                                    maxLength = aFieldJson.optInt("length"),
                                                    keyboardOptionType = ZIotTextFieldKeyboardOptionType.DECIMAL,
                                                    iconURL = getIcon(aFieldJson, uiType),
                                                    selectedStatus = FilterFieldActionState.UN_SELECTED
                                                )
                                            )
                                        }
                                        else{
                                              // Email fields keep the plain text field shape and
                                              // differ from the default only in the EMAIL
                                              // keyboard.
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
                                                          value = "",
                                                          comparatorMeta = getFilterFieldComparator(
                                                              aFieldJson
                                                          ),
                                                          isMandatory = false,
                                                          moduleKey = moduleApiName,
                                                          isSortable = aFieldJson.optBoolean("is_sortable"),
                                                          fieldDataType = FieldValueState.TextFieldValue(
                                                              ""
                                                          ),
                                                          sortingType = SortingType.Ascending,
                                                          showPrompt = false,
                                                          fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                          secondaryCheckBoxValueEnableState = false,
                                                          maxLength = aFieldJson.optInt("length"),
                                                          keyboardOptionType = ZIotTextFieldKeyboardOptionType.EMAIL,
                                                          iconURL = getIcon(aFieldJson, uiType),
                                                          selectedStatus = FilterFieldActionState.UN_SELECTED
                                                      )
                                                  )
                                                      }
                                              else{
                                                  // URL fields use the TEXT keyboard, so they behave
                                                  // the same as the plain text default apart from
                                                  // their uiType.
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
                                                              value = "",
                                                              comparatorMeta = getFilterFieldComparator(
                                                                  aFieldJson
                                                              ),
                                                              isMandatory = false,
                                                              moduleKey = moduleApiName,
                                                              isSortable = aFieldJson.optBoolean("is_sortable"),
                                                              fieldDataType = FieldValueState.TextFieldValue(
                                                                  ""
                                                              ),
                                                              sortingType = SortingType.Ascending,
                                                              showPrompt = false,
                                                              fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                              secondaryCheckBoxValueEnableState = false,
                                                              maxLength = aFieldJson.optInt("length"),
                                                              keyboardOptionType = ZIotTextFieldKeyboardOptionType.TEXT,
                                                              iconURL = getIcon(aFieldJson, uiType),
                                                              selectedStatus = FilterFieldActionState.UN_SELECTED
                                                          )
                                                      )
                                                  }
                                                  else{
                                                         // TEXTAREA is the only kind built as a multi-line
                                                         // field. It starts with calculationTypeUIMeta false
                                                         // and takes none of the prompt or checkbox settings
                                                         // the single-line fields get.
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
                                                                     value = "",
                                                                     comparatorMeta = getFilterFieldComparator(
                                                                         aFieldJson
                                                                     ),
                                                                     isMandatory = false,
                                                                     moduleKey = moduleApiName,
                                                                     isSortable = aFieldJson.optBoolean("is_sortable"),
                                                                     sortingType = SortingType.Ascending,
                                                                     calculationTypeUIMeta = false,
                                                                     fieldDataType = FieldValueState.TextFieldValue(
                                                                         ""
                                                                     ),
                                                                     maxLength = aFieldJson.optInt("length"),
                                                                     keyboardOptionType = ZIotTextFieldKeyboardOptionType.TEXT,
                                                                     fieldValueEnableState = FieldValueEnableState.ENABLE, iconURL = getIcon(
                                                                         aFieldJson, uiType
                                                                     ),
                                                                     selectedStatus = FilterFieldActionState.UN_SELECTED
                                                                 )
                                                             )
                                                         }
                                                       else
                                                         {
                                                             // This is the catch-all. Any uiType that matched no
                                                             // earlier set, including an unknown one or the 0
                                                             // read from a missing ui_type, becomes a plain text
                                                             // field with the TEXT keyboard.
                                                             filterFieldMeta.add(
                                                                 TextTypeFieldMeta(
                                                                     label = aFieldJson.optString("field_label"),
                                                                     id = fieldId,
                                                                     apiName = apiName,
                                                                     uiType = uiType,
                                                                     isSelected = false,
                                                                     module = aFieldJson.optJSONObject("module")
                                                                         ?.optString("apiName") ?: "",
                                                                     value = "",
                                                                     comparatorMeta = getFilterFieldComparator(
                                                                         aFieldJson
                                                                     ),
                                                                     isMandatory = false,
                                                                     moduleKey = moduleApiName,
                                                                     isSortable = aFieldJson.optBoolean("is_sortable"),
                                                                     fieldDataType = FieldValueState.TextFieldValue(
                                                                         ""
                                                                     ),
                                                                     sortingType = SortingType.Ascending,
                                                                     showPrompt = false,
                                                                     fieldValueEnableState = FieldValueEnableState.ENABLE,
                                                                     secondaryCheckBoxValueEnableState = false,
                                                                     maxLength = aFieldJson.optInt("length"),
                                                                     keyboardOptionType = ZIotTextFieldKeyboardOptionType.TEXT,
                                                                     iconURL = getIcon(aFieldJson, uiType),
                                                                     selectedStatus = FilterFieldActionState.UN_SELECTED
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
    }
