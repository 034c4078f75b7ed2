/*
 * Shows chart legend entries in a RecyclerView, either as marker-and-label cells through
 * LegendViewAdapter or, when continuousLegend is set, as a range slider through
 * RangeSliderViewAdapter. setOrientation installs a linear or grid layout manager and tells
 * LegendCellDecorator which gaps to add; without a layout manager the padding pass only logs an
 * error. updatePadding, also run from onSizeChanged, computes centering padding that the
 * getPadding overrides return in place of the view's own padding. In zigzag mode the same pass
 * fills per-position span, offset and padding maps that the span size lookup and the decorator
 * read.
 */
package com.zoho.charts.plot.legend;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.property.TextProperty;
import com.zoho.charts.plot.components.ColorAxis;
import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.MarkerShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Widget used to show a Legend List next to the chart's plot area.
 * <p>
 *     uses {@link RecyclerView} impl to show Legend List; the horizontal zigzag
 *     orientation uses a {@link GridLayoutManager}
 * </p>
 */
public class LegendView extends RecyclerView implements OnItemClickListener {

    /**
     * Maps an entry to the text that is measured for cell widths and handed to the adapter; init
     * installs a default that returns the entry's label.
     */
    private LegendLabelFormatter labelFormatter;
    /**
     * Mirrors visibility: setEnable shows the view when true and sets it GONE otherwise.
     */
    private boolean enable = true;
    /**
     * When true, loadLegendData builds a range slider, padding updates return at once and touch
     * interception is turned off.
     */
    private boolean continuousLegend = false;
    /**
     * Passed to each RangeSliderViewAdapter that loadLegendData creates.
     */
    private RangeSliderConfig rangeSliderConfig = new RangeSliderConfig();

    /**
     * A single decorator instance, so loadLegendData can remove and re-add the same object without
     * stacking copies.
     */
    private final LegendCellDecorator legendCellDecorator = new LegendCellDecorator();
    /**
     * Receives cell enable/disable clicks and layout change notices; while null, those events are
     * dropped.
     */
    private LegendActionListener legendActionListener;


    /**
     * LegendView position mode
     */
    public enum  Position{
        TOP,
        BOTTOM,
        LEFT,
        RIGHT

    } private Position position = Position.TOP;


    /**
     * Orientation of Legend List
     */
    public enum Orientation{
        HORIZONTAL,
        VERTICAL,
        /**
         * Wraps cells into rows with a GridLayoutManager whose spans are pixels of usable width.
         */
        HORIZONTAL_ZIGZAG
    }
    /**
     * Chosen by setOrientation; zigzag also selects the grid-based padding and span calculation.
     */
    private Orientation orientation = Orientation.HORIZONTAL;
    /**
     * Static, so shared by every LegendView; its text size is reset from labelProp before each
     * measuring pass, and measurements must come after that reset.
     */
    private static final Paint LONGEST_CELL_WIDTH_PAINT = new Paint();

    /**
     * These four back the getPadding overrides and are recomputed by the updatePaddingFor methods;
     * each pass first zeroes all four, and paddingRight and paddingBottom are only ever set to 0.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    /**
     * Label text settings; textSize is in dp, and maxLength cuts labels to that many characters
     * before they are measured.
     */
    public TextProperty labelProp = new TextProperty();
    /**
     * Marker drawn beside each label; its size is in px and counts toward every cell width and
     * height computed here.
     */
    public MarkerProperties formProperties = new MarkerProperties();
    /**
     * Gap between marker and label, added to every cell width measured here and passed on to
     * LegendViewAdapter.
     */
    public int formLabelMarginInPx = 10;

    // key - position, value - span size [span size = cell width in px]
    private final HashMap<Integer, Integer> positionSpanSizeMapping = new HashMap<>(); // span size for every legend item

    /**
     * key - position, value - legend item offset [right side offset for legend item]
     * For ZigZag Orientation
     */
    private final HashMap<Integer, Boolean> positionOffsetMapping = new HashMap<>();

