/*
 * Turns dashboard widget JSON into card widget models, and turns data responses into the strings,
 * comparison figures and colours those cards show. getCardWidgetDataFlow picks a card class by
 * style and fills it from the config parsers below: measures, period, advanced options,
 * comparison, and business card header and body. The parts that change later are wrapped in
 * Compose state, and the card value starts as Loading. The response parsers key values by
 * datapoint id for live cards and by measure data id otherwise, the same rule the idle maps and
 * the colour condition lookups follow. Number text is formatted through getValueFormatDataString
 * and read back through parseSafeDouble or parseFormattedNumber wherever values are compared.
 */
package com.zoho.iot.dashboard_mvi

import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

import com.google.gson.Gson
import com.zoho.iot.IOTDelegate
import com.zoho.iot.R
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.utils.Log
import com.zoho.iot.utils.getCommaSeparatedValue
import com.zoho.iot.utils.parseFormattedNumber

import java.math.BigDecimal

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the card model for one widget, choosing the class from widgetStyle. Any style not listed
 * falls through to EmptyCardWidget, which carries only identity and visibility. The six value-card
 * styles build the same parts: a measure list, a period held in state, an entity object, a card
 * value state that starts Loading, a static colour, parsed advanced options, a connection flag in
 * state, and a long state starting at 0 passed as liveTimeStamp. isExpand always starts false, and
 * globalPeriodKey is passed on only for the comparison style.
 */
fun getCardWidgetDataFlow(
    widgetStyle: String,
    widgetConfig: JSONObject,
    widgetName: String,
    widgetId: String,
    isLive: Boolean,
    isShow: Boolean,
    recordId: String,
    isGlobalPeriod: Boolean = false,
    globalPeriodKey: String = ""
): ZIotCardWidget {

    when (widgetStyle) {
        "simple_card" -> {
            // Measures keep the order of the config's measures array, and index-based lookups such
            // as the colour condition's measure_idx refer to that order.
            val measureList = getCardMeasureDataList(widgetConfig)
            // For live cards getCardPeriodData returns an all-empty period, so label and key only
            // show on history cards. Holding the period in state lets it be replaced later while
            // the widget object stays the same.
            val periodObject =
                mutableStateOf(getCardPeriodData(widgetConfig = widgetConfig, isLive = isLive))
            val deviceInfo = getDialEntityObject(widgetConfig);
            val cardState = mutableStateOf<ZIotCardValueState>(ZIotCardValueState.Loading)
            // The starting colour can only come from a static transition, because
            // getStaticCardColorCondition returns the default colour for every range-based
            // transition. Those need a data value, which getCardColorCondition takes.
            // getAdvancedOptions is parsed again on the next line, so the colour and the stored
            // options come from two separate parses of the same JSON.
            val cardColor = mutableStateOf(getStaticCardColorCondition(getAdvancedOptions(widgetConfig)))
            val advanceOption = getAdvancedOptions(widgetConfig)
            // getDialEntityObject is called a second time just to read isDeviceConnected. The
            // result goes into its own state, so the connection flag can change apart from the
            // entity object.
            val deviceConnectStatus = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected);
            // liveTimeStamp starts at 0 for every card style that has it.
            val styleMode = mutableLongStateOf(0);
            return ZIotSimpleCardWidget(
                name = widgetName,
                cardValue = cardState,
                measureData = measureList,
                period = periodObject,
                entityObject = deviceInfo,
                id = widgetId,
                recordId = recordId,
                color = cardColor,
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                advancedOptions = advanceOption,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = deviceConnectStatus,
                liveTimeStamp = styleMode

            )
        }

        "multiple_datapoints" -> {
            val measureList = getCardMeasureDataList(widgetConfig)
            val cardWidgetIdleResponseData = mutableStateOf<ZIotCardValueState>(ZIotCardValueState.Loading)
            // For this style the period state is typed as a nullable PeriodObject, unlike the
            // other styles, so null can be stored in it later.
            val periodObject =
                mutableStateOf<PeriodObject?>(getCardPeriodData(widgetConfig = widgetConfig, isLive = isLive))
            val deviceInfo = getDialEntityObject(widgetConfig);
            val cardColor = mutableStateOf(getStaticCardColorCondition(getAdvancedOptions(widgetConfig)))
            val advanceOption = getAdvancedOptions(widgetConfig)
            val deviceConnectStatus = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected);
            val styleMode = mutableLongStateOf(0);
            return ZIotMultiDataPointCardWidget(
                name = widgetName,
                cardValue = cardWidgetIdleResponseData,
                measureData = measureList,
                period = periodObject,
                entityObject = deviceInfo,
                id = widgetId,
                recordId = recordId,
                color = cardColor,
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                advancedOptions = advanceOption,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = deviceConnectStatus,
                liveTimeStamp = styleMode
            )
        }

        "single_datapoint" -> {

            val measureList = getCardMeasureDataList(widgetConfig)
            val cardWidgetIdleResponseData = mutableStateOf<ZIotCardValueState>(ZIotCardValueState.Loading)
            val periodObject =
                mutableStateOf(getCardPeriodData(widgetConfig = widgetConfig, isLive = isLive))
            val deviceInfo = getDialEntityObject(widgetConfig);
            val cardColor =
                mutableStateOf(
                    getStaticCardColorCondition(
                        getAdvancedOptions(
                            widgetConfig
                        )
                    )
                )
            val advanceOption = getAdvancedOptions(widgetConfig)
            val deviceConnectStatus = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected);
            val styleMode = mutableLongStateOf(0);
            return ZIotSingleDataPointCardWidget(
                name = widgetName,
                cardValue = cardWidgetIdleResponseData,
                measureData = measureList,
                period = periodObject,
                entityObject = deviceInfo,
                id = widgetId,
                recordId = recordId,
                color = cardColor,
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                advancedOptions = advanceOption,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = deviceConnectStatus,
                liveTimeStamp = styleMode
            )


        }

        "simple_card_with_icon" -> {
            val measureList = getCardMeasureDataList(widgetConfig)
            val cardWidgetIdleResponseData = mutableStateOf<ZIotCardValueState>(ZIotCardValueState.Loading)
            val periodObject =
                mutableStateOf(getCardPeriodData(widgetConfig = widgetConfig, isLive = isLive))
            val deviceInfo = getDialEntityObject(widgetConfig);
            val cardColor =
                mutableStateOf(
                    getStaticCardColorCondition(
                        getAdvancedOptions(
                            widgetConfig
                        )
                    )
                )
            val advanceOption = getAdvancedOptions(widgetConfig)
            val deviceConnectStatus = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected);
            val styleMode = mutableLongStateOf(0);
            return ZIotIconCardWidget(
                name = widgetName,
                id = widgetId,
                recordId = recordId,
                cardValue = cardWidgetIdleResponseData,
                measureData = measureList,
                period = periodObject,
                entityObject = deviceInfo,
                color = cardColor,
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                advancedOptions = advanceOption,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = deviceConnectStatus,
                liveTimeStamp = styleMode
            )
        }

        "comparison" -> {
            val measureList = getCardMeasureDataList(widgetConfig)
            // The comparison card has its own state type, because its success data is a
            // ComparisonData with current, previous and delta fields, not a value map.
            val cardWidgetIdleResponseData = mutableStateOf<ZIotComparisonCardValueState>(
                ZIotComparisonCardValueState.Loading
            )
            val periodObject =
                mutableStateOf(getCardPeriodData(widgetConfig = widgetConfig, isLive = isLive))
            val deviceInfo = getDialEntityObject(widgetConfig);
            // Perspective, compare-with key and compare-with label come from the comparison
            // object. A 'Previous Period' label is replaced by the period's previous_period_label
            // when that is set.
            val getComparisonDetailes = getComparisonDetails(widgetConfig)
            val cardColor =
                mutableStateOf(
                    getStaticCardColorCondition(
                        getAdvancedOptions(
                            widgetConfig
                        )
                    )
                )
            val advanceOption = getAdvancedOptions(widgetConfig)
            val deviceConnectStatus = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected);
            val styleMode = mutableLongStateOf(0);
            val globalPeriodKey = globalPeriodKey;
            return ZIotComparisonCardWidget(
                name = widgetName,
                cardValue = cardWidgetIdleResponseData,
                measureData = measureList,
                period = periodObject,
                entityObject = deviceInfo,
                comparison = getComparisonDetailes,
                id = widgetId,
                recordId = recordId,
                isExpand = false,
                color = cardColor,
                isShow = isShow,
                isLive = isLive,
                advancedOptions = advanceOption,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = deviceConnectStatus,
                globalPeriodKey = globalPeriodKey,
                liveTimeStamp = styleMode
            )

        }

        "assorted" -> {
            val measureList = getCardMeasureDataList(widgetConfig)
            val cardWidgetIdleResponseData = mutableStateOf<ZIotCardValueState>(ZIotCardValueState.Loading)
            val periodObject =
                mutableStateOf(getCardPeriodData(widgetConfig = widgetConfig, isLive = isLive))
            val deviceInfo = getDialEntityObject(widgetConfig);
            val cardColor = mutableStateOf(getStaticCardColorCondition(getAdvancedOptions(widgetConfig)))
            val advanceOption = getAdvancedOptions(widgetConfig);
            val deviceConnectStatus = mutableStateOf(getDialEntityObject(widgetConfig).isDeviceConnected);
            val styleMode = mutableLongStateOf(0);
            return ZIotAssortCardWidget(
                name = widgetName,
                cardValue = cardWidgetIdleResponseData,
                measureData = measureList,
                period = periodObject,
                entityObject = deviceInfo,
                id = widgetId,
                recordId = recordId,
                color = cardColor,
                isExpand = false,
                isShow = isShow,
                isLive = isLive,
                advancedOptions = advanceOption,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isLiveStream = deviceConnectStatus,
                liveTimeStamp = styleMode
            )

        }
        "business_card"->{
            // The business card has no measures, period, colour or live flags. It holds a summary
            // state plus the header and body section configs that getSummaryDataResponseParse
            // takes to find its values.
            val cardWidgetIdleResponseData = mutableStateOf<ZIotSummaryCardValueState>(ZIotSummaryCardValueState.Loading)

            // Both section parsers return an empty list and an empty id when business_card_config
            // or the matching section is missing, so a business card with no config still builds.
            val summaryBindbodyData=getSummaryBodyWidgetConfigData(widgetConfig)

            val summaryBindheaderData=getSummaryHeaderWidgetConfigData(widgetConfig)

            val deviceInfo = getDialEntityObject(widgetConfig);


            return ZIotBusinessCard(
                name = widgetName,
                id = widgetId,
               recordId = recordId,
                isGlobalPeriod = isGlobalPeriod,
                widgetType = widgetStyle,
                isShow = isShow,
                summaryCardSate = cardWidgetIdleResponseData,
                businessCardBody=summaryBindbodyData,
                businessCardHeader = summaryBindheaderData,
                entityObject = deviceInfo,
            )

        }
    }

    // Reached for any widgetStyle not matched above, including an empty string. Nothing is parsed
    // from widgetConfig for it.
    return EmptyCardWidget(
        name = widgetName,
        id = widgetId,
        recordId = recordId,
        isGlobalPeriod = isGlobalPeriod,
        widgetType = widgetStyle,
        isShow = isShow,
    )

}


