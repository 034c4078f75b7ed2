/*
 * Turns dashboard JSON into models and back. getDashBoardDataParse reads the "dashboards" object
 * and returns a GeneralDashBoard when model_id is empty, or otherwise a ModelSpecificDashBoard
 * that carries the global entity filter and its inline fields. getProfileDataParse and
 * getModelFieldListParse build picker lists and mark as checked the profiles already in the
 * permission list and the fields already among the inline fields. The two build functions write an
 * edited dashboard back as a "dashboards" JSON string. The model-specific builder takes its inline
 * fields from the checked items of a successful field state.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each absent object or array is replaced by an empty one, so missing keys give empty strings,
 * false or empty lists instead of exceptions. The shared fields are read first, and then model_id
 * decides which subtype is returned.
 */
fun getDashBoardDataParse(
    dashBoardData: JSONObject
): CommonActionData {
    val dashboards = dashBoardData.optJSONObject("dashboards") ?: JSONObject()

    val entityFilterMode = dashboards.optString("entity_filter_mode").orEmpty()
    val hasGlobalPeriodFilter = dashboards.optBoolean("has_global_period_filter")

    val dashBoardId = dashboards.optString("id").orEmpty()
    val dashBoardName = dashboards.optString("name").orEmpty()
    val description = dashboards.optString("description").orEmpty()
    val selectedType = dashboards.optString("type").orEmpty()

    val profileData = dashboards.optJSONArray("profiles") ?: JSONArray()
    val permission = mutableListOf<CommonData>()

    // Keeps array order. An entry that is not an object still adds a CommonData, with an empty id
    // and name.
    for (i in 0 until profileData.length()) {
        val profile = profileData.optJSONObject(i) ?: JSONObject()
        val id = profile.optString("id").orEmpty()
        val name = profile.optString("name").orEmpty()
        permission += CommonData(name = name, id = id)
    }

    // The group name is parsed here, but buildDashboardJson and buildModelSpecificDashboardJson
    // write back only the group id.
    val groupJson = dashboards.optJSONObject("group") ?: JSONObject()
    val groupId = groupJson.optString("id").orEmpty()
    val groupName = groupJson.optString("name").orEmpty()
    val dashBoardGroup = GroupData(name = groupName, id = groupId)

    val modelId = dashboards.optString("model_id").orEmpty()

    // An empty or missing model_id returns a GeneralDashBoard here, so the global entity filter
    // below is read only for model-specific dashboards.
    if (modelId.isEmpty()) {
        // The period filter object is read only when the flag is true; otherwise its label and key
        // are left empty.
        return if (hasGlobalPeriodFilter) {
            val global = dashboards.optJSONObject("global_period_filter") ?: JSONObject()
            GeneralDashBoard(
                selectedType = selectedType,
                dashBoardId = dashBoardId,
                dashBoardName = dashBoardName,
                description = description,
                dashBoardGroup = dashBoardGroup,
                permission = permission,
                entityFilterMode = entityFilterMode,
                hasGlobalPeriodFilter = true,
                profileState = ProfileUiState.Idle,
                globalPeriodData = GlobalPeriodData(
                    label = global.optString("label").orEmpty(),
                    key = global.optString("key").orEmpty()
                ),
                false,
                false
            )
        } else {
            GeneralDashBoard(
                selectedType = selectedType,
                dashBoardId = dashBoardId,
                dashBoardName = dashBoardName,
                description = description,
                dashBoardGroup = dashBoardGroup,
                permission = permission,
                entityFilterMode = entityFilterMode,
                hasGlobalPeriodFilter = false,
                profileState = ProfileUiState.Idle,
                globalPeriodData = GlobalPeriodData(label = "", key = ""),
                false,
                false
            )
        }
    }

    // Walks global_entity_filter, then entity, info and module. Any missing level yields empty
    // values rather than stopping the parse.
    val gef = dashboards.optJSONObject("global_entity_filter") ?: JSONObject()
    val entityJson = gef.optJSONObject("entity") ?: JSONObject()
    val entityType = entityJson.optString("type").orEmpty()

    val infoJson = entityJson.optJSONObject("info") ?: JSONObject()
    val infoId = infoJson.optString("id").orEmpty()
    val infoLabel = infoJson.optString("label").orEmpty()
    val infoImage = infoJson.optString("image").orEmpty()

    val moduleJson = infoJson.optJSONObject("module") ?: JSONObject()
    val moduleApiName = moduleJson.optString("api_name").orEmpty()

    val info = Info(
        id = infoId,
        module = Module(moduleApiName),
        image = infoImage,
        label = infoLabel
    )

    val entity = Entity(
        info = info,
        type = entityType
    )

    // Array order is kept, and getModelFieldListParse uses that order to number the selected
    // columns.
    val inlineArray = gef.optJSONArray("inline_fields") ?: JSONArray()
    val inlineFields = mutableListOf<InlineField>()

    for (i in 0 until inlineArray.length()) {
        val f = inlineArray.optJSONObject(i) ?: JSONObject()
        inlineFields += InlineField(
            id = f.optString("id").orEmpty(),
            fieldLabel = f.optString("field_label").orEmpty()
        )
    }

    val globalEntityFilter = GlobalEntityFilter(
        entity = entity,
        inlineFields = inlineFields
    )

    // selectedType here comes from the entity type, not from the dashboard's own "type" key read
    // above. The boolean before fieldState is true only when at least one inline field was parsed.
    return ModelSpecificDashBoard(
        selectedType = entityType,
        dashBoardId = dashBoardId,
        dashBoardName = dashBoardName,
        description = description,
        dashBoardGroup = dashBoardGroup,
        permission = permission,
        entityFilterMode = entityFilterMode,
        hasGlobalPeriodFilter = hasGlobalPeriodFilter,
        profileState = ProfileUiState.Idle,
        modelId = modelId,
        globalEntityFilter = globalEntityFilter,
        false,
        inlineFields.isNotEmpty(),
        fieldState = FieldUiState.Idle
    )
}

