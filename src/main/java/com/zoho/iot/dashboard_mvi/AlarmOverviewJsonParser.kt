/*
 * Turns alarm overview widget JSON into models. getAlarmOverviewMeasureData checks the style, then
 * getAlarmOverViewMetaData builds the attribute from the config's measures and entities arrays.
 * The two response parsers handle later server replies: getAlarmOverviewResponseData reads the
 * alarm instances of each entity, and getAlarmInfoResponseData reads one entity's details and
 * joins them with the measures already parsed from the config, so the config must be parsed first.
 * Icon names are resolved to drawable ids through the application context from IOTDelegate.
 * Missing keys mostly end up as empty strings, empty lists or zero.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the widget model from one widget config, passing the identifiers and flags through
 * unchanged next to the parsed attribute.
 */
fun getAlarmOverviewMeasureData(
    widgetConfig: JSONObject,
    widgetStyle: String,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false,
    globalPeriodKey: String = "",
): ZIotAlarmOverViewWidgetWidget {
    // The style check comes first, so configs of other widget styles are never parsed here and
    // their shape does not matter.
    if (widgetStyle != "alarm_overview") return EmptyAlarmOverViewWidget(widgetId, widgetName)
    val alarmOverViewAttribute: ZIotAlarmOverViewAttribute =
        getAlarmOverViewMetaData(widgetConfig)

    // The overview state starts as Loading and the alarm info state as Idle. Both are Compose
    // MutableState, so later results can be written into the same widget object without rebuilding
    // it.
    return AlarmOverViewWidget(
        widgetName,
        widgetId,
        recordId,
        alarmOverViewAttribute,
        mutableStateOf(ZIotAlarmOverviewValueState.Loading),
        mutableStateOf(ZIotAlarmInfoValueState.Idle),
        isShow,
        isGlobalPeriod,
        widgetStyle
    )
}

private fun getAlarmOverViewMetaData(widgetConfig: JSONObject): ZIotAlarmOverViewAttribute {
    // Mono color is fixed to false for every alarm overview widget built here.
    val isMonoColor = false
    // Measures and entities are parsed independently of each other, and each missing array yields
    // an empty list.
    val measureList: List<ZIotAlarmOverViewMeasureData> = getAlarmOverViewMeasureList(widgetConfig)
    val entityList: List<AlarmOverviewEntityObject> =
        getAlarmOverViewEntityList(widgetConfig)

    return ZIotAlarmOverViewAttribute(measureList, entityList, isMonoColor)
}