/**
 * Reads the comparison settings into a Comparison that holds only key, label and perspective. A
 * missing comparison object, compare_with object or field ends up as an empty string, not null.
 */
fun getComparisonDetails(
    widgetConfig: JSONObject
): Comparison {
    val comparisonJson = widgetConfig?.optJSONObject("comparison")
    // With no comparison object the perspective is null, and it becomes an empty string in the
    // result.
    val comparePerspective: String? = comparisonJson?.optString("perspective")

    var compare_with = comparisonJson?.optJSONObject("compare_with")
    var compareWithLabel: String? = compare_with?.optString("label")
    // The key stays null, and so becomes an empty string, when compare_with is absent. When
    // compare_with is present, optString gives an empty string for a missing key.
    var compareWithKey: String? = null;
    if (compare_with != null) {
        compareWithKey = compare_with?.optString("key");

    }
    // Kotlin's equals on a nullable String is null-safe, so a null label just fails the test. Only
    // the exact text 'Previous Period' is renamed. For example, a period with
    // previous_period_label 'Last week' turns the label into 'Last week', while a missing or empty
    // previous_period_label, or a missing period object, keeps 'Previous Period'.
    if (compareWithLabel.equals("Previous Period")) {
        var period = widgetConfig?.optJSONObject("period")
        var label: String? = if (period != null) {
            var labels = period.optString("previous_period_label");
            if (!labels.isNullOrEmpty()) {
                labels
            } else {
                "Previous Period"
            }
        } else {
            "Previous Period";
        }
        compareWithLabel = label;
    }
    var comparisonData = Gson().fromJson(comparisonJson?.toString(), Comparison::class.java)


    // Example: a comparison of perspective 'p' and compare_with key 'k', label 'Previous Period',
    // with no period object gives CompareWith('k', 'Previous Period') and perspective 'p'.
    return Comparison(
        compare_with = Comparison.CompareWith(compareWithKey ?: "", compareWithLabel ?: ""),
        perspective = comparePerspective ?: ""
    )
}

/**
 * Turns each entry of the measures array into a ZIotCardMeasureData, in array order; a missing
 * array gives an empty list. The field mapping matters: datapoint_id goes to id, the entry's own
 * id goes to measureId, and measure_data_id goes to measureDataId. The response parsers use
 * measureDataId as the key into the data values.
 */
