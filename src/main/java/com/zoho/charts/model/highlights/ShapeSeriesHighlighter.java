package com.zoho.charts.model.highlights;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.shape.IShape;

import java.util.List;

/**
 * Highlights the entry of the plotted shape under the touch, for the charts whose shapes stand for
 * single entries (dial, sunburst, word cloud, marimekko, bubble pie). The touch point is the
 * highlight's pixel position.
 */
abstract class ShapeSeriesHighlighter implements IHighlighter {

    protected final ZChart mChart;

    ShapeSeriesHighlighter(ZChart chart) {
        this.mChart = chart;
    }

    /**
     * The plotted shapes to look in, or null when there are none.
     */
    protected abstract List<IShape> getShapes();

    @Override
    public Highlight getHighlight(float x, float y) {
        List<IShape> shapes = getShapes();
        if (shapes == null) {
            return null;
        }
        for (IShape shape : shapes) {
            if (shape != null && shape.contains(x, y) && shape.getData() instanceof Entry) {
                Entry entry = (Entry) shape.getData();
                DataSet dataSet = mChart.getData().getDataSetForEntry(entry);
                if (dataSet == null) {
                    dataSet = mChart.getData().getDataSetForChildEntry(entry);
                }
                if (dataSet == null) {
                    continue;
                }
                Highlight highlight = new Highlight(entry.getX(), entry.getY(), x, y,
                        mChart.getData().getIndexOfDataSet(dataSet), dataSet.getEntryIndex(entry), dataSet.getAxisDependency());
                highlight.setmXString(entry.getxString());
                return highlight;
            }
        }
        return null;
    }

    @Override
    public Highlight getHighlightForAllSet(float x, float y) {
        return getHighlight(x, y);
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        DataSet dataSet = mChart.getData().getDataSetByIndex(highlight.getDataSetIndex());
        return dataSet == null ? null : dataSet.getEntryForIndex(highlight.getDataIndex());
    }
}
