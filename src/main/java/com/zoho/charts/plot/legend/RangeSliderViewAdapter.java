/*
 * Always one item: onCreateViewHolder builds a RangeSlider that fills the parent, and bind pushes
 * the colours, scale type and shared config before the values. The position is never used, as the
 * count is fixed at one.
 */
package com.zoho.charts.plot.legend;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows a continuous legend: one range slider, as large as the legend, holding the colour axis'
 * values and colours.
 */
public class RangeSliderViewAdapter extends RecyclerView.Adapter<RangeSliderViewAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Each bind pushes the same list, colours and config, which the adapter keeps as given.
     */
    private final List<Object> values;
    private final int[] colors;
    private final boolean isLinear;
    private final RangeSliderConfig rangeSliderConfig;

    public RangeSliderViewAdapter(Context context, List<Object> values, int[] colors, boolean isLinear, RangeSliderConfig rangeSliderConfig) {
        this.context = context;
        this.values = values;
        this.colors = colors;
        this.isLinear = isLinear;
        this.rangeSliderConfig = rangeSliderConfig;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final RangeSlider rangeSlider;

        MyViewHolder(RangeSlider rangeSlider) {
            super(rangeSlider);
            this.rangeSlider = rangeSlider;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RangeSlider rangeSlider = new RangeSlider(context);
        // MATCH_PARENT on both sides makes the one slider as large as the list.
        rangeSlider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MyViewHolder(rangeSlider);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.rangeSlider.setColors(colors);
        holder.rangeSlider.setLinear(isLinear);
        holder.rangeSlider.setRangeSliderConfig(rangeSliderConfig);
        // Values come last, after the colours, scale type and config they are shown with.
        holder.rangeSlider.setValues(values);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
