/*
 * Builds a three-bar chart from a ZChartConfig and places it in a ChartView measured and laid out
 * at 400 by 300. It then checks what the view paints into a bitmap under Robolectric's native
 * graphics mode. Pinches go straight to the zoom handler stored on the plot config, while drags go
 * through the view's touch dispatch, and the tests read back the viewport's scale and translation.
 * Other tests drive a long-press handler with bar shapes, parse a chart JSON with notes, and check
 * how the geo map managers read area keys from JSON.
 */
package com.drararex.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.drararex.core.axis.AxisHelper
import com.drararex.core.configs.AxisConfig
import com.drararex.core.configs.ColumnInfo
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.data.ChartData
import com.drararex.core.data.DataSet
import com.drararex.core.data.Entry
import com.drararex.core.data.plotoption.GeoMapPlotOptions
import com.drararex.core.handler.PlotScrollHandler
import com.drararex.core.handler.PlotZoomHandler
import com.drararex.core.handler.bar.SingleMultiBarLongPressHandler
import com.drararex.core.js.ValueCallBack
import com.drararex.core.js.plot.geo.GeoMapDataManager
import com.drararex.core.js.plot.geo.GeoMapWebDataManager
import com.drararex.core.jsonparser.newparser.ChartParser
import com.drararex.core.listener.GestureState
import com.drararex.core.recognizer.LongPressEventRecognizer
import com.drararex.core.recognizer.PinchEventRecognizer
import com.drararex.core.scale.ZDataType
import com.drararex.core.shape.BarShape
import com.drararex.core.utils.helpers.BarHelper
import com.drararex.core.viz.ChartType
import com.drararex.core.viz.ZChart
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A bar chart built from a ZChartConfig, laid out in a ChartView, drawn, zoomed and panned. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartViewTest {

    /**
     * Column 0 is ordinal and column 1 is linear, so the x axis carries the categories A, B and C
     * and the y axis their values.
     */
    private fun barChartView(rotated: Boolean = false): ChartView {
        val config = ZChartConfig()
        config.plotConfig.isRotated = rotated
        config.metaInfo.columns.add(ColumnInfo().apply { dataType = ZDataType.ORDINAL; dataIndex = 0 })
        config.metaInfo.columns.add(ColumnInfo().apply { dataType = ZDataType.LINEAR; dataIndex = 1 })
        config.metaInfo.xColumnIndex = 0
        config.metaInfo.yColumnIndex.add(mutableListOf(1))
        config.yAxisConfigs.add(AxisConfig(AxisConfig.ZAxisOrient.LEFT))
        // zoomX reads the pinch handler with !!, so every view built here must have one set.
        config.plotConfig.scrollEventListener.handler = PlotScrollHandler()
        config.plotConfig.pinchEventListener.handler = PlotZoomHandler()
        val entries = mutableListOf(Entry("A", 10.0), Entry("B", 30.0), Entry("C", 20.0))
        config.chartData = ChartData(DataSet(entries, "Sales", ChartType.BAR))

        val chart = ZChart(config)
        val view = ChartView(ApplicationProvider.getApplicationContext(), chart)
        view.resetZChart(chart)
        // Exact measure specs and a layout at 400 by 300 fix the view's size. That keeps the
        // bitmap in draw and the touch coordinates in the same frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 300)
        return view
    }

    /**
     * Builds a pinch by hand: two touch points 100 px apart around (200, 150). execute gets null
     * for the shape.
     */
    private fun zoomX(chart: ZChart, scale: Float) {
        val pinch = PinchEventRecognizer()
        pinch.state = GestureState.BEGIN
        pinch.addTouchPoint(150.0, 150.0)
        pinch.addTouchPoint(250.0, 150.0)
        // A span of 100 by 0 makes the pinch purely horizontal, which is why the tests expect a
        // change on the x axis.
        pinch.spanX = 100f
        pinch.spanY = 0f
        pinch.scale = scale
        chart.plotConfig.pinchEventListener.handler!!.execute(null, chart, pinch)
    }

    /**
     * Unpainted pixels stay 0 (fully transparent), which is how the tests tell painted areas from
     * empty ones.
     */
    private fun draw(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun barChartIsDrawnFromItsConfigAndData() {
        val bitmap = draw(barChartView())
        // Values 10, 30 and 20 on a 0..30 axis: low down all three bars are painted, high up only B.
        val low = 260
        val high = 60
        // x 75, 200 and 320 fall inside the bars of A, B and C. y 260 is near the base and y 60
        // near the top.
        assertNotEquals(0, bitmap.getPixel(75, low))
        assertNotEquals(0, bitmap.getPixel(200, low))
        assertNotEquals(0, bitmap.getPixel(320, low))
        assertNotEquals(0, bitmap.getPixel(200, high))
        assertEquals(0, bitmap.getPixel(75, high))
        assertEquals(0, bitmap.getPixel(320, high))
    }

    @Test
    fun pinchZoomsTheXAxis() {
        val view = barChartView()
        val chart = view.zChart!!
        // The scale starts at 1, and one pinch with a factor of 2 doubles it.
        assertEquals(1f, chart.viewPortHandler.scaleX, 1e-3f)
        zoomX(chart, 2f)
        assertEquals(2f, chart.viewPortHandler.scaleX, 1e-3f)
        // Zoomed in around the middle, the bars are twice as wide: B covers the centre and the
        // points that lay in A and C now fall in the gaps beside B.
        val bitmap = draw(view)
        assertNotEquals(0, bitmap.getPixel(200, 260))
        assertEquals(0, bitmap.getPixel(75, 260))
        assertEquals(0, bitmap.getPixel(320, 260))
        // zooming back out stops at the full view
        zoomX(chart, 0.25f)
        assertEquals(1f, chart.viewPortHandler.scaleX, 1e-3f)
    }

    @Test
    fun photoZoomOnARotatedChartScalesBothAxes() {
        val chart = barChartView(rotated = true).zChart!!
        // zoomX reads the handler from the plot config on each call, so this replacement
        // photo-zoom handler is the one that receives the pinch.
        chart.plotConfig.pinchEventListener.handler = PlotZoomHandler().apply { setPhotoZoom(true) }
        zoomX(chart, 2f)
        // photo zoom is mode 0, which a rotated chart keeps: both axes zoom, not x alone
        assertEquals(2f, chart.viewPortHandler.scaleY, 1e-3f)
    }

    /**
     * Sends a down at x 300 and three 40 px moves to x 180, all at y 150, without an up. Each
     * caller decides whether to end the gesture.
     */
    private fun dragLeft(view: View, t: Long) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 150f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 260f, 150f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 220f, 150f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 180f, 150f, 0))
    }

    @Test
    fun dragPansAZoomedChart() {
        val view = barChartView()
        val chart = view.zChart!!
        // at full view there is nothing to pan to
        dragLeft(view, SystemClock.uptimeMillis())
        // At scale 1 the whole domain is already visible, so the drag leaves transX at 0.
        assertEquals(0f, chart.viewPortHandler.transX, 1e-3f)
        // The up ends the first gesture, so the next drag starts from a fresh down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 180f, 150f, 0))

        zoomX(chart, 2f)
        val before = chart.viewPortHandler.transX
        assertEquals("A", AxisHelper.getCurrentAxisMinDomain(chart, chart.xAxis))
        // The later start time keeps this gesture's events after those of the first drag.
        dragLeft(view, SystemClock.uptimeMillis() + 1000)
        // dragging to the left moves the content left: the visible domain now starts at B
        assertTrue("transX ${chart.viewPortHandler.transX} after $before", chart.viewPortHandler.transX < before)
        assertEquals("B", AxisHelper.getCurrentAxisMinDomain(chart, chart.xAxis))
    }

    @Test
    fun longPressSlidingOntoAnotherBarSelectsThatBar() {
        val view = barChartView()
        val chart = view.zChart!!
        draw(view)
        val bars = BarHelper.getPlotSeries(chart.plotObjects[ChartType.BAR], ChartType.BAR).shapeList
        val handler = SingleMultiBarLongPressHandler()
        val press = LongPressEventRecognizer()
        press.state = GestureState.BEGIN
        // The same recognizer goes from BEGIN on the first bar to UPDATE on the second, as when a
        // finger slides across during a long press.
        handler.execute(bars[0], chart, press)
        press.state = GestureState.UPDATE
        handler.execute(bars[1], chart, press)
        // the finger is now on the second bar, so its entry is the selection
        assertEquals(listOf((bars[1] as BarShape).data), chart.lastSelectedEntries)
    }

    @Test
    fun notesOfTheChartJsonReachThePlot() {
        // The metadata maps column 0 to x and column 1 to y. The note's data names a point by its
        // values, and its text becomes the notes of the single note entry.
        val config = ChartParser().parse("""{"metadata":{"columns":[{"dataindex":0,"datatype":"ordinal"},
            {"dataindex":1,"datatype":"numeric"}],"axes":{"x":[0],"y":[[1]]}},
            "notes":{"plotValues":[{"data":["B",30],"text":"peak"}]}}""")
        assertEquals("peak", config.plotConfig.notes!!.noteEntries.single().notes)
    }

    @Test
    fun geoMapKeysAreTheTextOfTheJsonStrings() {
        val config = ZChartConfig()
        // excludeAreas lists the area keys that the GEO_HEATMAP map must drop.
        config.plotConfig.plotOptions[ChartType.GEO_HEATMAP] = GeoMapPlotOptions().apply { excludeAreas = listOf("US.AL") }
        val areas = """{"objects":{"source":{"geometries":[{"properties":{"zc-key":"US.AL"}},{"properties":{"zc-key":"US.AK"}}]}}}"""
        // The callback, feature loading and JS file list are stubbed, so only the exclude step
        // runs, on the JSON set in init.
        val manager = object : GeoMapDataManager(ZChart(config)) {
            override val onFeaturesCallBack: ValueCallBack<Any> = object : ValueCallBack<Any> {
                override fun onReceiveValue(value: Any) {}
            }
            override fun loadFeatureMap() {}
            override fun getJsFilesToBeLoaded() = arrayListOf<String>()
            init { geoDataContentJsonObject = Json.parseToJsonElement(areas).jsonObject }
        }
        // the excluded area is left out of the map, the other one stays
        val shown = manager.getGeoContentAfterExcludeFeatures()
        // The produced text doubles as the failure message, so a failed check shows what was kept.
        assertFalse(shown, shown.contains("US.AL"))
        assertTrue(shown, shown.contains("US.AK"))

        val web = GeoMapWebDataManager(ZChart(config))
        // featureKeys must hold US.AL as plain text, which the set comparison checks.
        web.featureCollection = Json.parseToJsonElement("""{"features":[{"properties":{"zc-key":"US.AL"}}]}""").jsonObject
        web.loadFeatureMap()
        assertEquals(setOf("US.AL"), web.featureKeys)
    }
}