fun getCardMeasureDataList(
    widgetConfig: JSONObject,
): ArrayList<ZIotCardMeasureData> {
    var zIotCardMeasureData: ArrayList<ZIotCardMeasureData> = arrayListOf();
    val measure = widgetConfig.optJSONArray("measures")
    if (measure != null) {
        for (i in 0 until measure.length()) {
            // An element that is not an object gives a null config. Every field then falls back to
            // an empty string and the entry is still added, which keeps indexes in step with the
            // array.
            val measureConfig = measure.optJSONObject(i)
            var measureDataId = measureConfig?.optString("measure_data_id")
            var DatapointId = measureConfig?.optString("datapoint_id")
            var id = measureConfig?.optString("id") ?: ""
            var unit = measureConfig?.optString("unit")
            val name = measureConfig?.optString("name")
            val displayName = measureConfig?.optString("display_name") ?: ""
            var icon = measureConfig?.optString("icon")
            var aggregation = measureConfig?.optString("aggregation")
            val datatypegroup = measureConfig?.optString("data_type_group") ?: ""
            // Builds a resource name from the icon. Hyphens become underscores because Android
            // resource names cannot contain hyphens, so 'battery-full' is looked up as
            // '@drawable/battery_full'.
            val iconFinal = "@drawable/" + icon?.replace("-", "_")
            var iconId = IOTDelegate.applicationContext().resources.getIdentifier(
                iconFinal,
                null,
                IOTDelegate.applicationContext().packageName
            )
            // display_name wins when it is non-empty. Otherwise the plain name is used, or an
            // empty string when that is missing too.
            var measureTitleFinal: String = if (displayName.length == 0) {
                name ?: ""
            } else {
                displayName
            }
            // getIdentifier returns 0 when no resource has that name, as with an unknown or empty
            // icon name. Replacing 0 with the default drawable means every measure ends up with a
            // usable drawable id.
            if (iconId == 0) {
                iconId = R.drawable.dp_default_numeric
            }
            zIotCardMeasureData.add(
                ZIotCardMeasureData(
                    name = measureTitleFinal,
                    unit = unit ?: "",
                    aggregation = aggregation ?: "",
                    measureDataId = measureDataId ?: "",
                    id = DatapointId ?: "",
                    icon = iconId,
                    dataTypeGroup = datatypegroup,
                    measureId = id
                )
            )

        }

    }
    return zIotCardMeasureData;
}

/**
 * Builds the period shown on a card. Live cards get an all-empty period. Otherwise label and key
 * come from the config's period object, and custom_range is filled only when the key is exactly
 * 'custom_range'. previousKey is always empty here.
 */
fun getCardPeriodData(
    widgetConfig: JSONObject,
    isLive: Boolean,
): PeriodObject {
    if (!isLive) {
        val period = widgetConfig.optJSONObject("period")
        val label = period?.optString("label")
        val key = period?.optString("key")

        var date = "";
        // Any key other than 'custom_range', including a missing one, leaves the range text empty.
        if (key != "custom_range") {
             date = "";
        } else {
            val range = period?.optJSONObject("custom_range")
            val from = range?.optJSONObject("from")?.optString("value")
            var to = range?.optJSONObject("to")?.optString("value")
            // The range text is 'from - to' followed by a trailing space: from 'a' and to 'b' give
            // 'a - b '. A missing from or to object is written into the text as 'null'.
            date = "${from} - ${to} "

        }

        // label and key fall back to empty strings when the period object is missing.
        return PeriodObject(
            label = label ?: "",
            key = key ?: "",
            previousKey = "",
            custom_range = date
        )

    } else {
        return PeriodObject(
            label = "", key = "", previousKey = "", custom_range = ""
        )
    }


}


/**
 * Builds the placeholder map shown before any data arrives: every measure maps to '--'. The key
 * follows the same rule as getCardWidgetResponseData, id when live and measureDataId otherwise, so
 * both maps use the same keys. Two measures with the same key collapse into one entry, and an
 * empty list gives an empty map.
 */
fun getCardWidgetIdleResponseData(
    measureData: List<ZIotCardMeasureData>,
    isLive: Boolean = false,
): HashMap<String, String> {
    var widgetIdleResponseMap: HashMap<String, String> = hashMapOf()
    measureData.forEach {
        val dataPointId = it.measureDataId;
        val changeId = it.id
        if (isLive) {
            widgetIdleResponseMap.put(changeId, "--")
        } else {
            widgetIdleResponseMap.put(dataPointId, "--")
        }
    }
    return widgetIdleResponseMap;

}

/**
 * Same placeholder map for ZIotDialData lists, keyed by id when live and by dataPointId otherwise.
 */
fun getCustomShapeWidgetIdleResponseData(
    measureData: List<ZIotDialData>,
    isLive: Boolean = false,
): HashMap<String, String> {
    var widgetIdleResponseMap: HashMap<String, String> = hashMapOf()
    measureData.forEach {
        val dataPointId = it.dataPointId;
        val changeId = it.id
        if (isLive) {
            widgetIdleResponseMap.put(changeId, "--")
        } else {
            widgetIdleResponseMap.put(dataPointId, "--")
        }
    }
    return widgetIdleResponseMap;

}

/**
 * Reads one response into a CardDataState. isSuccess is true whenever the response has a data
 * object, even when its value object or a given entry is missing. Each value is looked up by
 * measureDataId in data.value and formatted by the measure's dataTypeGroup. The result is stored
 * under id for live cards and under measureDataId otherwise.
 */
fun getCardWidgetResponseData(
    widgetJson: JSONObject,
    measureData: List<ZIotCardMeasureData>,
    isLive: Boolean = false,
): CardDataState {

    var isPreviousDataState = false;
    var widgetCurrentData: MutableMap<String, String> = mutableMapOf()
    var widget = widgetJson
    var data = widget.optJSONObject("data")
    var value = data?.optJSONObject("value");

    if (data != null) {

        isPreviousDataState = true;
        measureData.forEach {
            var dataPointId = it.measureDataId;
            var changeId = it.id
            if (isLive) {
                var valueData: Any = "";
                // A missing entry becomes an empty string. The 'Numeric' formatter turns that into
                // '--', while other groups keep it empty.
                valueData = value?.opt(dataPointId) ?: "";
                // Each measure is formatted with its own data type group.
                widgetCurrentData.put(changeId, getValueFormatDataString(valueData, it.dataTypeGroup));
            } else {
                var valueData: Any = "";
                valueData = value?.opt(dataPointId) ?: "";
                widgetCurrentData.put(
                    dataPointId, getValueFormatDataString(
                        valueData, it.dataTypeGroup
                    )
                );
            }
        }

    } else {
        // Without a data object every measure shows '--' and isSuccess is false, so an absent
        // response can be told apart from one that carried data.
        isPreviousDataState = false;
        measureData.forEach {
            val dataPointId = it.measureDataId;
            val changeId = it.id
            if (isLive) {
                widgetCurrentData.put(changeId, "--");
            } else {
                widgetCurrentData.put(dataPointId, "--");
            }
        }
    }
    return CardDataState(
        data = widgetCurrentData,
        isSuccess = isPreviousDataState
    )


}

/**
 * Same as getCardWidgetResponseData for ZIotDialData, except that values are not formatted. Each
 * value is stored as its plain toString, so a number keeps its JSON form and a missing entry stays
 * an empty string.
 */
