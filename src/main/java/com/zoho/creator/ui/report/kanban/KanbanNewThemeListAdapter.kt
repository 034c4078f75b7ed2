/*
 * Hosts one column fragment per RecyclerView item, placing each fragment into that item's
 * FrameLayout through the parent fragment's child FragmentManager, tagged with its position. The
 * fragment list passed in is shared and edited in place by the two notify methods, and item count
 * always follows its size. addedFragments records which fragment was committed at which position
 * and is re-keyed when columns are removed. isNeedToClearFragments is set whenever the column set
 * changes; clearFragments removes the listed fragments from the manager in one synchronous
 * transaction.
 */
package com.zoho.creator.ui.report.kanban

import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport

class KanbanNewThemeListAdapter(private val parentFragment: Fragment, private val kanbanColumnFragments: MutableList<KanbanNewThemeColumnFragment>) : RecyclerView.Adapter<KanbanNewThemeListAdapter.FragmentViewHolder>() {

    inner class FragmentViewHolder(val container: FrameLayout) : RecyclerView.ViewHolder(container)

    /**
     * Maps adapter position to the fragment committed there; keys must stay equal to indexes in
     * kanbanColumnFragments, so removals rebuild it.
     */
    var addedFragments = SparseArray<KanbanNewThemeColumnFragment>()

    /**
     * Only ever set to true inside this class, when columns are added or removed.
     */
    var isNeedToClearFragments = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FragmentViewHolder {
        val container = LayoutInflater.from(parent.context).inflate(R.layout.item_fragment_container, parent, false) as FrameLayout
        // replace() finds its container by view id, so each holder gets its own generated id
        // instead of the inflated one.
        container.id = View.generateViewId()
        return FragmentViewHolder(container)
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int) {
        // The tag is the position as text, for example "3", so a fragment already added for this
        // position is found and the bind is skipped.
        val fragmentTag = position.toString()
        val fragmentManager = parentFragment.childFragmentManager

        // Prevent duplicate fragment attach
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            return // Already added
        }

        // The transaction is deferred to a posted runnable and only runs if the container is still
        // attached by then; any exception is logged and swallowed, leaving that position without a
        // fragment.
        holder.container.post {
            if (holder.container.isAttachedToWindow) {
                try {
                    fragmentManager.beginTransaction()
                        .replace(holder.container.id, kanbanColumnFragments[position], fragmentTag)
                        .commitAllowingStateLoss()
                    // Position and registration are recorded only after the commit call succeeds.
                    kanbanColumnFragments[position].position = position
                    addedFragments.put(position, kanbanColumnFragments[position])
                } catch (e: Exception) {
                    Log.e("FragmentAttach", "Failed to attach fragment: ${e.message}")
                }
            }
        }
    }

    /**
     * Drops fragments whose column is no longer in the report, then tells every registered
     * fragment that the initial fetch finished. After a removal pos is not advanced, because the
     * next fragment has shifted into it. Example: fragments A,B,C with B gone: B is removed, C is
     * told index 1, and the map {0:A,1:B,2:C} becomes {0:A,1:C}.
     */
    fun notifyKanbanColumnLoadMore(zcReport: ZCKanbanReport) {
        var pos = 0
        while (pos < kanbanColumnFragments.size) {
            val zcKanbanColumn = kanbanColumnFragments.get(pos).zcKanbanColumn
            if(!zcReport.kanbanColumns.contains(zcKanbanColumn)) {
                kanbanColumnFragments.removeAt(pos)
                for (p in pos..kanbanColumnFragments.size-1) {
                    kanbanColumnFragments[p].onKanbanColumnPositionChanged(p)
                }
                val registered = SparseArray<KanbanNewThemeColumnFragment>()
                for (index in 0 until addedFragments.size()) {
                    val fragment = addedFragments.valueAt(index)
                    val newPosition = kanbanColumnFragments.indexOf(fragment)
                    if (newPosition >= 0) {
                        registered.put(newPosition, fragment)
                    }
                }
                addedFragments = registered
                isNeedToClearFragments = true
                continue
            }
            pos++
        }
        for (index in 0..addedFragments.size() - 1) {
            val registeredPosition = addedFragments.keyAt(index)
            addedFragments[registeredPosition].onInitialRecordsFetchFinished()
        }
    }

    fun getRegisteredFragment(position: Int): KanbanNewThemeColumnFragment {
        // Keys are adapter positions as kept by notifyKanbanColumnLoadMore.
        return addedFragments.get(position)
    }

    /**
     * Removes every fragment up to the current item count in a single transaction committed
     * immediately, so they are gone when this returns.
     */
    fun clearFragments() {
        val itemCount = itemCount
        val transaction = parentFragment.childFragmentManager.beginTransaction()
        for (pos in 0 until itemCount) {
            transaction.remove(kanbanColumnFragments[pos])
        }
        transaction.commitNowAllowingStateLoss()
    }

    /**
     * Reconciles the list with the new columns by index: extras are cut from the end, the rest are
     * updated in place, then fragments are appended for new columns. Example: 3 fragments and 5
     * columns updates 0..2 and creates 3 and 4; 3 fragments and 2 columns trims to 2 and updates
     * 0..1.
     */
    fun notifyKanbanColumnChangesToFragments(zcKanbanColumns: MutableList<ZCKanbanColumn>) {
        if(kanbanColumnFragments.size > zcKanbanColumns.size) {
            isNeedToClearFragments = true
            // Clearing the subList removes those elements from the backing list itself.
            kanbanColumnFragments.subList(zcKanbanColumns.size, kanbanColumnFragments.size).clear()
        }
        for (position in 0..kanbanColumnFragments.size-1) {
            kanbanColumnFragments[position].setUpdatedZCKanbanColumn(zcKanbanColumns[position], true, position)
        }
        if (kanbanColumnFragments.size < zcKanbanColumns.size) {
            isNeedToClearFragments = true
            for(position in kanbanColumnFragments.size..zcKanbanColumns.size-1) {
                val newDataFragment = KanbanNewThemeColumnFragment()
                newDataFragment.setKanbanColumnData(zcKanbanColumns[position], position)
                kanbanColumnFragments.add(newDataFragment)
            }
        }
    }

    override fun getItemCount(): Int = kanbanColumnFragments.size

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position
    }
}
