/*
 * Holds the funnel chart settings as private fields with plain getters and setters, most of which
 * store values without any checks. It also keeps funnelDataMap, a cache of slice bounds keyed by
 * data set and then by entry. The inter-slice space strategy is pluggable and is created lazily on
 * first request when none has been set.
 */
package com.zoho.charts.plot.plotdata;

import android.graphics.Color;

import com.google.gson.annotations.JsonAdapter;
import com.zoho.charts.ColorDeserializer;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.utils.FunnelSlicePoint;
import com.zoho.charts.plot.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Plot Specific properties of Funnel chart type
 */
public class FunnelPlotOption extends IPlotOptions {

    /**
     * Strategy that returns the gap between funnel slices from the chart, the data set count and
     * the available height.
     */
    public interface IFunnelInterSpaceGenerator{
        float getInterSpace(ZChart zChart, int dataSetCount, float height);
    }

    /**
     * A non-static inner class, so each instance is tied to the FunnelPlotOption that creates it.
     * Here that is getFunnelInterSpaceGenerator.
     */
    public class DefaultFunnelInterSpace implements IFunnelInterSpaceGenerator{
        float spacePercent = 10;
        @Override
        public float getInterSpace(ZChart zChart, int dataSetCount, float height) {
            // Each data set's share of the height is scaled by spacePercent and capped at 5 dp
            // converted to pixels. For example, height 1000 with 5 data sets gives 200 × 0.1 = 20;
            // if 5 dp converts to 15 px, the result is 15. The division is done in float, so a
            // data set count of zero with a positive height gives Infinity, and the 5 dp value is
            // returned.
            return Math.min(Utils.convertDpToPixel(5), height/dataSetCount * (spacePercent/100));
        }
    }
    public enum FunnelType {
        Height,
        Width
    }

    public enum FunnelDataToShow {
        showValue,
        showLabel,
        showPercent
    }

    /**
     * Outer space from edge of the chart to the stem end/beginning
     */
    private float outerPadding = 50;

    /**
     * Space between each slices
     */
    private float interSliceSpacing = 20;

    /**
     * Stem width
     */
    private float stemWidth = 200;

    /**
     * Stem Height in pixel
     */
    private float stemHeight = 500;

    /**
     * Slice max height in pixel
     */
    private float maxSliceHeight = 200;

    /**
     * Stroke color for the slice
     */
    @JsonAdapter(ColorDeserializer.class)
    private int strokeColor = Color.BLACK;

    /**
     * Stroke width for the slice
     */
    private float strokeWidth = 1;

    /**
     * Funnel Type. Funnel stem will change depending on this type.
     */
    private FunnelType funnelType = FunnelType.Height;

    /**
     * Text to show on the slice
     */
    private FunnelDataToShow dataToShow = FunnelDataToShow.showLabel;

    /**
     * Flag which determine whether the inter slice spacing to be computed automatically
     */
    private boolean autoInterSliceSpacing = false;

    /**
     * To reverse the simple funnel
     */
    private boolean reversed = false;

    /**
     * Stores the funnel data and the slice bounds for each slice.
     */
    private final Map<DataSet, Map<Entry, FunnelSlicePoint>> funnelDataMap = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so callers fill and clear it directly. Because the
     * field is final, the same map instance lasts for the lifetime of this option object.
     */
    public Map<DataSet, Map<Entry, FunnelSlicePoint>> getFunnelDataMap() {
        return funnelDataMap;
    }

    public float getOuterPadding() {
        return outerPadding;
    }

    public void setOuterPadding(float outerPadding) {
        this.outerPadding = outerPadding;
    }

    public float getInterSliceSpacing() {
        return interSliceSpacing;
    }

    public void setInterSliceSpacing(float interSliceSpacing) {
        this.interSliceSpacing = interSliceSpacing;
    }

    public float getStemWidth() {
        return stemWidth;
    }

    public void setStemWidth(float stemWidth) {
        this.stemWidth = stemWidth;
    }

    public float getStemHeight() {
        return stemHeight;
    }

    public void setStemHeight(float stemHeight) {
        this.stemHeight = stemHeight;
    }

    public float getMaxSliceHeight() {
        return maxSliceHeight;
    }

    public void setMaxSliceHeight(float maxSliceHeight) {
        this.maxSliceHeight = maxSliceHeight;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public FunnelType getFunnelType() {
        return funnelType;
    }

    public void setFunnelType(FunnelType funnelType) {
        this.funnelType = funnelType;
    }

    public FunnelDataToShow getDataToShow() {
        return dataToShow;
    }

    public void setDataToShow(FunnelDataToShow dataToShow) {
        this.dataToShow = dataToShow;
    }

    public boolean isAutoInterSliceSpacing() {
        return autoInterSliceSpacing;
    }

    public void setAutoInterSliceSpacing(boolean autoInterSliceSpacing) {
        this.autoInterSliceSpacing = autoInterSliceSpacing;
    }

    private IFunnelInterSpaceGenerator funnelInterSpaceGenerator;

    public void setFunnelInterSpaceGenerator(IFunnelInterSpaceGenerator funnelInterSpaceGenerator) {
        this.funnelInterSpaceGenerator = funnelInterSpaceGenerator;
    }

    /**
     * Never returns null. If no generator was set, or null was set, a DefaultFunnelInterSpace is
     * created and kept for later calls.
     */
    public IFunnelInterSpaceGenerator getFunnelInterSpaceGenerator(){
        if(funnelInterSpaceGenerator == null){
            funnelInterSpaceGenerator = new DefaultFunnelInterSpace();
        }
        return funnelInterSpaceGenerator;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
