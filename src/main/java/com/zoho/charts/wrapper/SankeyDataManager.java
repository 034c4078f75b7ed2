/*
 * Turns a Sankey layout result, held as JSON in jsonArray, into node bars, node labels and link
 * paths, converting layout coordinates to pixels through the chart's x and y transformers. The
 * constructor fixes a node order from the first Sankey data set, and that order picks node and
 * link colors so they stay stable across updates. generatePlotShapeFromJsResponse runs parseData,
 * which attaches new shape lists to the chart's Sankey plot object. It then notifies the
 * pre-render callback, runs the one-shot runnable and optionally invalidates. Circular links are
 * traced by getCircularLink through addArc, and containsCircularLink records whether any appeared
 * in the last parse.
 */
package com.zoho.charts.wrapper;

import android.graphics.Paint;
import android.util.Log;
import android.webkit.ValueCallback;

import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.plotdata.SankeyPlotOption;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.BarShape;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.PlotSeries;
import com.zoho.charts.shape.Renderer.IShapeRenderer;
import com.zoho.charts.shape.SankeyPlotObject;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * To create the chart shapes and manage the variables to modify the shapes.
 */
abstract class SankeyDataManager implements IDataManager {

    /**
     * Layout result read by parseData. Each element must hold "nodes" and "links" arrays. When it
     * is null or empty, parseData attaches empty node and label lists and builds nothing else.
     */
    protected JSONArray jsonArray;

    /**
     * Static, so every instance shares one Paint. parseData overwrites its text size and typeface
     * from the data set on each parse.
     */
    private static final Paint LABEL_PAINT = new Paint();

    @Override
    public ZChart getChart() {
        return this.chart;
    }

    protected final ZChart chart;

    protected Runnable onShapesPreparedOnJsResponse;

    // Used to keep the order of nodes same even when the chart updates after a data change.
    protected final ArrayList<String> initialNodeOrder = new ArrayList<>();
    // Currently visible nodes.
    protected final Set<String> currentVisibleNodes = new HashSet<>();

    /**
     * Needs the chart data to hold at least one SANKEY data set, since prepareNodeOrder reads
     * get(0) and would throw otherwise. Node order is therefore captured from the data present
     * when the manager is created.
     */
    public SankeyDataManager(ZChart chart) {
        this.chart = chart;
        // Default one-shot action, run once after the first parse; it only invalidates the chart.
        onShapesPreparedOnJsResponse = new Runnable() {
            @Override
            public void run() {
                chart.invalidate();
            }
        };
        prepareNodeOrder();
    }

    /**
     * Builds initialNodeOrder with the x strings first, in entry order, and then the y strings not
     * yet present. For entries (x=A, y=B), (x=A, y=C), (x=B, y=C), the x pass gives [A, B] and the
     * y pass adds C, giving [A, B, C]. A node's position in this list is later used as its color
     * index.
     */
    private void prepareNodeOrder() {
        DataSet dataSet = (DataSet) this.chart.getData().getDataSetByType(ZChart.ChartType.SANKEY).get(0);
        Set<String> rightNodeOrder = new LinkedHashSet<>();
        List<Entry> dataSetEntries = dataSet.getValues();
        for (Entry entry : dataSetEntries) {
            String right = entry.getxString();
            // The contains check on the list keeps each label once while preserving first-seen
            // order.
            if(!initialNodeOrder.contains(right)) {
                initialNodeOrder.add(right);
            }
            String left = entry.getyString();
            rightNodeOrder.add(left);
        }
        // LinkedHashSet removed duplicate y strings while keeping the order they first appeared
        // in, so the appended labels follow entry order.
        for(String nodeLabel : rightNodeOrder) {
            if(!initialNodeOrder.contains(nodeLabel)) {
                initialNodeOrder.add(nodeLabel);
            }
        }
    }