fun getCustomShapeWidgetResponseData(
    widgetJson: JSONObject,
    measureData: List<ZIotDialData>,
    isLive: Boolean = false,
): CardDataState {

    var isPreviousDataState = false;
    var widgetCurrentData: MutableMap<String, String> = mutableMapOf()
    var widget = widgetJson

    var data = widget.optJSONObject("data")
    var value = data?.optJSONObject("value");

    if (data != null) {

        isPreviousDataState = true;
        measureData.forEach {
            var dataPointId = it.dataPointId;
            var changeId = it.id
            if (isLive) {
                var valueData: Any = "";
                valueData = value?.opt(dataPointId) ?: "";
                widgetCurrentData.put(changeId, valueData.toString());
            } else {
                var valueData: Any = "";
                valueData = value?.opt(dataPointId) ?: "";
                widgetCurrentData.put(
                    dataPointId, valueData.toString()
                );
            }
        }

    } else {
        isPreviousDataState = false;
        measureData.forEach {
            val dataPointId = it.dataPointId;
            val changeId = it.id
            if (isLive) {
                widgetCurrentData.put(changeId, "--");
            } else {
                widgetCurrentData.put(dataPointId, "--");
            }
        }
    }
    return CardDataState(
        data = widgetCurrentData,
        isSuccess = isPreviousDataState
    )


}

/**
 * Reads a history response for a comparison card. Only the first measure is used, so measureData
 * must not be empty. The entry data.value[measureDataId] is an object holding delta_percent,
 * delta_value, previous_value, and the current value under the measure data id itself. Current and
 * previous values are formatted by the measure's data type group, while the two delta fields are
 * passed through as raw strings.
 */
fun getComparisonCardWidgetResponseData(
    widgetJson: JSONObject, measureData: List<ZIotCardMeasureData>
): ComparisonData {

    var widget = widgetJson
    var data = widget.optJSONObject("data")
    var value = data?.optJSONObject("value");
    var dataPointId = measureData[0].measureDataId;
    var comparisionData = value?.optJSONObject(dataPointId)
    var deltaPercentage = comparisionData?.optString("delta_percent")
    var deltaValue: String = comparisionData?.optString("delta_value") ?: "";
    // The current value's key is the measure data id, not a fixed name. For id 'm1' the entry
    // reads like {'m1': 12, 'previous_value': 10, 'delta_value': 2, 'delta_percent': 20}. With no
    // such entry every field is empty, and for a 'Numeric' measure both values then format to
    // '--'.
    var currentValue: String = comparisionData?.optString(dataPointId) ?: "";
    currentValue = getValueFormatDataString(currentValue, measureData[0].dataTypeGroup)
    var previousValue: String = comparisionData?.optString("previous_value") ?: "";
    previousValue = getValueFormatDataString(previousValue, measureData[0].dataTypeGroup)
    return ComparisonData(
        deltaPercent = deltaPercentage ?: "",
        deltaValue = deltaValue,
        currentValue = currentValue,
        previousValue = previousValue ?: ""
    )
}

/**
 * Formats a value for display by data type group. 'Numeric' values go through
 * getCommaSeparatedValue, and empty text is shown as '--'. 'String' and every other group,
 * including an empty group, return toString unchanged.
 */
fun getValueFormatDataString(value: Any, dataType: String): String {
    when (dataType) {

        "Numeric" -> {

            return if (value.toString().length > 0) {
                // Text with an upper-case 'E' is taken as scientific notation and parsed into a
                // BigDecimal first, so '1.5E7' is formatted as the value 15000000. A lower-case
                // 'e' takes the other branch. Such text must be a valid decimal, because the
                // BigDecimal constructor throws NumberFormatException otherwise and nothing here
                // catches it.
                if (value.toString().contains("E")) {
                    getCommaSeparatedValue(BigDecimal(value.toString()))

                } else {
                    // Other values are passed as they are, so a JSON number arrives as a number
                    // and a string as a string.
                    getCommaSeparatedValue(value = value)
                }

            } else {
                "--"
            };

        }

        "String" -> {
            return value.toString();
        }

        else -> {
            return value.toString()
        }

    }


}


/**
 * Returns true only for text that parses as a BigDecimal and lies in the closed range 0 to 1E17.
 * The comparison uses compareTo, so scale does not matter: '1.0E17' and '100000000000000000' both
 * pass, while '-1' and '1.1E17' fail. Unparsable text such as '' returns false through the caught
 * NumberFormatException. Each outcome is also printed to standard output.
 */
fun validateScientificInput(input: String): Boolean {


    return try {
        val number = BigDecimal(input) // Parse the input as a BigDecimal

        val max = BigDecimal("1E17") // Maximum allowed value
        val min = BigDecimal("0") // Minimum allowed value

        if (number >= min && number <= max) {
            println("Valid number: ${number.toPlainString()}")
            true
        } else {
            println("Out of range: ${number.toPlainString()}")
            false
        }

    } catch (e: NumberFormatException) {
        println("Invalid number!")
        false
    }
}


/**
 * Builds comparison figures from a live datapoint value, using the card's current state as the
 * previous reading. The value becomes text through Double.toString, so 1100 arrives as '1100.0'
 * before getCommaSeparatedValue formats it.
 */
fun getComparisonCardLiveWidgetResponseData(
    dataPointValue: Double,
    measureData: List<ZIotCardMeasureData>,
    cardState: ZIotComparisonCardValueState
): ComparisonData {
    var changeId = measureData[0].id;
    val updateValue = dataPointValue.toString()


    // Error and Idle have no previous reading but mark the change as '+1', while Loading leaves
    // deltaValue empty. In all three, the previous value and percent are empty and the current
    // value is the formatted update.
    when (cardState) {
        is ZIotComparisonCardValueState.Error, is ZIotComparisonCardValueState.Idle, ZIotComparisonCardValueState.Loading -> {

            if (cardState is ZIotComparisonCardValueState.Error || cardState is ZIotComparisonCardValueState.Idle) {
                return ComparisonData(
                    deltaPercent = "",
                    deltaValue = "+1",
                    currentValue = getCommaSeparatedValue(updateValue),
                    previousValue = ""
                )
            } else {
                return ComparisonData(
                    deltaPercent = "",
                    deltaValue = "",
                    currentValue = getCommaSeparatedValue(updateValue),
                    previousValue = ""
                )
            }

        }

        else -> {

            // Every state not matched above is treated as Success, and the cast holds only while
            // those four are the only states. The previous value is the currentValue the card is
            // showing, which is already formatted text, so it goes through parseSafeDouble before
            // any comparison.
            val previousShownValue = (cardState as ZIotComparisonCardValueState.Success).data.currentValue;
            var valueup = "+1";
            // The direction is '-1' only when the update is strictly lower; an equal value counts
            // as '+1'. Previous '1,000' with update 999.0 gives '-1'. A previous '--' reads as
            // 0.0, so any non-negative update gives '+1' and the percent stays empty.
            if (parseSafeDouble(updateValue) < parseSafeDouble(previousShownValue)) {
                valueup = "-1"
            } else {
                valueup = "+1"
            }

            // The percent change is measured against the displayed previous value after its
            // separators are removed. For example, previous "1,000" and update 1100.0 give (1100 -
            // 1000) / 1000 * 100 = 10.0. With a previous value of 0 there is no percent change to
            // show, so the delta percent is empty.
            var deltaPercent =
                if (parseSafeDouble(previousShownValue) == 0.0) "" else (((parseSafeDouble(updateValue) - parseSafeDouble(previousShownValue)) / parseSafeDouble(previousShownValue)) * 100).toString()

            // previousValue keeps the shown text exactly as it was, while currentValue is the
            // newly formatted update. deltaPercent is already a String, either empty or the
            // computed figure, so toString changes nothing.
            return ComparisonData(
                deltaPercent = deltaPercent.toString(),
                deltaValue = valueup,
                currentValue = getCommaSeparatedValue(updateValue),
                previousValue = previousShownValue
            )

        }
    }


}

 /**
  * Reads display text back into a Double by removing right single quotes, commas and all
  * whitespace, so '1,234.5' gives 1234.5 and '1 000' gives 1000.0. Only '.' works as a decimal
  * point: '1.234,5' becomes '1.2345'. Text that still does not parse, such as '--' or '', gives
  * 0.0, so a failed parse looks the same as a real zero.
  */
 fun parseSafeDouble(value: String): Double {
    val cleanedValue = value.replace("’", "").replace(",", "").replace("\\s".toRegex(), "")
    return cleanedValue.toDoubleOrNull()
        ?: 0.0 // Default to 0.0 if parsing fails
}