private fun getAlarmOverViewEntityList(widgetConfig: JSONObject): List<AlarmOverviewEntityObject> {
    val list = mutableListOf<AlarmOverviewEntityObject>()

    // Without an entities array the loop never runs and an empty list comes back.
    val jsonArray = widgetConfig.optJSONArray("entities")
    jsonArray?.let {
        for (index in 0 until it.length()) {
            val entityEntryJson: JSONObject = it.optJSONObject(index)
            val entityDataId = entityEntryJson.optString("entity_data_id")

            // The entity block is nested: entity holds id, type and image, and entity.info holds
            // label, icon and module.api_name. A missing level makes every field under it null,
            // and those fields then become empty strings.
            val entityObj: JSONObject? = entityEntryJson.optJSONObject("entity")

            val entityInfoObj: JSONObject? = entityObj?.optJSONObject("info")
            val entityLabel: String? = entityInfoObj?.optString("label")
            val iconName: String? = entityInfoObj?.optString("icon")
            // Hyphens become underscores to fit drawable resource names, so an icon of
            // "temp-sensor" is looked up as "@drawable/temp_sensor". getIdentifier returns 0 when
            // no such drawable exists.
            val iconString: String? = "@drawable/".plus(iconName?.replace("-", "_"))
            val iconResourceId: Int =
                IOTDelegate.applicationContext().resources.getIdentifier(
                    iconString,
                    null,
                    IOTDelegate.applicationContext().packageName
                )
            val entityId: String = entityObj?.optString("id") ?: ""
            // Null when "entity" is absent, and then the icon below falls back to "".
            val entityImage: String? = entityObj?.optString("image")

            // Each alarm field carries its own allowed_values list. A missing alarm_fields array
            // leaves the entity with an empty field list.
            val alarms_field_array: JSONArray? = entityEntryJson.optJSONArray("alarm_fields")
            val alarm_field_list: MutableList<AlarmFieldListData> = mutableListOf()
            alarms_field_array?.let { array ->
                for (i in 0 until array.length()) {
                    array.optJSONObject(i).let { alarmFieldJson ->
                        val api_name = alarmFieldJson.optString("api_name")
                        val id = alarmFieldJson.optString("id")
                        val ui_type = alarmFieldJson.optString("ui_type")
                        val field_label = alarmFieldJson.optString("field_label")
                        val data_type_group = alarmFieldJson.optString("data_type_group")


                        // Allowed values go into a fresh list for each field, so fields never
                        // share entries. An absent array gives an empty list.
                        val alloweValueArray = alarmFieldJson.optJSONArray("allowed_values")
                        val allowdValue = mutableListOf<AllowedValueData>()
                        alloweValueArray?.let {
                            for (j in 0 until it.length()) {
                                it.optJSONObject(j).let { allowedValueJson ->

                                    val name = allowedValueJson.optString("name")
                                    val key = allowedValueJson.optString("key")
                                    val color_code = allowedValueJson.optString("color_code")
                                    val id = allowedValueJson.optString("id")

                                    allowdValue.add(
                                        AllowedValueData(
                                            name ?: "",
                                            key ?: "",
                                            color_code ?: "",
                                            id ?: ""
                                        )
                                    )
                                }
                            }
                        }

                        alarm_field_list.add(
                            AlarmFieldListData(
                                api_name ?: "",
                                id ?: "",
                                ui_type ?: "",
                                field_label ?: "",
                                data_type_group ?: "",
                                allowdValue
                            )
                        )
                    }
                }
            }

            // Each entities entry adds exactly one object, in array order, so position i in the
            // result comes from entry i of the array.
            list.add(
                AlarmOverviewEntityObject(
                    entityDataId = entityDataId ?: "",
                    entityObject = EntityObject(
                        id = entityId,
                        type = entityObj?.optString("type") ?: "",
                        icon = entityImage ?: "",
                        label = entityLabel ?: "",
                        apiName = entityInfoObj?.optJSONObject("module")?.optString("api_name")
                            ?: "",
                        isDeviceConnected = false
                    ),
                    alarmFieldList = alarm_field_list
                )
            )
        }
    }
    return list
}

private fun getAlarmOverViewMeasureList(widgetConfig: JSONObject): List<ZIotAlarmOverViewMeasureData> {
    val list = mutableListOf<ZIotAlarmOverViewMeasureData>()
    // Without a measures array the result is empty.
    val jsonArray: JSONArray? = widgetConfig.optJSONArray("measures")
    jsonArray?.let {
        for (index in 0 until it.length()) {
            // A non-object entry leaves measureJson null. The fields fall back to "" but
            // getCardPeriodData(measureJson!!) then throws.
            val measureJson = jsonArray.optJSONObject(index)
            val measureDataId: String? = measureJson?.optString("measure_data_id")
            val id: String? = measureJson?.optString("id")
            val unit: String? = measureJson?.optString("unit")
            val name: String? = measureJson?.optString("name")
            val icon: String? = measureJson?.optString("icon")
            val data_type_group: String = measureJson?.optString("data_type_group") ?: ""
            // This uses the same hyphen-to-underscore mapping as the entities, so an icon of
            // "battery-level" resolves through "@drawable/battery_level".
            val iconString: String? = "@drawable/".plus(icon?.replace("-", "_"))
            val aggregation: String = measureJson?.optString("aggregation") ?: "";
            // entity_idx defaults to 0 when it is absent, so such measures attach to entity index
            // 0 in getAlarmInfoResponseData.
            val entity_idx = measureJson?.optInt("entity_idx") ?: 0
            val iconResourceId: Int =
                IOTDelegate.applicationContext().resources.getIdentifier(
                    iconString,
                    null,
                    IOTDelegate.applicationContext().packageName
                )

            list.add(
                ZIotAlarmOverViewMeasureData(
                    entityIdx = entity_idx,
                    measureDataId = measureDataId ?: "",
                    unit = unit ?: "",
                    aggregation = aggregation ?: "",
                    periodObject = getCardPeriodData(measureJson!!, false),
                    name = name ?: "",
                    icon = if (iconResourceId != 0) iconResourceId else R.drawable.dp_default_numeric,
                    id = id ?: "",
                    type = measureJson.optString("type") ?: "",
                    dataTypeGroup = data_type_group
                )
            )
        }
    }
    return list
}