    /**
     * Reset at the start of every parseData and set to true as soon as one link is flagged
     * circular, so it reflects only the latest parse.
     */
    protected boolean containsCircularLink = false;

    /**
     * Order matters: shapes are rebuilt first so the pre-render callback sees the new plot
     * objects, and only then is the chart redrawn.
     */
    protected void generatePlotShapeFromJsResponse(boolean shouldCallInvalidate){
        parseData();

        if(chart.getPreRenderCallBack() != null) {
            chart.getPreRenderCallBack().onShapesPrepared(chart, chart.getPlotObjects());
        }

        // Cleared after running, so later parses redraw only when shouldCallInvalidate is true. On
        // the first pass with the default runnable and the flag set, invalidate is requested
        // twice.
        if(onShapesPreparedOnJsResponse != null) {
            onShapesPreparedOnJsResponse.run();
            onShapesPreparedOnJsResponse = null;
        }

        if(shouldCallInvalidate){
            chart.invalidate();
        }
    }

    /**
     * Subclasses supply the packed data, size data, data-packed callback and Sankey options. This
     * class does not call these hooks itself.
     */
    abstract Object getDataInFormat() ;

    abstract ArrayList<Object> getSizeData() ;

    abstract ValueCallback<Object> getOnDataPackedCallback(boolean hasAnimation);

    abstract Object getSankeyOptions();

