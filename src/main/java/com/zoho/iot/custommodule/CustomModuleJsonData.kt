/*
 * Turns JSON from a module's layout and layout-rule responses into the Kotlin models the custom
 * module screens use, through top-level functions that share no state. getLayoutData walks
 * sections and their fields and picks one model class per field from its ui_type via UiTypeSet. It
 * calls getPickListData for pick list and multi-select fields and getLookupInsideData for lookup
 * fields. getLayoutRuleModel turns rule queries and their actions into LayoutRule objects and
 * hands each criteria's conditions object to parseConditionsManually, while getLookUpDataParse
 * reads a page of lookup records with its paging info. Absent keys mostly fall back to empty
 * strings, zero or false, but a few required arrays and keys throw.
 */
package com.zoho.iot.custommodule

import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.DisplayField
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.Info
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.LookUpDataList
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldApiModel
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldData
import com.zoho.iot.custommodule.custommodulemodel.LookUpObject
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.PickListInsideData
import com.zoho.iot.custommodule.custommodulemodel.PlaceHolderData
import com.zoho.iot.custommodule.custommodulemodel.SearchCommonData
import com.zoho.iot.custommodule.custommodulemodel.SearchLookUpData
import com.zoho.iot.custommodule.custommodulemodel.SectionData
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.TimePickerModel
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.custommodule.layoutrule.Action
import com.zoho.iot.custommodule.layoutrule.ConditionModel
import com.zoho.iot.custommodule.layoutrule.Criteria
import com.zoho.iot.custommodule.layoutrule.Field
import com.zoho.iot.custommodule.layoutrule.FieldData
import com.zoho.iot.custommodule.layoutrule.LayoutRule
import com.zoho.iot.custommodule.layoutrule.PrimaryField
import com.zoho.iot.custommodule.layoutrule.Query
import com.zoho.iot.custommodule.layoutrule.Section
import com.zoho.iot.custommodule.layoutrule.Subform
import com.zoho.iot.custommodule.layoutrule.Value
import com.zoho.iot.utils.UiTypeSet

import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns one SectionData per element of sections, in input order, each carrying the field models
 * built from its fields array. Both sections and every section's fields array must be present: the
 * !! on either throws a NullPointerException for a null input or for a section with no fields key.
 * Any non-object entry makes getJSONObject throw, which aborts the whole parse instead of skipping
 * that entry.
 */
