/*
 * Feeds a RecyclerView with badge rows: updateData stores a list and redraws every row,
 * onCreateViewHolder inflates the data-bound row layout, and each holder hands its badge and the
 * shared view model to that layout as binding variables.
 */
package com.zoho.zohopulse.gamification.rewardBadges

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.RewardBadgeListRecyclerBinding

class RewardBadgeAdapter(val viewModel: ViewModel) : RecyclerView.Adapter<RewardBadgeAdapter.BadgesViewHolder>() {

    inner class BadgesViewHolder(val recyclerviewRewardBadgeBinding: RewardBadgeListRecyclerBinding) : RecyclerView.ViewHolder(recyclerviewRewardBadgeBinding.root){
        fun bind(badgesModel : BadgesModel?,viewModel: ViewModel){
            // The same view model goes to every row, so all rows' bindings refer to one shared
            // object.
            recyclerviewRewardBadgeBinding.setVariable(BR.giveBadgeViewModel,viewModel)
            recyclerviewRewardBadgeBinding.setVariable(BR.giveBadgesModel,badgesModel)
            // Applies the bindings now rather than on the next frame, so a recycled row does not
            // briefly show its previous badge.
            recyclerviewRewardBadgeBinding.executePendingBindings()
        }
    }
    private var badgesModelList: List<BadgesModel>? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing is drawn before updateData is called.
        return badgesModelList?.size?:0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgesViewHolder {
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context),R.layout.reward_badge_list_recycler,parent,false)
        return BadgesViewHolder(viewDataBinding as RewardBadgeListRecyclerBinding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(badgesModelList: List<BadgesModel>?){
        this.badgesModelList = badgesModelList
        notifyDataSetChanged()

    }

    override fun onBindViewHolder(holder: BadgesViewHolder, position: Int) {
        return holder.bind(badgesModelList?.get(position),viewModel)
    }
}
