/*
 * Drives a chart view that can mix many chart types. setData builds one plot option, one plot
 * object and, for axis types, one scale adjuster per type. notifyDataSetChanged then runs the
 * shared pipeline: value preparation, axis ranges, viewport offsets, value and offset matrices,
 * and finally shapes. onDraw paints grid lines, plots, notes, highlights, axes and the border in
 * that order. Touch, pinch and fling input move the viewport's touch matrices and rerun ranges and
 * shapes. Add and remove calls go to CommonHelper or run per-type animations, recording removals
 * in deletedList. The steps share plotOptions, plotObjects, yAxisList and finalYDataValues, so
 * setData must come before notifyDataSetChanged.
 */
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
import com.zoho.charts.model.highlights.SunBurstHighlighter;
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
import android.util.Log;
import com.zoho.charts.plot.preprocessors.BarPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.BubblePlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.FunnelPlotScaleAdjuster;
import com.zoho.charts.plot.preprocessors.HeatMapPlotScaleAdjuster;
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
import java.util.Set;
import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.plot.utils.Utils;
import android.graphics.Paint;
import com.zoho.charts.plot.formatter.ValueFormatter;
import com.zoho.charts.plot.helper.DialHelper;
import com.zoho.charts.plot.utils.FSize;
import android.graphics.RectF;
import com.zoho.charts.model.datasetoption.AreaRadarDataSetOption;
import com.zoho.charts.plot.components.TimeScale;
import com.zoho.charts.plot.helper.PieHelper;
import com.zoho.charts.plot.plotdata.PolarPlotBase;
import java.util.HashSet;
import com.zoho.charts.plot.utils.PolarTransformer;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.view.MotionEvent;
import com.zoho.charts.model.highlights.Highlight;
import com.zoho.charts.plot.helper.BubblePieHelper;
import com.zoho.charts.plot.helper.CommonHelper;
import com.zoho.charts.plot.helper.FunnelHelper;
import com.zoho.charts.plot.helper.PackedBubbleHelper;
import com.zoho.charts.plot.helper.RadarHelper;
import com.zoho.charts.plot.helper.SankeyHelper;
import com.zoho.charts.plot.helper.WordCloudHelper;
import com.zoho.charts.plot.recognizer.PinchEventRecognizer;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.DataPathShape;
import com.zoho.charts.shape.IPlotObject;
import com.zoho.charts.plot.helper.SunBurstHelper;
import com.zoho.charts.plot.ShapeGenerator.AreaRangeShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BarRangeShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BarShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BoxPlotShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BubblePieShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.BubbleShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.DialShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.FunnelShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.HeatMapShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.HorizontalXAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.HorizontalYAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.LineShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.MariMekkoShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.PieShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.PolarAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.RadarPlotShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.RadiusAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.ScatterShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.WaterFallShapeGenerator;
import com.zoho.charts.plot.ShapeGenerator.XAxisGroupGenerator;
import com.zoho.charts.plot.ShapeGenerator.YAxisGroupGenerator;
import com.zoho.charts.plot.helper.BarHelper;
import com.zoho.charts.plot.helper.BoxPlotHelper;
import com.zoho.charts.plot.helper.HeatMapHelper;
import com.zoho.charts.plot.helper.LineAreaHelper;
import com.zoho.charts.plot.helper.ScatterBubbleHelper;
import com.zoho.charts.plot.helper.WaterFallHelper;
import com.zoho.charts.plot.jobs.AnimatedMoveViewJob;
import com.zoho.charts.plot.jobs.MoveViewJob;
import com.zoho.charts.plot.utils.MPPointD;
import com.zoho.charts.shape.AxisObject;
import com.zoho.charts.shape.noteGenerator.NoteShapeGenerator;
import java.util.Iterator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import com.zoho.charts.model.datasetoption.WaterFallDataSetOption;
import com.zoho.charts.plot.listener.GestureState;
import com.zoho.charts.plot.plotdata.IPlotOptions;
import com.zoho.charts.plot.recognizer.ScrollEventRecognizer;
import com.zoho.charts.shape.AbstractShape;