    /**
     * key - position, value - legend item padding [left side padding for legend item]
     * For ZigZag Orientation
     */
    private final HashMap<Integer, Boolean> positionPaddingMapping = new HashMap<>();
    /**
     * Right gap after a zigzag cell; it is added both to the cell's span size and, through the
     * decorator, to its item offset, so the two stay equal.
     */
    private final int rightOffsetOnItemDecorForHZigZagType = 50; //px
    /**
     * Row spacing for zigzag, added to each row height when computing paddingTop; the decorator
     * applies the same 50 px as a bottom offset.
     */
    private final int bottomOffsetOnItemDecorForHZigZagType = 50;
    public int horizontalOffsetBetweenTwoLegend = 100; // gap between two legend cells in horizontal orientation
    public int verticalOffsetBetweenTwoLegend = 50; // gap between two legend cells in vertical orientation
    /**
     * Outer gap at the start or end of a row or column, applied by the decorator only while the
     * matching centering padding is zero.
     */
    public int legendCellPadding = 20;

    public LegendView(Context context) {
        super(context);
        // All constructors run init, so the decorator, marker defaults and formatter exist before
        // any data is loaded.
        init();
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LegendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialize,
     * Cell Decorator - To decide space between two legend item
     * Form properties and default label formatter
     */
    public void init() {
        // Added here once; loadLegendData removes it for the range slider and re-adds it for
        // discrete cells.
        addItemDecoration(legendCellDecorator);
        setFadingEdgeLength(200);
        // Default marker is a 50 by 50 px filled circle with opaque fill and stroke.
        formProperties.setSize(FSize.getInstance(50, 50));
        formProperties.setStyle(Paint.Style.FILL);
        formProperties.setType(MarkerShape.MarkerType.CIRCLE);
        formProperties.setFillAlpha(255);
        formProperties.setStrokeAlpha(255);

        // Default formatter shows the entry label unchanged; a null label counts as zero width in
        // getCellWidth and is skipped in getLongestCellWidth.
        labelFormatter = new LegendLabelFormatter() {
            @Override
            public String format(LegendEntry entry) {
                return entry.label;
            }
        };


    }

    /**
     *Sets the cell label from the list.
     *List with cell label, cell value and cell colour.
     * @param legend
     */
    public void loadLegendData(List<LegendEntry> legend){
        // A null or empty list leaves the current adapter and padding untouched.
        if (legend != null && !legend.isEmpty()) {

            if (continuousLegend) {

                List<Object> data = new ArrayList<Object>();
                List<Integer> colorList = new ArrayList<Integer>();

                // Only the first entry's type decides the mode; a linear axis takes its stops and
                // colors from the first entry alone and ignores the rest of the list.
                if (legend.get(0).type == ColorAxis.Type.LINEAR) {

                    // In linear mode, data must hold a double[], or this cast throws
                    // ClassCastException.
                    double[] range = (double[]) legend.get(0).data;

                    for (double obj : range) {
                        data.add(obj);
                    }

                    int[] colorObj = legend.get(0).colors;
                    for (int color : colorObj) {
                        colorList.add(color);
                    }
                }
                else {
                    // Category mode: one slider stop per entry, colored by that entry's first
                    // color.
                    for (LegendEntry legendEntry : legend) {
                        data.add(legendEntry.data);
                        colorList.add(legendEntry.colors[0]);
                    }
                }
                // Unboxed into an int[] because the adapter takes a primitive color array.
                int[] colors = new int[colorList.size()];
                for (int i = 0; i < colorList.size(); i++) {
                    colors[i] = colorList.get(i);
                }
                RangeSliderViewAdapter rangeSliderViewAdapter =
                        new RangeSliderViewAdapter(getContext(), data, colors, legend.get(0).type == ColorAxis.Type.LINEAR, rangeSliderConfig);
                setAdapter(rangeSliderViewAdapter);
                // The slider draws as one continuous control, so the cell gaps are removed.
                removeItemDecoration(legendCellDecorator);
            } else {
                // Removing before adding keeps exactly one copy of the decorator; adding the same
                // instance twice would apply its offsets twice.
                removeItemDecoration(legendCellDecorator);
                addItemDecoration(legendCellDecorator);
                setAdapter(new LegendViewAdapter(getContext(), legend, labelProp, formProperties, labelFormatter, formLabelMarginInPx, this));
                updatePadding(); // padding is computed from the adapter, so it is updated after the adapter is set
            }
        }
    }

    /**
     * updates the padding
     * once the view has been laid out
     */
    public void updatePadding1(){

        if(continuousLegend)
            return ;

        // Unlike updatePadding, each branch registers a one-shot global layout listener, so the
        // calculation waits until the view has a positive measured size and then unregisters
        // itself.
        try{
            // A missing layout manager is reported by throwing into the catch below, which only
            // logs; no padding is computed.
            if(getLayoutManager() == null)
                throw new Exception();

            // Zigzag uses a vertical GridLayoutManager, so the orientation field, not the scroll
            // direction alone, separates it from the plain vertical list.
            if (getCurrentScrollOrientation() == RecyclerView.VERTICAL && orientation != Orientation.HORIZONTAL_ZIGZAG) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        if (LegendView.this.getMeasuredWidth() > 0 && LegendView.this.getMeasuredHeight() > 0) { // wait until layout is created fully before calculating padding
                            LegendView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this); //remove this global layout listener
                            updatePaddingForVertical();
                            if (getAdapter() != null)
                                getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            } else if (getCurrentScrollOrientation() == RecyclerView.HORIZONTAL) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (LegendView.this.getMeasuredWidth() > 0 && LegendView.this.getMeasuredHeight() > 0) { // wait until layout is created fully before calculating padding
                            LegendView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this); //remove this global layout listener
                            updatePaddingForHorizontal();
                            if (getAdapter() != null)
                                getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            } else if (getCurrentScrollOrientation() == RecyclerView.VERTICAL && orientation == Orientation.HORIZONTAL_ZIGZAG) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (LegendView.this.getMeasuredWidth() > 0 && LegendView.this.getMeasuredHeight() > 0) { // wait until layout is created fully before calculating padding
                            LegendView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this); //remove this global layout listener
                            updatePaddingForHorizontalZigzag();
                            if (getAdapter() != null)
                                getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            }
        }catch (Exception e){
            Log.e("Legend view","No layout manager is attached ");
        }
    }

    public void updatePadding(){

        // Slider legends keep zero padding; the padding passes cast the adapter to
        // LegendViewAdapter.
        if(continuousLegend)
            return ;

        try{
            if(getLayoutManager() == null)
                throw new Exception();

            if (getCurrentScrollOrientation() == RecyclerView.VERTICAL && orientation != Orientation.HORIZONTAL_ZIGZAG) {
                // With no measured size yet nothing happens; onSizeChanged calls this method again
                // once the view has been sized.
                if (LegendView.this.getMeasuredWidth() > 0 && LegendView.this.getMeasuredHeight() > 0) { // wait until layout is created fully before calculating padding
                    updatePaddingForVertical();
                    // Forces a new layout pass, so item offsets and span sizes, which depend on
                    // the new padding and maps, are computed again.
                    if (getAdapter() != null)
                        getAdapter().notifyDataSetChanged();
                }
            } else if (getCurrentScrollOrientation() == RecyclerView.HORIZONTAL) {
                if (LegendView.this.getMeasuredWidth() > 0 && LegendView.this.getMeasuredHeight() > 0) { // wait until layout is created fully before calculating padding
                    updatePaddingForHorizontal();
                    if (getAdapter() != null)
                        getAdapter().notifyDataSetChanged();
                }
            } else if (getCurrentScrollOrientation() == RecyclerView.VERTICAL && orientation == Orientation.HORIZONTAL_ZIGZAG) {
                if (LegendView.this.getMeasuredWidth() > 0 && LegendView.this.getMeasuredHeight() > 0) { // wait until layout is created fully before calculating padding
                    updatePaddingForHorizontalZigzag();
                    if (getAdapter() != null)
                        getAdapter().notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            Log.e("Legend view","No layout manager is attached ");
        }
    }

    /**
     * Set a padding to the legend view.
     */
    private void updatePaddingForHorizontal() {
        // Zeroed first, so a row that no longer fits keeps no padding from an earlier pass.
        paddingBottom = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingLeft = 0;
        if (getLayoutParams() != null) {
            if(getAdapter() != null) {
                int legendViewWidth = getWidth();
                int legendViewHeight = getHeight();
                int itemCount = getAdapter().getItemCount();
                // The total row width is the widest cell times itemCount plus a
                // horizontalOffsetBetweenTwoLegend gap between cells. For example, 3
                // cells of 200 px with the default 100 px gap give 3*200 + 2*100 = 800.
                int maxCellDimensionWidth = (int) (itemCount * ( Utils.convertDpToPixel(getLongestCellWidth()))) + (itemCount - 1) * horizontalOffsetBetweenTwoLegend;
                // Cell height plus 20 px; with a 50 px marker and smaller text this is 70, so a
                // 200 px tall view gets paddingTop 100 - 35 = 65.
                float maxCellDimensionHeight = getCellHeight()+20;

                // A 1000 px wide view holding the 800 px row gets paddingLeft 500 - 400 = 100; a
                // row as wide as the view or wider gets none.
                if (maxCellDimensionWidth < legendViewWidth) {
                    paddingLeft = Math.round((float) legendViewWidth / 2 - (float) maxCellDimensionWidth / 2);
                }

                if (maxCellDimensionHeight < legendViewHeight) {
                    paddingTop = Math.round((float) legendViewHeight / 2 - (float) maxCellDimensionHeight / 2);
                }
            }
        }
    }

    private void updatePaddingForVertical() {
        paddingBottom = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingLeft = 0;
        if (getLayoutParams() != null) {
            if(getAdapter() != null) {
                int legendViewWidth = getWidth();
                int legendViewHeight = getHeight();
                int itemCount = getAdapter().getItemCount();
                float maxCellDimensionHeight = getCellHeight();
                // Width of the widest cell, converted from the dp value getLongestCellWidth
                // returns back to px.
                float maxCellDimensionWidth = Utils.convertDpToPixel(getLongestCellWidth());

                // The column height is itemCount cells plus a verticalOffsetBetweenTwoLegend gap
                // between cells. For example, 4 cells of 60 px with the default 50 px gap give 240 + 150 = 390.
                maxCellDimensionHeight = Math.round(itemCount * maxCellDimensionHeight) + (itemCount - 1) * verticalOffsetBetweenTwoLegend;
                // A 500 px tall view holding the 390 px column gets paddingTop 250 - 195 = 55.
                if (maxCellDimensionHeight < legendViewHeight) {
                    paddingTop = Math.round((float) legendViewHeight / 2 - (float) maxCellDimensionHeight / 2);
                }
                if (maxCellDimensionWidth < legendViewWidth) {
                    // The column is centered horizontally by half the free width beside its widest
                    // cell.
                    paddingLeft = Math.round((float) legendViewWidth / 2 - (float) maxCellDimensionWidth / 2);
                }
            }
        }
    }

    private void updatePaddingForHorizontalZigzag() {
        paddingBottom = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingLeft = 0;
        if (getLayoutParams() != null) {
            if(getAdapter() != null && getLayoutManager() != null) {
                int legendViewWidth = getWidth();
                int legendViewHeight = getHeight();
                // Zigzag measures the LegendViewAdapter's own list; the casts throw
                // ClassCastException for any other adapter or list type.
                ArrayList<LegendEntry> legendEntries = (ArrayList<LegendEntry>) ((LegendViewAdapter) getAdapter()).legend;
                int itemCount = legendEntries.size();
                // Refreshes the shared paint's text size before getCellWidth measures with it.
                setLongestCellWidthAxisLabelPaint();
                // widthOfCell tracks the width used in the current row and restarts with each new
                // row, while widthOfRow sums every placed cell across all rows; paddingCount
                // counts the cells whose width includes legendCellPadding.
                int widthOfRow = 0;
                int widthOfCell = 0;
                int paddingCount = 0;
                int rowCount = 1;
                for (int i = 0; i < itemCount; i++) {
                    LegendEntry legendEntry = legendEntries.get(i);
                    String label = labelFormatter.format(legendEntry);
                    float widthOfLabel = getCellWidth(label, LONGEST_CELL_WIDTH_PAINT);
                    int widthOfCellWithOffset = (int) widthOfLabel + rightOffsetOnItemDecorForHZigZagType;
                    // First choice: the cell plus its right offset fits in the row. With a 500 px
                    // view, 20 px padding and 50 px offset, a 100 px label gives 150, and 0 + 150
                    // + 20 < 500, so it joins the row.
                    if (widthOfCell + widthOfCellWithOffset + legendCellPadding < legendViewWidth) {
                        // add in same row
                        positionSpanSizeMapping.put(i, (int) widthOfLabel);
                        positionOffsetMapping.put(i, true);
                        positionPaddingMapping.put(i, false);
                        if (i == 0) { // first item added into the map -- a padding should added to the starting item in first row
                            paddingCount++;
                            widthOfCellWithOffset += legendCellPadding;
                            positionPaddingMapping.put(i, true);
                        }
                        // After that first item widthOfCell is 170; a following 200 px label
                        // checks 170 + 250 + 20 = 440 < 500 and brings widthOfCell to 420.
                        widthOfCell += widthOfCellWithOffset;
                        widthOfRow += widthOfCellWithOffset;
                    } else if (widthOfLabel + legendCellPadding + widthOfCell < legendViewWidth) { // add to same row
                        positionSpanSizeMapping.put(i, (int) widthOfLabel);
                        positionOffsetMapping.put(i, false); // dont add any offset to last cell in this row
                        positionPaddingMapping.put(i, false);
                        if (i == 0) { // first item added into the map -- a padding should added to the starting item in first row
                            positionPaddingMapping.put(i, true);
                        }
                        widthOfCell += (widthOfLabel + legendCellPadding);
                        widthOfRow += (widthOfLabel + legendCellPadding);
                        paddingCount++;
                    } else {
                        // Otherwise the cell starts a new row: widthOfCell restarts at this cell's
                        // width with offset and padding, and rowCount grows unless this is the
                        // first item. A 100 px label after 490 starts row 2 with widthOfCell 170.
                        widthOfCell = widthOfCellWithOffset + legendCellPadding;
                        positionSpanSizeMapping.put(i, (int) widthOfLabel);
                        positionOffsetMapping.put(i, true);
                        positionPaddingMapping.put(i, true);
                        widthOfRow = widthOfRow + widthOfCell;
                        paddingCount++;
                        if (i > 0) rowCount++;
                    }
                }
                // Each row counts as the taller of marker and text plus the 50 px bottom offset;
                // two rows of 50 px cells make 200 px.
                float cellHeight = getCellHeight() + bottomOffsetOnItemDecorForHZigZagType;
                float maxCellDimensionHeight = cellHeight * rowCount;
                // Because widthOfRow spans all rows, horizontal centering happens only when the
                // whole list fits within the width; the padding counted into cells is subtracted
                // before halving. With a 500 px view, widthOfRow 300 and one padded cell,
                // paddingLeft is 250 - 140 = 110.
                if (widthOfRow < legendViewWidth) {
                    paddingLeft = Math.round((float) legendViewWidth / 2 - (float) (widthOfRow - (legendCellPadding * paddingCount)) / 2);
                }

                if (maxCellDimensionHeight < legendViewHeight) {
                    paddingTop = Math.round((float) legendViewHeight / 2 - maxCellDimensionHeight / 2);
                }

                // One grid span per pixel of usable width: with 110 px padding in a 500 px view
                // there are 390 spans, and getSpanSize gives each cell its width in px capped at
                // that count.
                GridLayoutManager mLayoutManager = (GridLayoutManager) getLayoutManager();
                mLayoutManager.setSpanCount(legendViewWidth-paddingLeft);
            }
        }
    }

    /**
     * Finds a legend label width.
     *
     */
    private float getLongestCellWidth() {
        // Returns the widest cell in dp: the longest label width, each label cut to maxLength
        // characters, plus marker width and margin, each converted from px.
        ArrayList<LegendEntry> legendEntries = (ArrayList<LegendEntry>) ((LegendViewAdapter) getAdapter()).legend;
        setLongestCellWidthAxisLabelPaint();
        int xValFont = -999;
        for (LegendEntry legendEntry : legendEntries) {
            int axisLabelWidth = 0;
            String label = labelFormatter.format(legendEntry);
            if (label == null)
                continue;

            if(label.length() > labelProp.maxLength)
                axisLabelWidth = Utils.calcTextWidth(LONGEST_CELL_WIDTH_PAINT,
                        label.substring(0, labelProp.maxLength));
            else
                axisLabelWidth = Utils.calcTextWidth(LONGEST_CELL_WIDTH_PAINT,label);

            if (axisLabelWidth > xValFont)
                xValFont = axisLabelWidth;
        }
        return Utils.convertPixelsToDp(xValFont) + Utils.convertPixelsToDp(formProperties.getSize().width+formLabelMarginInPx);
    }

    /**
     * Same measurement as getLongestCellWidth for one label, but returned in px and as 0 for a
     * null label.
     */
    private float getCellWidth(String label, Paint paint){
        if (label == null)
            return 0f;
        int axisLabelWidth = 0;
        if(label.length()> labelProp.maxLength)
            axisLabelWidth = Utils.calcTextWidth(paint,
                    label.substring(0, labelProp.maxLength));
        else
            axisLabelWidth = Utils.calcTextWidth(paint,label);
        return  axisLabelWidth + formProperties.getSize().width+formLabelMarginInPx;
    }


    /**
     * Finds a legend cell height.
     * @return labelheight or formheight
     */
    private float getCellHeight(){
        // Returns whichever is taller, the marker in px or the text size converted from dp to px.
        float formHeight =  formProperties.getSize().height;
        float labelHeight = Utils.convertDpToPixel(labelProp.textSize);
        return Math.max(formHeight, labelHeight);
    }

    private void setLongestCellWidthAxisLabelPaint(){
        // Text size is stored in dp, so it is scaled by display density; 12 dp on a density-3
        // screen becomes 36 px.
        LONGEST_CELL_WIDTH_PAINT.setTextSize(labelProp.textSize * getResources().getDisplayMetrics().density);
    }


    /**
     * Checks the particular position is enable or not
     * @return enable flag
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Sets the enable for legend view in particular position
     * @param enable
     */
    public void setEnable(boolean enable) {
        // GONE, unlike INVISIBLE, takes no layout space.
        this.enable = enable;
        if(enable) setVisibility(VISIBLE);
        else setVisibility(GONE);
    }


    public void setLegendActionListener(LegendActionListener legendActionListener) {
        this.legendActionListener = legendActionListener;
    }

    /**
     * Sets the orientation of Legend list view {@link Orientation}
     *
     * @param orientation
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;

        // Each branch replaces the layout manager only when it is missing or of another kind, and
        // updates the decorator orientation only in that case; repeated calls keep the existing
        // manager.
        if(orientation == Orientation.VERTICAL) {
            if(getLayoutManager() == null || getCurrentScrollOrientation() != VERTICAL) { //layout manager missing or has another orientation
                setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
                legendCellDecorator.orientation = Orientation.VERTICAL;
            }
        }
        else if(this.orientation == Orientation.HORIZONTAL){
            if(getLayoutManager() == null || getCurrentScrollOrientation() != HORIZONTAL) { //layout manager missing or has another orientation
                setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
                legendCellDecorator.orientation = Orientation.HORIZONTAL;
            }
        }
        else if(this.orientation == Orientation.HORIZONTAL_ZIGZAG) {
            if (getLayoutManager() == null || !(getLayoutManager() instanceof GridLayoutManager)) {
                // Arguments are one span and orientation 1, which is GridLayoutManager.VERTICAL,
                // so rows wrap and the list scrolls vertically; updatePaddingForHorizontalZigzag
                // later replaces the span count.
                GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1, 1, false);
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Span size is the measured label cell width, plus the right offset when
                        // marked, plus legendCellPadding for a row-start cell while paddingLeft is
                        // 0, capped at the span count; the three maps are filled together, and
                        // unmeasured positions get 0.
                        if (positionSpanSizeMapping.containsKey(position))
                            return Math.min(positionSpanSizeMapping.get(position) + (positionOffsetMapping.get(position) ? rightOffsetOnItemDecorForHZigZagType : 0) + (positionPaddingMapping.get(position) ? (paddingLeft == 0 ? legendCellPadding : 0) : 0), mLayoutManager.getSpanCount());
                        return 0;
                    }
                });
                setLayoutManager(mLayoutManager);
                legendCellDecorator.orientation = Orientation.HORIZONTAL_ZIGZAG;
            }
        }

        // Notified on every call, even when no layout manager was replaced.
        if (legendActionListener != null){
            legendActionListener.onLegendLayoutChange();
        }
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Sets the position of legend view.
     * @param position
     */
    public void setPosition(Position position) {
        // Only stored and reported through onLegendLayoutChange; no layout in this class depends
        // on it.
        this.position = position;

        if (legendActionListener != null){
            legendActionListener.onLegendLayoutChange();
        }
    }

    public Position getPosition() {
        return position;
    }

    /**
     * Get the legend entry for a particular cell label
     * @param label
     */
    public LegendEntry getLegendCellForLabel(String label) {
        // Lookup is delegated to LegendViewAdapter; with a slider adapter or none, null is
        // returned.
        if(getAdapter() != null && getAdapter() instanceof LegendViewAdapter) {
            return ((LegendViewAdapter)getAdapter()).getLegendForLabel(label);
        }
        return null;
    }

    public List<LegendEntry> getLegendEntries() {
        if(getAdapter() != null && getAdapter() instanceof LegendViewAdapter) {
            return ((LegendViewAdapter)getAdapter()).legend;
        }
        // A fresh empty list rather than null when no discrete-cell adapter is set.
        return new ArrayList<>();
    }


    private int getCurrentScrollOrientation() {
        // Works for both managers set here because GridLayoutManager extends LinearLayoutManager;
        // callers check for a null manager first.
        return ((LinearLayoutManager)getLayoutManager()).getOrientation();
    }

    public void setContinuousLegend(boolean continuousLegend) {
        // Takes effect at the next loadLegendData; the current adapter is not rebuilt.
        this.continuousLegend = continuousLegend;
    }

    public boolean isContinuousLegend() {
        return continuousLegend;
    }

    public void setRangeSliderConfig(RangeSliderConfig rangeSliderConfig) {
        this.rangeSliderConfig = rangeSliderConfig;
    }

    public RangeSliderConfig getRangeSliderConfig() {
        return rangeSliderConfig;
    }

    /**
     * These overrides report the centering values computed here instead of padding set through
     * setPadding; RecyclerView's layout manager reads padding through these getters, so the
     * computed offsets shift the cells.
     */
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public LegendLabelFormatter getLabelFormatter() {
        return labelFormatter;
    }

    public void setLabelFormatter(LegendLabelFormatter labelFormatter) {
        // Used for later measurements and for the next adapter built by loadLegendData; the
        // current adapter keeps the formatter it was given.
        this.labelFormatter = labelFormatter;
    }

    /**
     * LegendCellDecorator to empty space between two legend cell
     * Item gap by orientations (Horizontal = Left and right padding,
     * Vertical = Top and Bottom)
     *
     */
    private class LegendCellDecorator extends ItemDecoration {

        /**
         * Set by setOrientation together with the layout manager; any value other than HORIZONTAL
         * or HORIZONTAL_ZIGZAG gets the vertical gaps.
         */
        public Orientation orientation = Orientation.HORIZONTAL;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(orientation == Orientation.HORIZONTAL){
                // Every cell but the last gets the horizontal gap on its right; legendCellPadding
                // goes on the first cell's left and the last cell's right only when there is no
                // centering padding. With a single item only the right padding applies.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = horizontalOffsetBetweenTwoLegend;
                    if (parent.getChildAdapterPosition(view) == 0 && paddingLeft == 0)
                        outRect.left = legendCellPadding;
                }
                else if(paddingLeft == 0)
                    outRect.right = legendCellPadding;
            }
            else if(orientation == Orientation.HORIZONTAL_ZIGZAG){
                int position = parent.getChildAdapterPosition(view);
                // The right offset goes only to cells the zigzag pass marked, and never to the
                // last item.
                if(position != parent.getAdapter().getItemCount() -1 && positionOffsetMapping.containsKey(position) && positionOffsetMapping.get(position))
                    outRect.right = rightOffsetOnItemDecorForHZigZagType;
                // positionPaddingMapping.get returns null for a position that has not been
                // measured, which is treated as no padding.
                if(paddingLeft == 0 && Boolean.TRUE.equals(positionPaddingMapping.get(position)))
                    outRect.left = legendCellPadding;
                // Matches bottomOffsetOnItemDecorForHZigZagType, which the padding pass counts
                // into each row height.
                outRect.bottom = 50;
            }
            else {
                // Vertical list: same scheme as horizontal, with bottom gaps and top/bottom
                // padding gated on paddingTop.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = verticalOffsetBetweenTwoLegend;
                    if (parent.getChildAdapterPosition(view) == 0 && paddingTop == 0)
                        outRect.top = legendCellPadding;
                }
                else if(paddingTop == 0)
                    outRect.bottom = legendCellPadding;
            }
        }
    }

    @Override
    public void OnItemClick(View view) {
        if(legendActionListener != null) {
            // The clicked cell's tag holds its label, which is matched back to an entry; clicking
            // an available entry reports it as disabled, and an unavailable one as enabled.
            LegendEntry legendEntry = getLegendCellForLabel((String) view.getTag());
            if (legendEntry.isAvailable && legendActionListener != null) {
                legendActionListener.onLegendCellDisable(legendEntry);
            }
            else if (legendActionListener != null) legendActionListener.onLegendCellEnable(legendEntry);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding depends on the view size, so it is recomputed whenever the size changes; this
        // also covers data loaded before the first measure.
        updatePadding();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false keeps the RecyclerView from claiming the gesture for scrolling, so
        // touches reach the slider.
        if (continuousLegend) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * A formatter interface used to get the label for the LegendCell
     *
     */
    public interface LegendLabelFormatter {
        /**
         * The returned text is what getLongestCellWidth and the zigzag pass measure; null makes a
         * cell count as zero width.
         */
        String  format(LegendEntry legendEntry);
    }

    /**
     * Legend cell action listeners
     *
     */
    public interface LegendActionListener {
        /**Notifies the user when Legend Entry is disabled
         *
         * @param legendEntry
         */
        void onLegendCellDisable(LegendEntry legendEntry);

        /**Notifies the user when Legend Entry is enabled
         *
         * @param legendEntry
         */
        void onLegendCellEnable(LegendEntry legendEntry);

        /**Notifies the user when the layout of Legend View is changed
         *
         */
        void onLegendLayoutChange();
    }
}