/**
 * Reads data.value as an array with one object per entity. Each object's id becomes the entity
 * data id, and its instances array becomes the instance list, in order. A missing data or value
 * gives an empty list.
 */
fun getAlarmOverviewResponseData(rawResponse: JSONObject): List<AlarmOverviewResponseData> {
    val data: JSONObject? = rawResponse.optJSONObject("data")
    val value: JSONArray? = data?.optJSONArray("value")
    val alarmOverviewResponseList = mutableListOf<AlarmOverviewResponseData>()
    value?.let { alarmOverviewResArray ->
        for (i in 0 until alarmOverviewResArray.length()) {
            alarmOverviewResArray.optJSONObject(i).let { alarmOverviewResObj ->
                val entityDataId = alarmOverviewResObj.optString("id")
                val instanceList = mutableListOf<InstanceData>()
                val instancesArray = alarmOverviewResObj.optJSONArray("instances")
                instancesArray?.let {
                    for (j in 0 until it.length()) {
                        it.optJSONObject(j).let { instancesObj ->
                            val instanceId = instancesObj.optString("id")
                            val alarmName = instancesObj.optString("name")
                            // Status is nested inside each instance. When it is absent, all five
                            // status fields become empty strings and the instance is still added.
                            val statusObj = instancesObj.optJSONObject("status")
                            val key = statusObj?.optString("key")
                            val colorCode = statusObj?.optString("color_code")
                            val name = statusObj?.optString("name")
                            val level = statusObj?.optString("level")
                            val id = statusObj?.optString("id")

                            instanceList.add(
                                InstanceData(
                                    id = instanceId ?: "",
                                    name = alarmName ?: "",
                                    status = StatusDataClass(
                                        key = key ?: "",
                                        colorCode = colorCode ?: "",
                                        name = name ?: "",
                                        level = level ?: "",
                                        id = id ?: ""
                                    )
                                )
                            )
                        }
                    }
                }

                alarmOverviewResponseList.add(
                    AlarmOverviewResponseData(
                        entityDataId = entityDataId ?: "",
                        instanceList = instanceList
                    )
                )
            }
        }
    }
    return alarmOverviewResponseList
}

/**
 * Parses one entity's alarm info reply, where data.value is an object rather than the array read
 * by getAlarmOverviewResponseData. It then joins the reply with the config measures whose
 * entityIdx equals entityIndex.
 */
