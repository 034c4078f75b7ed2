package com.zoho.iot.dashboard_mvi.chartutils

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.drararex.core.color.Colors
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.handler.ChartEventHandler
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.recognizer.EventRecognizer
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.ArcShape
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PopupConfigs
import com.drararex.core.shape.PopupTooltipShape
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.Logger
import com.drararex.core.utils.MPPointF
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getPx
import com.zoho.iot.R
import com.zoho.iot.chartutils.formatNumber
import java.math.BigDecimal
import java.math.RoundingMode

/**
 *
 * The `PieTapHandler` class is responsible for handling user interactions on the pie chart.
 * It implements the `ChartEventHandler` interface and provides functionality to show tooltips
 * with detailed information about the selected pie chart entries.
 *
 * @property context The context of the calling component.
 * @property dataPointName The name of the data point associated with the selected entry.
 * @property totalYSum The total sum of the Y values in the pie chart.
 * @property totalYSumBoolean Whether the percentage is taken from the Y column formatter instead of the entry's second value.
 */
class PieTapHandler(val context: Context, dataPointName: String, var totalYSum: Double, var totalYSumBoolean: Boolean) : ChartEventHandler {
    private var pieChart: ZChart? = null
    private var previous: ArcShape? = null
    private var labelName: String = dataPointName

    /**
     * Executes logic when a user taps on the pie chart.
     *
     * @param shape The shape (slice) that was tapped.
     * @param chart The ZChart instance.
     * @param recognizer The recognizer for touch events.
     */
    override fun execute(shape: IShape?, chart: ZChart, recognizer: EventRecognizer?) {
        // Keeps the last chart this handler was asked to draw on.
        if (pieChart == null || pieChart != chart) {
            pieChart = chart
        }

        // Popups from the previous tap are dropped first, so at most one tooltip is shown at a
        // time.
        chart.highlightShapes.clear()

        shape?.let {
            // Nothing is selected yet, so the tapped slice is selected and its tooltip added.
            if (previous == null) {
                Logger.debug("Shape ", (shape as ArcShape).data.toString())
                val popupShape = getPopupShape(chart, shape as ArcShape, labelName, totalYSum, totalYSumBoolean)
                chart.selectEntryAndHighlight(mutableListOf(shape.data as com.drararex.core.data.Entry))
                chart.highlightShapes.add(popupShape)
            } else if (previous == shape) {
                // A second tap on the selected slice clears the highlight, and previous is reset
                // below.
                chart.selectEntryAndHighlight(null)
            } else {
                Logger.debug("Shape ", (shape as ArcShape).data.toString())
                val popupShape = getPopupShape(chart, shape as ArcShape, labelName, totalYSum, totalYSumBoolean)
                chart.selectEntryAndHighlight(mutableListOf(shape.data as com.drararex.core.data.Entry))
                chart.highlightShapes.add(popupShape)
            }
            // Tapping the already selected slice clears the selection
            previous = if (previous == shape) null else shape as ArcShape
        } ?:run{
            // A tap outside any slice clears an existing selection and does nothing otherwise.
            if (previous != null) {
                chart.selectEntryAndHighlight(null)
                previous = null
            }
        }
    }

    /**
     * Creates a popup tooltip shape with detailed information about the selected pie slice.
     *
     * @param chart The ZChart instance.
     * @param shape The tapped arc shape.
     * @param dataPointName The name of the data point (e.g., series name).
     * @param totalYSum The total sum of Y values in the pie chart.
     * @param totalYSumBoolean Whether the percentage is taken from the Y column formatter instead of the entry's second value.
     */

    fun getPopupShape(chart: ZChart, shape: ArcShape, dataPointName: String, totalYSum: Double, totalYSumBoolean: Boolean): PopupTooltipShape {
        val config = PopupConfigs()
        config.textProperties.color = Colors.white

        config.textProperties.textSize = getPx(14f)
        // Start angle of this slice: absoluteAngle is taken as the sweep up to the slice's end, so
        // subtracting sliceAngle gives its start.
        val sliceStartAngle = shape.startAngle + (shape.absoluteAngle - shape.sliceAngle)
        // The tooltip anchors on the outer edge at the slice's mid-angle, one radius out from the
        // centre.
        val touchPoint: MPPointF = CommonUtils.getPosition(MPPointF.getInstance(shape.centerX, shape.centerY), shape.radius,
            sliceStartAngle + shape.sliceAngle / 2)
        val values = arrayListOf<String>()
        // values[0] is shown as the label, values[1] is the raw percentage and values[2] is the
        // slice value; an entry with fewer than three values throws here.
        val sliceLabel = (shape.data as com.drararex.core.data.Entry).values[0]
        val percentValue: Any?
        if (!totalYSumBoolean) {
            percentValue = (shape.data as com.drararex.core.data.Entry).values[1]
        } else {
            // With the flag set, the percentage is the Y column formatter's output for values[2],
            // so values[1] is not read.
            val config = chart.metaInfo.getYColumn(0, 0)
            val currFormatter = config?.currentFormatter
            percentValue = currFormatter?.formatValue((shape.data as com.drararex.core.data.Entry), (shape.data as com.drararex.core.data.Entry).values[2], ValueFormat.DATA_TYPE, ZDataType.LINEAR)
        }
        val sliceValue = (shape.data as com.drararex.core.data.Entry).values[2]
        values.add(dataPointName)
        values.add(sliceLabel.toString() + " : " + formatNumber(ReportHelperFunctions.getToDouble(sliceValue!!)))
        // percentValue is null when there is no Y column or formatter in formatter mode, and the !!
        // then throws.
        val percentage = ReportHelperFunctions.getToDouble(percentValue!!)
        /*Format with two decimal places*/
        values.add("Percentage: " + BigDecimal(percentage)
            .setScale(2, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString() + "%")

        // AUTO placement lets the tooltip choose its side so it stays within the chart's content
        // rect.
        val popupTooltipShape = PopupTooltipShape.build(touchPoint.x, touchPoint.y, values, chart.contentRect, config, PopupTooltipShape.PopupPosition.AUTO, chart)

        // Set the font of each tooltip row
        popupTooltipShape.textShapes.forEachIndexed { index, textShape ->
            when (index) {
                // Row order follows the values list built above: name, label with value, then
                // percentage.
                0 -> { // Data point name field
                    textShape.apply {
                        fontSizeInDp = 10f
                        font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                    }
                }

                1 -> textShape.apply { // Label and value field
                    fontSizeInDp = 12f
                    font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                }

                2 -> textShape.apply { // Percentage field
                    fontSizeInDp = 13f
                    font = ResourcesCompat.getFont(context, R.font.roboto_bold)
                }

                else -> textShape.apply { // Other fields
                    fontSizeInDp = 10f
                    font = ResourcesCompat.getFont(context, R.font.roboto_regular)
                }
            }
        }
        val color =  Color(0xFF2C2C64)
        // The bubble colour is set from the Compose Color's hashCode.
        popupTooltipShape.boundShape.color = Colors.rgb(color.hashCode())
        return popupTooltipShape
    }

    /**
     * Calculates the percentage of an arc relative to the total sum.
     *
     * @param value The value of the arc.
     * @param total The total sum of values.
     */
    fun calculatePercentage(value: Double, total: Double): Double {
        // A zero total gives 0 instead of NaN or Infinity; for example 25 of 200 gives 12.5.
        return if (total != 0.0) (value / total) * 100 else 0.0
    }

}
