package com.zoho.iot.dashboard_mvi.chartutils

import com.drararex.core.viz.ZChart
import com.zoho.charts.model.data.Entry
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.ZIotCardMeasureData
import com.zoho.iot.dashboard_mvi.ZIotChartAxisData
import com.zoho.iot.dashboard_mvi.ZIotCircularDialData
import com.zoho.iot.dashboard_mvi.ZIotDialAttribute
import com.zoho.iot.dashboard_mvi.ZIotDialData
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.getCommaSeparatedValue
import java.text.SimpleDateFormat
import java.util.Calendar
import com.drararex.core.data.Entry as ZChartEntry
import com.drararex.core.data.Entry as ZCircularDialEntry
import com.drararex.core.data.Entry as ZDialEntry

// Helper functions of the live dashboard: they match live data point values to
// chart, dial, card and comparison entries and build the updated lists and
// validation flag.
fun liveCircularDialEntryReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :   List<List<ZCircularDialEntry>> ,
    chartMeasureData: List<ZIotCircularDialData > ,
    isLiveStream : Boolean
)  :Pair<List<List<ZCircularDialEntry>>, Boolean> {
    // Starts from the caller's flag and only ever switches it to true, so a batch with no matching
    // id leaves it unchanged.
    var isLiveStream1 = isLiveStream
    val entryLiveList = ArrayList<List<ZCircularDialEntry>>()
    val entryLiveMap = mutableMapOf<Int, ZCircularDialEntry>()

    // Every entry built in one call shares this single timestamp. The pattern uses the 12-hour
    // clock with AM/PM, in the default locale and time zone.
    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    DataPointValueArray.forEach { liveDataPoint ->
        val index = chartMeasureData.indexOfFirst {
            it.id == liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = ZCircularDialEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )


            // The key is the position of the measure in chartMeasureData, and the entries are
            // matched to entryList by that same position, so both lists must share one order. If
            // several points carry the same id, the last one wins.
            entryLiveMap[index] = zEntry

            isLiveStream1 = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryLiveList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {

            // A circular dial shows only the latest reading, so the old entries are dropped and
            // the new one is added alone.
            newEntryLiveList.clear()
            newEntryLiveList.add(entryValue)

        }
        entryLiveList.add(newEntryLiveList)

    }


    return (entryLiveList to isLiveStream1)
}

fun liveDialEntryReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :   List<List<ZDialEntry>>,
    chartMeasureData: List<ZIotDialData > ,
    isLiveStream : Boolean
)  :Pair< List<List<ZDialEntry>>, Boolean> {
    var isLiveStream1 = isLiveStream
    val entryLiveMap = mutableMapOf<Int, ZDialEntry>()

    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            it.id == liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = ZDialEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )

            entryLiveMap[index] = zEntry

            isLiveStream1 = true
        }
    }

    val dialEntriesList = ArrayList<List<ZDialEntry>>()
    entryList.forEachIndexed { index, list ->

        val updatedList = list.toMutableList()
        // Reads the dial at position index inside this inner list, not element 0, so an inner list
        // shorter than index + 1 throws IndexOutOfBoundsException. The first two values are
        // dropped and the rest are carried over onto the live entry.
        val initialEntries= updatedList[index].values.drop(2)
        val entry = entryLiveMap[index]

        if(entry != null)
        {
            // A matched dial's inner list is replaced by a single entry; unmatched lists are
            // copied through unchanged.
            updatedList.clear()
            // Mutates the values of the newly built live entry: the live reading stays first and
            // the retained values from the old entry follow it.
            entry.values.addAll(initialEntries)
            updatedList.add(entry)
        }

        dialEntriesList.add(updatedList)

    }


    return (dialEntriesList to isLiveStream1)
}


