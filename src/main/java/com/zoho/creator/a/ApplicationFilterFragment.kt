/*
 * Lets the user pick an application filter: a set of fixed filter ids and, if any are given, named
 * workspaces shown under a header. onCreate caches the host activity, and onCreateView reads the
 * current selection, the filter ids and the workspace names from the arguments and hands them to a
 * private adapter. A tap on any row stores the choice, puts the filter id and the workspace name
 * into a result Intent, sets RESULT_OK on the activity and finishes it. Every workspace row
 * carries filter id 5, and its name tells the workspaces apart.
 */
package com.zoho.creator.a

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView

class ApplicationFilterFragment : DashboardContainerFragment() {
    private var mActivity: ZCBaseActivity? = null
    private var deviceDensity: Float = 1F

    companion object {
        /**
         * These keys are read from the incoming arguments, and the first two are also written as
         * extras of the result Intent.
         */
        const val INTENT_SELECTED_OPTION = "Selected_Option"
        const val INTENT_SELECTED_WORKSPACE_NAME = "Selected_Workspace_Name"
        const val INTENT_AVAILABLE_FILTERS = "Available_Filters"
        const val INTENT_WORKSPACE_NAME_LIST = "WorkspaceNameList"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not a ZCBaseActivity. onCreateView dereferences mActivity
        // and relies on it being set here.
        mActivity = activity as ZCBaseActivity
        deviceDensity = mActivity!!.resources.displayMetrics.density
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val filterView = mActivity!!.layoutInflater.inflate(R.layout.fragment_application_filter_layout, null)
        val toolBar = mActivity!!.findViewById<Toolbar>(R.id.activityToolBar)
        // The title is set only when the activity has this toolbar; otherwise nothing happens.
        toolBar?.run {
            findViewById<ZCCustomTextView>(R.id.actionBarTitle).text = mActivity!!.resources.getString(R.string.approval_message_filterby)
        }
        // If arguments are missing, the selected option falls back to 1 and the filter list to
        // just [1]. A null workspace list gives only the default filter rows.
        val selectedOption = arguments?.getInt(INTENT_SELECTED_OPTION, 1) ?: 1
        val selectedWorkspaceName = arguments?.getString(INTENT_SELECTED_WORKSPACE_NAME, null)
        val availableFilters = arguments?.getIntegerArrayList(INTENT_AVAILABLE_FILTERS) ?: arrayListOf(1)
        val workSpaceNameList = arguments?.getStringArrayList(INTENT_WORKSPACE_NAME_LIST)

        filterView.findViewById<CustomRecyclerView>(R.id.application_filter_recycler_view).run {
            layoutManager = LinearLayoutManager(mActivity)
            val adapter = FilterFragmentListAdapter(mActivity!!, availableFilters, workSpaceNameList)
            // The selection is set before the adapter is attached, so the first bind already shows
            // the tick.
            adapter.setSelectedOption(selectedOption, selectedWorkspaceName)
            setAdapter(adapter)
        }
        return filterView
    }

    override fun getFragmentView(): View? {
        return null
    }

    override fun reloadComponent() {
    }