/**
 * Throws JSONException if result is not a JSON object. Each profile is filed under the display
 * name that info.meta.record_type maps its record_type id to, so profiles whose id has no entry
 * there share one group.
 */
fun getProfileDataParse(result: String, permissionList: List<CommonData>): HashMap<String, List<ProfileDetail>> {
    val json = JSONObject(result)
    val profiles = json.optJSONArray("profiles") ?: JSONArray()

    val info = json.optJSONObject("info") ?: JSONObject()
    val meta = info.optJSONObject("meta") ?: JSONObject()
    val recordTypeMeta = meta.optJSONObject("record_type") ?: JSONObject()

    val grouped = HashMap<String, MutableList<ProfileDetail>>()
    for (i in 0..<profiles.length()) {
        val profile = profiles.optJSONObject(i) ?: JSONObject()
        val id = profile.optString("id")
        val name = profile.optString("name")
        val recordTypeId = profile.optString("record_type")

        val recordTypeDisplayName = recordTypeMeta.optString(recordTypeId)
        // A profile is checked when its id equals any id in permissionList, which is a linear scan
        // for each profile.
        val isChecked = permissionList.any { it.id == id }

        // A group is created on first use, and profiles inside a group keep their array order. The
        // order of groups within the map is not defined.
        grouped.getOrPut(recordTypeDisplayName) {
            mutableListOf()
        }.add(
            ProfileDetail(
                id = id,
                recordType = recordTypeId,
                name = name,
                isChecked = isChecked
            )
        )
    }
    return HashMap(grouped)
}

/**
 * Marks each field that appears in inlineFields and gives it a 1-based columnCount from its
 * position there. Example: inline fields [B, A] and fields [A, B, C] give B 1, A 2 and C null, so
 * the result is B, A, C.
 */
fun getModelFieldListParse(
    result: String,
    inlineFields: List<InlineField>
): List<FieldList> {

    val json = JSONObject(result)
    val fieldsArray = json.optJSONArray("fields") ?: JSONArray()

    val list = mutableListOf<FieldList>()

    for (i in 0 until fieldsArray.length()) {
        val fieldObject = fieldsArray.optJSONObject(i) ?: JSONObject()

        val id = fieldObject.optString("id").orEmpty()
        val fieldLabel = fieldObject.optString("field_label").orEmpty()

        // If inlineFields holds duplicate ids, only the first position counts. A result of -1
        // means the field is not selected.
        val index = inlineFields.indexOfFirst { it.id == id }
        val isChecked = index != -1
        val columnCount = if (isChecked) index + 1 else null

        list.add(
            FieldList(
                label = fieldLabel,
                id = id,
                isChecked = isChecked,
                columnCount = columnCount
            )
        )
    }
    // Selected fields first, in inline field order; unselected ones keep their order at the end
    return list.sortedBy { it.columnCount ?: Int.MAX_VALUE }.toMutableList()
}

