/*
 * Prepares word-cloud input for a web layout page and turns the page's placement result back into
 * text shapes on the chart. dataInFormat builds a JSON payload of visible word entries and layout
 * settings, wrapped as a JSON.stringify expression. getJsFilesToBeLoaded builds the page URL with
 * font query parameters, which are computed once and cached in urlParameter. When the layout
 * response arrives, generatePlotShapeFromJsResponse passes prevPreparedJson to parseData, which
 * rebuilds the word-cloud series, and then runs the callbacks. viewGroup must be set before any
 * response that names a font family is parsed, because its context loads the typefaces.
 */
package com.drararex.core.js.plot.wordcloud

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.drararex.core.color.RgbColor
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.data.ChartData
import com.drararex.core.data.datasetoption.WordCloudDatasetOption
import com.drararex.core.data.plotoption.WordCloudPlotOption
import com.drararex.core.formatter.ValueFormat
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.IShape
import com.drararex.core.shape.PlotSeries
import com.drararex.core.shape.ShapeRenderer
import com.drararex.core.shape.TextShape
import com.drararex.core.shape.WordCloudPlotObject
import com.drararex.core.utils.CommonUtils
import com.drararex.core.utils.Logger
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.getAsDoubleOrNan
import com.drararex.core.viz.getPx

import io.dorlelio.geom.Point

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

import org.json.JSONException

class WordCloudWebDataManager(chart: ZChart) : WordCloudDataManager(chart) {

    /**
     * Stays null until the first getJsFilesToBeLoaded call. After that it is reused as it is, and
     * an empty string is a valid result.
     */
    private var urlParameter: String? = null
    /**
     * parseData uses this context to load asset or resource typefaces whenever a placed word
     * carries a font family.
     */
    var viewGroup: ViewGroup? = null

    private fun loadURLParameter() {
        val stringBuilder = StringBuilder()
        val fontFileNames = mutableListOf<String>()
        var fontIndex = 0
        zChart.data!!.dataSets!!.forEach {
            if (it.chartType == ChartType.WORD_CLOUD) {
                val wordCloudDatasetOption = it.dataSetOption as? WordCloudDatasetOption ?: return@forEach
                val fontFileName = wordCloudDatasetOption.fontFileName ?: return@forEach
                // Asset fonts pass the bare file name as the path, while resource fonts get the
                // android_res URL prefix.
                val prefix = if (wordCloudDatasetOption.isFontFamilyFromAsset) {
                    ""
                } else {
                    "file:///android_res/font/"
                }
                if (!fontFileNames.contains(fontFileName)) {
                    stringBuilder.append("q$fontIndex=$fontFileName,$prefix$fontFileName&")
                    fontFileNames.add(fontFileName)
                    fontIndex++
                }
            }
        }
        urlParameter = stringBuilder.toString()
    }


