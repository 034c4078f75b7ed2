/*
 * Shows a member's badge history in a RecyclerView, binding each BadgesModel and the history view
 * model into the swipe_badge_lay data-binding layout. updateData replaces the list and redraws
 * every row. revokeBadgeUpdate removes one badge by id, animates the removal and reports the new
 * count, or the empty state, through the view model's LiveData fields.
 */
package com.zoho.zohopulse.gamification.badgeHistory

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.SwipeBadgeLayBinding

class MemberBadgeHistoryAdapter(val viewModel: UsersBadgesHistoryListViewModel) :
    RecyclerView.Adapter<MemberBadgeHistoryAdapter.BadgesViewHolder>() {
    /**
     * Null until updateData is called; getItemCount then reports 0.
     */
    private var badgesModelList: MutableList<BadgesModel>? = null

    override fun getItemCount(): Int {
        return badgesModelList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgesViewHolder {
        val binding: SwipeBadgeLayBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.swipe_badge_lay, parent, false)
        return BadgesViewHolder(binding)
    }

    fun updateData(badgesModelList: List<BadgesModel?>?) {
        // The cast keeps the caller's list instead of copying it, so later removals change that
        // same list.
        this.badgesModelList = badgesModelList as MutableList<BadgesModel>?
        notifyDataSetChanged()
    }

    inner class BadgesViewHolder(val recyclerviewBadgeBinding: SwipeBadgeLayBinding) :
        RecyclerView.ViewHolder(recyclerviewBadgeBinding.getRoot()) {

    }

    override fun onBindViewHolder(holder: BadgesViewHolder, position: Int) {
        holder.recyclerviewBadgeBinding.badgesModel = badgesModelList?.get(position)
        // Both variables are set on every bind, so a recycled holder never keeps the previous
        // row's badge.
        holder.recyclerviewBadgeBinding.viewModel = viewModel
    }


    /**
     * Requires updateData to have run first, since the list is dereferenced with !!. With 3
     * badges, revoking the one matching index 1 removes it and sets countChange to 2. Revoking the
     * last one sets countChange to 0 and noItemAvailable to true. An unmatched id changes nothing.
     */
    fun revokeBadgeUpdate(badgesModel: BadgesModel) {
        val removablePosition = findIndex(badgesModelList!!, badgesModel)
        if (removablePosition != -1) {
            badgesModelList!!.removeAt(removablePosition)
            notifyItemRemoved(removablePosition)
            if (badgesModelList?.size == 0) {
                viewModel.countChange.value = 0
                viewModel.noItemAvailable.value = true
                notifyDataSetChanged()
            } else {
                viewModel.countChange.value = badgesModelList?.size
            }

        }
    }

    /**
     * Linear scan returning the first position whose id equals item's id, or -1. Two null ids
     * count as equal.
     */
    fun findIndex(arr: List<BadgesModel>, item: BadgesModel): Int {
        val size: Int = arr.size
        val entries: List<BadgesModel?> = arr
        for (i in 0 until size) {
            if (entries[i]?.let { it.id == item.id } == true) {
                return i
            }
        }
        return -1
    }
}
