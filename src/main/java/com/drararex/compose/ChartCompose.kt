/*
 * Hosts a chart engine inside Jetpack Compose. Both Chart overloads keep one ZChart across
 * recompositions, add gesture, size-change and attach modifiers, and pass it to PlotChart.
 * PlotChart connects the chart to platform pieces on every composition: scroll handler, density, a
 * WebView script loader, the context, web data managers and a text measurer. It then draws on a
 * Canvas. The renderer asks for repaints by toggling a state flag that the Canvas reads. Each draw
 * installs shape renderers, then either shows the no-data text or draws grid, plot and notes
 * (clipped to the content rect when asked), followed by the axes and the post-draw hook.
 */
package com.drararex.compose

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import com.drararex.core.configs.RenderConfig
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.js.WebViewJSLoader
import com.drararex.core.js.plot.geo.GeoMapWebDataManager
import com.drararex.core.js.plot.packedbubble.PackedBubbleWebDataManager
import com.drararex.core.js.plot.sankey.SankeyWebDataManager
import com.drararex.core.js.plot.sunburst.SunBurstWebDataManager
import com.drararex.core.js.plot.wordcloud.WordCloudWebDataManager
import com.drararex.core.presenter.CanvasPresenter
import com.drararex.core.shape.ShapeRenderer
import com.drararex.core.shape.wordCloudTextShapeRenderer
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import com.drararex.core.viz.setDensity
import com.drararex.view.handler.ScrollPlot

@Composable
fun Chart(
    chartConfig: ZChartConfig,
    modifier: Modifier,
    enableZoom: Boolean = true,
    enablePan: Boolean = true,
    onAttached: ((ZChart) -> Unit)? = null
): ZChart {
    // A new ZChart is built only when chartConfig changes, since it is the remember key; otherwise
    // the same instance survives recomposition.
    val zChart = remember(chartConfig) {
        mutableStateOf(ZChart(chartConfig))
    }

    val gestureModifier = modifier.addZChartGestures(zChart.value, enableZoom, enablePan)

    PlotChart(zChart.value, gestureModifier
        .onSizeChanged {
            // The layout size in pixels, as floats, lets the chart recompute its viewport before
            // the next draw.
            zChart.value.sizeChanged(it.width.toFloat(), it.height.toFloat())
        }.onChartAttached(zChart = zChart.value, onAttached = onAttached))

    // Callers get the remembered instance, the same one that receives gestures and size updates.
    return zChart.value
}

@Composable
fun Chart(
    chart: ZChart,
    modifier: Modifier,
    enableZoom: Boolean = true,
    enablePan: Boolean = true,
    onAttached: ((ZChart) -> Unit)? = null
): ZChart {
    // Keyed on the passed chart, so passing a different instance replaces the held state.
    val zChart = remember(chart) {
        mutableStateOf(chart)
    }

    val gestureModifier = modifier.addZChartGestures(zChart.value, enableZoom, enablePan)

    PlotChart(zChart.value, gestureModifier
        .onSizeChanged {
            zChart.value.sizeChanged(it.width.toFloat(), it.height.toFloat())
        }.onChartAttached(zChart = zChart.value, onAttached = onAttached))

    // The argument is the same object the remembered state holds for this key, so returning it
    // matches the other overload.
    return chart
}