/**
 * Lists every field as unchecked with columnCount 0, in response order, and does not consult
 * inlineFields.
 */
fun getModelFieldListParseOld(
    result: String,
    inlineFields: List<InlineField>
): List<FieldList> {
    val json = JSONObject(result)
    val fieldsArray = json.optJSONArray("fields") ?: JSONArray()

    val list = mutableListOf<FieldList>()

    for (i in 0 until fieldsArray.length()) {
        val fieldObject = fieldsArray.optJSONObject(i) ?: JSONObject()

        val id = fieldObject.optString("id").orEmpty()
        val fieldLabel = fieldObject.optString("field_label").orEmpty()

        list += FieldList(
            label = fieldLabel,
            id = id,
            isChecked = false,
            columnCount = 0
        )
    }

    return list
}

/**
 * Returns an empty string when the name is blank, including a name of only whitespace. Otherwise
 * it writes only ids for the group and the profiles, not their names.
 */
fun buildDashboardJson(
    dashboard: GeneralDashBoard
): String {

    if (dashboard.dashBoardName.isBlank()) return ""

    val root = JSONObject()
    val dashboards = JSONObject().apply {
        put("description", dashboard.description)
        put("entity_filter_mode", dashboard.entityFilterMode)
        put("has_global_period_filter", dashboard.hasGlobalPeriodFilter)
        put("id", dashboard.dashBoardId)
        put("name", dashboard.dashBoardName)
        put("type", dashboard.selectedType)

        val group = JSONObject().apply {
            put("id", dashboard.dashBoardGroup.id)
        }
        put("group", group)

        val profiles = JSONArray()
        dashboard.permission.forEach {
            profiles.put(JSONObject().apply {
                put("id", it.id)
            })
        }
        put("profiles", profiles)

        // The period label and key are written only when the flag is set.
        if (dashboard.hasGlobalPeriodFilter) {
            val globalPeriodData = JSONObject().apply {
                put("label", dashboard.globalPeriodData.label)
                put("key", dashboard.globalPeriodData.key)
            }
            put("global_period_data", globalPeriodData)
        }

    }
    root.put("dashboards", dashboards)
    return root.toString()
}

/**
 * Uses the same blank-name rule as buildDashboardJson. The entity is written with its type, info
 * id and module api_name only, leaving out the label and image.
 */
fun buildModelSpecificDashboardJson(
    dashboard: ModelSpecificDashBoard
): String {

    if (dashboard.dashBoardName.isBlank()) return ""

    val root = JSONObject()
    val dashboards = JSONObject().apply {
        put("id", dashboard.dashBoardId)
        put("name", dashboard.dashBoardName)
        put("description",
            dashboard.description.ifEmpty { "" }
        )
        put("type", dashboard.selectedType)

        put("group", JSONObject().apply {
            put("id", dashboard.dashBoardGroup.id)
        })

        put("profiles", JSONArray().apply {
            dashboard.permission.forEach {
                put(JSONObject().apply {
                    put("id", it.id)
                })
            }
        })

        put("has_global_period_filter", dashboard.hasGlobalPeriodFilter)
        put("entity_filter_mode", dashboard.entityFilterMode)

        val globalEntityFilter = JSONObject().apply {

            put("entity", JSONObject().apply {
                put("type", dashboard.globalEntityFilter.entity.type)

                put("info", JSONObject().apply {
                    put("id", dashboard.globalEntityFilter.entity.info.id)

                    put("module", JSONObject().apply {
                        put("api_name", dashboard.globalEntityFilter.entity.info.module.apiName)
                    })
                })
            })
            val inlineArray = JSONArray()
            // Inline fields come from the checked items of a successful fieldState, in that list's
            // order, not from globalEntityFilter.inlineFields. In any other state, or when nothing
            // is checked, the key is left out.
            if (dashboard.fieldState is FieldUiState.Success) {
                dashboard.fieldState.data.filter { it.isChecked }.forEach {
                    inlineArray.put(JSONObject().apply {
                        put("id", it.id)
                    })
                }
            }
            if (inlineArray.length() > 0) {
                put("inline_fields", inlineArray)
            }
        }

        put("global_entity_filter", globalEntityFilter)
    }
    root.put("dashboards", dashboards)
    return root.toString()
}