/**
 * Parses advanced_options with Gson into Adavanced_options. When the key is missing or not an
 * object, a default-constructed instance is returned instead, so the result is never null.
 */
fun getAdvancedOptions(widgetConfig: JSONObject): Adavanced_options {
    var advanceOptions =
        widgetConfig?.optJSONObject("advanced_options")
    if (advanceOptions != null) {
        Log.e("advanced--option", "set-desc --" + advanceOptions)
    }
    var advance: Adavanced_options;
    if (advanceOptions != null) {
        advance = Gson().fromJson(
                advanceOptions.toString(),
                Adavanced_options::class.java
            )
    } else {
        advance = Adavanced_options();
    }

    return advance;


}

/**
 * Chooses a card colour that needs no data value. A custom colour is returned only when
 * color_transition_enabled is true and transition_type is 'static'; every other case, including
 * range-based transitions, gives ZIotDefaultCardColor. Under 'full', palette_mode picks a light,
 * dark or gradient container colour, and an unknown mode gives the default. 'header' and 'icon'
 * always use the light palette, whatever palette_mode says.
 */
fun getStaticCardColorCondition(
    advancedOptions: Adavanced_options
): ZIotCardColor {
    // Comparing with true makes a null flag count as disabled.
    var setDefault = advancedOptions.color_transition_enabled == true;
    if (setDefault) {
        Log.e("advanced Option", advancedOptions.toString())
        val colorTransitionConfig = advancedOptions.color_transition_config;
        // A null config makes transition_type null, which fails this test and gives the default.
        if (colorTransitionConfig?.transition_type == "static") {

            // A static apply_mode other than full, header or icon matches nothing here and reaches
            // the default at the end of the function.
            when (colorTransitionConfig?.apply_mode) {

                "full" -> {


                    when (colorTransitionConfig?.palette_mode) {

                        "light" -> {
                            // static_color.toString() turns a null colour into the text 'null'
                            // instead of failing.
                            var card = ZIotCardColor.zIotCustomCardColor(
                                ZIotCustomCardColor.ZIotCardContainerColor(
                                    ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                                )
                            )
                            return card

                        }

                        "dark" -> {
                            var card = ZIotCardColor.zIotCustomCardColor(
                                ZIotCustomCardColor.ZIotCardContainerColor(
                                    ZIotColorTheme.ZIotDarkCardColorPalette(colorTransitionConfig?.static_color.toString())
                                )
                            )
                            return card

                        }

                        "gradient" -> {
                            // Unlike light and dark, the gradient branch needs a non-null
                            // static_color: the !! throws NullPointerException when it is missing.
                            var zIotCustomCardColor = ZIotCardColor.zIotCustomCardColor(
                                ZIotCustomCardColor.ZIotCardContainerColor(
                                    ZIotColorTheme.ZIotGradientCardColorPalette(
                                        colorTransitionConfig?.static_color.toString(),
                                        getGradientTheme(colorTransitionConfig?.static_color!!)
                                    )
                                )
                            )
                            return zIotCustomCardColor
                        }


                    }

                    return ZIotCardColor.ZIotDefaultCardColor();


                }

                "header" -> {
                    var card = ZIotCardColor.zIotCustomCardColor(
                        ZIotCustomCardColor.ZIotCardHeaderColor(
                            ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                        )
                    )
                    return card

                }

                "icon" -> {
                    var card = ZIotCardColor.zIotCustomCardColor(
                        ZIotCustomCardColor.ZIotCardIconColor(
                            ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                        )
                    )
                    return card

                }

            }

        } else {
            return ZIotCardColor.ZIotDefaultCardColor();
        }


    } else {
        return ZIotCardColor.ZIotDefaultCardColor();
    }
    return ZIotCardColor.ZIotDefaultCardColor();
}

/**
 * Chooses a card colour from the current values. Static transitions behave exactly as in
 * getStaticCardColorCondition. Any other transition type reads the value of the measure at
 * measure_idx from widgetData and returns the colour of the first condition whose closed range
 * value[0] to value[1] contains it. A disabled transition gives ZIotDefaultCardColor, but no
 * matching condition, or an empty or '--' value, gives a light container palette named 'default',
 * which is a different result.
 */