    /**
     * Row layout: positions 0 to n-1 are the default filters, where n is defaultFilters.size.
     * Position n is the header, and the positions after it are workspaces. For example, 3 filters
     * and 2 workspaces give 6 rows: the header is at 3, and rows 4 and 5 show workspaces 0 and 1.
     */
    private class FilterFragmentListAdapter(private val activity: ZCBaseActivity, private val defaultFilters: List<Int>, private val workSpaceNameList: List<String>?) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val ITEM_VIEW_TYPE_NORMAL = 1
            private const val ITEM_VIEW_TYPE_HEADER = 2
        }

        /**
         * -1 matches no row until setSelectedOption is called.
         */
        private var selectedFilterId: Int = -1
        private var selectedWorkSpaceName: String? = null
        private val layoutInflater = LayoutInflater.from(activity)
        /**
         * A single tick drawable, in the theme colour at size 15, is shared by whichever rows are
         * shown as selected.
         */
        private val tickIconDrawable = FontIconDrawable(activity, activity.resources.getString(R.string.icon_checkbox_tick), 15, ContextCompat.getColor(activity, R.color.default_creator_theme_color))

        override fun getItemViewType(position: Int): Int {
            // When there are no workspaces, the item count equals defaultFilters.size, so this
            // header position is never bound.
            return if (position == defaultFilters.size) {
                ITEM_VIEW_TYPE_HEADER
            } else {
                ITEM_VIEW_TYPE_NORMAL
            }
        }

        fun setSelectedOption(filterId: Int, workSpaceName: String?) {
            selectedFilterId = filterId
            selectedWorkSpaceName = workSpaceName
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                val itemView = layoutInflater.inflate(R.layout.application_filter_header_layout, parent, false)
                val headerItemHolder = HeaderItemHolder(itemView)
                headerItemHolder.headerTextView = itemView.findViewById(R.id.application_filter_header_item_textView)
                return headerItemHolder
            }

            val itemView = layoutInflater.inflate(R.layout.application_filter_item_layout, parent, false)
            val normalItemHolder = NormalItemHolder(itemView)
            normalItemHolder.textView = itemView.findViewById(R.id.application_filter_item_textView)
            return normalItemHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NormalItemHolder) {
                when {
                    position < defaultFilters.size -> {
                        val filterId = defaultFilters[position]
                        // Only ids 1, 2, 3, 4 and 6 have labels. Any other id gets an empty label
                        // but is still clickable and is still returned as the result.
                        val filterText = when (filterId) {
                            1 -> activity.getString(R.string.creatordashboard_label_allmyapplications)
                            2 -> activity.getString(R.string.creatordashboard_label_ownedbyme)
                            6 -> activity.getString(R.string.creatordashboard_label_createdbyme)
                            3 -> activity.getString(R.string.creatordashboard_label_sharedwithme)
                            4 -> activity.getString(R.string.creatordashboard_label_sharedwithmygroupes)
                            else -> ""
                        }
                        holder.textView.text = filterText
                        // The tick is matched on the id alone, so a repeated id in defaultFilters
                        // would tick each of its rows.
                        if (selectedFilterId == filterId) {
                            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, tickIconDrawable, null)
                        } else {
                            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                        holder.itemView.setOnClickListener {
                            // No notify call follows, so the list is not redrawn; the activity
                            // finishes right after this anyway.
                            setSelectedOption(filterId, null)
                            setResult(filterId, null)
                        }
                    }
                    else -> {
                        val filterId = 5
                        // Workspace rows come after the default filters and the header row
                        val workSpaceName = workSpaceNameList!![position - defaultFilters.size - 1]
                        holder.textView.text = workSpaceName
                        // A workspace row is ticked only when both the id is 5 and the name
                        // matches, so with id 5 selected only one workspace is marked.
                        if (selectedFilterId == filterId && selectedWorkSpaceName == workSpaceName) {
                            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, tickIconDrawable, null)
                        } else {
                            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        }
                        holder.itemView.setOnClickListener {
                            setSelectedOption(filterId, workSpaceName)
                            setResult(filterId, workSpaceName)
                        }
                    }
                }
            } else if (holder is HeaderItemHolder) {
                holder.headerTextView.text = activity.getString(R.string.creatordashboard_label_workspaces)
            }
        }

        override fun getItemCount(): Int {
            // A null or empty workspace list drops both the header and the workspace rows.
            return if (workSpaceNameList.isNullOrEmpty()) {
                defaultFilters.size
            } else {
                defaultFilters.size + workSpaceNameList.size + 1
            }
        }

        /**
         * The caller receives the choice through the activity result: the filter id, plus the
         * workspace name, which is null for the default filters.
         */
        private fun setResult(filterId: Int, workSpaceName: String?) {
            val resultIntent = Intent()
            resultIntent.putExtra(INTENT_SELECTED_OPTION, filterId)
            resultIntent.putExtra(INTENT_SELECTED_WORKSPACE_NAME, workSpaceName)
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }

        private class NormalItemHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
            /**
             * Assigned in onCreateViewHolder right after construction; reading it before that
             * throws.
             */
            lateinit var textView: ZCCustomTextView
        }

        private class HeaderItemHolder(itemView: View) : CustomBaseViewHolderWithoutSwipe(itemView) {
            lateinit var headerTextView: ZCCustomTextView
        }
    }
}
