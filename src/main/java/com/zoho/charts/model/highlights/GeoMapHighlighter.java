package com.zoho.charts.model.highlights;

import android.util.Log;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.highlights.PolyUtils.Point;
import com.zoho.charts.model.highlights.PolyUtils.Polygon;
import com.zoho.charts.plot.ShapeGenerator.GeoMapShapeGenerator;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.GeoMapHelper;
import com.zoho.charts.plot.plotdata.GeoMapPlotOptions;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.GeoMapPlotObject;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Used to get the highlight and selection  value for given touch point
 */
public class GeoMapHighlighter implements IHighlighter {

    public GeoMapHighlighter(ZChart chart) {
        this.chart = chart;
    }

    ZChart chart;


    /**
     * Used to get the select value for given point
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    @Override
    public Highlight getHighlight(float x, float y) {
        try {
            // Any failure below, such as a shape that is not a DataPathShape, is logged and turned
            // into a null result instead of being thrown to the touch handler.
            GeoMapPlotObject geoMapPlotObject = (GeoMapPlotObject) chart.getPlotObjects().get(ZChart.ChartType.GEO_HEATMAP);
            if (geoMapPlotObject != null && geoMapPlotObject.getGeoMapPlotSeries() != null && geoMapPlotObject.getGeoMapPlotSeries().getShapeList() != null) {
                List<IShape> plotShapes = geoMapPlotObject.getGeoMapPlotSeries().getShapeList();
                GeoMapPlotOptions geoMapPlotOptions = GeoMapHelper.getGeoMapPlotOptions(chart);
                for (IShape dataShape : plotShapes) {
                    DataPathShape shape = (DataPathShape) dataShape;
                    Entry entry = (Entry) shape.getData();
                    // Shapes without an Entry cannot produce a highlight and are skipped.
                    if(entry == null) {
                        continue;
                    }
                    Polygon.Builder builder = new Polygon.Builder();
                    List<DataPathShape.PathObject> listOfPath = shape.getListOfPath();
                    boolean contains = false;
                    for(DataPathShape.PathObject pathObj: listOfPath) {
                        // A point with a NaN coordinate is a marker, not a vertex; only a close
                        // marker acts on it and any other NaN point is ignored.
                        if(Float.isNaN(pathObj.x) || Float.isNaN(pathObj.y)) {
                            // a close marker ends one polygon of the shape
                            if(pathObj instanceof DataPathShape.ClosePathObject) {
                                builder.close();
                                Polygon newPolygon = builder.build();
                                // A shape may hold several closed polygons; the first one
                                // containing the touch ends the search for this shape.
                                if(newPolygon.contains(new Point(x, y))) {
                                    contains = true;
                                    break;
                                } else {
                                    // The builder is reset so the next polygon of the same shape
                                    // starts with no vertices.
                                    builder.reset();
                                }
                            }
                        } else {
                            builder.addVertex(new Point(pathObj.x, pathObj.y));
                        }
                    }
                    // Vertices after the last close marker form a trailing polygon, which is
                    // closed and tested here.
                    if(!contains) {
                        builder.close();
                        Polygon newPolygon = builder.build();
                        if(newPolygon.contains(new Point(x, y))){
                            DataSet set = chart.getData().getDataSetForEntry(entry);
                            String xString = GeoMapShapeGenerator.getKey(entry, geoMapPlotOptions);
                            // The highlight is keyed by the region string from getKey, not by a
                            // numeric x, and always uses the left axis with data index 0.
                            return new Highlight(xString, entry.getY(), x, y, chart.getData().getIndexOfDataSet(set), 0, YAxis.AxisDependency.LEFT);
                        } else {
                            builder.reset();
                        }
                    } else {
                        DataSet set = chart.getData().getDataSetForEntry(entry);
                        String xString = GeoMapShapeGenerator.getKey(entry, geoMapPlotOptions);
                        return new Highlight(xString, entry.getY(), x, y, chart.getData().getIndexOfDataSet(set), 0, YAxis.AxisDependency.LEFT);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("error in GeoHighlighter", "" + e);
            return null;
        }
        return null;
    }



    /**
     * Used to get the select  value for given point among all datasets
     * @param x is touch point x-position
     * @param y is touch point y-position
     * @return select value on the given point
     */
    @Override
    public Highlight getHighlightForAllSet(float x, float y) {
        return getHighlight(x,y);
    }

    /**
     * Used to get entry for given highlight value
     * @param highlight is given highlight value
     * @return entry ,which is related to the highlight
     */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        GeoMapPlotOptions geoMapPlotOptions = GeoMapHelper.getGeoMapPlotOptions(chart);
        // Only visible GEO_HEATMAP data sets are searched, and hidden entries are skipped, so a
        // highlight for a hidden region yields null.
        List<DataSet> dataSets = ChartData.getVisibleDataSetByType(chart.getData().getDataSets(),ZChart.ChartType.GEO_HEATMAP);
        for (DataSet set : dataSets) {
            List<Entry> entries = set.getValues();
            for (Entry entry : entries) {

                if(!entry.isVisible)
                    continue;
                String xString = GeoMapShapeGenerator.getKey(entry, geoMapPlotOptions);
                // Matches on the same key getHighlight stored; the first visible entry with an
                // equal key is returned.
                if(xString != null && xString.equals(highlight.getmXString()))
                    return entry;
            }
        }

        return null;
    }
}
