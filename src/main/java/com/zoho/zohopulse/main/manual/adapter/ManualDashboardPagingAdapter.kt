/*
 * Shows a vertical list of manual groups, each row holding its own horizontally scrolling
 * ManualDashboardItemAdapter of that group's manuals, plus a progress footer view type.
 * updateItemsList takes in new data: it diffs the current list against the new one with
 * DiffManualGroupsChecker, replaces the shared itemsList in place with a Gson copy, then
 * dispatches the changes. DashboardGroupsItemHolder reads itemsList by its adapter position, both
 * when binding and when its more button is clicked. The more button opens a ManualsListFragment
 * through onFragmentItemClickListener, and onDashboardManualClickListener is handed to each nested
 * adapter.
 */
package com.zoho.zohopulse.main.manual.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.listorganizers.OnListTypeItemClickListener
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.ManualDashboardGroupListItemBinding
import com.zoho.zohopulse.databinding.RecyclerviewFooterProgressBinding
import com.zoho.zohopulse.main.manual.ManualsListFragment
import com.zoho.zohopulse.main.manual.OnDashboardManualClickListener
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.DashboardGroupManualsParser
import java.util.ArrayList
import org.json.JSONArray

class ManualDashboardPagingAdapter(var itemsList: ArrayList<DashboardGroupManualsParser>?, val onDashboardManualClickListener: OnDashboardManualClickListener,val onFragmentItemClickListener: OnListTypeItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for group rows, returned for every position that is not the footer.
     */
    private val groupsView = 1
    /**
     * View type for the progress footer; onCreateViewHolder treats any other value as a group row.
     */
    private var progressView = 0
    /**
     * The footer type is returned only while this is true and the position equals the list size.
     */
    private var showFooter:Boolean = false

    fun updateItemsList(newItemsList:ArrayList<DashboardGroupManualsParser>?)
    {
        if (newItemsList == null) return
        // The diff must be computed before itemsList is cleared below, because the callback's
        // oldList is the same ArrayList object. If itemsList is null, the old size is 0 and every
        // new item is dispatched as an insert.
        var diffResult =DiffUtil.calculateDiff(DiffManualGroupsChecker(itemsList, newItemsList))

        // Serializing to JSON and parsing back gives new objects, so later changes to the caller's
        // list or its items do not reach the adapter's rows.
        var jsonArray:JSONArray = JSONArray(Gson().toJson(newItemsList))
        val viewTypeListing = object : TypeToken<ArrayList<DashboardGroupManualsParser>>() {}.type
        var itemslist = Gson().fromJson<ArrayList<DashboardGroupManualsParser>>(jsonArray.toString(), viewTypeListing)

        if(itemsList == null)
            itemsList = ArrayList();
        if(newItemsList != null) {
            // The list is refilled in place rather than reassigned, so the reference that bindings
            // and click handlers read stays the same.
            itemsList?.clear()
            itemsList?.addAll(itemslist)
        }
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == progressView) {
            val footerViewProgress: RecyclerviewFooterProgressBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.recyclerview_footer_progress,
                    parent,
                    false
                )
            return ProgressViewHolder(footerViewProgress)
        }else
        {
            var binding: ManualDashboardGroupListItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.manual_dashboard_group_list_item,
                parent,
                false
            )
            return DashboardGroupsItemHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only group rows need binding; the progress footer is fully set up when its holder is
        // created.
        if (holder is DashboardGroupsItemHolder) {
            holder.bind()
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (showFooter && itemsList!=null && position == itemsList!!.size) {
            return progressView
        } else {
            return groupsView
        }
    }


    override fun getItemCount(): Int {
        if (itemsList != null) {
            // The count is the list size alone, so a null list shows no rows.
            return (itemsList!!.size)

        }
        return 0
    }


    inner class DashboardGroupsItemHolder(var binding: ManualDashboardGroupListItemBinding): RecyclerView.ViewHolder(binding.root
    ){
        fun bind()
        {
            // Any exception while binding is printed and skipped, which can leave the row partly
            // filled.
            try {
                // Only groups with at least one manual are bound. Otherwise the row's views are
                // cleared by this call.
                if (itemsList?.get(bindingAdapterPosition)?.group != null && itemsList?.get(
                        bindingAdapterPosition
                    )?.group?.manuals != null && !itemsList?.get(
                        bindingAdapterPosition
                    )?.group?.manuals!!.isEmpty()
                ) {

                    binding.groupLabel.text = itemsList?.get(bindingAdapterPosition)?.group?.name ?: ""

                    // The more button appears only when fetchMore is exactly true; null hides it.
                    binding.groupMore.visibility = if (itemsList?.get(bindingAdapterPosition)?.group?.fetchMore == true) View.VISIBLE else View.GONE
                    // A new horizontal layout manager is created on every bind, replacing the one
                    // from the previous binding of this recycled view.
                    binding.groupListView.layoutManager = LinearLayoutManager(binding.groupListView.context, LinearLayoutManager.HORIZONTAL, false)

                    // The position is read when the button is clicked rather than when the row is
                    // bound, so it follows moves dispatched after binding.
                    binding.groupMore.setOnClickListener { view ->
                        val groupId = itemsList?.get(bindingAdapterPosition)?.group?.id
                        // The company partition group gets a localized title instead of its own name
                        val groupName = if (CommonUtils.getCompanyPartitionId() == itemsList?.get(bindingAdapterPosition)?.group?.id) {
                            // For example, on an intranet the partition group's fragment is titled
                            // with company_manuals, and otherwise with network_manuals.
                            if (AppController.getInstance().checkIsIntranet())
                                view.context.getString(R.string.company_manuals)
                            else
                                view.context.getString(R.string.network_manuals)
                        } else {
                            itemsList?.get(bindingAdapterPosition)?.group?.name
                        }
                        var manualsFragment = ManualsListFragment.newInstance("groupManuals",
                            groupId,groupName,true)
                        onFragmentItemClickListener?.onItemClicked(manualsFragment)
                    }
                    binding.groupListView.setAdapter(
                        ManualDashboardItemAdapter(itemsList?.get(bindingAdapterPosition)?.group?.manuals, "groups", onDashboardManualClickListener))
                    // The holder itself is stored as the nested list's tag.
                    binding.groupListView.setTag(this)
                } else {
                    // Clearing every field matters because recycled views would otherwise still
                    // show the previous group's label, button and manuals.
                    binding.groupLabel.text = ""
                    binding.groupMore.visibility = View.GONE
                    binding.groupMore.setOnClickListener(null)
                    binding.groupListView.adapter = null
                }
            }catch (e:Exception)
            {
                PrintStackTrack.printStackTrack(e)
            }

        }
    }



    /**
     * Compares rows by group id for identity and by name and manual count for content. Null lists
     * are treated as empty.
     */
    inner class DiffManualGroupsChecker(var oldList:ArrayList<DashboardGroupManualsParser>?,var newList:ArrayList<DashboardGroupManualsParser>?):DiffUtil.Callback(){
        override fun getOldListSize(): Int {

            if(oldList !=null)
            {

                return oldList?.size ?: 0
            }
            return 0
        }

        override fun getNewListSize(): Int {
            if(newList!= null)
            {
                return newList?.size ?: 0
            }
            return 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two rows whose group or id is null on both sides compare equal here.
            val result = oldList?.get(oldItemPosition)?.group?.id == newList?.get(newItemPosition)?.group?.id

            LoggerUtil.largeLogger("areItemsTheSame","$result---oldItempos=$oldItemPosition---newitempos=$newItemPosition---")
            return result
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the name and the number of manuals are checked. For example, an old group with
            // 3 manuals and a new one with the same name and 3 different manuals count as
            // unchanged, so that row is not rebound. A null manuals list counts as 0, the same as
            // an empty one.
            val result = oldList?.get(oldItemPosition)?.group?.name == newList?.get(newItemPosition)?.group?.name && (oldList?.get(oldItemPosition)?.group?.manuals?.size ?: 0) == (newList?.get(newItemPosition)?.group?.manuals?.size ?: 0)

            LoggerUtil.largeLogger("areContentsTheSame","$result---oldItempos=$oldItemPosition---newitempos=$newItemPosition---")
            return result
        }
    }
    inner class ProgressViewHolder(binding:RecyclerviewFooterProgressBinding) : RecyclerView.ViewHolder(binding.root)
    {
        init {
            // The footer's spinner is shown as soon as the holder is created, indeterminate and on
            // the comment background color.
            binding.progressBar1.visibility = View.VISIBLE
            binding.progressBar1.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.comment_background))
            binding.progressBar1.isIndeterminate = true
        }
    }
}
