package com.zoho.charts.plot.charts;
import android.graphics.RectF;

import com.zoho.charts.model.data.BaseLine;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.helper.DialHelper;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.plotdata.LinePlotOption;
import com.zoho.charts.plot.plotdata.MariMekkoPlotOption;
import com.zoho.charts.plot.plotdata.PolarPlotBase;
import com.zoho.charts.plot.plotdata.RadarPlotOptions;
import com.zoho.charts.plot.plotdata.SunBurstPlotOption;
import com.zoho.charts.plot.plotdata.WaterFallPlotOptions;
import com.zoho.charts.plot.preprocessors.IPlotScaleAdjuster;
import com.zoho.charts.plot.utils.PolarTransformer;
import com.zoho.charts.plot.utils.Transformer;
import java.util.List;

public class ZChart extends SingleChart {

    public enum ChartType {
        PIE,
        BAR,
        LINE,
        AREA,
        AREA_RANGE,
        SCATTER,
        BUBBLE,
        FUNNEL,
        HEAT_MAP,
        DIAL,
        RADAR,
        PACKED_BUBBLE, WORD_CLOUD,
        BUBBLE_PIE,
        GEO_HEATMAP,
        WATERFALL,
        BOXPLOT,
        BAR_RANGE,
        MARIMEKKO,
        SANKEY,
        SUNBURST
    }

    protected BaseLine baseLine;
    protected float mMinOffset;

    /**
     * These chart types are laid out in content pixels through plotTransformerX and
     * plotTransformerY instead of the axis transformers.
     */
    private boolean isPlotTransformerChart() {
        return getPlotObjects().containsKey(ChartType.PACKED_BUBBLE)
                || getPlotObjects().containsKey(ChartType.WORD_CLOUD)
                || getPlotObjects().containsKey(ChartType.GEO_HEATMAP)
                || getPlotObjects().containsKey(ChartType.SANKEY)
                || getPlotObjects().containsKey(ChartType.SUNBURST);
    }