    /**
     * fontList gets one slot for every dataset, including hidden and non-word-cloud ones, so its
     * index matches the dataset index. data gets one list only for each visible word-cloud
     * dataset, which is why each word also carries its own dataSetIndex.
     */
    override val dataInFormat: Any get() {
        val wordCloudValuesList = hashMapOf<String, Any>()
        val chartData = zChart.data!!
        // Without a word-cloud plot option, this returns an empty map instead of the
        // JSON.stringify string.
        val wordCloudPlotOption = zChart.plotConfig.plotOptions[ChartType.WORD_CLOUD] as WordCloudPlotOption? ?: return wordCloudValuesList
        val allValues = mutableListOf<Any>()
        val fontList = mutableListOf<String?>()
        chartData.dataSets!!.forEachIndexed { dataSetIndex, dataSet ->
            if (dataSet.chartType != ChartType.WORD_CLOUD || !dataSet.isVisible) {
                fontList.add(null)
                return@forEachIndexed
            }
            val wordCloudDatasetOption = dataSet.dataSetOption as WordCloudDatasetOption?
            if (wordCloudDatasetOption != null) {
                fontList.add(wordCloudDatasetOption.fontFileName)
            } else {
                fontList.add(null)
            }

            val values = mutableListOf<Any>()
            // Word labels are formatted with the x column's current formatter, so the page sees
            // display text rather than raw values.
            val formater = (zChart.chartConfig.metaInfo.columns[zChart.chartConfig.metaInfo.xColumnIndex] as ColumnInfo).currentFormatter
            dataSet.values.forEach {
                // Entries whose x value is not a String are dropped before any other check.
                val entryValue = (zChart.dataInfo.getX(it) as? String) ?: return@forEach
                val entryValueData = zChart.dataInfo.getY(it).getAsDoubleOrNan()
                // Hidden entries and NaN y values are left out. Each word is [label, value,
                // dataSetIndex, enabledEntryIndex]. parseData looks words up by setIndex and
                // entryIndex through the matching getters, so these two values tie a placed word
                // back to its entry.
                if (it.isVisible && !entryValueData.isNaN()) {
                    values.add(
                            listOf(
                                    formater.formatValue(it, entryValue, ValueFormat.DATA_TYPE, ZDataType.ORDINAL),
                                    entryValueData,
                                    dataSetIndex,
                                    dataSet.getEnabledEntryIndex(it)
                            )
                    )
                }
            }
            allValues.add(values)
        }
        wordCloudValuesList["data"] = allValues
        val wordCloudConfigMap = hashMapOf<String, Any>()
        // The size range always starts at 0, and the maximum is the chart-wide y maximum rather
        // than a per-dataset one.
        wordCloudConfigMap["dataMin"] = 0.0
        wordCloudConfigMap["dataMax"] = zChart.dataInfo.yMax
        wordCloudConfigMap["minSize"] = wordCloudPlotOption.minSizePercentage
        wordCloudConfigMap["maxSize"] = wordCloudPlotOption.maxSizePercentage
        wordCloudConfigMap["interPadding"] = wordCloudPlotOption.interPaddingInDp
        wordCloudConfigMap["outerPadding"] = wordCloudPlotOption.outerPaddingInDp
        wordCloudConfigMap["rotation"] = wordCloudPlotOption.rotation
        wordCloudConfigMap["fontFamily"] = fontList
        // Converts pixel content size to dp by dividing by pixels per dp. Example: 1080 px with
        // getPx(1.0) = 2.75 gives about 392.7. parseData applies getPx to the returned positions
        // to get back to pixels.
        val width = (zChart.viewPortHandler.contentWidth() / getPx(1.0))
        val height = (zChart.viewPortHandler.contentHeight() / getPx(1.0))
        val frameMap = hashMapOf<String, Any>()
        frameMap["x"] = 0.0
        frameMap["y"] = 0.0
        frameMap["width"] = width
        frameMap["height"] = height
        wordCloudConfigMap["frame"] = frameMap
        wordCloudValuesList["config"] = wordCloudConfigMap
        return "JSON.stringify(${wordCloudValuesList.toJsonElement()})"
    }

    /**
     * The URL query is built on the first call only and reused after that.
     */
    override fun getJsFilesToBeLoaded(): ArrayList<String> {
        if (urlParameter == null) {
            loadURLParameter()
        }
        return arrayListOf("file:///android_asset/ZC-WordCloudLayout.html?$urlParameter")
    }

    /**
     * prevPreparedJson must hold a String here. The shapes are parsed first so that
     * preRenderCallBack sees the new series. The one-shot callback is cleared after it runs, so it
     * fires for a single response only.
     */
    override fun generatePlotShapeFromJsResponse(invalidate: Boolean) {
        val wordCloudPositionsList = prevPreparedJson as String
        parseData(wordCloudPositionsList)
        zChart.plotConfig.preRenderCallBack?.onShapesPrepared(zChart, zChart.plotObjects)
        onShapesPreparedOnJsResponse?.let {
            it()
            onShapesPreparedOnJsResponse = null
        }
        if (invalidate) {
            zChart.invalidate()
        }
    }

    // Measures the text with a dedicated Paint object instead of one from the renderer
    private fun getTextHeight(textShape: TextShape): Paint.FontMetrics {
        // Size and typeface are set on the shared paint immediately before it is read, so metrics
        // from an earlier word don't carry over.
        TEXT_PAINT.textSize = getPx(textShape.fontSizeInDp)
        TEXT_PAINT.typeface = textShape.font as? Typeface
        return TEXT_PAINT.fontMetrics
    }

