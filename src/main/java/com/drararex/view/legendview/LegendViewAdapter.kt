/*
 * RecyclerView adapter that shows one LegendCell per legend entry. Each holder finds the marker
 * and label by the cell's ids, then bind builds a marker shape from the shared marker properties
 * and the entry's data. Unavailable entries are drawn at 30% opacity, and clicks go to the shared
 * listener with the row view tagged by its label.
 */
package com.drararex.view.legendview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drararex.core.color.RgbColor
import com.drararex.core.components.LegendEntry
import com.drararex.core.data.datasetoption.MarkerProperties
import com.drararex.core.data.property.TextProperty
import com.drararex.core.formatter.LegendLabelFormatter
import com.drararex.core.shape.MarkerShapeRenderer
import com.drararex.core.shapeGenerator.MarkerShapeCreator

internal class LegendViewAdapter(
    private val context: Context,
    var legend: List<LegendEntry>,
    private val textProp: TextProperty,
    private val formProp: MarkerProperties,
    private val labelFormatter: LegendLabelFormatter,
    private var margin: Int,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<LegendViewAdapter.MyViewHolder>() {

    internal inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Ids 3 and 2 match those assigned in LegendCell.init; the casts fail for any other row
         * view.
         */
        var mTextView: TextView = v.findViewById(3) as TextView
        var imageView: FormView = v.findViewById(2) as FormView

        fun bind(l: LegendEntry, listener: OnItemClickListener){

            mTextView.text = labelFormatter.format(l)
            val shape = MarkerShapeCreator.createMarker(formProp, 0f, 0f, 0f)
            shape.data = l.data
            // Throws if the entry has no label; only the first color is used and must be an
            // RgbColor.
            shape.label = l.label!!
            shape.color = l.colors[0] as RgbColor
            shape.shapeRenderer = MarkerShapeRenderer()
            imageView.updateFormShape(shape)

            if(l.isAvailable){
                this.itemView.alpha = 1f
            }else{
                this.itemView.alpha = 0.3f
            }
            // The tag holds the same label that getLegendForLabel searches for.
            this.itemView.tag = l.label
            // Set again on each bind because recycled rows may hold another entry.
            this.itemView.setOnClickListener {
                v -> listener.OnItemClick(v)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LegendCell(
                context, textProp, formProp, margin
            )
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(legend[position], listener)
    }

    override fun getItemCount(): Int {
        return legend.size
    }

    /**
     * Linear scan that returns the first matching entry, or null when no label matches.
     */
    fun getLegendForLabel (label: String) : LegendEntry? {
        for (l in legend) {
            if (l.label ==  label) {
                return l
            }
        }
        return null
    }
}
