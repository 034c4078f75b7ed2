/*
 * Renders a single-value bullet gauge on the drararex ZChart engine, drawn horizontally or
 * vertically. BulletChart builds a fresh ZChartConfig and fills it in order: column meta info,
 * axes clamped to min and max, bar datasets that share one BarRangeRenderer, and plot options.
 * Those plot options add a colour-banded gradient, an optional drag handler and a post-draw
 * callback. The colour bands come from the ColorRange list, with each band's end normalized to
 * 0..1 over min..max. After each draw, the callback reads the bar geometry kept by the shared
 * renderer and paints a knob circle plus text labels for the value, min, max and unit.
 */
package com.zoho.iot.dashboard_mvi.zohocommand

import android.graphics.Typeface
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import com.drararex.compose.ComposeUtils
import com.drararex.compose.getComposeColor
import com.drararex.core.color.Color
import com.drararex.core.color.Colors
import com.drararex.core.color.LinearGradient
import com.drararex.core.color.RgbColor
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.BaseLine
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.datasetoption.BarDataSetOption
import com.drararex.core.data.plotoption.BarPlotOptions
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.IPlotObject
import com.drararex.core.shape.TextShape
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.PreRenderCallBack
import com.drararex.core.viz.ZChart
import com.zoho.iot.R
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.dashboard_mvi.ColorRange
import com.zoho.iot.dataExplorer.zChartCommandCompose
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.utils.Log
import io.dorlelio.geom.Point
import java.math.BigDecimal
import java.math.RoundingMode

@Composable
fun BulletChart(chartEntries:List<List<com.drararex.core.data.Entry>>,colorsMap : List<ColorRange>,min: String, max: String,unit:String,attachHandler: Boolean,renderType: BulletChartRenderType = BulletChartRenderType.VERTICAL,onValueChange: (Float) -> Unit) {
// Remembered without a key, so the orientation follows the renderType of the first composition
// only; horizontal puts this one at BOTTOM and the other at LEFT, and vertical swaps them.
val xAxisOrientation = remember {
    mutableStateOf(if(renderType == BulletChartRenderType.HORIZONTAL){AxisConfig.ZAxisOrient.BOTTOM} else{
        AxisConfig.ZAxisOrient.LEFT})
}
    val yAxisOrientation = remember {
        mutableStateOf(if(renderType == BulletChartRenderType.HORIZONTAL){AxisConfig.ZAxisOrient.LEFT} else{
            AxisConfig.ZAxisOrient.BOTTOM})
    }
    val config = ZChartConfig()
    createMetaInfo(config,unit)
    // Arguments are positional: yAxisOrientation's value becomes createAxis's xAxisOrient. A
    // vertical chart therefore gets its category axis at BOTTOM and its value axis at LEFT, and a
    // horizontal chart the reverse.
    createAxis(config,yAxisOrientation.value,xAxisOrientation.value,max,min)
    // 30dp converted to pixels leaves room above the plot for the labels drawn in onPostDraw.
    config.plotConfig.extraTopOffset = 30 * LocalContext.current.resources.displayMetrics.density
    // Stops start at 0 so the first band begins at the min end of the bar.
    val levelMarkers = arrayListOf<Float>(0f)
    val levelMarkerColors = arrayListOf<Color>()
    // With no ranges the bar gets five copies of the theme primary colour; the lone 0 stop later
    // makes preparePlotOptions substitute five fixed stops to match.
    if(colorsMap.isEmpty()){
        val gradientColors = listOf(
            Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
            Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
            Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
            Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
        Colors.rgb(MaterialTheme.colorScheme.primary.hashCode()),
        )
        levelMarkerColors.addAll(gradientColors)
    }else{
        // Each range's end is normalized and pushed twice, except the last, and each range adds
        // two colours, so neighbouring bands meet at one stop and switch colour sharply. Example:
        // min 0, max 100 and ends 40, 70, 100 give stops 0, 0.4, 0.4, 0.7, 0.7, 1 and six colours,
        // two per range. Only RangeEnd of value[0] is read here.
        colorsMap.forEachIndexed { index, colorBreak ->
            val levelMarkerPoint =
                (colorBreak.value[0].RangeEnd.toFloat() - min.toFloat()) / (max.toFloat() - min.toFloat())
            levelMarkers.add(levelMarkerPoint)
            if (index < (colorsMap.size - 1)) {
                levelMarkers.add(levelMarkerPoint)
            }
            levelMarkerColors.add(
                Colors.rgb(
                    getpickerTheme(colorBreak.color).hashCode()
                )
            )
            levelMarkerColors.add(
                Colors.rgb(
                    getpickerTheme(colorBreak.color).hashCode()
                )
            )
        }
    }


    // The same renderer instance goes to setData and preparePlotOptions, so the post-draw callback
    // reads the bar geometry this renderer keeps.
    val rangeRenderer = BarRangeRenderer(renderType,colorsMap,MaterialTheme.colorScheme.surfaceContainer,min.toDouble())
    setData(config,chartEntries,rangeRenderer)
    preparePlotOptions(config,levelMarkerColors,attachHandler,min.toDouble(),max.toDouble(),{ onValueChange(it) },renderType,rangeRenderer,MaterialTheme.colorScheme.onSurface,ResourcesCompat.getFont(
        LocalContext.current, R.font.roboto_bold),colorsMap,unit,levelMarkers,MaterialTheme.colorScheme.onSurfaceVariant,MaterialTheme.colorScheme.primary)
    zChartCommandCompose(when (renderType) {
        BulletChartRenderType.HORIZONTAL -> 100.dp
        BulletChartRenderType.VERTICAL -> 250.dp
        else -> 350.dp
    },config, { chart -> })
}


