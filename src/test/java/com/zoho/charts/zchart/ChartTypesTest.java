/*
 * Builds one chart per natively drawn chart type at a fixed 400 by 300 pixels, lays it out, and
 * checks how many shapes its plot object made and, for most types, that drawing it onto a white
 * bitmap leaves enough blue pixels. The static helpers are package-private and also serve
 * ChartInteractionTest: newChart makes a chart with a Y axis, set builds a data set labelled c0,
 * c1 and so on, show sets the data and lays the chart out, and draw and bluePixels render and
 * measure. Tests that need plot options fetch them after setData and change them before layout, so
 * the laid-out shapes use them. Further tests check edge inputs such as a missing bubble size, a
 * null heat-map category, a zero funnel step and a note naming an unknown batch.
 */
package com.zoho.charts.zchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.NoteEntry;
import com.zoho.charts.model.data.Notes;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.model.datasetoption.BarDataSetOption;
import com.zoho.charts.model.datasetoption.BubbleDataSetOption;
import com.zoho.charts.model.datasetoption.LineDatasetOption;
import com.zoho.charts.model.datasetoption.ScatterDataSetOption;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.BubblePiePlotOption;
import com.zoho.charts.plot.plotdata.BubblePlotOptions;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.plotdata.HeatMapPlotOption;
import com.zoho.charts.plot.plotdata.MariMekkoPlotOption;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.shape.TextShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each chart type the library draws natively, built from data and drawn on a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTypesTest {

    /**
     * The same size is used for measuring and for the bitmap, so every laid-out pixel lands on the
     * bitmap.
     */
    static final int WIDTH = 400;
    static final int HEIGHT = 300;

    static ZChart newChart() {
        // The Y axis is created here, before any data is set; the tests that change Y axis scale
        // types rely on it existing.
        ZChart chart = new ZChart(ApplicationProvider.getApplicationContext());
        chart.createYAxis();
        return chart;
    }

    static ZChart show(ZChart chart, DataSet... sets) {
        // The sets are copied into a resizable ArrayList rather than passed as the fixed-size
        // Arrays.asList view.
        chart.setData(new ChartData(new ArrayList<>(Arrays.asList(sets))), true);
        return layout(chart);
    }

    static ZChart layout(ZChart chart) {
        // Exact measure specs give the chart exactly 400 by 300 with no parent view, and layout
        // then places it at the origin.
        chart.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, WIDTH, HEIGHT);
        return chart;
    }

    static ZChart chartOf(DataSet... sets) {
        return show(newChart(), sets);
    }

    /**
     * Each value becomes an entry whose x label is c plus its index, so 3, 7, 5 give c0 with 3, c1
     * with 7 and c2 with 5; the axis tap tests look labels up by these texts.
     */
    static DataSet set(ZChart.ChartType type, String label, int color, double... ys) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < ys.length; i++) {
            entries.add(new Entry("c" + i, ys[i]));
        }
        DataSet set = new DataSet(entries, label, type);
        set.setColor(color);
        return set;
    }

    static Bitmap draw(ZChart chart) {
        // The bitmap is filled white first so that only what the chart draws can count as blue.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Pixels whose colour is mostly blue: the plotted data, drawn in blue over white.
     */
    static int bluePixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // Pure blue (0, 0, 255) counts, while white (255, 255, 255) and mid grey (128,
                // 128, 128) do not, since red must be under 120; edge pixels blended with white
                // may fall outside the thresholds.
                if (Color.blue(c) > 150 && Color.red(c) < 120 && Color.green(c) < 120) {
                    count++;
                }
            }
        }
        return count;
    }

    static int shapeCount(ZChart chart, ZChart.ChartType type) {
        // Casts the plot object for the given type, so the type must have been plotted, or the map
        // lookup gives null and the call fails.
        return ((IPlotObject) chart.getPlotObjects().get(type)).getPlotSeriesShapeList().size();
    }

    @Test
    public void barChartDrawsOneBarPerEntry() {
        ZChart chart = chartOf(set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5));
        assertEquals(3, shapeCount(chart, ZChart.ChartType.BAR));
        // draw runs twice, once for the failure message and once for the check, each time on a new
        // bitmap; 1000 is under 1 percent of the 120000 pixels.
        assertTrue("blue " + bluePixels(draw(chart)), bluePixels(draw(chart)) > 1000);
    }

    @Test
    public void pieChartDrawsOneSlicePerEntry() {
        ZChart chart = chartOf(set(ZChart.ChartType.PIE, "share", Color.BLUE, 1, 2, 3));
        assertEquals(3, shapeCount(chart, ZChart.ChartType.PIE));
        assertTrue("blue " + bluePixels(draw(chart)), bluePixels(draw(chart)) > 1000);
    }

    @Test
    public void lineAndAreaChartsDrawTheirSeries() {
        DataSet line = set(ZChart.ChartType.LINE, "temp", Color.BLUE, 3, 7, 5);
        line.setDataSetOption(new LineDatasetOption());
        ZChart lineChart = chartOf(line);
        assertEquals(1, shapeCount(lineChart, ZChart.ChartType.LINE));
        assertTrue("blue " + bluePixels(draw(lineChart)), bluePixels(draw(lineChart)) > 50);

        DataSet area = set(ZChart.ChartType.AREA, "rain", Color.BLUE, 3, 7, 5);
        area.setDataSetOption(new AreaRadarDataSetOption());
        ZChart areaChart = chartOf(area);
        assertEquals(1, shapeCount(areaChart, ZChart.ChartType.AREA));
        // The filled area must cover more blue than the thin line drawn from the same three
        // values.
        assertTrue(bluePixels(draw(areaChart)) > bluePixels(draw(lineChart)));
    }

    @Test
    public void scatterAndBubbleChartsDrawOneMarkerPerEntry() {
        DataSet scatter = set(ZChart.ChartType.SCATTER, "points", Color.BLUE, 3, 7, 5);
        ScatterDataSetOption scatterOption = new ScatterDataSetOption();
        scatterOption.getShapeProperties().setFillColor(Color.BLUE);
        scatter.setDataSetOption(scatterOption);
        ZChart scatterChart = chartOf(scatter);
        assertEquals(3, shapeCount(scatterChart, ZChart.ChartType.SCATTER));
        assertTrue("blue " + bluePixels(draw(scatterChart)), bluePixels(draw(scatterChart)) > 50);

        DataSet bubble = set(ZChart.ChartType.BUBBLE, "sizes", Color.BLUE, 3, 7, 5);
        for (int i = 0; i < 3; i++) {
            // Each bubble gets a size of 1, 2 or 3 appended to its objectData; sizeIndex is then
            // set to 0, the position of that value.
            bubble.getValues().get(i).objectData.add((double) (i + 1));
        }
        bubble.setDataSetOption(new BubbleDataSetOption());
        ZChart bubbleChart = newChart();
        bubbleChart.setData(new ChartData(new ArrayList<>(Arrays.asList(bubble))), true);
        ((BubblePlotOptions) bubbleChart.getPlotOptions().get(ZChart.ChartType.BUBBLE)).sizeIndex = 0;
        layout(bubbleChart);
        assertEquals(3, shapeCount(bubbleChart, ZChart.ChartType.BUBBLE));
    }

    @Test
    public void funnelWaterfallAndRangeChartsDrawOneShapePerEntry() {
        // The same values 9, 6 and 2 are used for each of the four types, and the type name
        // prefixes each failure message.
        for (ZChart.ChartType type : new ZChart.ChartType[]{ZChart.ChartType.FUNNEL, ZChart.ChartType.WATERFALL,
                ZChart.ChartType.BOXPLOT, ZChart.ChartType.BAR_RANGE}) {
            ZChart chart = chartOf(set(type, "steps", Color.BLUE, 9, 6, 2));
            assertEquals(type.toString(), 3, shapeCount(chart, type));
            assertTrue(type + "blue " + bluePixels(draw(chart)), bluePixels(draw(chart)) > 500);
        }
    }

    @Test
    public void dialAndRadarChartsDrawOnPolarAxes() {
        ZChart dial = newChart();
        // Both axis scale types are set before show, since show lays the chart out at once.
        dial.getXAxis().setScaleType(AxisBase.ScaleType.ORDINAL);
        dial.getYAxisList().get(0).setScaleType(AxisBase.ScaleType.POLAR_LINEAR);
        show(dial, set(ZChart.ChartType.DIAL, "speed", Color.BLUE, 60));
        // The dial check asks only for at least one shape from its single value of 60, not one per
        // entry.
        assertTrue(shapeCount(dial, ZChart.ChartType.DIAL) >= 1);
        assertTrue("blue " + bluePixels(draw(dial)), bluePixels(draw(dial)) > 100);

        DataSet radarSet = set(ZChart.ChartType.RADAR, "skills", Color.BLUE, 3, 7, 5, 4);
        radarSet.setDataSetOption(new AreaRadarDataSetOption());
        ZChart radar = newChart();
        // The radar uses the opposite pairing to the dial: a polar ordinal x axis with a linear y
        // axis.
        radar.getXAxis().setScaleType(AxisBase.ScaleType.POLAR_ORDINAL);
        radar.getYAxisList().get(0).setScaleType(AxisBase.ScaleType.LINEAR);
        show(radar, radarSet);
        assertEquals(1, shapeCount(radar, ZChart.ChartType.RADAR));
        assertTrue("blue " + bluePixels(draw(radar)), bluePixels(draw(radar)) > 100);
    }

    @Test
    public void heatMapMarimekkoAreaRangeAndBubblePieChartsDrawTheirShapes() {
        List<Entry> cells = new ArrayList<>();
        // Three columns by two rows give six cells, each with one numeric value in objectData, and
        // colourIndex 0 points at it.
        for (int i = 0; i < 3; i++) {
            for (String row : new String[]{"a", "b"}) {
                Entry cell = new Entry("c" + i, row);
                cell.objectData.add((double) (i + 1));
                cells.add(cell);
            }
        }
        DataSet heat = new DataSet(cells, "heat", ZChart.ChartType.HEAT_MAP);
        ZChart heatMap = newChart();
        heatMap.setData(new ChartData(new ArrayList<>(Arrays.asList(heat))), true);
        ((HeatMapPlotOption) heatMap.getPlotOptions().get(ZChart.ChartType.HEAT_MAP)).colourIndex = 0;
        // The legend type of the colour axis is set before layout, along with the colour index.
        heatMap.getColorAxis().setLegendType(ColorAxis.Type.LINEAR);
        layout(heatMap);
        assertEquals(6, shapeCount(heatMap, ZChart.ChartType.HEAT_MAP));

        DataSet mekko = set(ZChart.ChartType.MARIMEKKO, "mekko", Color.BLUE, 3, 7, 5);
        DataSet bubblePie = set(ZChart.ChartType.BUBBLE_PIE, "pies", Color.BLUE, 3, 7, 5);
        // Marimekko entries get one extra value, at index 0 for sizeIndex; bubble pie entries get
        // two, i plus 1 at index 0 for sizeIndex and i plus 2 at index 1 for pieValIndex.
        for (int i = 0; i < 3; i++) {
            mekko.getValues().get(i).objectData.add((double) (i + 1));
            bubblePie.getValues().get(i).objectData.add((double) (i + 1));
            bubblePie.getValues().get(i).objectData.add((double) (i + 2));
        }
        ZChart mekkoChart = newChart();
        mekkoChart.setData(new ChartData(new ArrayList<>(Arrays.asList(mekko))), true);
        ((MariMekkoPlotOption) mekkoChart.getPlotOptions().get(ZChart.ChartType.MARIMEKKO)).sizeIndex = 0;
        layout(mekkoChart);
        assertEquals(3, shapeCount(mekkoChart, ZChart.ChartType.MARIMEKKO));
        assertTrue(bluePixels(draw(mekkoChart)) > 1000);

        ZChart bubblePieChart = newChart();
        bubblePieChart.setData(new ChartData(new ArrayList<>(Arrays.asList(bubblePie))), true);
        BubblePiePlotOption pieOption = (BubblePiePlotOption) bubblePieChart.getPlotOptions().get(ZChart.ChartType.BUBBLE_PIE);
        pieOption.sizeIndex = 0;
        pieOption.pieValIndex = 1;
        layout(bubblePieChart);
        assertEquals(3, shapeCount(bubblePieChart, ZChart.ChartType.BUBBLE_PIE));
        assertTrue(bluePixels(draw(bubblePieChart)) > 500);

        DataSet range = set(ZChart.ChartType.AREA_RANGE, "range", Color.BLUE, 3, 7, 5);
        for (Entry entry : range.getValues()) {
            // Every range runs from a lower value of 1 up to the entry's value of 3, 7 or 5.
            entry.setY0(1);
        }
        range.setDataSetOption(new AreaRadarDataSetOption());
        ZChart rangeChart = chartOf(range);
        assertEquals(1, shapeCount(rangeChart, ZChart.ChartType.AREA_RANGE));
        assertTrue(bluePixels(draw(rangeChart)) > 500);
    }

    @Test
    public void noteOnABarStillShowsWhenAnotherNoteNamesAnUnknownBatch() {
        DataSet sales = set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5);
        // The first note names a batch string that matches nothing, while the second, on the bar
        // for value 7, names no batch; the second must still get a marker.
        NoteEntry unknownBatch = new NoteEntry();
        unknownBatch.noteData = sales.getValues().get(0);
        unknownBatch.batch = "NO_SUCH_PARSER";
        NoteEntry onSecondBar = new NoteEntry();
        onSecondBar.noteData = sales.getValues().get(1);
        ZChart chart = newChart();
        chart.setNotes(new Notes(new NoteEntry[]{unknownBatch, onSecondBar}));
        show(chart, sales);

        MarkerShape marker = (MarkerShape) chart.getNoteShapeForEntry(sales.getValues().get(1));
        assertNotNull(marker);
        // The marker must be placed inside the plot's content rectangle, not just created.
        assertTrue(chart.getViewPortHandler().getContentRect().contains(marker.getX(), marker.getY()));
    }

    @Test
    public void heatMapColouredByCategoryDrawsEveryCellWhenOneCategoryIsMissing() {
        // Six categories, one per cell in the order the loops build them, with the second cell
        // given null.
        String[] categories = {"hot", null, "hot", "cold", "hot", "cold"};
        List<Entry> cells = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < 3; i++) {
            for (String row : new String[]{"a", "b"}) {
                Entry cell = new Entry("c" + i, row);
                cell.objectData.add(categories[k++]);
                cells.add(cell);
            }
        }
        DataSet heat = new DataSet(cells, "heat", ZChart.ChartType.HEAT_MAP);
        // Value labels are turned off, so only the cells themselves are built and counted.
        heat.setDrawValues(false);
        ZChart heatMap = newChart();
        heatMap.setData(new ChartData(new ArrayList<>(Arrays.asList(heat))), true);
        ((HeatMapPlotOption) heatMap.getPlotOptions().get(ZChart.ChartType.HEAT_MAP)).colourIndex = 0;
        // This uses the DISCRETE_CONTINUES legend type rather than LINEAR, and all six cells must
        // still be built with one category missing.
        heatMap.getColorAxis().setLegendType(ColorAxis.Type.DISCRETE_CONTINUES);
        layout(heatMap);
        assertEquals(6, shapeCount(heatMap, ZChart.ChartType.HEAT_MAP));
    }

    @Test
    public void rotatedBarChartLaysValuesAcrossWithItsValueAxisBelow() {
        ZChart chart = newChart();
        // Rotation is set before show so the layout lays the bars out horizontally.
        chart.setRotated(true);
        show(chart, set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5));
        BarShape longest = (BarShape)
                ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList().get(1);
        // The bar for 7, the longest, must be wider than it is tall, which holds only when bars
        // run across.
        assertTrue(longest.getBound().width() > longest.getBound().height());

        AxisObject valueAxis = null;
        for (AxisObject axisObject : chart.axisObjectGroup.getAxesList()) {
            // In the rotated chart the value axis is still the first Y axis; its axis object is
            // found by matching its data.
            if (axisObject.getData() == chart.getYAxisList().get(0)) {
                valueAxis = axisObject;
            }
        }
        // Requiring more than one label keeps the loop below from passing with nothing to check.
        assertTrue(valueAxis.getTickLabelShapes().size() > 1);
        float contentBottom = chart.getViewPortHandler().contentBottom();
        for (IShape label : valueAxis.getTickLabelShapes()) {
            // A larger y is lower on screen, so each value label must sit below the content area.
            assertTrue(((TextShape) label).getY() > contentBottom);
        }
        assertTrue(bluePixels(draw(chart)) > 1000);
    }

    @Test
    public void bubbleChartDrawsEveryBubbleWhenOneSizeIsMissing() {
        DataSet bubble = set(ZChart.ChartType.BUBBLE, "sizes", Color.BLUE, 3, 7, 5);
        bubble.getValues().get(0).objectData.add(1d);
        // The middle entry's size is null, yet all three bubbles must still be built.
        bubble.getValues().get(1).objectData.add(null);
        bubble.getValues().get(2).objectData.add(3d);
        bubble.setDataSetOption(new BubbleDataSetOption());
        ZChart bubbleChart = newChart();
        bubbleChart.setData(new ChartData(new ArrayList<>(Arrays.asList(bubble))), true);
        ((BubblePlotOptions) bubbleChart.getPlotOptions().get(ZChart.ChartType.BUBBLE)).sizeIndex = 0;
        layout(bubbleChart);
        assertEquals(3, shapeCount(bubbleChart, ZChart.ChartType.BUBBLE));
    }

    @Test
    public void widthFunnelKeepsSlicesAfterAZeroStepInsideTheChart() {
        ZChart chart = newChart();
        // The middle step of 0 sits between 9 and 3; the funnel type is set before layout.
        chart.setData(new ChartData(new ArrayList<>(Arrays.asList(set(ZChart.ChartType.FUNNEL, "steps", Color.BLUE, 9, 0, 3)))), true);
        ((FunnelPlotOption) chart.getPlotOptions().get(ZChart.ChartType.FUNNEL)).setFunnelType(FunnelPlotOption.FunnelType.Width);
        layout(chart);
        List<IShape> slices = ((IPlotObject) chart.getPlotObjects().get(ZChart.ChartType.FUNNEL)).getPlotSeriesShapeList();
        assertEquals(3, slices.size());
        float contentBottom = chart.getViewPortHandler().contentBottom();
        for (IShape slice : slices) {
            // Half a pixel of slack allows for float rounding when comparing each slice's bottom
            // with the content bottom.
            assertTrue(slice.getBound().bottom + " > " + contentBottom, slice.getBound().bottom <= contentBottom + 0.5f);
        }
    }

    @Test
    public void barLevelMarkersKeepTheirWidthAgainstTheBar() {
        DataSet sales = set(ZChart.ChartType.BAR, "sales", Color.BLUE, 3, 7, 5);
        BarDataSetOption barOption = new BarDataSetOption();
        // Two marker colours pair with the two level values 2.0 and 5.0 added to each entry's
        // objectData below, which levelMarkerDataIndex 0 points at.
        barOption.setLevelMarkerColors(new int[]{Color.GREEN, Color.RED});
        sales.setDataSetOption(barOption);
        for (Entry entry : sales.getValues()) {
            entry.objectData.add(new ArrayList<>(Arrays.asList(2.0, 5.0)));
        }
        ZChart chart = newChart();
        chart.setData(new ChartData(new ArrayList<>(Arrays.asList(sales))), true);
        BarPlotOptions options = (BarPlotOptions) chart.getPlotOptions().get(ZChart.ChartType.BAR);
        options.barMinWidPx = 10;
        options.barMaxWidPx = 40;
        // Bars are held between 10 and 40 pixels wide, and markers are set to 20 pixels.
        options.groupSpacePx = 40;
        options.levelMarkerWidthPixel = 20;
        options.levelMarkerDataIndex = 0;
        layout(chart);

        BarShape bar = (BarShape)
                ((BarPlotObject) chart.getPlotObjects().get(ZChart.ChartType.BAR)).getBarSeries().getShapeList().get(1);
        // One marker shape per level value, so two for the list of two values.
        assertEquals(2, bar.getLevelMarkerShapes().size());
        // a 20 px marker beside bars of at most 40 px is half as wide as its bar
        assertEquals(bar.getWidth() / 2, bar.getLevelMarkerShapes().get(1).getWidth(), 1f);
    }
}
