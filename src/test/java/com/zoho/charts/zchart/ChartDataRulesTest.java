/*
 * Checks ChartData and DataSet preparation without drawing: string x values mapped to ordinal
 * positions, ordered insertion, bar slot offsets, value formatting and SVG paths turned into
 * polygons for hit tests. bars() makes BAR sets whose entries all have y 1, since only x matters
 * here. polygonOf builds a Polygon from a parsed path.
 */
package com.zoho.charts.zchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.model.highlights.PolyUtils.Polygon;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.DefaultValueFormatter;
import com.zoho.charts.plot.formatter.SIUnitFormat;
import com.zoho.charts.plot.helper.GeoMapHelper;
import com.zoho.charts.shape.DataPathShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the drawn charts rest on: ordinal positions, bar slots, value labels and the map hit
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartDataRulesTest {

    private static DataSet bars(String label, String... xs) {
        List<Entry> entries = new ArrayList<>();
        for (String x : xs) {
            entries.add(new Entry(x, 1.0));
        }
        return new DataSet(entries, label, ZChart.ChartType.BAR);
    }

    @Test
    public void ordinalXValuesFollowFirstAppearanceOrTheCustomOrder() {
        DataSet first = bars("first", "b", "a");
        DataSet second = bars("second", "a", "c");
        ChartData data = new ChartData(new ArrayList<>(Arrays.asList(first, second)));
        // The default order is computed from the data first, then prepareXYValues gives each entry
        // its string's index as x.
        data.calculateDefaultCategoryOrderFromData();
        data.prepareXYValues();
        // Strings appear in first-seen order across the sets: b and a from the first set, then c.
        assertEquals(Arrays.asList("b", "a", "c"), new ArrayList<>(data.getXUniqueStrings().values()));
        assertEquals(1.0, first.getValues().get(1).getX(), 0);
        // The first set's "a" maps to 1 and the second set's "c" to 2.
        assertEquals(2.0, second.getValues().get(1).getX(), 0);

        // a custom order goes first; strings it leaves out follow in data order
        data.setDefaultUniqueXStringOrder(Arrays.asList("c", "a"));
        data.prepareXYValues();
        // The custom c, a comes first and b follows, so the first set's "b" maps to 2 and the
        // second set's "c" to 0.
        assertEquals(Arrays.asList("c", "a", "b"), new ArrayList<>(data.getXUniqueStrings().values()));
        assertEquals(2.0, first.getValues().get(0).getX(), 0);
        assertEquals(0.0, second.getValues().get(1).getX(), 0);
    }

    @Test
    public void anEntryAddedInOrderGoesBeforeTheFirstLargerX() {
        DataSet set = new DataSet(new ArrayList<>(Arrays.asList(new Entry(1.0, 1.0), new Entry(3.0, 1.0))), "set", ZChart.ChartType.LINE);
        // 2.0 goes before 3.0, at index 1.
        set.addEntryOrdered(new Entry(2.0, 5.0));
        assertEquals(3, set.getValues().size());
        assertEquals(2.0, set.getValues().get(1).getX(), 0);
    }

    @Test
    public void groupedBarsTakeSideBySideSlotsOnceAndStackedBarsShareOne() {
        DataSet first = bars("first", "a", "b");
        DataSet second = bars("second", "a", "b");
        ChartData data = new ChartData(new ArrayList<>(Arrays.asList(first, second)));
        data.prepareXYValues();

        data.prepareCurrentBarGrouping(ZChart.ChartType.BAR, false);
        // Grouped bars give one group per visible set, here 2.
        assertEquals(2, data.getCurrentBarGroup().length);
        // slots of 0.35 + 0.10 + 0.05 = 0.5 each, centred on the category
        data.prepareGroupXYValues(ZChart.ChartType.BAR, 0.35f, 0.1f, 0.05f);
        // Running the grouping twice still gives 0.75 and 1.25: two 0.5 slots centred on category
        // 1 span 0.5..1.0 and 1.0..1.5.
        data.prepareGroupXYValues(ZChart.ChartType.BAR, 0.35f, 0.1f, 0.05f);
        assertEquals(0.75, first.getValues().get(1).getX(), 1e-6);
        assertEquals(1.25, second.getValues().get(1).getX(), 1e-6);

        data.prepareCurrentBarGrouping(ZChart.ChartType.BAR, true);
        assertEquals(1, data.getCurrentBarGroup().length);
        // Stacked bars form one group, so both sets stay at the category position 1.0.
        data.prepareGroupXYValues(ZChart.ChartType.BAR, 0.7f, 0.2f, 0.1f);
        assertEquals(1.0, first.getValues().get(1).getX(), 0);
        assertEquals(1.0, second.getValues().get(1).getX(), 0);

        // a hidden set takes no slot
        second.setVisible(false);
        // The data is notified first, so the regrouping skips the hidden set.
        data.notifyDataChanged();
        data.prepareCurrentBarGrouping(ZChart.ChartType.BAR, false);
        assertEquals(1, data.getCurrentBarGroup().length);
    }

    @Test
    public void valueLabelsUseDigitsOrSiUnits() {
        // Two digits with thousands separators: 1234.5 becomes "1,234.50".
        assertEquals("1,234.50", new DefaultValueFormatter(2).getFormattedValue(1234.5));
        // SI units: 2500000 gives 2.5M and -1200 gives -1.2K, while 999 is below a thousand and
        // keeps no suffix.
        assertEquals("2.5M", new DefaultValueFormatter(new SIUnitFormat()).getFormattedValue(2500000));
        assertEquals("-1.2K", new SIUnitFormat().siFormat(-1200));
        assertEquals("999", new SIUnitFormat().siFormat(999));
    }

    @Test
    public void mapAreasFromSvgPathsTakeTouchesInsideOnly() {
        // An absolute square from 0, 0 to 10, 10: (5, 5) is inside and (15, 5) is not.
        Polygon square = polygonOf(GeoMapHelper.parseSVGPathString("M0 0 L10 0 L10 10 L0 10 Z"));
        assertTrue(square.contains(new Point(5, 5)));
        assertFalse(square.contains(new Point(15, 5)));

        // relative commands, and a ring with a notch cut into its right side
        Polygon notched = polygonOf(GeoMapHelper.parseSVGPathString("m0 0h10v4h-6v2h6v4h-10z"));
        assertTrue(notched.contains(new Point(2, 5)));
        assertFalse(notched.contains(new Point(8, 5)));
        assertTrue(notched.contains(new Point(8, 8)));
    }

    /**
     * ClosePathObject entries add no vertex; close() on the builder closes the ring instead.
     */
    private static Polygon polygonOf(DataPathShape shape) {
        Polygon.Builder builder = new Polygon.Builder();
        for (DataPathShape.PathObject pathObject : shape.getListOfPath()) {
            if (!(pathObject instanceof DataPathShape.ClosePathObject)) {
                builder.addVertex(new Point(pathObject.x, pathObject.y));
            }
        }
        return builder.close().build();
    }
}