/**
 * Converts the light theme primary colour's 0..1 channels to 0..255 integers by truncation, so a
 * channel of 0.5 becomes 127, then builds an RgbColor. It reads the fixed light theme constant,
 * not the current MaterialTheme.
 */
@Composable
fun GetPrimaryColorRgbExample(): RgbColor {
    // Primary color of the light theme
    val primaryColor = md_theme_light_primary

    // Extract RGB values (ranging from 0.0 to 1.0)
    val red = primaryColor.red
    val green = primaryColor.green
    val blue = primaryColor.blue
    val r = (red * 255).toInt()
    val g = (green * 255).toInt()
    val b = (blue * 255).toInt()
    val stringonly="R: $r, G: $g, B: $b"

    // Create and return an RgbColor
    return Colors.rgb(r, g, b)
}

/**
 * Turns each inner entry list into one BAR dataset labelled "Marks", all using rangeRenderer as
 * their shape renderer, and replaces config.chartData with them; an empty outer list yields empty
 * chart data.
 */
private fun setData(config:ZChartConfig,entries:List<List<com.drararex.core.data.Entry>>,rangeRenderer: BarRangeRenderer) {
    val barColumnDataSets = mutableListOf<DataSet>()
    entries.forEachIndexed {index,values ->
        barColumnDataSets.add(
            DataSet(
                values.toMutableList(), "Marks", ChartType.BAR
            ).apply {
                dataSetOption = BarDataSetOption().apply {
                    shapeRenderer = rangeRenderer
                }
                valueTextSize = 18f
            }
        )
    }
    config.chartData = ChartData(barColumnDataSets)
}
/**
 * Declares column 0 as the ordinal category and column 1 as the linear value, both formatted with
 * two decimals and trailing zeros kept, and maps them to the x column and a single y series.
 */
