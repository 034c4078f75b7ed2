/*
 * Pushes live values from a socket update into the widgets of a dashboard list. updateSocketData
 * walks every entry of the key-to-value map and, for each entry, every widget. It picks a private
 * helper by the widget's data class, and that helper does nothing unless the widget's data.value
 * holds its meta type's Success case. Inside Success it matches the concrete widget and hands
 * setValue a new live-data object carrying the measure key and the value, either turned into a
 * string or cast to DoubleArray?. The widgets are changed in place, so the list passed in and the
 * list handed back share the same objects.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.dashboard_mvi.DashBoardViewModel
import com.zoho.iot.dashboard_mvi.EmptyWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutMetaUiState
import com.zoho.iot.dashboard_mvi.ImageLayoutWidget
import com.zoho.iot.dashboard_mvi.ImageLayoutWidgetValueState
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewData
import com.zoho.iot.dashboard_mvi.ZIotAlarmOverViewMetaData
import com.zoho.iot.dashboard_mvi.ZIotCalendarData
import com.zoho.iot.dashboard_mvi.ZIotCalendarMetaData
import com.zoho.iot.dashboard_mvi.ZIotCardData
import com.zoho.iot.dashboard_mvi.ZIotCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotChartData
import com.zoho.iot.dashboard_mvi.ZIotChartMetaData
import com.zoho.iot.dashboard_mvi.ZIotCommandData
import com.zoho.iot.dashboard_mvi.ZIotCommandMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonData
import com.zoho.iot.dashboard_mvi.ZIotCustomButtonMetaData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeData
import com.zoho.iot.dashboard_mvi.ZIotCustomShapeMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialMetaData
import com.zoho.iot.dashboard_mvi.ZIotDialsData
import com.zoho.iot.dashboard_mvi.ZIotImageCardData
import com.zoho.iot.dashboard_mvi.ZIotImageCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotMapDataCardData
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetData
import com.zoho.iot.dashboard_mvi.ZIotSigmaWidgetMetaData
import com.zoho.iot.dashboard_mvi.ZIotTableData
import com.zoho.iot.dashboard_mvi.ZIotTableMetaData
import com.zoho.iot.dashboard_mvi.ZIotTextCardData
import com.zoho.iot.dashboard_mvi.ZIotTextCardMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineData
import com.zoho.iot.dashboard_mvi.ZIotTimeLineMetaData
import com.zoho.iot.dashboard_mvi.ZIotTimeMetaData
import com.zoho.iot.dashboard_mvi.ZIotWidget
import com.zoho.iot.dashboard_mvi.AccessDeniedWidget
import com.zoho.iot.dashboard_mvi.AuxiliariesData
import com.zoho.iot.dashboard_mvi.DashBoardContract
import com.zoho.iot.dashboard_mvi.MissingConfigurationWidget
import com.zoho.iot.dashboard_mvi.MissingInstanceWidget
import org.json.JSONArray
import org.json.JSONObject
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.dashboard_mvi.EmptyCalendarWidget
import com.zoho.iot.dashboard_mvi.EmptyCardWidget
import com.zoho.iot.dashboard_mvi.EmptyChartWidget
import com.zoho.iot.dashboard_mvi.EmptyCustomShapeWidget
import com.zoho.iot.dashboard_mvi.EmptyDialWidget
import com.zoho.iot.dashboard_mvi.EmptyImageCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTextCardWidget
import com.zoho.iot.dashboard_mvi.EmptyTimeLineWidget
import com.zoho.iot.dashboard_mvi.MultiPleTimeLineWidget
import com.zoho.iot.dashboard_mvi.SingleTimeLineWidget
import com.zoho.iot.dashboard_mvi.ZIotAreaChartWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortCardWidget
import com.zoho.iot.dashboard_mvi.ZIotAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotBusinessCard
import com.zoho.iot.dashboard_mvi.ZIotCalendarWidgets
import com.zoho.iot.dashboard_mvi.ZIotCircularDial
import com.zoho.iot.dashboard_mvi.ZIotColumnChartWidget
import com.zoho.iot.dashboard_mvi.ZIotComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotCustomAssortedTableWidget
import com.zoho.iot.dashboard_mvi.ZIotDonutChartWidget
import com.zoho.iot.dashboard_mvi.ZIotFullDial
import com.zoho.iot.dashboard_mvi.ZIotHeatMapChartWidget
import com.zoho.iot.dashboard_mvi.ZIotHorizontalChartWidget
import com.zoho.iot.dashboard_mvi.ZIotIconCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageComparisonCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotImageWithStringMetricCardWidget
import com.zoho.iot.dashboard_mvi.ZIotLineChartWidget
import com.zoho.iot.dashboard_mvi.ZIotModuleListWidget
import com.zoho.iot.dashboard_mvi.ZIotMultiCircularDial
import com.zoho.iot.dashboard_mvi.ZIotMultiDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotPieChartWidget
import com.zoho.iot.dashboard_mvi.ZIotProgressDial
import com.zoho.iot.dashboard_mvi.ZIotSankeyChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSegmentTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotSemiDial
import com.zoho.iot.dashboard_mvi.ZIotShapeBattery
import com.zoho.iot.dashboard_mvi.ZIotShapeCircle
import com.zoho.iot.dashboard_mvi.ZIotShapeTank
import com.zoho.iot.dashboard_mvi.ZIotShiftTimeWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSimpleImageCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleAxisChartWidget
import com.zoho.iot.dashboard_mvi.ZIotSingleDataPointCardWidget
import com.zoho.iot.dashboard_mvi.ZIotSolidDial
import com.zoho.iot.dashboard_mvi.ZIotStackedChartWidget
import com.zoho.iot.dashboard_mvi.ZIotTabularReportWidget
import com.zoho.iot.dashboard_mvi.ZIotTextCard
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithIcon
import com.zoho.iot.dashboard_mvi.ZIotTextCardWithoutIcon
import com.zoho.iot.dashboard_mvi.ZIotThresholdDial
import com.zoho.iot.dashboard_mvi.EntityDetails
import com.zoho.iot.dashboard_mvi.ImageLayoutEntityInstanceType
import com.zoho.iot.utils.Log
import java.util.ArrayList
import com.zoho.iot.ImageLayoutSummaryViewTypes
import com.zoho.iot.dashboard_mvi.image_layout.data.MeasureType

/*
 * The web-socket live update of the widgets in the older widget model, where each widget kept its
 * live value in a data holder (merged from the sixth piece of DashBoardDataReturns). Nothing calls
 * updateSocketData; the live values reach the widgets through LIveDashBoardReturn instead.
 */