    /**
     * Builds the value-to-pixel mapping for every axis from the current content size, so it must
     * run after the axis min and max are final. When the chart is rotated, width and height trade
     * places, so the Y axis spans the content width.
     */
    protected void prepareValuePxMatrix() {
        float heightContentOffset;
        float widthContentOffset;
        if(!isRotated()) {
            heightContentOffset = (mViewPortHandler.contentHeight());
            widthContentOffset = (mViewPortHandler.contentWidth());
        } else {
            heightContentOffset = (mViewPortHandler.contentWidth());
            widthContentOffset = (mViewPortHandler.contentHeight());
        }

        if(getPlotObjects().containsKey(ChartType.DIAL)) {
            DialPlotOption mDialOption = (DialPlotOption) getPlotOptions().get(ChartType.DIAL);
            for(YAxis mYAxis : yAxisList) {
                PolarTransformer polarTransformer = (PolarTransformer) mYAxis.getTransformer();
                polarTransformer.setClockWise(mDialOption.isClockWiseDirection);
                polarTransformer.setStartAngle(mDialOption.mRotationAngle);
                float maxAngle = mDialOption.mMaxAngle;
                // On a dial, each Y axis maps values onto the sweep angle rather than onto pixels.
                // Direction and start angle are set first so the matrix is built with them.
                mYAxis.getTransformer().prepareMatrixValuePx(maxAngle, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
            }

            RectF contentRect = getViewPortHandler().getContentRect();
            float radius = DialHelper.getRadius(mDialOption, contentRect.width(), contentRect.height());
            // The X axis spans only the ring between the full radius and the inner cut-out. A
            // radius of 100 with innerRadiusPercent 0.3 leaves a 70 px span.
            float innerRadius = radius - (mDialOption.innerRadiusPercent * radius);
            if(mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                mXAxis.getTransformer().setMinPad(Math.abs(mXAxis.mAxisMinimum));
                // The pads are the gaps beyond the first and last category index. With 5
                // categories (indices 0 to 4) and an axis range of -0.5 to 4.5, both pads are 0.5.
                mXAxis.getTransformer().setMaxPad(Math.abs(mXAxis.mAxisMaximum - (mXAxis.getCurrentAxisCategory().size() - 1)));
                mXAxis.getTransformer().prepareMatrixValuePx(innerRadius, mXAxis.getCurrentAxisCategory());
                mXAxis.getTransformer().setPadding(mDialOption.padding);
            } else {
                mXAxis.getTransformer().prepareMatrixValuePx(innerRadius, mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
            }
        } else if(getPlotObjects().containsKey(ChartType.RADAR)) {
            RadarPlotOptions mRadarOption = (RadarPlotOptions) getPlotOptions().get(ChartType.RADAR);
            // On a radar, the X axis is the angular one and the Y axes are radial, the reverse of
            // the dial case above. The cast assumes the X transformer is a PolarTransformer.
            PolarTransformer polarTransformer = (PolarTransformer) mXAxis.getTransformer();
            polarTransformer.setClockWise(mRadarOption.isClockWiseDirection);
            polarTransformer.setStartAngle(mRadarOption.mRotationAngle);

            float maxAngle = mRadarOption.mMaxAngle;
            if(mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                mXAxis.getTransformer().setCategories(mXAxis.getCurrentAxisCategory());
                mXAxis.getTransformer().prepareMatrixValuePx(maxAngle, mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
            } else {
                mXAxis.getTransformer().prepareMatrixValuePx(maxAngle, mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
            }

            RectF contentRect = getViewPortHandler().getContentRect();
            // The radius is half the shorter side of the content rect, so the radar always fits. A
            // 300 x 200 rect gives 100.
            float radius = Math.min(contentRect.width() / 2, contentRect.height() / 2);
            float innerRadius = radius - (mRadarOption.innerRadiusPercent * radius);
            for(YAxis mYAxis : yAxisList) {
                if(mYAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                    mYAxis.getTransformer().setCategories(mYAxis.getCurrentAxisCategory());
                    mYAxis.getTransformer().prepareMatrixValuePx(innerRadius, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
                } else {
                    mYAxis.getTransformer().prepareMatrixValuePx(innerRadius, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
                }
            }
        } else if (isPlotTransformerChart()) {
            // These charts lay out in plain content pixels, so each transformer maps 0..size onto
            // itself one to one.
            plotTransformerX.prepareMatrixValuePx(widthContentOffset, 0, widthContentOffset);
            plotTransformerY.prepareMatrixValuePx(heightContentOffset, 0, heightContentOffset);
            if (getPlotObjects().containsKey(ChartType.SUNBURST)) {
                SunBurstPlotOption sunBurstPlotOption = (SunBurstPlotOption) getPlotOptions(ChartType.SUNBURST);
                float maxAngle = sunBurstPlotOption.getMaxAngle();
                // A sunburst replaces the X mapping just set with an angular one from 0 to its max
                // angle. The Y mapping is rebuilt unchanged.
                plotTransformerX.prepareMatrixValuePx(maxAngle , 0, maxAngle);
                plotTransformerY.prepareMatrixValuePx(heightContentOffset, 0, heightContentOffset);
            }
        } else {
            for(YAxis mYAxis : yAxisList) {
                if (mYAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                    if (mYAxis.isInverted()) {
                        mYAxis.getTransformer().setCategories(mYAxis.getCurrentAxisCategory());
                        mYAxis.getTransformer().prepareMatrixValuePx(heightContentOffset, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
                    } else {
                        mYAxis.getTransformer().setCategories(mYAxis.getCurrentAxisCategory());
                        // Pixel Y grows downward, so a non-inverted Y axis passes maximum before
                        // minimum to put larger values higher. An inverted axis passes them in
                        // value order.
                        mYAxis.getTransformer().prepareMatrixValuePx(heightContentOffset, mYAxis.mAxisMaximum, mYAxis.mAxisMinimum);
                    }
                } else {
                    if (mYAxis.isInverted()) {
                        mYAxis.getTransformer().prepareMatrixValuePx(heightContentOffset, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
                    } else {
                        mYAxis.getTransformer().prepareMatrixValuePx(heightContentOffset, mYAxis.mAxisMaximum, mYAxis.mAxisMinimum);
                    }
                }
            }
            if(mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                if(mXAxis.isInverted()) {
                    mXAxis.getTransformer().setCategories(mXAxis.getCurrentAxisCategory());
                    // On the X axis the rule is the reverse: only an inverted axis passes maximum
                    // first.
                    mXAxis.getTransformer().prepareMatrixValuePx(widthContentOffset, mXAxis.mAxisMaximum, mXAxis.mAxisMinimum);
                } else {
                    mXAxis.getTransformer().setCategories(mXAxis.getCurrentAxisCategory());
                    mXAxis.getTransformer().prepareMatrixValuePx(widthContentOffset, mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
                }
            } else {
                if(!mXAxis.isInverted()) {
                    getXTransformer().prepareMatrixValuePx(widthContentOffset, mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
                } else {
                    getXTransformer().prepareMatrixValuePx(widthContentOffset, mXAxis.mAxisMaximum, mXAxis.mAxisMinimum);
                }
            }
        }
    }

    /**
     * Radar, dial and pie charts, when no custom adjuster is set, skip all rescaling and matrix
     * rebuilding here. A custom adjuster, when set, takes the place of the built-in scale adjuster
     * manager.
     */
    protected void plotPrepared(boolean refreshViewport) {
        if(!plotObjects.containsKey(ChartType.RADAR)
                && !plotObjects.containsKey(ChartType.DIAL)
                && !plotObjects.containsKey(ChartType.PIE)
                && customScaleAdjuster == null) {
            plotScaleAdjusterManager.startPreProcessing(refreshViewport);
            if (mXAxis != null) {
                mXAxis.setMinPadVal(plotScaleAdjusterManager.getXMinPadVal());
                mXAxis.setMaxPadVal(plotScaleAdjusterManager.getXMaxPadVal());
            }
            if (yAxisList != null) {
                for (YAxis yAxis : yAxisList) {
                    yAxis.setMinPadVal(plotScaleAdjusterManager.getYMinPadVal(yAxis.getAxisIndex()));
                    yAxis.setMaxPadVal(plotScaleAdjusterManager.getYMaxPadVal(yAxis.getAxisIndex()));
                }
            }
            // The X touch matrix is rebuilt from the new scale but keeps the previous horizontal
            // translation, so the scroll position survives. Only X is rescaled; Y gets only a
            // minimum scale.
            if (refreshViewport) {
                float prevTransX = mViewPortHandler.getTransX();
                float scaleX = plotScaleAdjusterManager.getScaleX();
                float scaleY = plotScaleAdjusterManager.getScaleY();
                getViewPortHandler().setMinimumScaleY(scaleY);
                getViewPortHandler().setMinimumScaleX(scaleX);
                getViewPortHandler().getXTouchMatrix().setScale(scaleX, 1);
                getViewPortHandler().getXTouchMatrix().postTranslate(prevTransX, 0);
                getViewPortHandler().refreshX(getViewPortHandler().getXTouchMatrix(), this, false);
            }
            // The order matters. Data and axis ranges must be final before the padding correction,
            // the value matrix needs the corrected range, and the offset matrix and offsets follow
            // last.
            dataCalculation();
            calcMinMaxInAxis(false, false);
            axisPaddingCorrection();
            prepareValuePxMatrix();
            prepareOffsetMatrix();
            calculateOffsets();
        } else if(customScaleAdjuster != null) {
            // The adjuster receives the current X zoom so it can compute padding and scale for it.
            // Unlike the built-in path, no minimum scale is set on the viewport.
            float currentScaleX = getViewPortHandler().getScaleX();
            customScaleAdjuster.prepareViewportAdjustmentProperties(this, currentScaleX);
            if (mXAxis != null) {
                mXAxis.setMinPadVal(customScaleAdjuster.getxMinPadVal());
                mXAxis.setMaxPadVal(customScaleAdjuster.getxMaxPadVal());
            }
            if (yAxisList != null) {
                for (YAxis yAxis : yAxisList) {
                    yAxis.setMinPadVal(customScaleAdjuster.getYMinPadVal(yAxis.getAxisIndex()));
                    yAxis.setMaxPadVal(customScaleAdjuster.getYMaxPadVal(yAxis.getAxisIndex()));
                }
            }
            if (refreshViewport) {
                float prevTransX = mViewPortHandler.getTransX();
                float scaleX = customScaleAdjuster.getScaleX();
                getViewPortHandler().getXTouchMatrix().setScale(scaleX, 1);
                getViewPortHandler().getXTouchMatrix().postTranslate(prevTransX, 0);
                getViewPortHandler().refreshX(getViewPortHandler().getXTouchMatrix(), this, false);
            }
            dataCalculation();
            calcMinMaxInAxis(false, false);
            axisPaddingCorrection();
            prepareValuePxMatrix();
            prepareOffsetMatrix();
            calculateOffsets();
        }
    }

    /**
     * The stored selection is updated before the listener runs, so the listener already sees the
     * new state.
     */
    public void selectEntry(List<Entry> entries) {
        updateLastSelectedEntry(entries);
        if (chartActionListener != null) {
            chartActionListener.onValueSelected(this, entries);
        }
    }

    /**
     * Passing null clears the selection and every highlight shape. A non-null list replaces the
     * selection and leaves the highlights in place.
     */
    public void updateLastSelectedEntry(List<Entry> entries) {
        if (entries != null) {
            selectedEntries = entries;
        } else {
            highlightShapes.clear();
            selectedEntries = null;
        }
    }

    private IPlotScaleAdjuster customScaleAdjuster;

    public void addScaleAdjuster(IPlotScaleAdjuster scaleAdjuster) {
        customScaleAdjuster = scaleAdjuster;
    }

    public void removeScaleAdjuster() {
        customScaleAdjuster = null;
    }

    public void selectDataSet(DataSet dataSet) {
        updateLastSelectedDataSet(dataSet);
        if (chartActionListener != null) {
            // With a null data set the listener receives null, not an empty list.
            chartActionListener.onValueSelected(this, (dataSet != null) ? dataSet.getValues() : null);
        }
    }

    public void updateLastSelectedDataSet(DataSet dataSet) {
        if (dataSet != null) {
            selectedDataSet = dataSet;
        } else {
            highlightShapes.clear();
            selectedDataSet = null;
        }
    }

    /**
     * Shifts each transformer by where the content starts. When the chart is rotated, left offset
     * and top offset trade roles.
     */
    protected void prepareOffsetMatrix() {
        float heightContentOffset;
        float widthContentOffset;
        if(!isRotated()) {
            heightContentOffset = mViewPortHandler.contentTop();
        } else {
            heightContentOffset = mViewPortHandler.offsetLeft();
        }

        if(!isRotated()) {
            widthContentOffset = mViewPortHandler.offsetLeft();
        } else {
            widthContentOffset = mViewPortHandler.contentTop();
        }

        if(plotObjects.containsKey(ChartType.DIAL)
                || plotObjects.containsKey(ChartType.RADAR)) {
            RectF contentRect = getViewPortHandler().getContentRect();
            float radius = Math.min(contentRect.height() / 2, contentRect.width() / 2);
            PolarPlotBase polarPlotBase;
            if(plotObjects.containsKey(ChartType.DIAL)) {
                polarPlotBase = (PolarPlotBase) getPlotOptions().get(ChartType.DIAL);
                // A dial overrides the half-shorter-side radius with its own radius rule, so the
                // offset agrees with the value mapping.
                radius = DialHelper.getRadius(polarPlotBase, contentRect.width(), contentRect.height());

            } else {
                polarPlotBase = (PolarPlotBase) getPlotOptions().get(ChartType.RADAR);
            }

            // This uses innerRadiusPercent times the radius. That is the hole size, not the ring
            // width used in prepareValuePxMatrix.
            float innerRadius = polarPlotBase.innerRadiusPercent * radius;

            // Polar scaled axes get no offset
            for(YAxis mYAxis : yAxisList) {
                if(mYAxis.getScaleType() != AxisBase.ScaleType.POLAR_ORDINAL
                        && mYAxis.getScaleType() != AxisBase.ScaleType.POLAR_LINEAR) {
                    mYAxis.getTransformer().prepareMatrixOffset(innerRadius);
                }
            }
            if(     mXAxis.getScaleType() != AxisBase.ScaleType.POLAR_ORDINAL
                    && mXAxis.getScaleType() != AxisBase.ScaleType.POLAR_LINEAR) {
                getXTransformer().prepareMatrixOffset(innerRadius);
            }

        } else if(isPlotTransformerChart()) {
            plotTransformerX.prepareMatrixOffset(widthContentOffset);
            plotTransformerY.prepareMatrixOffset(heightContentOffset);
        } else {
            for(YAxis mYAxis : yAxisList) {
                mYAxis.getTransformer().prepareMatrixOffset(heightContentOffset);
            }
            getXTransformer().prepareMatrixOffset(widthContentOffset);
        }
    }
    public List<YAxis> getYAxisList() {
        return yAxisList;
    }

    /**
     * Each new Y axis gets a fresh transformer bound to the shared Y touch matrix, so all Y axes
     * pan and zoom together. The axis is appended to yAxisList.
     */
    public YAxis createYAxis(YAxis.AxisDependency axisDependency) {
        Transformer transformer = new Transformer(mViewPortHandler.getYTouchMatrix());
        YAxis mYAxis = new YAxis(this,  mViewPortHandler, transformer, axisDependency);
        yAxisList.add(mYAxis);
        return mYAxis;
    }

    /**
     * Same as createYAxis with a LEFT dependency.
     */
    public YAxis createYAxis() {
        Transformer transformer = new Transformer(mViewPortHandler.getYTouchMatrix());
        YAxis mYAxis = new YAxis(this,  mViewPortHandler, transformer, YAxis.AxisDependency.LEFT);
        yAxisList.add(mYAxis);
        return mYAxis;
    }

    /**
     * Returns false for any type without plot options, so the casts below run only when options
     * exist. Types not listed are never stacked.
     */
    public boolean isStack(ChartType type) {
        if(!getPlotOptions().containsKey(type)) {
            return false;
        }

        switch (type) {
            case BAR:
                return ((BarPlotOptions) getPlotOptions().get(ChartType.BAR)).isStack;
            case LINE:
            case AREA:
                return ((LinePlotOption) getPlotOptions().get(type)).isStack;
            case RADAR:
                return ((RadarPlotOptions) getPlotOptions().get(ChartType.RADAR)).isStack;
            case WATERFALL:
                return ((WaterFallPlotOptions) getPlotOptions().get(ChartType.WATERFALL)).isStack;
            case MARIMEKKO:
                return ((MariMekkoPlotOption) getPlotOptions().get(ChartType.MARIMEKKO)).isStack;
            default:
                return false;
        }
    }

    /**
     * Only BAR and MARIMEKKO can be percent stacked, and both are read through BarPlotOptions.
     */
    public boolean isPercentStack(ChartType type) {
        if(!getPlotOptions().containsKey(type)) {
            return false;
        }

        switch (type) {
            case BAR:
            case MARIMEKKO:
                return ((BarPlotOptions) getPlotOptions().get(type)).isPercentStack;
            default:
                return false;
        }
    }

    /**
     * True if any configured plot type is stacked.
     */
    public boolean isChartStack() {
        for(ChartType type : getPlotOptions().keySet()) {
            if(isStack(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires mXAxis to be set.
     */
    public Transformer getXTransformer() {
        return mXAxis.getTransformer();
    }

    /**
     * Finds the axis by its axis index, not its position in the list. Returns null when no axis
     * has that index.
     */
    public Transformer getYTransformer(int index) {
        for (YAxis yAxis : yAxisList) {
            if (yAxis.getAxisIndex() == index) {
                return yAxis.getTransformer();
            }
        }
        return null;
    }

    public BaseLine getBaseLine() {
        return baseLine;
    }


    public void setBaseLine(BaseLine baseLine) {
        this.baseLine = baseLine;
    }

    public float getMinOffset() {
        return mMinOffset;
    }


    public void setMinOffset(float minOffset) {
        this.mMinOffset = minOffset;
    }
}
