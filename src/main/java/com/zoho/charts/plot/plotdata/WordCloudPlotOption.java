package com.zoho.charts.plot.plotdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Plot options of the word cloud chart: the word size range as percentages of the plot, paddings
 * and the allowed word rotations.
 */
public class WordCloudPlotOption extends IPlotOptions {
    public double minSizePercentage = 2.0;
    public double maxSizePercentage = 20.0;
    public int interPaddingInDp = 2;
    public int outerPaddingInDp = 2;
    public List<Integer> rotation = new ArrayList<>();
    public boolean isCustomFontUsed = false;

    public WordCloudPlotOption() {
        rotation.add(0);
    }
}