    /**
     * A fresh empty series is installed before parsing. As a result, null data, or a JSON or
     * argument error partway through, leaves an empty series rather than a stale one. Shapes are
     * attached only after every word has been processed.
     */
    fun parseData(data: String?) {
        val wordCloudPlotObject = zChart.plotObjects[ChartType.WORD_CLOUD] as WordCloudPlotObject
        try {
            val series = PlotSeries()
            wordCloudPlotObject.wordCloudSeries = series
            if (data == null) return
            val wordCloudTextShapeList: MutableList<IShape> = mutableListOf()
            val chartData: ChartData = zChart.data!!
            // The viewport zoom scales font size only. Positions go through the plot scales
            // instead.
            val scaleX = zChart.viewPortHandler.scaleX
            val plotScaleX = zChart.plotScaleX!!
            val plotScaleY = zChart.plotScaleY!!
            val wordCloudPlotOption = zChart.plotConfig.plotOptions[ChartType.WORD_CLOUD] as WordCloudPlotOption
            val jsonArray = Json.parseToJsonElement(data).jsonArray

            jsonArray.forEachIndexed { _, jsonElement ->
                val wordObj = jsonElement as JsonObject
                val wordCloudDataSetIndex = wordObj["setIndex"]!!
                val dataSet = chartData.getDataSetByIndex(wordCloudDataSetIndex.jsonPrimitive.int)!!
                val dataSetShapeRenderer = (dataSet.dataSetOption as WordCloudDatasetOption?)?.shapeRenderer
                val entryIndex = wordObj["entryIndex"]!!
                // Words whose enabled entry index no longer resolves are skipped.
                val entry = dataSet.getEnabledEntryForIndex(entryIndex.jsonPrimitive.int) ?: return@forEachIndexed
                val wordShape = TextShape()
                val x: Double = wordObj["x"]!!.jsonPrimitive.double
                val y: Double = wordObj["y"]!!.jsonPrimitive.double
                val fontSize: Float = wordObj["fontSize"]!!.jsonPrimitive.double.toFloat()

                // Words placed at the origin with no size are skipped
                if (x == 0.0 && y == 0.0 && fontSize == 0f) return@forEachIndexed
                // The font size is scaled by the viewport zoom. Example: 20 at scaleX 1.5 becomes
                // 30 dp.
                wordShape.fontSizeInDp = (fontSize.toDouble() * scaleX).toFloat()
                wordShape.font = dataSet.valueFont
                val fontFamily = wordObj["fontFamily"]!!.jsonPrimitive.content
                // A JSON null and the literal text "null" both read as "null" here, so either one
                // keeps the dataset's value font.
                if (fontFamily != "null") {
                    wordShape.fontFamily = fontFamily
                    if ((dataSet.dataSetOption as WordCloudDatasetOption).isFontFamilyFromAsset) {
                        // Asset fonts are loaded as "<family>.ttf" from the asset root. Resource
                        // fonts use the dataset option's resourceId, not the family name.
                        wordShape.font = Typeface.createFromAsset(viewGroup!!.context.assets, "$fontFamily.ttf")
                    } else {
                        wordShape.font = ResourcesCompat.getFont(viewGroup!!.context, (dataSet.dataSetOption as WordCloudDatasetOption).resourceId)!!
                    }
                }
                wordShape.text = wordObj["text"]!!.jsonPrimitive.content
                // Rotation arrives in radians and is stored in degrees.
                wordShape.rotationAngle = CommonUtils.radToDegrees(wordObj["rotation"]!!.jsonPrimitive.double.toFloat())
                // The dp position is converted to pixels and then mapped through the plot scale.
                wordShape.x = plotScaleX.getRange(getPx(x)).toFloat()
                // Measured after the final size and font are set, because the metrics depend on
                // both.
                val height = getTextHeight(wordShape)
                // Ascent is negative, so half the text height minus the descent is the offset from
                // the baseline to the text's middle. Example: ascent -30 and descent 8 give 38 / 2
                // - 8 = 11.
                val verticalOffset = Math.abs(height.descent - height.ascent) / 2 - height.descent
                wordShape.y = plotScaleY.getRange(getPx(y)).toFloat()
                wordShape.dy = verticalOffset
                wordShape.data = entry
                wordShape.color = zChart.getColor(dataSet, entry) as RgbColor
                wordShape.gradient = wordCloudPlotOption.gradient
                // The anchor is centred horizontally and placed at the top vertically.
                wordShape.anchorPoint = Point(0.5, 0.0)
                // A renderer set on the dataset wins. Otherwise the current default word-cloud
                // text renderer is used.
                if (dataSetShapeRenderer != null) {
                    wordShape.shapeRenderer = dataSetShapeRenderer
                } else {
                    wordShape.shapeRenderer = ShapeRenderer.currentWordCloudTextRendererAndroid
                }
                wordCloudTextShapeList.add(wordShape)
            }
            series.shapeList = wordCloudTextShapeList
        } catch (e: JSONException) {
            // Discards any partly built series so that rendering sees no words after a parse
            // failure.
            wordCloudPlotObject.wordCloudSeries = PlotSeries()
            Logger.error("WORDCLOUDERROR", " ON PARSING WORD CLOUD DATA" + e)
        } catch (e: IllegalArgumentException) {
            wordCloudPlotObject.wordCloudSeries = PlotSeries()
            Logger.error("WORDCLOUDERROR", " ON PARSING WORD CLOUD DATA" + e)
        }
    }

    /**
     * A single TextPaint is shared by every instance and used only for measuring in getTextHeight.
     */
    companion object {
        //Shared
        private val TEXT_PAINT = TextPaint()
    }

}
