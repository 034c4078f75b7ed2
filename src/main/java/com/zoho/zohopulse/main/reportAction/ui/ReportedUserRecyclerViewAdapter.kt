/*
 * Shows paged reported users in a RecyclerView, inflating a data-bound item layout for each row.
 * Each row gets its item and the shared view model as binding variables, so the layout reads both
 * directly. DiffUtil matches rows by id and compares their content with equals, so a new page or a
 * refresh redraws only rows that changed.
 */
package com.zoho.zohopulse.main.reportAction.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.BR
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.ReportedUserItemLayoutBinding
import com.zoho.zohopulse.main.reportAction.model.ReportedUsers

open class ReportedUserRecyclerViewAdapter(val viewModel: ViewModel):
    PagingDataAdapter<ReportedUsers, ReportedUserRecyclerViewAdapter.ReportEntityViewHolder>(DIFF_CHECKER) {

    override fun onBindViewHolder(holder: ReportEntityViewHolder, position: Int) {
        // getItem may return null for a row not yet loaded, so bind takes a nullable item.
        holder.bind(getItem(holder.bindingAdapterPosition), viewModel, holder.bindingAdapterPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportEntityViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val bindingUtil: ReportedUserItemLayoutBinding = DataBindingUtil.inflate(layoutInflater, R.layout.reported_user_item_layout, parent, false)
        return ReportEntityViewHolder(bindingUtil)
    }

    companion object {
        private val DIFF_CHECKER: DiffUtil.ItemCallback<ReportedUsers> = object : DiffUtil.ItemCallback<ReportedUsers>() {
            override fun areItemsTheSame(oldItem: ReportedUsers, newItem: ReportedUsers): Boolean {
                // Rows with the same id count as the same user; areContentsTheSame then decides
                // whether that row needs a redraw.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ReportedUsers, newItem: ReportedUsers): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class ReportEntityViewHolder(private val reportEntityItemLayoutBinding: ReportedUserItemLayoutBinding) :
        RecyclerView.ViewHolder(reportEntityItemLayoutBinding.root) {

        fun bind(item: ReportedUsers?, viewModel: ViewModel, position: Int) {
            reportEntityItemLayoutBinding.setVariable(BR.item, item)
            reportEntityItemLayoutBinding.setVariable(BR.viewModel, viewModel)
            // Applies the new variables at once, so a recycled row does not briefly show its
            // previous user.
            reportEntityItemLayoutBinding.executePendingBindings()
        }

    }

}
