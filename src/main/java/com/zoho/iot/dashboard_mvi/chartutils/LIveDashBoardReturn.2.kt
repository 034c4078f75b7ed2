package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import com.zoho.iot.dashboard_mvi.AdvancedOptionData
import com.zoho.iot.dashboard_mvi.AssortData
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.ImageLayoutColorState
import com.zoho.iot.dashboard_mvi.ImageLayoutEntityInstanceType
import com.zoho.iot.dashboard_mvi.ImageLayoutValueData
import com.zoho.iot.dashboard_mvi.ImageLayoutValueMeta
import com.zoho.iot.dashboard_mvi.InstancesMeta
import com.zoho.iot.dashboard_mvi.MeasureData
import com.zoho.iot.dashboard_mvi.ZIotCircularDialData
import com.zoho.iot.dashboard_mvi.ZIotDialData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.getColorRuleApplyData1
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import com.zoho.iot.utils.Log
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Builds the instance list for an image layout from one live batch. Every instance of oldData is
 * copied through, in order, and only the instance whose id equals the "meid" value is rebuilt.
 * With no "meid" point in the batch the result is empty, not a copy of oldData.
 */
fun liveImageLayoutDataReturnMethod(
    dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    oldData: ImageLayoutValueData
): MutableList<InstancesMeta> {
    val newList = mutableListOf<InstancesMeta>()

    val isLive =
        dataPointValueArray.find {
            it.dataPointId == "meid"
        }

    val isConnected =
        dataPointValueArray.find {
            it.dataPointId == "is_connected"
        }
    if (isLive != null) {
        oldData.value.forEach { meta ->
            var instanceMeta = meta
            if (isLive.dataPointValue == instanceMeta.id) {
                // An "is_connected" point in the batch only updates the connection flag; the
                // measure values of that instance are then left untouched.
                if (isConnected != null) {
                    instanceMeta = instanceMeta.copy(
                        is_connected = isConnected.dataPointValue.toString()
                            .toBoolean()
                    )
                }else{
                    val valueMap = mutableListOf<ImageLayoutValueMeta>()
                    // valueMap is rebuilt by position, so entry i stays paired with measure i.
                    // Each branch below adds exactly one entry per measure, except
                    // FIELD_MODEL_SUMMARY, which adds none, so later entries shift down by one.
                    instanceMeta.measures.forEachIndexed { measureIndex, measure ->
                        var existingMeta = instanceMeta.valueMap.getOrNull(measureIndex)
                        if (measure.is_live) {
                            when (toImageLayoutEntityInstanceSelectionType(
                                oldData.entity_instance_selection
                            )) {
                                ImageLayoutEntityInstanceType.DEFAULT -> {
                                    val value = dataPointValueArray.find {
                                        it.dataPointId == measure.dataPointId
                                    }
                                    if (value != null) {
                                        // A new value keeps the colour of the entry it replaces,
                                        // or Transparent when there was none.
                                        val color = (existingMeta as? ImageLayoutValueMeta.DatapointValueMeta)?.color ?: Color.Transparent
                                        valueMap.add(
                                            ImageLayoutValueMeta.DatapointValueMeta(value.dataPointValue, color)
                                        )
                                    } else {
                                        // A measure missing from this batch keeps its previous
                                        // entry, or "--" if it never had one.
                                        existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                                        valueMap.add(existingMeta)
                                    }
                                }

                                ImageLayoutEntityInstanceType.DYNAMIC_INSTANCES -> {
                                    // The first live point whose id is in the measure's dynamic id
                                    // list wins; the order of the batch decides among several
                                    // matches.
                                    val value = dataPointValueArray.find { dp ->
                                        measure.dynamic_instances_dp_ids.contains(dp.dataPointId)
                                    }
                                    if (value != null) {
                                        val color = (existingMeta as? ImageLayoutValueMeta.DatapointValueMeta)?.color ?: Color.Transparent
                                        valueMap.add(
                                            ImageLayoutValueMeta.DatapointValueMeta(value.dataPointValue, color)
                                        )
                                    } else {
                                        existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                                        valueMap.add(existingMeta)
                                    }
                                }

                                ImageLayoutEntityInstanceType.FIELD_MODEL_SUMMARY -> {
                                    // currently not implemented for live data
                                }
                            }
                        } else {
                            existingMeta = existingMeta ?: ImageLayoutValueMeta.DatapointValueMeta("--", Color.Transparent)
                            valueMap.add(existingMeta)
                        }
                    }
                    Log.e("valueMapImageLayout", "--- new value map $valueMap")
                    // Colour rules apply only when the transition config is ImageSummaryViewColor;
                    // otherwise liveColor becomes Transparent.
                    val conditions = (instanceMeta.color_transition_config as? ImageLayoutColorState.ImageSummaryViewColor)?.colorConfMeta?.conditions

                    // Pick the live colour from the colour conditions matching the numeric values
                    var currentColor: Color = Color.Transparent
                    if (conditions != null) {
                        var matchedIndex = -1
                        valueMap.forEach { currentItem ->
                            if (currentItem is ImageLayoutValueMeta.DatapointValueMeta) {
                                // Only values that parse as numbers are tested, so "--" and text
                                // values never pick a colour.
                                val valNum = currentItem.value.toString().toDoubleOrNull()

                                if (valNum != null) {
                                    // Loop through each condition
                                    conditions.forEachIndexed { index, condition ->
                                        val rangeList = condition.value as? List<*> ?: return@forEachIndexed
                                        // A condition's value is read as [min, max], both ends
                                        // inclusive. For example, with ranges [0,50] and [40,100],
                                        // a value of 45 matches both, and the higher index (the
                                        // second) gives the colour.
                                        if (rangeList.size >= 2) {
                                            val min = rangeList[0].toString().toDoubleOrNull()
                                            val max = rangeList[1].toString().toDoubleOrNull()

                                            // If value falls within range
                                            if (min != null && max != null && valNum >= min && valNum <= max) {
                                                // Take the **last matching condition**
                                                if (index > matchedIndex) {
                                                    currentColor = condition.color
                                                    matchedIndex = index
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A value batch for this instance also marks it connected.
                    instanceMeta = instanceMeta.copy(
                        valueMap = valueMap,
                        is_connected = true,
                        liveColor = currentColor
                    )
                }
            }
            newList.add(instanceMeta)
        }
    }
    return newList
}

/**
 * Returns a new list with the widget at the first matching id replaced by update's result. When no
 * id matches, the same list instance is returned unchanged.
 */
private inline fun <reified T : ZIotWidget> updateLiveSingleWidget(
    widgets: List<T>,
    widgetId: String,
    crossinline update: (T) -> T
): List<T> {
    val index = widgets.indexOfFirst { it.id == widgetId }
    if (index == -1) return widgets
    return buildList {
        addAll(widgets)
        this[index] = update(widgets[index])
    }
}

/**
 * Refreshes measures in place from the live batch. The returned flag is true if the input flag was
 * true or any live measure got a value.
 */
fun updateMeasureListWithLiveData(
    liveDataList: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    measureValueList: MutableList<Pair<MeasureData, AssortData>>,
    isLiveStream: Boolean,
    advancedOptionData: AdvancedOptionData,
    lastUpdateTime: Long,
): Pair<List<Pair<MeasureData, AssortData>>, Boolean> {
    var isLiveStreamMet = isLiveStream
    var measureIndex = 0
    // replaceAll writes into measureValueList itself, so the caller's list is changed as well as
    // returned.
    measureValueList.replaceAll { pair ->
        val index = measureIndex++
        val temp = liveDataList.find {
            it.dataPointId == pair.first.id
        }
        Log.e("getColorRuleApplyData","---color4--"+temp)
        // Measures not marked live keep their old values even when the batch carries their id.
        if (temp != null && pair.first.isLive) {
            isLiveStreamMet = true
            Log.e("getColorRuleApplyData","---color3--"+pair.first.entityIndex)
            val colorRuleApplyData = getColorRuleApplyData1(temp.dataPointValue.toString(), advancedOptionData, index, pair.first.dataTypeGroup)
            // Every measure gets a fresh mutableStateOf, so existing observers of the old state
            // object no longer see updates.
            pair.first.copy(
                isLiveStream = mutableStateOf(
                    getLiveUpdateValidation(
                        widgetEntityId = pair.first.instanceObject.id,
                        dataPointValueArray = liveDataList,
                        isLiveStream = pair.first.isLiveStream.value
                    )
                )
            ) to AssortData(
                valueAsAny = getValueFormatDataString(temp.dataPointValue.toString(),  pair.first.dataTypeGroup),
                colorRuleApplyData = colorRuleApplyData,
                lastModifiedLong = lastUpdateTime
            )
        } else {
            // A measure without new data still has its live-stream state re-evaluated against this
            // batch.
            pair.first.copy(
                isLiveStream = mutableStateOf(
                    getLiveUpdateValidation(
                        widgetEntityId = pair.first.instanceObject.id,
                        dataPointValueArray = liveDataList,
                        isLiveStream = pair.first.isLiveStream.value
                    )
                )
            ) to pair.second
        }
    }
    return Pair(measureValueList, isLiveStreamMet)
}


/**
 * Overwrites entryList values with live values for dial ids found in the batch. Keys not already
 * in entryList are never added, so the result has exactly entryList's keys.
 */
fun liveTankDataReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList: Map<String, String>,
    cardMeasureData: List<ZIotDialData>,
    isLiveStream: Boolean
): Pair<Map<String, String>,Boolean> {
    val map = mutableMapOf<String,String>()
    // lastModifiedAtString is computed but not part of the result.
    val currentTime = Calendar.getInstance().time
    val lastModifiedAtString =
        SimpleDateFormat("MMM dd hh:mm:ss aaa").format(
            currentTime
        )
    var isLiveStreamMet = isLiveStream
    for (i in DataPointValueArray) {
        cardMeasureData.find { dialData ->
            dialData.id == i.dataPointId
        }?.apply {
            // When the batch repeats an id, the later value overwrites the earlier one.
            map[id] = i.dataPointValue.toString()
            isLiveStreamMet = true
        }
    }
    val updatedEntryList = mutableMapOf<String, String>()
    for ((key, value) in entryList) {
        if (map.containsKey(key)) {
            // map only holds non-null strings, so the fallback to value never applies after
            // containsKey.
            val newValue = map[key] ?: value
            updatedEntryList[key] = newValue
        } else {
            updatedEntryList[key] = value
        }
    }
    return Pair(updatedEntryList,isLiveStreamMet)
}

/**
 * Same rules as liveTankDataReturnMethod, applied to circular dial ids: only existing keys are
 * updated, and later duplicates win.
 */
fun liveMultiCircularDataReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList: Map<String, String>,
    cardMeasureData: List<ZIotCircularDialData>,
    isLiveStream: Boolean
): Pair<Map<String, String>,Boolean> {
    val map = mutableMapOf<String,String>()
    val currentTime = Calendar.getInstance().time
    val lastModifiedAtString =
        SimpleDateFormat("MMM dd hh:mm:ss aaa").format(
            currentTime
        )
    var isLiveStreamMet = isLiveStream
    for (i in DataPointValueArray) {
        cardMeasureData.find { dialData ->
            dialData.id == i.dataPointId
        }?.apply {
            map[id] = i.dataPointValue.toString()
            isLiveStreamMet = true
        }
    }
    val updatedEntryList = mutableMapOf<String, String>()
    for ((key, value) in entryList) {
        if (map.containsKey(key)) {
            val newValue = map[key] ?: value
            updatedEntryList[key] = newValue
        } else {
            updatedEntryList[key] = value
        }
    }
    return Pair(updatedEntryList,isLiveStreamMet)
}
