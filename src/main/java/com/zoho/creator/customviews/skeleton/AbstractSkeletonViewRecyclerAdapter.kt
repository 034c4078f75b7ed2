package com.zoho.creator.customviews.skeleton

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Written for this build from its callers: a list of placeholder rows. Subclasses create the rows
 * in onCreateViewHolderInternal; every row pulses through the given orchestrator (or one owned by
 * the adapter) while it is attached.
 */
abstract class AbstractSkeletonViewRecyclerAdapter(orchestrator: SkeletonOrchestrator?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val orchestrator: SkeletonOrchestrator = orchestrator ?: SkeletonOrchestrator()

    open class SkeletonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract fun onCreateViewHolderInternal(parent: ViewGroup, viewType: Int): SkeletonViewHolder

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return onCreateViewHolderInternal(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        orchestrator.register(holder.itemView)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        orchestrator.unregister(holder.itemView)
        super.onViewDetachedFromWindow(holder)
    }
}
