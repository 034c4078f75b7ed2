/*
 * Shows a list of BoardModel entries in a RecyclerView, drawing rows of type "CATEGORY" as
 * expandable headers that host a nested BoardListAdapter over their subPartition, and drawing the
 * other rows as named items with a count. Two lists are kept: boardsList is what is displayed, and
 * copyValues is a Gson deep copy that serves as the unfiltered source for search. updateList diffs
 * the old and new displayed lists, dispatches the changes, then replaces boardsList. While a
 * filter is active it patches changed entries into copyValues instead of replacing it. The filter
 * searches copyValues, and publishResults pushes the result through updateList and reports it to
 * the list-changed listener.
 */
package com.zoho.zohopulse.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.SearchResultCallback
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.databinding.CategoryItemLayoutBinding
import com.zoho.zohopulse.databinding.OrganizerItemLayoutBinding
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.tasks.listorganizer.ui.OnBoardItemClickListener
import com.zoho.zohopulse.main.tasks.listorganizer.ui.OnBoardListChangedListener
import com.zoho.zohopulse.main.tasks.listorganizer.ui.OnBoardListItemChangedListener
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import org.json.JSONArray

/**
 * When maxItemCount is positive it caps the row count; for example, 3 with ten boards shows three
 * rows, while the default -1 shows every board.
 */
