/*
 * Draws chart shapes into real bitmaps using Robolectric's native graphics mode and reads
 * individual pixels back. The first test checks thresholdDrawLine: it adds a dashed limit line to
 * a y-axis and gives it a custom marker, which is then drawn on its own. The second test checks
 * that BarShapeRender fills a bar but leaves the rounded corners empty.
 */
package com.zoho.iot.dashboard_mvi.chartlist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.test.core.app.ApplicationProvider
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.utils.FSize
import com.zoho.charts.shape.BarShape
import com.zoho.charts.shape.MarkerShape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ListChartShapesTest {

    @Test
    fun thresholdAddsDashedLimitLineWithSquareMarkerInLineColour() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // A y-axis made by a bare ZChart, which is enough to receive a limit line.
        val yAxis = ZChart(context).createYAxis()

        thresholdDrawLine(50f, yAxis, Color.RED, context)

        // single() also checks that exactly one limit line was added.
        val line = yAxis.limitLines.single()
        assertEquals(50f, line.limit, 0f)
        assertEquals(Color.RED, line.lineColor)
        assertNotNull(line.dashPathEffect)

        // The marker the line carries draws a filled square of its bound size in the line colour.
        val properties = line.markerProperties
        assertEquals(MarkerShape.MarkerType.CUSTOM, properties.type)
        // The marker's renderer and fill colour are copied onto a new MarkerShape, centred at (20,
        // 20) with a 10 by 10 bound, so it can be drawn without a chart.
        val marker = MarkerShape()
        marker.type = MarkerShape.MarkerType.CUSTOM
        marker.customMarkerRenderer = properties.customMarkerRenderer
        marker.color = properties.fillColor
        marker.x = 20f
        marker.y = 20f
        marker.boundSize = FSize.getInstance(10f, 10f)
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        marker.draw(Canvas(bitmap), Paint())

        assertEquals(Color.RED, bitmap.getPixel(20, 20))
        // (16, 24) is 4 px off centre on both axes, about 5.66 px away. That lies outside a circle
        // of radius 5 but inside the square, so this pixel shows the shape is square.
        assertEquals(Color.RED, bitmap.getPixel(16, 24))
        // (30, 20) is 10 px from the centre, outside the 5 px half-width, so it stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 20))
    }

    @Test
    fun barsAreFilledWithRoundedCorners() {
        // A 100 by 100 bar at the origin that fills the whole bitmap, so the corners show what the
        // rounding leaves out.
        val bar = BarShape()
        bar.x = 0f
        bar.y = 0f
        bar.width = 100f
        bar.height = 100f
        bar.color = Color.BLUE
        bar.style = Paint.Style.FILL
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)

        BarShapeRender().render(bar, Canvas(bitmap), Paint())

        assertEquals(Color.BLUE, bitmap.getPixel(50, 50))
        // The 35 px corner radius leaves the very corner empty.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1))
    }
}
