/*
 * Fragment for one Kanban column that shows its records in a vertical RecyclerView with a drag
 * overlay on top. onCreateView inflates and wires the views once, caches the root in fragmentView
 * so later calls reuse it, then builds the list and registers observers. A long press on an item
 * hands its swipemenu_parent child to kanbanColumnHelper to start a drag, and resetToOldState
 * restores the overlay after a drag. Columns that do not allow drops get the disabled overlay
 * drawable and no drop text.
 */
package com.zoho.creator.ui.report.kanban

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.ZCViewUtil

class KanbanColumnFragment: KanbanColumnBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?


    ): View? {

        // When validateInitialization() returns true, a bare View is returned and nothing is
        // inflated, built or observed.
        if(validateInitialization()) {
            return View(fragmentContext)
        }
        // Views are bound only once. The local fragmentView shadows the property and is stored at
        // the end of this block.
        if (fragmentView == null) {

            val fragmentView =
                inflater.inflate(R.layout.kanban_column_fragment_layout, container, false) as FrameLayout

            this.listContainer = fragmentView.findViewById(R.id.kanban_list_container) as View

            this.recyclerView = fragmentView.findViewById(R.id.kanban_column_recyclerview) as RecyclerView

            this.noRecordsView = fragmentView.findViewById(R.id.no_records_view) as TextView

            this.progressView = fragmentView.findViewById(R.id.kanban_column_progressbar) as View

            this.dragLayerChild = fragmentView.findViewById(R.id.kanbanview_drag_layer) as View

            this.dragHereTextView = dragLayerChild.findViewById(R.id.drop_here_text) as ZCCustomTextView

            this.noRecordsView.setText(
                ZCViewUtil.getMessage(
                    fragmentContext, viewModel.zcReport as ZCReport,
                    R.string.commonerror_norecords
                )
            )

            val recyclerView = this.recyclerView

            val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(fragmentContext, LinearLayoutManager.VERTICAL, false)

            recyclerView.layoutManager = linearLayoutManager

            recyclerView.isNestedScrollingEnabled = true

            recyclerView.addOnScrollListener(scrollListener)

            if (zcKanbanColumn.isDropAllowed.not()) {
                progressView.visibility = View.GONE
                dragHereTextView.visibility = View.GONE
                dragLayerChild.background =
                    ContextCompat.getDrawable(fragmentContext, R.drawable.kanban_view_drag_disabled_layer_drawable)
            } else {
                dragHereTextView.visibility = View.VISIBLE
            }

            fragmentView.tag = columnPosition

            this.fragmentView = fragmentView
        }

        // Skipped when dragChildPositionForRestoreState is zero or more, so zero counts as a set
        // position.
        if(dragChildPositionForRestoreState < 0) {
            buildListView()
        }

        // Runs on every onCreateView call, including when the cached view is reused.
        registerObservers()

        return fragmentView!!
    }

    override fun onItemLongClicked(view: View): Boolean {
        super.onItemLongClicked(view)
        // An item without a swipemenu_parent view still reports the long click as consumed, but no
        // drag starts.
        val swipemenuParent: View = view.findViewById(R.id.swipemenu_parent)
                ?: return true
        // The drag starts on the swipemenu_parent child, not on the whole item view.
        kanbanColumnHelper.onStartDrag(swipemenuParent, this)
        return true
    }

    override fun buildListView() {
        super.buildListView()
        // Padding reports use the pager background color, others use the fallback color
        if (viewModel.zcReport.isPadding()) {
            fragmentView?.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.kanban_pager_background_color))
        }
        else {
            fragmentView?.setBackgroundColor(ContextCompat.getColor(fragmentContext, R.color.kanban_pager_fallback_background_color))
        }
    }

    override fun resetToOldState() {
        // Bring the drag layer back to its initial transparent, visible state
        if (dragLayerChild.alpha != 0F)
            dragLayerChild.alpha = 0F

        dragLayerChild.visibility = View.VISIBLE
        dragHereTextView.visibility = View.VISIBLE
        dragLayerChild.setBackgroundResource(R.drawable.kanban_view_drag_layer_drawable)
        // Runs after the defaults above so that columns which do not allow drops override the
        // visible text and the standard drawable.
        if (zcKanbanColumn.isDropAllowed.not()) {
            dragHereTextView.visibility = View.GONE
            dragLayerChild.background =
                ContextCompat.getDrawable(fragmentContext, R.drawable.kanban_view_drag_disabled_layer_drawable)
        }
    }
}