private fun createMetaInfo(config: ZChartConfig,unit:String) {
    val xDataInfo = ColumnInfo().apply {
        dataType = ZDataType.ORDINAL
        dataIndex = 0
        numericFormatter.format = NumericFormats().apply {
            decimalPlaces = 2
            trimTrailingZeros = false
        }
    }

    val yDatainfo = ColumnInfo().apply {
        dataType = ZDataType.LINEAR
        dataIndex =1
        numericFormatter.format = NumericFormats().apply {
            decimalPlaces = 2
            trimTrailingZeros = false
        }
    }

    config.metaInfo.columns.add(xDataInfo)
    config.metaInfo.columns.add(yDatainfo)

    config.metaInfo.xColumnIndex = 0
    config.metaInfo.yColumnIndex.add(mutableListOf(1))
}

/**
 * Configures the category axis in place on config.xAxisConfig and appends a new value axis whose
 * range is pinned to min..max; both axes hide their axis components.
 */
private fun createAxis(config: ZChartConfig,xAxisOrient: AxisConfig.ZAxisOrient,yAxisOrientation: AxisConfig.ZAxisOrient, max: String, min:String) {
    // creating base line which is used to indicate a value within the bar height.
    val minBaseLine = BaseLine().apply {
        value= min.toDouble()
    }
    // Setting up the X-Axis config.
    val xAxisConfig = config.xAxisConfig.apply {
        orient = xAxisOrient
        axisTickFontSizeInDp = 10f
        axisTitle = "NAME"
        drawAxisTitle = true
        drawAxisTick = true
        labelRotationAngle = 60f
        labelCountType = AxisConfig.LabelCountType.FORCED
        drawAxisComponents = false
    }

    // A baseline at min with zero line width makes the bar grow from min.
    val yAxisConfig = AxisConfig(orient = yAxisOrientation).apply {
        baseLine = minBaseLine
        baseLine!!.lineWidth=0
        axisTitle= "COUNT"
        drawAxisTitle = true

        drawAxisTick = true

        customAxisMaximum = max.toDouble()
        labelCountType = AxisConfig.LabelCountType.AUTO
        axisTickOffset.set(10f, 0f, 20f, 0f)
        drawAxisComponents = false
       customAxisMinimum = min.toDouble()

    }
    config.yAxisConfigs.add(yAxisConfig)

}
/**
 * Applies bar sizing, the gradient and the drawing hooks to the BAR plot options. If config has no
 * BAR options, only the drag handler is set.
 */
