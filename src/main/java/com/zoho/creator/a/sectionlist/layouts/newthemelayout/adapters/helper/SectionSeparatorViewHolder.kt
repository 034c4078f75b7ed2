/*
 * Wraps a separator view in a RecyclerView holder with no extra state or binding.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SectionSeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