fun getAlarmInfoResponseData(
    rawResponse: JSONObject,
    measureData: List<ZIotAlarmOverViewMeasureData>,
    entityIndex: Int
): AlarmInfoEntityDataClass {
    val data: JSONObject? = rawResponse.optJSONObject("data")
    val value: JSONObject? = data?.optJSONObject("value")
    val alarmsInfoArray = value?.optJSONArray("alarms_info")
    val alarmsInfoList = mutableListOf<AlarmInfoDataClass>()
    alarmsInfoArray?.let { alarmsInfoArray ->
        for (i in 0 until alarmsInfoArray.length()) {
            alarmsInfoArray.optJSONObject(i).let { alarmsInfoObj ->
                val alarmKey = alarmsInfoObj.optString("key")
                val alarmColorCode = alarmsInfoObj.optString("color_code")
                val alarmName = alarmsInfoObj.optString("name")
                val alarmLevel = alarmsInfoObj.optString("level")
                val alarmId = alarmsInfoObj.optString("id")
                // count falls back to 0 when it is missing or not numeric.
                val alarmCount = alarmsInfoObj.optInt("count")
                alarmsInfoList.add(
                    AlarmInfoDataClass(
                        key = alarmKey ?: "",
                        colorCode = alarmColorCode ?: "",
                        name = alarmName ?: "",
                        level = alarmLevel ?: "",
                        id = alarmId ?: "",
                        count = alarmCount
                    )
                )
            }
        }
    }
    // Without entity_obj, every entity field, both update times and the status become empty
    // strings, while the alarms list can still be filled.
    val entityObj = value?.optJSONObject("entity_obj")
    val entityId = entityObj?.optString("id")
    val name = entityObj?.optString("name")
    val connectionStatusObj = entityObj?.optJSONObject("connection_status")
    val connectionStatusKey = connectionStatusObj?.optString("key")
    val connectionStatusColorCode = connectionStatusObj?.optString("color_code")
    val connectionStatusName = connectionStatusObj?.optString("name")
    val statusUpdateObj = entityObj?.optJSONObject("status_update_time")
    val statusUpdateMillis = statusUpdateObj?.optString("millis_in_gmt")
    // formatted is an array and only its first entry is kept; an empty or missing array gives an
    // empty string.
    val statusUpdateFormatted = statusUpdateObj?.optJSONArray("formatted")?.optString(0)
    val statusUpdateValue = statusUpdateObj?.optString("value")
    val statusUpdateTime = UpdateTimeDataClass(
        millis = statusUpdateMillis ?: "",
        formatted = statusUpdateFormatted ?: "",
        value = statusUpdateValue ?: ""
    )
    val connectionUpdateObj = entityObj?.optJSONObject("connection_status_update_time")
    val connectionUpdateMillis = connectionUpdateObj?.optString("millis_in_gmt")
    val connectionUpdateFormatted = connectionUpdateObj?.optJSONArray("formatted")?.optString(0)
    val connectionUpdateValue = connectionUpdateObj?.optString("value")
    val connectionUpdateTime = UpdateTimeDataClass(
        millis = connectionUpdateMillis ?: "",
        formatted = connectionUpdateFormatted ?: "",
        value = connectionUpdateValue ?: ""
    )
    val statusObj = entityObj?.optJSONObject("status")
    val statusKey = statusObj?.optString("key")
    val statusColorCode = statusObj?.optString("color_code")
    val statusName = statusObj?.optString("name")
    val statusLevel = statusObj?.optString("level")
    val statusId = statusObj?.optString("id")
    val status = StatusDataClass(
        key = statusKey ?: "",
        colorCode = statusColorCode ?: "",
        name = statusName ?: "",
        level = statusLevel ?: "",
        id = statusId ?: ""
    )
    // measure_data is looked up by each attached measure's measureDataId.
    val measureDataObject = value?.optJSONObject("measure_data")

    val attachedMeasureList = mutableListOf<MeasureDataClass>()
    // Measures keep config order. With entityIdx values 0, 1, 0 and entityIndex 0, the first and
    // third measures are attached and the second is skipped.
    measureData.forEach { measureDataItem ->
        if (measureDataItem.entityIdx == entityIndex) {
            // This value shadows the outer response object inside the loop. Any JSON value is
            // turned into text, so 23.5 becomes "23.5", an explicit JSON null becomes "null", and
            // a missing key becomes an empty string.
            val value =
                measureDataObject?.opt(measureDataItem.measureDataId)?.toString() ?: ""
            attachedMeasureList.add(
                MeasureDataClass(
                    measureDataId = measureDataItem.measureDataId,
                    unit = measureDataItem.unit,
                    aggregation = measureDataItem.aggregation,
                    periodObject = measureDataItem.periodObject,
                    name = measureDataItem.name,
                    icon = measureDataItem.icon,
                    id = measureDataItem.id,
                    value = value
                )
            )
        }
    }
    // The connection status keeps only key, color code and name; level and id are read only for
    // the entity status.
    return AlarmInfoEntityDataClass(
        id = entityId ?: "",
        name = name ?: "",
        connectionStatusDataClass = ConnectionStatusDataClass(
            connectionStatusKey ?: "",
            connectionStatusColorCode ?: "",
            connectionStatusName ?: ""
        ),
        statusUpdateTimeDataClass = statusUpdateTime,
        connectionStatusUpdateTimeDataClass = connectionUpdateTime,
        statusDataClass = status,
        alarmInfoDataClass = alarmsInfoList,
        measureDataClass = attachedMeasureList
    )
}