/*
 * update live data from web-socket
 */
fun updateSocketData(
    dashboardResponse: List<ZIotWidget>,
    socketDataMap: HashMap<String, Any?>?,
): MutableList<ZIotWidget>? {
    // A null map and an empty map both skip the whole loop, so the result is just a copy of the
    // input list. Otherwise the work is keys times widgets: two keys and three widgets give six
    // dispatches. Each widget sees every key, whether or not the key is one of its measures; apart
    // from the column chart branch, nothing here compares the key with the widget.
    socketDataMap?.forEach { (measureKey, value) ->
        dashboardResponse.forEach {
            // Only six widget data classes are handled here; any other ZIotWidget subtype falls
            // into the empty else and is left as it was.
            when (it) {
                is ZIotChartData -> {
                    // Chart values arrive as Any?, and most chart branches cast them to
                    // DoubleArray?. A non-null value of another type throws ClassCastException out
                    // of this loop, which stops the rest of the update for every later widget and
                    // key.
                    updateSocketChartData(measureKey, value, it)
                }
                is ZIotDialsData -> {
                    // Dials take any value and store its string form, so a value of 42 becomes
                    // "42" and a null becomes "null".
                    updateSocketDialsData(measureKey, value, it)
                }
                is ZIotCardData -> {
                    // Cards also store the value's string form. The exception is the business card
                    // branch, which expects the whole value to be a map from names to DoubleArray?
                    // and passes it on without the key.
                    updateSocketCardData(measureKey, value, it)
                }
                is ZIotImageCardData -> {
                    // Image cards store the key and the value's string form; no cast is made, so
                    // any value type is accepted.
                    updateSocketImageData(measureKey, value, it)
                }
                is ZIotCustomShapeData -> {
                    // Custom shapes need a DoubleArray? value: null passes through as a null
                    // array, and anything else throws.
                    updateSocketCustomShapeData(measureKey, value, it)
                }
                is ZIotTableData -> {
                    // Tables store the key and the value's string form, as image cards do.
                    updateSocketTableData(measureKey, value, it)
                }
                else -> {}
            }
        }
    }
    // toMutableList builds a new list that holds the same widget objects, which were already
    // changed above, so callers reading either list see the new values. The order and length match
    // the input.
    return dashboardResponse.toMutableList()
}

