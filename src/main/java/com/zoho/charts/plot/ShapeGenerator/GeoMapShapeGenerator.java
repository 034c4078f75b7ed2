/*
 * Builds the drawable shapes for the geo heat map: generatePlotShapes stores the series built by
 * generatePlotSeries on the chart's GEO_HEATMAP plot object. Feature outlines come from the
 * GeoMapDataManager's shape and bound maps, looked up by the string that getKey derives from each
 * entry. Visible entries of visible data sets colour their features from the data. Every feature
 * key not claimed by such an entry is drawn afterwards with the plot options' fill colour. Both
 * passes skip features with no paths, no bounds, or bounds wholly outside the content rectangle.
 */
package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.helper.GeoMapHelper;
import com.zoho.charts.plot.plotdata.GeoMapPlotOptions;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.GeoMapPlotObject;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.wrapper.GeoMapDataManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeoMapShapeGenerator extends TextShapeGenerator {

    /**
     * Needs a GeoMapPlotObject registered under GEO_HEATMAP, because the cast below throws if
     * another type is stored there.
     */
    public static void generatePlotShapes(ZChart zChart1, GeoMapDataManager dataHelper) {
        GeoMapPlotObject geoMapPlotObject = (GeoMapPlotObject) zChart1.getPlotObjects().get(ZChart.ChartType.GEO_HEATMAP);
        PlotSeries geoMapSeries = generatePlotSeries(zChart1, dataHelper);
        geoMapPlotObject.setGeoMapPlotSeries(geoMapSeries);
    }

    public static PlotSeries generatePlotSeries(ZChart zChart1, GeoMapDataManager dataHelper) {
        GeoMapPlotOptions plotOptions = (GeoMapPlotOptions) zChart1.getPlotOptions().get(ZChart.ChartType.GEO_HEATMAP);

        PlotSeries plotSeries = new PlotSeries();
        ArrayList<IShape> shapes = new ArrayList<>();
        plotSeries.setShapeList(shapes);
        List<DataPathShape> featureShapes = generateFeatureShapesForData(zChart1, dataHelper);
        shapes.addAll(featureShapes);
        return plotSeries;
    }

    // check visible for dataset and visible for the entry, get the getfeaturemap and translate it
    private static List<DataPathShape> generateFeatureShapesForData(ZChart zChart1, GeoMapDataManager dataHelper) {
        GeoMapPlotOptions plotOptions = getGeoMapPlotOptions(zChart1);

        List<DataPathShape> dataShapes = new ArrayList<>();
        ArrayList<DataSet> dataSets = ChartData.getVisibleDataSetByType(zChart1.getData().getDataSets(), ZChart.ChartType.GEO_HEATMAP);


        RectF cRect = zChart1.getViewPortHandler().getContentRect();
        Transformer cDrawingTransformerX = zChart1.getPlotTransformerX();
        Transformer cDrawingTransformerY = zChart1.getPlotTransformerY();
        Map<String, DataPathShape> featureShapeMap = dataHelper.getFeatureShapeMap();
        Map<String, RectF> featureBoundMap = dataHelper.getFeatureBoundMap();
        // A copy, so removing matched keys leaves the manager's key collection intact; the keys
        // still here after the data loop are the features no visible entry claimed.
        Set<String> keySet = new HashSet<>(dataHelper.getFeatureKeys());

        for (DataSet dataSet : dataSets) {
            IShapeRenderer renderer = null;
            if (dataSet.getDataSetOption() != null) {
                renderer = dataSet.getDataSetOption().shapeRenderer;
            }

            for (Entry entry : dataSet.getValues()) {
                // Skipping before the key is removed leaves this entry's feature in keySet, so the
                // second loop paints that feature with the fill colour.
                if(!entry.isVisible) {
                    continue;
                }

                String entryKey = getKey(entry, plotOptions);
                // Removed before the path and bounds checks, so a feature matched by a visible
                // entry is never repainted in the default colour, even when it is skipped just
                // below.
                keySet.remove(entryKey);
                DataPathShape dataShapeWorld = featureShapeMap.get(entryKey);
                if (dataShapeWorld==null || dataShapeWorld.listOfPath.isEmpty()) {
                    Log.d("GEOMAPSHAPEGEN","DATAPATHSHAPE IS EMPTY FOR RENDERING FOR KEY "+entryKey);
                    continue;
                }

                RectF rectF = featureBoundMap.get(entryKey);
                if (rectF==null) continue;

                // The feature's world bounding box is converted through the plot transformers. If
                // it lies wholly beyond any side of the content rectangle, the feature is
                // off-screen and no clone is made.
                if (cRect.left > cDrawingTransformerX.getPixelForValue((float) rectF.right) ||
                        cRect.top > cDrawingTransformerY.getPixelForValue((float) rectF.bottom) ||
                        cRect.right < cDrawingTransformerX.getPixelForValue((float) rectF.left) ||
                        cRect.bottom < cDrawingTransformerY.getPixelForValue((float) rectF.top)) {

                    //no need to draw this one
                    continue;
                }

                // The stored world-space shape and both transformers go to cloneAndTranslate, and
                // all styling below is set on the returned shape.
                DataPathShape cloneShape = GeoMapHelper.cloneAndTranslate(dataShapeWorld, cDrawingTransformerX, cDrawingTransformerY);

                cloneShape.setStyle(Paint.Style.FILL_AND_STROKE);
                cloneShape.setStrokeWidth(plotOptions.getStrokeWidth());
                cloneShape.setStrokeColor(plotOptions.getStrokeColor());
                // Fill comes from the chart's colour for this data set and entry, while stroke
                // width and colour come from the plot options and are the same for every feature.
                cloneShape.setColor(zChart1.getColor(dataSet, entry));
                cloneShape.setData(entry);

                if (renderer != null) {
                    cloneShape.setRenderer(renderer);
                }
                dataShapes.add(cloneShape);

            }

            //accessing invisible features, to be rendered with default color
        }


        // Runs the same empty-path, missing-bounds and off-screen checks as above, but fills with
        // the plot options' fill colour and attaches no entry or renderer.
        for (String key : keySet) {
            DataPathShape dataShapeWorld = featureShapeMap.get(key);
            if (dataShapeWorld==null || dataShapeWorld.listOfPath.isEmpty()) {
                Log.d("GEOMAPSHAPEGEN","DATAPATHSHAPE IS EMPTY FOR RENDERING FOR KEY "+key);
                continue;
            }

            RectF rectF = featureBoundMap.get(key);
            if (rectF==null) continue;

            if (cRect.left > cDrawingTransformerX.getPixelForValue((float) rectF.right) ||
                    cRect.top > cDrawingTransformerY.getPixelForValue((float) rectF.bottom) ||
                    cRect.right < cDrawingTransformerX.getPixelForValue((float) rectF.left) ||
                    cRect.bottom < cDrawingTransformerY.getPixelForValue((float) rectF.top)) {

                //no need to draw this one
                continue;
            }

            DataPathShape cloneShape = GeoMapHelper.cloneAndTranslate(dataShapeWorld, cDrawingTransformerX, cDrawingTransformerY);

            cloneShape.setStyle(Paint.Style.FILL_AND_STROKE);
            cloneShape.setStrokeWidth(plotOptions.getStrokeWidth());
            cloneShape.setStrokeColor(plotOptions.getStrokeColor());
            cloneShape.setColor(plotOptions.getFillColor());
            dataShapes.add(cloneShape);

        }
        return dataShapes;
    }

    /**
     * For LATLONG or LONGLAT keys, the key is x and y joined by a hyphen, so x 12.5 and y 77.0
     * give "12.5-77.0". Every other key type uses the entry's x string. A feature is found only
     * when this string matches a key of the manager's maps.
     */
    public static String getKey(Entry entry, GeoMapPlotOptions plotOptions) {
        String key = entry.getxString();
        if (plotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LATLONG || plotOptions.getMapKey() == GeoMapPlotOptions.GeoMapKey.LONGLAT) {
            key = entry.getX() + "-" + entry.getY();
        }
        return key;
    }

    private static GeoMapPlotOptions getGeoMapPlotOptions(ZChart zChart1) {
        return (GeoMapPlotOptions) zChart1.getPlotOptions().get(ZChart.ChartType.GEO_HEATMAP);
    }
    
}
