/*
 * Turns a JSON array of laid-out words held in prevPreparedJson into text shapes on the chart's
 * word cloud plot object. Subclasses supply the input for the page script and the callback for its
 * reply. generatePlotShapeFromJsResponse parses the array, notifies the pre-render callback, runs
 * the one-shot onShapesPreparedOnJsResponse and then invalidates the chart if asked.
 */
package com.zoho.charts.wrapper;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.datasetoption.WordCloudDatasetOption;
import com.zoho.charts.plot.charts.SingleChart;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.plotdata.WordCloudPlotOption;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.TextShape;
import com.zoho.charts.shape.WordCloudPlotObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class to get the WordCloud Plot object from javascript using webview.
 */
public abstract class WordCloudDataManager implements IDataManager {

    /**
     * One paint is shared by every instance, so its size and typeface are set again before each
     * measurement.
     */
    private static final TextPaint TEXT_PAINT = new TextPaint();
    protected final ZChart chart;
    /**
     * Null means there is nothing to draw, and parseData then leaves an empty series.
     */
    protected String prevPreparedJson = null;
    protected Runnable onShapesPreparedOnJsResponse;

    public WordCloudDataManager(ZChart chart) {
        this.chart = chart;
        // The default action redraws the chart. It runs at most once, because
        // generatePlotShapeFromJsResponse clears it after running.
        onShapesPreparedOnJsResponse = new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        };
    }

    @Override
    public ZChart getChart() {
        return this.chart;
    }

    protected void generatePlotShapeFromJsResponse(boolean invalidate) {
        // Parsing comes first so the pre-render callback sees the new shapes.
        parseData(prevPreparedJson);
        if (chart.getPreRenderCallBack() != null) {
            SingleChart.PreRenderCallBack preRenderCallBack = chart.getPreRenderCallBack();
            preRenderCallBack.onShapesPrepared(chart, chart.getPlotObjects());
        }
        if (onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse.run();
            // It is cleared so later calls do not run it again.
            onShapesPreparedOnJsResponse = null;
        }
        if (invalidate) {
            chart.invalidate();
        }
    }

    private void parseData(String prevPreparedJson) {
        WordCloudPlotObject plotObject = (WordCloudPlotObject) chart.getPlotObjects().get(ZChart.ChartType.WORD_CLOUD);
        WordCloudPlotOption plotOption = (WordCloudPlotOption) chart.getPlotOptions(ZChart.ChartType.WORD_CLOUD);
        try {
            PlotSeries plotSeries = new PlotSeries();
            // A fresh series is installed before the null check, so old shapes are dropped even
            // when there is no JSON.
            plotObject.setWordCloudSeries(plotSeries);
            if(prevPreparedJson == null) {
                return;
            }

            ArrayList<IShape> shapeList = new ArrayList<>();
            JSONArray data = new JSONArray(prevPreparedJson);
            ChartData chartData = chart.getData();

            Transformer transformerX = chart.getPlotTransformerX();
            Transformer transformerY = chart.getPlotTransformerY();
            float zoomLevel = chart.getViewPortHandler().getScaleX();

            // Each element must carry setIndex, entryIndex, x, y, fontSize, fontFamily, text and
            // rotation; a missing key throws and ends the parse.
            for (int index = 0; index < data.length(); index++) {
                JSONObject entryNode = data.getJSONObject(index);

                DataSet dataSet = chartData.getDataSetByIndex(entryNode.getInt("setIndex"));

                IShapeRenderer shapeRenderer = null;

                if (dataSet.getDataSetOption() != null) {
                    shapeRenderer = dataSet.getDataSetOption().shapeRenderer;
                }
                WordCloudDatasetOption wordCloudDatasetOption = (WordCloudDatasetOption) dataSet.getDataSetOption();

                // Elements whose entry index gives no entry from the data set are skipped.
                Entry entry = dataSet.getEnabledEntryForIndex(entryNode.getInt("entryIndex"));
                if (entry == null) {
                    continue;
                }

                TextShape textShape = new TextShape();
                float x = (float) entryNode.getDouble("x");
                float y = (float) entryNode.getDouble("y");
                float fontSize = (float) entryNode.getDouble("fontSize");
                // An element whose x, y and fontSize are all zero produces no shape.
                if (x != 0 || y != 0 || fontSize != 0) {
                    // The font size is converted from dp to pixels and multiplied by the
                    // horizontal zoom scale, so text grows as the chart zooms.
                    textShape.setTextSize(Utils.convertDpToPixel(fontSize) * zoomLevel);

                    String fontFamily = entryNode.getString("fontFamily");
                    // getString turns a JSON null into the text "null", so in that case the
                    // default font is kept.
                    if (!fontFamily.equals("null")) {
                        if (wordCloudDatasetOption.isFontFamilyFromAsset()) {
                            textShape.setFontFamily(fontFamily, chart.getContext().getAssets());
                        } else {
                            textShape.setFontFamily(chart.getContext(), fontFamily, wordCloudDatasetOption.getResourceId());
                        }
                    }
                    // The rotation below is multiplied by 57.29578 (180/π), so 1.5708 becomes
                    // about 90 degrees.
                    textShape.setText(entryNode.getString("text"));
                    // radians to degrees
                    textShape.setRotationAngle((float) entryNode.getDouble("rotation") * 57.29578F);
                    // x and y arrive in dp, are converted to pixels and are then mapped through
                    // the plot transformers.
                    textShape.setX(transformerX.getPixelForValue(Utils.convertDpToPixel(x)));
                    Paint.FontMetrics metrics = getTextHeight(textShape);
                    // dy is the distance from the middle of the ascent-to-descent box down to the
                    // baseline: with ascent -20 and descent 5 it is 25/2 - 5 = 7.5.
                    float dy = (Math.abs(metrics.descent - metrics.ascent) / 2) - metrics.descent;
                    textShape.setY(transformerY.getPixelForValue(Utils.convertDpToPixel(y)));
                    textShape.setDy(dy);
                    textShape.setData(entry);
                    textShape.setColor(chart.getColor(dataSet, entry));
                    textShape.setGradient(plotOption.gradient);
                    if (shapeRenderer != null) {
                        textShape.setRenderer(shapeRenderer);
                    }
                    shapeList.add(textShape);
                }
            }
            plotSeries.setShapeList(shapeList);
        } catch (JSONException e) {
            // On any parse error the shapes built so far are thrown away in favour of an empty
            // series.
            plotObject.setWordCloudSeries(new PlotSeries());
            Log.e("WORDCLOUDERROR", " ON PARSING WORD CLOUD DATA" + e);
        }
    }

    /**
     * The shared paint is set to this shape's size and typeface, so the metrics match the text as
     * it will be drawn.
     */
    private Paint.FontMetrics getTextHeight(TextShape shape) {
        Paint.FontMetrics metrics;
        TEXT_PAINT.setTextSize(shape.getTextSize());
        TEXT_PAINT.setTypeface(shape.getTypeface());
        metrics = TEXT_PAINT.getFontMetrics();
        return metrics;
    }

    /**
     * WordCloudDataWrapper passes this value as the only argument to the page's getPrepareData
     * function.
     */
    abstract Object getDataInFormat();

    /**
     * The returned callback receives getPrepareData's result; the flag comes from
     * WordCloudDataWrapper.prepareShapes.
     */
    abstract ValueCallback<Object> getOnDataPackedCallback(boolean invalidate);
}