@Composable
private fun PlotChart(chart: ZChart, modifier: Modifier) {
    // The flag's value carries no meaning; only its flips matter, because each flip invalidates
    // the Canvas that reads it.
    val recompose = remember {
        mutableStateOf(true)
    }
    // The renderer calls this whenever it needs a repaint, so it can trigger a redraw without any
    // change in composition inputs.
    chart.vizRenderer.setRenderCallback {
        recompose.value = !recompose.value
    }

    // These setters run on every composition, not once, so a new ScrollPlot and a new loader
    // factory are assigned each time.
    chart.setPlotScroll(ScrollPlot(chart))
    val density = LocalDensity.current
    // Density goes through a top-level setter rather than onto this chart, so it is shared state.
    setDensity(density.density)
    val context = LocalContext.current
    // The factory captures this composition's context, and the loader is created only when the
    // chart invokes it.
    chart.setJsLoaderUnit {
        WebViewJSLoader(context)
    }
    chart.setAppContext { context }

    // Runs before drawing, so web-based chart types already have their data managers when the
    // Canvas renders.
    updateWebChartDataManager(chart)

    // init text measurer
    ComposeUtils.setTextMeasurer(textMeasurer = rememberTextMeasurer())

    Canvas(modifier = modifier) {
        if (recompose.value) {
            // state is read only so that the canvas redraws when the render callback toggles it
        }

        // The current renderers live in ShapeRenderer rather than in the chart, so each draw
        // resets them from this chart's config before any shape is drawn.
        setShapeRenderers(chart.chartConfig.renderConfig)

        // Any one of the three checks counts as no data; the `!!` cannot fail because the null
        // check short-circuits first.
        if (chart.data == null || chart.isCustomDataEmpty() || chart.data!!.isEmpty) {
            // Invalid data, prompt noChartDataText
            if (chart.plotConfig.noDataText.isNotEmpty()) {
                // draw noChartDataText
                val style = TextStyle(
                    color = getComposeColor(chart.plotConfig.noDataTextColor),
                    fontSize = chart.plotConfig.noDataTextSizeInDp.sp
                )
                // The measurer is set during composition, before this draw block runs.
                val textLayoutResult = ComposeUtils.textMeasurer!!.measure(
                    text = chart.plotConfig.noDataText, style = style
                )

                // Centres the text on the chart: with center x 200 and text width 80, posX is 160.
                val posX = chart.center.x - (textLayoutResult.size.width / 2)
                val posY = chart.center.y - (textLayoutResult.size.height / 2)
                drawText(
                    textLayoutResult = textLayoutResult,
                    topLeft = Offset(posX.toFloat(), posY.toFloat())
                )
            }
            // Leaves the block early, so axes and the pre- and post-draw hooks are skipped as
            // well.
            return@Canvas
        }

        // The draw scope and native canvas are stored statically so the renderer calls below paint
        // into this frame.
        ComposeUtils.setDrawScope(this)

        CanvasPresenter.setPlotCanvas(drawContext.canvas.nativeCanvas)

        val contentRect = chart.viewPortHandler.getContentRect()

        // Groups the steps that must share the clip, in this order: pre-draw hook, grid lines,
        // plot, notes.
        val plotAction: DrawScope.() -> Unit = {
            chart.plotConfig.preRenderCallBack?.onPreDraw(chart)
            chart.vizRenderer.drawAxisGridLines()
            chart.vizRenderer.drawPlot()
            chart.vizRenderer.drawNotes()
        }

        // draw plot
        if (chart.shouldClipPlotArea()) {
            drawIntoCanvas { canvas ->
                // clip plot area
                val left = contentRect.left.toFloat()
                val top = contentRect.top.toFloat()
                val right = contentRect.right.toFloat()
                val bottom = contentRect.bottom.toFloat()
                val originalSize = drawContext.size
                // The save here pairs with the restore below, so the clip does not reach the axes
                // drawn afterwards.
                canvas.save()
                canvas.clipRect(
                    left = left,
                    top = top,
                    right = right,
                    bottom = bottom,
                    clipOp = ClipOp.Intersect
                )
                plotAction()
                drawContext.canvas.restore()
                // Puts back the size captured before plotting, in case the plot steps changed it.
                drawContext.size = originalSize
            }
        } else {
            plotAction()
        }

        // The axes are drawn after the restore, outside the clip and on top of the plot.
        chart.vizRenderer.drawAxis()

        chart.plotConfig.preRenderCallBack?.onPostDraw(chart)
    }
}

/**
 * Each plot-option type with a web implementation gets a new manager on every call; other types
 * keep whatever manager they had. The wrappers are initialised after all managers are assigned.
 */
private fun updateWebChartDataManager(chart: ZChart) {
    for (type in chart.plotConfig.plotOptions.keys) {
        when (type) {
            ChartType.PACKED_BUBBLE -> chart.packedBubbleDataManager = PackedBubbleWebDataManager(chart)

            ChartType.WORD_CLOUD -> chart.wordCloudDataManager = WordCloudWebDataManager(chart)

            ChartType.SANKEY -> chart.sankeyDataManager = SankeyWebDataManager(chart)

            ChartType.GEO_HEATMAP -> chart.geoMapDataManager = GeoMapWebDataManager(chart)

            ChartType.SUNBURST -> chart.sunBurstDataManager = SunBurstWebDataManager(chart)

            else -> {}
        }
    }
    chart.initWebChartWrappers()
}

/**
 * Each slot takes the config's renderer, or the library's default view renderer when the config
 * leaves it null. The word-cloud slot always uses wordCloudTextShapeRenderer.
 */
private fun setShapeRenderers(renderConfig: RenderConfig) {
    ShapeRenderer.setCurrentBarShapeRenderer(
        renderConfig.barShapeRenderer ?: ShapeRenderer.getBarShapeViewRenderer()
    )
    ShapeRenderer.setCurrentTextShapeRenderer(
        renderConfig.textShapeRenderer ?: ShapeRenderer.getTextShapeViewRenderer()
    )
    ShapeRenderer.setCurrentArcShapeRenderer(
        renderConfig.arcShapeRenderer ?: ShapeRenderer.getArcShapeViewRenderer()
    )
    ShapeRenderer.setCurrentDataPathShapeRenderer(
        renderConfig.dataPathShapeRenderer ?: ShapeRenderer.getDataPathShapeViewRenderer()
    )
    ShapeRenderer.setCurrentLineShapeRenderer(
        renderConfig.lineShapeRenderer ?: ShapeRenderer.getLineShapeViewRenderer()
    )
    ShapeRenderer.setCurrentWhiskerShapeRenderer(
        renderConfig.whiskerShapeRenderer ?: ShapeRenderer.getWhiskerShapeViewRenderer()
    )
    ShapeRenderer.setCurrentMarkerShapeRenderer(
        renderConfig.markerShapeRenderer ?: ShapeRenderer.getMarkerShapeViewRenderer()
    )
    ShapeRenderer.setCurrentNeedleShapeRenderer(
        renderConfig.needleShapeRenderer ?: ShapeRenderer.getNeedleShapeViewRenderer()
    )
    ShapeRenderer.setCurrentWordCloudTextRendererAndroid(wordCloudTextShapeRenderer)
}