fun getCardColorCondition(
    advancedOptions: Adavanced_options,
    measureList: List<ZIotCardMeasureData>,
    widgetData: Map<String, String>,
    isLive: Boolean
): ZIotCardColor {
    var setDefault = advancedOptions.color_transition_enabled == true;
    if (setDefault) {
        val colorTransitionConfig = advancedOptions.color_transition_config;

        // A null transition_type, as with a missing config, goes to the range-based branch, which
        // then requires measure_idx and conditions to be set.
        when (colorTransitionConfig?.transition_type) {

            "static" -> {

                when (colorTransitionConfig?.apply_mode) {

                    "full" -> {


                        when (colorTransitionConfig?.palette_mode) {

                            "light" -> {
                                var card = ZIotCardColor.zIotCustomCardColor(
                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                        ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                                    )
                                )
                                return card

                            }

                            "dark" -> {
                                var card = ZIotCardColor.zIotCustomCardColor(
                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                        ZIotColorTheme.ZIotDarkCardColorPalette(colorTransitionConfig?.static_color.toString())
                                    )
                                )
                                return card

                            }

                            "gradient" -> {
                                var zIotCustomCardColor = ZIotCardColor.zIotCustomCardColor(
                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                        ZIotColorTheme.ZIotGradientCardColorPalette(
                                            colorTransitionConfig?.static_color.toString(),
                                            getGradientTheme(colorTransitionConfig?.static_color!!)
                                        )
                                    )
                                )
                                return zIotCustomCardColor
                            }


                        }

                        return ZIotCardColor.ZIotDefaultCardColor();


                    }

                    "header" -> {
                        var card = ZIotCardColor.zIotCustomCardColor(
                            ZIotCustomCardColor.ZIotCardHeaderColor(
                                ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                            )
                        )
                        return card

                    }

                    "icon" -> {
                        var card = ZIotCardColor.zIotCustomCardColor(
                            ZIotCustomCardColor.ZIotCardIconColor(
                                ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                            )
                        )
                        return card

                    }

                }

            }

            else -> {
                // Any non-static transition picks the color of the first condition whose range holds the value
                var widgetCurrentData = "";
                // The key must follow the same rule as the response maps: id for live cards,
                // measureDataId otherwise. measure_idx must be non-null and within the measure
                // list built from the config. A missing map entry reaches parseFormattedNumber as
                // the text 'null'.
                if (isLive) {
                    var changeId = measureList[colorTransitionConfig?.measure_idx!!].id;
                    widgetCurrentData = parseFormattedNumber(widgetData.get(changeId).toString());
                } else {
                    var changeId = measureList[colorTransitionConfig?.measure_idx!!].measureDataId;
                    Log.e("widgetCurrentData","-----widgetCurrentData---------"+widgetData.get(changeId).toString()+"------");
                    widgetCurrentData = parseFormattedNumber(widgetData.get(changeId).toString());
                }

                // conditions must be non-null. An empty list skips the loop and returns the light
                // 'default' palette below.
                for (condition in colorTransitionConfig?.conditions!!) {
                    // This check runs once per condition, but the value never changes inside the
                    // loop. So with an empty or '--' value the first pass returns the light
                    // 'default' palette at once.
                    if (widgetCurrentData.length > 0 && widgetCurrentData != "--") {
                        if (condition != null) {
                            Log.e("widgetCurrentData","-----widgetCurrentData-----"+widgetCurrentData.toDouble()+"----"+condition.value!![0]!!+"----"+ condition.value!![1]!!+"------");
                        }
                        if (condition != null && widgetCurrentData.toDouble() >= condition.value!![0]!! && widgetCurrentData.toDouble() <= condition.value!![1]!!) {

                            when (colorTransitionConfig?.apply_mode) {

                                "full" -> {
                                    when (colorTransitionConfig?.palette_mode) {

                                        "light" -> {
                                            var card = ZIotCardColor.zIotCustomCardColor(
                                                ZIotCustomCardColor.ZIotCardContainerColor(
                                                    ZIotColorTheme.ZIotLightCardColorPalette(condition.color!!)
                                                )
                                            )
                                            return card

                                        }

                                        "dark" -> {
                                            var card = ZIotCardColor.zIotCustomCardColor(
                                                ZIotCustomCardColor.ZIotCardContainerColor(
                                                    ZIotColorTheme.ZIotDarkCardColorPalette(condition.color!!)
                                                )
                                            )
                                            return card

                                        }

                                        "gradient" -> {
                                            // In the range-based gradient, the base colour comes
                                            // from the condition while the gradient theme still
                                            // comes from static_color, which must then be
                                            // non-null.
                                            var zIotCustomCardColor =
                                                ZIotCardColor.zIotCustomCardColor(
                                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                                        ZIotColorTheme.ZIotGradientCardColorPalette(
                                                            condition.color!!,
                                                            getGradientTheme(colorTransitionConfig?.static_color!!)
                                                        )
                                                    )
                                                )
                                            return zIotCustomCardColor
                                        }


                                    }

                                   // A 'full' mode with an unknown palette_mode leaves the loop
                                   // and ends at the light 'default' palette after it. An
                                   // apply_mode other than full, header or icon instead goes on to
                                   // the next condition.
                                   break;

                                }

                                "header" -> {
                                    var card = ZIotCardColor.zIotCustomCardColor(
                                        ZIotCustomCardColor.ZIotCardHeaderColor(
                                            ZIotColorTheme.ZIotLightCardColorPalette(condition.color!!)
                                        )
                                    )
                                    return card

                                }

                                "icon" -> {
                                    var card = ZIotCardColor.zIotCustomCardColor(
                                        ZIotCustomCardColor.ZIotCardIconColor(
                                            ZIotColorTheme.ZIotLightCardColorPalette(condition.color!!)
                                        )
                                    )
                                    return card

                                }

                            }
                        } else {
                            // A value outside this condition's range moves on to the next
                            // condition.
                            continue;
                        }
                    } else {
                        var card = ZIotCardColor.zIotCustomCardColor(
                            ZIotCustomCardColor.ZIotCardContainerColor(
                                ZIotColorTheme.ZIotLightCardColorPalette("default")
                            )
                        )
                        return card

                    }
                }
                var card = ZIotCardColor.zIotCustomCardColor(
                    ZIotCustomCardColor.ZIotCardContainerColor(
                        ZIotColorTheme.ZIotLightCardColorPalette("default")
                    )
                )
                return card

            }

        }

    }
    // Reached when the transition is disabled, and also when a static transition has an apply_mode
    // other than full, header or icon.
    return ZIotCardColor.ZIotDefaultCardColor();
}


/**
 * Same colour rules as getCardColorCondition, for a comparison card. Here the value tested against
 * the conditions is the card's currentValue, read back through parseFormattedNumber, so live and
 * history comparison cards test the same field. A null currentValue counts as empty and gives the
 * light 'default' palette.
 */
