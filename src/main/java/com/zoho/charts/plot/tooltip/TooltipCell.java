/*
 * Builds one tooltip cell: a ConstraintLayout holding a label TextView and a value TextView, set
 * either side by side for a vertical tooltip list or stacked for a horizontal one. The
 * type-and-width constructor runs init, which picks the layout, while the three framework
 * constructors leave the cell empty until init is called. Both layouts give the cell, label and
 * value the fixed ids 1, 2 and 3, and place the views through a ConstraintSet that refers to those
 * ids.
 */
package com.zoho.charts.plot.tooltip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class TooltipCell extends ConstraintLayout {
    public TooltipCell(@NonNull Context context) {
        super(context);
    }

    public TooltipCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width is used only by the horizontal layout, where it becomes the cell's fixed width in
     * pixels.
     */
    public TooltipCell(Context context, TooltipView.ToolTipType type, int width) {
        super(context);
        init(type, width);
    }

    public void init(TooltipView.ToolTipType type, int width) {
        if(type == TooltipView.ToolTipType.VERTICAL) {
            createCellForVerticalTooltip();
        }
        else {
            createCellForhorizontalTooltip(width);
        }
    }

    /**
     * Row layout: the cell spans its parent's width and wraps its height, the label is pinned to
     * the cell's start edge and the value to its end edge, so a row reads label on the left and
     * value on the right.
     */
    public void createCellForVerticalTooltip(){
        setId(1);
        LayoutParams cellLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(cellLayoutParams);

        TextView label = new TextView(getContext());
        label.setId(2);
        TextView value = new TextView(getContext());
        value.setId(3);

        LayoutParams labelLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams valueLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        label.setLayoutParams(labelLayoutParams);
        value.setLayoutParams(valueLayoutParams);

        addView(label);
        addView(value);

        // The ids must be set before clone, because ConstraintSet.clone records constraints per
        // child id; the connects then target id 1, which is the cell itself.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        set.connect(2, ConstraintSet.START, 1, ConstraintSet.START);

        set.connect(3, ConstraintSet.END, 1, ConstraintSet.END);

        set.applyTo(this);

    }

    /**
     * Column layout: the cell is width pixels wide and fills its parent's height; label and value
     * each span the cell's width with centered text, and the value is held to one line.
     */
    public void createCellForhorizontalTooltip(int width){
        setId(1);
        LayoutParams cellLayoutParams = new LayoutParams( width, LayoutParams.MATCH_PARENT);
        setLayoutParams(cellLayoutParams);

        TextView label = new TextView(getContext());
        label.setId(2);
        TextView value = new TextView(getContext());
        value.setId(3);
        value.setSingleLine(true);

        LayoutParams labelLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams valueLayoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        label.setLayoutParams(labelLayoutParams);
        label.setGravity(Gravity.CENTER);
        value.setLayoutParams(valueLayoutParams);
        value.setGravity(Gravity.CENTER);

        addView(label);
        addView(value);

        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // horizontal guideline at mid-height: label above, value below
        set.create(4, ConstraintSet.HORIZONTAL);
        set.setGuidelinePercent(4, 0.5f);
        set.connect(2, ConstraintSet.BOTTOM, 4, ConstraintSet.BOTTOM);

        set.connect(3, ConstraintSet.TOP, 4, ConstraintSet.TOP);

        set.applyTo(this);

    }


}
