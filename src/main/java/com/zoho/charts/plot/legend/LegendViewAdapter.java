/*
 * Cells are built in code rather than inflated: onCreateViewHolder makes a horizontal row holding
 * a FormView sized to the marker size and a single-line TextView styled from the text property,
 * and bind fills that row for one entry. The legend list is read at each count and bind, and
 * getLegendForLabel maps a tapped cell's tag back to its entry.
 */
package com.zoho.charts.plot.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.charts.model.data.LegendEntry;
import com.zoho.charts.model.datasetoption.MarkerProperties;
import com.zoho.charts.model.property.TextProperty;
import com.zoho.charts.plot.ShapeGenerator.MarkerShapeCreator;
import com.zoho.charts.shape.MarkerShape;

import java.util.List;

/**
 * Shows legend entries as cells of a form (the entry's marker in its colour) and a label; an entry
 * that is not available is shown faded. A tap on a cell goes to the listener with the cell, whose
 * tag is the entry's label.
 */
public class LegendViewAdapter extends RecyclerView.Adapter<LegendViewAdapter.MyViewHolder> {

    private final Context context;
    /**
     * Public and replaceable; a new list shows once the RecyclerView is notified, because count
     * and bind read this field each time.
     */
    public List<LegendEntry> legend;
    private final TextProperty textProp;
    private final MarkerProperties formProp;
    private final LegendView.LegendLabelFormatter labelFormatter;
    /**
     * Gap in pixels to the left of the label, as layout margins are in pixels.
     */
    private final int margin;
    private final OnItemClickListener listener;

    public LegendViewAdapter(Context context, List<LegendEntry> legend, TextProperty textProp, MarkerProperties formProp,
                             LegendView.LegendLabelFormatter labelFormatter, int margin, OnItemClickListener listener) {
        this.context = context;
        this.legend = legend;
        this.textProp = textProp;
        this.formProp = formProp;
        this.labelFormatter = labelFormatter;
        this.margin = margin;
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final FormView formView;

        MyViewHolder(LinearLayout cell, FormView formView, TextView textView) {
            super(cell);
            this.formView = formView;
            this.textView = textView;
        }

        void bind(LegendEntry entry) {
            textView.setText(labelFormatter.format(entry));
            // The marker is centred in the form view, whose layout size is the same form size;
            // e.g. 20 × 12 gives a centre of (10, 6).
            MarkerShape shape = MarkerShapeCreator.createMarker(formProp, formProp.getSize().width / 2f, formProp.getSize().height / 2f, 0f);
            shape.setData(entry.data);
            // With no colours the marker keeps the colour createMarker gave it.
            if (entry.colors.length > 0) {
                shape.setColor(entry.colors[0]);
            }
            // A new shape replaces the recycled one on each bind; invalidate makes FormView draw
            // it.
            formView.formShape = shape;
            formView.invalidate();
            // Alpha is set on every bind, both ways, because holders are recycled and would
            // otherwise keep a previous entry's fading.
            itemView.setAlpha(entry.isAvailable ? 1f : 0.3f);
            // The tag is how the listener tells cells apart; with duplicate labels,
            // getLegendForLabel resolves to the first entry.
            itemView.setTag(entry.label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so it must be non-null.
                    listener.OnItemClick(v);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FormView formView = new FormView(context);
        // The float size is truncated to whole pixels, e.g. 12.7 becomes 12.
        formView.setLayoutParams(new LinearLayout.LayoutParams((int) formProp.getSize().width, (int) formProp.getSize().height));
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(margin, 0, 0, 0);
        textView.setLayoutParams(textParams);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        // The length filter cuts the label to maxLength characters, e.g. a 15-character label with
        // maxLength 10 keeps its first 10; ellipsizing then applies only when the cut text is
        // still too wide.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textProp.maxLength)});
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Text size is taken in scaled pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textProp.textSize);
        textView.setTextColor(textProp.color);
        textView.setTypeface(textProp.typeface);
        cell.addView(formView);
        cell.addView(textView);
        return new MyViewHolder(cell, formView, textView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(legend.get(position));
    }

    @Override
    public int getItemCount() {
        return legend.size();
    }

    /**
     * The first entry with the label, or null.
     */
    public LegendEntry getLegendForLabel(String label) {
        for (LegendEntry entry : legend) {
            // A null label never matches, so the result is null.
            if (label != null && label.equals(entry.label)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Draws a legend cell's marker.
     */
    static class FormView extends View {
        MarkerShape formShape;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        FormView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (formShape != null) {
                formShape.draw(canvas, paint);
            }
        }
    }
}