fun getComparisonCardColorCondition(
    advancedOptions: Adavanced_options,
    measureList: List<ZIotCardMeasureData>,
    widgetData: ComparisonData
): ZIotCardColor {
    Log.e("advanced Option1", advancedOptions.toString())

    var setDefault = advancedOptions.color_transition_enabled == true;
    if (setDefault) {
        Log.e("advanced Option", advancedOptions.toString())
        val colorTransitionConfig = advancedOptions.color_transition_config;

        when (colorTransitionConfig?.transition_type) {

            "static" -> {

                when (colorTransitionConfig?.apply_mode) {

                    "full" -> {


                        when (colorTransitionConfig?.palette_mode) {

                            "light" -> {
                                var card = ZIotCardColor.zIotCustomCardColor(
                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                        ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                                    )
                                )
                                return card

                            }

                            "dark" -> {
                                var card = ZIotCardColor.zIotCustomCardColor(
                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                        ZIotColorTheme.ZIotDarkCardColorPalette(colorTransitionConfig?.static_color.toString())
                                    )
                                )
                                return card

                            }

                            "gradient" -> {
                                var zIotCustomCardColor = ZIotCardColor.zIotCustomCardColor(
                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                        ZIotColorTheme.ZIotGradientCardColorPalette(
                                            colorTransitionConfig?.static_color.toString(),
                                            getGradientTheme(colorTransitionConfig?.static_color!!)
                                        )
                                    )
                                )
                                return zIotCustomCardColor
                            }


                        }

                        return ZIotCardColor.ZIotDefaultCardColor();


                    }

                    "header" -> {

                        var card = ZIotCardColor.zIotCustomCardColor(
                            ZIotCustomCardColor.ZIotCardHeaderColor(
                                ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                            )
                        )
                        return card

                    }

                    "icon" -> {
                        var card = ZIotCardColor.zIotCustomCardColor(
                            ZIotCustomCardColor.ZIotCardIconColor(
                                ZIotColorTheme.ZIotLightCardColorPalette(colorTransitionConfig?.static_color.toString())
                            )
                        )
                        return card

                    }

                }

            }

            else -> {
                var widgetCurrentData = "";

                var changeId = measureList[colorTransitionConfig?.measure_idx!!].measureDataId;
                widgetCurrentData =
                    parseFormattedNumber(widgetData.currentValue ?: "");

                for (condition in colorTransitionConfig?.conditions!!) {

                    if (widgetCurrentData.length > 0 && widgetCurrentData != "--") {
                        // Inclusive bounds and first match apply as in getCardColorCondition. A
                        // null condition is skipped, and the value must parse as a Double.
                        if (condition != null && widgetCurrentData.toDouble() >= condition.value!![0]!! && widgetCurrentData.toDouble() <= condition.value!![1]!!) {

                            when (colorTransitionConfig?.apply_mode) {

                                "full" -> {

                                    when (colorTransitionConfig?.palette_mode) {

                                        "light" -> {
                                            var card = ZIotCardColor.zIotCustomCardColor(
                                                ZIotCustomCardColor.ZIotCardContainerColor(
                                                    ZIotColorTheme.ZIotLightCardColorPalette(condition.color!!)
                                                )
                                            )
                                            return card

                                        }

                                        "dark" -> {
                                            var card = ZIotCardColor.zIotCustomCardColor(
                                                ZIotCustomCardColor.ZIotCardContainerColor(
                                                    ZIotColorTheme.ZIotDarkCardColorPalette(condition.color!!)
                                                )
                                            )
                                            return card

                                        }

                                        "gradient" -> {
                                            var zIotCustomCardColor =
                                                ZIotCardColor.zIotCustomCardColor(
                                                    ZIotCustomCardColor.ZIotCardContainerColor(
                                                        ZIotColorTheme.ZIotGradientCardColorPalette(
                                                            condition.color!!,
                                                            getGradientTheme(colorTransitionConfig?.static_color!!)
                                                        )
                                                    )
                                                )
                                            return zIotCustomCardColor
                                        }


                                    }

                                    // An unknown palette_mode under 'full' leaves the loop and
                                    // returns the light 'default' palette below.
                                    break;

                                }

                                "header" -> {
                                    var card = ZIotCardColor.zIotCustomCardColor(
                                        ZIotCustomCardColor.ZIotCardHeaderColor(
                                            ZIotColorTheme.ZIotLightCardColorPalette(condition.color!!)
                                        )
                                    )
                                    return card

                                }

                                "icon" -> {
                                    var card = ZIotCardColor.zIotCustomCardColor(
                                        ZIotCustomCardColor.ZIotCardIconColor(
                                            ZIotColorTheme.ZIotLightCardColorPalette(condition.color!!)
                                        )
                                    )
                                    return card

                                }

                            }
                        } else {
                            continue;
                        }
                    } else {
                        var card = ZIotCardColor.zIotCustomCardColor(
                            ZIotCustomCardColor.ZIotCardContainerColor(
                                ZIotColorTheme.ZIotLightCardColorPalette("default")
                            )
                        )
                        return card

                    }
                }
                var card = ZIotCardColor.zIotCustomCardColor(
                    ZIotCustomCardColor.ZIotCardContainerColor(
                        ZIotColorTheme.ZIotLightCardColorPalette("default")
                    )
                )
                return card

            }

        }

    }
    return ZIotCardColor.ZIotDefaultCardColor();
}


/**
 * Finds the business card header. It scans business_card_config.sections for sections of type
 * 'me_bc_header' and builds the header from that section's elements and id. If several sections
 * match, the last one wins. With no config, no sections array or no match, the result has an empty
 * list and an empty id.
 */
fun getSummaryHeaderWidgetConfigData(
    widgetConfig: JSONObject,
): BusinessCardHeaderData {
    var summaryHeaderData=BusinessCardHeaderData(arrayListOf(),"")
    var configObject = widgetConfig.optJSONObject("business_card_config")
    if(configObject !=null){
        var sections = configObject.optJSONArray("sections")
        // The length is taken before sections is replaced, so a missing array gives 0 iterations
        // and the empty JSONArray is never read.
        val length = sections?.length() ?: 0;
        if (sections == null) {
            sections = JSONArray();
        }

        for (i in 0 until length) {

            // Each section must be a JSON object, since optString would fail on a null section.
            var section = sections.optJSONObject(i);
            val type = section.optString("type")

            if (type == "me_bc_header") {
                val id = section.optString("id")
                var header = getHeaderElements(section.optJSONArray("elements"));
                // The id comes from the section itself, not from its elements.
                summaryHeaderData=BusinessCardHeaderData(headerData = header, id = id!!)
            }
        }

    }


    return summaryHeaderData;

}

/**
 * Same scan as the header parser, this time for sections of type 'me_related_summary', building
 * the body element list. The last matching section wins, and the default is an empty list with an
 * empty id.
 */
fun getSummaryBodyWidgetConfigData(
    widgetConfig: JSONObject,
): BusinessCardBodyData {

    var summaryBodyData= BusinessCardBodyData(arrayListOf(),"")
    var configObject = widgetConfig.optJSONObject("business_card_config")

    if(configObject!=null){
        var sections = configObject.optJSONArray("sections")
        val length = sections?.length() ?: 0;
        if (sections == null) {
            sections = JSONArray();
        }

        for (i in 0 until length) {

            var section = sections.optJSONObject(i);
            val type = section.optString("type")
            val id = section.optString("id")

            if (type == "me_related_summary") {
                var body = getBodyElements(section.optJSONArray("elements"));
                // id is read from every section but used only from the matching one.
                summaryBodyData= BusinessCardBodyData(bodyData = body, id = id!!)
            }
        }


    }
    return summaryBodyData;
}

/**
 * Builds header fields from the header section's elements, in order. Only elements whose
 * info.data_type is one of the seven listed types are kept. Any other type is skipped, as is a
 * missing info object, which is read as empty so its data_type is ''. All seven branches read the
 * same fields and build the same BusinessCardHeader, so the type only decides whether an element
 * is kept.
 */
