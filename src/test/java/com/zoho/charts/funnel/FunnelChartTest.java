/*
 * Tests FunnelChart built by chart() from PieEntry values labelled L0, L1 and so on in input
 * order, laid out at 400 x 300 with the legend off unless a test turns it on. Each test that reads
 * the funnel rect or legend bounds draws into a bitmap first through draw. tap and drag feed
 * events straight to onTouchEvent, skipping dispatch. The tests cover layer order and heights, tap
 * highlighting, the highlighter's bounds, legend sizing and scrolling, and tooltip placement near
 * the top edge.
 */
package com.zoho.charts.funnel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.charts.FunnelChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.TooltipMarker;
import com.github.mikephil.charting.data.FunnelDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.FunnelHighlighter;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunnelChartTest {

    /**
     * One colour for each layer of the three-value charts.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private FunnelChart chart(float... values) {
        FunnelChart chart = new FunnelChart(ApplicationProvider.getApplicationContext());
        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Labels follow input order, so the legend's order shows how the entries were
            // reordered.
            entries.add(new PieEntry(values[i], "L" + i));
        }
        FunnelDataSet set = new FunnelDataSet(entries, "stages");
        set.setColors(COLORS);
        chart.setData(new PieData(set));
        // With the legend off, nothing narrows the content area until a test enables it.
        chart.getLegend().setEnabled(false);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        return chart;
    }

    private Bitmap draw(FunnelChart chart) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Down and up at one point, 10 ms apart with no move between, which the chart takes as a tap.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawsLayersFromDataLargestOnTop() {
        FunnelChart chart = chart(30f, 10f, 60f);
        PieData data = chart.getData();
        // The set is reordered largest first: 30, 10, 60 becomes 60, 30, 10.
        assertEquals(60f, data.getDataSet().getEntryForIndex(0).getY(), 0f);
        assertEquals(10f, data.getDataSet().getEntryForIndex(2).getY(), 0f);
        // Each height is the value over the total of 100: 0.6, 0.3 and 0.1.
        assertArrayEquals(new float[]{0.6f, 0.3f, 0.1f}, chart.getPercentHeightOfData(), 1e-5f);

        draw(chart);
        RectF rect = chart.getFunnelRect();
        assertTrue(rect.width() > 0 && rect.bottom > rect.top);
        // The argument is a fraction from the top: 1.5 is past the bottom and gives -1, while 0.65
        // falls in 0.6..0.9, which is layer 1.
        assertEquals(-1, chart.getIndexOfEntryAtPointFromTop(1.5f));
        assertEquals(1, chart.getIndexOfEntryAtPointFromTop(0.65f));
    }

    @Test
    public void tapHighlightsLayerAndSecondTapClearsIt() {
        FunnelChart chart = chart(30f, 10f, 60f);
        draw(chart);
        RectF rect = chart.getFunnelRect();
        float x = rect.centerX();
        // 0.8 of the height down also falls in layer 1's band of 0.6..0.9.
        float y = rect.top + rect.height() * 0.8f;

        tap(chart, x, y);
        assertTrue(chart.valuesToHighlight());
        assertEquals(1, (int) chart.getHighlighted()[0].getX());
        // Only layer 1 needs a highlight after the first tap.
        assertTrue(chart.needsHighlight(1));
        assertFalse(chart.needsHighlight(0));

        // The same point tapped again clears the highlight.
        tap(chart, x, y);
        assertFalse(chart.valuesToHighlight());

        // With tap highlighting off, a tap highlights nothing.
        chart.setHighlightPerTapEnabled(false);
        tap(chart, x, y);
        assertFalse(chart.valuesToHighlight());
    }

    @Test
    public void highlighterIgnoresTouchesOutsideTheFunnel() {
        FunnelChart chart = chart(30f, 10f, 60f);
        draw(chart);
        RectF rect = chart.getFunnelRect();
        FunnelHighlighter highlighter = new FunnelHighlighter(chart);
        // One pixel above the top, or right of the right edge, is outside the funnel and gives
        // null.
        assertNull(highlighter.getHighlight(rect.centerX(), rect.top - 1));
        assertNull(highlighter.getHighlight(rect.right + 1, rect.centerY()));
        // One pixel below the top is in layer 0, whose value is 60.
        Highlight h = highlighter.getHighlight(rect.centerX(), rect.top + 1);
        assertNotNull(h);
        assertEquals(0, (int) h.getX());
        assertEquals(60f, h.getY(), 0f);
    }

    @Test
    public void verticalLegendOnTheRightTakesItsWidthFromTheContent() {
        FunnelChart chart = chart(30f, 10f, 60f);
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        // notifyDataSetChanged makes the chart rebuild the legend and its offsets after these
        // settings change.
        chart.notifyDataSetChanged();

        // Legend order follows the sorted data: L2 (60), L0 (30), L1 (10).
        assertEquals(Arrays.asList("L2", "L0", "L1"), Arrays.asList(
                legend.getEntries().get(0).label, legend.getEntries().get(1).label, legend.getEntries().get(2).label));
        float offsetRight = 400 - chart.getViewPortHandler().getContentRect().right;
        // The right offset equals the legend's needed width, capped at maxSizePercent of the 400
        // px width.
        assertEquals(Math.min(legend.mNeededWidth, 400 * legend.getMaxSizePercent()), offsetRight, 0.01f);
        assertTrue(offsetRight > 0);

        draw(chart);
        // The drawn legend ends flush with the view's right edge.
        assertEquals(400f, legend.getBounds().right, 0.01f);
    }

    @Test
    public void dragOnAnOverfullLegendScrollsItOnlyThere() {
        // Twelve values, 1..12, give twelve legend rows; with the 0.3 size cap they overflow, as a
        // positive getMaxScroll confirms.
        float[] values = new float[12];
        for (int i = 0; i < values.length; i++) values[i] = i + 1;
        FunnelChart chart = chart(values);
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setMaxSizePercent(0.3f);
        chart.notifyDataSetChanged();
        draw(chart);
        assertTrue(legend.getMaxScroll() > 0);

        RectF b = legend.getBounds();
        // A 55 px upward drag that starts inside the legend's bounds scrolls the legend.
        drag(chart, b.centerX(), b.bottom - 5, b.centerX(), b.bottom - 60);
        float scrolled = legend.getScrollOffset();
        assertTrue(scrolled > 0);

        // This drag sits at x 300, away from the left-hand legend, so the scroll offset does not
        // change.
        drag(chart, 300, 250, 300, 150);
        assertEquals(scrolled, legend.getScrollOffset(), 0f);
    }

    /**
     * Five moves each cover a fifth of the way; from b.bottom - 5 to b.bottom - 60 every step is
     * 11 px, and the up comes 500 ms after the down.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void tooltipFlipsBelowThePointNearTheTopEdge() {
        FunnelChart chart = chart(30f, 10f, 60f);
        TooltipMarker marker = new TooltipMarker(chart);
        marker.setValues("Stage", "60");
        // The values were set directly, so the content is refreshed with no entry or highlight.
        marker.refreshContent(null, null);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        marker.draw(canvas, 200, 5);
        // At y 5 there is no room above, and the y offset of 5 places the tooltip below the point.
        assertEquals(5f, marker.getOffsetForDrawingAtPoint(200, 5).y, 0f);

        marker.draw(canvas, 200, 250);
        // At y 250 the y offset is smaller than the point's y, unlike the flip at y 5.
        assertTrue(marker.getOffsetForDrawingAtPoint(200, 250).y < 250);
    }
}
