/*
 * Static helpers for geo heatmap shapes: parsing SVG path strings into DataPathShape, mapping a
 * path's data coordinates to pixels, computing its bounds, and dimming or restoring region colours
 * for selection. The three colouring methods walk a series' DataPathShape list, skip shapes
 * without an Entry, and set colour and alpha according to membership in the entry lists given.
 * Alpha 125 marks a dimmed region and 255 a full one.
 */
package com.zoho.charts.plot.helper;

import android.graphics.RectF;
import android.util.Log;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.GeoMapPlotOptions;
import com.zoho.charts.plot.utils.SVGPathParser;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;

import java.util.List;

public class GeoMapHelper {

    public static DataPathShape parseSVGPathString(String path) {
        return SVGPathParser.getInstance().parsePath(path);
    }

    /**
     * Builds a new shape and leaves the source as it is, mapping every point through the x and y
     * transformers. Commands of any other type are logged and left out of the copy.
     */
    public static DataPathShape cloneAndTranslate(DataPathShape source, Transformer xtrans, Transformer ytrans) {
        DataPathShape pathObject = new DataPathShape();

        for(DataPathShape.PathObject obj : source.getListOfPath()) {
            if(obj instanceof DataPathShape.MovePathObject) {
                pathObject.moveTo(xtrans.getPixelForValue(obj.x), ytrans.getPixelForValue(obj.y));
            } else if(obj instanceof DataPathShape.LinePathObject) {
                pathObject.lineTo(xtrans.getPixelForValue(obj.x), ytrans.getPixelForValue(obj.y));
            } else if(obj instanceof DataPathShape.CubicPathObject) {
                DataPathShape.CubicPathObject ccobj = (DataPathShape.CubicPathObject) obj;
                pathObject.cubicTo(xtrans.getPixelForValue(ccobj.x), ytrans.getPixelForValue(ccobj.y),
                        xtrans.getPixelForValue(ccobj.controlX1), ytrans.getPixelForValue(ccobj.controlY1),
                        xtrans.getPixelForValue(ccobj.controlX2), ytrans.getPixelForValue(ccobj.controlY2));
            } else if(obj instanceof DataPathShape.ClosePathObject) {
                pathObject.close();
            } else {
                Log.d("Unhandled Path Command ", obj.toString());
            }
        }

        return pathObject;
    }

    /**
     * Computes the box of each command's x and y in the path's own coordinates, skipping close
     * commands and ignoring cubic control points; the caller's RectF is overwritten. For points
     * (2,5), (8,1), (4,9): left 2, right 8, top 1, bottom 9. An empty path leaves the RectF
     * unchanged.
     */
    public static void calcBound(DataPathShape shape, RectF bound) {
        boolean set = true;
        for(DataPathShape.PathObject object : shape.getListOfPath()) {
            if (object instanceof DataPathShape.ClosePathObject) {
                continue;
            } else {
                if (set) {
                    set = false;
                    bound.left = object.x;
                    bound.right = object.x;
                    bound.top = object.y;
                    bound.bottom = object.y;
                } else {
                    // The else-if chains are enough because once the box is seeded, a point cannot
                    // be both right of right and left of left.
                    if(object.x > bound.right) {
                        bound.right = object.x;
                    }

                    else if(object.x < bound.left) {
                        bound.left = object.x;
                    }

                    if(object.y > bound.bottom) {
                        bound.bottom = object.y;
                    }

                    else if(object.y < bound.top) {
                        bound.top = object.y;
                    }
                }
            }
        }

    }

    /**
     * Dims every entry not in the selection to the given colour at alpha 125; selected shapes keep
     * their current look.
     */
    public static void highlightSelectedShapes(PlotSeries selectedItemsSeries, List<Entry> selectedEntries, int color) {

        if (selectedItemsSeries.getShapeList() != null) {
            for (IShape shape : selectedItemsSeries.getShapeList()) {
                DataPathShape heatmapShape = (DataPathShape) shape;
                Entry entry = (Entry) heatmapShape.getData();
                if (entry == null) {
                    continue;
                }
                if (!selectedEntries.contains(entry)) {
                    heatmapShape.setColor(color);
                    heatmapShape.setAlpha(125);

                }
            }
        }
    }

    public static void highlightSelectedShapes(PlotSeries selectedItemsSeries, ZChart baseChart, List<Entry> selectedEntries, List<Entry> lastSelectedEntries, int color) {

        if (selectedItemsSeries.getShapeList() != null) {
            for (IShape shape : selectedItemsSeries.getShapeList()) {
                DataPathShape rect = (DataPathShape) shape;
                Entry entry = (Entry) rect.getData();
                if (entry == null) {
                    continue;
                }
                // The previous selection is dimmed first and the new one restored after, so an
                // entry in both lists ends up fully highlighted.
                if (lastSelectedEntries.contains(entry)) {
                    rect.setColor(color);
                    rect.setAlpha(125);
                }
                if (selectedEntries.contains(entry)) {
                    rect.setColor(baseChart.getColor((Entry) rect.getData()));
                    rect.setAlpha(255);
                }
            }
        }

    }

    /**
     * Restores every entry that is not in the given list to its chart colour at alpha 255; shapes
     * for listed entries are left as they are.
     */
    public static void resetAllShapes(ZChart baseChart, PlotSeries selectedItemsSeries, List<Entry> selectedEntries) {

        if (selectedItemsSeries.getShapeList() != null) {
            for (IShape shape : selectedItemsSeries.getShapeList()) {
                DataPathShape heatmapShape = (DataPathShape) shape;
                Entry e = (Entry) heatmapShape.getData();
                if (e == null) {
                    continue;
                }

                if (!selectedEntries.contains(e)) {
                    // Colour is looked up with the entry's data set, whereas the selection path
                    // above uses the entry alone.
                    heatmapShape.setColor(baseChart.getColor(baseChart.getData().getDataSetForEntry(e), e));
                    heatmapShape.setAlpha(255);

                }
            }
        }
    }

    public static GeoMapPlotOptions getGeoMapPlotOptions(ZChart baseChart) {
        return (GeoMapPlotOptions) baseChart.getPlotOptions().get(ZChart.ChartType.GEO_HEATMAP);
    }
}
