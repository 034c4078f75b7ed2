/*
 * Holds Sankey chart settings as public fields with defaults: node and link padding in dp, node
 * width bounds in px with interpolation start and end percentages, an alignment mode, and node and
 * link opacity values.
 */
package com.zoho.charts.plot.plotdata;

public class SankeyPlotOption extends IPlotOptions {
    /**
     * Alignment option align the individual node in possible position for the better
     * visualization
     */
    public enum NodeAlignOption {
        LEFT, RIGHT, JUSTIFY, CENTER
    }

    public int sizeIndex = -1;

    public int outerPaddingInDp = 0;

    public int nodePaddingInDp = 8;

    public int minNodeWidthInPx = 24;

    public int maxNodeWidthInPx = 24;

    public float nodeWidthInterpolateStartPercent = 0.2f;

    public float nodeWidthInterpolateEndPercent = 0.7f;

    public int nodeOpacity = 255;

    public NodeAlignOption alignOption = NodeAlignOption.JUSTIFY;

    public int linkPaddingInDp = 0;

    public int linkOpacity = 180;
}