fun liveChartEntryReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :  List<List<ZChartEntry>>,
    chartMeasureData: List<ZIotChartAxisData> ,
    isLiveStream : Boolean
)  :Pair<  List<List<ZChartEntry>>, Boolean> {
    var isLiveStream1 = isLiveStream
    val entryLiveList = ArrayList<List<ZChartEntry>>()
    val entryLiveMap = mutableMapOf<Int, ZChartEntry>()

    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            it.measureDataId ==  liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = ZChartEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )
            // The label is the value after it has gone through Double, so a value of "5" becomes
            // "5.0".
            zEntry.label = liveDataPoint.dataPointValue.toString().toDouble().toString()

            entryLiveMap[index] = zEntry

            isLiveStream1 = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {
            newEntryList.add(entryValue)
        }

        // Keeps at most the 10 newest points per series: with 9 old points plus one live point,
        // all 10 stay; with 12 old plus one live, the first 3 are dropped.
        if (newEntryList.size >= 10)
        {
            entryLiveList.add(newEntryList.takeLast(10))
        }
        else
        {
            entryLiveList.add(newEntryList)
        }

    }


    return (entryLiveList to isLiveStream1)
}


/**
 * Same as liveChartEntryReturnMethod, but the timestamp comes from the caller, so one batch can
 * share a time across several widgets.
 */
fun liveChartEntryReturnMethodList(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :  List<List<Entry>>,
    chartMeasureData: List<ZIotChartAxisData> ,
    isLiveStream : Boolean,
    formatedDate: String
)  :Pair< List<List<Entry>>, Boolean> {
    var isLiveStream1 = isLiveStream
    val entryLiveList = ArrayList<List<Entry>>()
    val entryLiveMap = mutableMapOf<Int, Entry>()


    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            it.measureDataId ==  liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = Entry(
                formatedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )
            zEntry.label = liveDataPoint.dataPointValue.toString().toDouble().toString()

            entryLiveMap[index] = zEntry

            isLiveStream1 = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {
            newEntryList.add(entryValue)
        }

        if (newEntryList.size >= 10)
        {
            entryLiveList.add(newEntryList.takeLast(10))
        }
        else
        {
            entryLiveList.add(newEntryList)
        }

    }


    return (entryLiveList to isLiveStream1)
}

fun liveChartEntryUpdateReturnMethod(
    DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
    entryList :  List<List<ZChartEntry>>,
    chartMeasureData: List<ZIotChartAxisData> ,
    isLiveStream : Boolean,
    chart: ZChart?
)  :Pair<  List<List<ZChartEntry>>, Boolean> {
    var isLiveStream1 = isLiveStream
    val entryLiveList = ArrayList<List<ZChartEntry>>()
    val entryLiveMap = mutableMapOf<Int, ZChartEntry>()
    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)
    DataPointValueArray.forEach { liveDataPoint ->

        val index = chartMeasureData.indexOfFirst {
            it.measureDataId ==  liveDataPoint.dataPointId
        }

        if (index != -1) {

            val zEntry = ZChartEntry(
                formattedDate,
                liveDataPoint.dataPointValue.toString().toDouble()
            )
            zEntry.label = liveDataPoint.dataPointValue.toString().toDouble().toString()

            // Also push the new entry into the data set the chart is showing
            chart?.chartConfig?.chartData?.let { chartData ->
                if (index >= 0 && index < chartData.dataSets.size)
                {
                    (chartData.dataSets[index] as com.drararex.core.data.DataSet).values.add(zEntry)
                }
            }
            entryLiveMap[index] = zEntry

            isLiveStream1 = true
        }
    }

    entryList.forEachIndexed { index, list ->

        val newEntryList = list.toMutableList()
        val entryValue = entryLiveMap[index]

        if(entryValue != null)
        {
            newEntryList.add(entryValue)
        }

        // Here the window is 30 and the test is strict; a list of exactly 30 is added as is, and
        // 31 becomes the last 30.
        if (newEntryList.size > 30) {
            entryLiveList.add(newEntryList.takeLast(30))
        }
        else
        {
            entryLiveList.add(newEntryList)
        }

    }


    return (entryLiveList to isLiveStream1)
}