/**
 * Keeps one entry per chart type in plotOptions and plotObjects, so every data set of a type
 * shares the same option object, highlighter choice and shape owner. The raw and unchecked casts
 * below rely on each map value matching the class picked for its type in initiatePlotOptions and
 * initiatePlotObjects.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ZChart extends SingleChart{

    // Every type handled by the switches below. The order of the constants has no effect on
    // drawing, which follows drawOrder or the key order of plotObjects.
    public enum ChartType {
        PIE, BAR, LINE, AREA, AREA_RANGE, SCATTER, BUBBLE, FUNNEL, HEAT_MAP, DIAL, RADAR, PACKED_BUBBLE, WORD_CLOUD, BUBBLE_PIE, GEO_HEATMAP, WATERFALL, BOXPLOT, BAR_RANGE, MARIMEKKO, SANKEY, SUNBURST
    }
    // Holds the axis shapes built by prepareShapes. onDraw paints its grid lines under the plots
    // and its axes after the content clip is lifted.
    public AxisObjectGroup axisObjectGroup;
    // While the chart listener has not consumed a down action, this listener receives touches
    // outside the plot area before mTouchListenerBase does; created in initChartProperties.
    private TouchListenerBase axisTouchListener;
    protected BaseLine baseLine;
    // The border fields are read only by onDraw. When borderEnabled is set, it strokes the content
    // rectangle with them on the real canvas after everything else. initChartProperties turns the
    // border off and sets a width of 6.
    public int borderColor;
    public PathEffect borderDashPathEffect;
    public boolean borderEnabled;
    public int borderWidth;
    // Position of the synthetic pointer that startScroll moves during a fling, starting at the
    // point where the scroll gesture lifted.
    private float cPointX;
    private float cPointY;
    // Shared generic highlighter. The line, area, heat map, scatter and bubble cases of
    // initiatePlotOptions all reuse this one instance.
    ChartHighlighter chartHighlighter;
    // Maps labels or data values to colours for getColor and supplies the entries in
    // computeLegendEntries; initChartProperties replaces it with a new ColorAxis.
    private ColorAxis colorAxis;
    protected CommonTransformer commonTransformer;
    // When set through addScaleAdjuster, replaces the built-in scale adjusters in plotPrepared,
    // even for pie, dial and radar charts. It also makes notifyDataSetChanged ask plotPrepared to
    // refresh the viewport.
    private IPlotScaleAdjuster customScaleAdjuster;
    // Animation clock time of the last fling step, so each step moves by velocity times the
    // seconds elapsed since then.
    private long decelerationLastTime;
    // Optional paint order for plot types; when null or empty, onDraw uses the key order of
    // plotObjects. Every listed type must have a plot object, and a type left out of the list is
    // not drawn.
    private List<ChartType> drawOrder;
    // The helper wrappers are created lazily by setData for the first data set of a matching type
    // and then kept across data changes. prepareShapes hands shape building for those types to
    // them.
    private GeoMapDataWrapper geoMapDataWrapper;
    // Set when word cloud or sankey data arrives and on size changes. The next prepareShapes
    // passes it to the word cloud or sankey wrapper and clears it.
    private boolean invalidateForWordCloud;
    boolean isFirstPlotPrepared;
    // Read by startScroll; a disabled direction gets zero distance in each fling step.
    private boolean mDragXEnabled;
    private boolean mDragYEnabled;
    // Two-slot scratch array reused by getPosition for the x and y pixels.
    private float[] mGetPositionBuffer;
    // Set to 100 by initChartProperties and changed by setMaxVisibleValueCount; getMaxVisibleCount
    // does not read it.
    protected int mMaxVisibleCount;
    // Replaced with a new manager each time setData meets a MARIMEKKO set first.
    // notifyDataSetChanged fills its size data, and calcMinMaxInAxis reads its sizeSum.
    public MariMekkoDataManager mariMekkoDataManager;
    // Optional notes. When set, prepareShapes rebuilds noteShapes from them, and onDraw paints
    // those only while notes.isEnabled is true.
    private Notes notes;
    private PackedBubbleDataWrapper packedBubbleDataWrapper;
    private SankeyDataWrapper sankeyDataWrapper;
    // When false, prepareShapes skips the plot shapes but still builds the axes, and
    // calculateOffsets squeezes the content box so that only the axes keep their room.
    public boolean showPlot;
    private SunBurstDataWrapper sunBurstDataWrapper;
    // Previous synthetic pointer position in a fling. Its gap to cPointX and cPointY is the
    // distance scrolled in each step.
    private float touchStartX;
    private float touchStartY;
    // When false, notifyDataSetChanged and prepareShapes do nothing, so data can be changed in
    // bulk without recomputing. initChartProperties sets it to true.
    private boolean updatePlotShapesOnPlotChanges;
    // Fling velocities taken from the scroll recognizer. startScroll multiplies them by the
    // friction coefficient each frame and sets them to zero when they get small.
    private float velocityX;
    private float velocityY;
    private WordCloudDataWrapper wordCloudDataWrapper;
    private WordCloudShapeGenerator wordCloudShapeGenerator;
    // Canvas reused to draw onto secondaryBitmap when isDrawUsingSecondaryBitmap is true; onDraw
    // rebinds it to the bitmap every frame.
    private final Canvas secondaryCanvas = new Canvas();
    public List<NoteEntry> selectedNoteEntryList = new ArrayList<>();
    // Scratch map reused by removeEntries, addEntries and highlightEntries to group entries by the
    // chart type of their data set. Each call clears it first, except highlightEntries given an
    // empty list.
    private final HashMap<ChartType, List<Entry>> tempEntriesForType = new HashMap<>();
    // Set when a scroll gesture ends. startScroll reports onScrollEnd once, when the fling
    // velocity has reached zero, and then clears it.
    boolean isScrollEndCalled = false;
    // Cleared by stopScrollToPerformNextScroll, so a fling cut short for another scroll does not
    // report onScrollEnd; every scroll end sets it again.
    private boolean sendOnScrollEndActionListener = true;



    public ColorAxis getColorAxis() {
        return colorAxis;
    }

    public void setColorAxis(ColorAxis colorAxis){
        this.colorAxis = colorAxis;
    }


    // Per-axis values built by prepareFinalYValuesForChartData, keyed by axis index, then by data
    // set index, then an ordered map of double arrays. This is the live map, rebuilt in place on
    // every data calculation.
    public HashMap<Integer, HashMap<Integer, LinkedHashMap<Integer, double[]>>> getFinalYDataValues() {
        return this.finalYDataValues;
    }

    public ZChart(Context context){
        super(context);
    }

    public List<ChartType> getDrawOrder() {
        return drawOrder;
    }

    // The list is kept by reference, so later edits to it change the paint order at the next
    // onDraw.
    public void setDrawOrder(List<ChartType> drawOrder) {
        this.drawOrder = drawOrder;
    }

    @Deprecated
    public CommonTransformer getCommonTransformer(){
        return commonTransformer;
    }

    // Null until setData meets a packed bubble set; the same holds for the other wrapper getters
    // below.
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

    // Setting it to true rebuilds nothing by itself; the next notifyDataSetChanged does.
    public void setUpdatePlotShapesOnPlotChanges(boolean updatePlotShapesOnPlotChanges) {
        this.updatePlotShapesOnPlotChanges = updatePlotShapesOnPlotChanges;
    }

    public Notes getNotes() {
        return notes;
    }

    // Notes take effect at the next prepareShapes, which builds noteShapes from them.
    public void setNotes(Notes notes) {
        this.notes = notes;
    }

    // Returns the first note marker whose bounds strictly contain the point, testing x and y
    // against the marker origin plus its bound size; a point on an edge misses. Markers are
    // visited in noteShapes order, as many as there are note entries. Null comes back when notes
    // or shapes are null or empty, or when nothing is hit.
    public IShape getNoteShapeByTouchPoint(float x, float y){
        IShape noteShape = null;
        if(notes != null && !(noteShapes == null || noteShapes.isEmpty())) {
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

    // Finds the note marker whose NoteEntry refers to this very entry object, compared by
    // reference, so an equal but distinct Entry is not found; null when there are no note shapes.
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

    // Resets the chart to its defaults before any data arrives. It creates transformers bound to
    // the viewport touch matrices, a fresh x axis, touch listeners, the scale adjuster manager and
    // highlighters. It empties the y-axis list and value maps, sets unit baseline scales and turns
    // zoom and drag on in both directions. Because yAxisList is cleared, any y axis created
    // earlier must be created again.
    @Override
    public void initChartProperties(){
        super.initChartProperties();

        // plotTransformerX and plotTransformerY serve the chart types without axes of their own,
        // as chosen by isPlotTransformerChart.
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
        // Minimum inset in dp. calculateOffsets converts it to pixels and uses it as the floor for
        // each viewport edge.
        mMinOffset = 15.f;

        axisObjectGroup = new AxisObjectGroup();
        tempSetsForType.clear();
        isFirstPlotPrepared = true;

        // Baseline scales start at 1, so the first pinch is measured against the unzoomed view
        // when deciding whether to refresh the screen pixel mapping.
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

    // Installs new data and rebuilds the per-type state in a fixed order. Plot options come first,
    // since they pick the highlighters; then plot objects; then scale adjusters, which are chosen
    // from the plot object keys. Layout and shapes are built by notifyDataSetChanged.
    @Override
    public void setData(ChartData data, boolean update) {
        super.setData(data, update);
        initiatePlotOptions();
        initiatePlotObjects();
        initiatePreProcessors();

        // Radar charts on an ordinal x axis allow up to 25 labels. A custom category order on the
        // x axis replaces the data's default order of unique x strings.
        if(mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
            if(plotObjects.containsKey(ChartType.RADAR)) {
                mXAxis.setLabelCount(25);
            }
            if (mXAxis.customCategoryOrder != null)
                getData().setDefaultUniqueXStringOrder(mXAxis.customCategoryOrder);
        }

        // The same custom ordering is applied to each enabled ordinal y axis, using its axis
        // index.
        for(YAxis yAxis : getYAxisList()) {
            if (yAxis.isEnabled() && (yAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || yAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL)){
                if(yAxis.customCategoryOrder != null) {
                    getData().setDefaultUniqueYStringOrder(yAxis.getAxisIndex(), yAxis.customCategoryOrder);
                }
            }
        }

        // Creates the helper for the first data set whose type needs one, then stops. A packed
        // bubble, sunburst or geo map set whose wrapper already exists does not stop the loop.
        // Word cloud and sankey always stop it and flag a relayout, and marimekko always gets a
        // fresh data manager.
        for(DataSet dataSet : getData().getDataSets()){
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
                mariMekkoDataManager = new MariMekkoDataManager();
                break;
            }
        }

    }


    // Reads a file from the app's assets through the given context and returns its text without
    // comment lines. An IOException is rethrown wrapped in a RuntimeException, so a failed read
    // never yields null.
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
        // Kept lines are appended with no separator, so the end of each line runs straight into
        // the next. Only lines whose very first characters are the two slashes are dropped;
        // indented comments and trailing comments stay.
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
        rd.close();
        sp.close();
        return content.toString();
    }

    // Builds one plot option per chart type present, in data set order, and sets mHighlighter as
    // it goes. The type met last among the data sets therefore decides the single current
    // highlighter. Types that work with comboHighlighter also register there, with true for BAR
    // and false for the others.
    private void initiatePlotOptions(){
        plotOptions.clear();
        for(DataSet dataSet : mData.getDataSets()){
            // A type seen before is skipped, so options and highlighters are created once per
            // type.
            if(plotOptions.containsKey(dataSet.chartType)) continue;
            switch (dataSet.chartType){
                case BAR:
                    List<DataSet> dataSets = mData.getDataSetByType(ChartType.BAR);
                    BarPlotOptions barPlotOptions = new BarPlotOptions();
                    int sum = 0;
                    for(int[] barGroup : mData.getBarGroup()) {
                        sum += barGroup.length;
                    }

                    // Divides one unit into factor slots: one per bar group plus one per bar set
                    // that is in no group. For four bar sets with one group of two, sum is 2 and
                    // factor is 1 + (4 - 2) = 3. That gives a bar width of 0.70/3 ≈ 0.233, a bar
                    // space of about 0.067 and a group space of about 0.033. The three shares add
                    // to 1/3, one slot's worth.
                    float factor = (mData.getBarGroup().length + (dataSets.size() - sum));
                    barPlotOptions.fBarWidth = 0.70f / factor;
                    barPlotOptions.fBarSpace = 0.20f / factor;
                    barPlotOptions.fGroupSpace = .10f / factor;
                    plotOptions.put(ChartType.BAR, barPlotOptions);
                    // The bar highlighter becomes current for now. A later type in the loop may
                    // replace it, and updateChartHighlighterForCombo may change it again on each
                    // data change.
                    BarHighlighter barHighlighter = new BarHighlighter(this, ChartType.BAR);
                    mHighlighter = barHighlighter;
                    comboHighlighter.add(barHighlighter, true);
                    break;
                case LINE:
                    LinePlotOption linePlotOption = new LinePlotOption();
                    plotOptions.put(ChartType.LINE, linePlotOption);
                    // Line, area, heat map, scatter and bubble all reuse the single
                    // chartHighlighter instance.
                    mHighlighter = chartHighlighter;
                    comboHighlighter.add(chartHighlighter, false);
                    break;
                case PIE:
                    PiePlotOptions piePlotOptions = new PiePlotOptions();
                    plotOptions.put(ChartType.PIE, piePlotOptions);
                    // The highlighters for pie, radar, funnel, dial, packed bubble, sunburst, geo
                    // map, word cloud, bubble pie, marimekko and sankey are only made current and
                    // are not added to comboHighlighter.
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
                    // BAR_RANGE, WATERFALL and BOXPLOT each get a separate BarHighlighter bound to
                    // their own type, registered with false.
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
                    // Area range has its own highlighter, also registered with comboHighlighter.
                    // updateChartHighlighterForCombo swaps in a generic one when area range is
                    // mixed with other types.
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
                    // Sankey is the last case, so falling out of the switch is the same as
                    // breaking.
                    mHighlighter = new SankeyHighlighter(this);
            }
        }
    }



    // Creates one plot object per chart type present; LINE and AREA each get their own
    // LineAreaPlotObject. Clearing first drops the objects of types no longer in the data, and
    // onDraw and prepareShapes walk exactly these keys.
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

    // Rebuilds the scale adjuster list used by plotPrepared from the types in plotObjects. The bar
    // family shares BarPlotScaleAdjuster; line, area, area range, scatter, bubble and bubble pie
    // adjusters are told whether bars are present; pie, funnel and heat map get their own
    // adjusters. Every other type gets none.
    private void initiatePreProcessors() {
        plotScaleAdjusterManager.getListOfViewPortProcessor().clear();

        // True whenever bars are present, even when bars are the only type.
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

        // PxPaddingScaleAdjuster is always added, after all the per-type adjusters.
        plotScaleAdjusterManager.add(new PxPaddingScaleAdjuster());
    }

    /**
     * This method refresh the datasets and will be called when data is changed.
     */
    @Override
    public void notifyDataSetChanged(boolean updateLegend) {
        // Runs the full refresh pipeline, and is skipped entirely when there is no data or
        // updatePlotShapesOnPlotChanges is false. Stacked line, area or radar charts set
        // retainScale on the data before it recomputes itself.
        if (mData != null && updatePlotShapesOnPlotChanges) {

            mData.retainScale = isStack(ChartType.AREA) || isStack(ChartType.LINE) || isStack(ChartType.RADAR);
            mData.notifyDataChanged();

            // Runs before the empty check, so the highlighter matches which bar sets are visible
            // now.
            updateChartHighlighterForCombo();

            if(chartActionListener != null){
                // The listener may declare the data empty even when data sets exist. The flag then
                // also blocks drawing, touch handling and shape building.
                isCustomDataEmpty = chartActionListener.checkEmptyData(this);
            }
            // For empty data, pending word cloud or sankey work is resolved, radar shapes are
            // cleared and only the legend is refreshed. Axes, offsets and matrices keep their last
            // values.
            if(isCustomDataEmpty || mData.isEmpty()){
                // When word cloud layout is calculated using JS, this method will be called even when there is no data.
                // To handle this, "onShapesPreparedOnJsResponse" callback must be called.
                if( wordCloudDataWrapper != null && wordCloudDataWrapper.getOnShapesPreparedOnJsResponse() != null){
                    wordCloudDataWrapper.getOnShapesPreparedOnJsResponse().run();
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

            // Axis enabling comes first, because dataCalculation and calcMinMaxOfAxisInData look
            // only at enabled y axes.
            updateYAxisVisiblity();
            dataCalculation();

            // Marimekko size data must be ready before calcMinMaxInAxis, which uses its sizeSum as
            // the x range.
            if(mariMekkoDataManager != null) {
                MariMekkoPlotOption mariMekkoPlotOption = (MariMekkoPlotOption) plotOptions.get(ChartType.MARIMEKKO);
                if(mariMekkoPlotOption != null) {
                    mariMekkoDataManager.prepareMekkoSizeData(mData.getDataSetByType(ChartType.MARIMEKKO), mariMekkoPlotOption.sizeIndex);
                }
            }
            // Padding from an earlier pass is cleared, so range calculation starts from the bare
            // data range; plotPrepared stores fresh padding afterwards.
            mXAxis.setMinPadVal(0);
            mXAxis.setMaxPadVal(0);
            for (YAxis yAxis : yAxisList) {
                yAxis.setMinPadVal(0);
                yAxis.setMaxPadVal(0);
            }
            // X categories are rebuilt unless the x axis has a custom category order; in that case
            // they are rebuilt only when the legend is refreshed too. Y categories are always
            // rebuilt.
            calcMinMaxInAxis(!mXAxis.isCustomCategoryOrderEnabled() || updateLegend, true);
            if(updateLegend) {
                computeLegendEntries();
            }
            // Offsets must be known before plotPrepared, whose padding correction reads the
            // content rectangle size.
            calculateOffsets();
            // Only bar-family and heat map charts, or a custom scale adjuster, reset the x zoom to
            // the adjuster's scale; other charts keep their current zoom.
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

            // Screen pixel mapping is refreshed after zoom and padding settle, since it copies the
            // current translation and scale.
            setupScreenPxMapping();

            // True is passed here, whereas zoom and fling steps pass false through plotAffected.
            prepareShapes(true);
        }
    }

    // Copies the current translation, scale and rotation into ScreenPxMapper and clears its record
    // of visible labels; this is done only when data labels are not all shown. The pixel array is
    // sized once, from the width and height at that time, and not resized on later calls.
    private void setupScreenPxMapping() {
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

    // Picks the highlighter for mixed charts. With bars present, it uses a generic
    // ChartHighlighter when every bar set is hidden, and otherwise a BarHighlighter for BAR,
    // keeping any current BarHighlighter whatever type it serves. A mix with area range and no
    // bars always gets a new generic highlighter. A single-type chart keeps the one from
    // initiatePlotOptions.
    private void updateChartHighlighterForCombo(){
        Set<ChartType> types = mData.getDatasetTypes();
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

    // Recomputes everything derived from data values, in an order the later steps rely on. First
    // come x and y values, then bar-family grouping, then stacked final y values per axis, then
    // per-axis min and max. Last come extra min and max adjustments for bullet markers, dial
    // markers and whiskers. Word clouds only get the first step.
    public void dataCalculation() {
        if (plotObjects.containsKey(ChartType.WORD_CLOUD)) {
            mData.prepareXYValues();
        } else {
            mData.prepareXYValues();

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

    // Bar grouping depends on this type's stack flag, and group x values use the width shares set
    // in initiatePlotOptions. The cast requires the options of every bar-family type to be a
    // BarPlotOptions.
    private void prepareGroupXYValuesForBarFamily(ChartType chartType) {
        BarPlotOptions options = ((BarPlotOptions) plotOptions.get(chartType));
        getData().prepareCurrentBarGrouping(chartType, options.isStack);
        getData().prepareGroupXYValues(chartType, options.fBarWidth, options.fBarSpace, options.fGroupSpace);
    }

    // Widens the dial data's y range to include the level and target marker values, read from the
    // data indexes in the dial options. An index of -1 means that marker is unused and is left
    // out; with both at -1 the range is unchanged.
    private void updateDataYMinMaxForDial(){
        DialPlotOption options = ((DialPlotOption) plotOptions.get(ChartType.DIAL));
        int levelMarkDataIndex = options.levelMarkerDataIndex;
        int targetMarkDataIndex = options.targetMarkerDataIndex;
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

    // Same as the dial case for box plots and bar ranges, using the min and max whisker data
    // indexes so the whiskers fit on the axis. The options of both types must be a
    // BarRangePlotOption.
    private void updateDataYMinMaxForBoxPlots(ChartType type){
        BarRangePlotOption options = ((BarRangePlotOption) plotOptions.get(type));
        int minWhiskersDataIndex = options.minWhiskersDataIndex;
        int maxWhiskersDataIndex = options.maxWhiskersDataIndex;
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

    // For bars drawn as bullets, the level and target marker data indexes in the bar options widen
    // the y range of the bar sets.
    private void updateDataYMinMaxForBullet(){
        BarPlotOptions options = ((BarPlotOptions) plotOptions.get(ChartType.BAR));
        int levelMarkDataIndex = options.levelMarkerDataIndex;
        int targetMarkDataIndex = options.targetMarkerDataIndex;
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
        // Clears and rebuilds finalYDataValues for each enabled y axis. Non-empty data sets on the
        // axis are grouped by type; they must be visible, except line-family sets, which count
        // even when hidden. Each group is computed with its type's stack and percent-stack flags,
        // and bars are stacked per stack group rather than all together.
        finalYDataValues.clear();
        for (AxisBase axisBase : getYAxisList()) {
            // tempSetsForType is shared scratch state and is rebuilt for each axis.
            tempSetsForType.clear();

            if (axisBase.isEnabled()) {
                for (DataSet dataSet : getData().getDataSets()) {
                    if (dataSet.getAxisIndex() == axisBase.getAxisIndex() && !dataSet.isEmpty() && (PlotUtils.isLineFamily(dataSet.chartType) || dataSet.isVisible())) {
                        if(!tempSetsForType.containsKey(dataSet.chartType)) {
                            tempSetsForType.put(dataSet.chartType, new ArrayList<>());
                        }
                        tempSetsForType.get(dataSet.chartType).add(dataSet);
                    }
                }
                // A disabled axis gets no entry at all, so readers must skip disabled axes, as
                // calcMinMaxOfAxisInData does.
                finalYDataValues.put(axisBase.getAxisIndex(), new HashMap<>());
                boolean isStack, isPercentStack;
                HashMap yValuesHashMap = new HashMap<>();

                for (ChartType type : tempSetsForType.keySet()) {
                    isStack = isStack(type);

                    if(type == ChartType.BAR) {
                     // Each stack group is computed on its own, so two groups on the same axis
                     // stack separately.
                     List<List<DataSet>> stackableSetList = getStackableSets(tempSetsForType.get(type));
                     for(List<DataSet> stackableSet : stackableSetList) {
                         // Percent stacking applies only when stacking is on; here isPercentStack
                         // is read directly instead of through the variable used in the other
                         // branch.
                         yValuesHashMap.putAll(PlotUtils.getFinalYValuesForSets(this, stackableSet,
                                 isStack, isStack && isPercentStack(type)));
                     }
                    } else {
                        isPercentStack = isStack && isPercentStack(type);
                        yValuesHashMap.putAll(PlotUtils.getFinalYValuesForSets(this, tempSetsForType.get(type), isStack, isPercentStack));
                    }
                }

                // Results from all types are merged into one map per axis; a key produced twice
                // keeps the values of the type merged later.
                finalYDataValues.get(axisBase.getAxisIndex()).putAll(yValuesHashMap);
            }
        }
    }

    // Splits the given bar sets by the current stack grouping, where each int array lists
    // positions in setList. With sets A, B, C and grouping [[0, 2], [1]], the result is [[A, C],
    // [B]]. Positions past the end of setList are skipped. Any exception is logged, and the groups
    // built so far are returned.
    private List<List<DataSet>> getStackableSets(List<DataSet> setList) {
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

    // Starting minimum for one y axis. It is 0 as soon as a set on the axis is a bar or a stacked
    // line or area, so those axes always include zero. Otherwise it is the lowest YMin among
    // visible area range sets, or Double.MAX_VALUE when there is none, which lets the first real
    // value replace it. A line set beside an area range set with YMin -5 gives -5.
    private double getAxisDefaultMinValue(YAxis axis) {
        double minVal = Double.MAX_VALUE;
        int axisIndex = axis.getAxisIndex();
        for (DataSet set : getData().getDataSets()) {
            if (set.getAxisIndex() != axisIndex) {
                continue;
            }
            if (set.chartType.equals(ChartType.BAR) || (set.chartType.equals(ChartType.LINE) && ((LinePlotOption) getPlotOptions().get(ChartType.LINE)).isStack) || (set.chartType.equals(ChartType.AREA) && ((LinePlotOption) getPlotOptions().get(ChartType.AREA)).isStack)) {
                minVal = 0;
                break;
            } else if (set.chartType.equals(ChartType.AREA_RANGE) && set.isVisible() && !Double.isNaN(set.getYMin()) && set.getYMin() < minVal) {
                minVal = set.getYMin();
            }
        }
        return minVal;
    }


    // Finds the y min and max of each enabled axis from finalYDataValues and stores them in the
    // data's min and max maps. Each series contributes its values at selector 1, and area range,
    // box plot and bar range series also those at selector 2. An axis with no values ends with
    // maxY at -Double.MAX_VALUE and minY at its start value.
    public void calcMinMaxOfAxisInData() {
        if (!getPlotObjects().containsKey(ChartType.BAR)) {
            isChartStack();
        }
        for (YAxis yAxis : yAxisList) {
            if(!yAxis.isEnabled()) {
                continue;
            }
            double minY = getAxisDefaultMinValue( yAxis);
            double maxY = -Double.MAX_VALUE;
            HashMap<Integer, double[]> seriesIndexList;
            HashMap<Integer, LinkedHashMap<Integer, double[]>> indexyList = getFinalYDataValues().get(yAxis.getAxisIndex());
            Set<Integer> seriesIndexSet = indexyList.keySet();
            for (Integer seriesIndex : seriesIndexSet) {
                DataSet set = getData().getDataSetByIndex(seriesIndex);
                seriesIndexList = indexyList.get(seriesIndex);

                double[] dataSetYValues = Utils.collectionToDoubleArray(seriesIndexList.values(),1);
                for (double value : dataSetYValues) {
                    if (value < minY) {
                        minY = value;
                    }
                    if (value > maxY) {
                        maxY = value;
                    }
                }
                // range-type series also carry an upper value to include
                if(set.chartType == ChartType.AREA_RANGE || set.chartType == ChartType.BOXPLOT || set.chartType == ChartType.BAR_RANGE) {
                    dataSetYValues = Utils.collectionToDoubleArray(seriesIndexList.values(),2);
                    for (double value : dataSetYValues) {
                        if (value < minY) {
                            minY = value;
                        }
                        if (value > maxY) {
                            maxY = value;
                        }
                    }
                }
            }
            getData().getMinYValues().put(yAxis.getAxisIndex(), minY);
            getData().getMaxYValues().put(yAxis.getAxisIndex(), maxY);
        }
    }


    // Fixes the viewport insets to the given pixels and switches automatic offsets off;
    // calculateOffsets then does nothing until initChartProperties clears the flag again. The work
    // is posted to the view's message queue, so it runs after the current call returns.
    public void setViewPortOffsets(final float left, final float top, final float right, final float bottom) {
        mCustomViewPortEnabled = true;
        post(new Runnable() {
            @Override
            public void run() {
                mViewPortHandler.restrainViewPort(left, top, right, bottom);
                prepareOffsetMatrix();
                prepareValuePxMatrix();
            }
        });
    }



    // Legend entries come only from the colour axis. Without a chart action listener, the list is
    // built and then dropped.
    protected void computeLegendEntries() {
        ArrayList<LegendEntry> entries = new ArrayList<>();
        entries.addAll(colorAxis.prepareLegendEntries(this));

        if (chartActionListener != null) {
            chartActionListener.onLegendDataChange(this, entries);
        }
    }

    // Minimum inset in dp for each viewport edge; initChartProperties sets 15.
    protected float mMinOffset = 0f;

    // True after setViewPortOffsets; calculateOffsets then leaves the viewport alone.
    private boolean mCustomViewPortEnabled = false;

    /**
     * Calculates the offsets of the chart's viewport from the axes, their labels and titles
     * and the extra offsets, then prepares the chart's matrices.
     */
    @Override
    public void calculateOffsets() {
        // XY charts sum axis label, limit line label, title and description sizes per side. Pie,
        // dial and radar reserve room for their labels; funnel uses its outer padding; packed
        // bubble and geo map use the extra offsets only. Apart from funnel and the partial-circle
        // centring, each edge is at least minOffset in pixels.
        if (!mCustomViewPortEnabled) {
            float offsetLeft = 0.0f, offsetRight = 0.0f, offsetTop = 0.0f, offsetBottom = 0.0f;
            float minOffset = Utils.convertDpToPixel(mMinOffset);

            if (!getPlotObjects().containsKey(ChartType.PACKED_BUBBLE) && !getPlotObjects().containsKey(ChartType.GEO_HEATMAP)) {

                if (isXYChart()) {

                    // When rotated, y axis sizes are measured as heights and the x axis size as a
                    // width.
                    if (isRotated()) {
                        float leftRightSpace = 0f;
                        float rightLeftSpace = 0f;
                        for (YAxis yAxis : yAxisList) {
                            if (!yAxis.isEnabled()) {
                                continue;
                            }
                            float axisOffset = 0f;
                            // Labels count only when they are drawn and the axis is visible; a
                            // title counts only when the axis is visible and the title is
                            // non-empty.
                            final boolean isLabelDraw = yAxis.isDrawLabelsEnabled() && yAxis.isVisible();
                            final boolean isTitleDraw = yAxis.isDrawAxisTitle() && !yAxis.getAxisTitle().isEmpty() && yAxis.isVisible();

                            float limitLabelHeight = 0f;
                            // Limit line labels outside the chart need their own height, plus the
                            // label insets when that height is above 0.
                            if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART && yAxis.isOffsetNeededForLimitLine()) {
                                limitLabelHeight = yAxis.getLimitValueMaxHeight();
                                axisOffset = limitLabelHeight + (limitLabelHeight > 0f ? (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom) : 0f);
                            }

                            if (isLabelDraw) {
                                yAxis.computeRequiredOffset();
                                // With labels drawn, the measured label size replaces the limit
                                // label size here, and the larger of the two is taken again below.
                                axisOffset = yAxis.getRequiredLabelHeightOffset();
                            }

                            // Left axes stack outward from the plot. Each one's axisOffset is
                            // minus the space used by the left axes before it, and the total grows
                            // by its size or its minimum size, whichever is larger. Two left axes
                            // of 40 and 30 pixels get axisOffsets of 0 and -40 and reserve 70
                            // pixels.
                            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelHeight) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().top + yAxis.getAxisTitleOffset().bottom));
                                } else if (isTitleDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelHeight) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().top + yAxis.getAxisTitleOffset().bottom));
                                }
                                yAxis.axisOffset = -leftRightSpace;
                                leftRightSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            } else {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelHeight) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().top + yAxis.getLabelOffset().bottom)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().top + yAxis.getAxisTitleOffset().bottom));
                                }
                                yAxis.axisOffset = rightLeftSpace;
                                rightLeftSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            }
                        }
                        // rotated: left-dependent axes sit on top, right-dependent ones at the bottom
                        offsetTop += leftRightSpace;
                        offsetBottom += rightLeftSpace;

                        if (mXAxis.isEnabled()) {
                            final boolean isLabelDraw = mXAxis.isDrawLabelsEnabled() && mXAxis.isVisible();
                            final boolean isTitleDraw = mXAxis.isDrawAxisTitle() && !mXAxis.getAxisTitle().isEmpty() && mXAxis.isVisible();

                            float axisOffset = 0f;

                            float limitLabelWidth = 0f;
                            // An x axis at the bottom, or at the top with limit lines that need
                            // room, reserves the widest limit label plus its left and right
                            // insets.
                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                                    || (mXAxis.getPosition() == XAxis.XAxisPosition.TOP && mXAxis.isOffsetNeededForLimitLine())) {
                                limitLabelWidth = mXAxis.getLimitValueMaxWidth();
                                axisOffset = mXAxis.getLabelOffset().left + mXAxis.getLabelOffset().right + limitLabelWidth;
                            }

                            if (isLabelDraw) {
                                mXAxis.computeRequiredOffset();
                                // The measured label width wins when it is larger. Then the
                                // description, the label insets and, when titles are drawn, the
                                // title insets are added.
                                axisOffset = Math.max(limitLabelWidth, mXAxis.getRequiredLabelWidthOffset());
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().left + mXAxis.getLabelOffset().right)
                                        + (!mXAxis.isDrawAxisTitle() ? 0f : (mXAxis.getAxisTitleOffset().left + mXAxis.getAxisTitleOffset().right));
                            } else if (isTitleDraw) {
                                // The title-only case adds to whatever the limit label step left,
                                // which may be 0.
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().left + mXAxis.getLabelOffset().right)
                                        + (!mXAxis.isDrawAxisTitle() ? 0f : (mXAxis.getAxisTitleOffset().left + mXAxis.getAxisTitleOffset().right));
                            }

                            // In the rotated layout a bottom x axis takes space on the left and a
                            // top one on the right; inside positions reserve as much as outside
                            // ones.
                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                                offsetTop += 0f;
                                offsetLeft += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                                offsetBottom += 0f;
                                offsetRight += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            }
                        }
                    } else {
                        // The unrotated layout mirrors the rotated one, using widths for y axes
                        // and a height for the x axis.
                        float leftRightSpace = 0f;
                        float rightLeftSpace = 0f;
                        for (YAxis yAxis : yAxisList) {
                            if (!yAxis.isEnabled()) {
                                continue;
                            }
                            float axisOffset = 0f;
                            final boolean isLabelDraw = yAxis.isDrawLabelsEnabled() && yAxis.isVisible();
                            final boolean isTitleDraw = yAxis.isDrawAxisTitle() && !yAxis.getAxisTitle().isEmpty() && yAxis.isVisible();

                            float limitLabelWidth = 0f;
                            if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART && yAxis.isOffsetNeededForLimitLine()) {
                                limitLabelWidth = yAxis.getLimitValueMaxWidth();
                                axisOffset = limitLabelWidth + (limitLabelWidth > 0f ? (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right) : 0f);
                            }

                            if (isLabelDraw) {
                                yAxis.computeRequiredOffset();
                                axisOffset = yAxis.getRequiredLabelWidthOffset();
                            }

                            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelWidth) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().left + yAxis.getAxisTitleOffset().right));
                                } else if (isTitleDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelWidth) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().left + yAxis.getAxisTitleOffset().right));
                                }
                                yAxis.axisOffset = -leftRightSpace;
                                leftRightSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            } else {
                                if (isLabelDraw) {
                                    axisOffset = Math.max(axisOffset, limitLabelWidth) + yAxis.getDescriptionOffset() + (yAxis.getLabelOffset().left + yAxis.getLabelOffset().right)
                                            + (!yAxis.isDrawAxisTitle() ? 0f : (yAxis.getAxisTitleOffset().left + yAxis.getAxisTitleOffset().right));
                                }
                                yAxis.axisOffset = rightLeftSpace;
                                rightLeftSpace += Math.max(axisOffset, yAxis.getMinimumAxisSize());
                            }
                        }
                        // Left-dependent axes make up the left inset and right-dependent ones the
                        // right inset.
                        offsetLeft += leftRightSpace;
                        offsetRight += rightLeftSpace;

                        if (mXAxis.isEnabled()) {
                            final boolean isLabelDraw = mXAxis.isDrawLabelsEnabled() && mXAxis.isVisible();
                            final boolean isTitleDraw = mXAxis.isDrawAxisTitle() && !mXAxis.getAxisTitle().isEmpty() && mXAxis.isVisible();

                            float axisOffset = 0f;

                            float limitLabelHeight = 0f;
                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                                    || (mXAxis.getPosition() == XAxis.XAxisPosition.TOP && mXAxis.isOffsetNeededForLimitLine())) {
                                limitLabelHeight = mXAxis.getLimitValueMaxHeight();
                                axisOffset = mXAxis.getLabelOffset().top + mXAxis.getLabelOffset().bottom + limitLabelHeight;
                            }

                            if (isLabelDraw) {
                                mXAxis.computeRequiredOffset();
                                axisOffset = Math.max(limitLabelHeight, mXAxis.getRequiredLabelHeightOffset());
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().top + mXAxis.getLabelOffset().bottom) + (!mXAxis.isDrawAxisTitle() ?
                                        0f : (mXAxis.getAxisTitleOffset().top + mXAxis.getAxisTitleOffset().bottom));
                            } else if (isTitleDraw) {
                                axisOffset += mXAxis.getDescriptionOffset() + (mXAxis.getLabelOffset().top + mXAxis.getLabelOffset().bottom)
                                        + (!mXAxis.isDrawAxisTitle() ? 0f : (mXAxis.getAxisTitleOffset().top + mXAxis.getAxisTitleOffset().bottom));
                            }

                            // Bottom and bottom-inside x axes reserve height at the bottom; top
                            // and top-inside ones at the top.
                            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                                offsetTop += 0f;
                                offsetBottom += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                                offsetBottom += 0f;
                                offsetTop += Math.max(axisOffset, mXAxis.getMinimumAxisSize());
                            }
                        }
                    }

                    // Extra offsets are added after the axis space and before the floor is
                    // applied, so each side becomes max(minOffset, axes + extra).
                    offsetTop += getExtraTopOffset();
                    offsetRight += getExtraRightOffset();
                    offsetBottom += getExtraBottomOffset();
                    offsetLeft += getExtraLeftOffset();

                    // If minOffset converts to 30 px, a side that needs 20 px of axes gets 30 px,
                    // and one that needs 70 px keeps 70 px.
                    mViewPortHandler.restrainViewPort(
                            Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                            Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));


                    // Bullet-style bars with restrictViewPortToLevelMarkerWidth shrink the plot to
                    // the width the bars need and centre it. The needed width is (max(level marker
                    // width, bar max width) + bar space) times the x range. On a 1000 px chart
                    // with 400 px needed, both side offsets become 300, replacing the axis space
                    // on those sides.
                    if (getPlotObjects().containsKey(ChartType.BAR)) {
                        BarPlotOptions options = (BarPlotOptions) getPlotOptions().get(ChartType.BAR);
                        if (options.isRestrictViewPortToLevelMarkerWidth() && options.levelMarkerWidthPixel != 0f) {
                            float totalWidthOccupied = (float) ((Math.max(options.levelMarkerWidthPixel, options.barMaxWidPx) + options.barSpacePx) * mXAxis.mAxisRange);
                            if (totalWidthOccupied < mViewPortHandler.contentWidth()) {
                                if (!isRotated()) {
                                    offsetLeft = getViewPortHandler().getChartWidth() / 2f - totalWidthOccupied / 2f;
                                    offsetRight = getViewPortHandler().getChartWidth() - (getViewPortHandler().getChartWidth() / 2f + totalWidthOccupied / 2f);
                                } else {
                                    offsetTop = getViewPortHandler().getChartHeight() / 2f - totalWidthOccupied / 2f;
                                    offsetBottom = getViewPortHandler().getChartHeight() - (getViewPortHandler().getChartHeight() / 2f + totalWidthOccupied / 2f);
                                }
                            }
                            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), Math.max(minOffset, offsetTop),
                                    Math.max(minOffset, offsetRight), Math.max(minOffset, offsetBottom));
                        }
                    }

                    if (mLogEnabled) {
                        Log.i("ZChart", "offsetLeft: " + offsetLeft + ", offsetTop: " + offsetTop + ", offsetRight: " + offsetRight + ", offsetBottom: " + offsetBottom);
                        Log.i("ZChart", "Content: " + mViewPortHandler.getContentRect().toString());
                    }

                    // The viewport is final at this point, and both matrices read its insets and
                    // content size.
                    prepareOffsetMatrix();
                    prepareValuePxMatrix();
                } else {
                    // Funnel returns right away with its outer padding on all four sides. It skips
                    // the minimum offset, the showPlot handling and the matrix rebuild.
                    if (getPlotObjects().containsKey(ChartType.FUNNEL)) {
                        FunnelPlotOption funnelPlotOption = (FunnelPlotOption) getPlotOptions().get(ChartType.FUNNEL);
                        float outerPadding = funnelPlotOption.getOuterPadding();
                        mViewPortHandler.restrainViewPort(outerPadding, outerPadding, outerPadding, outerPadding);
                        return;
                    }

                    // Pie reserves the width of the widest label drawn outside a slice, plus 10
                    // px, on the left and right, while top and bottom get only the minimum. Only
                    // the first pie data set is measured, and hidden entries are skipped.
                    if (getPlotObjects().containsKey(ChartType.PIE)) {
                        PiePlotOptions piePlotOptions = ((PiePlotOptions) getPlotOptions().get(ChartType.PIE));
                        DataSet pieDataSet = (DataSet) getData().getDataSetByType(ChartType.PIE).get(0);
                        // Starts at -999 so that, with no outside labels, -999 + 10 stays below
                        // minOffset and the minimum wins.
                        float dataLabelSpace = -999.0f;

                        // Measuring happens when values are drawn at all, or when entry labels are
                        // drawn with either the x or y label outside the slice, because && binds
                        // tighter than ||.
                        if (pieDataSet.isDrawValuesEnabled() || piePlotOptions.isDrawEntryLabel() && (piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE ||
                                piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE)) {
                            Paint rect = new Paint();
                            rect.setTextSize(pieDataSet.getValueTextSize());
                            int entryCount = pieDataSet.getEntryCount();
                            ValueFormatter formatter = pieDataSet.getValueFormatter();
                            for (int index = 0; index < entryCount; index++) {
                                Entry entry = pieDataSet.getEntryForIndex(index);
                                String entryLabel = formatter.getFormattedValue(entry, entry.getY());
                                if (entry.isVisible) {
                                    float entryPieceLabelWidth = 0f;
                                    if (entry.getxString() != null && piePlotOptions.mXValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                        entryPieceLabelWidth = Utils.calcTextWidth(rect, entry.getxString());
                                        dataLabelSpace = Math.max(dataLabelSpace, entryPieceLabelWidth);
                                    }

                                    if (!Double.isNaN(entry.getY()) && piePlotOptions.mYValuePosition == PiePlotOptions.ValuePosition.OUTSIDE_SLICE) {
                                        entryPieceLabelWidth = Utils.calcTextWidth(rect, entryLabel);
                                        dataLabelSpace = Math.max(dataLabelSpace, entryPieceLabelWidth);
                                    }
                                }
                            }
                        }
                        // Centring of partial pies runs after the insets are set, because it
                        // starts from them.
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, dataLabelSpace + 10f), Math.max(minOffset, offsetTop),
                                Math.max(minOffset, dataLabelSpace + 10f), Math.max(minOffset, offsetBottom));
                        centerPlotForPieDial(ChartType.PIE);
                    } else if (getPlotObjects().containsKey(ChartType.DIAL)) {
                        float maxLabelWidth = 0f;
                        float maxLabelHeight = 0f;
                        for (YAxis yAxis : yAxisList) {
                            if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled() && yAxis.isVisible()) {
                                yAxis.computeRequiredOffset();
                                if (yAxis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                                    maxLabelWidth = yAxis.getRequiredLabelWidthOffset() +
                                            Math.max(Math.max(yAxis.getLabelOffset().left, yAxis.getLabelOffset().right),
                                                    Math.max(yAxis.getLabelOffset().top, yAxis.getLabelOffset().bottom));

                                    maxLabelHeight = yAxis.getRequiredLabelHeightOffset() +
                                            Math.max(Math.max(yAxis.getLabelOffset().left, yAxis.getLabelOffset().right),
                                                    Math.max(yAxis.getLabelOffset().top, yAxis.getLabelOffset().bottom));
                                } else {
                                    maxLabelWidth = 0f;
                                    maxLabelHeight = 0f;
                                }
                            }
                        }
                        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && mXAxis.isVisible()) {
                            mXAxis.computeRequiredOffset();
                        }
                        // leave room for the dial's min and max labels
                        FSize fsize = DialHelper.getOffsetNeededForMinMaxLAbel(this);
                        if (maxLabelWidth < fsize.width) {
                            maxLabelWidth = fsize.width;
                        }
                        if (maxLabelHeight < fsize.height) {
                            maxLabelHeight = fsize.height;
                        }
                        // A constant 10 px is added on the left and right only.
                        float desc10Width = 10f;
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, maxLabelWidth + getExtraLeftOffset() + desc10Width), Math.max(minOffset, maxLabelHeight + getExtraTopOffset()),
                                Math.max(minOffset, maxLabelWidth + getExtraRightOffset() + desc10Width), Math.max(minOffset, maxLabelHeight + getExtraBottomOffset()));
                        // Dial rebuilds its matrices here, the value matrix first; pie does not
                        // rebuild them in this method.
                        centerPlotForPieDial(ChartType.DIAL);
                        prepareValuePxMatrix();
                        prepareOffsetMatrix();
                        FSize.recycleInstance(fsize);
                    } else if (getPlotObjects().containsKey(ChartType.RADAR)) {
                        float desc10Width = 10f;
                        float desc10Height = 10f;
                        float maxLabelWidth = 0f;
                        float maxLabelHeight = 0f;
                        if (mXAxis.isEnabled() && mXAxis.isVisible()) {
                            mXAxis.computeRequiredOffset();
                            if (mXAxis.isDrawLabelsEnabled()) {
                                maxLabelWidth = mXAxis.getRequiredLabelWidthOffset() + Math.max(mXAxis.getLabelOffset().left, mXAxis.getLabelOffset().right);
                                maxLabelHeight = mXAxis.getRequiredLabelHeightOffset() + Math.max(mXAxis.getLabelOffset().top, mXAxis.getLabelOffset().bottom);
                            }
                        }

                        for (YAxis yAxis : yAxisList) {
                            if (yAxis.isEnabled() && yAxis.isVisible()) {
                                yAxis.computeRequiredOffset();
                            }
                        }
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, maxLabelWidth + getExtraLeftOffset() + desc10Width),
                                Math.max(minOffset, maxLabelHeight + getExtraTopOffset() + desc10Height),
                                Math.max(minOffset, maxLabelWidth + getExtraRightOffset() + desc10Width),
                                Math.max(minOffset, maxLabelHeight + getExtraBottomOffset() + desc10Height));

                        prepareValuePxMatrix();
                        prepareOffsetMatrix();
                    }
                }
                // With the plot hidden, the content box is squeezed. If half the chart height is
                // below the bottom or top inset, the box is set against the x axis on that side
                // using its description and label offsets. Otherwise top and bottom both become
                // half the height, which leaves a box of zero height in the middle. For non-XY
                // types the offsets here are still 0.
                if (!showPlot) {
                    if (getViewPortHandler().getChartHeight() / 2f < offsetBottom || getViewPortHandler().getChartHeight() / 2f < offsetTop) {
                        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
                            offsetTop += 0f;
                            offsetBottom = getViewPortHandler().getChartHeight() - (offsetTop - mXAxis.getDescriptionOffset() - mXAxis.getLabelOffset().bottom);
                            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), offsetTop - mXAxis.getDescriptionOffset() - mXAxis.getLabelOffset().bottom,
                                    Math.max(minOffset, offsetRight), offsetBottom);
                        }

                        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                            offsetTop = getViewPortHandler().getChartHeight() - offsetBottom + mXAxis.getDescriptionOffset() + mXAxis.getLabelOffset().bottom;
                            offsetBottom = getViewPortHandler().getChartHeight() - offsetTop;
                            mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), offsetTop, Math.max(minOffset, offsetRight), offsetBottom);
                        }
                    } else {
                        mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), getViewPortHandler().getChartHeight() / 2f,
                                Math.max(minOffset, offsetRight), getViewPortHandler().getChartHeight() / 2f);
                    }
                }
            } else {
                // Packed bubble and geo map charts have no axes: only the extra offsets, each at
                // least minOffset, are applied.
                float offsetLeft1 = 0.0f, offsetRight1 = 0.0f, offsetTop1 = 0.0f, offsetBottom1 = 0.0f;
                offsetTop1 += getExtraTopOffset();
                offsetRight1 += getExtraRightOffset();
                offsetBottom1 += getExtraBottomOffset();
                offsetLeft1 += getExtraLeftOffset();

                mViewPortHandler.restrainViewPort(
                        Math.max(minOffset, offsetLeft1), Math.max(minOffset, offsetTop1),
                        Math.max(minOffset, offsetRight1), Math.max(minOffset, offsetBottom1));

                prepareValuePxMatrix();
                prepareOffsetMatrix();
            }
        }
    }



    // Moves the content box for pies and dials that sweep 180 degrees or less, so the arc rather
    // than the full circle fills the space. The end angle is the rotation plus or minus the sweep,
    // wrapped into 0 to 360. The start and end angles then pick which side the arc faces, and that
    // side's inset shifts by half the radius.
    private void centerPlotForPieDial(ChartType type) {
        PolarPlotBase plotBase = (PolarPlotBase)getPlotOptions().get(type);
        if (plotBase != null && plotBase.mMaxAngle <= 180f) {
            RectF contentRect = getViewPortHandler().getContentRect();
            float width = contentRect.width();
            float height = contentRect.height();

            float radius = PieHelper.getRadius(this);

            float startAngle = plotBase.mRotationAngle;
            float endAngle = plotBase.mRotationAngle + plotBase.mMaxAngle;

            boolean isClockWiseDirection = plotBase.isClockWiseDirection;

            if (!isClockWiseDirection) {
                endAngle = plotBase.mRotationAngle - plotBase.mMaxAngle;
            }

            // One wrap in each direction handles end angles from -360 up to, but not including,
            // 720.
            if (endAngle >= 360f) {
                endAngle = endAngle - 360f;
            }
            if (endAngle < 0) {
                endAngle = endAngle + 360f;
            }

            float top = mViewPortHandler.offsetTop(), right = mViewPortHandler.offsetRight(), bottom = mViewPortHandler.offsetBottom(), left = mViewPortHandler.offsetLeft();

            // Clockwise from 270 with a 180 degree sweep ends at 450 - 360 = 90, so this first
            // case applies. The left inset becomes -(left + radius/2), pushing the box's left edge
            // past the view, and the right inset grows by radius/2.
            if ((startAngle >= 270 && endAngle <= 90 && isClockWiseDirection) || (startAngle <= 90 && endAngle >= 270 && !isClockWiseDirection)) {
                // A dial whose width times 2 is below its height is shifted by nearly its full
                // width instead, keeping room for the centre text.
                if (type == ChartType.DIAL && width * 2 < height) {
                    left = -(width - Math.max(mViewPortHandler.offsetLeft(), DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).width()));
                } else {
                    right = mViewPortHandler.offsetRight() + radius / 2;
                    left = -(mViewPortHandler.offsetLeft() + radius / 2);
                }
            } else if ((startAngle >= 90 && endAngle >= startAngle && endAngle <= 270 && isClockWiseDirection) || (startAngle <= 270 && endAngle >= 90 && startAngle >= endAngle && !isClockWiseDirection)) {
                if (type == ChartType.DIAL && width * 2 < height) {
                    right = -(width - Math.max(mViewPortHandler.offsetRight(), DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).width()));
                } else {
                    left = mViewPortHandler.offsetLeft() + radius / 2;
                    right = -(mViewPortHandler.offsetRight() + radius / 2);
                }
            } else if ((startAngle >= 0 && endAngle >= 180 && !isClockWiseDirection) || (startAngle == 180 && endAngle == 0 && isClockWiseDirection)) {
                if (type == ChartType.DIAL && height * 2 < width) {
                    bottom = -(height - mViewPortHandler.offsetBottom() - DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).height());
                } else {
                    top = mViewPortHandler.offsetTop() + radius / 2;
                    bottom = mViewPortHandler.offsetBottom() - radius / 2;
                }
            } else if ((startAngle == 180 && endAngle == 0 && !isClockWiseDirection) || (startAngle >= 0 && startAngle <= endAngle && endAngle <= 180 && isClockWiseDirection)) {
                if (type == ChartType.DIAL && height * 2 < width) {
                    top = -(height - mViewPortHandler.offsetTop() - DialHelper.centerTextSize((DataSet) getData().getDataSetByType(ChartType.DIAL).get(0)).height());
                } else {
                    bottom = mViewPortHandler.offsetBottom() + radius / 2;
                    top = -(mViewPortHandler.offsetTop() + radius / 2);
                }
            }
            // These insets skip the minOffset floor, so negative values reach the viewport
            // handler.
            mViewPortHandler.restrainViewPort(left, top, right, bottom);
        }
    }

    // Sets each enabled axis's range from the data. Pie only computes slice angles; dial and radar
    // use category counts and widened numeric ranges; heat map centres ordinal cells. Other charts
    // map the data min and max through each axis's scale object. Each branch ends with
    // axisCorrection, and the two flags are passed on to setCurrentAxisCategory for the x and y
    // axes.
    @Override
    protected void calcMinMaxInAxis(boolean isModificationRequiredForXAxisCategories, boolean isModificationRequiredForYAxisCategories) {
        if (plotObjects.containsKey(ChartType.PIE)) {
            PieHelper.calcAnglesForPieData(this);
        } else {
            double xAxisFirstRange = getData().getXMin();
            double xAxisLastRange = getData().getXMax();

            if (plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR)) {
                // Dial polar ordinal axes leave the last category out of the range (extraRange 1),
                // while radar keeps them all. For three dial categories, a polar ordinal x axis
                // spans 0 to 2 and an ordinal one 0 to 3.
                int extraRange = plotObjects.containsKey(ChartType.DIAL) ? 1 : 0;
                if (mXAxis.isEnabled()) {
                    if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        mXAxis.calculate(0, mXAxis.getCurrentAxisCategory().size() );
                    } else if (mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        mXAxis.calculate( 0, mXAxis.getCurrentAxisCategory().size() - extraRange);
                    }
                }
                for (YAxis axis : yAxisList) {
                    if (plotObjects.containsKey(ChartType.DIAL)) {
                        // Dial axes get no extra top or bottom space, so the dial runs exactly
                        // from its min to its max.
                        axis.setSpaceTop(0.0f);
                        axis.setSpaceBottom(0.0f);
                    }

                    if (axis.isEnabled()) {
                        if (axis.getScaleType() == AxisBase.ScaleType.ORDINAL || axis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                            ArrayList<String> cat = new ArrayList<String>(getData().getYUniqueStrings(axis.getAxisIndex()).values());
                            axis.setCurrentAxisCategory(cat, isModificationRequiredForYAxisCategories);
                            axis.calculate(0, cat.size() - extraRange);
                        } else {
                            double yAxisFirstRange = mData.getYMin(axis.getAxisIndex());
                            double yAxisLastRange = mData.getYMax(axis.getAxisIndex());
                            // A dial whose values are all equal is stretched to include zero: all
                            // 5 gives 0 to 5, and all -3 gives -3 to 0.
                            if (plotObjects.containsKey(ChartType.DIAL) && yAxisFirstRange == yAxisLastRange) {
                                if (yAxisFirstRange >= 0) {
                                    yAxisFirstRange = 0;
                                } else {
                                    yAxisLastRange = 0;
                                }
                            }
                            // Date-time axes in auto mode pick an interval type and round the
                            // range to it; a zero-width range is left as it is.
                            if (axis.getScaleType() == AxisBase.ScaleType.DATETIME) {
                                if (yAxisFirstRange != yAxisLastRange) {
                                    TimeScale scaleObject = (TimeScale) axis.getScaleObject();
                                    if (scaleObject.timeScaleMode == TimeScale.TimeScaleMode.AUTO) {
                                        scaleObject.intervalType = scaleObject.getAutoIntervalType(yAxisFirstRange, yAxisLastRange);
                                    }
                                    yAxisFirstRange = scaleObject.getScaleMin(yAxisFirstRange);
                                    yAxisLastRange = scaleObject.getScaleMax(yAxisLastRange);
                                }
                            } else {
                                yAxisFirstRange = axis.getScaleObject().getScaleMin(yAxisFirstRange);
                                yAxisLastRange = axis.getScaleObject().getScaleMax(yAxisLastRange);
                            }
                            axis.calculate(yAxisFirstRange, yAxisLastRange);
                        }
                    }
                }
                axisCorrection();
            } else if(plotObjects.containsKey(ChartType.HEAT_MAP)){
                if (mXAxis.isEnabled()) {
                    if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        mXAxis.calculate(-0.5, mXAxis.getCurrentAxisCategory().size() - 1 + 0.5);
                    }
                }
                for (YAxis axis : yAxisList) {
                    axis.setSpaceTop(0.0f);
                    axis.setSpaceBottom(0.0f);

                    if (axis.isEnabled()) {
                        if (axis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                            axis.setCurrentAxisCategory(new ArrayList<String>(getData().getYUniqueStrings(axis.getAxisIndex()).values()), isModificationRequiredForYAxisCategories);
                            axis.calculate(-0.5, axis.getCurrentAxisCategory().size() - 1 + 0.5);
                        }
                    }
                }
                axisCorrection();
            } else {
                if (mXAxis.isEnabled()) {
                    if (mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL || mXAxis.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                        mXAxis.setCurrentAxisCategory(new ArrayList<String>(getData().getXUniqueStrings().values()), isModificationRequiredForXAxisCategories);
                        // Marimekko x spans the total of the column sizes, so the mekko data
                        // manager must exist whenever marimekko data is present.
                        if(plotObjects.containsKey(ChartType.MARIMEKKO)) {
                            mXAxis.calculate(0, mariMekkoDataManager.sizeSum);
                        }
                        else {
                            // Other ordinal x axes use the data's x min and max.
                            mXAxis.calculate(xAxisFirstRange, xAxisLastRange);
                        }
                    } else {
                        double scaleMin;
                        double scaleMax;
                        if(mXAxis.getScaleType() == AxisBase.ScaleType.DATETIME) {
                            TimeScale scaleObject = (TimeScale) mXAxis.getScaleObject();
                            // A date-time x axis with a single x value keeps that value at both
                            // ends instead of going through the time scale; the y axes below do
                            // the same.
                            if (xAxisFirstRange != xAxisLastRange) {
                                if (scaleObject.timeScaleMode == TimeScale.TimeScaleMode.AUTO) {
                                    scaleObject.intervalType = scaleObject.getAutoIntervalType(xAxisFirstRange, xAxisLastRange);
                                }
                                scaleMin = scaleObject.getScaleMin(xAxisFirstRange);
                                scaleMax = scaleObject.getScaleMax(xAxisLastRange);
                            } else {
                                scaleMin = xAxisFirstRange;
                                scaleMax = xAxisLastRange;
                            }
                        } else {
                            scaleMin = mXAxis.getScaleObject().getScaleMin(xAxisFirstRange);
                            scaleMax = mXAxis.getScaleObject().getScaleMax(xAxisLastRange);
                        }
                        mXAxis.calculate(scaleMin, scaleMax);
                    }
                }

                for (AxisBase axisBase : yAxisList) {
                    if (axisBase.isEnabled()) {
                        if (axisBase.getScaleType() == AxisBase.ScaleType.ORDINAL || axisBase.getScaleType() == AxisBase.ScaleType.POLAR_ORDINAL) {
                            axisBase.setCurrentAxisCategory(new ArrayList<String>(getData().getYUniqueStrings(axisBase.getAxisIndex()).values()), isModificationRequiredForYAxisCategories);
                            // Ordinal y axes span 0 to count - 1, one unit per category, without
                            // the half-unit margins used for heat maps.
                            axisBase.calculate(0, axisBase.getCurrentAxisCategory().size() - 1);
                        } else {
                            double yAxisFirstRange = mData.getYMin(axisBase.getAxisIndex());
                            double yAxisLastRange = mData.getYMax(axisBase.getAxisIndex());
                            double scaleMin;
                            double scaleMax;
                            if(axisBase.getScaleType() == AxisBase.ScaleType.DATETIME) {
                                TimeScale timeScale = (TimeScale) axisBase.getScaleObject();
                                if (yAxisFirstRange != yAxisLastRange) {
                                    if (timeScale.timeScaleMode == TimeScale.TimeScaleMode.AUTO) {
                                        timeScale.intervalType = timeScale.getAutoIntervalType(yAxisFirstRange, yAxisLastRange);
                                    }
                                    scaleMin = timeScale.getScaleMin(yAxisFirstRange);
                                    scaleMax = timeScale.getScaleMax(yAxisLastRange);
                                } else {
                                    scaleMin = yAxisFirstRange;
                                    scaleMax = yAxisLastRange;
                                }
                            } else {
                                scaleMin = axisBase.getScaleObject().getScaleMin(yAxisFirstRange);
                                scaleMax = axisBase.getScaleObject().getScaleMax(yAxisLastRange);
                            }
                            axisBase.calculate(scaleMin, scaleMax);
                        }
                    }
                }
                axisCorrection();
            }
        }
    }

    // Forces a zero baseline on y axes that carry visible bar, marimekko, waterfall or dial sets,
    // or visible filled area sets while startAreaFromZero holds. Without a custom minimum and with
    // a data minimum of at least 0, the axis and stored minimum become 0, so data from 20 to 80
    // gets an axis from 0. Without a custom maximum and with a data maximum of at most 0, the
    // maximum becomes 0, or 1 when min and max are both 0.
    public void axisCorrection() {
        Set<Integer> axisIndex = new HashSet<>();
        ArrayList<DataSet> dataSetsByType = getData().getDataSetByType(ChartType.AREA);
        if (dataSetsByType != null && !dataSetsByType.isEmpty()) {
            boolean startAreaFromZero = true;
            AreaPlotOption areaPlotOption = (AreaPlotOption) getPlotOptions().get(ChartType.AREA);
            if (areaPlotOption != null) {
                startAreaFromZero = areaPlotOption.startAreaFromZero;
            }
            for (DataSet dataSet : dataSetsByType) {
                // Every AREA set must carry an AreaRadarDataSetOption for this cast.
                AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();
                if (dataSet.isVisible() && dataSetOption.drawFilled && startAreaFromZero) {
                    axisIndex.add(dataSet.getAxisIndex());
                }
            }
        }
        ArrayList<DataSet> barDataSetsList = getData().getDataSetByType(ChartType.BAR);
        if (barDataSetsList != null && !barDataSetsList.isEmpty()) {
            for (DataSet dataSet : barDataSetsList) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> marimekkoDataSetsList = getData().getDataSetByType(ChartType.MARIMEKKO);
        if(marimekkoDataSetsList != null && !marimekkoDataSetsList.isEmpty()) {
            for(DataSet dataSet : marimekkoDataSetsList) {
                if(dataSet.isVisible()) axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> waterFallDataSetsList = getData().getDataSetByType(ChartType.WATERFALL);
        if (waterFallDataSetsList != null && !waterFallDataSetsList.isEmpty()) {
            for (DataSet dataSet : waterFallDataSetsList) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> dialDataSets = getData().getDataSetByType(ChartType.DIAL);
        if (dialDataSets != null && !dialDataSets.isEmpty()) {
            for (DataSet dataSet : dialDataSets) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        YAxis yAxis;
        for (Integer axisIndices : axisIndex) {
            yAxis = getYAxis((int) axisIndices);
            if (yAxis == null || !yAxis.isEnabled()) {
                continue;
            }
            if (!yAxis.isAxisMinCustom() && getData().getYMin(yAxis.getAxisIndex()) >= 0) {
                yAxis.setCurrentAxisMinimum(0);
                getData().getMinYValues().put(yAxis.getAxisIndex(), 0.0);
            } else if (yAxis.isAxisMinCustom() && yAxis.getAxisMinimum() < 0) {
                getData().getMinYValues().put(yAxis.getAxisIndex(), 0.0);
            }
            if (!yAxis.isAxisMaxCustom() && getData().getYMax(yAxis.getAxisIndex()) <= 0) {
                if (getData().getYMax(yAxis.getAxisIndex()) == 0 && getData().getYMin(yAxis.getAxisIndex()) == 0) {
                    yAxis.setCurrentAxisMaximum(1);
                    getData().getMaxYValues().put(yAxis.getAxisIndex(), 1.0);
                } else {
                    yAxis.setCurrentAxisMaximum(0);
                    getData().getMaxYValues().put(yAxis.getAxisIndex(), 0.0);
                }
            }
        }
    }

    // Like axisCorrection, but it also applies the scale adjusters' padding below the minimum and
    // above the maximum. Near a custom limit it adds extra room for bar value labels. It runs in
    // plotPrepared after ranges are recalculated. For x, only custom minimums and maximums with
    // non-zero pixel padding are widened.
    private void axisPaddingCorrection() {
        Set<Integer> axisIndex = new HashSet<>();
        ArrayList<DataSet> dataSetsByType = getData().getDataSetByType(ChartType.AREA);
        if (dataSetsByType != null && !dataSetsByType.isEmpty()) {
            boolean startAreaFromZero = true;
            AreaPlotOption areaPlotOption = (AreaPlotOption) getPlotOptions().get(ChartType.AREA);
            if (areaPlotOption != null) {
                startAreaFromZero = areaPlotOption.startAreaFromZero;
            }
            for (DataSet dataSet : dataSetsByType) {
                AreaRadarDataSetOption dataSetOption = (AreaRadarDataSetOption) dataSet.getDataSetOption();
                if (dataSet.isVisible() && dataSetOption.drawFilled && startAreaFromZero) {
                    axisIndex.add(dataSet.getAxisIndex());
                }
            }
        }
        ArrayList<DataSet> barDataSetsList = getData().getDataSetByType(ChartType.BAR);
        // The text size of the last visible bar set becomes the label padding, in pixels, for
        // every axis handled below.
        double valueTextPadding = 0;
        // Padding is measured along the value direction, which is the content width when the
        // chart is rotated and the height otherwise.
        float contentSize = isRotated() ? getContentRect().width() : getContentRect().height();
        if (barDataSetsList != null && !barDataSetsList.isEmpty()) {
            for (DataSet dataSet : barDataSetsList) {
                if (dataSet.isVisible()) {
                    axisIndex.add(dataSet.getAxisIndex());
                    valueTextPadding = dataSet.getValueTextSize();
                }
            }
        }

        ArrayList<DataSet> marimekkoDataSetsList = getData().getDataSetByType(ChartType.MARIMEKKO);
        if(marimekkoDataSetsList!=null && !marimekkoDataSetsList.isEmpty()) {
            for(DataSet dataSet : marimekkoDataSetsList) {
                if(dataSet.isVisible()) axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> waterFallDataSetsList = getData().getDataSetByType(ChartType.WATERFALL);
        if (waterFallDataSetsList != null && !waterFallDataSetsList.isEmpty()) {
            for (DataSet dataSet : waterFallDataSetsList) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        ArrayList<DataSet> dialDataSets = getData().getDataSetByType(ChartType.DIAL);
        if (dialDataSets != null && !dialDataSets.isEmpty()) {
            for (DataSet dataSet : dialDataSets) {
                if (dataSet.isVisible())
                    axisIndex.add(dataSet.getAxisIndex());
            }
        }

        double min = 0;
        double valueTextPx = valueTextPadding;
        double minPadding;
        double maxPadding;
        YAxis yAxis;
        double customMin;
        for (Integer axisIndices : axisIndex) {
            yAxis = getYAxis((int) axisIndices);
            if (yAxis == null || !yAxis.isEnabled()) {
                continue;
            }
            minPadding = plotScaleAdjusterManager.getYPxMinPaddingValue(axisIndices);
            maxPadding = plotScaleAdjusterManager.getYPxMaxPaddingValue(axisIndices);
            // Converted per axis, since the same pixel size is a different value step on each axis
            // range.
            valueTextPadding = PxPaddingScaleAdjuster.returnPadPixelForValue(yAxis.mAxisRange, valueTextPx, contentSize);
            // With no custom minimum and non-negative data, the axis starts at 0 minus the
            // padding, so a padding of 2 units gives -2.
            if (!yAxis.isAxisMinCustom() && getData().getYMin(yAxis.getAxisIndex()) >= 0) {
                yAxis.setCurrentAxisMinimum(min - minPadding);
            } else if (yAxis.isAxisMinCustom()) {
                customMin = yAxis.getScaleObject().getScaleConvertedValue(yAxis.getCustomAxisMinimum());
                // A custom minimum also loses the label padding when the data minimum, minus that
                // padding, is still at or above the custom minimum; otherwise only the scale
                // padding is taken off.
                if(getData().getYMin(yAxis.getAxisIndex()) >= yAxis.getCustomAxisMinimum() && (getData().getYMin(yAxis.getAxisIndex()) - valueTextPadding) >= yAxis.getCustomAxisMinimum())
                    yAxis.setCurrentAxisMinimum(customMin - minPadding - valueTextPadding);
                else
                    yAxis.setCurrentAxisMinimum(customMin - minPadding);
            }
            if (!yAxis.isAxisMaxCustom()) {
                // && binds before ||, so this holds whenever the data maximum is at most 0. The
                // axis then tops out at the padding value, which is also stored as the data
                // maximum.
                if(getData().getYMax(yAxis.getAxisIndex()) == 0 && getData().getYMin(yAxis.getAxisIndex()) == 0 || getData().getYMax(yAxis.getAxisIndex()) <= 0){
                    yAxis.setCurrentAxisMaximum(maxPadding);
                    getData().getMaxYValues().put(yAxis.getAxisIndex(), maxPadding);
                }
            } else {
                customMin = yAxis.getScaleObject().getScaleConvertedValue(yAxis.getCustomAxisMaximum());
                // The label padding is added above a custom maximum only when the data maximum is
                // at or below it and within one padding of it. With a custom maximum of 100, a
                // data maximum of 95 and a label padding of 8, 95 + 8 ≥ 100, so the maximum
                // becomes 100 + padding + 8.
                if(getData().getYMax(yAxis.getAxisIndex()) <= yAxis.getCustomAxisMaximum() && (getData().getYMax(yAxis.getAxisIndex()) + valueTextPadding) >= yAxis.getCustomAxisMaximum())
                    yAxis.setCurrentAxisMaximum(customMin + maxPadding + valueTextPadding);
                else
                    yAxis.setCurrentAxisMaximum(customMin + maxPadding);
            }
        }

        if (mXAxis.isEnabled()) {
            if ((mXAxis.isAxisMinCustom()) && (mXAxis.getMinPxPadVal() != 0)) {
                mXAxis.setCurrentAxisMinimum(mXAxis.getScaleObject().getScaleConvertedValue(mXAxis.getCustomAxisMinimum()) - plotScaleAdjusterManager.getXPxMinPaddingValue());
            }
            if ((mXAxis.isAxisMaxCustom()) && (mXAxis.getMaxPxPadVal() != 0)) {
                mXAxis.setCurrentAxisMaximum(mXAxis.getScaleObject().getScaleConvertedValue(mXAxis.getCustomAxisMaximum()) + plotScaleAdjusterManager.getXPxMaxPaddingValue());
            }
        }
    }



    // Chart types drawn through plotTransformerX and plotTransformerY rather than through axis
    // transformers.
    private boolean isPlotTransformerChart() {
        return getPlotObjects().containsKey(ChartType.PACKED_BUBBLE)
                || getPlotObjects().containsKey(ChartType.WORD_CLOUD)
                || getPlotObjects().containsKey(ChartType.GEO_HEATMAP)
                || getPlotObjects().containsKey(ChartType.SANKEY)
                || getPlotObjects().containsKey(ChartType.SUNBURST);
    }

    // Rebuilds each transformer's value-to-pixel scale from the axis ranges and the content size.
    // Lengths run along the value direction, so width and height swap when the chart is rotated.
    // Dial and radar use angles on one axis and the ring length on the other. Axis-free types map
    // 0 to size onto 0 to size, and other charts map each axis range onto the content length.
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
                mYAxis.getTransformer().prepareMatrixValuePx(maxAngle, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
            }

            RectF contentRect = getViewPortHandler().getContentRect();
            // The ring length is the radius minus innerRadiusPercent of it. A 200 px radius with
            // 0.25 gives 150 px, and prepareOffsetMatrix starts the ring 50 px from the centre.
            float radius = DialHelper.getRadius(mDialOption, contentRect.width(), contentRect.height());
            float innerRadius = radius - (mDialOption.innerRadiusPercent * radius);
            if(mXAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                // Ordinal dial x axes store how far the range reaches past the first and last
                // category as pads; a -0.5 to 2.5 range over 3 categories gives 0.5 on each side.
                mXAxis.getTransformer().setMinPad(Math.abs(mXAxis.mAxisMinimum));
                mXAxis.getTransformer().setMaxPad(Math.abs(mXAxis.mAxisMaximum - (mXAxis.getCurrentAxisCategory().size() - 1)));
                mXAxis.getTransformer().prepareMatrixValuePx(innerRadius, mXAxis.getCurrentAxisCategory());
                mXAxis.getTransformer().setPadding(mDialOption.padding);
            } else {
                mXAxis.getTransformer().prepareMatrixValuePx(innerRadius, mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
            }
        } else if(getPlotObjects().containsKey(ChartType.RADAR)) {
            RadarPlotOptions mRadarOption = (RadarPlotOptions) getPlotOptions().get(ChartType.RADAR);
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
            // The radar radius is half the smaller side of the content box.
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
            // These charts map pixels to themselves: 0 to the content size becomes 0 to the
            // content size.
            plotTransformerX.prepareMatrixValuePx(widthContentOffset, 0, widthContentOffset);
            plotTransformerY.prepareMatrixValuePx(heightContentOffset, 0, heightContentOffset);
            if (getPlotObjects().containsKey(ChartType.SUNBURST)) {
                SunBurstPlotOption sunBurstPlotOption = (SunBurstPlotOption) getPlotOptions(ChartType.SUNBURST);
                float maxAngle = sunBurstPlotOption.getMaxAngle();
                // Sunburst replaces the x mapping with 0 to its maximum angle, so its x values are
                // angles.
                plotTransformerX.prepareMatrixValuePx(maxAngle , 0, maxAngle);
                plotTransformerY.prepareMatrixValuePx(heightContentOffset, 0, heightContentOffset);
            }
        } else {
            // Non-inverted y axes pass the maximum first, which puts it at the top of the content,
            // and inverted ones pass the minimum first. The x axis is the other way round:
            // non-inverted passes the minimum first.
            for(YAxis mYAxis : yAxisList) {
                if (mYAxis.getScaleType() == AxisBase.ScaleType.ORDINAL) {
                    if (mYAxis.isInverted()) {
                        mYAxis.getTransformer().setCategories(mYAxis.getCurrentAxisCategory());
                        mYAxis.getTransformer().prepareMatrixValuePx(heightContentOffset, mYAxis.mAxisMinimum, mYAxis.mAxisMaximum);
                    } else {
                        mYAxis.getTransformer().setCategories(mYAxis.getCurrentAxisCategory());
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

    // Applies scale adjusters, then recomputes ranges, padding, matrices and offsets. The built-in
    // adjusters run only for charts without radar, dial or pie and without a custom adjuster,
    // while a custom adjuster runs for any chart; with neither, nothing happens. refreshViewport
    // resets the x zoom to the adjuster's scale and keeps the current horizontal pan.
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
            // setScale replaces the whole x touch matrix, so the previous translation is added
            // back. With the built-in adjusters the scale also becomes the minimum zoom, so
            // zooming out stops there.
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
            // Ranges are recalculated before padding correction, padding is applied before the
            // value matrix is built, and offsets are computed last from the final ranges.
            dataCalculation();
            calcMinMaxInAxis(false, false);
            axisPaddingCorrection();
            prepareValuePxMatrix();
            prepareOffsetMatrix();
            calculateOffsets();
        } else if(customScaleAdjuster != null) {
            // The custom adjuster is given the current x scale to work from; unlike the built-in
            // path, it does not set a minimum zoom.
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

    // Records the selection, then passes the full list to the chart action listener and the first
    // entry to the selection listener, with a highlight built from that entry's x, y and data set
    // index. A null or empty list is treated as a deselection by both selection listeners. A null
    // list also clears highlight shapes, while an empty one is stored as it is.
    public void selectEntry(List<Entry> entries) {
        updateLastSelectedEntry(entries);
        if (chartActionListener != null) {
            chartActionListener.onValueSelected(this, entries);
        }
        if (entries != null && !entries.isEmpty()) {
            if (chartSelectionListener != null) {
                Entry entry = entries.get(0);
                chartSelectionListener.onValueSelected(entry, new Highlight(entry.getX(), entry.getY(),
                        getData().getIndexOfDataSet(getData().getDataSetForEntry(entry))));
            }
        } else {
            if (chartSelectionListener != null) chartSelectionListener.onValueDeselected(null, null);
            if (valueSelectionListener != null) valueSelectionListener.onValueDeselected(null, null);
        }
    }

    /** Told of the entry selected with selectEntry (the first one) and of a cleared selection. */
    public interface ChartSelectionListener {
        void onValueSelected(Entry entry, Highlight highlight);

        void onValueDeselected(Entry entry, Highlight highlight);
    }

    /** Told when selectEntry clears the selection. */
    public interface ValueSelectionListener {
        void onValueDeselected(Entry entry, Highlight highlight);
    }

    // Told about selections and deselections by selectEntry; may be null.
    public ChartSelectionListener chartSelectionListener;

    // Told only when selectEntry clears the selection, always with null arguments.
    public ValueSelectionListener valueSelectionListener;

    /** Indexes of the data sets shown highlighted; set by the list charts, an empty array for none. */
    public Integer[] highLightedDataSetIndexes = new Integer[0];

    /** Double tap zoom is the chart's double tap event handling. */
    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapEventListener.isEnable();
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapEventListener.setEnable(enabled);
    }

    // A null list also clears the highlight shapes; any list, even an empty one, replaces the
    // stored selection.
    public void updateLastSelectedEntry(List<Entry> entries) {
        if (entries != null) {
            selectedEntries = entries;
        } else {
            highlightShapes.clear();
            selectedEntries = null;
        }
    }


    // Only one custom adjuster is kept, so a second call replaces the first. It takes effect at
    // the next plotPrepared.
    public void addScaleAdjuster(IPlotScaleAdjuster scaleAdjuster) {
        customScaleAdjuster = scaleAdjuster;
    }

    // The built-in adjusters apply again from the next plotPrepared.
    public void removeScaleAdjuster() {
        customScaleAdjuster = null;
    }

    // Selects a whole data set and reports its values, or null, as the selected entries to the
    // chart action listener.
    public void selectDataSet(DataSet dataSet) {
        updateLastSelectedDataSet(dataSet);
        if (chartActionListener != null) {
            chartActionListener.onValueSelected(this, (dataSet != null) ? dataSet.getValues() : null);
        }
    }

    // A null data set also clears the highlight shapes.
    public void updateLastSelectedDataSet(DataSet dataSet) {
        if (dataSet != null) {
            selectedDataSet = dataSet;
        } else {
            highlightShapes.clear();
            selectedDataSet = null;
        }
    }

    // Sets where each transformer's pixel range begins: the content top for y and the left inset
    // for x, swapped when rotated. For dial and radar, non-polar axes start innerRadiusPercent of
    // the radius from the centre, so 0.25 of 200 px gives 50 px. This must run after the viewport
    // insets are final.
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
                // Dial uses DialHelper's radius instead of half the smaller side.
                radius = DialHelper.getRadius(polarPlotBase, contentRect.width(), contentRect.height());

            } else {
                polarPlotBase = (PolarPlotBase) getPlotOptions().get(ChartType.RADAR);
            }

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

    // Creates a y axis sharing the viewport's y touch matrix and appends it. The list order is
    // also the order in which calculateOffsets stacks the axes on each side.
    public YAxis createYAxis(YAxis.AxisDependency axisDependency) {
        Transformer transformer = new Transformer(mViewPortHandler.getYTouchMatrix());
        YAxis mYAxis = new YAxis(this,  mViewPortHandler, transformer, axisDependency);
        yAxisList.add(mYAxis);
        return mYAxis;
    }

    // Same as createYAxis with LEFT dependency.
    public YAxis createYAxis() {
        Transformer transformer = new Transformer(mViewPortHandler.getYTouchMatrix());
        YAxis mYAxis = new YAxis(this,  mViewPortHandler, transformer, YAxis.AxisDependency.LEFT);
        yAxisList.add(mYAxis);
        return mYAxis;
    }

    // Reads the stack flag from that type's plot options. A type with no options in this chart, or
    // a type not listed below, is never stacked.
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

    // Percent stacking exists only for BAR and MARIMEKKO; callers check separately whether
    // stacking itself is on.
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

    // True when any type present is stacked.
    public boolean isChartStack() {
        for(ChartType type : getPlotOptions().keySet()) {
            if(isStack(type)) {
                return true;
            }
        }

        return false;
    }

    public Transformer getXTransformer() {
        return mXAxis.getTransformer();
    }

    // Looks up by axis index, not list position. It returns null when no axis has that index, so
    // callers that use the result need the index to exist.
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


    // In dp; takes effect at the next calculateOffsets.
    public void setMinOffset(float minOffset) {
        this.mMinOffset = minOffset;
    }


    // Whether pinch zoom is allowed along each axis.
    private boolean mScaleXEnabled, mScaleYEnabled;
    // Scales at the last screen pixel mapping refresh. performZoom refreshes the mapping only
    // after a scale moves at least 0.02 from these, for example from 1.00 to 1.02.
    private float previousFixedXScale, previousFixedYScale;


    // Paints only when there is non-empty data. In secondary bitmap mode the frame is skipped
    // until onSizeChanged has made the bitmap. Grid lines, the pre-draw callback, plot objects,
    // notes, the post-draw callback and highlights are drawn first, clipped to the content box for
    // XY charts. Then the axes are drawn unclipped, the bitmap is copied to the real canvas and
    // the border is drawn.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null && !isCustomDataEmpty && !mData.isEmpty()) {
            if(isDrawUsingSecondaryBitmap() && secondaryBitmap == null){
                return;
            }
            Canvas plotCanvas = canvas;
            if (isDrawUsingSecondaryBitmap()) {
                // Clearing to transparent first keeps the previous frame's pixels from showing.
                secondaryBitmap.eraseColor(Color.TRANSPARENT);
                secondaryCanvas.setBitmap(secondaryBitmap);
                plotCanvas = secondaryCanvas;
            }

            int restoreCount = plotCanvas.save();
            if (isXYChart()) {
                plotCanvas.clipRect(mViewPortHandler.getContentRect());
            }
            if (axisObjectGroup != null) {
                chartPaint.reset();
                axisObjectGroup.drawGridLines(plotCanvas, chartPaint);
            }

            chartPaint.reset();
            if(preRenderCallBack!=null){
                preRenderCallBack.onPreDraw(this, plotCanvas, chartPaint);
            }
            List<ChartType> keyList = new ArrayList<>(plotObjects.keySet());
            List<ChartType> order = drawOrder;
            if(order==null || order.size() == 0) {
                order = keyList;
            }
            for(ChartType chartType : order) {
                chartPaint.reset();
                // Drawing a pie first restores the canvas to the saved count, which lifts the
                // clip. Afterwards a new save and content clip are applied even for non-XY charts,
                // so types drawn after a pie are clipped.
                if (chartType == ChartType.PIE) {
                    // Pie plots are drawn without the content clip
                    plotCanvas.restoreToCount(restoreCount);
                    plotObjects.get(chartType).draw(plotCanvas, chartPaint);
                    restoreCount = plotCanvas.save();
                    plotCanvas.clipRect(mViewPortHandler.getContentRect());
                } else {
                    plotObjects.get(chartType).draw(plotCanvas, chartPaint);
                }
            }
            if(noteShapes != null && notes != null && notes.isEnabled) {
                for(MarkerShape shape : noteShapes){
                    shape.draw(plotCanvas, chartPaint);
                }
            }
            chartPaint.reset();
            if(preRenderCallBack!=null){
                preRenderCallBack.onPostDraw(this, plotCanvas, chartPaint);
            }
            chartPaint.reset();
            if (highlightShapes != null) {
                for (IShape highlight : highlightShapes) {
                    chartPaint.reset();
                    highlight.draw(plotCanvas, chartPaint);
                }
            }
            // Restoring here lifts the clip before the axes are drawn.
            plotCanvas.restoreToCount(restoreCount);
            if (axisObjectGroup != null) {
                chartPaint.reset();
                axisObjectGroup.draw(plotCanvas, chartPaint);
            }
            if(isDrawUsingSecondaryBitmap()){
                canvas.drawBitmap(secondaryBitmap,0,0,null);
            }
            // The border goes on the real canvas, outside the secondary bitmap.
            if (borderEnabled) {
                chartPaint.reset();
                chartPaint.setColor(borderColor);
                chartPaint.setStrokeWidth(borderWidth);
                chartPaint.setPathEffect(borderDashPathEffect);
                chartPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(getViewPortHandler().getContentRect(), chartPaint);
            }
        }
    }

    // Handles touches only with non-empty data and touch enabled. While the chart listener has not
    // consumed a down action, an event outside the plot area goes first to the axis listener, and
    // to the chart listener only if the axis listener declines. Everything else goes to the chart
    // listener alone.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mTouchListenerBase != null && mData != null && !isCustomDataEmpty && !mData.isEmpty()) {
            if (!mTouchEnabled) {
                return false;
            }
            if (!mTouchListenerBase.isDownActionConsumed() && !isTouchPointInsidePlot(event.getX(), event.getY())) {
                return axisTouchListener.onTouch(this, event) || mTouchListenerBase.onTouch(this, event);
            }
            return mTouchListenerBase.onTouch(this, event);
        }
        return false;
    }

    // XY and funnel charts test the content rectangle. Pie, dial and radar test the distance from
    // the centre against half the smaller side of the content box, so a point exactly on that
    // circle counts as inside.
    private boolean isTouchPointInsidePlot(float x, float y) {

        if (isXYChart() || plotObjects.containsKey(ChartType.FUNNEL)) {
            return getContentRect().contains(x, y);
        }

        float distance = PieHelper.distanceToCenter(this, x, y);
        RectF contentRect = getViewPortHandler().getContentRect();
        float diameter = Math.min(contentRect.width() / 2, contentRect.height() / 2);
        if (distance > diameter) {
            return false;
        } else {
            return true;
        }
    }

    // Applies one pinch step around the focus point converted by CommonHelper.getTrans. direction
    // 0 zooms both axes, 1 only x and 2 only y, each only where the viewport can zoom further and
    // scaling is allowed. When rotated, 1 becomes 2 and any other value becomes 1. Afterwards
    // padding is cleared, ranges and adjusters rerun without resetting the viewport, and shapes
    // are rebuilt.
    public void performZoom(MotionEvent event, PinchEventRecognizer recognizer, MPPointF t, int direction) {
        MPPointF center = CommonHelper.getTrans(this, t.x, t.y);

        ViewPortHandler vph = getViewPortHandler();
        if (isRotated()) {
            int temp = direction;
            if (temp == 1) {
                direction = 2;
            } else {
                direction = 1;
            }
        }
        if (direction == 0) {
            // A scale below 1 means zooming out, which decides whether the zoom-out or zoom-in
            // limits are checked.
            boolean isZoomOut = recognizer.scale < 1 ? true : false;

            boolean canZoomMoreX = isZoomOut ? vph.canZoomOutMoreX() : vph.canZoomInMoreX();
            boolean canZoomMoreY = isZoomOut ? vph.canZoomOutMoreY() : vph.canZoomInMoreY();

            float scaleX = isScaleXEnabled() ? recognizer.scale : 1f;
            float scaleY = isScaleYEnabled() ? recognizer.scale : 1f;

            if (canZoomMoreX) {
                mMatrix.set(getViewPortHandler().getXTouchMatrix());
                mMatrix.postScale(scaleX, 1f, center.x, center.y);
                getViewPortHandler().refreshX(mMatrix, this, false);
            }

            if (canZoomMoreY) {
                mMatrix.set(getViewPortHandler().getYTouchMatrix());
                // The y touch matrix is scaled on its first component, with the pivot coordinates
                // swapped; this is the same component scrollPlot translates for y.
                mMatrix.postScale(scaleY, 1f, center.y, center.x);
                getViewPortHandler().refreshY(mMatrix, this, false);
            }
        } else if (direction == 1 && isScaleXEnabled()) {
            boolean canZoomMoreX = recognizer.scale < 1 ? vph.canZoomOutMoreX() : vph.canZoomInMoreX();
            if (canZoomMoreX) {
                mMatrix.set(getViewPortHandler().getXTouchMatrix());
                mMatrix.postScale(recognizer.scale, 1f, center.x, center.y);
                getViewPortHandler().refreshX(mMatrix, this, false);
            }
        } else if (direction == 2 && isScaleYEnabled()) {
            boolean canZoomMoreY = recognizer.scale < 1 ? vph.canZoomOutMoreY() : vph.canZoomInMoreY();
            if (canZoomMoreY) {
                mMatrix.set(getViewPortHandler().getYTouchMatrix());
                mMatrix.postScale(recognizer.scale, 1f, center.y, center.x);
                getViewPortHandler().refreshY(mMatrix, this, false);
            }
        }

        mXAxis.setMinPadVal(0);
        mXAxis.setMaxPadVal(0);
        for (YAxis axis : yAxisList) {
            axis.setMinPadVal(0);
            axis.setMaxPadVal(0);
        }
        calcMinMaxInAxis(false, false);
        calculateOffsets();
        plotPrepared(false);
        // Screen pixel mapping is refreshed only when a scale has moved at least 0.02 since the
        // last refresh, not on every small pinch step.
        if (Math.abs(previousFixedXScale - getViewPortHandler().getScaleX()) >= 0.02f ||
                Math.abs(previousFixedYScale - getViewPortHandler().getScaleY()) >= 0.02f) {
            previousFixedXScale = getViewPortHandler().getScaleX();
            previousFixedYScale = getViewPortHandler().getScaleY();
            setupScreenPxMapping();
        }
        plotAffected();
        invalidate();
        if (rangeUpdateListener != null) {
            rangeUpdateListener.onXRangeUpdated(getXAxis().getCurrentAxisMin(), getXAxis().getCurrentAxisMax());
        }
        // center came from a pool and is returned to it.
        MPPointF.recycleInstance(center);
    }


    /**
     * Enables or disables pinch zoom on both axes
     *
     * @param enabled true to allow zooming
     */

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    /**
     * Enables or disables pinch zoom along the x-axis
     *
     * @param enabled true to allow zooming
     */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    /**
     * Enables or disables pinch zoom along the y-axis
     *
     * @param enabled true to allow zooming
     */
    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * returns true if zooming is enabled along the x-axis
     */
    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    /**
     * returns true if zooming is enabled along the y-axis
     */
    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    // Rebuilds shapes for the current viewport with shouldUpdate false; used after each zoom and
    // fling step.
    public void plotAffected() {
        prepareShapes(false);
    }

    // The index must belong to an existing y axis, because getYAxis returns null otherwise.
    public boolean isInverted(int axisIndex) {
        YAxis yAxis = getYAxis(axisIndex);
        return yAxis.isInverted();
    }

    // Returns the first y axis with this axis index, or null.
    public YAxis getYAxis(int axisIndex) {
        List<YAxis> yAxisList = getYAxisList();
        if (yAxisList != null && !yAxisList.isEmpty()) {
            for (YAxis yAxis : yAxisList) {
                if (yAxis.getAxisIndex() == axisIndex) {
                    return yAxis;
                }
            }
        }
        return null;
    }

    // Looks for a shape keyed by the highlighted data set first and falls back to the shape of the
    // highlighted entry.
    @Override
    protected IShape getShapeForHighlight(Highlight highlight) {
        IShape shape = getShapeForObject(mData.getDataSetByIndex(highlight.getDataSetIndex()));
        if(shape == null){
            shape = getShapeForObject((getHighlighter().getEntryForHighlight(highlight)));
        }
        return shape;
    }


    // Hides or removes one entry with an animation chosen by its data set's type. Child entries
    // are looked up when the entry is not directly in a set; if neither lookup finds it, touch is
    // re-enabled and nothing more happens. Axis-based types and radar go to CommonHelper; pie,
    // packed bubble, word cloud, bubble pie and sankey go to removeEntries; funnel is animated
    // here.
    @Override
    public void removeEntry(Entry entry, long duration) {
        DataSet dataSet = getData().getDataSetForEntry(entry);
        if (dataSet == null) {
            dataSet = getData().getDataSetForChildEntry(entry);
            if (dataSet == null) {
                setTouchEnabled(true);
                return;
            }
        }
        List<Entry> entries = new ArrayList<>();
        entries.add(entry);
        switch (dataSet.chartType) {
            case BAR:
            case LINE:
            case AREA:
            case AREA_RANGE:
            case SCATTER:
            case BUBBLE:
            case RADAR:
            case WATERFALL:
            case BOXPLOT:
            case BAR_RANGE:
            case MARIMEKKO:
                CommonHelper.removeEntries(this, entries, duration);
                break;
            // Funnel: the entry is hidden and recorded at the front of deletedList. Its shape is
            // taken out of the old shape list, the data is refreshed, and the funnel animates from
            // the remaining old shapes to the new ones.
            case FUNNEL:
                stopScroll();
                entry.isVisible = false;
                List<Object> list = new ArrayList<>();
                list.add(entry);
                deletedList.add(0, list);
                updateLastSelectedEntry(null);
                // The old shape list is taken before notifyDataSetChanged rebuilds the funnel.
                List<IShape> oldPathShapeList = FunnelHelper.getFunnelSeries(this).getShapeList();
                IPlotObject funnelPlotObject = (IPlotObject) getPlotObjects().get(ChartType.FUNNEL);
                IShape funnelShape = funnelPlotObject.getShapeForObject(entry);
                oldPathShapeList.remove(funnelShape);
                notifyDataSetChanged(false);
                List<IShape> pathShapeList = FunnelHelper.getFunnelSeries(this).getShapeList();
                FunnelHelper.doFilterAnimation((DataPathShape) funnelShape, this, duration, oldPathShapeList, pathShapeList, false);
                break;
            case PIE:
            case PACKED_BUBBLE:
            case WORD_CLOUD:
            case BUBBLE_PIE:
            case SANKEY:
                removeEntries(entries, duration);
                break;
            // Types without an animation here, such as heat map, dial, geo map and sunburst, are
            // hidden at once.
            default:
                stopScroll();
                entry.isVisible = false;
                List<Object> listOfEntries = new ArrayList<>();
                listOfEntries.add(entry);
                deletedList.add(0, listOfEntries);
                updateLastSelectedEntry(null);
                notifyDataSetChanged(false);
                invalidate();
                break;
        }
    }

    // Groups entries by the type of their data set, skipping any that are not found. Lists without
    // pie, funnel, bubble pie, word cloud, packed bubble or sankey entries go to CommonHelper.
    // Otherwise touch is turned off and the whole list is pushed to the front of deletedList.
    // Mixed types are hidden at once without animation, and a single type runs its own removal.
    @Override
    public void removeEntries(final List<Entry> entries, final long duration) {
        tempEntriesForType.clear();
        for (Entry entry : entries) {
            DataSet dataSet = getData().getDataSetForEntry(entry);
            if (dataSet == null) {
                dataSet = getData().getDataSetForChildEntry(entry);
                if (dataSet == null) {
                    continue;
                }
            }
            if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                tempEntriesForType.put(dataSet.chartType, new ArrayList<>());
            }
            tempEntriesForType.get(dataSet.chartType).add(entry);
        }
        if (!tempEntriesForType.containsKey(ChartType.PIE) && !tempEntriesForType.containsKey(ChartType.FUNNEL) && !tempEntriesForType.containsKey(ChartType.BUBBLE_PIE) && !tempEntriesForType.containsKey(ChartType.WORD_CLOUD) && !tempEntriesForType.containsKey(ChartType.PACKED_BUBBLE) && !tempEntriesForType.containsKey(ChartType.SANKEY)) {
            CommonHelper.removeEntries(this, entries, duration);
        } else {
            stopScroll();
            setTouchEnabled(false);
            List<Object> listOfEntries = new ArrayList<>();
            listOfEntries.addAll(entries);
            deletedList.add(0, listOfEntries);
            updateLastSelectedEntry(null);
            if(tempEntriesForType.size()>1){
                for(Entry entry : entries){
                    entry.isVisible = false;
                }
                setTouchEnabled(true);
                notifyDataSetChanged(false);
                if (getChartActionListener() != null) {
                    getChartActionListener().onEntryDeleted(this, entries, null, false);
                }
                invalidate();
            } else{
                for (ChartType chartType : tempEntriesForType.keySet()) {
                    switch (chartType) {
                        case PIE:
                            PieHelper.removeEntries(this, entries, duration);
                            break;
                        case BUBBLE_PIE:
                            BubblePieHelper.doBubblePieSeriesRemoveEntriesAnimation(this, entries, duration);
                            break;
                        case PACKED_BUBBLE:
                            List<Entry> temp = tempEntriesForType.get(chartType);
                            PackedBubbleHelper.doPackedBubbleRemoveEntriesAnimation(this, temp, duration);
                            break;
                        case WORD_CLOUD:
                            // Word cloud removal uses half the duration twice. First the removed
                            // words animate out. Then, once the data is refreshed and the wrapper
                            // has a new layout, the remaining words move to it. oldShapes is
                            // captured before the refresh, so the move starts from the old
                            // positions.
                            AnimatorSet animatorSet = new AnimatorSet();
                            final List<Animator> wordCloudRemovalAnimatorList = new ArrayList<>(WordCloudHelper.getWordCloudRemovalAnimatorListForEntries(this, tempEntriesForType.get(chartType)));
                            animatorSet.playTogether(wordCloudRemovalAnimatorList);
                            // When no word shape is affected, the animator from
                            // CommonHelper.getInvalidateAnimator is played instead, so the set
                            // still has an animator to run.
                            if (wordCloudRemovalAnimatorList.isEmpty()) {
                                animatorSet.play(CommonHelper.getInvalidateAnimator(this));
                            }
                            animatorSet.setDuration(duration / 2);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    WordCloudHelper.removeOrDisableWordShapesForEntries(getChartInstance(), entries, true);
                                    for(Entry entry : entries){
                                        entry.isVisible = false;
                                    }
                                    final List<IShape> oldShapes = new ArrayList<>();
                                    WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                                    if(wordCloudPlotObject != null) {
                                        oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                                    }
                                    // Realign the remaining words once the new layout is prepared
                                    wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimatorSet animatorSet2 = new AnimatorSet();
                                            final List<Animator> animators = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                            animatorSet2.playTogether(animators);
                                            if (animators.isEmpty()) {
                                                animatorSet2.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                            }
                                            animatorSet2.setDuration(duration / 2);
                                            animatorSet2.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    setTouchEnabled(true);
                                                    if (getChartActionListener() != null) {
                                                        getChartActionListener().onEntryDeleted(getChartInstance(), entries, null, false);
                                                    }
                                                }
                                            });
                                            animatorSet2.start();
                                        }
                                    });
                                    // The refresh leads the wrapper to prepare the new layout and
                                    // run the callback set just above, so the callback must be set
                                    // before this call.
                                    notifyDataSetChanged(false);
                                }
                            });
                            animatorSet.start();
                            break;
                        case FUNNEL:
                            FunnelHelper.removeEntries(entries, this, duration);
                            break;
                        case SANKEY:
                            SankeyHelper.removeEntries(this, entries, duration);
                            break;
                        default:
                            for (Entry entry : entries) {
                                entry.isVisible = false;
                            }
                            setTouchEnabled(true);
                            notifyDataSetChanged(false);
                            invalidate();
                            break;
                    }
                }
            }
        }
    }

    // Axis-based types go to CommonHelper. Other types act only while touch is enabled, and the
    // set is first recorded at the front of deletedList. Radar is hidden and animated by
    // RadarHelper. Packed bubble, word cloud, bubble pie and sunburst drop that record again and
    // go through removeDataSets, which records them itself.
    @Override
    public void removeDataSet(DataSet dataSet, long duration) {
        switch (dataSet.chartType) {
            case BAR:
            case LINE:
            case AREA:
            case AREA_RANGE:
            case SCATTER:
            case BUBBLE:
            case WATERFALL:
            case BOXPLOT:
            case BAR_RANGE:
            case MARIMEKKO:
                List<DataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                CommonHelper.removeDataSets(this, dataSets, duration);
                return;
            default:
                break;
        }
        if (isTouchEnabled()) {
            List<Object> list = new ArrayList<>();
            list.add(dataSet);
            deletedList.add(0, list);
            List<DataSet> dataSetList = new ArrayList<>();
            dataSetList.add(dataSet);
            switch (dataSet.chartType) {
                case RADAR:
                    stopScroll();
                    setTouchEnabled(false);
                    updateLastSelectedDataSet(null);
                    dataSet.setVisible(false);
                    RadarHelper.removeDataSets(this, dataSetList, duration);
                    break;
                case PACKED_BUBBLE:
                case WORD_CLOUD:
                case BUBBLE_PIE:
                case SUNBURST:
                    deletedList.remove(list);
                    removeDataSets(dataSetList, duration);
                    break;
                default:
                    break;
            }

        }
    }




    // Handles lists that include radar, word cloud, bubble pie, packed bubble or sunburst sets,
    // and only while touch is enabled; other lists go to CommonHelper. The list is recorded at the
    // front of deletedList. Several types at once are hidden without animation, and a single type
    // runs its own animation; word cloud follows the same animate-out-then-realign steps as
    // removeEntries.
    @Override
    public void removeDataSets(final List<DataSet> dataSets, final long duration) {

        Set<ChartType> chartTypes = getChartTypes(dataSets);
        if(chartTypes.contains(ChartType.RADAR) || chartTypes.contains(ChartType.WORD_CLOUD) || chartTypes.contains(ChartType.BUBBLE_PIE) || chartTypes.contains(ChartType.PACKED_BUBBLE) || chartTypes.contains(ChartType.SUNBURST)) {

            if (isTouchEnabled()) {
                stopScroll();
                updateLastSelectedDataSet(null);
                ArrayList<Object> deletedSetList = new ArrayList<>();
                deletedSetList.addAll(dataSets);
                deletedList.add(0, deletedSetList);

                if (chartTypes.size() > 1) {
                    for (DataSet dataSet : dataSets) {
                        dataSet.setVisible(false);
                    }
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                    if (getChartActionListener() != null) {
                        getChartActionListener().onEntryDeleted(this, null, dataSets, true);
                    }
                    this.invalidate();
                } else {
                    // chartTypes has a single member here, so the first set's type is that type.
                    final ChartType chartType = dataSets.get(0).chartType;
                    switch (chartType) {
                        case RADAR:
                            RadarHelper.removeDataSets(this, dataSets, duration);
                            break;
                        case WORD_CLOUD:
                            setTouchEnabled(false);
                            stopScroll();
                            final AnimatorSet removeAnimatorSet = new AnimatorSet();
                            final List<Animator> removeAnimatorList = new ArrayList<>(WordCloudHelper.getWordCloudRemovalAnimatorListForSets(this, dataSets));
                            removeAnimatorSet.playTogether(removeAnimatorList);
                            if (removeAnimatorList.isEmpty()) {
                                removeAnimatorSet.play(CommonHelper.getInvalidateAnimator(this));
                            }
                            removeAnimatorSet.setDuration(duration / 2);
                            removeAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    WordCloudHelper.removeOrDisableWordShapesForDataSet(getChartInstance(), dataSets, true);
                                    for (DataSet dataSet : dataSets) {
                                        dataSet.setVisible(false);
                                    }
                                    final List<IShape> oldShapes = new ArrayList<>();
                                    final WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                                    if (wordCloudPlotObject != null) {
                                        oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                                    }
                                    wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                        @Override
                                        public void run() {
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            List<Animator> animatorList = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                            animatorSet.playTogether(animatorList);
                                            if (animatorList.isEmpty()) {
                                                animatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                            }
                                            animatorSet.setDuration(duration / 2);
                                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    setTouchEnabled(true);
                                                    if (getChartActionListener() != null) {
                                                        getChartActionListener().onEntryDeleted(getChartInstance(), null, dataSets, true);
                                                    }
                                                }
                                            });
                                            animatorSet.start();
                                        }
                                    });
                                    notifyDataSetChanged(false);
                                }
                            });
                            removeAnimatorSet.start();
                            break;
                        case BUBBLE_PIE:
                            setTouchEnabled(false);
                            stopScroll();
                            BubblePieHelper.doBubblePieSeriesRemoveSetAnimation(this, dataSets, duration);
                            break;
                        case PACKED_BUBBLE:
                            PackedBubbleHelper.doPackedBubbleRemoveDatasetsAnimation(this, dataSets, duration);
                            break;
                        case SUNBURST:
                            SunBurstHelper.doSunBurstDataSetRemoveAnimation(this,dataSets,duration);
                            break;
                        default:
                            break;

                    }
                }
            }
        } else {
            CommonHelper.removeDataSets(this, dataSets, duration);
        }
    }


    // Shows an entry again. Axis-based types and radar go to CommonHelper. The others clear the
    // selection and drop a matching record from deletedList. Then pie uses PieHelper, funnel is
    // animated here, and word cloud, packed bubble, bubble pie and sankey go through addEntries.
    @Override
    public void addEntry(Entry entry, long duration) {

        DataSet dataSet = getData().getDataSetForEntry(entry);
        if(dataSet == null){
            dataSet = getData().getDataSetForChildEntry(entry);
            if(dataSet == null){
                setTouchEnabled(true);
                return;
            }
        }
        List<Entry> entryList;
        switch (dataSet.chartType) {
            case AREA:
            case AREA_RANGE:
            case LINE:
            case BAR:
            case BAR_RANGE:
            case MARIMEKKO:
            case BOXPLOT:
            case WATERFALL:
            case BUBBLE:
            case SCATTER:
            case RADAR:
                entryList = new ArrayList<>();
                entryList.add(entry);
                CommonHelper.addEntries(this, entryList, duration);
                break;
            default:
                stopScroll();
                updateLastSelectedEntry(null);
                ArrayList<Entry> entries = new ArrayList<>();
                entries.add(entry);
                // Removing a new one-element list matches a stored record by list equality, that
                // is, a record holding exactly this one entry.
                deletedList.remove(entries);

                switch (dataSet.chartType) {
                    case PIE:
                        PieHelper.addEntry(this, entry);
                        break;
                    // Funnel builds the entry's shape with the entry shown, refreshes again with
                    // it hidden, then shows it again. It removes that shape from the list taken
                    // after the first refresh and animates the entry in, passing true for adding.
                    case FUNNEL:
                        entry.isVisible = true;
                        notifyDataSetChanged(false);
                        final List<IShape> oldList = FunnelHelper.getFunnelSeries(this).getShapeList();
                        DataPathShape shape = (DataPathShape) getShapeForObject(entry);
                        entry.isVisible = false;
                        notifyDataSetChanged(false);
                        entry.isVisible = true;
                        oldList.remove(shape);
                        FunnelHelper.doFilterAnimation(shape, this, duration, oldList, FunnelHelper.getFunnelSeries(this).getShapeList(), true);
                        break;
                    case WORD_CLOUD:
                    case PACKED_BUBBLE:
                    case BUBBLE_PIE:
                    case SANKEY:
                        ArrayList<Entry> addedEntries = new ArrayList<>();
                        addedEntries.add(entry);
                        addEntries(addedEntries,duration);
                        break;
                    default:
                        break;
                }
                break;
        }
    }


    // Counterpart of removeEntries for showing entries. Plain axis-type lists go to CommonHelper.
    // For the other types, and only while touch is enabled, touch is turned off and a matching
    // record is dropped from deletedList. Mixed types are then shown at once, and a single type is
    // animated. Nothing happens for those types when touch is already off.
    @Override
    public void addEntries(List<Entry> entries, long duration) {

        tempEntriesForType.clear();

        for (Entry entry : entries) {

            DataSet dataSet = getData().getDataSetForEntry(entry);
            if(dataSet == null){
                dataSet = getData().getDataSetForChildEntry(entry);
                if(dataSet == null){
                    continue;
                }
            }
            if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                tempEntriesForType.put(dataSet.chartType, new ArrayList<Entry>());
            }
            tempEntriesForType.get(dataSet.chartType).add(entry);
        }
        if(tempEntriesForType.containsKey(ChartType.PIE) || tempEntriesForType.containsKey(ChartType.FUNNEL) || tempEntriesForType.containsKey(ChartType.BUBBLE_PIE) || tempEntriesForType.containsKey(ChartType.WORD_CLOUD) || tempEntriesForType.containsKey(ChartType.PACKED_BUBBLE) || tempEntriesForType.containsKey(ChartType.SANKEY) ) {
            if (isTouchEnabled()) {
                stopScroll();
                setTouchEnabled(false);
                updateLastSelectedEntry(null);
                deletedList.remove(entries);

                if (tempEntriesForType.size() > 1) {
                    for (Entry entry : entries) {
                        entry.isVisible = true;
                    }
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                    if (getChartActionListener() != null) {
                        getChartActionListener().onEntryAdded(this, entries, null, false);
                    }
                    this.invalidate();
                } else {
                    for (ChartType chartType : tempEntriesForType.keySet()) {
                        switch (chartType) {
                            case PIE:
                                PieHelper.addEntries(this, entries, duration);
                                break;
                            // Word cloud: entries are shown and the data refreshed. When the new
                            // layout arrives, existing words move to their new places while
                            // removeOrDisableWordShapesForEntries is called with false for the
                            // added words. After that half of the duration, the added words
                            // animate in over the other half.
                            case WORD_CLOUD:
                                for (Entry entry : entries) {
                                    entry.isVisible = true;
                                }
                                final List<IShape> oldShapes = new ArrayList<>();
                                final WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                                if (wordCloudPlotObject != null) {
                                    oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                                }
                                wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        List<Animator> animatorList = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                        animatorSet.playTogether(animatorList);
                                        if (animatorList.isEmpty()) {
                                            animatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                        }
                                        animatorSet.setDuration(duration / 2);

                                        WordCloudHelper.removeOrDisableWordShapesForEntries(getChartInstance(), entries, false);
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                final AnimatorSet addAnimatorSet = new AnimatorSet();
                                                final List<Animator> addAnimatorList = WordCloudHelper.getWordCloudAddAnimatorListForEntries(getChartInstance(), entries);
                                                addAnimatorSet.playTogether(addAnimatorList);
                                                if (addAnimatorList.isEmpty()) {
                                                    addAnimatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                                }
                                                addAnimatorSet.setDuration(duration / 2);
                                                addAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        setTouchEnabled(true);
                                                        if (getChartActionListener() != null) {
                                                            getChartActionListener().onEntryAdded(getChartInstance(), entries, null, false);
                                                        }
                                                    }
                                                });
                                                addAnimatorSet.start();
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                });
                                notifyDataSetChanged(false);
                                break;
                            case BUBBLE_PIE:
                                BubblePieHelper.doBubblePieSeriesAddEntriesAnimation(this, entries, duration);
                                break;
                            case PACKED_BUBBLE:
                                setTouchEnabled(false);
                                PackedBubbleHelper.doPackedBubbleAddEntriesAnimation(this, entries, duration);
                                break;
                            case FUNNEL:
                                FunnelHelper.addEntries(entries, this, duration);
                                break;
                            case SANKEY:
                                SankeyHelper.addEntries(this, entries, duration);
                                break;
                        }
                    }
                }
            }
        } else {
            CommonHelper.addEntries(this, entries, duration);
        }
    }

    // Axis-based types go to CommonHelper. Others act only while touch is enabled, and the
    // selection is cleared first. Radar drops its deletedList record, is shown and is animated by
    // RadarHelper. Word cloud, packed bubble, bubble pie and sunburst go through addDataSets.
    @Override
    public void addDataSet(DataSet dataSet, long duration) {
        List<DataSet> dataSets;
        switch (dataSet.chartType) {
            case AREA:
            case AREA_RANGE:
            case LINE:
            case BAR:
            case BAR_RANGE:
            case MARIMEKKO:
            case BOXPLOT:
            case WATERFALL:
            case BUBBLE:
            case SCATTER:
                dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                CommonHelper.addDataSets(this, dataSets, duration);
                break;

            default:
                if (isTouchEnabled()) {
                    stopScroll();
                    updateLastSelectedDataSet(null);
                    dataSets = new ArrayList<>();
                    dataSets.add(dataSet);
                    switch (dataSet.chartType) {
                        case RADAR:
                            deletedList.remove(dataSets);
                            dataSet.setVisible(true);
                            RadarHelper.addDataSets(this, dataSets, duration);
                            break;
                        case WORD_CLOUD:
                        case PACKED_BUBBLE:
                        case BUBBLE_PIE:
                        case SUNBURST:
                            addDataSets(dataSets, duration);
                            break;
                    }

                }
                break;
        }
    }

    // Counterpart of removeDataSets. Lists with radar, word cloud, bubble pie, packed bubble or
    // sunburst sets are shown while touch is enabled, at once when several types are mixed or with
    // one type's animation. Other lists go to CommonHelper.
    @Override
    public void addDataSets(final List<DataSet> dataSets, final long duration) {

        Set<ChartType> chartTypes = getChartTypes(dataSets);
        if(chartTypes.contains(ChartType.RADAR) || chartTypes.contains(ChartType.WORD_CLOUD) || chartTypes.contains(ChartType.BUBBLE_PIE) || chartTypes.contains(ChartType.PACKED_BUBBLE) || chartTypes.contains(ChartType.SUNBURST)) {

            if (isTouchEnabled()) {
                stopScroll();
                updateLastSelectedDataSet(null);
                ArrayList<Object> datasetList = new ArrayList<>();
                datasetList.addAll(dataSets);
                deletedList.remove(datasetList);

                if (chartTypes.size() > 1) {
                    for (DataSet dataSet : dataSets) {
                        dataSet.setVisible(true);
                    }
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                    if (getChartActionListener() != null) {
                        getChartActionListener().onEntryAdded(this, null, dataSets, true);
                    }
                    this.invalidate();
                } else {
                    // Single series type.
                    final ChartType chartType = dataSets.get(0).chartType;
                    switch (chartType) {
                        case RADAR:
                            RadarHelper.addDataSets(this, dataSets, duration);
                            break;
                        case WORD_CLOUD:
                            setTouchEnabled(false);
                            for (DataSet dataSet : dataSets) {
                                dataSet.setVisible(true);
                            }
                            final List<IShape> oldShapes = new ArrayList<>();
                            final WordCloudPlotObject wordCloudPlotObject = (WordCloudPlotObject) getPlotObjects().get(ChartType.WORD_CLOUD);
                            if (wordCloudPlotObject != null) {
                                oldShapes.addAll(wordCloudPlotObject.getWordCloudSeries().getShapeList());
                            }
                            // The same realign-then-add steps as word cloud in addEntries, applied
                            // to whole data sets.
                            wordCloudDataWrapper.setOnShapesPreparedOnJsResponse(new Runnable() {
                                @Override
                                public void run() {
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    List<Animator> animatorList = new ArrayList<>(WordCloudHelper.getWordCloudSeriesAlignAnimatorList(getChartInstance(), oldShapes, duration));
                                    animatorSet.playTogether(animatorList);
                                    if (animatorList.isEmpty()) {
                                        animatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                    }
                                    animatorSet.setDuration(duration / 2);

                                    WordCloudHelper.removeOrDisableWordShapesForDataSet(getChartInstance(), dataSets, false);
                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            final AnimatorSet addAnimatorSet = new AnimatorSet();
                                            final List<Animator> addAnimatorList = WordCloudHelper.getWordCloudAddAnimatorListForSets(getChartInstance(), dataSets);
                                            addAnimatorSet.playTogether(addAnimatorList);
                                            if (addAnimatorList.isEmpty()) {
                                                addAnimatorSet.play(CommonHelper.getInvalidateAnimator(getChartInstance()));
                                            }
                                            addAnimatorSet.setDuration(duration / 2);
                                            addAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    setTouchEnabled(true);
                                                    if (getChartActionListener() != null) {
                                                        getChartActionListener().onEntryAdded(getChartInstance(), null, dataSets, true);
                                                    }
                                                }
                                            });
                                            addAnimatorSet.start();
                                        }
                                    });
                                    animatorSet.start();
                                }
                            });
                            notifyDataSetChanged(false);
                            break;
                        case BUBBLE_PIE:
                            setTouchEnabled(false);
                            stopScroll();
                            BubblePieHelper.doBubblePieSeriesAddSetAnimation(this, dataSets, duration);
                            break;
                        case PACKED_BUBBLE:
                            setTouchEnabled(false);
                            PackedBubbleHelper.doPackedBubbleAddDatasetsAnimation(this, dataSets, duration);
                            break;

                        case SUNBURST:
                            setTouchEnabled(false);
                            stopScroll();
                            SunBurstHelper.doSunBurstAddSetAnimation(this,dataSets,duration);
                            break;
                        default:
                            break;

                    }
                }
            }
        } else {
            CommonHelper.addDataSets(this, dataSets, duration);
        }
    }


    /**
     * Check if the given point is in the boundary of the viewport.
     *
     * @param value ; the point to check
     * @return true if the given point is in the boundary of the viewport
     */
    public boolean isInBound(float value) {
        // Tests the top and bottom bounds when rotated and the left and right bounds otherwise.
        return (isRotated() ? (getViewPortHandler().isInBoundsTop(value) && getViewPortHandler().isInBoundsBottom(value)) :
                (getViewPortHandler().isInBoundsLeft(value) && getViewPortHandler().isInBoundsRight(value)));
    }


    /**
     * the maximum count of visible values
     */


    /**
     * buffer for storing the drawing position of a touched point
     */







    @Override
    public void highlightEntries(List<Entry> entries) {
        // Rebuilds highlight shapes from scratch. A null list re-applies the types of the last
        // selected entries, handing each type's helper a null list. A non-empty list is grouped by
        // type, looking up child entries first. An empty list leaves tempEntriesForType as an
        // earlier call left it. Only the types in the switch below get highlighting here.
        highlightShapes.clear();
        if (entries == null) {
            tempEntriesForType.clear();
            List<Entry> lastSelectedEntries = getLastSelectedEntries();
            for (Entry entry : lastSelectedEntries) {
                DataSet dataSet = getData().getDataSetForChildEntry(entry);
                if(dataSet == null) {
                    dataSet = getData().getDataSetForEntry(entry);
                }
                if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                    tempEntriesForType.put(dataSet.chartType, null);
                }
            }
        } else if (entries.size() > 0) {
            tempEntriesForType.clear();
            for (Entry entry : entries) {
                DataSet dataSet = getData().getDataSetForChildEntry(entry);
                if(dataSet == null) {
                    dataSet = getData().getDataSetForEntry(entry);
                }
                if (!tempEntriesForType.containsKey(dataSet.chartType)) {
                    tempEntriesForType.put(dataSet.chartType, new ArrayList<Entry>());
                }
                tempEntriesForType.get(dataSet.chartType).add(entry);
            }
        }
        Iterator<ChartType> chartTypeIterator = tempEntriesForType.keySet().iterator();
        while (chartTypeIterator.hasNext()) {
            ChartType type = chartTypeIterator.next();
            switch (type) {
                case PIE:
                    PieHelper.highlight(this, tempEntriesForType.get(type));
                    break;
                case BAR:
                case MARIMEKKO:
                    BarHelper.highlightEntries(this, tempEntriesForType.get(type), type);
                    break;
                case LINE:
                case AREA:
                    LineAreaHelper.highlightEntries(this, tempEntriesForType.get(type));
                    break;
                case SCATTER:
                case BUBBLE:
                    ScatterBubbleHelper.highlightEntries(this, tempEntriesForType.get(type), type);
                    break;
                case HEAT_MAP:
                    HeatMapHelper.highlightEntries(this, tempEntriesForType.get(type));
                    break;
                case WATERFALL:
                    WaterFallHelper.highlightEntries(this, tempEntriesForType.get(type));
                    break;
                case BOXPLOT:
                case BAR_RANGE:
                    BoxPlotHelper.highlightEntries(this, tempEntriesForType.get(type), type);
                    break;
                case SUNBURST:
                    SunBurstHelper.highlightShapes(tempEntriesForType.get(type), this, type);
                    break;
            }
        }
    }

    // Highlights one data set for bar, marimekko, waterfall, box plot and bar range charts.
    // Passing the set that is already selected, or null while a selection exists, gives the helper
    // null, so the same call turns the highlight off. Null with no selection returns at once.
    @Override
    public void highlightDataSet(DataSet dataSet) {
        if (dataSet == null) {
            if (getLastSelectedDataSet() == null) {
                return;
            } else {
                dataSet = getLastSelectedDataSet();
            }
        }
        switch (dataSet.chartType) {
            case BAR:
            case MARIMEKKO:
                BarHelper.highlightDataSet(this, dataSet != getLastSelectedDataSet() ? dataSet : null, dataSet.chartType);
                break;
            case WATERFALL:
                WaterFallHelper.highlightDataSet(this, dataSet == getLastSelectedDataSet() ? null : dataSet);
                break;
            case BOXPLOT:
            case BAR_RANGE:
                BoxPlotHelper.highlightDataSet(this, dataSet != getLastSelectedDataSet() ? dataSet : null, dataSet.chartType);
                break;
        }
    }

    /**
     * Sets the maximum count of visible entries.
     */
    public void setMaxVisibleValueCount(int maxVisibleCount) {
        this.mMaxVisibleCount = maxVisibleCount;
    }

    // Only radar has a series cleared here: its shape list is emptied and RadarPlotShapeGenerator
    // runs again. Other types keep their old shapes.
    private void clearOldSeriesForEmptyData() {
        Iterator<ChartType> chartTypeIterator = plotObjects.keySet().iterator();
        while (chartTypeIterator.hasNext()) {
            ChartType type = chartTypeIterator.next();
            switch (type) {
                case RADAR:
                    ((RadarPlotObject) getPlotObjects().get(ChartType.RADAR)).getRadarSeries().getShapeList().clear();
                    RadarPlotShapeGenerator.generatePlotShapes(this);
                    break;
            }
        }
    }

    // Builds plot shapes per type, then axis values and axis shapes, then note shapes, and then
    // calls the pre-render callback. Empty data clears radar shapes and returns before the axes.
    // Packed bubble, geo map and sunburst hand the work to their wrappers and return at once. That
    // skips the axes, notes, callback and any types not yet reached in the loop.
    @Override
    protected void prepareShapes(boolean shouldUpdate) {
        if (showPlot) {
            if (getData() == null || isCustomDataEmpty || getData().isEmpty()) {
                clearOldSeriesForEmptyData();
                return;
            }
            // While updates are paused, axes and notes are not rebuilt either.
            if (!updatePlotShapesOnPlotChanges) {
                return;
            }
            Iterator<ChartType> chartTypeIterator = plotObjects.keySet().iterator();
            while (chartTypeIterator.hasNext()) {
                ChartType type = chartTypeIterator.next();
                switch (type) {
                    case PIE:
                        PieShapeGenerator.generatePlotShapes(this);
                        break;
                    case BAR:
                        BarShapeGenerator.generatePlotShapes(this);
                        break;
                    case LINE:
                    case AREA:
                        LineShapeGenerator.generatePlotShapes(this, type);
                        break;
                    case AREA_RANGE:
                        AreaRangeShapeGenerator.generatePlotShapes(this);
                        break;
                    case SCATTER:
                        ScatterShapeGenerator.generatePlotShapes(this);
                        break;
                    case BUBBLE:
                        BubbleShapeGenerator.generatePlotShapes(this);
                        break;
                    case FUNNEL:
                        FunnelShapeGenerator.generatePlotShapes(this);
                        break;
                    case HEAT_MAP:
                        HeatMapShapeGenerator.generatePlotShapes(this);
                        break;
                    case DIAL:
                        DialShapeGenerator.generatePlotShapes(this);
                        break;
                    case RADAR:
                        RadarPlotShapeGenerator.generatePlotShapes(this);
                        break;
                    case PACKED_BUBBLE:
                        packedBubbleDataWrapper.prepareShapes(shouldUpdate);
                        return;
                    case WORD_CLOUD:
                        // The relayout flag is used once and then cleared. Sankey reads the same
                        // flag, so when both types are present only the one visited first sees it.
                        wordCloudDataWrapper.prepareShapes(shouldUpdate, invalidateForWordCloud);
                        invalidateForWordCloud = false;
                        break;
                    case BUBBLE_PIE:
                        BubblePieShapeGenerator.generatePlotShapes(this);
                        break;
                    case GEO_HEATMAP:
                        geoMapDataWrapper.prepareShapes(shouldUpdate);
                        return;
                    case SUNBURST:
                        sunBurstDataWrapper.prepareShapes(shouldUpdate);
                        return;
                    case WATERFALL:
                        WaterFallShapeGenerator.generatePlotShapes(this);
                        break;
                    case BOXPLOT:
                        BoxPlotShapeGenerator.generatePlotShapes(this);
                        break;
                    case BAR_RANGE:
                        BarRangeShapeGenerator.generatePlotShapes(this);
                        break;
                    case MARIMEKKO:
                        MariMekkoShapeGenerator.generatePlotShapes(this);
                        break;
                    case SANKEY:
                        sankeyDataWrapper.prepareShapes(shouldUpdate, invalidateForWordCloud);
                        invalidateForWordCloud = false;
                        break;
                }
            }
        }


        // Axis values are computed here, before the axis groups below are generated.
        for (YAxis yAxis : yAxisList) {
            if (yAxis.isEnabled() && yAxis.isVisible()) {
                yAxis.computeAxisValues();
            }
        }

        if (mXAxis.isEnabled() && mXAxis.isVisible()) {
            mXAxis.computeAxisValues();
        }

        ArrayList<AxisObject> axisObjectList = new ArrayList<>();

        // Radar draws its x axis as a polar axis and dial as a radius axis. With a dial the first
        // y axis is passed along, so yAxisList must not be empty then.
        if (mXAxis.isEnabled() && mXAxis.isVisible()) {
            if (plotObjects.containsKey(ChartType.RADAR)) {
                if (mXAxis.isEnabled() && mXAxis.isVisible()) {
                    axisObjectList.add(PolarAxisGroupGenerator.generateAxisGroup(this, mXAxis));
                }
            } else if (plotObjects.containsKey(ChartType.DIAL)) {
                if (mXAxis.isEnabled() && mXAxis.isVisible()) {
                    axisObjectList.add(RadiusAxisGroupGenerator.generateAxisGroup(this, mXAxis, yAxisList.get(0)));
                }
            } else {
                if (isRotated()) {
                    axisObjectList.add(HorizontalXAxisGroupGenerator.generateAxisGroup(this, mXAxis));
                } else {
                    axisObjectList.add(XAxisGroupGenerator.generateAxisGroup(this, mXAxis));
                }
            }
        } else if (!mXAxis.isVisible() && mXAxis.isOffsetNeededForLimitLine() &&
                !plotObjects.containsKey(ChartType.DIAL) && !plotObjects.containsKey(ChartType.RADAR)) {
            // hidden axis still needs its limit lines drawn
            AxisObject axisObject = new AxisObject();
            // A hidden x axis with limit lines still gets an axis object holding only the limit
            // line shapes, with an empty bound; none is added when there are no such shapes.
            if (isRotated()) {
                axisObject.setLimitLineShapes(HorizontalXAxisGroupGenerator.generateLimitLineShape(this, mXAxis));
            } else {
                axisObject.setLimitLineShapes(new ArrayList<>(XAxisGroupGenerator.generateLimitLineShape(this, mXAxis)));
            }
            if (axisObject.getLimitLineShapes().size() > 0) {
                axisObject.setBound(new RectF(0, 0, 0, 0));
                axisObjectList.add(axisObject);
            }
        }
        for (YAxis yAxis : yAxisList) {
            if (yAxis.isEnabled() && yAxis.isVisible()) {
                // The roles swap for y: dial y axes are polar axes, and radar y axes are radius
                // axes paired with the x axis.
                if (plotObjects.containsKey(ChartType.DIAL)) {
                    if (yAxis.isEnabled() && yAxis.isVisible()) {
                        axisObjectList.add(PolarAxisGroupGenerator.generateAxisGroup(this, yAxis));
                    }
                } else if (plotObjects.containsKey(ChartType.RADAR)) {
                    if (yAxis.isEnabled() && yAxis.isVisible()) {
                        axisObjectList.add(RadiusAxisGroupGenerator.generateAxisGroup(this, yAxis, mXAxis));
                    }
                } else if (isRotated()) {
                    axisObjectList.add(HorizontalYAxisGroupGenerator.generateAxisGroup(this, yAxis));
                } else {
                    axisObjectList.add(YAxisGroupGenerator.generateAxisGroup(this, yAxis));
                }
            } else if (!yAxis.isVisible() && !plotObjects.containsKey(ChartType.DIAL)
                    && !plotObjects.containsKey(ChartType.RADAR)
                    && yAxis.isOffsetNeededForLimitLine()) {
                AxisObject axisObject = new AxisObject();
                if (isRotated()) {
                    axisObject.setLimitLineShapes(new ArrayList<>(HorizontalYAxisGroupGenerator.generateLimitLineShape(this, yAxis)));
                } else {
                    axisObject.setLimitLineShapes(YAxisGroupGenerator.generateLimitLineShape(this, yAxis));
                }

                if (axisObject.getLimitLineShapes().size() > 0) {
                    axisObject.setBound(new RectF(0, 0, 0, 0));
                    axisObjectList.add(axisObject);
                }
            }
        }
        // The whole axis list is replaced, so an axis turned off disappears at the next
        // prepareShapes.
        axisObjectGroup.setAxesList(axisObjectList);
        if (notes != null) {
            noteShapes = NoteShapeGenerator.generateNotes(this);
        }

        if(preRenderCallBack != null) {
            preRenderCallBack.onShapesPrepared(this,plotObjects);
        }

    }

    // Any chart without pie, funnel, dial or radar counts as XY, including packed bubble and word
    // cloud.
    public boolean isXYChart() {
        return !plotObjects.containsKey(ChartType.PIE) && !plotObjects.containsKey(ChartType.FUNNEL)
                && !plotObjects.containsKey(ChartType.DIAL) && !plotObjects.containsKey(ChartType.RADAR);
    }

    // Funnel counts as neither XY nor polar.
    public boolean isPolarChart() {
        return plotObjects.containsKey(ChartType.PIE) ||
                plotObjects.containsKey(ChartType.DIAL) || plotObjects.containsKey(ChartType.RADAR);
    }


    /**
     * Get the values for the touch point.
     */
    public MPPointD getValuesByTouchPoint(float x2Axis, float y2Axis, int axisIndex) {
        // Returns a pooled point that the caller gives back with MPPointD.recycleInstance, as
        // moveViewToAnimated does.
        MPPointD result = MPPointD.getInstance(0, 0);
        getValuesByTouchPoint(x2Axis, y2Axis, axisIndex, result);
        return result;
    }

    // For polar transformers, the touch point is first turned into an angle around the chart
    // centre, and the y lookup receives that angle in place of x. The y axis index must exist,
    // since getYTransformer returns null otherwise.
    public void getValuesByTouchPoint(float x, float y, int axisIndex, MPPointD outputPoint) {
        float xValue = getXTransformer() instanceof PolarTransformer ? ((PolarTransformer) getXTransformer()).getAngleForTouchPoint(getCenterOffsets(), x, y) : x;
        outputPoint.x = getXTransformer().getValueForPixel(xValue);
        float yValue = getYTransformer(axisIndex) instanceof PolarTransformer ? ((PolarTransformer) getYTransformer(axisIndex)).getAngleForTouchPoint(getCenterOffsets(), xValue, y) : y;
        outputPoint.y = getYTransformer(axisIndex).getValueForPixel(yValue);
    }

    /**
     * returns the pixel position of the given x and y values on the y axis with the given index
     */
    public MPPointD getPixelForValues(double xValue, double yValue, int axisIndex) {
        // The y axis index must exist; the returned point comes from a pool.
        MPPointD pixels = MPPointD.getInstance(0, 0);
        pixels.x = getXTransformer().getPixelForValue(xValue);
        pixels.y = getYTransformer(axisIndex).getPixelForValue(yValue);
        return pixels;
    }

    /**
     * returns the Entry object displayed at the touched position of the chart
     */
    public Entry getEntryByTouchPoint(float x, float y) {
        // Null when no highlight is found at the point.
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h != null) {
            return mData.getEntryForHighlight(h);
        }
        return null;
    }

    /**
     * returns the DataSet object displayed at the touched position of the chart
     */
    public DataSet getDataSetByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h != null) {
            return mData.getDataSetByIndex(h.getDataSetIndex());
        }
        return null;
    }

    /**
     * Returns the range of the specified axis.
     *
     * @param axis - the index of the axis for which to get the range
     */
    public double getAxisRange(int axis) {
        // 0 when no y axis has that index.
        double range = 0;
        for (YAxis yAxis : yAxisList)
            if (yAxis.getAxisIndex() == axis)
                return yAxis.mAxisRange;
        return range;
    }

    // Jobs are posted to the view's message queue once the viewport has dimensions; before that
    // they wait in mJobs.
    @Override
    public void addViewportJob(Runnable job) {
        if (mViewPortHandler.hasChartDimens()) {
            post(job);
        } else {
            mJobs.add(job);
        }
    }

    /**
     * Returns a recyclable MPPointF instance.
     * Calculates the current x- and y-position of the given Entry.
     *
     * @param e          the entry to calculate the position of
     * @param axisDependency the index of the y axis to which the entry corresponds
     */
    public MPPointF getPosition(Entry e, int axisDependency) {

        // A null entry gives null. The returned point comes from a pool, and the scratch buffer is
        // reused on every call.
        if (e == null)
            return null;

        mGetPositionBuffer[0] = getXTransformer().getPixelForValue(e.getX());
        mGetPositionBuffer[1] = getYTransformer(axisDependency).getPixelForValue(e.getY());

        return MPPointF.getInstance(mGetPositionBuffer[0], mGetPositionBuffer[1]);
    }

    // Moves the view to the x value, using y axis 0 for the y transform; the move waits until the
    // viewport has a size.
    public void moveViewToX(double xValue) {
        addViewportJob(MoveViewJob.getInstance(mViewPortHandler, (float) xValue, 0f,
                getXTransformer(), getYTransformer(0), this));
    }

    /**
     * Animated move of the viewport to the given x and y values.
     */
    public void moveViewToAnimated(double xValue, double yValue, int axisIndex, Animator.AnimatorListener animatorListener, long duration) {
        // Starts from the value at the content box's top-left corner and aims at the given x and
        // at y plus half the visible y range. With an axis range of 100 and a y zoom of 2, the
        // visible range is 50, so the target is yValue + 25.
        MPPointD bounds = getValuesByTouchPoint(mViewPortHandler.contentLeft(),
                mViewPortHandler.contentTop(), axisIndex);
        Log.d("bound x", bounds.x + "");
        float yAxisRange = (float) (getAxisRange(axisIndex)/mViewPortHandler.getScaleY());
        addViewportJob(AnimatedMoveViewJob.getInstance(mViewPortHandler, (float) xValue, (float) yValue + yAxisRange / 2, 
                getXTransformer(),
                getYTransformer(axisIndex),
                this,
                (float) bounds.x,
                (float) bounds.y,
                animatorListener,
                duration));

        MPPointD.recycleInstance(bounds);
    }

    /**
     * Enables/disables dragging in both directions.
     */
    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    // True when either direction can be dragged.
    public boolean isDragEnabled() {
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public boolean isDragXEnabled() {
        return mDragXEnabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    public boolean isDragYEnabled() {
        return mDragYEnabled;
    }

    // Called by the view system while redrawing; each call advances a running fling by one step.
    @Override
    public void computeScroll() {
        startScroll();
    }


    /**
     * Chart types supported by the chart.
     */

    /**
     * Whether onScrollEnd is to be sent to the chart action listener when the fling ends
     */
    /**
     * Scroll the plot by asked amount
     *
     * @param e               MotionEvent which caused the scrolling
     * @param scrollRecognizer contains the amount of distance scrolled
     */
    public void scrollPlot(MotionEvent e, ScrollEventRecognizer scrollRecognizer) {
        // When a gesture ends, a fling starts from the recognizer's velocity instead of a move.
        // Otherwise the x and y distances, swapped when rotated, translate the x and y touch
        // matrices, the range listener is told, and the screen pixel mapper gets the new
        // translation. startScroll also calls this with BEGIN for each fling step.
        GestureState state = scrollRecognizer.state;
        if (state == GestureState.END) {
            isScrollEndCalled = true;
            sendOnScrollEndActionListener = true;
            scrollByVelocity(e,scrollRecognizer);
            return;
        }
        float distanceX = scrollRecognizer.distanceX;
        float distanceY = scrollRecognizer.distanceY;

        if (isRotated()) {
            distanceX = scrollRecognizer.distanceY;
            distanceY = scrollRecognizer.distanceX;
        }

        mMatrix.set(getViewPortHandler().getXTouchMatrix());
        mMatrix.postTranslate(distanceX, 0);
        getViewPortHandler().refreshX(mMatrix, this, false);

        // The y touch matrix moves along its first component, the same one performZoom scales for
        // y.
        mMatrix.set(getViewPortHandler().getYTouchMatrix());
        mMatrix.postTranslate(distanceY, 0);
        getViewPortHandler().refreshY(mMatrix, this, false);

        if(rangeUpdateListener!= null){
            rangeUpdateListener.onXRangeUpdated(getXAxis().getCurrentAxisMin(),getXAxis().getCurrentAxisMax());
        }

        ScreenPxMapper.updateTranslationValue(isRotated(),mViewPortHandler.getTransX(), mViewPortHandler.getTransY());
    }





    // Stores the start of the fling: the velocities, the lift point as both current and previous
    // pointer, and the clock. It then asks for an animation frame so computeScroll runs.
    private void scrollByVelocity(MotionEvent event,ScrollEventRecognizer recognizer) {
        velocityX = recognizer.velocityX;
        velocityY = recognizer.velocityY;
        cPointX = event.getX();
        cPointY = event.getY();
        touchStartX = cPointX;
        touchStartY = cPointY;
        decelerationLastTime = AnimationUtils.currentAnimationTimeMillis();

        Utils.postInvalidateOnAnimation(ZChart.this);
    }

    // One fling frame. Velocity is multiplied by the friction coefficient and then by the seconds
    // since the last frame. At 1000 px/s, friction 0.9 and 16 ms, velocity becomes 900 and the
    // step is 14.4 px. The step goes to scrollPlot as a synthetic move, gated by the drag flags.
    // Once both velocities fall below 0.01, offsets are recalculated and the velocities zeroed.
    private void startScroll() {

        // Also reached on every redraw with no fling running. onScrollEnd goes out once after a
        // gesture end, unless stopScrollToPerformNextScroll turned it off.
        if((velocityX == 0 && velocityY == 0)) {
            if(isScrollEndCalled) {
                isScrollEndCalled = false;
                if(chartActionListener!=null && sendOnScrollEndActionListener) chartActionListener.onScrollEnd(this);
            }
            return;
        }

        final long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();

        velocityX *= getDragDecelerationFrictionCoef();
        velocityY *= getDragDecelerationFrictionCoef();

        final float timeInterval = (float) (currentAnimationTime - decelerationLastTime) / 1000.f;

        float distanceX = velocityX * timeInterval;
        float distanceY = velocityY * timeInterval;

        cPointX += distanceX;
        cPointY += distanceY;

        // The synthetic event is recycled after scrollPlot returns.
        MotionEvent event = MotionEvent.obtain(currentAnimationTime, currentAnimationTime, MotionEvent.ACTION_MOVE, cPointX,
                cPointY, 0);
        distanceX = isDragXEnabled() ? cPointX - touchStartX : 0;
        distanceY = isDragYEnabled() ? cPointY - touchStartY : 0;
        touchStartX = cPointX;
        touchStartY = cPointY;
        ScrollEventRecognizer recognizer = new ScrollEventRecognizer();
        recognizer.distanceX = distanceX;
        recognizer.distanceY = distanceY;
        recognizer.state = GestureState.BEGIN;
        scrollPlot(event,recognizer);
        event.recycle();

        decelerationLastTime = currentAnimationTime;

        if (Math.abs(velocityX) >= 0.01 || Math.abs(velocityY) >= 0.01) {
            plotAffected();
            Utils.postInvalidateOnAnimation(ZChart.this); // Continue scroll.
        }
        else {
            calculateOffsets();
            postInvalidate();
            velocityX = velocityY = 0.f;
        }

    }

    // Stops a fling at the next frame; onScrollEnd can still be reported.
    public void stopScroll() {
        velocityX = velocityY = 0.f;
    }

    // Stops a fling without reporting onScrollEnd for it.
    public void stopScrollToPerformNextScroll() {
        sendOnScrollEndActionListener = false;
        velocityX = velocityY = 0.f;
    }


    /**
     * Recreates the secondary bitmap for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Flags a word cloud relayout for the new size. In secondary bitmap mode, with both sides
        // positive, the bitmap is recreated at the new size in ARGB_4444 after the old one is
        // recycled.
        invalidateForWordCloud = true;
        super.onSizeChanged(w, h, oldw, oldh);

        if (isDrawUsingSecondaryBitmap() && w > 0 && h > 0) {
            if(secondaryBitmap!=null){
                secondaryBitmap.recycle();
            }
            secondaryBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_4444);
        }
    }


    // Closes the packed bubble and geo map wrappers when the view leaves the window; the other
    // wrappers are not closed here.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (packedBubbleDataWrapper != null) {
            packedBubbleDataWrapper.closeDataWrapper();
        }

        if (geoMapDataWrapper != null) {
            geoMapDataWrapper.closeDataWrapper();
        }

    }

    // Reports horizontal scroll room from the x translation. Forward needs the translation to be
    // above -(content length × (scaleX - 1)); with 500 px of content at 3× zoom the limit is
    // -1000, so a translation of -400 can still scroll. Backward needs a negative translation. The
    // content length is the height when rotated.
    @Override
    public boolean canScrollHorizontally(int direction) {
        if(direction > 0){
            return -(isRotated() ? getViewPortHandler().contentHeight() : getViewPortHandler().contentWidth()) * (getViewPortHandler().getScaleX() - 1) < getViewPortHandler().getTransX();
        }else {
            return getViewPortHandler().getTransX() < 0;
        }
    }

    // Always 0; y ranges are kept per axis in the data's min and max maps.
    @Override
    public double getYChartMax() {
        return 0;
    }

    @Override
    public double getYChartMin() {
        return 0;
    }

    // Reports no limit on visible values, whatever mMaxVisibleCount holds.
    @Override
    public int getMaxVisibleCount() {
        return Integer.MAX_VALUE;
    }

    // Finds the x of the next visible entry across all visible data sets. It takes the smallest
    // next x at or above the current value, or, when every set wrapped around, the smallest x at
    // or below it. With next entries at 4 and 7 from x = 3 it returns 4; if all sets wrapped to 1
    // and 2 it returns 1. A NaN current value gives the smallest x found, and no entries give
    // Double.MAX_VALUE.
    public double getNextXPlotValue(double currentVal){
        double minNextXVal = Double.MAX_VALUE;
        double minPreviousXVal = Double.MAX_VALUE;
        for (DataSet dataSet : getData().getDataSets()) {
            if(dataSet.isVisible()) {
                Entry entry = getNextVisibleEntry(dataSet,currentVal);
                if(entry!=null) {
                    if ((entry.getX() >= currentVal && entry.getX() < minNextXVal)
                            || Double.isNaN(currentVal) && entry.getX() < minNextXVal) {
                        minNextXVal = entry.getX();
                    }

                    if ((entry.getX() <= currentVal && entry.getX() < minPreviousXVal)
                            || Double.isNaN(currentVal) && entry.getX() < minPreviousXVal) {
                        minPreviousXVal = entry.getX();
                    }
                }
            }
        }



        if(minNextXVal==Double.MAX_VALUE){
            return minPreviousXVal;
        }else {
            return minNextXVal;
        }

    }


    /**
     * gives you the next visible entry of the data set after the given x value, wrapping around to the start.
     */

    public Entry getNextVisibleEntry(DataSet dataSet, double currentVal){
        // Starts from the entry closest to the current x and returns it if its x is greater.
        // Otherwise it walks forward from the next index, wrapping to 0, to the first visible
        // entry with non-NaN x and y and a different x. With x values 1, 2, 3, a current 2 gives 3
        // and a current 3 wraps to 1. Null after a full loop or for an empty set.
        int nextValIndex = -1;
        if(dataSet.getEntryCount() == 0){
            return null;
        }
        if(!Double.isNaN(currentVal)) {
            Entry currentEntry = dataSet.getEntryForXValue(currentVal, Double.NaN,DataSet.Rounding.CLOSEST);
            nextValIndex = dataSet.getEntryIndex(currentEntry);
            if (currentEntry.getX() > currentVal) {
                return currentEntry;
            }
        }

        int lastVal = dataSet.getValues().size();
        nextValIndex++;
        if(nextValIndex == lastVal){
            nextValIndex = 0;
        }

        // This make the index to round-robin
        for(int startIndex = nextValIndex; ;){
            Entry nextEntry = dataSet.getEntryForIndex(nextValIndex);
            if(nextEntry.isVisible && nextEntry.getX()!=currentVal && !Double.isNaN(nextEntry.getX()) && !Double.isNaN(nextEntry.getY())){
                return nextEntry;
            }

            nextValIndex++;
            nextValIndex = nextValIndex % lastVal;

            if(nextValIndex == startIndex){
                return null;
            }
        }

    }

    /**
     * gives you the next visible entry of the data set whose x is at least the given x value, wrapping around to the start.
     */

    public Entry getNextVisibleHighestXEntry(DataSet dataSet, double currentVal){
        // Returns the closest entry when it is visible and at or above the current x. Otherwise it
        // walks forward with wrap-around to the first visible entry at or above it. For x values
        // 1, 3, 5 and a current 4, a closest entry of 3 leads on to 5. A NaN current value never
        // passes the comparison, so the walk ends in null.
        int nextValIndex = -1;
        if(!Double.isNaN(currentVal)) {
            Entry currentEntry = dataSet.getEntryForXValue(currentVal, Double.NaN,DataSet.Rounding.CLOSEST);
            if(currentEntry==null){
                return null;
            }
            nextValIndex = dataSet.getEntryIndex(currentEntry);
            if (currentEntry.isVisible && currentEntry.getX() >= currentVal) {
                return currentEntry;
            }
        }

        int lastVal = dataSet.getValues().size();
        nextValIndex++;
        if(nextValIndex == lastVal){
            nextValIndex = 0;
        }

        // This make the index to round-robin
        for(int startIndex = nextValIndex; ;){
            Entry nextEntry = dataSet.getEntryForIndex(nextValIndex);
            if(nextEntry.isVisible && !Double.isNaN(nextEntry.getX())){
                if(nextEntry.getX() >= currentVal) {
                    return nextEntry;
                }else {
                    nextValIndex++;
                    nextValIndex = nextValIndex % lastVal;
                }
            }else {
                nextValIndex++;
                nextValIndex = nextValIndex % lastVal;
            }

            if(nextValIndex == startIndex){
                return null;
            }
        }

    }

    /**
     * gives you the previous visible entry of the data set whose x is at most the given x value, wrapping around to the end.
     */
    public Entry getNextVisibleLowestXEntry(DataSet dataSet, double currentVal){
        // Backward counterpart: returns the closest entry when it is visible and at or below the
        // current x. Otherwise it walks down from the previous index, wrapping to the end. For x
        // values 1, 3, 5 and a current 4, a closest entry of 5 leads back to 3. A NaN current
        // value ends in null.
        int preValIndex= -1;

        Entry currentEntry;
        if(!Double.isNaN(currentVal)) {
            currentEntry = dataSet.getEntryForXValue(currentVal, Double.NaN, DataSet.Rounding.CLOSEST);
            preValIndex = dataSet.getEntryIndex(currentEntry);
            if(currentEntry==null){
                return null;
            }
            if(currentEntry.isVisible && currentEntry.getX() <= currentVal){
                return currentEntry;
            }
        }

        int lastVal = dataSet.getValues().size();

        preValIndex--;
        if(preValIndex < 0){
            preValIndex = lastVal-1;
        }

        // This make the index to round-robin
        for(int startIndex = preValIndex; ;){
            Entry nextEntry = dataSet.getEntryForIndex(preValIndex);
            if(nextEntry.isVisible && !Double.isNaN(nextEntry.getX()) && nextEntry.getX() <= currentVal){
                return nextEntry;
            }

            preValIndex--;
            if(preValIndex < 0){
                preValIndex = lastVal-1;
            }
            if(preValIndex == startIndex){
                return null;
            }
        }

    }

    // Collects the visible entries at this x from every visible data set, in data set order.
    public ArrayList<Entry> getEntriesForX(double currentXVal){
        ArrayList<Entry> entryList = new ArrayList<>();
        for (DataSet dataSet : getData().getDataSets()) {
            if(dataSet.isVisible()) {
                ArrayList<Entry> entries = dataSet.getVisibleEntriesForXValue(currentXVal);
                entryList.addAll(entries);
            }
        }

        return entryList;
    }

    // Same as getEntriesForX, matching both x and y.
    public ArrayList<Entry> getEntriesForXY(double currentXVal, double currentYVal) {
        ArrayList<Entry> entryList = new ArrayList<>();
        for (DataSet dataSet : getData().getDataSets()) {
            if(dataSet.isVisible()) {
                ArrayList<Entry> entries = dataSet.getVisibleEntriesForXYValue(currentXVal, currentYVal);
                entryList.addAll(entries);
            }
        }

        return entryList;
    }

    @Override
    @Deprecated
    public IShape getShapeForEntryIndex(int index, int dataSetIndex) {
        return null;
    }

    // Round-robin over the data sets, starting after the current one and wrapping to 0; a null
    // current starts at index 0. It returns the current set again when that is the only visible
    // one, and null when none is visible or there are no sets.
    public DataSet getNextDataSet(DataSet currentDataSet) {


        int currentDataSetIndex;

        if(currentDataSet!=null){
            currentDataSetIndex = getData().getIndexOfDataSet(currentDataSet);
        }else {
            currentDataSetIndex = -1;
        }


        int lastDataSetIndex = mData.getDataSetCount();
        if (lastDataSetIndex == 0) return null;

        currentDataSetIndex++;
        currentDataSetIndex = currentDataSetIndex % lastDataSetIndex;

        int startDataSetIndex = currentDataSetIndex;

        // This make the index to round-robin
        for (; ; ) {
            DataSet dataSet = mData.getDataSetByIndex(currentDataSetIndex);
            if (dataSet.isVisible()) {
                return dataSet;
            }

            currentDataSetIndex++;
            currentDataSetIndex = currentDataSetIndex % lastDataSetIndex;

            if (currentDataSetIndex == startDataSetIndex) {
                return null;
            }

        }
    }

    // Exchanges two y axes' places in yAxisList and their left or right dependencies, then
    // refreshes. With [A, B, C], swapping A and C removes both to leave [B], then inserts C at 0
    // and A at 2, giving [C, B, A]. The lower index is always filled first, so the second insert
    // lands in place. If either index is unknown, nothing happens.
    public void swapAxis(int axis1, int axis2) {
        YAxis axisA = getYAxis(axis1);
        YAxis axisB = getYAxis(axis2);
        if (axisA != null && axisB != null) {

            YAxis.AxisDependency dependencyA = axisA.getAxisDependency();
            YAxis.AxisDependency dependencyB = axisB.getAxisDependency();
            int indexA = getYAxisList().indexOf(axisA);
            int indexB = getYAxisList().indexOf(axisB);

            YAxis temp1 = getYAxisList().get(indexB);
            YAxis temp2 = getYAxisList().get(indexA);
            getYAxisList().remove(axisB);
            getYAxisList().remove(axisA);
            if(indexA<=indexB){
                getYAxisList().add(indexA, temp1);
                getYAxisList().add(indexB,temp2);
            }else {
                getYAxisList().add(indexB,temp2);
                getYAxisList().add(indexA,temp1);
            }

            temp2.setAxisDependency(dependencyB);
            temp1.setAxisDependency(dependencyA);
            notifyDataSetChanged(false);
            invalidate();
        }
    }

    // Animates an axis range linearly from the start values to the end values with touch off;
    // equal starts and ends return at once. When the range grows, the interval is set first to the
    // end range / label count, so 200 / 5 gives 40. Each frame recalculates the axis, zero
    // baselines, matrices and shapes, and the last frame re-enables touch and refreshes fully.
    // Halfway from 0–100 to 0–200 the axis spans 0–150.
    public void animateAxis(AxisBase axis, final double startYMin, final double startYMax, final double endYMin, final double endYMax, long animateDuration) {
        if(startYMin == endYMin && startYMax == endYMax) return;
        stopScroll();
        setTouchEnabled(false);

        double gap = Math.abs(startYMin - startYMax);
        double diff = Math.abs(endYMin - endYMax);
        if (diff > gap) {
            axis.interval = diff / axis.getLabelCount();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                double startMin = startYMin - (startYMin - endYMin) * value;
                double startMax = startYMax - (startYMax - endYMax) * value;
                axis.calculate(startMin, startMax);

                axisCorrection();
                prepareOffsetMatrix();
                prepareValuePxMatrix();
                prepareShapes(false);

                invalidate();
                if (animation.getAnimatedFraction() == 1) {
                    setTouchEnabled(true);
                    notifyDataSetChanged(false);
                }
            }
        });

        animator.setDuration(animateDuration);
        animator.start();
    }

    // Matches shapes by the identity of their data objects and returns null when no old shape has
    // the same data; every old shape must be an AbstractShape.
    public AbstractShape getEquivalentOldShape(List<IShape> oldShapeList, AbstractShape newShape) {

        for (IShape oldShape : oldShapeList) {
            if(((AbstractShape)oldShape).getData() == newShape.getData()) return (AbstractShape) oldShape;
        }

        return null;
    }

    // Enables exactly the y axes referenced by visible data sets other than word cloud. The x axis
    // is enabled only if at least one y axis is. Empty data leaves all axes as they were.
    void updateYAxisVisiblity() {
        ChartData data = getData();
        if (data != null && (!isCustomDataEmpty) && (data.isEmpty()==false)) {

            Set<Integer> display_axis = new HashSet();
            mXAxis.setEnabled(false);
            for (DataSet set : data.getDataSets()) {
                if (set.isVisible() && set.chartType!=ChartType.WORD_CLOUD) {
                    display_axis.add(set.getAxisIndex());
                }
            }

            for (YAxis yAxis : this.getYAxisList()) {
                if (display_axis.contains(yAxis.getAxisIndex())) {
                    yAxis.setEnabled(true);
                    mXAxis.setEnabled(true);
                } else {
                    yAxis.setEnabled(false);
                }
            }

        }
    }


    /**
     * @param ds   the Dataset
     * @param entry the Entry
     * @return color of the particular item
     */
    public int getColor(DataSet ds, Entry entry) {
        // With no colour index (-1), pie and funnel colour by the entry's x string and position,
        // and other types by data set label and index. Otherwise waterfall may use its data set
        // option colours in order: cascade for entries whose cascade field is a non-zero integer,
        // rising for y at or above 0, falling for y below 0, each only when not -1. Anything else
        // colours by the entry's value at colourIndex. A null set or entry gives -1.
        if(ds!=null && entry!=null){

            IPlotOptions plotOptions = (IPlotOptions) getPlotOptions().get(ds.chartType);

            if (plotOptions.colourIndex == -1) {
                if(ds.chartType == ChartType.PIE || ds.chartType == ChartType.FUNNEL){
                    int index = ds.getEntryIndex(entry);
                    return colorAxis.getColor(entry.getxString(), index);
                }
                return colorAxis.getColor(ds.getLabel(), getData().getIndexOfDataSet(ds));
            } else {

                if(ds.chartType == ChartType.WATERFALL){
                    WaterFallPlotOptions waterFallPlotOptions = (WaterFallPlotOptions) plotOptions;
                    boolean isCascadeCategory = false;
                    // The cascade field must hold an integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    if(waterFallPlotOptions.cascadeCategoriesDataIndex>=0 && Integer.parseInt(entry.objectData.get(waterFallPlotOptions.cascadeCategoriesDataIndex).toString()) != 0){
                        isCascadeCategory = true;
                    }

                    WaterFallDataSetOption waterFallDataSetOption = (WaterFallDataSetOption) ds.getDataSetOption();
                    if(waterFallDataSetOption!=null){

                        if(isCascadeCategory && waterFallDataSetOption.cascadeCategoriesColor!=-1){
                            return waterFallDataSetOption.cascadeCategoriesColor;
                        }

                        if(entry.getY()>=0 && waterFallDataSetOption.risingCategoriesColor!=-1){
                            return waterFallDataSetOption.risingCategoriesColor;
                        }

                        if(entry.getY()<0 && waterFallDataSetOption.fallingCategoriesColor!=-1){
                            return waterFallDataSetOption.fallingCategoriesColor;
                        }
                    }

                }

                return colorAxis.getColor(entry.objectData.get(plotOptions.colourIndex), -1);
            }
        }else {
            return -1;
        }
    }

    // Packed bubble looks up the data set through getDataSetForChildEntry; other types use
    // getDataSetForEntry.
    public int getColor(Entry entry) {
        if (plotObjects.containsKey(ChartType.PACKED_BUBBLE)) {
            return getColor(getData().getDataSetForChildEntry(entry), entry);
        } else {
            return getColor(getData().getDataSetForEntry(entry), entry);
        }

    }

    /**
     * @param dataSet the Dataset
     * @return color of the particular dataset
     */
    public int getColor(DataSet dataSet) {
        // Same label-and-index colour that getColor gives entries of types other than pie and
        // funnel when no colour index is set.
        return colorAxis.getColor(dataSet.getLabel(), getData().getIndexOfDataSet(dataSet));
    }

    /**
     * Set the minimum scale of x-axis that can be achieved by zoom.
     *
     * @param minimumScaleX minimum x scale
     */
    public void setMinimumScaleX(float minimumScaleX) {
        // Applies at once to the viewport handler; plotPrepared may overwrite it with an
        // adjuster's scale when it refreshes the viewport.
        if (mViewPortHandler != null) {
            mViewPortHandler.setMinimumScaleX(minimumScaleX);
        }
    }

    /**
     * To reset the set minimum of x-axis to its default value
     */
    public void resetMinimumScaleX() {
        // Puts the minimum x scale back to 1.
        if (mViewPortHandler != null) {
            mViewPortHandler.setMinimumScaleX(1f);
        }
    }


    // Lets the anonymous animation listeners reach this chart.
    public ZChart getChartInstance() {
        return this;
    }


    // Distinct chart types of the given sets; an empty list gives an empty set.
    private Set<ChartType> getChartTypes(List<DataSet> dataSets) {
        Set<ChartType> chartTypes = new HashSet<ChartType>();

        for (DataSet dataSet : dataSets) {
            chartTypes.add(dataSet.chartType);
        }
        return chartTypes;
    }


}
