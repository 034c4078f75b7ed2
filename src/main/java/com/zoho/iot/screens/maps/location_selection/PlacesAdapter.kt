/*
 * Shows a fixed PlacesMeta list in a RecyclerView, one places_card_item row per entry displaying
 * its label. Each holder attaches its click listener once when it is created, and on a tap passes
 * the entry at its current position to the IotPlacesCallback.
 */
package com.zoho.iot.screens.maps.location_selection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.iot.R

class PlacesAdapter(
    private val places: List<PlacesMeta>,
    private val listener: IotPlacesCallback
) : RecyclerView.Adapter<PlacesAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.address_tv)

        init {
            itemView.setOnClickListener {
                // A holder that is being removed or not yet laid out reports NO_POSITION (-1),
                // which would fail as a list index, so such taps are ignored.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(places[bindingAdapterPosition])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.places_card_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = places[position]
        holder.textView.text = item.label
    }

    override fun getItemCount(): Int = places.size
}