fun liveCardDataReturnMethod(DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,
                                      entryList :  Map<String, String>,
                                      cardMeasureData: List<ZIotCardMeasureData> ,
                                      isLiveStream : Boolean
)  :Pair< Map<String, String> , Boolean> {
    var isLiveStream1 = isLiveStream
    val clearMap = mutableMapOf<String, String>()
    val liveMapValue = mutableMapOf<String, String>()
    val currentDate = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("MMM dd hh:mm:ss aaa")
    val formattedDate = dateFormat.format(currentDate)

    // When several points carry the same id, find takes the first, unlike the chart helpers, where
    // the last one wins.
    cardMeasureData.forEach { measure ->
        val obj = DataPointValueArray.find { it.dataPointId == measure.id }
        if (obj != null) {
            liveMapValue[obj.dataPointId] = getCommaSeparatedValue(obj.dataPointValue.toString())
            isLiveStream1 = true
        }
    }

    Log.e("livemapValue","---livemap---"+liveMapValue)


    // Only keys that are already in entryList come out of this loop; a live value whose id is not
    // among the keys is not added to the result.
    entryList.forEach {
        val key = it.key
        val value = it.value

        if (liveMapValue.containsKey(key)) {
            val liveValue = liveMapValue[key]
            // For a key that is present the value is never null, because it was stored from a
            // non-null String, so this falls back only for form.
            if(liveValue!=null)
            {
                clearMap[key] = liveValue // Set livedata value for the key
            }
            else
            {
                clearMap[key] = value
            }
        }
        else
        {
            clearMap[key] = value
        }
    }

    return (clearMap to isLiveStream1)
}

fun liveComparisonDataReturnMethod(DataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>,cardMeasureData: List<ZIotCardMeasureData> ,  isLiveStream : Boolean
)  :Pair< String, Boolean> {
    var isLiveStream1 = isLiveStream
    var data = ""

    // Each match overwrites data, so the last measure in cardMeasureData that has a live value
    // wins. If nothing matches, the result is the empty string.
    cardMeasureData.forEach { measure ->
        val obj = DataPointValueArray.find { it.dataPointId == measure.id }
        if (obj != null) {
            data = obj.dataPointValue.toString()
            isLiveStream1 = true
        }
    }

    return (data to isLiveStream1)
}


/**
 * Returns a single entry that carries the dial's min, max and target values, with an empty
 * threshold list.
 */
fun getIdleAuxiliaries(viewConfig: ZIotDialAttribute): List<AuxiliariesData> {
    val auxiliaries = mutableListOf<AuxiliariesData>()
    auxiliaries.add(
        AuxiliariesData(
            viewConfig.minValue,
            viewConfig.maxValue,
            viewConfig.targetValue,
            arrayListOf()
        )
    )
    return auxiliaries
}

/**
 * Regarding chart view
 */
fun getIdleChartAuxiliaries(chartMeasureData: List<ZIotChartAxisData>): List<AuxiliariesData> {
    val auxiliaries = mutableListOf<AuxiliariesData>()
    // Builds one entry per measure, in the same order as chartMeasureData, and holds only that
    // measure's threshold values.
    chartMeasureData.forEach { measure ->
        val stringList = mutableListOf<String>()
        measure.treShouldValue.treShouldList.forEach {
            stringList.add(it.value)
        }
        auxiliaries.add(
            AuxiliariesData(
                "",
                "",
                "",
                stringList
            )
        )
    }
    return auxiliaries
}

fun getLiveUpdateValidation(widgetEntityId :String,
                                     dataPointValueArray: ArrayList<DashBoardViewModel.LiveDataPointAndValue>  ,
                             isLiveStream : Boolean
)  :Boolean {
    var isLiveStream1 = isLiveStream

    // A batch counts for this widget only when one of its values equals widgetEntityId, and then
    // its "is_connected" point sets the flag. Any value other than "true" or "false" leaves the
    // flag as it was.
    dataPointValueArray.forEach { liveData ->
        if (liveData.dataPointValue == widgetEntityId)
        {
            dataPointValueArray.forEach { liveDataIsConnected ->
                if (liveDataIsConnected.dataPointId == "is_connected")
                {
                    if (liveDataIsConnected.dataPointValue == "true")
                    {
                        isLiveStream1 = true
                    }
                    else if(liveDataIsConnected.dataPointValue == "false")
                    {
                        isLiveStream1 = false
                    }
                }
            }
        }
    }

    return isLiveStream1
}
