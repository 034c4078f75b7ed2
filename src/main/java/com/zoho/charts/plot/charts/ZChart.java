package com.zoho.charts.plot.charts;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PathEffect;

import com.zoho.charts.model.data.BaseLine;
import com.zoho.charts.model.data.ChartData;
import com.zoho.charts.model.data.DataSet;
import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.NoteEntry;
import com.zoho.charts.model.data.Notes;
import com.zoho.charts.model.highlights.AreaRangeHighlighter;
import com.zoho.charts.model.highlights.BarHighlighter;
import com.zoho.charts.model.highlights.BubblePieHighlighter;
import com.zoho.charts.model.highlights.ChartHighlighter;
import com.zoho.charts.model.highlights.ChartHighlighterManager;
import com.zoho.charts.model.highlights.DialHighlighter;
import com.zoho.charts.model.highlights.FunnelHighlighter;
import com.zoho.charts.model.highlights.GeoMapHighlighter;
import com.zoho.charts.model.highlights.MariMekkoHighlighter;
import com.zoho.charts.model.highlights.PackedBubbleHighlighter;
import com.zoho.charts.model.highlights.PieHighlighter;
import com.zoho.charts.model.highlights.PolyUtils.SunBurstHighlighter;
import com.zoho.charts.model.highlights.RadarHighlighter;
import com.zoho.charts.model.highlights.SankeyHighlighter;
import com.zoho.charts.model.highlights.WordCloudHighlighter;
import com.zoho.charts.plot.ShapeGenerator.WordCloudShapeGenerator;
import com.zoho.charts.plot.components.AxisBase;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.components.XAxis;
import com.zoho.charts.plot.components.YAxis;
import com.zoho.charts.plot.listener.AxisTouchListener;
import com.zoho.charts.plot.listener.ChartTouchListener;
import com.zoho.charts.plot.listener.TouchListenerBase;
import com.zoho.charts.plot.plotdata.AreaPlotOption;
import com.zoho.charts.plot.plotdata.AreaRangePlotOption;
import com.zoho.charts.plot.plotdata.BarPlotOptions;
import com.zoho.charts.plot.plotdata.BarRangePlotOption;
import com.zoho.charts.plot.plotdata.BoxPlotOptions;
import com.zoho.charts.plot.plotdata.BubblePiePlotOption;
import com.zoho.charts.plot.plotdata.BubblePlotOptions;
import com.zoho.charts.plot.plotdata.DialPlotOption;
import com.zoho.charts.plot.plotdata.FunnelPlotOption;
import com.zoho.charts.plot.plotdata.GeoMapPlotOptions;
import com.zoho.charts.plot.plotdata.HeatMapPlotOption;
import com.zoho.charts.plot.plotdata.LinePlotOption;
import com.zoho.charts.plot.plotdata.MariMekkoPlotOption;
import com.zoho.charts.plot.plotdata.PackedBubblePlotOption;
import com.zoho.charts.plot.plotdata.PiePlotOptions;
import com.zoho.charts.plot.plotdata.RadarPlotOptions;
import com.zoho.charts.plot.plotdata.SankeyPlotOption;
import com.zoho.charts.plot.plotdata.ScatterPlotOption;
import com.zoho.charts.plot.plotdata.SunBurstPlotOption;
import com.zoho.charts.plot.plotdata.WaterFallPlotOptions;
import com.zoho.charts.plot.plotdata.WordCloudPlotOption;
import com.zoho.charts.plot.preprocessors.IPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.PlotScaleAdjusterManager;
import com.zoho.charts.plot.utils.CommonTransformer;
import com.zoho.charts.plot.utils.Transformer;
import com.zoho.charts.shape.AxisObjectGroup;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.MarkerShape;
import com.zoho.charts.wrapper.GeoMapDataWrapper;
import com.zoho.charts.wrapper.MariMekkoDataManager;
import com.zoho.charts.wrapper.PackedBubbleDataWrapper;
import com.zoho.charts.wrapper.SankeyDataWrapper;
import com.zoho.charts.wrapper.SunBurstDataWrapper;
import com.zoho.charts.wrapper.WordCloudDataWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ZChart extends SingleChart{

    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY, SUNBURST
    }
    public AxisObjectGroup axisObjectGroup;
    private TouchListenerBase axisTouchListener;
    protected BaseLine baseLine;
    public int borderColor;
    public PathEffect borderDashPathEffect;
    public boolean borderEnabled;
    public int borderWidth;
    private float cPointX;
    private float cPointY;
    ChartHighlighter chartHighlighter;
    private ColorAxis colorAxis;
    protected CommonTransformer commonTransformer;
    private IPlotScaleAdjuster customScaleAdjuster;
    private long decelerationLastTime;
    private List<ChartType> drawOrder;
    private GeoMapDataWrapper geoMapDataWrapper;
    private boolean invalidateForWordCloud;
    boolean isFirstPlotPrepared;
    private boolean mCustomViewPortEnabled;
    private boolean mDragXEnabled;
    private boolean mDragYEnabled;
    private float[] mGetPositionBuffer;
    protected int mMaxVisibleCount;
    protected float mMinOffset;
    private boolean mScaleXEnabled;
    private boolean mScaleYEnabled;
    public MariMekkoDataManager mariMekkoDataManager;
    private Notes notes;
    private PackedBubbleDataWrapper packedBubbleDataWrapper;
    private float previousFixedXScale;
    private float previousFixedYScale;
    private SankeyDataWrapper sankeyDataWrapper;
    public boolean showPlot;
    private SunBurstDataWrapper sunBurstDataWrapper;
    private float touchStartX;
    private float touchStartY;
    private boolean updatePlotShapesOnPlotChanges;
    private float velocityX;
    private float velocityY;
    private WordCloudDataWrapper wordCloudDataWrapper;
    private WordCloudShapeGenerator wordCloudShapeGenerator;
    private final Canvas secondaryCanvas = new Canvas();
    public List<NoteEntry> selectedNoteEntryList = new ArrayList<>();
    private final HashMap<ChartType, List<Entry>> tempEntriesForType = new HashMap<>();
    boolean isScrollEndCalled = false;
    private boolean sendOnScrollEndActionListener = true;



    public ColorAxis getColorAxis() {
        return colorAxis;
    }

    public void setColorAxis(ColorAxis colorAxis){
        this.colorAxis = colorAxis;
    }


    /**
     * This returns the live map, not a copy, and initChartProperties clears the same instance.
     */
    public HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> getFinalYDataValues() {
        return this.finalYDataValues;
    }

    public ZChart(Context context){
        super(context);
    }

    public List<ChartType> getDrawOrder() {
        return drawOrder;
    }

    public void setDrawOrder(List<ChartType> drawOrder) {
        this.drawOrder = drawOrder;
    }

    @Deprecated
    public CommonTransformer getCommonTransformer(){
        return commonTransformer;
    }

    public PackedBubbleDataWrapper getPackedBubbleDataWrapper() {
        return packedBubbleDataWrapper;
    }

    public SunBurstDataWrapper getSunBurstDataWrapper() {
        return sunBurstDataWrapper;
    }

    public GeoMapDataWrapper getGeoMapDataWrapper() {
        return geoMapDataWrapper;
    }

    public WordCloudDataWrapper getWordCloudDataWrapper() {
        return wordCloudDataWrapper;
    }

    public SankeyDataWrapper getSankeyDataWrapper() {
        return sankeyDataWrapper;
    }

    public boolean isUpdatePlotShapesOnPlotChanges() {
        return updatePlotShapesOnPlotChanges;
    }

    public void setUpdatePlotShapesOnPlotChanges(boolean updatePlotShapesOnPlotChanges) {
        this.updatePlotShapesOnPlotChanges = updatePlotShapesOnPlotChanges;
    }

    public Notes getNotes() {
        return notes;
    }

    public void setNotes(Notes notes) {
        this.notes = notes;
    }

    /**
     * A hit requires the point to lie strictly inside a marker's bounds, so a touch exactly on an
     * edge misses. The first matching note in index order wins, and the result is null when
     * nothing is hit or there are no notes.
     */
    public IShape getNoteShapeByTouchPoint(float x, float y){
        IShape noteShape = null;
        if(notes != null && !(noteShapes == null || noteShapes.isEmpty())) {
            // The loop runs over notes.noteEntries but indexes into noteShapes, so the two lists
            // must line up one-to-one and noteShapes must have at least as many items as
            // noteEntries.
            for (int i = 0; i < notes.noteEntries.length; i++) {
                MarkerShape noteMarkerShape = noteShapes.get(i);
                if ((x > noteMarkerShape.getX() && x < (noteMarkerShape.getX()  + noteMarkerShape.getBoundSize().width)) &&
                        (y > noteMarkerShape.getY() && y <  noteMarkerShape.getY() + noteMarkerShape.getBoundSize().height)) {
                    noteShape = noteMarkerShape;
                    break;
                }
            }
        }



        return noteShape;
    }

    /**
     * The match is by reference (==) against each note's noteData, so an equal but distinct Entry
     * returns null. Every shape's data must be a NoteEntry, or the cast throws.
     */
    public IShape getNoteShapeForEntry(Entry entry) {
        IShape noteShape = null;

        if(!(noteShapes == null || noteShapes.isEmpty())) {

            for (int i = 0; i < noteShapes.size(); i++) {
                NoteEntry noteEntry = (NoteEntry) noteShapes.get(i).getData();
                if(noteEntry.noteData == entry) {
                    noteShape = noteShapes.get(i);
                    break;
                }
            }
        }

        return noteShape;
    }

    @Override
    public void initChartProperties(){
        super.initChartProperties();

        commonTransformer = new CommonTransformer(mViewPortHandler);
        plotTransformerX = new Transformer(mViewPortHandler.getXTouchMatrix());
        plotTransformerY = new Transformer(mViewPortHandler.getYTouchMatrix());

        mXAxis = new XAxis(this, mViewPortHandler, new Transformer(mViewPortHandler.getXTouchMatrix()));
        mTouchListenerBase = new ChartTouchListener(this,0.0f);
        axisTouchListener = new AxisTouchListener(this);
        plotScaleAdjusterManager = new PlotScaleAdjusterManager(this);

        showPlot = true;

        comboHighlighter = new ChartHighlighterManager(this);
        chartHighlighter = new ChartHighlighter(this);
        borderEnabled = false;
        // Opaque mid-grey in ARGB form.
        borderColor = 0xFF888888;
        borderWidth = 6;
        borderDashPathEffect = null;
        invalidateForWordCloud = false;
        notes = null;

        customScaleAdjuster = null;
        colorAxis = new ColorAxis();
        updatePlotShapesOnPlotChanges = true;
        this.finalYDataValues.clear();
        this.yAxisList.clear();

        mCustomViewPortEnabled = false;
        mMinOffset = 15.f;

        axisObjectGroup = new AxisObjectGroup();
        tempSetsForType.clear();
        isFirstPlotPrepared = true;

        // This resets the view matrix and sets the remembered fixed scales back to identity (1),
        // so the next layout starts unzoomed.
        mMatrix.reset();
        previousFixedXScale = 1f;
        previousFixedYScale = 1f;
        mScaleXEnabled = true;
        mScaleYEnabled = true;

        this.deletedList.clear();
        mMaxVisibleCount = 100;
        mGetPositionBuffer = new float[2];

        mDragXEnabled = true;
        mDragYEnabled = true;
    }

    @Override
    public void setData(ChartData data, boolean update) {
        // The order matters here: the superclass stores the data first, then plot options (which
        // set the highlighters), then plot objects and preprocessors are built from it. The axis
        // and wrapper setup below depends on all of these being in place.
        super.setData(data, update);
        initiatePlotOptions();
        initiatePlotObjects();
        initiatePreProcessors();

        // This block runs after the plot options and plot objects are built, because the RADAR
        // check reads plotObjects. A custom category order replaces the default order of the
        // unique X strings only on ordinal or polar-ordinal axes.
        if(mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
            if(plotObjects.containsKey(ChartType.RADAR)) {
                mXAxis.setLabelCount(25);
            }
            if (mXAxis.customCategoryOrder != null)
                getData().setDefaultUniqueXStringOrder(mXAxis.customCategoryOrder);
        }

        // Disabled Y axes are skipped, so their custom category order is never applied.
        for(YAxis yAxis : getYAxisList()) {
            if (yAxis.isEnabled() && (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || yAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL)){
                if(yAxis.customCategoryOrder != null) {
                    getData().setDefaultUniqueYStringOrder(yAxis.getAxisIndex(), yAxis.customCategoryOrder);
                }
            }
        }

        // Only the first data set whose type matches one of these branches is acted on, because
        // each branch breaks out of the loop. In a combo chart, a later data set of a different
        // wrapper type gets no wrapper from this pass.
        for(DataSet dataSet : getData().getDataSets()){
            // A packed bubble, sunburst or geo map wrapper is created and its script files are
            // loaded only once per chart. If the wrapper already exists, the branch is skipped and
            // the loop keeps scanning the remaining data sets.
            if(dataSet.chartType == ChartType.PACKED_BUBBLE && packedBubbleDataWrapper == null){
                packedBubbleDataWrapper = new PackedBubbleDataWrapper(this);
                packedBubbleDataWrapper.loadJSFiles();
                break;
            }else if(dataSet.chartType == ChartType.SUNBURST && sunBurstDataWrapper == null){
                 sunBurstDataWrapper = new SunBurstDataWrapper(this);
                 sunBurstDataWrapper.loadJSFiles();
                break;

            }else if(dataSet.chartType == ChartType.GEO_HEATMAP && geoMapDataWrapper == null){
                geoMapDataWrapper = new GeoMapDataWrapper(this);
                geoMapDataWrapper.loadJSFiles();
                break;
            }else if(dataSet.chartType == ChartType.WORD_CLOUD) {
                if (wordCloudDataWrapper == null) {
                    wordCloudDataWrapper = new WordCloudDataWrapper(this);
                }
                invalidateForWordCloud = true;
                break;
            } else if(dataSet.chartType == ChartType.SANKEY) {
                if (sankeyDataWrapper == null) {
                    sankeyDataWrapper = new SankeyDataWrapper(this);
                }
                invalidateForWordCloud = true;
                break;
            }else if(dataSet.chartType == ChartType.MARIMEKKO) {
                // A new Marimekko manager replaces the old one on every setData call, unlike the
                // other wrappers, which are reused.
                mariMekkoDataManager = new MariMekkoDataManager();
                break;
            }
        }

    }


    /**
     * Opens an asset path through the context's AssetManager. Any IOException, including a missing
     * asset, is rethrown as an unchecked RuntimeException, so the method never returns null on
     * failure.
     */
    public  String readFileAsString(String jsFilePath, Context context){
         String fileString = null;
        try{
            InputStream sp = context.getAssets().open(jsFilePath);
            fileString =  getFileContentsInStream(sp);
        }catch (IOException exception){
            throw  new RuntimeException(exception);
        }
        return fileString;
    }

    // Reads the stream line by line, skipping lines that start with "//".
    private String getFileContentsInStream(InputStream sp) throws IOException{
        // The reader uses the platform default charset.
        BufferedReader rd = new BufferedReader(new InputStreamReader(sp));
        StringBuilder content = new StringBuilder();
        boolean isEof = false;
        while(!isEof){
            String line = rd.readLine();
            if(line == null){
                isEof = true;
                continue;
            }
            if(!line.startsWith("//")){
                content.append(line);
            }
        }
        // Both streams are closed only on the success path. If readLine throws, they are left
        // open.
        rd.close();
        sp.close();
        return content.toString();
    }

    private void initiatePlotOptions(){
        plotOptions.clear();
        for(DataSet dataSet : mData.getDataSets()){
            // Plot options are built once per chart type, no matter how many data sets share that
            // type. Because the map is cleared first, every setData call rebuilds them from
            // scratch.
            if(plotOptions.containsKey(dataSet.chartType)) continue;
            // mHighlighter is overwritten for every new type, so the type of the last distinct
            // data set picks the single highlighter. Only the cartesian-style types are also added
            // to comboHighlighter, and the Pie, Radar, Funnel, Dial, bubble, map, cloud, Marimekko
            // and Sankey cases are not.
            switch (dataSet.chartType){
                case BAR:
                    List<DataSet> dataSets = mData.getDataSetByType(ChartType.BAR);
                    BarPlotOptions barPlotOptions = new BarPlotOptions();
                    int sum = 0;
                    for(int[] barGroup : mData.getBarGroup()) {
                        sum += barGroup.length;
                    }

                    // Each bar group takes one slot, and each BAR data set outside every group
                    // takes its own slot. For example, 2 groups holding 3 sets plus 1 ungrouped
                    // set of 4 in total gives 2 + (4 - 3) = 3. If there are no groups and no BAR
                    // sets, the factor is 0 and the widths become Infinity.
                    float factor = (mData.getBarGroup().length + (dataSets.size() - sum));
                    // The 0.70 / 0.20 / 0.10 split adds up to 1.0, so bar width, bar spacing and
                    // group spacing together fill one category unit once they are spread across
                    // the factor slots. With factor 3 this gives a width of about 0.233, a space
                    // of about 0.067 and a group space of about 0.033.
                    barPlotOptions.fBarWidth = 0.70f / factor;
                    barPlotOptions.fBarSpace = 0.20f / factor;
                    barPlotOptions.fGroupSpace = .10f / factor;
                    plotOptions.put(ChartType.BAR, barPlotOptions);
                    BarHighlighter barHighlighter = new BarHighlighter(this, ChartType.BAR);
                    mHighlighter = barHighlighter;
                    // Only the BAR highlighter is added with the flag set to true. Line, Area,
                    // Heat map, Scatter and Bubble all add the same shared chartHighlighter
                    // instance.
                    comboHighlighter.add(barHighlighter, true);
                    break;
                case LINE:
                    LinePlotOption linePlotOption = new LinePlotOption();
                    plotOptions.put(ChartType.LINE, linePlotOption);
                    mHighlighter = chartHighlighter;
                    comboHighlighter.add(chartHighlighter, false);
                    break;
                case PIE:
                    PiePlotOptions piePlotOptions = new PiePlotOptions();
                    plotOptions.put(ChartType.PIE, piePlotOptions);
                    mHighlighter = new PieHighlighter(this);
                    break;
                case RADAR:
                    RadarPlotOptions radarPlotOptions = new RadarPlotOptions();
                    plotOptions.put(ChartType.RADAR, radarPlotOptions);
                    mHighlighter = new RadarHighlighter(this);
                    break;
                case BAR_RANGE:
                    BarRangePlotOption barRangePlotOption = new BarRangePlotOption();
                    plotOptions.put(ChartType.BAR_RANGE, barRangePlotOption);
                    mHighlighter = new BarHighlighter(this, ChartType.BAR_RANGE);
                    comboHighlighter.add((ChartHighlighter) mHighlighter, false);
                    break;
                case WATERFALL:
                    WaterFallPlotOptions waterFallPlotOptions = new WaterFallPlotOptions();
                    plotOptions.put(ChartType.WATERFALL, waterFallPlotOptions);
                    mHighlighter = new BarHighlighter(this, ChartType.WATERFALL);
                    comboHighlighter.add((ChartHighlighter) mHighlighter, false);
                    break;
                case AREA:
                    AreaPlotOption areaPlotOption = new AreaPlotOption();
                    plotOptions.put(ChartType.AREA, areaPlotOption);
                    mHighlighter = chartHighlighter;
                    comboHighlighter.add(chartHighlighter, false);
                    break;
                case FUNNEL:
                    FunnelPlotOption funnelPlotOption = new FunnelPlotOption();
                    plotOptions.put(ChartType.FUNNEL, funnelPlotOption);
                    mHighlighter = new FunnelHighlighter(this);
                    break;

                case DIAL:
                    DialPlotOption dialPlotOption = new DialPlotOption();
                    plotOptions.put(ChartType.DIAL, dialPlotOption);
                    mHighlighter = new DialHighlighter(this);
                    break;

                case HEAT_MAP:
                    HeatMapPlotOption heatMapPlotOption = new HeatMapPlotOption();
                    plotOptions.put(ChartType.HEAT_MAP, heatMapPlotOption);
                    mHighlighter = chartHighlighter;
                    comboHighlighter.add(chartHighlighter, false);
                    break;

                case PACKED_BUBBLE:
                    PackedBubblePlotOption packedBubbleOption = new PackedBubblePlotOption();
                    plotOptions.put(ChartType.PACKED_BUBBLE, packedBubbleOption);
                    mHighlighter = new PackedBubbleHighlighter(this);
                    break;

                case SUNBURST:
                    SunBurstPlotOption sunBurstPlotOption = new SunBurstPlotOption();
                    plotOptions.put(ChartType.SUNBURST, sunBurstPlotOption);
                    mHighlighter = new SunBurstHighlighter(this);
                    break;

                case GEO_HEATMAP:
                    GeoMapPlotOptions geoMapPlotOption = new GeoMapPlotOptions();
                    plotOptions.put(ChartType.GEO_HEATMAP, geoMapPlotOption);
                    mHighlighter = new GeoMapHighlighter(this);
                    break;

                case WORD_CLOUD:
                    WordCloudPlotOption wordCloudPlotOption = new WordCloudPlotOption();
                    plotOptions.put(ChartType.WORD_CLOUD, wordCloudPlotOption);
                    mHighlighter = new WordCloudHighlighter(this);
                    break;

                case SCATTER:
                    ScatterPlotOption scatterPlotOption = new ScatterPlotOption();
                    plotOptions.put(ChartType.SCATTER, scatterPlotOption);
                    mHighlighter = chartHighlighter;
                    comboHighlighter.add(chartHighlighter, false);
                    break;

                case BUBBLE_PIE:
                    BubblePiePlotOption bubblePiePlotOption = new BubblePiePlotOption();
                    plotOptions.put(ChartType.BUBBLE_PIE, bubblePiePlotOption);
                    mHighlighter = new BubblePieHighlighter(this);
                    break;

                case BUBBLE:
                    BubblePlotOptions bubblePlotOptions = new BubblePlotOptions();
                    plotOptions.put(ChartType.BUBBLE, bubblePlotOptions);
                    mHighlighter = chartHighlighter;
                    comboHighlighter.add(chartHighlighter, false);
                    break;

                case AREA_RANGE:
                    AreaRangePlotOption areaRangePlotOption = new AreaRangePlotOption();
                    plotOptions.put(ChartType.AREA_RANGE, areaRangePlotOption);
                    mHighlighter = new AreaRangeHighlighter(this);
                    comboHighlighter.add((ChartHighlighter) mHighlighter, false);
                    break;

                case BOXPLOT:
                    BoxPlotOptions boxPlotOptions = new BoxPlotOptions();
                    plotOptions.put(ChartType.BOXPLOT, boxPlotOptions);
                    mHighlighter = new BarHighlighter(this, ChartType.BOXPLOT);
                    comboHighlighter.add((ChartHighlighter) mHighlighter, false);
                    break;
                case MARIMEKKO:
                    MariMekkoPlotOption mariMekkoPlotOption = new MariMekkoPlotOption();
                    plotOptions.put(ChartType.MARIMEKKO, mariMekkoPlotOption);
                    mHighlighter = new MariMekkoHighlighter(this);
                    break;
                case SANKEY:
                    SankeyPlotOption sankeyPlotOption = new SankeyPlotOption();
                    plotOptions.put(ChartType.SANKEY, sankeyPlotOption);
                    mHighlighter = new SankeyHighlighter(this);
            }
        }
    }

}
