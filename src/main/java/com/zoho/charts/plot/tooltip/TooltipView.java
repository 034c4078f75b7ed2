/*
 * Shows chart tooltip data as a list of cells in a RecyclerView, laid out horizontally by default
 * or vertically after setType. reLoadToolTip stores the chart entries, asks the data-change
 * listener to turn them into a TooltipEntry, hands that to the adapter and recomputes padding. The
 * padding fields are filled by updatePadding and returned by the overridden padding getters, which
 * centers the cells when they take less room than the view. A decorator adds the horizontal gap
 * between cells, and taps found by a gesture detector are reported with the last stored entries.
 */
package com.zoho.charts.plot.tooltip;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.Entry;
import com.zoho.charts.model.data.TooltipEntry;
import com.zoho.charts.plot.utils.Utils;

import java.util.List;

public class TooltipView extends RecyclerView {

    public enum ToolTipType{HORIZONTAL,VERTICAL};
    private boolean enable = true;
    private ToolTipType type = ToolTipType.HORIZONTAL;
    private ToolTipDataChangeListener changeListener;
    /**
     * Gap in pixels added to the right of every horizontal cell but the last, and also counted
     * into each cell's width when centering.
     */
    public int cellHorizontalSpace = 50;
    private final TooltipDecorator tooltipDecorator;
    /**
     * Computed padding, separate from any padding set on the view; updatePadding writes these and
     * the getter overrides below return them.
     */
    private int paddingTop = 0, paddingBottom = 0, paddingLeft = 0, paddingRight = 0;
    private final GestureDetector gestureDetector;
    private List<Entry> entry;
    private ToolTipAdapter toolTipAdapter;
    private TooltipTapListener tapListener;
    private final Paint longLabelPaint;
    private TooltipEntry tooltipEntry;

    public TooltipView(@NonNull Context context) {
        super(context);
        tooltipDecorator = new TooltipDecorator();
        toolTipAdapter = new ToolTipAdapter(getContext(),type);
        longLabelPaint = new Paint();

        LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setHorizontalFadingEdgeEnabled(true);
        setAdapter(toolTipAdapter);
        gestureDetector = new GestureDetector(new TooltipTapGesture());

        init();

    }