/**
 * Feeds a live value into a card widget. Nothing happens until the card's meta state is Success;
 * in that case the concrete card type decides which wrapper is built. Most types wrap the key and
 * a ZIotDataState.Data around ZIotWidgetDataPoints made from the value's string, so a reading of
 * 18.25 arrives as "18.25". The comparison card is written through its dataValue holder instead of
 * data, and a card type not listed here is ignored.
 */
private fun updateSocketCardData(
    measureKey: String,
    updatedLiveData: Any?,
    cardData: ZIotCardData,
) {
    // Any meta state other than Success takes the empty else, so a live value that reaches a card
    // before it has Success meta data is dropped, not held for later.
    when (cardData.data.value) {
        is ZIotCardMetaData.Success -> {
            // Dispatch on the widget built from the meta data. Each branch re-reads data.value,
            // casts it to the same Success and widget type it just matched, and then calls
            // setValue with one new wrapper built for this key.
            when ((cardData.data.value as ZIotCardMetaData.Success).data) {
                is ZIotSingleDataPointCardWidget -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotSingleDataPointCardWidget).data.setValue(
                        SingleDataPointLiveData(
                            measureKey,
                            ZIotDataState.Data(
                                ZIotWidgetDataPoints(
                                    updatedLiveData.toString(),
                                ),
                            ),
                        ),
                    )
                }
                is ZIotAssortCardWidget -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotAssortCardWidget).data.setValue(
                        AssortCardPointLiveData(
                            measureKey,
                            ZIotDataState.Data(
                                ZIotWidgetDataPoints(
                                    updatedLiveData.toString(),
                                ),
                            ),
                        ),
                    )
                }
                is ZIotComparisonCardWidget -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotComparisonCardWidget).dataValue.setValue(
                        ComparisonLiveData(
                            measureKey,
                            ZIotDataState.Data(
                                ZIotWidgetDataPoints(
                                    updatedLiveData.toString(),
                                ),
                            ),
                        ),
                    )
                }
                is ZIotIconCardWidget -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotIconCardWidget).data.setValue(
                        IconCardPointLiveData(
                            measureKey,
                            ZIotDataState.Data(
                                ZIotWidgetDataPoints(
                                    updatedLiveData.toString(),
                                ),
                            ),
                        ),
                    )
                }
                is ZIotSimpleCardWidget -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotSimpleCardWidget).data.setValue(
                        SimpleCardPointLiveData(
                            measureKey,
                            ZIotDataState.Data(
                                ZIotWidgetDataPoints(
                                    updatedLiveData.toString(),
                                ),
                            ),
                        ),
                    )
                }
                is ZIotMultiDataPointCardWidget -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotMultiDataPointCardWidget).data.setValue(
                        MultiPointData(
                            measureKey,
                            ZIotDataState.Data(
                                ZIotWidgetDataPoints(
                                    updatedLiveData.toString(),
                                ),
                            ),
                        ),
                    )
                }
                is ZIotBusinessCard -> {
                    ((cardData.data.value as ZIotCardMetaData.Success).data as ZIotBusinessCard).data.setValue(
                        BusinessCardLiveData(
                            updatedLiveData as Map<String, DoubleArray?>,
                        ),
                    )
                }
                else -> {}
            }
        }
        else -> {}
    }
}

/**
 * Feeds a live value into a chart widget whose meta state is Success. Area and single axis charts
 * get ChartPointsLiveData, and horizontal charts get HorizontalChartPointsLiveData, each holding
 * the key and the value cast to DoubleArray?. Line charts take any value, wrapped as a one-element
 * list of its string, so 7.5 becomes listOf("7.5"). Column charts do extra work on their axis
 * lists first, described at that branch.
 */