fun getLayoutData(sections: JSONArray?): ArrayList<SectionData> {
    val arrayList = ArrayList<SectionData>()
    for (i in 0 until sections!!.length()) {
        val jsonObject = sections.getJSONObject(i)
        val displayLabel = jsonObject.optString("display_label")
        val fields = jsonObject.optJSONArray("fields")
        val id = jsonObject.optString("id")
        // A missing subform_layout_id, row_limit or is_subform_section gives an empty string, 0 or
        // false, which is what plain sections carry.
        val subformLayoutId = jsonObject.optString("subform_layout_id") ?: ""
        val isSubformSection = jsonObject.optBoolean("is_subform_section")
        val rowLimit = jsonObject.optInt("row_limit")
        val apiName = jsonObject.optString("api_name") ?: ""
        // Collects this section's field models in the order their fields appear; it becomes the
        // last argument of SectionData.
        val pickInsideData = ArrayList<ZIotCustom>()
        for (j in 0 until fields!!.length()) {
            val fieldObject = fields.getJSONObject(j)
            // ui_type decides which model class is built below; a missing value reads as 0.
            val uiTypes = fieldObject.optInt("ui_type")
            val fieldId = fieldObject.optString("id")
            val fieldLabel = fieldObject.optString("field_label")
            val isRequired = fieldObject.optBoolean("required")
            val jsonType = fieldObject.optString("json_type")
            val dataType = fieldObject.optString("data_type")
            val dataTypeGroup = fieldObject.optString("data_type_group")
            val permissionType = fieldObject.optString("permission_type")
            val fieldApiName = fieldObject.optString("api_name")
            // A missing view_type is replaced by an empty object, so edit then reads as false and
            // the field is built as not editable.
            val viewType = fieldObject.optJSONObject("view_type") ?: JSONObject()
            val isEditable = viewType.optBoolean("edit")
            // The tooltip object, when present, supplies the PlaceHolderData that every branch
            // below passes on; without it both name and value are empty strings.
            val toolTip = fieldObject.optJSONObject("tooltip") ?: JSONObject()
            val value = toolTip.optString("value") ?: ""
            val name = toolTip.optString("name") ?: ""
            val placeHolder = PlaceHolderData(name, value)

            // The chain tests the UiTypeSet groups in this fixed order, and only the first group
            // containing uiTypes is used, so moving a branch matters if groups ever share a value.
            // A ui_type found in none of the groups adds nothing, and that field is left out of
            // the section without any error.
            if (uiTypes in UiTypeSet.INPUT) {
                // Only the branches that pass a length read it, and a missing key gives 0.
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    SingleLineText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        length,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.EMAIL) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    EmailText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.PICKLIST) {
                // pick_list_values is required here: getPickListData applies !! to it, so a pick
                // list field without that array throws.
                val pickListValues = fieldObject.optJSONArray("pick_list_values")
                // Only the display_value of default_value is kept as the preselected text; without
                // a default_value object it is an empty string.
                val defaultValue = fieldObject.optJSONObject("default_value") ?: JSONObject()
                val defaultV = defaultValue.optString("display_value") ?: ""
                val pickValues: List<PickListInsideData> = getPickListData(pickListValues)
                // SearchCommonData receives the same option list in both of its list positions,
                // with false as its flag.
                val searchCommonData = SearchCommonData(pickValues, pickValues, false)
                pickInsideData.add(
                    PickListCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        pickValues,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        defaultV,
                        "",
                        false,
                        false,
                        "",
                        fieldApiName,
                        searchData = searchCommonData,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.PHONE) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    PhoneText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.LOOKUP) {
                // The nested lookup object is passed on as it is; getLookupInsideData accepts
                // null, so a lookup field without it gets a model of empty strings.
                val data = fieldObject.optJSONObject("lookup")
                val lookUpData = getLookupInsideData(data)
                // The lookup model starts in the Loading state with an empty LookUpFieldData and
                // an empty SearchLookUpData whose Info is all zeros with no more records. No
                // lookup records come from the layout JSON; getLookUpDataParse is the function
                // that builds a LookUpDataList of this shape from a records response.
                pickInsideData.add(
                    LookUpCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        lookUpData,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        false,
                        CustomModuleContract.LookUpDataState.Loading,
                        LookUpFieldData("", ""),
                        false,
                        "",
                        fieldApiName,
                        searchData = SearchLookUpData(emptyList(), LookUpDataList(emptyList(), DisplayField("", ""), Info(0, 0, 0, false), ""), false),
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.MULTISELECT) {
                // Option parsing is the same as in the pick list branch, with the same need for
                // pick_list_values, but no default_value is read.
                val pickListValues = fieldObject.optJSONArray("pick_list_values")
                val pickValues: List<PickListInsideData> = getPickListData(pickListValues)
                val searchCommonData = SearchCommonData(pickValues, pickValues, false)
                pickInsideData.add(
                    MultiSelectCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        pickValues,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        false,
                        "",
                        false,
                        "",
                        fieldApiName,
                        searchData = searchCommonData,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.TEXTAREA) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    MultiLineText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.NUMBERS) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    NumberText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.DECIMAL) {
                val length = fieldObject.optInt("length")
                // decimal_place is read only for decimal fields and defaults to 0 when absent.
                val decimalPlace = fieldObject.optInt("decimal_place")
                pickInsideData.add(
                    NumberDecimalText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        decimalPlace,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.PERCENTAGE) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    NumberPercentageText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.DATE) {
                // The date model is seeded with the current time in epoch milliseconds at parse
                // time, so two parses of the same layout give different values.
                val dateTime = Date().time
                pickInsideData.add(
                    DateCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        "",
                        false,
                        dateTime,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.DATETIME) {
                // Date-time fields get no current-time seed: where the date branch passes the
                // current time, this call passes an empty string.
                pickInsideData.add(
                    TimeAndDateCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        "",
                        false,
                        "",
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.TIME) {
                // Calendar.getInstance uses the device's default time zone, so hour and minute are
                // the local wall-clock time at parse time; at 14:05, for example, TimePickerModel
                // gets 14 and 5. second holds epoch milliseconds from Date.
                val calendar = Calendar.getInstance()
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                val second = Date().time
                val time = TimePickerModel(hour, minute)
                pickInsideData.add(
                    TimeCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        second,
                        false,
                        time,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.IMAGE) {
                // Argument order differs from the other branches: isRequired comes before the type
                // strings and isEditable after them, so keep this order when editing the call.
                pickInsideData.add(
                    ZIotImageUpload(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        isEditable,
                        true,
                        permissionType,
                        "",
                        null,
                        null,
                        "",
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.URL) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    UrlText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.CHECKBOX) {
                // Checkbox fields also read length, defaulting to 0, and pass it in the same
                // position as the text fields.
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    CheckBoxCustom(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            } else if (uiTypes in UiTypeSet.INTEGER) {
                val length = fieldObject.optInt("length")
                pickInsideData.add(
                    NumberLongIntegerText(
                        fieldLabel,
                        fieldId,
                        uiTypes,
                        "",
                        isEditable,
                        isRequired,
                        jsonType,
                        dataType,
                        dataTypeGroup,
                        true,
                        permissionType,
                        "",
                        length,
                        false,
                        "",
                        fieldApiName,
                        placeHolderData = placeHolder
                    )
                )
            }
        }
        // isSubformSection is passed in two positions, so both flags always agree for a parsed
        // section; the literal true and false arguments are the same for every section.
        val sectionObject = SectionData(
            displayLabel,
            id,
            true,
            subformLayoutId,
            isSubformSection,
            isSubformSection,
            rowLimit,
            apiName,
            false,
            pickInsideData
        )
        // Sections are appended in input order, and an empty fields array still yields a section
        // with no field models.
        arrayList.add(sectionObject)
    }
    return arrayList
}

/**
 * Builds one PickListInsideData per entry of pickList, in input order, keeping seq_number as given
 * instead of renumbering. pickList must not be null, since !! throws, and each entry must be an
 * object. Each entry's maps array, when present, becomes a list of MapDependencyData holding the
 * dependent options.
 */
fun getPickListData(pickList: JSONArray?): List<PickListInsideData> {
    val pickArrayList = ArrayList<PickListInsideData>()

    for (i in 0 until pickList!!.length()) {
        val pickListObject = pickList.getJSONObject(i)
        val valueName = pickListObject.optString("display_value")

        val sequenceNumber = pickListObject.optInt("seq_number")
        val mapDependentArray = pickListObject.optJSONArray("maps")
        val selectedValue = pickListObject.optString("actual_value")
        val id = pickListObject.optString("id")
        val presence = pickListObject.optBoolean("presence")
        // color_code and presence default to an empty string and false when absent.
        val colorCode = (pickListObject.optString("color_code") ?: "")
        val mapDependentDataArray = ArrayList<MapDependencyData>()
        // Entries without a maps array get an empty dependency list.
        if (mapDependentArray != null) {
            for (j in 0 until mapDependentArray.length()) {
                // optJSONObject returns null for a non-object element, and the next line
                // dereferences it, so every maps element must be an object or the call throws.
                val mapDependentObject = mapDependentArray.optJSONObject(j)
                val apiName = mapDependentObject.optString("api_name")
                val mapId = mapDependentObject.optString("id")
                val pickValuesArray = mapDependentObject.optJSONArray("pick_list_values")
                val pickInsideDataList = ArrayList<PickListInsideData>()

                // A map without pick_list_values leaves this list empty but still produces a
                // MapDependencyData for that map.
                pickValuesArray?.let { pickValuesArray ->
                    for (k in 0 until pickValuesArray.length()) {
                        val pickListInsideObject = pickValuesArray.getJSONObject(k)
                        val displayValue = pickListInsideObject.optString("display_value")
                        val actualValue = pickListInsideObject.optString("actual_value")
                        val pickListId = pickListInsideObject.optString("id")
                        // Dependent options are numbered by position, so the third one gets
                        // seqNumber 3 whatever the JSON says. Their maps, presence and color code
                        // are fixed to empty, false and empty, since only display_value,
                        // actual_value and id are read.
                        pickInsideDataList.add(
                            PickListInsideData(
                                displayValue = displayValue,
                                maps = ArrayList(),
                                seqNumber = k + 1,
                                actualValue = actualValue,
                                id = pickListId,
                                presence = false,
                                colorCode = ""
                            )
                        )
                    }
                }

                // One MapDependencyData per maps entry keeps its api_name, its id and the
                // dependent options in order.
                val mapDependentData = MapDependencyData(
                    apiName = apiName,
                    id = mapId,
                    pickListValues = pickInsideDataList
                )
                mapDependentDataArray.add(mapDependentData)
            }
        }

        // Unlike the dependent options, the top-level option keeps seq_number, presence and
        // color_code from the JSON.
        val pickList = PickListInsideData(
            displayValue = valueName,
            maps = mapDependentDataArray,
            seqNumber = sequenceNumber,
            actualValue = selectedValue,
            id = id,
            presence = presence,
            colorCode = colorCode
        )
        pickArrayList.add(pickList)
    }
    return pickArrayList
}

/**
 * Reads the module and display_field objects of a lookup definition into a LookUpFieldApiModel. A
 * null lookupField, or a missing module or display_field object, gives empty strings through the
 * safe calls and elvis defaults, and a missing applicable_view gives an empty list. The first and
 * sixth positional arguments are always empty strings.
 */
fun getLookupInsideData(lookupField: JSONObject?): LookUpFieldApiModel {
    val lookupData = lookupField?.optJSONObject("lookup")
    val module = lookupField?.optJSONObject("module")
    val moduleName = module?.optString("name")
    val moduleIcon = module?.optString("icon")
    val moduleApiName = module?.optString("api_name")
    val moduleId = module?.optString("id")
    val displayField = lookupField?.optJSONObject("display_field")
    val displayApiName = displayField?.optString("api_name") ?: ""
    val displayId = displayField?.optString("id") ?: ""
    val displayFieldData = DisplayField(displayApiName, displayId)
    val applicableLayouts = lookupField?.optJSONArray("applicable_view")
    val applicableLayoutList = ArrayList<String>()
    // Each applicable_view element is read as a string with optString, keeping array order.
    applicableLayouts?.let { array ->
        for (i in 0 until array.length()) {
            val layout = array.optString(i)
            applicableLayoutList.add(layout)
        }
    }
    // The module's name, icon, api_name and id fill the second to fifth positions, each an empty
    // string when missing.
    return LookUpFieldApiModel(
        "",
        moduleName ?: "",
        moduleIcon ?: "",
        moduleApiName ?: "",
        moduleId ?: "",
        "",
        displayField = displayFieldData,
        applicableView = applicableLayoutList
    )
}

/**
 * Converts the layout rules array into LayoutRule objects, one per element in order; a null array
 * yields an empty list. Each rule carries its primary field and a list of Query objects, each
 * built from a query's criteria, via parseConditionsManually, and from its actions. A missing
 * primary_field, queries, criteria or actions becomes an empty value, not an error, but each
 * element of these arrays must be a JSON object for getJSONObject to succeed.
 */
fun getLayoutRuleModel(layoutRule: JSONArray?): List<LayoutRule> {
    val layouts = ArrayList<LayoutRule>()

    layoutRule?.let {
        for (layoutRuleIndex in 0 until it.length()) {
            val layoutObject = it.getJSONObject(layoutRuleIndex)
            val layoutId = layoutObject.optString("id")
            val layoutQueries = layoutObject.optJSONArray("queries")
            val primaryField = layoutObject.optJSONObject("primary_field")
            val apiName = primaryField?.optString("api_name")
            val dataTypeGroup = primaryField?.optString("data_type_group")
            val fieldLabel = primaryField?.optString("field_label")
            val fieldId = primaryField?.optString("id")
            // When primary_field is present, optInt gives 0 for a missing ui_type; the elvis below
            // also gives 0 when primary_field itself is absent.
            val uiType = primaryField?.optInt("ui_type")

            val primaryFieldData = PrimaryField(
                apiName = apiName ?: "",
                dataTypeGroup = dataTypeGroup ?: "",
                fieldLabel = fieldLabel ?: "",
                id = fieldId ?: "",
                uiType = uiType ?: 0,
            )

            val queriesList = ArrayList<Query>()
            layoutQueries?.let { layoutQueries ->
                for (queryIndex in 0 until layoutQueries.length()) {
                    val queryObject = layoutQueries.getJSONObject(queryIndex)
                    // query_id is read as a long and is 0 when missing.
                    val queryId = queryObject.optLong("query_id")
                    val conditionName = queryObject.optString("condition_name", "")

                    val criteriaObject = queryObject.optJSONObject("criteria")
                    val conditionText = criteriaObject?.optString("condition_text")
                    val conditionsObject = criteriaObject?.optJSONObject("conditions")

                    // Conditions are null only when there is no criteria or conditions object;
                    // parseConditionsManually throws on a condition without comparator or field,
                    // which aborts parsing of all rules.
                    val conditions: Map<String, ConditionModel>? =
                        conditionsObject?.let { conditionObject ->
                            parseConditionsManually(conditionObject)
                        }

                    // Criteria always gets non-null values: empty text and an empty map stand in
                    // for a missing criteria.
                    val criteria =
                        Criteria(conditionText = conditionText ?: "", conditions = conditions ?: emptyMap())
                    val actions = queryObject.optJSONArray("actions")
                    val actionList = ArrayList<Action>()

                    actions?.let { actionsArray ->
                        for (actionIndex in 0 until actionsArray.length()) {
                            val actionObject = actionsArray.getJSONObject(actionIndex)
                            val actionType = actionObject.optString("type")

                            // All four lists are created fresh for every action, and only the one
                            // matching the type is filled, so an Action of type show_sections, for
                            // example, carries empty field and subform lists.
                            val showFieldsList = ArrayList<Field>()
                            val mandatoryFieldsList = ArrayList<Field>()
                            val sectionData = ArrayList<Section>()
                            val subformData = ArrayList<Subform>()

                            // optString returns an empty string rather than null for a missing
                            // type, so this let body runs every time. A type that is unknown or
                            // missing matches no branch and yields an Action with four empty lists
                            // and that type string.
                            actionType?.let { actionType ->
                                when (actionType) {
                                    "mandatory_fields" -> {
                                        // This is the same object as actionObject, fetched again
                                        // by index; a missing fields array becomes an empty one,
                                        // so the loop runs zero times.
                                        val fields = actionsArray
                                            .getJSONObject(actionIndex)
                                            .optJSONArray("fields")
                                            ?: JSONArray()
                                        for (fieldsIndex in 0 until fields.length()) {
                                            val fieldsObject = fields.getJSONObject(fieldsIndex)
                                            val fieldsApiName = fieldsObject.optString("api_name")
                                            val fieldsDataTypeGroup =
                                                fieldsObject.optString("data_type_group")
                                            val fieldsFieldLabel =
                                                fieldsObject.optString("field_label")
                                            val fieldsId = fieldsObject.optString("id")
                                            val fieldsUiType = fieldsObject.optInt("ui_type")
                                            // Fields listed by a mandatory_fields action go to the
                                            // Action's mandateFields, in array order, with a
                                            // missing ui_type as 0.
                                            mandatoryFieldsList.add(
                                                Field(
                                                    fieldsApiName,
                                                    fieldsDataTypeGroup,
                                                    fieldsFieldLabel,
                                                    fieldsId,
                                                    fieldsUiType
                                                )
                                            )
                                        }
                                    }

                                    "show_fields" -> {
                                        val showFields = actionsArray
                                            .getJSONObject(actionIndex)
                                            .optJSONArray("fields")
                                            ?: JSONArray()
                                        for (fieldsIndex in 0 until showFields.length()) {
                                            val fieldsObject =
                                                showFields.getJSONObject(fieldsIndex)
                                            val fieldsApiName = fieldsObject.optString("api_name")
                                            val fieldsDataTypeGroup =
                                                fieldsObject.optString("data_type_group")
                                            val fieldsFieldLabel =
                                                fieldsObject.optString("field_label")
                                            val fieldsId = fieldsObject.optString("id")
                                            val fieldsUiType = fieldsObject.optInt("ui_type")
                                            // show_fields entries are parsed the same way as
                                            // mandatory fields but end up in showFields.
                                            showFieldsList.add(
                                                Field(
                                                    fieldsApiName,
                                                    fieldsDataTypeGroup,
                                                    fieldsFieldLabel,
                                                    fieldsId,
                                                    fieldsUiType
                                                )
                                            )
                                        }
                                    }

                                    "show_subforms" -> {
                                        // show_subforms reads the subforms array, keeping each
                                        // entry's id and name; a missing array adds nothing.
                                        val subforms = actionsArray
                                            .getJSONObject(actionIndex)
                                            .optJSONArray("subforms")
                                            ?: JSONArray()
                                        for (sectionIndex in 0 until subforms.length()) {
                                            val subformsObject =
                                                subforms.getJSONObject(sectionIndex)
                                            val subformsId = subformsObject.optString("id")
                                            val subformsName = subformsObject.optString("name")
                                            subformData.add(
                                                Subform(
                                                    name = subformsName,
                                                    id = subformsId
                                                )
                                            )
                                        }
                                    }

                                    "show_sections" -> {
                                        // show_sections reads the sections array, keeping each
                                        // section's id and name; a missing array adds nothing.
                                        val sections = actionsArray
                                            .getJSONObject(actionIndex)
                                            .optJSONArray("sections")
                                            ?: JSONArray()
                                        for (sectionIndex in 0 until sections.length()) {
                                            val sectionObject =
                                                sections.getJSONObject(sectionIndex)
                                            val sectionId = sectionObject.optString("id")
                                            val sectionName = sectionObject.optString("name")
                                            sectionData.add(
                                                Section(
                                                    id = sectionId,
                                                    name = sectionName
                                                )
                                            )
                                        }
                                    }
                                }
                            }

                            // The Action is added even when its type matched no branch, so the
                            // action list keeps one entry per array element.
                            val action = Action(
                                mandateFields = mandatoryFieldsList,
                                showFields = showFieldsList,
                                sections = sectionData,
                                subForms = subformData,
                                type = actionType
                            )
                            actionList.add(action)
                        }
                    }

                    val query = Query(
                        actions = actionList,
                        conditionName = conditionName,
                        criteria = criteria,
                        queryId = queryId
                    )
                    queriesList.add(query)
                }
            }

            // Each rule keeps its id and its queries in input order.
            val layoutModel = LayoutRule(
                id = layoutId,
                primaryField = primaryFieldData,
                queries = queriesList
            )

            layouts.add(layoutModel)
        }
    }
    return layouts
}

/**
 * Turns a criteria conditions object into a map from each condition key to a ConditionModel, in
 * the order keys() returns them, since mutableMapOf keeps insertion order. Each key must hold an
 * object with a comparator string and a field object; getJSONObject and getString throw
 * JSONException otherwise, which ends the whole parse. The value may be an array, a single object
 * or a single string, and each shape is reduced to a list of Value.
 */
fun parseConditionsManually(conditions: JSONObject): Map<String, ConditionModel> {
    val conditionsMap = mutableMapOf<String, ConditionModel>()
    val keys = conditions.keys()

    while (keys.hasNext()) {
        val key = keys.next()
        val conditionDetail = conditions.getJSONObject(key)
        val comparator = conditionDetail.getString("comparator")

        val fieldObject = conditionDetail.getJSONObject("field")
        // The field's properties are all optional and default to 0 or empty strings.
        val uiTypes = fieldObject.optInt("ui_type")
        val permissionType = fieldObject.optString("permission_type")
        val fieldApiName = fieldObject.optString("api_name")
        val fieldDataTypeGroup = fieldObject.optString("data_type_group")
        val fieldLabel = fieldObject.optString("field_label")
        val fieldId = fieldObject.optString("id")

        val fieldObj = FieldData(
            uiType = uiTypes,
            permissionType = permissionType,
            apiName = fieldApiName,
            dataTypeGroup = fieldDataTypeGroup,
            fieldLabel = fieldLabel,
            id = fieldId
        )

        // An absent or JSON-null value leaves this list empty.
        val valueList = ArrayList<Value>()
        val valueArray = conditionDetail.optJSONArray("value")

        if (valueArray != null) {
            // Entries may be objects or plain strings
            for (valueIndex in 0 until valueArray.length()) {
                // optJSONObject is null for string entries, which sends them down the string path
                // below.
                val valueItemObject = valueArray.optJSONObject(valueIndex)
                if (valueItemObject != null) {
                    // Prefer display_value, fall back to value
                    val displayValue = valueItemObject.optString("display_value", "")
                    // An object entry always adds exactly one Value, even when both keys are
                    // empty, whereas an empty string entry adds nothing. For example,
                    // [{"display_value":"On"}, {"value":"5"}, "x", ""] becomes On, 5, x.
                    if (displayValue.isNotEmpty()) {
                        valueList.add(Value(displayValue))
                    } else {
                        valueList.add(Value(valueItemObject.optString("value", "")))
                    }
                } else {
                    val valueString = valueArray.optString(valueIndex, "")
                    if (valueString.isNotEmpty()) {
                        valueList.add(Value(valueString))
                    }
                }
            }
        } else if (conditionDetail.has("value") && !conditionDetail.isNull("value")) {
            // A lone object is read from its value key only, not display_value, and adds nothing
            // when that is empty; {"value":"10"} gives just 10.
            val valueObject = conditionDetail.optJSONObject("value")
            if (valueObject != null) {
                // Single object value
                val displayValue = valueObject.optString("value", "")
                if (displayValue.isNotEmpty()) {
                    valueList.add(Value(displayValue))
                }
            } else {
                // Single string value
                val value = conditionDetail.optString("value", "")
                // A lone string is kept only when it is non-empty, so an empty string gives an
                // empty list.
                if (value.isNotEmpty()) {
                    valueList.add(Value(value))
                }
            }
        }

        val conditionModel = ConditionModel(
            comparator = comparator,
            field = fieldObj,
            value = valueList
        )

        conditionsMap[key] = conditionModel
    }

    return conditionsMap
}

/**
 * Parses a page of lookup records. The records sit in the array whose key is lookupApiName, and
 * each record's shown name is read from the key named by display_field.api_name; with
 * lookupApiName Devices and a display_field api_name of Name, record i's name comes from
 * Devices[i].Name. A missing records array gives an empty list, and the last argument of
 * LookUpDataList is always an empty string.
 */
fun getLookUpDataParse(jsonParseData: JSONObject, lookupApiName: String): LookUpDataList {
    val data = ArrayList<LookUpObject>()
    val displayField = jsonParseData.optJSONObject("display_field")
    val apiName = displayField?.optString("api_name") ?: ""
    val id = displayField?.optString("id") ?: ""
    val displayFields = DisplayField(apiName, id)
    val pickListArray = jsonParseData.optJSONArray(lookupApiName)
    pickListArray?.let {
        for (i in 0 until it.length()) {
            // Each record must be an object; getJSONObject throws otherwise.
            val pickListObject = it.getJSONObject(i)
            // This id shadows the display field id only inside the loop; DisplayField was already
            // built with the outer one.
            val id = pickListObject.optString("id")
            val displayValue = pickListObject.optString(displayFields.apiName)
            val recordImage = pickListObject.optString("record_image")
            val lookupData =
                LookUpObject(name = displayValue, recordImage = recordImage, id = id)
            data.add(lookupData)
        }
    }
    // Paging values come straight from info; without an info object every number is 0 and
    // more_records is false.
    val info = jsonParseData.optJSONObject("info")
    val perPage = info?.optInt("per_page") ?: 0
    val count = info?.optInt("count") ?: 0
    val page = info?.optInt("page") ?: 0
    val moreRecords = info?.optBoolean("more_records") ?: false
    val getInfo = Info(perPage, count, page, moreRecords)
    return LookUpDataList(data, displayFields, getInfo, "")
}