    /**
     * Each call replaces the plot object's series with a new PlotSeries and builds fresh lists.
     * Because the lists are attached in the finally block, a JSON error part-way still leaves the
     * shapes built up to that point on the chart.
     */
    private void parseData() {
        containsCircularLink = false;
        // The casts assume the SANKEY entries of the plot objects and plot options are a
        // SankeyPlotObject and a SankeyPlotOption.
        SankeyPlotObject sankeyPO = (SankeyPlotObject)this.chart.getPlotObjects().get(ZChart.ChartType.SANKEY);
        SankeyPlotOption sankeyPlotOption = (SankeyPlotOption)this.chart.getPlotOptions(ZChart.ChartType.SANKEY);
        PlotSeries plotSeries = new PlotSeries();
        sankeyPO.setSankeyPlotSeries(plotSeries);
        List<BarShape> nodeShapes = new ArrayList<>();
        List<IShape> linkShapes = new ArrayList<>();
        List<TextShape> nodeLabelShapes = new ArrayList<>();

        // Returning here skips the finally block, so the empty node and label lists are attached
        // before returning.
        if(this.jsonArray == null || this.jsonArray.length() == 0) {
            sankeyPO.setNodeLabelShapes(nodeLabelShapes);
            sankeyPO.setNodeShapes(nodeShapes);
            return;
        }

        Transformer transformerX = this.chart.getPlotTransformerX();
        Transformer transformerY = this.chart.getPlotTransformerY();
        try{
            DataSet dataSet = (DataSet) this.chart.getData().getDataSetByType(ZChart.ChartType.SANKEY).get(0);

            // An optional custom renderer from the data set options, applied to every link path
            // when present.
            IShapeRenderer renderer = (dataSet.getDataSetOption() != null) ? dataSet.getDataSetOption().shapeRenderer : null;

            ValueFormatter valueFormatter = dataSet.getValueFormatter();
            LABEL_PAINT.setTextSize(dataSet.getValueTextSize());
            LABEL_PAINT.setTypeface(dataSet.getValueTypeface());

            // Reused for every straight link as a holder of two control x values, one in x and one
            // in y, filled by getControlX.
            MPPointF controlPoint = MPPointF.getInstance();

            // Sums the layout width of one node per distinct column. It is declared outside the
            // jsonArray loop, so it is not reset between results.
            float averageNodeWidth = 0;
            // Both thresholds are fractions of the content width and bound the range over which
            // node width is interpolated.
            float  nodeWidthStartThreshold = chart.getViewPortHandler().contentWidth() * sankeyPlotOption.nodeWidthInterpolateStartPercent;
            float nodeWidthEndThreshold = chart.getViewPortHandler().contentWidth() * sankeyPlotOption.nodeWidthInterpolateEndPercent;

            for (int jsIndex = 0; jsIndex < this.jsonArray.length(); jsIndex++) {

                JSONObject sankeyResult = this.jsonArray.getJSONObject(jsIndex);

                JSONArray nodesInfo = sankeyResult.getJSONArray("nodes");
                JSONArray linksInfo = sankeyResult.getJSONArray("links");
                // Distinct left pixel x of the node columns. After sorting, index 0 is the
                // leftmost column and the last index is the rightmost.
                List<Float> finalXList = new LinkedList<>();

                for (int i = 0; i < nodesInfo.length(); i++) {
                    JSONObject node = nodesInfo.getJSONObject(i);

                    String nodeLabel = node.getString("name");
                    // x0/x1 and y0/y1 are the node's layout extents. The height is taken from the
                    // y pair here, and the width is replaced later by the computed node width.
                    float fromX = (float) transformerX.getPixelForValue((float) node.getDouble("x0"));
                    float toX = (float) transformerX.getPixelForValue((float) node.getDouble("x1") );
                    float fromY = (float) transformerY.getPixelForValue((float) node.getDouble("y0") );
                    float toY = (float) transformerY.getPixelForValue((float) node.getDouble("y1") );

                    BarShape nodeShape = new BarShape();
                    nodeShape.setX(fromX);
                    nodeShape.setY(fromY);
                    nodeShape.setHeight(toY - fromY);
                    nodeShape.setLabel(nodeLabel);
                    // A node's color comes from its position in initialNodeOrder, so the same
                    // label keeps its color after data changes.
                    nodeShape.setColor(dataSet.getColor(initialNodeOrder.indexOf(nodeLabel)));
                    nodeShape.setAlpha(sankeyPlotOption.nodeOpacity);
                    nodeShapes.add(nodeShape);
                    // Exact Float equality on pixel x. Nodes in one column share a left edge, so
                    // only the first node of each column adds its width to the sum.
                    if (finalXList.contains(nodeShape.getX()) == false) {
                        finalXList.add(nodeShape.getX());

                        averageNodeWidth += toX - fromX;
                    }
                }

                Collections.sort(finalXList);

                // Width per node column before removing the zoom scale.
                float nodeWidthPerColumn = averageNodeWidth / finalXList.size();

                // Distance by which the resized width falls short of the layout's column width. It
                // is used to keep the rightmost column and the link ends lined up.
                float shiftToOvercomeCalculationError = 0;

                // Dividing by scaleX removes the zoom, so the comparison with the content-width
                // thresholds is made at unzoomed size. For example, a summed width of 60 px at
                // scaleX 2 becomes 30.
                averageNodeWidth /= chart.getViewPortHandler().getScaleX();
                float finalNodeWidth = sankeyPlotOption.maxNodeWidthInPx;
                // Example with content width 1000, start 0.02 (20 px), end 0.05 (50 px), min 4 and
                // max 20: an unzoomed sum of 35 gives decimalValue (35-20)/30 = 0.5 and a width of
                // 0.5*4 + 0.5*20 = 12. Multiplying back by scaleX and dividing by the column count
                // equals nodeWidthPerColumn, so both branches set the shift to nodeWidthPerColumn
                // minus the final width. When neither test passes, the width stays at the maximum
                // and the shift stays 0.
                if(averageNodeWidth > nodeWidthStartThreshold || nodeWidthPerColumn > sankeyPlotOption.maxNodeWidthInPx) {
                    if(averageNodeWidth > nodeWidthStartThreshold) {
                        float decimalValue = Math.min(1, (averageNodeWidth - nodeWidthStartThreshold) / (nodeWidthEndThreshold - nodeWidthStartThreshold));
                        finalNodeWidth = decimalValue * sankeyPlotOption.minNodeWidthInPx + (1 - decimalValue) * sankeyPlotOption.maxNodeWidthInPx;
                        shiftToOvercomeCalculationError = (averageNodeWidth * chart.getViewPortHandler().getScaleX() / finalXList.size()) - finalNodeWidth;
                    } else {
                        finalNodeWidth = sankeyPlotOption.maxNodeWidthInPx;
                        shiftToOvercomeCalculationError = nodeWidthPerColumn - finalNodeWidth;
                    }
                }
                // Every node gets the same width. Only the rightmost column moves right by the
                // shift, so its right edge stays where the layout put it: x + shift + final width
                // equals x + nodeWidthPerColumn.
                for(BarShape nodeShape: nodeShapes) {
                    // Computed before the shift moves the node. Afterwards its new x may no longer
                    // be found in finalXList.
                    boolean isMostRightNode = finalXList.indexOf(nodeShape.getX()) == finalXList.size() - 1;
                    if (isMostRightNode == false) {
                        nodeShape.setWidth(finalNodeWidth);
                    } else {
                        nodeShape.setX(nodeShape.getX() + shiftToOvercomeCalculationError);
                        nodeShape.setWidth(finalNodeWidth);
                    }


                    // The width is already applied at this point, so skipping labels never leaves
                    // a node unsized.
                    if (dataSet.isDrawValuesEnabled() == false) {
                        continue;
                    }
                    String text = valueFormatter.getFormattedValue(null, nodeShape.getLabel());
                    TextShape textShape = new TextShape();
                    textShape.setText(text);

                    textShape.setY(nodeShape.centerY());
                    // For a shifted rightmost node this lookup returns -1, and the else branch
                    // still right-aligns it through isMostRightNode.
                    int index = finalXList.indexOf(nodeShape.getX());
                    // Labels of the leftmost column start at the node's right edge and are
                    // left-aligned. Labels of the rightmost column end at its left edge. Labels of
                    // middle columns are centered on the node.
                    if (index == 0) {
                        textShape.setX(nodeShape.getX() + nodeShape.getWidth());
                        textShape.setAlign(Paint.Align.LEFT);
                    } else {
                        if (isMostRightNode) {
                            textShape.setX(nodeShape.getX());
                            textShape.setAlign(Paint.Align.RIGHT);
                        } else {
                            textShape.setX(nodeShape.centerX());
                            textShape.setAlign(Paint.Align.CENTER);
                        }
                    }
                    textShape.setTextSize(dataSet.getValueTextSize());
                    textShape.setColor(dataSet.getValueTextColor());
                    textShape.setTypeface(dataSet.getValueTypeface());

                    nodeLabelShapes.add(textShape);
                }

                for (int i = 0; i < linksInfo.length(); i++) {
                    JSONObject link = linksInfo.getJSONObject(i);
                    // The link's "index" selects among the data set's enabled entries, and the
                    // entry is attached to the path as its data.
                    Entry entry = dataSet.getEnabledEntryForIndex(link.getInt("index"));

                    float sourceY0 = (float) transformerY.getPixelForValue((float) link.getDouble("y0"));
                    float targetY1 = (float) transformerY.getPixelForValue((float) link.getDouble("y1"));
                    // Thickness is a length, so it is converted as a pixel range rather than as a
                    // position.
                    float pixelThickness = transformerY.getPixelRangeForDomainValue((float) link.getDouble("width"));
                    boolean isCircular = link.getBoolean("circular");

                    JSONObject source = link.getJSONObject("source");
                    String sourceLabel = source.getString("name");
                    // The resized node's right edge is x + nodeWidthPerColumn - shift, so
                    // subtracting the shift makes the link start at that edge.
                    float sourceX1 = (float) transformerX.getPixelForValue((float) source.getDouble("x1")) - shiftToOvercomeCalculationError;

                    JSONObject target = link.getJSONObject("target");
                    float targetX0 = (float) transformerX.getPixelForValue((float) target.getDouble("x0"));
                    // Only links into the rightmost column get the shift added, matching that
                    // column's shifted nodes. The test uses exact float equality against
                    // finalXList.
                    if (finalXList.indexOf(targetX0) == finalXList.size() - 1) {
                        targetX0 += shiftToOvercomeCalculationError;
                    }
                    // Links take the color of their source node's position. A source label missing
                    // from the order falls back to index 0 rather than -1.
                    int index = initialNodeOrder.indexOf(sourceLabel);
                    if (index == -1) {
                        // Make it visible like other nodes.
                        index = 0;
                    }

                    // A straight link is a band of pixelThickness centered on y0 at the source and
                    // y1 at the target, inset by linkPaddingInDp at both ends. Its top edge runs
                    // to the target using controlPoint.x, the band drops by the thickness, and its
                    // bottom edge returns using controlPoint.y before closing.
                    if (isCircular == false) {
                        float sourceY0Top = sourceY0 - pixelThickness / 2.0f;
                        float sourceY0Bottom = sourceY0Top + pixelThickness;
                        float targetY1Top = targetY1 - pixelThickness / 2.0f;
                        float targetY1Bottom = targetY1Top + pixelThickness;
                        float sourceX1Gap = sourceX1 + sankeyPlotOption.linkPaddingInDp;
                        float targetX0Gap = targetX0 - sankeyPlotOption.linkPaddingInDp;
                        DataPathShape linkPath_straight = new DataPathShape();
                        linkPath_straight.setLabel("STRAIGHT_LINK");
                        // Passing sourceY0Bottom as the last y makes getControlX's vertical
                        // difference equal the link thickness.
                        getControlX(sourceX1Gap, targetX0Gap, sourceY0Top, targetY1Top, sourceY0Bottom, controlPoint);

                        linkPath_straight.moveTo(sourceX1Gap, sourceY0Top);
                        linkPath_straight.cubicTo(targetX0Gap, targetY1Top, controlPoint.x, sourceY0Top, controlPoint.x, targetY1Top);
                        linkPath_straight.lineTo(targetX0Gap, targetY1Bottom);
                        linkPath_straight.cubicTo(sourceX1Gap, sourceY0Bottom, controlPoint.y, targetY1Bottom, controlPoint.y, sourceY0Bottom);
                        linkPath_straight.close();

                        linkPath_straight.setData(entry);
                        linkPath_straight.setColor(dataSet.getColor(index));
                        linkPath_straight.setAlpha(sankeyPlotOption.linkOpacity);

                        if (renderer != null) {
                            linkPath_straight.setRenderer(renderer);
                        }

                        linkShapes.add(linkPath_straight);
                    } else {
                        // Circular links read their own routing data. Their color, alpha and
                        // renderer are applied the same way as for straight links.
                        containsCircularLink = true;
                        String circularLinkType = link.getString("circularLinkType");
                        JSONObject circularPathData = link.getJSONObject("circularPathData");

                        DataPathShape linkPath_circular = getCircularLink(circularPathData, pixelThickness, sankeyPlotOption.linkPaddingInDp, circularLinkType);

                        linkPath_circular.setData(entry);
                        linkPath_circular.setColor(dataSet.getColor(index));
                        linkPath_circular.setAlpha(sankeyPlotOption.linkOpacity);
                        if (renderer != null) {
                            linkPath_circular.setRenderer(renderer);
                        }
                        linkShapes.add(linkPath_circular);
                    }
                }
            }
        }catch (Exception ex){
            // org.json reports a missing key as "No value for" plus the key name. A missing y0 is
            // logged at info level as a case with no usable links, and any other failure is logged
            // as an error.
            if(Objects.equals(ex.getMessage(), "No value for y0")) {
                Log.i("SankeyDataManager", "no links available or all links size is 0");
            } else {
                Log.e("SankeyDataManager", "error creating creating sankey shapes" + ex);
            }

        } finally {
            plotSeries.setShapeList(linkShapes);
            sankeyPO.setNodeLabelShapes(nodeLabelShapes);
            sankeyPO.setNodeShapes(nodeShapes);
        }
    }

