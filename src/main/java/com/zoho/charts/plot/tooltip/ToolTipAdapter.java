/*
 * Adapter for a RecyclerView: the row count is the number of labels in the current TooltipEntry,
 * and each row binds the label and the value at that position, styled with the entry's label and
 * value text properties. setTooltipEntry and clear only swap the field and do not notify the
 * RecyclerView.
 */
package com.zoho.charts.plot.tooltip;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.TooltipEntry;
import com.zoho.charts.model.property.TextProperty;

/**
 * Shows a tooltip entry's label and value pairs, one tooltip cell per pair.
 */
class ToolTipAdapter extends RecyclerView.Adapter<ToolTipAdapter.CellHolder> {

    private final Context context;
    private final TooltipView.ToolTipType type;
    private TooltipEntry tooltipEntry;

    ToolTipAdapter(Context context, TooltipView.ToolTipType type) {
        this.context = context;
        this.type = type;
    }

    void setTooltipEntry(TooltipEntry tooltipEntry) {
        this.tooltipEntry = tooltipEntry;
    }

    void clear() {
        tooltipEntry = null;
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        CellHolder(TooltipCell cell) {
            super(cell);
            // Both views are looked up by fixed ids inside the TooltipCell; an id the cell does
            // not hold leaves the field null.
            label = cell.findViewById(2);
            value = cell.findViewById(3);
        }
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(new TooltipCell(context, type, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        bind(holder.label, tooltipEntry.getLabel().get(position), tooltipEntry.labelProp);
        // The label list drives the row count, so a shorter value list shows empty values and
        // extra values are never shown.
        bind(holder.value, position < tooltipEntry.getValue().size() ? tooltipEntry.getValue().get(position) : "", tooltipEntry.valueProp);
    }

    private static void bind(TextView view, String text, TextProperty property) {
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, property.textSize);
        view.setTextColor(property.color);
        view.setTypeface(property.typeface);
    }

    @Override
    public int getItemCount() {
        // No entry, as after clear, means no rows.
        return tooltipEntry == null ? 0 : tooltipEntry.getLabel().size();
    }
}