private fun updateSocketChartData(
    measureKey: String,
    updatedLiveData: Any?,
    dashboardResponseItem: ZIotChartData,
) {
    // As in the other helpers, a chart without Success meta data takes the empty else and the
    // value is dropped.
    when (dashboardResponseItem.data.value) {
        is ZIotChartMetaData.Success -> {
            // Kotlin's when takes the first branch that matches, so a widget object that is of
            // more than one of these types is handled only by the earliest branch.
            when ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data) {
                is ZIotAreaChartWidget -> {
                    ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data as ZIotAreaChartWidget).chartPointsData.setValue(
                        ChartPointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }

                is ZIotColumnChartWidget -> {
                    // The cast happens here, before any list is touched, so a value that is not a
                    // DoubleArray? fails before the widget's axis lists change. A null value gives
                    // ZIotColumnChartPointsData a null array.
                    val socketDataValues: DoubleArray? = updatedLiveData as DoubleArray?
                    val charPointsData =
                        ZIotColumnChartPointsData(socketDataValues)

                    var count = 0
                    // This is the widget's own axisYData list, not a copy, so writes through
                    // previousXList below change the widget directly. Afterwards the same array is
                    // published again through axisXData as ChartPointsLiveData with the key.
                    val previousXList: MutableList<String?> =
                        ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data as ZIotColumnChartWidget).axisYData

                    for (platformCount in 0..previousXList.size.minus(1)) {
                        for (measureCount in 0..previousXList.size.minus(1)) {
                            if (measureKey.equals(previousXList[platformCount].toString())) {
                                previousXList[measureCount] = charPointsData.chartPointDoubleInfo[count++].toString()
                            }
                        }
                    }
                    ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data as ZIotColumnChartWidget).axisXData.setValue(
                        ChartPointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }
                is ZIotHorizontalChartWidget -> {
                    ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data as ZIotHorizontalChartWidget).chartPointsData.setValue(
                        HorizontalChartPointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }
                is ZIotSingleAxisChartWidget -> {
                    ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data as ZIotSingleAxisChartWidget).chartPointsData.setValue(
                        ChartPointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }
                is ZIotLineChartWidget -> {
                    ((dashboardResponseItem.data.value as ZIotChartMetaData.Success).data as ZIotLineChartWidget).chartData.setValue(
                        ChartLiveData(
                            measureKey,
                            ZIotDataState.Data(
                                listOf(updatedLiveData.toString()),
                            ),
                        ),
                    )
                }
                is ZIotPieChartWidget -> {
                }
                is ZIotDonutChartWidget -> {
                }
                is ZIotSankeyChartWidget -> {
                }
                is ZIotStackedChartWidget -> {
                }
                is ZIotHeatMapChartWidget -> {}
                else -> {}
            }
        }
        else -> {}
    }
}

/**
 * Feeds a live value into a custom shape whose meta state is Success. Battery, circle and tank
 * shapes each get their own points wrapper with the key and the value cast to DoubleArray?. A null
 * value is stored as null, any other type throws ClassCastException, and shapes of other kinds are
 * left alone.
 */