fun getHeaderElements(headerElements: JSONArray?): List<BusinessCardHeader> {
    var header: BusinessCardHeader
    var headerData: ArrayList<BusinessCardHeader> = arrayListOf();
    if (headerElements != null) {
        for (i in 0 until headerElements!!.length()) {

            // Each element must be a JSON object, because optJSONObject cannot be called on a null
            // element.
            var headerObject = headerElements.optJSONObject(i);

            var headerInfo = headerObject.optJSONObject("info");

            if (headerInfo == null) headerInfo = JSONObject();

            val dataTYpe = headerInfo?.optString("data_type")

            val fieldLabel = headerInfo?.optString("field_label")

            val icon = headerInfo?.optString("icon")

            val id = headerInfo?.optString("id")

            val jsonType = headerInfo?.optString("json_type")

            when (dataTYpe) {

                "connection_status_update_time" -> {

                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    // optInt gives 0 and optBoolean gives false for a missing key, so a header
                    // without ui_type, show_type or required gets 0, 0 and false.
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    // allowed_values is optional. Each entry must be an object and becomes an
                    // AllowedValueInBusinessCard with color_code, key and name, each empty when
                    // missing.
                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        )

                    }
                    // icon goes through toString. The other string fields come from optString and
                    // are empty when their keys are missing.
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );

                    headerData.add(header);
                }

                "bigint" -> {
                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        );

                    }
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );

                    headerData.add(header);

                }

                "text" -> {

                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        )

                    }
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );

                    headerData.add(header);
                }

                "status_update_time" -> {
                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        )

                    }
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );
                    headerData.add(header);
                }

                "profileimage" -> {
                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        )

                    }
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );
                    headerData.add(header);
                }

                "device_connection_status" -> {
                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        )

                    }
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );
                    headerData.add(header);
                }

                "severity" -> {
                    val dataTypeGroup = headerInfo?.optString("data_type_group")
                    val uiType = headerInfo?.optInt("ui_type")
                    val showType = headerInfo?.optInt("show_type")
                    val required = headerInfo?.optBoolean("required")
                    val apiname = headerInfo?.optString("api_name")

                    var allowed_value_list = headerInfo?.optJSONArray("allowed_values")
                    if (allowed_value_list == null) {
                        allowed_value_list = JSONArray();
                    }
                    var allowedValueList: ArrayList<AllowedValueInBusinessCard> = arrayListOf()

                    for (i in 0 until allowed_value_list.length()) {
                        var each_allowed_value = allowed_value_list.optJSONObject(i);
                        var colour_code = each_allowed_value.optString("color_code");
                        var key = each_allowed_value.optString("key");
                        var name = each_allowed_value.optString("name");

                        allowedValueList.add(
                            AllowedValueInBusinessCard(
                                color_code = colour_code!!,
                                key = key!!,
                                name = name!!
                            )
                        )

                    }
                    header = BusinessCardHeader(
                        name = fieldLabel!!,
                        icon = icon.toString(),
                        id = id!!,
                        apiName = apiname!!,
                        dataTypeGroup = dataTypeGroup!!,
                        dataType = dataTYpe,
                        jsonType = jsonType!!,
                        uiType = uiType!!,
                        showType = showType!!,
                        required = required!!,
                        allowedValue = allowedValueList
                    );
                    headerData.add(header);
                }

            }

        }

    }
    return headerData;
}
/**
 * Builds body elements from the summary section's elements, keeping every element in order with no
 * type filter. The element id comes from the element itself, not from info. Label, icon name,
 * data_type_group, aggregation, unit, and period label and key come from info, each empty when
 * missing.
 */
fun  getBodyElements(bodyElements: JSONArray?): List<BusinessCardBody> {
    var body: BusinessCardBody
    var bodyData: ArrayList<BusinessCardBody> = arrayListOf();
    if (bodyElements != null) {

        for (i in 0 until bodyElements.length()) {

            var bodyObject = bodyElements.optJSONObject(i);

            var elementId = bodyObject.optString("id")

            var bodyInfo = bodyObject.optJSONObject("info");

            if (bodyInfo == null) bodyInfo = JSONObject();

            var label = bodyInfo.optString("label")

            bodyInfo.optString("id")


            // The icon is an object whose name field is used; a missing icon object gives an empty
            // name.
            var iconName = bodyInfo.optJSONObject("icon")

            if (iconName == null) {
                iconName = JSONObject();
            }
            var icon = iconName.optString("name")

            var type = bodyInfo.optString("data_type_group")

            if (type == null) {
                type = "";
            }

            val aggregation = bodyInfo?.optString("aggregation")

            val unit = bodyInfo?.optString("unit")

            // A missing period gives a PeriodData with empty label and key.
            var periodObject = bodyInfo.optJSONObject("period");
            if (periodObject == null) periodObject = JSONObject();
            var periodLabel: String = periodObject.optString("label") ?: "";
            var periodKey: String = periodObject?.optString("key") ?: "";

            body = BusinessCardBody(
                name = label!!,
                icon = icon!!,
                id = elementId!!,
                dataType = type,
                aggregation = aggregation!!,
                unit = unit!!, period = PeriodData(periodLabel, periodKey)
            );
            bodyData.add(body)

        }


    }
    return bodyData;

}

/**
 * Reads a business card data response using the header and body configs. data.value is an array
 * whose first item's values object holds one object per section id. The header object supplies
 * record_image, name, layout.name, and the status name, color_code and level; the body object
 * supplies one value per body element id. A response with no data key returns the empty default
 * model.
 */
fun getSummaryDataResponseParse(
    widgetJson: JSONObject,
    headerData: BusinessCardHeaderData,
    bodyData: BusinessCardBodyData
): SummaryResponseModel {
    // The default result has no body rows and an all-empty header with an all-empty status.
    var summaryResponseModel= SummaryResponseModel(arrayListOf(), HeaderDataResponse("","",
        ""
        , StatusData("","","")))

    // has is true even when data is a JSON null. In that case optJSONObject gives null and an
    // empty object is used instead.
    if(widgetJson.has("data")){
        var json = widgetJson.optJSONObject("data")
        var jsonArray = (json ?: JSONObject()).optJSONArray("value") ?: JSONArray()
        // An empty value array makes optJSONObject(0) return null, which leaves values empty.
        var values = jsonArray.optJSONObject(0)?.optJSONObject("values");
        if (values == null) {
            values = JSONObject()
        }

        // The header is found under the header section's id: with headerData.id 'h1', the name is
        // read from data.value[0].values.h1.name. An empty id from a missing header section finds
        // nothing unless values has an empty key, and every header field then becomes an empty
        // string.
        var header = values?.optJSONObject(headerData.id);
        if (header == null) {
            header = JSONObject();
        }

        // record_image and name come straight from the header object. layout and status are nested
        // objects, each replaced by an empty object when missing.
        var image = header?.optString("record_image")
        if (image == null) image = "";

        var name = header?.optString("name")
        if (name == null) name = "";

        var layoutname = (header?.optJSONObject("layout") ?: JSONObject()).optString("name")
        if (layoutname == null) layoutname = "";

        var headerstatus = header?.optJSONObject("status")
        if (headerstatus == null) headerstatus = JSONObject();

        var status = headerstatus?.optString("name")
        if (status == null) status = "";

        var color_code = headerstatus?.optString("color_code")
        if (color_code == null) color_code = "";

        var level = headerstatus?.optString("level")
        if (level == null) level = "";

        // The body object is found under the body section's id; when it is missing, every body row
        // shows '--'.
        var body = values?.optJSONObject(bodyData.id);
        if (body == null) body = JSONObject();

        var finalBody: ArrayList<BusinessCardBodyResponse> = arrayListOf();

        // One row is added per configured body element, in config order, whether or not the
        // response has a value for it.
        for (i in bodyData.bodyData) {
            // Only 'Numeric' values are formatted. The value is read as text first, so the
            // formatter gets '1234' rather than a number, and empty text already comes back as
            // '--'. For every group, a missing entry is read as an empty string and shown as '--'.
            if (i.dataType.equals("Numeric") ?: false) {
                var value = body.optString(i.id);

                 if(value==null) value ="";

                value = getValueFormatDataString(value, i.dataType)

                finalBody.add(BusinessCardBodyResponse(i.name,i.icon,i.id,i.dataType,i.aggregation,i.unit,value.ifEmpty { "--" },i.period))

            } else {
                var value = body.optString(i.id);
                if(value==null) value ="";

                finalBody.add(BusinessCardBodyResponse(i.name,i.icon,i.id,i.dataType,i.aggregation,i.unit,value.ifEmpty { "--" },i.period))
            }
        }

        return SummaryResponseModel(finalBody,HeaderDataResponse(image, name, layoutname, StatusData(status,color_code,level)))


    }

    return summaryResponseModel;
}
