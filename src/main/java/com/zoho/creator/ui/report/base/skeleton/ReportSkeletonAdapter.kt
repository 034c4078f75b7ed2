/*
 * Supplies a fixed number of placeholder rows that carry no data. Each row is a
 * ReportSkeletonLayout whose skeleton container is tied to the one orchestrator passed in.
 */
package com.zoho.creator.ui.report.base.skeleton

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.skeleton.SkeletonOrchestrator

class ReportSkeletonAdapter(private val itemCount: Int,
                            private val orchestrator: SkeletonOrchestrator) :
    RecyclerView.Adapter<ReportSkeletonAdapter.ReportSkeletonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportSkeletonViewHolder {
        val view = ReportSkeletonLayout(parent.context)
        // Every created row receives the same orchestrator. If the layout had no theme and
        // inflated nothing, the container is null and this call is skipped.
        view.getSkeletonContainer()?.setOrchestrator(orchestrator)
        return ReportSkeletonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Left empty because placeholder rows have nothing to bind.
     */
    override fun onBindViewHolder(holder: ReportSkeletonViewHolder, position: Int) {
    }

    inner class ReportSkeletonViewHolder(val view: ReportSkeletonLayout) : RecyclerView.ViewHolder(view)
}
