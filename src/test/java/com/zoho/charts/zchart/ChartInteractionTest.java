/*
 * Drives bar charts built with the ChartTypesTest helpers through touch, legend, zoom, scroll and
 * tooltip input, then checks selection, data-set visibility, visible axis range and view nesting.
 * The tests hold no shared state; each builds its own chart or container at 400 by 300 pixels and
 * reads back the result through the chart's public getters. Touch is fed as DOWN and UP
 * MotionEvent pairs built by event(), or as recognizer objects passed straight to the chart's zoom
 * and scroll methods. Some tests idle the Robolectric main looper between steps so that work
 * posted by one step has run before the next.
 */
package com.zoho.charts.zchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.model.highlights.Highlight;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.container.ChartContainer;
import com.zoho.charts.plot.container.ComposeContainer;
import com.zoho.charts.plot.handlers.BarChartTooltipListener;
import com.zoho.charts.plot.handlers.DefaultXAxisEventHandler;
import com.zoho.charts.plot.handlers.SingleBarTapHandler;
import com.zoho.charts.plot.helper.LegendHelper;
import com.zoho.charts.plot.legend.LegendView;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.TextShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Highlight, legend, zoom and pan on a drawn bar chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartInteractionTest {

    /**
     * Casts the BAR plot object, so it only works on a chart holding bar data. In the tests below
     * index 1 is the bar for the second entry, the one with value 7.
     */
    private static BarShape bar(ZChart chart, int index) {
        return (BarShape) ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList().get(index);
    }

    /**
     * Down time and event time are both the current uptime, with meta state 0; the tests send a
     * DOWN and an UP at the same point with no MOVE between, which the chart treats as a tap.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void touchOnABarHighlightsItsEntry() {
        // Entries are labelled c0, c1 and c2 with values 3, 7 and 5, so the second bar carries 7.
        DataSet sales = ChartTypesTest.set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5);
        ZChart chart = ChartTypesTest.chartOf(sales);
        BarShape second = bar(chart, 1);

        // Hit-testing the centre of the second bar must map back to that bar's value, and below to
        // the very same Entry object, checked with assertSame.
        Highlight highlight = chart.getHighlightByTouchPoint(second.centerX(), second.centerY());
        assertNotNull(highlight);
        assertEquals(7, highlight.getY(), 0);
        assertSame(sales.getValues().get(1), chart.getEntryByTouchPoint(second.centerX(), second.centerY()));

        // a tap goes through the chart's touch listener to its tap handler, which selects the bar
        chart.tapEventListener.handler = new SingleBarTapHandler();
        // The tap only reaches selection because the tap handler is set first; the result is read
        // back through getLastSelectedEntries.
        chart.onTouchEvent(event(MotionEvent.ACTION_DOWN, second.centerX(), second.centerY()));
        chart.onTouchEvent(event(MotionEvent.ACTION_UP, second.centerX(), second.centerY()));
        List<Entry> selected = chart.getLastSelectedEntries();
        assertNotNull(selected);
        assertEquals(1, selected.size());
        assertSame(sales.getValues().get(1), selected.get(0));
    }

    @Test
    public void legendCellHidesAndShowsItsDataSet() {
        // The chart is taken from a ChartContainer, which supplies the legend; the Y axis is
        // created before the data is set, as newChart does.
        ChartContainer container = new ChartContainer(ApplicationProvider.getApplicationContext());
        ZChart chart = container.chart;
        chart.createYAxis();
        DataSet sales = ChartTypesTest.set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5);
        DataSet costs = ChartTypesTest.set(ZChart.ChartType.BAR, "costs", Color.RED, 2, 4, 1);
        ChartTypesTest.show(chart, sales, costs);

        // Two data sets give two legend cells; the second cell is looked up again by its label and
        // must point at the costs set.
        List<LegendEntry> cells = container.legend.getLegendEntries();
        assertEquals(2, cells.size());
        LegendEntry costsCell = container.legend.getLegendCellForLabel(cells.get(1).label);
        assertSame(costs, costsCell.data);

        container.onLegendCellDisable(costsCell);
        // Idling the main looper for two seconds of clock time runs work the disable step posted,
        // so visibility is checked after it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(costs.isVisible());
        assertFalse(costsCell.isAvailable);

        // Re-enabling goes through LegendHelper rather than the container, and again needs the
        // looper idled before costs is visible.
        LegendHelper.onLegendEnabled(chart, costsCell);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(costs.isVisible());
    }

    @Test
    public void aVerticalOverviewStaysBesideTheChartWhenTheLegendLayoutChanges() {
        ComposeContainer container = new ComposeContainer(ApplicationProvider.getApplicationContext());
        // The overview must exist before its range slider can be set vertical, and the layout
        // update then places it.
        container.initializeOverview();
        container.overview.rangeSelector.getRangeSliderConfig().setVertical(true);
        container.updateContainerLayout();

        // Setting the legend's orientation rebuilds the container's layout once more.
        container.getLegend().setOrientation(LegendView.Orientation.HORIZONTAL);
        // The chart and the vertical overview must share one parent view, and that parent must sit
        // directly in the container.
        assertSame(container.chart.getParent(), container.overview.getParent());
        assertSame(container, container.overview.getParent().getParent());
    }

    @Test
    public void pinchZoomsInAndScrollPansWithinTheData() {
        ZChart chart = ChartTypesTest.chartOf(ChartTypesTest.set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5, 4, 6, 2));
        // The full visible span of the x axis before any zoom, the baseline for the halving
        // checked below.
        double fullRange = chart.getXAxis().getCurrentAxisMax() - chart.getXAxis().getCurrentAxisMin();
        MPPointF center = chart.getViewPortHandler().getContentCenter();

        PinchEventRecognizer pinch = new PinchEventRecognizer();
        // A recognizer in the UPDATE state with scale 2 is handed straight to performZoom, with
        // null for the first argument, so no touch sequence is needed.
        pinch.state = GestureState.UPDATE;
        pinch.scale = 2f;
        chart.performZoom(null, pinch, center, 1);
        assertEquals(2f, chart.getViewPortHandler().getScaleX(), 0.01f);
        double zoomedRange = chart.getXAxis().getCurrentAxisMax() - chart.getXAxis().getCurrentAxisMin();
        // A scale of 2 halves the visible span; with a span of 6, for example, the zoomed span
        // must be 3 within 0.3, that is 5 percent of the full span.
        assertEquals(fullRange / 2, zoomedRange, fullRange * 0.05);

        double minBefore = chart.getXAxis().getCurrentAxisMin();
        ScrollEventRecognizer scroll = new ScrollEventRecognizer();
        scroll.state = GestureState.UPDATE;
        // A negative horizontal distance pans toward later categories, so the axis minimum must
        // grow.
        scroll.distanceX = -100f;
        chart.scrollPlot(null, scroll);
        assertTrue(chart.getXAxis().getCurrentAxisMin() > minBefore);
    }

    @Test
    public void zoomAndPanStayWithinTheData() {
        ZChart chart = ChartTypesTest.chartOf(ChartTypesTest.set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5, 4, 6, 2));
        // The unzoomed axis ends are the limits the pan checks below must stop at.
        double fullMin = chart.getXAxis().getCurrentAxisMin();
        double fullMax = chart.getXAxis().getCurrentAxisMax();
        MPPointF center = chart.getViewPortHandler().getContentCenter();

        // zooming out of the unzoomed chart keeps it at scale 1
        PinchEventRecognizer pinch = new PinchEventRecognizer();
        pinch.state = GestureState.UPDATE;
        pinch.scale = 0.5f;
        chart.performZoom(null, pinch, center, 1);
        // A scale of 0.5 on the unzoomed chart must leave the scale at exactly 1.
        assertEquals(1f, chart.getViewPortHandler().getScaleX(), 0.001f);

        pinch.scale = 3f;
        chart.performZoom(null, pinch, center, 1);
        ScrollEventRecognizer scroll = new ScrollEventRecognizer();
        scroll.state = GestureState.UPDATE;
        // a pan far past either end stops at that end of the data
        scroll.distanceX = -100000f;
        chart.scrollPlot(null, scroll);
        // The tolerance is 1 percent of the full span, so the pan must stop at the data's end, not
        // some way short of it or beyond it.
        assertEquals(fullMax, chart.getXAxis().getCurrentAxisMax(), (fullMax - fullMin) * 0.01);
        scroll.distanceX = 100000f;
        chart.scrollPlot(null, scroll);
        assertEquals(fullMin, chart.getXAxis().getCurrentAxisMin(), (fullMax - fullMin) * 0.01);
    }

    @Test
    public void tapOnAnAxisLabelSelectsItsCategory() {
        DataSet sales = ChartTypesTest.set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5);
        ZChart chart = ChartTypesTest.chartOf(sales);
        // The x axis needs its own tap handler before label taps do anything.
        chart.getXAxis().tapEventListener.handler = new DefaultXAxisEventHandler();
        TextShape label = null;
        // Searches every axis object for the one whose data is the x axis, then its tick label
        // whose text is c1, the label of the second entry.
        for (AxisObject axisObject : chart.axisObjectGroup.getAxesList()) {
            if (axisObject.getData() == chart.getXAxis()) {
                for (IShape shape : axisObject.getTickLabelShapes()) {
                    if ("c1".equals(((TextShape) shape).getText())) {
                        label = (TextShape) shape;
                    }
                }
            }
        }
        assertNotNull(label);
        RectF bound = label.getBound();
        chart.onTouchEvent(event(MotionEvent.ACTION_DOWN, bound.centerX(), bound.centerY()));
        chart.onTouchEvent(event(MotionEvent.ACTION_UP, bound.centerX(), bound.centerY()));
        // With one data set, tapping the c1 label selects exactly one entry, the second, and shows
        // the label in bold.
        assertEquals(1, chart.getLastSelectedEntries().size());
        assertSame(sales.getValues().get(1), chart.getLastSelectedEntries().get(0));
        assertSame(Typeface.DEFAULT_BOLD, label.getTypeface());
    }

    @Test
    public void tapOffTheLabelsThenOnALabelAgainSelectsItsCategory() {
        DataSet sales = ChartTypesTest.set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5);
        ZChart chart = ChartTypesTest.chartOf(sales);
        chart.getXAxis().tapEventListener.handler = new DefaultXAxisEventHandler();
        // Here the x axis object is found through the handler's own static lookup rather than by a
        // loop as in the previous test.
        AxisObject xAxis = DefaultXAxisEventHandler.getXAxisObject(chart, chart.axisObjectGroup.getAxesList());
        assertNotNull(xAxis);
        TextShape first = null;
        TextShape label = null;
        for (IShape shape : xAxis.getTickLabelShapes()) {
            if ("c0".equals(((TextShape) shape).getText())) {
                first = (TextShape) shape;
            } else if ("c1".equals(((TextShape) shape).getText())) {
                label = (TextShape) shape;
            }
        }
        assertNotNull(first);
        assertNotNull(label);
        RectF bound = label.getBound();
        // a point on the axis between the labels c0 and c1
        float gapX = (first.getBound().right + bound.left) / 2;
        float gapY = bound.centerY();
        // The point must fall inside the axis object but on no tick label shape, so the tap hits
        // the axis and misses every label.
        assertTrue(xAxis.contains(gapX, gapY));
        assertNull(xAxis.getShapeForTouchPoint(gapX, gapY));

        chart.onTouchEvent(event(MotionEvent.ACTION_DOWN, bound.centerX(), bound.centerY()));
        chart.onTouchEvent(event(MotionEvent.ACTION_UP, bound.centerX(), bound.centerY()));
        // Idling between taps lets work posted by the previous tap run before the next tap
        // arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        chart.onTouchEvent(event(MotionEvent.ACTION_DOWN, gapX, gapY));
        chart.onTouchEvent(event(MotionEvent.ACTION_UP, gapX, gapY));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A tap on the axis off every label clears the selection, leaving null rather than an
        // empty list.
        assertNull(chart.getLastSelectedEntries());

        // the label tapped again selects its category again rather than toggling it off
        chart.onTouchEvent(event(MotionEvent.ACTION_DOWN, bound.centerX(), bound.centerY()));
        chart.onTouchEvent(event(MotionEvent.ACTION_UP, bound.centerX(), bound.centerY()));
        assertNotNull(chart.getLastSelectedEntries());
        assertEquals(1, chart.getLastSelectedEntries().size());
        assertSame(sales.getValues().get(1), chart.getLastSelectedEntries().get(0));
        assertSame(Typeface.DEFAULT_BOLD, label.getTypeface());
    }

    @Test
    public void tooltipTapStepsThroughTheBarsOfANumericAxis() {
        ChartContainer container = new ChartContainer(ApplicationProvider.getApplicationContext());
        ZChart chart = container.chart;
        chart.createYAxis();
        // A linear scale makes the x axis numeric, so the entries are built with x values 1, 2 and
        // 3 instead of category labels.
        chart.getXAxis().setScaleType(AxisBase.ScaleType.LINEAR);
        DataSet sales = new DataSet(new ArrayList<>(Arrays.asList(new Entry(1.0, 3.0), new Entry(2.0, 7.0), new Entry(3.0, 5.0))), "sales", ZChart.ChartType.BAR);
        sales.setColor(Color.BLUE);
        ChartTypesTest.show(chart, sales);
        // The listener is built with the chart it steps through and must be set before the tooltip
        // is tapped.
        container.tooltipView.setTapListener(new BarChartTooltipListener(chart));

        // a tap on the tooltip with nothing selected highlights the first bar
        container.tooltipView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        container.tooltipView.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        assertNotNull(chart.getLastSelectedEntries());
        assertEquals(1, chart.getLastSelectedEntries().size());
        assertSame(sales.getValues().get(0), chart.getLastSelectedEntries().get(0));

        // the next tap steps to the next bar
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        container.tooltipView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        container.tooltipView.onTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(1, chart.getLastSelectedEntries().size());
        assertSame(sales.getValues().get(1), chart.getLastSelectedEntries().get(0));
    }
}