    public TooltipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tooltipDecorator = new TooltipDecorator();
        toolTipAdapter = new ToolTipAdapter(getContext(),type);
        longLabelPaint = new Paint();
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setHorizontalFadingEdgeEnabled(true);
        setAdapter(toolTipAdapter);
        gestureDetector = new GestureDetector(new TooltipTapGesture());
        init();
    }

    /**
     * Unlike the other two constructors, this one attaches no layout manager or adapter; setType
     * attaches both.
     */
    public TooltipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tooltipDecorator = new TooltipDecorator();
        toolTipAdapter = new ToolTipAdapter(getContext(),type);
        longLabelPaint = new Paint();
        gestureDetector = new GestureDetector(new TooltipTapGesture());
        init();
    }


    public void init(){
        addItemDecoration(tooltipDecorator);
        setFadingEdgeLength(200);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;

        if(enable)
            setVisibility(VISIBLE);
        else
            setVisibility(GONE);
    }


    public void setTapListener(TooltipTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setDataChangeListener(ToolTipDataChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Replaces both the layout manager and the adapter; the new adapter is built only from the
     * context and type, so tooltip data has to be loaded again with reLoadToolTip afterwards.
     */
    public void setType(ToolTipType type){
        this.type = type;
        if(this.type == ToolTipType.HORIZONTAL){
            LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            setLayoutManager(layoutManager);
            setHorizontalFadingEdgeEnabled(true);
            setVerticalFadingEdgeEnabled(false);
        }
        else {
            LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            setLayoutManager(layoutManager);
            setHorizontalFadingEdgeEnabled(false);
            setVerticalFadingEdgeEnabled(true);
        }

        toolTipAdapter = new ToolTipAdapter(getContext(),this.type);
        setAdapter(toolTipAdapter);
    }

    /**
     * A null list, or a null TooltipEntry from the listener, empties the adapter. Without a
     * data-change listener the list is only stored for tap callbacks and the shown cells do not
     * change.
     */
    public void reLoadToolTip(List<Entry> list) {
        this.entry = list;

        if (list == null) {
            toolTipAdapter.clear();
            toolTipAdapter.notifyDataSetChanged();
            return;
        }

        if(changeListener != null){
            tooltipEntry = changeListener.onTooltipDataChange(list);
            if(tooltipEntry == null){
                toolTipAdapter.clear();
                toolTipAdapter.notifyDataSetChanged();
                return;
            }

            toolTipAdapter.setTooltipEntry(tooltipEntry);
            // Padding depends on the new entry's text widths, so it is recomputed once the adapter
            // holds that entry.
            updatePadding();

            setAdapter(toolTipAdapter);
            toolTipAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Any exception raised here, including one from the helpers, is caught and logged with the
     * same message.
     */
    public void updatePadding(){
        try {
            if(getLayoutManager() == null)
                throw new Exception();

            if (type == ToolTipType.HORIZONTAL) {
                updatePaddingForHorizontal();
                return;
            }

            updatePaddingForVertical();
        }
        catch (Exception e){
            Log.e("Tooltip View", "No layout manager is attached");
        }
    }

    private void updatePaddingForHorizontal(){
        if(getAdapter() == null)
            return;

        tooltipDecorator.type = ToolTipType.HORIZONTAL;
        paddingLeft = paddingRight = paddingTop = paddingBottom = 0;

        if(getLayoutParams() == null)
            return;

        // If the view has not been measured yet its width is 0, minWidth is never smaller, and the
        // left padding stays 0.
        int viewWidth = getWidth();
        float cellWidth = getLongestLabel() + cellHorizontalSpace;
        int minWidth = (int) (getAdapter().getItemCount() * cellWidth);

        // center the cells when they don't fill the view
        if(minWidth < viewWidth){
            // The decorator adds no gap after the last cell, so the cells take one space less than
            // minWidth, and adding half a space centers them. Example: view 1000, longest text
            // 150, space 50, three cells: cellWidth 200, minWidth 600, padding 500 - 300 + 25 =
            // 225.
            paddingLeft = Math.round(viewWidth/2.0f - minWidth/2.0f);
            paddingLeft += (tooltipEntry.getLabel().size() > 1) ? cellHorizontalSpace/2 : 0;

        }

    }

    private void updatePaddingForVertical(){
        if(getAdapter() == null)
            return;

        tooltipDecorator.type = ToolTipType.VERTICAL;
        paddingLeft = paddingRight = paddingTop = paddingBottom = 0;

        if(getLayoutParams() == null)
            return;

        // Same centering on the vertical axis, with each cell's height taken as the label text
        // size in pixels; for example view 400, text 30, four cells: minHeight 120, paddingTop 200
        // - 60 = 140.
        int viewHeight = getHeight();
        float cellHeight = getCellHeight();
        int minHeight = (int) (getAdapter().getItemCount() * cellHeight);

        if(minHeight < viewHeight)
            paddingTop = Math.round(viewHeight/2.0f - minHeight/2.0f);
    }

    private float getLongestLabel(){
        // Starting at -999 lets the first measured string always win; with no labels and no values
        // the result stays -999.
        int width = -999;
        // Labels and values are measured at their own text sizes, converted from dp to pixels, and
        // the widest string of either kind sets the result.
        longLabelPaint.setTextSize(Utils.convertDpToPixel(tooltipEntry.labelProp.textSize));
        for(String label : tooltipEntry.getLabel()){
            if(Utils.calcTextWidth(longLabelPaint, label) > width){
                width = Utils.calcTextWidth(longLabelPaint, label);
            }
        }

        longLabelPaint.setTextSize(Utils.convertDpToPixel(tooltipEntry.valueProp.textSize));
        for(String value : tooltipEntry.getValue()){
            if(Utils.calcTextWidth(longLabelPaint, value) > width){
                width = Utils.calcTextWidth(longLabelPaint, value);
            }
        }

        return width;
    }
    private float getCellHeight(){
        return Utils.convertDpToPixel(tooltipEntry.labelProp.textSize);
    }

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


    /**
     * When the gesture detector reports a handled gesture, the listener gets the entries last
     * passed to reLoadToolTip, possibly null, and the event is consumed; otherwise the
     * RecyclerView handles it as usual, for example for scrolling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(gestureDetector.onTouchEvent(event)){
            if(tapListener != null)
                tapListener.onToolTipClicked(entry);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface TooltipTapListener{
        public abstract void onToolTipClicked(List<Entry> entry);
    }
    public interface ToolTipDataChangeListener{
        abstract public TooltipEntry onTooltipDataChange(List<Entry> entries);
    }


    /**
     * type is set by the padding helpers, not by setType, so it follows the type used in the last
     * padding update.
     */
    private class TooltipDecorator extends RecyclerView.ItemDecoration{

        public ToolTipType type;
        public TooltipDecorator() {
            super();
            type = ToolTipType.HORIZONTAL;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Vertical lists get no offsets, and the last horizontal cell gets none, so no
            // trailing gap is added.
            if (type == ToolTipType.HORIZONTAL && position != parent.getAdapter().getItemCount() - 1){
                outRect.right = cellHorizontalSpace;
            }
        }
    }
}