private fun updateSocketCustomShapeData(
    measureKey: String,
    updatedLiveData: Any?,
    dashboardResponseItem: ZIotCustomShapeData,
) {
    // Meta states other than Success drop the value here too.
    when (dashboardResponseItem.data.value) {
        is ZIotCustomShapeMetaData.Success -> {
            when ((dashboardResponseItem.data.value as ZIotCustomShapeMetaData.Success).data) {
                is ZIotShapeBattery -> {
                    ((dashboardResponseItem.data.value as ZIotCustomShapeMetaData.Success).data as ZIotShapeBattery).data.setValue(
                        ShapeBatteryPointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }
                is ZIotShapeCircle -> {
                    ((dashboardResponseItem.data.value as ZIotCustomShapeMetaData.Success).data as ZIotShapeCircle).data.setValue(
                        ShapeCirclePointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }
                is ZIotShapeTank -> {
                    ((dashboardResponseItem.data.value as ZIotCustomShapeMetaData.Success).data as ZIotShapeTank).data.setValue(
                        ShapeTankPointsLiveData(
                            measureKey,
                            updatedLiveData as DoubleArray?,
                        ),
                    )
                }
                else ->{}
            }
        }
        else -> {}
    }
}

/**
 * Feeds a live value into an image card whose meta state is Success. All four handled image card
 * types receive the same kind of object, ImageCardLiveData with the key and the value's string. A
 * null value therefore arrives as the text "null" rather than as a missing value, and other image
 * card types are skipped.
 */
private fun updateSocketImageData(
    measureKey: String,
    updatedLiveData: Any?,
    dashboardResponseItem: ZIotImageCardData,
) {
    // No value reaches an image card until its meta data has reached Success; until then each
    // update is discarded.
    when (dashboardResponseItem.data.value) {
        is ZIotImageCardMetaData.Success -> {
            // The four branches differ only in the widget type they cast to before calling
            // setValue.
            when ((dashboardResponseItem.data.value as ZIotImageCardMetaData.Success).data) {
                is ZIotImageWithMetricCardWidget -> {
                    ((dashboardResponseItem.data.value as ZIotImageCardMetaData.Success).data as ZIotImageWithMetricCardWidget).data.setValue(
                        ImageCardLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                is ZIotImageComparisonCardWidget -> {
                    ((dashboardResponseItem.data.value as ZIotImageCardMetaData.Success).data as ZIotImageComparisonCardWidget).data.setValue(
                        ImageCardLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                is ZIotImageWithStringMetricCardWidget -> {
                    ((dashboardResponseItem.data.value as ZIotImageCardMetaData.Success).data as ZIotImageWithStringMetricCardWidget).data.setValue(
                        ImageCardLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                is ZIotSimpleImageCardWidget -> {
                    ((dashboardResponseItem.data.value as ZIotImageCardMetaData.Success).data as ZIotSimpleImageCardWidget).data.setValue(
                        ImageCardLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                else -> {}
            }
        }
        else -> {}
    }
}

/**
 * Feeds a live value into a table widget whose meta state is Success. Module list, tabular report,
 * custom assorted and assorted tables all take TableLiveData holding the key and the value's
 * string form. No cast is made, so a number such as 3 is stored as "3", and a nested structure is
 * stored as whatever its toString returns.
 */
private fun updateSocketTableData(
    measureKey: String,
    updatedLiveData: Any?,
    dashboardResponseItem: ZIotTableData,
) {
    // Tables without Success meta data ignore the update.
    when (dashboardResponseItem.data.value) {
        is ZIotTableMetaData.Success -> {
            // Each branch differs only in the widget type it casts to; the object it builds is the
            // same for all four.
            when ((dashboardResponseItem.data.value as ZIotTableMetaData.Success).data) {
                is ZIotModuleListWidget -> {
                    ((dashboardResponseItem.data.value as ZIotTableMetaData.Success).data as ZIotModuleListWidget).data.setValue(
                        TableLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                is ZIotTabularReportWidget -> {
                    ((dashboardResponseItem.data.value as ZIotTableMetaData.Success).data as ZIotTabularReportWidget).data.setValue(
                        TableLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                is ZIotCustomAssortedTableWidget -> {
                    ((dashboardResponseItem.data.value as ZIotTableMetaData.Success).data as ZIotCustomAssortedTableWidget).data.setValue(
                        TableLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                is ZIotAssortedTableWidget -> {
                    ((dashboardResponseItem.data.value as ZIotTableMetaData.Success).data as ZIotAssortedTableWidget).data.setValue(
                        TableLiveData(
                            measureKey,
                            updatedLiveData.toString(),
                        ),
                    )
                }
                else -> {}
            }
        }
        else -> {}
    }
}

/**
 * Feeds a live value into a dial whose meta state is Success. Each of the seven dial types handled
 * gets DialLiveData with the key and a ZIotDataState.Data around a single-element list of the
 * value's string, so 64 becomes listOf("64"). No key check is done here, so a dial reached with a
 * key that is not one of its measures still receives the object.
 */
private fun updateSocketDialsData(
    measureKey: String,
    updatedLiveData: Any?,
    dashboardResponseItem: ZIotDialsData,
) {
    // Other meta states take the empty else and drop the value.
    when (dashboardResponseItem.data.value) {
        is ZIotDialMetaData.Success -> {
            // Dial types not listed fall to the empty else and keep their current content.
            when ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data) {
                is ZIotCircularDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotCircularDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                is ZIotFullDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotFullDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                is ZIotMultiCircularDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotMultiCircularDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                is ZIotProgressDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotProgressDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                is ZIotSemiDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotSemiDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                is ZIotSolidDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotSolidDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                is ZIotThresholdDial -> {
                    ((dashboardResponseItem.data.value as ZIotDialMetaData.Success).data as ZIotThresholdDial).data.setValue(
                        DialLiveData(
                            measureKey,
                            ZIotDataState.Data(listOf(updatedLiveData.toString())),
                        ),
                    )
                }
                else -> {}
            }
        }
        else -> {}
    }
}