class BoardListAdapter(var boardsList: ArrayList<BoardModel>?, val boardItemClickListener: OnBoardItemClickListener?, val onBoardListItemChangedListener: OnBoardListItemChangedListener?, val onBoardListChangedListener: OnBoardListChangedListener?, val listType: StringConstants.ListOrganizersType, val maxItemCount: Int = -1) : RecyclerView.Adapter<RecyclerView.ViewHolder>() ,Filterable{
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder compares only against
     * CATEGORY_ITEM, so any other code gives a board row.
     */
    private val BOARD_ITEM = 1
    private var CATEGORY_ITEM = 0
    private var searchResultCallback: SearchResultCallback? = null
    /**
     * The unfiltered full list, deep-copied from boardsList. performFiltering reads it from the
     * filter's worker thread.
     */
    @Volatile var copyValues: ArrayList<BoardModel>? = getListValuesFromGson(boardsList)
    /**
     * Set to true by performFiltering for a non-empty constraint and false otherwise; updateList
     * reads it to decide whether to patch copyValues or replace it.
     */
    @Volatile var fromFilter: Boolean? = false
    /**
     * Set by onAttachedToRecyclerView. For a nested adapter, its tag holds the parent category's
     * position, which board clicks pass on.
     */
    var currentRecyclerview: RecyclerView? = null
    init {
        // Stable ids come from getItemId, which uses each model's id.
        this.setHasStableIds(true)
    }
    /**
     * Returns the model id via toLong, and falls back to super when the position is past the list
     * or the id is null.
     */
    override fun getItemId(position: Int): Long {
        if(boardsList != null && boardsList?.size!! > position)
            return boardsList!![position].id?.toLong() ?: super.getItemId(position)
        return super.getItemId(position)
    }
    fun setSearchResultCallback(callback: SearchResultCallback) {
        searchResultCallback = callback
    }
    /**
     * Removes only the first top-level copyValues entry with a matching id; subPartition children,
     * boardsList and the displayed rows are not touched. The return exits removeItem itself, so
     * iteration stops once the list has changed.
     */
    fun removeItem(removedModel: BoardModel?) {
        val listValues = copyValues
        listValues?.forEachIndexed { index, boardModel ->
            if (boardModel.id == removedModel?.id) {
                listValues.removeAt(index)
                return
            }
        }
    }
    /**
     * The diff runs from the current boardsList to data, then boardsList becomes a deep copy of
     * data.
     */
    fun updateList(data: ArrayList<BoardModel>?) {
        val diffChecker = BoardsListDiffChecker(boardsList, data)
        val diffResult = DiffUtil.calculateDiff(diffChecker)
        diffResult.dispatchUpdatesTo(this)
        boardsList = getListValuesFromGson(data)
        // While filtering, data is only a subset, so copyValues keeps all entries and each data
        // item replaces the entry or category child with the same id. For example, copyValues
        // [Category A(x, y), z] with data [y'] puts y' in place of y inside A. The stored objects
        // are data's own, not copies.
        if(fromFilter == true) {
            for(i in 0 until (copyValues?.size?:0)) {
                for(j in 0 until (data?.size?:0)) {
                    if (data?.get(j)?.id != null && data[j].id == copyValues?.get(i)?.id) {
                        copyValues?.set(i, data[j])
                    } else if (copyValues?.get(i)?.type == "CATEGORY") {
                        if (copyValues?.get(i)?.subPartition != null && copyValues?.get(i)?.subPartition?.isNotEmpty() == true) {
                            for (k in 0 until copyValues?.get(i)?.subPartition?.size!!) {
                                if (copyValues?.get(i)?.subPartition!![k].id == data?.get(j)?.id)
                                    copyValues?.get(i)?.subPartition!![k] = data!![j]
                            }
                        }
                    }
                }
            }
        } else {
            // With no filter active, copyValues tracks the full list as a fresh deep copy of data.
            copyValues = getListValuesFromGson(data)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        currentRecyclerview = recyclerView
    }
    // Deep copy of the list through a Gson round trip
    private fun getListValuesFromGson(list: ArrayList<BoardModel>?): ArrayList<BoardModel> {
        val boardModels: ArrayList<BoardModel> = ArrayList()
        var values = JSONArray()
        if (list != null && list.size > 0) {
            values = JSONArray(Gson().toJson(list))
        }
        val boardValues = object : TypeToken<ArrayList<BoardModel?>?>() {}.type
        return if (values.length() > 0) {
            Gson().fromJson<ArrayList<BoardModel>>(values.toString(), boardValues)
        } else {
            boardModels
        }
    }
    /**
     * CATEGORY_ITEM gets a CategoryItemHolder; any other view type gets a BoardsItemHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val organizerItemLayoutBinding = DataBindingUtil.inflate<OrganizerItemLayoutBinding>(LayoutInflater.from(parent.context), R.layout.organizer_item_layout, parent, false)
        val categoryItemLayoutBinding = DataBindingUtil.inflate<CategoryItemLayoutBinding>(LayoutInflater.from(parent.context), R.layout.category_item_layout, parent, false)

        return if (viewType == CATEGORY_ITEM)
            CategoryItemHolder(categoryItemLayoutBinding)
        else
            BoardsItemHolder(organizerItemLayoutBinding)
    }
    /**
     * Holders read their model by bindingAdapterPosition, so position is not used here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BoardsItemHolder -> holder.bind()
            is CategoryItemHolder -> holder.bind()
        }
    }
    inner class BoardsItemHolder(private val organizerItemLayoutBinding: OrganizerItemLayoutBinding) : RecyclerView.ViewHolder(organizerItemLayoutBinding.root) {
        fun bind() {
            // Skips binding when the position is past the end of boardsList.
            if ((boardsList?.size ?: 0) > bindingAdapterPosition) {
                organizerItemLayoutBinding.itemName.text = boardsList?.get(bindingAdapterPosition)?.name
                // The count view shows only for counts above 0, and a null count counts as 0.
                organizerItemLayoutBinding.itemCount.visibility = if ((boardsList?.get(bindingAdapterPosition)?.count ?: 0) > 0) View.VISIBLE else View.GONE
                organizerItemLayoutBinding.itemCount.text = (boardsList?.get(bindingAdapterPosition)?.count
                        ?: 0).toString()

                // The holder is kept as the view's tag so the click reads the position at click
                // time, not the position captured at bind time.
                organizerItemLayoutBinding.root.tag = this
                organizerItemLayoutBinding.root.setOnClickListener { view ->
                    view.tag.let { tag ->
                        if (tag is BoardsItemHolder) {
                            val boardModel = boardsList?.get(tag.bindingAdapterPosition)
                            if (boardModel != null && boardItemClickListener != null)
                                // For BOARD_CATEGORY lists the last argument is the parent
                                // category position taken from the RecyclerView tag, or -1 if that
                                // tag is not an Int; for other list types it is -1.
                                boardItemClickListener.onBoardClicked(boardModel, tag.bindingAdapterPosition, listType, if (listType == StringConstants.ListOrganizersType.BOARD_CATEGORY) currentRecyclerview?.tag as? Int  ?: -1 else  -1)
                        }
                    }
                }
            }
        }
    }
    /**
     * Items are the same when ids match. Contents are the same when name, count (null as 0),
     * isCollapsed and subPartition size all match, so toggling isCollapsed triggers a rebind of
     * that row.
     */
    inner class BoardsListDiffChecker(val oldItems: ArrayList<BoardModel>?, val newItems: ArrayList<BoardModel>?) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems?.size ?: 0
        }
        override fun getNewListSize(): Int {
            return newItems?.size ?: 0
        }
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldItems?.get(oldItemPosition)?.id == newItems?.get(newItemPosition)?.id)
        }
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldItems?.get(oldItemPosition)?.name == newItems?.get(newItemPosition)?.name && (oldItems?.get(oldItemPosition)?.count
                    ?: 0) == (newItems?.get(newItemPosition)?.count ?: 0)) && (oldItems?.get(oldItemPosition)?.isCollapsed?.compareTo(newItems?.get(newItemPosition)?.isCollapsed ?: false) == 0) && ((oldItems?.get(oldItemPosition)?.subPartition?.size
                    ?: 0) == (newItems?.get(newItemPosition)?.subPartition?.size ?: 0))
        }
    }
    override fun getItemViewType(position: Int): Int {
        // Only a type of exactly "CATEGORY" makes a header row; out-of-range positions fall back
        // to BOARD_ITEM.
        return if (position < (boardsList?.size ?: 0) && boardsList?.get(position)?.type == "CATEGORY") CATEGORY_ITEM else BOARD_ITEM
    }
    override fun getItemCount(): Int {
        // For example, maxItemCount 5 with 2 boards gives min(5, 2) = 2.
        return if (maxItemCount > 0) minOf(maxItemCount, boardsList?.size ?: 0) else (boardsList?.size
                ?: 0)
    }
    inner class CategoryItemHolder(val categoryItemLayoutBinding: CategoryItemLayoutBinding) : RecyclerView.ViewHolder(categoryItemLayoutBinding.root) {
        fun bind() {
            categoryItemLayoutBinding.boardModel = boardsList?.get(bindingAdapterPosition)
            categoryItemLayoutBinding.expandableView.text = boardsList?.get(bindingAdapterPosition)?.name
            // The nested list's tag holds this category's position; the child adapter reads it
            // through currentRecyclerview when a child board is clicked.
            categoryItemLayoutBinding.categoriesListView.tag = bindingAdapterPosition
            // Clears views left from an earlier binding of this recycled holder.
            categoryItemLayoutBinding.categoriesListView.removeAllViews()
            // The header can expand only when it has at least one child.
            categoryItemLayoutBinding.canExpand = boardsList?.get(bindingAdapterPosition)?.subPartition != null && boardsList?.get(bindingAdapterPosition)?.subPartition?.isNotEmpty() == true
            categoryItemLayoutBinding.isCollapsed = boardsList?.get(bindingAdapterPosition)?.isCollapsed == true
            if (boardsList?.get(bindingAdapterPosition)?.subPartition != null && boardsList?.get(bindingAdapterPosition)?.subPartition?.isNotEmpty() == true) {
                categoryItemLayoutBinding.categoriesListView.layoutManager = WrapContentLinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false, null)
                val itemDecorator = SimpleDividerItemDecoration(itemView.context.resources, 0, false, true)
                categoryItemLayoutBinding.itemDecorator = itemDecorator
                // The child adapter gets the click listener but no change listeners and no cap. It
                // wraps this category's subPartition list directly.
                categoryItemLayoutBinding.adapter = BoardListAdapter(boardsList?.get(bindingAdapterPosition)?.subPartition, boardItemClickListener, null, null,  StringConstants.ListOrganizersType.BOARD_CATEGORY)
            }
            categoryItemLayoutBinding.root.tag = this
            categoryItemLayoutBinding.root.setOnClickListener { view ->
                view.tag.let { tag ->
                    if (tag is CategoryItemHolder) {
                        // The toggle works on a deep copy, so boardsList stays intact as the
                        // diff's old list. Only that row's isCollapsed flips, and a null value
                        // stays null.
                        val boardModels = getListValuesFromGson(boardsList)
                        val model = boardModels[tag.bindingAdapterPosition]
                        if (boardModels != null && model != null) {
                            model.isCollapsed = model.isCollapsed?.not()
                            boardModels[tag.bindingAdapterPosition] = model
                            // When no filter is active, updateList also replaces copyValues, so
                            // the collapsed state survives a later search.
                            updateList(boardModels)
                        }
                    }
                }
            }
        }
    }
    /**
     * The filter matches case-insensitive substrings of names against copyValues.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults? {
                val filteredList: ArrayList<BoardModel> = ArrayList()
                val results = Filter.FilterResults()
                // Takes a shallow snapshot, so changes to copyValues during filtering do not move
                // the loop's indices.
                val copyValues = this@BoardListAdapter.copyValues?.let { ArrayList(it) }
                // A null or empty constraint leaves results without values, so publishResults
                // restores the full copyValues list.
                if (constraint != null && constraint.isNotEmpty()) {
                    fromFilter = true
                    for (i in 0 until (copyValues?.size ?: 0)) {
                        // For a category with children, only matching children are added,
                        // flattened into the result; the category row itself is never added.
                        // Categories without children are matched by their own name. For example,
                        // "des" picks a child named "Design" out of its category.
                        if (copyValues!![i].type == "CATEGORY" && copyValues!![i].subPartition != null && copyValues!![i].subPartition?.isNotEmpty() == true) {
                            for (j in 0 until copyValues!![i].subPartition!!.size) {
                                if (copyValues!![i].subPartition?.get(j)?.name?.contains(constraint, true) == true || constraint.toString()
                                                .equals(copyValues!![i].subPartition?.get(j)?.name
                                                        ?: "", true))
                                    filteredList.add(copyValues!![i].subPartition!![j])
                            }
                        } else if (copyValues?.get(i)?.name?.contentEquals(constraint, true) == true || copyValues?.get(i)?.name?.contains(constraint, true) == true)
                            filteredList.add(copyValues!![i])
                    }

                    results.count = filteredList.size
                    results.values = filteredList
                } else
                    fromFilter = false
                return results
            }

            /**
             * A non-empty constraint always produces an ArrayList, so the first branch handles
             * searches and the else branch handles clearing.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if(constraint != null && results != null && results.values is ArrayList<*>) {
                    // fromFilter is true here, so updateList patches copyValues instead of
                    // replacing it.
                    updateList(results.values as ArrayList<BoardModel>)
                    onBoardListChangedListener?.onBoardListChanged(results.values as ArrayList<BoardModel>, listType)
                } else {
                    // fromFilter is false here, so copyValues is replaced by a deep copy of
                    // itself.
                    updateList(copyValues)
                    onBoardListChangedListener?.onBoardListChanged(copyValues, listType)
                }
            }

        }
    }
}
