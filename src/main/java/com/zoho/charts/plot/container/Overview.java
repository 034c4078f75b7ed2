package com.zoho.charts.plot.container;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zoho.charts.plot.charts.ZChart;
import com.zoho.charts.plot.legend.RangeSlider;

/**
 * A small chart of the whole data with a range slider over it: the slider picks the x range the
 * main chart shows, and follows the main chart's zoom and pan.
 */
public class Overview extends RelativeLayout {

    /**
     * The overview's own padding; while null the container pads it to the main chart's content.
     */
    public RectF padding = null;
    public final ZChart overviewChart;
    public final RangeSlider rangeSelector;

    public Overview(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
        overviewChart = new ZChart(context);
        overviewChart.setTouchEnabled(false);
        rangeSelector = new RangeSlider(context);
        rangeSelector.setColors(new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        rangeSelector.setLinear(true);
        addView(overviewChart, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(rangeSelector, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets a fixed padding, which the container then leaves as it is.
     */
    public void setOverviewPadding(RectF padding) {
        this.padding = padding;
        setPadding((int) padding.left, (int) padding.top, (int) padding.right, (int) padding.bottom);
    }
}
