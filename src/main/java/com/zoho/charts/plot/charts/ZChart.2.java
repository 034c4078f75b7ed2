package com.zoho.charts.plot.charts;

import android.util.Log;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.highlights.BarHighlighter;
import com.zoho.charts.model.highlights.ChartHighlighter;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.BarRangePlotOption;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.plotdata.LinePlotOption;
import com.zoho.charts.plot.plotdata.MariMekkoPlotOption;
import com.zoho.charts.plot.preprocessors.BarPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.BubblePlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.FunnelPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.HeatMapPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.IPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.LinePlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.PiePlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.PxPaddingScaleAdjuster;
import com.zoho.charts.plot.preprocessors.ScatterPlotScaleAdjuster;
import com.zoho.charts.plot.utils.PlotUtils;
import com.zoho.charts.plot.utils.ScreenPxMapper;
import com.zoho.charts.shape.AreaRangePlotObject;
import com.zoho.charts.shape.BarPlotObject;
import com.zoho.charts.shape.BarRangePlotObject;
import com.zoho.charts.shape.BoxPlotObject;
import com.zoho.charts.shape.BubblePiePlotObject;
import com.zoho.charts.shape.BubblePlotObject;
import com.zoho.charts.shape.DialPlotObject;
import com.zoho.charts.shape.FunnelPlotObject;
import com.zoho.charts.shape.GeoMapPlotObject;
import com.zoho.charts.shape.HeatMapPlotObject;
import com.zoho.charts.shape.LineAreaPlotObject;
import com.zoho.charts.shape.MariMekkoPlotObject;
import com.zoho.charts.shape.PackedBubblePlotObject;
import com.zoho.charts.shape.PiePlotObject;
import com.zoho.charts.shape.RadarPlotObject;
import com.zoho.charts.shape.SankeyPlotObject;
import com.zoho.charts.shape.ScatterPlotObject;
import com.zoho.charts.shape.SunBurstPlotObject;
import com.zoho.charts.shape.WaterFallPlotObject;
import com.zoho.charts.shape.WordCloudPlotObject;
import com.zoho.charts.wrapper.MariMekkoDataManager;
import com.zoho.charts.wrapper.SankeyDataWrapper;
import com.zoho.charts.wrapper.WordCloudDataWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ZChart extends SingleChart {

    private boolean updatePlotShapesOnPlotChanges;
    private SankeyDataWrapper sankeyDataWrapper;
    public MariMekkoDataManager mariMekkoDataManager;
    private WordCloudDataWrapper wordCloudDataWrapper;
    private IPlotScaleAdjuster customScaleAdjuster;

    /**
     * One plot object is created per chart type present in the data, regardless of how many sets
     * share that type. Types that have no case here get no plot object.
     */
    private void initiatePlotObjects() {
        plotObjects.clear();
        for(DataSet set : mData.getDataSets()){
            if(!plotObjects.containsKey(set.chartType)) {
                switch (set.chartType) {
                    case BAR:
                        plotObjects.put(ChartType.BAR, new BarPlotObject());
                        break;
                    case PIE:
                        plotObjects.put(ChartType.PIE, new PiePlotObject());
                        break;
                    case LINE:
                        plotObjects.put(ChartType.LINE, new LineAreaPlotObject());
                        break;
                    case AREA:
                        plotObjects.put(ChartType.AREA, new LineAreaPlotObject());
                        break;
                    case AREA_RANGE:
                        plotObjects.put(ChartType.AREA_RANGE, new AreaRangePlotObject());
                        break;
                    case SCATTER:
                        plotObjects.put(ChartType.SCATTER, new ScatterPlotObject());
                        break;
                    case BUBBLE:
                        plotObjects.put(ChartType.BUBBLE, new BubblePlotObject());
                        break;
                    case FUNNEL:
                        plotObjects.put(ChartType.FUNNEL, new FunnelPlotObject());
                        break;
                    case HEAT_MAP:
                        plotObjects.put(ChartType.HEAT_MAP, new HeatMapPlotObject());
                        break;
                    case DIAL:
                        plotObjects.put(ChartType.DIAL, new DialPlotObject());
                        break;
                    case RADAR:
                        plotObjects.put(ChartType.RADAR, new RadarPlotObject());
                        break;
                    case PACKED_BUBBLE:
                        plotObjects.put(ChartType.PACKED_BUBBLE, new PackedBubblePlotObject());
                        break;
                    case WORD_CLOUD:
                        plotObjects.put(ChartType.WORD_CLOUD, new WordCloudPlotObject());
                        break;
                    case BUBBLE_PIE:
                        plotObjects.put(ChartType.BUBBLE_PIE, new BubblePiePlotObject());
                        break;
                    case GEO_HEATMAP:
                        plotObjects.put(ChartType.GEO_HEATMAP, new GeoMapPlotObject());
                        break;
                    case SUNBURST:
                        plotObjects.put(ChartType.SUNBURST, new SunBurstPlotObject());
                        break;
                    case WATERFALL:
                        plotObjects.put(ChartType.WATERFALL, new WaterFallPlotObject());
                        break;
                    case BOXPLOT:
                        plotObjects.put(ChartType.BOXPLOT, new BoxPlotObject());
                        break;
                    case BAR_RANGE:
                        plotObjects.put(ChartType.BAR_RANGE, new BarRangePlotObject());
                        break;
                    case MARIMEKKO:
                        plotObjects.put(ChartType.MARIMEKKO, new MariMekkoPlotObject());
                        break;
                    case SANKEY:
                        plotObjects.put(ChartType.SANKEY, new SankeyPlotObject());
                }
            }
        }
    }

    private void initiatePreProcessors() {
        plotScaleAdjusterManager.getListOfViewPortProcessor().clear();

        // Despite its name, this flag is true whenever BAR is among the plotted types. Line,
        // scatter and bubble adjusters use it to account for bar slots.
        boolean hasMixedChart = plotObjects.containsKey(ChartType.BAR);

        for(ChartType type : plotObjects.keySet()){
            switch (type){
                case BAR:
                case WATERFALL:
                case BOXPLOT:
                case BAR_RANGE:
                    plotScaleAdjusterManager.add(new BarPlotScaleAdjuster(type));
                    break;
                case LINE:
                case AREA:
                case AREA_RANGE:
                    plotScaleAdjusterManager.add(new LinePlotScaleAdjuster(type, hasMixedChart));
                    break;
                case PIE:
                    plotScaleAdjusterManager.add(new PiePlotScaleAdjuster());
                    break;
                case SCATTER:
                    plotScaleAdjusterManager.add(new ScatterPlotScaleAdjuster(hasMixedChart));
                    break;
                case BUBBLE:
                case BUBBLE_PIE:
                    plotScaleAdjusterManager.add(new BubblePlotScaleAdjuster(type, hasMixedChart));
                    break;
                case FUNNEL:
                    plotScaleAdjusterManager.add(new FunnelPlotScaleAdjuster());
                    break;
                case HEAT_MAP:
                    plotScaleAdjusterManager.add(new HeatMapPlotScaleAdjuster());
                    break;
            }
        }

        // The pixel padding adjuster is added last, after every type adjuster, so it applies on
        // top of their scale changes.
        plotScaleAdjusterManager.add(new PxPaddingScaleAdjuster());
    }

    /**
     * This method refresh the datasets and will be called when data is changed.
     */
    @Override
    public void notifyDataSetChanged(boolean updateLegend) {
        if (mData != null && updatePlotShapesOnPlotChanges) {

            // The scale is retained whenever AREA, LINE, or RADAR is stacked.
            mData.retainScale = isStack(ChartType.AREA) || isStack(ChartType.LINE) || isStack(ChartType.RADAR);
            mData.notifyDataChanged();

            // The highlighter must be chosen before the empty-data check, because the check below
            // may return early.
            updateChartHighlighterForCombo();

            if(chartActionListener != null){
                isCustomDataEmpty = chartActionListener.checkEmptyData(this);
            }
            // Empty data, whether reported by the listener or by mData, skips the whole layout and
            // only clears old series and optionally the legend. isCustomDataEmpty keeps its
            // previous value when no listener is set.
            if(isCustomDataEmpty || mData.isEmpty()){
                // When word cloud layout is calculated using JS, this method will be called even when there is no data.
                // To handle this, "onShapesPreparedOnJsResponse" callback must be called.
                if( wordCloudDataWrapper != null && wordCloudDataWrapper.getOnShapesPreparedOnJsResponse() != null){
                    wordCloudDataWrapper.getOnShapesPreparedOnJsResponse().run();
                    // The callback is cleared after it runs so that it fires at most once per
                    // response.
                    wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(null);
                }
                if( sankeyDataWrapper != null && sankeyDataWrapper.getOnShapesPreparedOnJsResponse() != null){
                    sankeyDataWrapper.prepareShapes(true, false);
                }
                clearOldSeriesForEmptyData();
                if(updateLegend){
                    computeLegendEntries();
                }
                return;
            }

            updateYAxisVisiblity();
            dataCalculation();

            if(mariMekkoDataManager != null) {
                MariMekkoPlotOption mariMekkoPlotOption = (MariMekkoPlotOption) plotOptions.get(ChartType.MARIMEKKO);
                if(mariMekkoPlotOption != null) {
                    mariMekkoDataManager.prepareMekkoSizeData(mData.getDataSetByType(ChartType.MARIMEKKO), mariMekkoPlotOption.sizeIndex);
                }
            }
            // The pad values on every axis are reset to 0 before calcMinMaxInAxis and
            // plotPrepared. This is so that padding from a previous layout does not add up across
            // data changes.
            mXAxis.setMinPadVal(0);
            mXAxis.setMaxPadVal(0);
            for (YAxis yAxis : yAxisList) {
                yAxis.setMinPadVal(0);
                yAxis.setMaxPadVal(0);
            }
            // The categories are recalculated unless a custom category order is enabled. When the
            // legend is being updated, they are recalculated anyway.
            calcMinMaxInAxis(!mXAxis.isCustomCategoryOrderEnabled() || updateLegend, true);
            if(updateLegend) {
                computeLegendEntries();
            }
            calculateOffsets();
            // The flag is true when any bar-like type, heat map, or custom scale adjuster is
            // present. It is computed from plotObjects, not from the data, so types with only
            // hidden sets still count.
            plotPrepared((plotObjects.containsKey(ChartType.BAR)
                            || plotObjects.containsKey(ChartType.WATERFALL)
                            || plotObjects.containsKey(ChartType.HEAT_MAP)
                            || plotObjects.containsKey(ChartType.BOXPLOT)
                    || plotObjects.containsKey(ChartType.BAR_RANGE)
                            || customScaleAdjuster != null)
            );
            if(rangeUpdateListener != null){
                rangeUpdateListener.onXRangeUpdated(getXAxis().getCurrentAxisMin(), getXAxis().getCurrentAxisMax());
            }

            // The pixel mapping depends on the offsets and viewport transforms, so it must follow
            // calculateOffsets. It must also come before prepareShapes, which reads the
            // visible-label mapping.
            setupScreenPxMapping();

            prepareShapes(true);
        }
    }

    private void setupScreenPxMapping() {
        // The mapper is used only when data labels are not all shown. Its pixel array is sized
        // once, from the width and height at first use.
        if(dataLabelRenderingMode != DataLabelRenderingMode.SHOW_ALL) {
            if(!isScreenPxMapperInitialized) {
                ScreenPxMapper.initializePxArray(this, currentWidth, currentHeight);
                isScreenPxMapperInitialized = true;
            }
            ScreenPxMapper.updateTranslationValue(isRotated(), mViewPortHandler.getTransX(), mViewPortHandler.getTransY());
            ScreenPxMapper.updateScaleValue(isRotated(), mViewPortHandler.getScaleX(), mViewPortHandler.getScaleY());
            ScreenPxMapper.isRotated = isRotated();
            ScreenPxMapper.resetVisibleLabelMapping();
        }
    }

    private void updateChartHighlighterForCombo(){
        Set<ChartType> types = mData.getDatasetTypes();
        // Only combinations of more than one type are handled. With visible BAR sets, a
        // BarHighlighter is installed, but only if one is not already there, so its state is
        // preserved. When every BAR set is hidden, the code falls back to the generic highlighter.
        if(types.size()>1 && types.contains(ChartType.BAR)){
            boolean barTypeExists = false;
            for (DataSet barDataSet : mData.getDataSetByType(ChartType.BAR)) {
                if (barDataSet.isVisible()) {
                    barTypeExists = true;
                    break;
                }
            }
            if (!barTypeExists) {
                mHighlighter = new ChartHighlighter(this);
            } else if(!(mHighlighter instanceof BarHighlighter)) {
                mHighlighter = new BarHighlighter(this, ChartType.BAR);
            }
        } else if(types.size()>1 && types.contains(ChartType.AREA_RANGE)){
            mHighlighter = new ChartHighlighter(this);
        }
    }

    /**
     * WORD_CLOUD takes a short path: only the XY values are prepared, without grouping, final Y
     * values, or min/max.
     */
    public void dataCalculation() {
        if (plotObjects.containsKey(ChartType.WORD_CLOUD)) {
            mData.prepareXYValues();
        } else {
            mData.prepareXYValues();

            // The bar-family grouping is keyed on plotOptions, not plotObjects, so options
            // registered for a type that has no data set still trigger grouping.
            if (plotOptions.containsKey(ChartType.BAR)) {
                prepareGroupXYValuesForBarFamily(ChartType.BAR);
            }
            if (plotOptions.containsKey(ChartType.WATERFALL)) {
                prepareGroupXYValuesForBarFamily(ChartType.WATERFALL);
            }
            if (plotOptions.containsKey(ChartType.BOXPLOT)) {
                prepareGroupXYValuesForBarFamily(ChartType.BOXPLOT);
            }
            if (plotOptions.containsKey(ChartType.BAR_RANGE)) {
                prepareGroupXYValuesForBarFamily(ChartType.BAR_RANGE);
            }

            prepareFinalYValuesForChartData();
            calcMinMaxOfAxisInData();
            // The marker and whisker columns are folded into the Y min/max after the base min/max
            // has been computed, so they can only widen it.
            if (plotObjects.containsKey(ChartType.BAR)) {
                updateDataYMinMaxForBullet();
            }
            if(plotObjects.containsKey(ChartType.DIAL)) {
                updateDataYMinMaxForDial();
            }
            if(plotObjects.containsKey(ChartType.BOXPLOT)) {
                updateDataYMinMaxForBoxPlots(ChartType.BOXPLOT);
            }
            if(plotObjects.containsKey(ChartType.BAR_RANGE)) {
                updateDataYMinMaxForBoxPlots(ChartType.BAR_RANGE);
            }
        }
    }

    private void prepareGroupXYValuesForBarFamily(ChartType chartType) {
        // This assumes that options for every bar-family type are BarPlotOptions and are non-null.
        // A missing entry would throw here.
        BarPlotOptions options = ((BarPlotOptions) plotOptions.get(chartType));
        getData().prepareCurrentBarGrouping(chartType, options.isStack);
        getData().prepareGroupXYValues(chartType, options.fBarWidth, options.fBarSpace, options.fGroupSpace);
    }

    private void updateDataYMinMaxForDial(){
        DialPlotOption options = ((DialPlotOption) plotOptions.get(ChartType.DIAL));
        int levelMarkDataIndex = options.levelMarkerDataIndex;
        int targetMarkDataIndex = options.targetMarkerDataIndex;
        // An index of -1 means there is no marker. The listed data columns are added to the Y
        // range of the DIAL sets.
        if(levelMarkDataIndex != -1 || targetMarkDataIndex != -1) {
            List<Integer> extraXValues = new ArrayList<>();
            if(levelMarkDataIndex != -1) {
                extraXValues.add(levelMarkDataIndex);
            }
            if(targetMarkDataIndex != -1) {
                extraXValues.add(targetMarkDataIndex);
            }
            ArrayList<DataSet> setList = getData().getDataSetByType(ChartType.DIAL);
            getData().updateYMinMax(extraXValues, setList);
        }
    }

    private void updateDataYMinMaxForBoxPlots(ChartType type){
        BarRangePlotOption options = ((BarRangePlotOption) plotOptions.get(type));
        int minWhiskersDataIndex = options.minWhiskersDataIndex;
        int maxWhiskersDataIndex = options.maxWhiskersDataIndex;
        // An index of -1 means there is no whisker. The same rule applies to both BOXPLOT and
        // BAR_RANGE; the options for each must be BarRangePlotOption.
        if(minWhiskersDataIndex != -1 || maxWhiskersDataIndex != -1) {
            List<Integer> extraXValues = new ArrayList<>();
            if(minWhiskersDataIndex != -1) {
                extraXValues.add(minWhiskersDataIndex);
            }
            if(maxWhiskersDataIndex != -1) {
                extraXValues.add(maxWhiskersDataIndex);
            }
            ArrayList<DataSet> setList = getData().getDataSetByType(type);
            getData().updateYMinMax(extraXValues, setList);
        }
    }

    private void updateDataYMinMaxForBullet(){
        BarPlotOptions options = ((BarPlotOptions) plotOptions.get(ChartType.BAR));
        int levelMarkDataIndex = options.levelMarkerDataIndex;
        int targetMarkDataIndex = options.targetMarkerDataIndex;
        // Level and target marker columns, where their index is not -1, extend the Y range of the
        // BAR sets so that bullet markers stay in view.
        if(levelMarkDataIndex != -1 || targetMarkDataIndex != -1) {
            List<Integer> extraXValues = new ArrayList<>();
            if(levelMarkDataIndex != -1) {
                extraXValues.add(levelMarkDataIndex);
            }
            if(targetMarkDataIndex != -1) {
                extraXValues.add(targetMarkDataIndex);
            }
            ArrayList<DataSet> setList = getData().getDataSetByType(ChartType.BAR);
            getData().updateYMinMax(extraXValues, setList);
        }
    }

    /**
     * Based on the Y axis object and data set type corresponding YValues will be
     * finalized and stored to the object.
     */
    public void prepareFinalYValuesForChartData() {
        finalYDataValues.clear();
        for (AxisBase axisBase : getYAxisList()) {
            tempSetsForType.clear();

            if (axisBase.isEnabled()) {
                for (DataSet dataSet : getData().getDataSets()) {
                    // A set is counted only if it is on this axis and not empty. It must also be
                    // visible, except for line-family types, which are counted even when hidden.
                    // Disabled axes get no entry in finalYDataValues at all.
                    if (dataSet.getAxisIndex() == axisBase.getAxisIndex() && !dataSet.isEmpty() && (PlotUtils.isLineFamily(dataSet.chartType) || dataSet.isVisible())) {
                        if(!tempSetsForType.containsKey(dataSet.chartType)) {
                            tempSetsForType.put(dataSet.chartType, new ArrayList<>());
                        }
                        tempSetsForType.get(dataSet.chartType).add(dataSet);
                    }
                }
                finalYDataValues.put(axisBase.getAxisIndex(), new HashMap<>());
                boolean isStack, isPercentStack;
                // Results for every chart type on the axis are merged into one map through putAll.
                // If two types produce the same key, the type iterated later overwrites the
                // earlier value.
                HashMap yValuesHashMap = new HashMap<>();

                for (ChartType type : tempSetsForType.keySet()) {
                    isStack = isStack(type);

                    if(type == ChartType.BAR) {
                     // BAR sets are stacked per stack group rather than as one list. This keeps
                     // separate stacks within a bar group from summing into each other. The
                     // percent flag is computed inline here because isPercentStack is only
                     // assigned in the else branch.
                     List<List<DataSet>> stackableSetList = getStackableSets(tempSetsForType.get(type));
                     for(List<DataSet> stackableSet : stackableSetList) {
                         yValuesHashMap.putAll(PlotUtils.getFinalYValuesForSets(this, stackableSet,
                                 isStack, isStack && isPercentStack(type)));
                     }
                    } else {
                        isPercentStack = isStack && isPercentStack(type);
                        yValuesHashMap.putAll(PlotUtils.getFinalYValuesForSets(this, tempSetsForType.get(type), isStack, isPercentStack));
                    }
                }

                finalYDataValues.get(axisBase.getAxisIndex()).putAll(yValuesHashMap);
            }
        }
    }

    private List<List<DataSet>> getStackableSets(List<DataSet> setList) {
        // Each int[] in the current stack grouping lists indexes into setList. Indexes past the
        // end of setList are skipped rather than thrown, so a group can come out shorter than its
        // grouping, or empty. Any exception raised while building the groups is logged, and
        // whatever groups were already built are returned.
        List<List<DataSet>> stackableSetList = new ArrayList<>(mData.getCurrentStackGrouping().length);

        try{
            for (int[] currentBarGrouping : mData.getCurrentStackGrouping()) {
                List<DataSet> groupedDataSets = new ArrayList<>();
                for (int index : currentBarGrouping) {
                    if (index < setList.size())
                        groupedDataSets.add(setList.get(index));
                }
                stackableSetList.add(groupedDataSets);
            }
        } catch (Exception e){
            Log.e("zchart", "getStackableSets err: "+e);
        }

        return stackableSetList;
    }

    private double getAxisDefaultMinValue(YAxis axis) {
        double minVal = Double.MAX_VALUE;
        int axisIndex = axis.getAxisIndex();
        for (DataSet set : getData().getDataSets()) {
            if (set.getAxisIndex() != axisIndex) {
                continue;
            }
            // Any BAR set on this axis, or a stacked LINE or AREA set, pins the default minimum to
            // 0 and ends the scan at once. Otherwise only visible AREA_RANGE sets with a non-NaN Y
            // minimum can lower it. If no set qualifies, Double.MAX_VALUE is returned. For
            // example, AREA_RANGE minimums of 5 and -3 give -3, but a BAR set anywhere on the axis
            // gives 0.
            if (set.chartType.equals(ChartType.BAR) || (set.chartType.equals(ChartType.LINE) && ((LinePlotOption) getPlotOptions().get(ChartType.LINE)).isStack) || (set.chartType.equals(ChartType.AREA) && ((LinePlotOption) getPlotOptions().get(ChartType.AREA)).isStack)) {
                minVal = 0;
                break;
            } else if (set.chartType.equals(ChartType.AREA_RANGE) && set.isVisible() && !Double.isNaN(set.getYMin()) && set.getYMin() < minVal) {
                minVal = set.getYMin();
            }
        }
        return minVal;
    }

    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY, SUNBURST
    }
}
