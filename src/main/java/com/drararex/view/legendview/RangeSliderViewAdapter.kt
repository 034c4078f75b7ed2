/*
 * A RecyclerView adapter that always shows exactly one RangeSlider filling its parent. On bind, it
 * pushes the adapter's colors, linear flag, config and values into that slider's object.
 */
package com.drararex.view.legendview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drararex.core.color.Color
import com.drararex.core.configs.RangeSliderConfig

class RangeSliderViewAdapter(
    private val context: Context,
    private val values: MutableList<Any>,
    private val colors: Array<Color>,
    private val isLinear: Boolean,
    private val rangeSliderConfig: RangeSliderConfig
) :
    RecyclerView.Adapter<RangeSliderViewAdapter.MyViewHolder>() {

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The cast holds because onCreateViewHolder only ever creates RangeSlider views.
         */
        var rangeSlider: RangeSlider = v as RangeSlider

        /**
         * Values are set last, after the colors, linear flag and config are already in place on
         * the slider object.
         */
        fun bind(values: MutableList<Any>, colors: Array<Color>, isLinear: Boolean, rangeSliderConfig: RangeSliderConfig) {
            rangeSlider.getRangeSliderObj().setColors(colors)

            rangeSlider.getRangeSliderObj().isLinear = isLinear
            rangeSlider.getRangeSliderObj().rangeSliderConfig = rangeSliderConfig
            rangeSlider.getRangeSliderObj().setValues(values)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {

        val rangeSlider = RangeSlider(context)
        rangeSlider.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return MyViewHolder(rangeSlider as View)
    }

    /**
     * The position is ignored; the single item always receives the same values.
     */
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.bind(values, colors, isLinear, rangeSliderConfig)
    }

    override fun getItemCount(): Int {
        return 1
    }

}