    /**
     * Both control x values start at the horizontal midpoint. When the horizontal span exceeds
     * half the vertical difference, one of them moves right by half that difference. For fromX
     * 100, toX 300 and diffY 40, the midpoint is 200 and 200 > 20, so the moved value becomes 220.
     * That is the second value when fromY0 > toY0, and the first otherwise.
     */
    private void getControlX(float fromX, float toX, float fromY0, float toY0, float toY1, MPPointF result) {
        float diffY = Math.abs(toY1 - fromY0);
        float controlX1 = (fromX + toX) / 2.0f;
        float controlX2 = controlX1;
        if((toX - fromX) > diffY/2.0f) {
            if (fromY0 > toY0) {
                controlX2 += diffY/2.0f;
            } else {
                controlX1 += diffY/2.0f;
            }
        }
        result.x = controlX1;
        result.y = controlX2;
    }

    /**
     * Traces a closed band that leaves the source, loops around the nodes and enters the target,
     * then returns along an inner edge offset by the thickness. "top" loops by subtracting from y,
     * and any other type mirrors it by adding. On a JSON error it logs and returns the shape with
     * whatever path was built so far, never null.
     */
    private DataPathShape getCircularLink(JSONObject circularPathData, float thickness, float linkPadding, String circularLinkType) {
        DataPathShape circularLink = new DataPathShape();
        circularLink.setLabel("CIRCULAR_LINK");

        Transformer transformerX = this.chart.getPlotTransformerX();
        Transformer transformerY = this.chart.getPlotTransformerY();
        try {
            float y0 = (float)transformerY.getPixelForValue((float) circularPathData.getDouble("sourceY"));
            float y1 = (float)transformerY.getPixelForValue((float) circularPathData.getDouble("targetY"));
            float x0 = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("sourceX"));
            float x1 = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("targetX"));

