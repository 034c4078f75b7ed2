/*
 * Shows a member's badges in a RecyclerView, binding each row to its badge and to one view model
 * shared by every row. Callers pass the list through updateData, which replaces it whole and
 * redraws all rows. Until then the list is null and the adapter reports zero rows.
 */
package com.zoho.zohopulse.gamification

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.MemberBadgeListRecyclerBinding

class MemberBadgeAdapter(val viewModel: ViewModel) : RecyclerView.Adapter<MemberBadgeAdapter.BadgesViewHolder>() {
    var badgesModelList:List<BadgesModel>? = null
    inner class BadgesViewHolder(val recyclerviewBadgeBinding: MemberBadgeListRecyclerBinding) :
        RecyclerView.ViewHolder(recyclerviewBadgeBinding.root) {

        /**
         * Sets both layout variables, then runs the pending bindings at once, so a recycled row
         * shows this item's values before it is drawn rather than the last item's.
         */
        fun bind(badgesModel: BadgesModel?, viewModel: ViewModel, position: Int) {
            recyclerviewBadgeBinding.setVariable(BR.badgeViewModel, viewModel)
            recyclerviewBadgeBinding.setVariable(BR.badgesModel, badgesModel)
            recyclerviewBadgeBinding.executePendingBindings()

        }
    }
    override fun getItemCount(): Int {
        return badgesModelList?.size?:0

    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgesViewHolder {
        // Inflates with the parent but does not attach, because RecyclerView attaches rows itself.
        // The cast holds only while this layout's generated binding is
        // MemberBadgeListRecyclerBinding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.member_badge_list_recycler, parent, false
        ) as MemberBadgeListRecyclerBinding
        return BadgesViewHolder(binding)

    }
    fun updateData(badgesModelList: List<BadgesModel>?) {
        this.badgesModelList = badgesModelList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BadgesViewHolder, position: Int) {
        holder.bind(
            badgesModelList?.get(position),
            viewModel,
            holder.adapterPosition
        )

    }
}