fun preparePlotOptions(
    config: ZChartConfig,
    levelMarkerColors:List<Color>,
    attachHandler: Boolean,
    min: Double,
    max: Double,
    onValueChange: (Float) -> Unit,
    renderType: BulletChartRenderType,
    rangeRenderer: BarRangeRenderer,
    valueTextColor: androidx.compose.ui.graphics.Color,
    valueTextFont: Typeface?,
    colorsMap:List<ColorRange>,
    unit:String,
    levelMarkers: ArrayList<Float>,
    unitColor: androidx.compose.ui.graphics.Color,
    circleColor: androidx.compose.ui.graphics.Color
    ){
    Log.e("levelMarkerColors","prepare plot min $min -max - $max -colors - $levelMarkerColors")
    Log.e("levelMarkerColors","prepare plot min $levelMarkers")
    // The drag handler receives min, max and renderType and reports values through onValueChange.
    if (attachHandler) {
        config.plotConfig.scrollEventListener.setHandler(
            IotBulletDragHandler(
                min,
                max,
                renderType,
                onValueChange = onValueChange
            ))
    }
    val plotOption = config.plotConfig.plotOptions[ChartType.BAR]
    plotOption?.let {
        // Throws ClassCastException if the BAR entry is not a BarPlotOptions.
        it as BarPlotOptions
        it.apply {
            // Equal min and max widths pin the bar thickness to 30px with no spacing.
            // levelMarkerDataIndex 2 matches the entry index the post-draw callback reads as the
            // current value.
            levelMarkerWidthPixel = 60f
            barMinWidPx = 30f
            barMaxWidPx = 30f
            barSpacePx = 0f
            levelMarkerDataIndex=2

            Log.e("levelMarkerColors","prepare plot min $levelMarkers -colors - $levelMarkerColors")

            // The horizontal gradient runs left to right, and the vertical one from bottom (y=1)
            // to top (y=0), so stop 0 sits at the min end in both.
            gradient = if(renderType == BulletChartRenderType.HORIZONTAL) {
                LinearGradient(0f, 0f, 1f, 0f).apply {
                    colors = levelMarkerColors
                    // A lone 0 stop means no ranges were given; the five fixed stops pair with the
                    // five primary colours.
                    stops = if(levelMarkers.size==1){ mutableListOf(0f,0.5f,0.6f,0.75f,1f)} else{levelMarkers}
                }
            }
            else{
                LinearGradient(0f, 1f, 0f, 0f).apply {
                    colors = levelMarkerColors
                    stops = if(levelMarkers.size==1){ mutableListOf(0f,0.5f,0.6f,0.75f,1f)} else{levelMarkers}
                }
            }
            restrictViewPortToLevelMarkerWidth = false
        }
        // Horizontal layout is drawn as a rotated bar chart.
        if (renderType == BulletChartRenderType.HORIZONTAL) {
            config.plotConfig.rotated = true
        }

        // Text shapes are created once here, then repositioned and redrawn on every post-draw.
        val valueShape = TextShape().apply {
            fontSizeInDp = 18f
            color = Colors.rgb(valueTextColor.hashCode())
            anchorPoint = if(renderType == BulletChartRenderType.HORIZONTAL){Point(0.5,1.0)}else{Point(0.0,0.5)}
           font=  valueTextFont
        }

        val minValueShape = TextShape().apply {
            fontSizeInDp = 14f
            color = Colors.rgb(valueTextColor.hashCode())
            anchorPoint = if(renderType == BulletChartRenderType.HORIZONTAL){Point(0.0,0.0)}else{Point(0.5,0.0)}
            this.font=min
            font=  valueTextFont
        }
        val maxValueShape = TextShape().apply {
            fontSizeInDp = 14f
            color = Colors.rgb(valueTextColor.hashCode())
            anchorPoint = if(renderType == BulletChartRenderType.HORIZONTAL){Point(0.5,0.0)}else{Point(0.5,1.0)}
            this.font=max
            font=  valueTextFont
        }

        val unitShape = TextShape().apply {
            fontSizeInDp = 16f
            color = Colors.rgb(unitColor.hashCode())
            anchorPoint = if(renderType == BulletChartRenderType.HORIZONTAL){Point(0.5,0.0)}else{Point(0.5,0.0)}
            this.font=max
            font=  valueTextFont
        }

        // Runs around each chart draw; only onPostDraw does work.
        config.plotConfig.preRenderCallBack = object : PreRenderCallBack {
            override fun onPostDraw(chart: ZChart) {
                val barShape = rangeRenderer.unSelectedBarRange
                val r = barShape.width
                var color = circleColor
                // The current value is the third value of the first entry in the first dataset, or
                // 0 if any link in that chain is null.
                val yRawValue = chart?.data?.dataSets?.get(0)?.values?.get(0)?.values?.get(2)?:0f
                val yValue = yRawValue.toString().toFloat()
                // Every range is checked, and the last one containing the value, inclusive at both
                // ends, sets the knob colour; a value outside all ranges keeps circleColor.
                colorsMap.forEachIndexed { _, bullet ->
                    if (yValue >= bullet.value[0].RangeStart.toFloat() && yValue <= bullet.value[0].RangeEnd.toFloat()) {
                        color = getpickerTheme(bullet.color)
                    }
                }
                // A horizontal knob centres on the bar's left x and vertical middle with radius
                // equal to the bar height. A vertical knob centres on the bar's bottom edge with
                // radius equal to the bar width.
                if(renderType == BulletChartRenderType.HORIZONTAL){
                    ComposeUtils.drawScope?.drawCircle(
                        color = color,
                        radius = barShape.height,
                        center = androidx.compose.ui.geometry.Offset(barShape.x, barShape.centerY())
                    )
                }else{
                    ComposeUtils.drawScope?.drawCircle(
                        color = color,
                        radius = r,
                        center = androidx.compose.ui.geometry.Offset(
                            barShape.centerX(),
                            barShape.y + barShape.height
                        )
                    )
                }
                // A white 4px ring is drawn over the knob with the same centre and radius.
                if(renderType == BulletChartRenderType.HORIZONTAL){ComposeUtils.drawScope?.drawCircle(
                    color = getComposeColor(Colors.white),
                    radius = barShape.height,
                    center = androidx.compose.ui.geometry.Offset(barShape.x, barShape.centerY()),
                    style = Stroke(width = 4.0f)
                )}
                else{
                    ComposeUtils.drawScope?.drawCircle(
                        color = getComposeColor(Colors.white),
                        radius = r,
                        center = androidx.compose.ui.geometry.Offset(
                            barShape.centerX(),
                            barShape.y + barShape.height
                        ),
                        style = Stroke(width = 4.0f)
                    )}
                    val valueX = if(renderType == BulletChartRenderType.HORIZONTAL){barShape.x}else{barShape.centerX()+barShape.width+10}

                // Rounds the value's decimal text to two places half-up, then drops trailing
                // zeros: 12.345 becomes 12.35 and 20.50 becomes 20.5. toPlainString keeps 10 from
                // showing as 1E+1.
                val formattedValue = BigDecimal(yRawValue.toString())
                    .setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString()
                    valueShape.text = "$formattedValue"
                    valueShape.x = valueX
                    valueShape.y = if(renderType == BulletChartRenderType.HORIZONTAL){barShape.centerY()-barShape.height-10}else{barShape.y + barShape.height}
                    valueShape.draw()
                // Min and max labels are truncated with toInt, so 12.9 shows as 12.
                minValueShape.text = "${min.toInt()}"
                minValueShape.x = if(renderType == BulletChartRenderType.HORIZONTAL){barShape.width-barShape.width+10}else{barShape.centerX()}
                // A vertical min label sits below the content area, one knob radius plus 10px
                // down.
                minValueShape.y = if(renderType == BulletChartRenderType.HORIZONTAL){barShape.centerY()+barShape.height}else{chart.viewPortHandler.contentRect.bottom.toFloat() +r+10 }
                minValueShape.draw()
                val maxValueX=if(renderType == BulletChartRenderType.HORIZONTAL){rangeRenderer.unSelectedBarRange.x+rangeRenderer.unSelectedBarRange.width}else{max}
                    maxValueShape.text = "${max.toInt()}"
                    maxValueShape.x = if(renderType == BulletChartRenderType.HORIZONTAL){maxValueX.toFloat()}else{barShape.centerX()}
                    // A vertical max label sits one knob radius above the bar top.
                    maxValueShape.y =if(renderType == BulletChartRenderType.HORIZONTAL){barShape.centerY()+barShape.height}else{barShape.y -r}
                    maxValueShape.draw()
                    unitShape.text = "${unit}"
                // A horizontal unit label is centred across the chart width. A vertical one goes
                // below the content area, offset by its text height, the knob radius and 20px.
                val unitX = if(renderType == BulletChartRenderType.HORIZONTAL){chart.viewPortHandler.chartWidth.toFloat()/2}
                else{
                    barShape.centerX()
                }
                unitShape.x = unitX
                unitShape.y =if(renderType == BulletChartRenderType.HORIZONTAL){barShape.centerY()+barShape.height}else{
                    (chart.viewPortHandler.contentRect.bottom.toFloat() + unitShape.textHeight+r +20).toFloat()}
                    unitShape.draw()
            }
            override fun onPreDraw(chart: ZChart) {

            }

            override fun onShapesPrepared(chart: ZChart, plotObjects: Map<ChartType, IPlotObject>) {

            }
        }
    }

}