            float leftInnerExtent = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("leftInnerExtent"));
            float leftInnerExtent1 = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("leftInnerExtent1"));
            float leftFullExtent = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("leftFullExtent"));
            float leftFullExtent1 = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("leftFullExtent1"));

            // Arc radii go through the y transformer as pixel ranges, not as values.
            float leftLargeArcRadius1 = (float)transformerY.getPixelRangeForDomainValue((float) circularPathData.getDouble("leftLargeArcRadius1"));

            float leftSmallArcRadius = (float)transformerY.getPixelRangeForDomainValue((float) circularPathData.getDouble("leftSmallArcRadius"));
            float leftSmallArcRadius1 = (float)transformerY.getPixelRangeForDomainValue((float)circularPathData.getDouble("leftSmallArcRadius1"));

            float rightInnerExtent = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("rightInnerExtent"));
            float rightInnerExtent1 = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("rightInnerExtent1"));
            float rightFullExtent = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("rightFullExtent"));
            float rightFullExtent1 = (float)transformerX.getPixelForValue((float) circularPathData.getDouble("rightFullExtent1"));

            float rightLargeArcRadius1 = (float)transformerY.getPixelRangeForDomainValue((float)circularPathData.getDouble("rightLargeArcRadius1"));

            float rightSmallArcRadius = (float)transformerY.getPixelRangeForDomainValue((float)circularPathData.getDouble("rightSmallArcRadius"));
            float rightSmallArcRadius1 = (float)transformerY.getPixelRangeForDomainValue((float)circularPathData.getDouble("rightSmallArcRadius1"));

            // Vertical extents are positions, unlike the radii, so they go through
            // getPixelForValue.
            float innerCut1 = (float)transformerY.getPixelForValue((float)circularPathData.getDouble("verticalLeftInnerExtent"));
            float innerCut2 = (float)transformerY.getPixelForValue((float)circularPathData.getDouble("verticalLeftInnerExtent1"));
            float innerCut3 = (float)transformerY.getPixelForValue((float)circularPathData.getDouble("verticalRightInnerExtent"));
            float innerCut4 = (float)transformerY.getPixelForValue((float)circularPathData.getDouble("verticalRightInnerExtent1"));

            float outerCut1 = (float)transformerY.getPixelForValue((float)circularPathData.getDouble("verticalFullExtent"));
            float outerCut2 = (float)transformerY.getPixelForValue((float)circularPathData.getDouble("verticalFullExtent1"));

            // The same padding as straight links keeps the band off the source and target node
            // edges.
            float x0Gap = x0 + linkPadding;
            float x1Gap = x1 - linkPadding;
            // Every type other than "top" is drawn as the mirrored loop. Each y offset changes
            // sign, and each addArc flag is flipped.
            if(circularLinkType.equals("top")) {
                // Step 1 start from source
                circularLink.moveTo(x0Gap, y0);
                circularLink.lineTo(leftInnerExtent, y0);
                addArc(circularLink, leftInnerExtent, y0, leftFullExtent, y0 - leftSmallArcRadius, true);
                // Step 2: up
                circularLink.lineTo(leftFullExtent, innerCut1);
                // Step 3: another corner
                addArc(circularLink, leftFullExtent, innerCut1, leftInnerExtent, outerCut1, true);
                // Step 4: Forward towards right
                circularLink.lineTo(rightInnerExtent, outerCut1);
                // Step 5: Another corner
                addArc(circularLink, rightInnerExtent, outerCut1, rightFullExtent, innerCut3, true);
                // Step 6: Down again
                circularLink.lineTo(rightFullExtent, y1 - rightSmallArcRadius);
                // Step 7: Curve after you go little bit down.
                addArc(circularLink, rightFullExtent, y1 - rightSmallArcRadius, rightInnerExtent, y1, true);
                // Step 8: Almost reached target forward.
                circularLink.lineTo(x1Gap, y1);
                // Step 9: Flip direction with a thickness of the link.
                circularLink.lineTo(x1Gap, y1 - thickness);
                // Step 10: Move back little bit left.
                circularLink.lineTo(rightInnerExtent1, y1 - thickness);
                // Step 11: A Curve to flip direction.
                addArc(circularLink, rightInnerExtent1, y1 - thickness, rightFullExtent1, (y1 - thickness) - rightSmallArcRadius1, false);
                // Step 12: Moving up while curving left again.
                circularLink.lineTo(rightFullExtent1, innerCut4 + rightLargeArcRadius1);
                // Step 13: Moving hard left with a curve.
                addArc(circularLink, rightFullExtent1, innerCut4 + rightLargeArcRadius1, rightInnerExtent1, outerCut2, false);
                // Runs along the inner horizontal edge back toward the left side at outerCut2.
                circularLink.lineTo(leftInnerExtent1, outerCut2);
                // Step 14: Moving again a hard corner & curve to go up.
                addArc(circularLink, leftInnerExtent1, outerCut2, leftFullExtent1, innerCut2 + leftLargeArcRadius1, false);
                // Step 15: Move up always, to reach end point.
                circularLink.lineTo(leftFullExtent1, y0 - thickness - leftSmallArcRadius1);
                // Step 16: A curve
                addArc(circularLink, leftFullExtent1, y0 - thickness - leftSmallArcRadius1, leftInnerExtent1, y0 - thickness, false);
                // Step 17: Moving straight and stop at the start point.
                circularLink.lineTo(x0Gap, y0 - thickness);
                // Closing joins the inner edge's end at the source back to the starting point,
                // sealing the band.
                circularLink.close();
            } else {
                // Step 1 start from source
                circularLink.moveTo(x0Gap, y0);
                circularLink.lineTo(leftInnerExtent, y0);
                addArc(circularLink, leftInnerExtent, y0, leftFullExtent, y0 + leftSmallArcRadius, false);
                // Step 2: down
                circularLink.lineTo(leftFullExtent, innerCut1);
                // Step 3: another Corner
                addArc(circularLink, leftFullExtent, innerCut1, leftInnerExtent, outerCut1, false);
                // Step 4: Forward towards right
                circularLink.lineTo(rightInnerExtent, outerCut1);
                // Step 5: Another corner
                addArc(circularLink, rightInnerExtent, outerCut1, rightFullExtent, innerCut3, false);
                // Step 6: Down again
                circularLink.lineTo(rightFullExtent, y1 + rightSmallArcRadius);
                // Step 7: Curve after you go little bit down.
                addArc(circularLink, rightFullExtent, y1 + rightSmallArcRadius, rightInnerExtent, y1, false);
                // Step 8: Almost reached target forward.
                circularLink.lineTo(x1Gap, y1);
                // Step 9: Down again to flip direction with a thickness of the link.
                circularLink.lineTo(x1Gap, y1 + thickness);
                // Step 10: Move back little bit left.
                circularLink.lineTo(rightInnerExtent1, y1 + thickness);
                // Step 11: A Curve to flip direction.
                addArc(circularLink, rightInnerExtent1, y1 + thickness, rightFullExtent1, y1 + thickness + rightSmallArcRadius1, true);
                // Step 12: Moving down while curving left again.
                circularLink.lineTo(rightFullExtent1, innerCut4 - rightLargeArcRadius1);
                // Step 13: Moving hard left with a curve.
                addArc(circularLink, rightFullExtent1, innerCut4 - rightLargeArcRadius1, rightInnerExtent1, outerCut2, true);
                // Runs along the inner horizontal edge back toward the left side at outerCut2.
                circularLink.lineTo(leftInnerExtent1, outerCut2);
                // Step 14: Moving again a hard corner & curve to go down.
                addArc(circularLink, leftInnerExtent1, outerCut2, leftFullExtent1, innerCut2 - leftLargeArcRadius1, true);
                // Step 15: Move down always, to reach end point.
                circularLink.lineTo(leftFullExtent1, y0 + thickness + leftSmallArcRadius1);
                // Step 16: A curve
                addArc(circularLink, leftFullExtent1, y0 + thickness + leftSmallArcRadius1, leftInnerExtent1, y0 + thickness, true);
                // Step 17: Moving straight and stop at the start point.
                circularLink.lineTo(x0Gap, y0 + thickness);
                circularLink.close();
            }
        } catch (Exception ex) {
            Log.e("sankey data manager", "error in creating circular sankey shape");
        }
        return circularLink;
    }

    /**
     * Adds one rounded corner from (x0, y0) to (x1, y1). Along with (x1, y1), the call passes one
     * corner of the rectangle the two points span, either (x0, y1) or (x1, y0), chosen by
     * direction and isTopArc. For (10, 50) to (20, 40), the second test matches, and with isTopArc
     * true the corner is (20, 50). When x or y is equal at both ends, neither test matches,
     * nothing is added, and the next lineTo draws the segment straight.
     */
    private void addArc(DataPathShape circularLink, float x0, float y0, float x1, float y1, boolean isTopArc) {
        if((x1 > x0 && y1 > y0) || (x1 < x0 && y1 < y0)) {
            if (isTopArc) {
                circularLink.quadTo(x1, y1, x0, y1);
            } else {
                circularLink.quadTo(x1, y1, x1, y0);
            }
        } else if((x1 < x0 && y1 > y0) || (x1 > x0 && y1 < y0)) {
            if (isTopArc) {
                circularLink.quadTo(x1, y1, x1, y0);
            } else {
                circularLink.quadTo(x1, y1, x0, y1);
            }
        }
    }
}
