/*
 * Shows a list of chart filters, each as a row that expands into a nested list of checkbox choices
 * served by FilterChoicesAdapter. The constructor wraps every ZCFilter in a ZCFilterWithUIState,
 * which carries the selection map and saved scroll state that survive view recycling. The inner
 * adapter writes choice toggles into that shared state, calls back into the outer adapter to
 * refresh the row's count badge, and asks the view model for more values as the user nears the end
 * of the list. At most one row is expanded at a time, and getCheckedItems later reads all
 * selection maps to build the chosen values per filter.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.page.viewmodel.ChartFilterViewModel
import com.zoho.creator.zml.android.model.PageChart
import kotlinx.coroutines.launch

class ChartFilterRecyclerAdapter(val activity: Activity,
                                 val viewModel: ChartFilterViewModel,
                                 zcFilters: MutableList<ZCFilter>,
                                 val pageChart: PageChart): RecyclerView.Adapter<FilterOuterViewHolder>() {
    /**
     * One wrapper per filter, in constructor order, so adapter positions index directly into this
     * list.
     */
    private val zcFiltersWithUIState: MutableList<ZCFilterWithUIState> = mutableListOf()
    private val layoutInflater: LayoutInflater
    /**
     * Holder last seen showing the expanded row; it may since have been recycled to another
     * position, which the click handler checks for.
     */
    private var currentlyExpandedItem: FilterOuterViewHolder? = null
    /**
     * Position of the single expanded row, or -1 when every row is collapsed.
     */
    private var currentlyExpandedItemPosition = -1
    var onChoiceClickListener: OnChoiceClickListener? = null
    private var themeColorWithAlpha = 0
    /**
     * Remembers the touch listener added to each holder so a rebind can remove it; entries are
     * never removed, so the map holds at most one entry per holder created.
     */
    private val choicesTouchListeners: MutableMap<FilterOuterViewHolder, RecyclerView.OnItemTouchListener> = mutableMapOf()

    init {
        val themeColor = ZCBaseUtil.getThemeColor(activity)
        // Alpha 26 out of 255 gives roughly a 10% tint of the theme colour, used behind the count
        // badge in the light theme.
        themeColorWithAlpha = Color.argb(26,
                Color.red(themeColor),
                Color.green(themeColor),
                Color.blue(themeColor))
        for (zcFilter in zcFilters) {
            zcFiltersWithUIState.add(ZCFilterWithUIState(zcFilter))
        }
        // A lone filter starts expanded, since there is no other row to pick.
        if (zcFilters.size == 1) {
            currentlyExpandedItemPosition = 0
        }
        layoutInflater = LayoutInflater.from(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterOuterViewHolder {
        val infalted = layoutInflater.inflate(R.layout.chart_filter_field_layout, parent, false)
        val viewHolder = FilterOuterViewHolder(infalted)
        infalted.findViewById<View>(R.id.inner_containter_layout).background = ZCBaseUtilKt.getDrawableWithDarkModeSupport(activity, R.drawable.round_corner_4dp, R.color.twelve_percent_white)
        if (ZCTheme.isDarkThemeApplied) {
            viewHolder.selectedValuesTextView.setTextColor(Color.WHITE)
            viewHolder.selectedValuesTextView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.thirteen_percent_white))
        } else {
            viewHolder.selectedValuesTextView.backgroundTintList = ColorStateList.valueOf(themeColorWithAlpha)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return zcFiltersWithUIState.size
    }

    override fun onBindViewHolder(holder: FilterOuterViewHolder, position: Int) {
        // Reports to onChoiceClickListener: true on touch down, false on release, and false when a
        // drag passes the edge of the choice list; it always returns false, so it never consumes
        // events itself.
        val onItemTouchListener: RecyclerView.OnItemTouchListener = object : RecyclerView.OnItemTouchListener {
            private var previousY = 0f
            private var downY = 0f
            private val mTouchSlop = ViewConfiguration.get(activity).scaledTouchSlop
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        previousY = e.y
                        downY = e.y
                        onChoiceClickListener?.onInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Example: with a slop of 8 px, a 20 px downward drag while the list sits
                        // at offset 0 hands the gesture back through onInterceptTouchEvent(false).
                        if (Math.abs(e.y - downY) > mTouchSlop) {
                            if (e.y > downY && rv.computeVerticalScrollOffset() == 0) {
                                onChoiceClickListener?.onInterceptTouchEvent(false)
                            } else if (e.y < downY && rv.computeVerticalScrollOffset() + rv.computeVerticalScrollExtent() == rv.computeVerticalScrollRange()) {
                                onChoiceClickListener?.onInterceptTouchEvent(false)
                            }
                        }
                        previousY = e.y
                    }
                    MotionEvent.ACTION_UP -> onChoiceClickListener?.onInterceptTouchEvent(false)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }
        // The listener from this holder's previous binding is removed before the new one is added.
        choicesTouchListeners.put(holder, onItemTouchListener)?.let { holder.choicesRecyclerView.removeOnItemTouchListener(it) }
        holder.choicesRecyclerView.addOnItemTouchListener(onItemTouchListener)
        holder.fieldNameTextView.text = getFilterAt(position).filterName
        // A fixed 200 dp height applies only when there are several filters and more than six
        // values; at density 2.0 that is 400 px, and every other case wraps content.
        if (itemCount > 1) {
            if (getFilterAt(position).values.size > 6) {
                val pixel = (200 * activity.resources.displayMetrics.density).toInt()
                val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, pixel)
                holder.choicesRecyclerView.layoutParams = params
            } else {
                val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                holder.choicesRecyclerView.layoutParams = params
            }
        } else {
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            holder.choicesRecyclerView.layoutParams = params
        }
        holder.choicesRecyclerView.setPadding(0, 0, 0, ZCBaseUtil.dpToPx(10, activity))
        // A fresh inner adapter per bind, tied to this holder so its count badge updates land on
        // the row being shown.
        holder.choicesRecyclerView.adapter = FilterChoicesAdapter(activity, layoutInflater, viewModel, zcFiltersWithUIState.get(position), this, holder)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Restores the scroll position saved when this filter's list last came to rest; a filter
        // never scrolled has no saved state.
        linearLayoutManager.onRestoreInstanceState(zcFiltersWithUIState[position].scrollState)
        holder.choicesRecyclerView.layoutManager = linearLayoutManager
        // Cleared first so a recycled holder does not keep a listener that saves scroll state for
        // its old filter.
        holder.choicesRecyclerView.clearOnScrollListeners()
        holder.choicesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Uses the holder's position at the moment scrolling stops, not the position
                    // it was bound at.
                    zcFiltersWithUIState[holder.adapterPosition].scrollState = holder.choicesRecyclerView.layoutManager?.onSaveInstanceState()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Expansion is decided by position rather than by holder, so a recycled holder picks up
        // the right state.
        if (position == currentlyExpandedItemPosition) {
            currentlyExpandedItem = holder
            holder.dropdownTextView.rotation = 180f
            holder.choicesRecyclerView.visibility = View.VISIBLE
        } else {
            holder.dropdownTextView.rotation = 0f
            holder.choicesRecyclerView.visibility = View.GONE
        }
        // Tapping the expanded row collapses it; tapping any other row expands it and becomes the
        // single expanded row.
        holder.fieldTitleLayout.setOnClickListener { view: View? ->
            if (holder.adapterPosition == currentlyExpandedItemPosition) {
                holder.choicesRecyclerView.visibility = View.GONE
                currentlyExpandedItemPosition = -1
                currentlyExpandedItem = null
                holder.dropdownTextView.rotation = 0f
            } else {
                holder.choicesRecyclerView.visibility = View.VISIBLE
                // The previous holder is collapsed only if it still shows the expanded position;
                // if it was recycled to another row, changing it would hide that unrelated row.
                if (currentlyExpandedItem != null && currentlyExpandedItem!!.adapterPosition == currentlyExpandedItemPosition) {
                    currentlyExpandedItem?.dropdownTextView?.rotation = 0f
                    currentlyExpandedItem?.choicesRecyclerView?.visibility = View.GONE
                }
                currentlyExpandedItemPosition = holder.adapterPosition
                currentlyExpandedItem = holder
                holder.dropdownTextView.rotation = 180f
            }
        }
        // The initial badge count comes from the view model's selected filters, matched by
        // filterLinkName, not from this adapter's selection map.
        var previouslySelectedFilter: ZCFilter? = null
        for (filterItem in viewModel.selectedFilters) {
            if (filterItem.filterLinkName == zcFiltersWithUIState.get(position).data.filterLinkName) {
                previouslySelectedFilter = filterItem
                break
            }
        }
        val filterItemsCount = previouslySelectedFilter?.values?.size ?: 0
        holder.selectedValuesTextView.text = "$filterItemsCount"
        // With no selections the dropdown arrow shows in place of the count badge.
        if (filterItemsCount == 0) {
            holder.dropdownTextView.visibility = View.VISIBLE
            holder.selectedValuesTextView.visibility = View.GONE
        } else {
            holder.dropdownTextView.visibility = View.GONE
            holder.selectedValuesTextView.visibility = View.VISIBLE
        }
    }

    private fun getFilterAt(position: Int): ZCFilter {
        return zcFiltersWithUIState[position].data
    }

    /**
     * For each filter, collects the values whose selection map entry is true and leaves out
     * filters with none; e.g. a map of {0: true, 1: false, 3: true} yields values[0] and
     * values[3].
     */
    fun getCheckedItems(): Map<ZCFilter, List<ZCFilterValue>> {
        val checkedItems: MutableMap<ZCFilter, List<ZCFilterValue>> = mutableMapOf()
        for (item in zcFiltersWithUIState) {
            val checkBoxStateMap: Map<Int, Boolean> = item.selectionMap
            val selectedIndexes: MutableMap<Int, Boolean> = mutableMapOf()
            for ((key, value) in checkBoxStateMap) {
                if (value!!) {
                    selectedIndexes[key] = value
                }
            }
            val selectedItemsIndex = selectedIndexes.keys
            val selectedItems: MutableList<ZCFilterValue> = mutableListOf()
            for (index in selectedItemsIndex) {
                // Indexes come from the selection map, so each key must be a valid index into the
                // filter's values.
                selectedItems.add(item.data.values.get(index))
            }
            if (selectedItems.size > 0) {
                checkedItems[item.data] = selectedItems
            }
        }
        return checkedItems
    }

    /**
     * Called by the inner adapter after each toggle; the count comes from the wrapper's
     * selectedChoicesCount.
     */
    fun setSelectedCount(holder: FilterOuterViewHolder, zcFilterWithUIState: ZCFilterWithUIState) {
        val checkedItemsWithIndex = zcFilterWithUIState.selectedChoicesCount
        holder.selectedValuesTextView.text = "$checkedItemsWithIndex"
        if (checkedItemsWithIndex == 0) {
            holder.dropdownTextView.visibility = View.VISIBLE
            holder.selectedValuesTextView.visibility = View.GONE
        } else {
            holder.dropdownTextView.visibility = View.GONE
            holder.selectedValuesTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Row for one choice, or for the placeholder shown when the filter has no values.
     */
    class FilterInnerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val choiceNameCheckBox: CheckBox = itemView.findViewById(R.id.choice_checkbox)
        val noOptionToSelect: View = itemView.findViewById(R.id.no_option_to_select)
    }

    /**
     * Footer row shown while more values remain to be fetched.
     */
    class FilterChoiceLoaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    class FilterChoicesAdapter(val activity: Activity, val layoutInflater: LayoutInflater,
                               val viewModel: ChartFilterViewModel, private val zcFilterWithUIState: ZCFilterWithUIState,
                               private val parentAdapter: ChartFilterRecyclerAdapter, private val parentViewHolder: FilterOuterViewHolder): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Lets only one fetch run at a time for this filter's list.
         */
        private var isLoadingValues = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // View type 1 is the loader footer, which getItemViewType returns.
            if(viewType == 1) {
                val infalted = layoutInflater.inflate(R.layout.filter_choice_footer, parent, false)
                return FilterChoiceLoaderViewHolder(infalted as RelativeLayout)
            } else {
                val infalted = layoutInflater.inflate(R.layout.chart_filter_choiceselect_item, parent, false)
                val viewHolder = FilterInnerViewHolder(infalted)
                viewHolder.itemView.background = ZCBaseUtil.getRippleDrawable(viewHolder.itemView.background)
                return viewHolder
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The footer sits one past the last value and only while the filter is not saturated;
            // with no values, position 0 is that footer unless the filter is saturated, in which
            // case the placeholder row is shown.
            if (position == zcFilterWithUIState.data.values.size) {
                if(!zcFilterWithUIState.data.isSaturated) {
                    return 1
                }
            }
            return super.getItemViewType(position)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FilterInnerViewHolder) {
                var noOptionsToSelect = zcFilterWithUIState.data.values.isEmpty()
                if (!noOptionsToSelect) {
                    val item = zcFilterWithUIState.data
                    val choice = item.values[position]
                    holder.choiceNameCheckBox.visibility = View.VISIBLE
                    holder.noOptionToSelect.visibility = View.GONE
                    holder.choiceNameCheckBox.setText(choice.displayValue)
                    // Choices missing from the map count as unchecked.
                    holder.choiceNameCheckBox.isChecked = zcFilterWithUIState.selectionMap[position] ?: false
                    holder.itemView.setOnClickListener {
                        // The map gets the inverted state before the checkbox flips, so both end
                        // up with the same new value.
                        zcFilterWithUIState.selectionMap[position] = !holder.choiceNameCheckBox.isChecked
                        holder.choiceNameCheckBox.isChecked = !holder.choiceNameCheckBox.isChecked
                        viewModel.isCriteriaChanged = true
                        parentAdapter.setSelectedCount(parentViewHolder, zcFilterWithUIState)
                        // The flag is set just above, so the listener is notified on every click.
                        if (viewModel.isCriteriaChanged) {
                            parentAdapter.onChoiceClickListener?.onChoiceItemClicked()
                        }
                    }
                    // Prefetch starts when the third-from-last row binds; e.g. 20 values plus the
                    // footer give 21 rows, so binding position 18 triggers it.
                    if (position == itemCount - 3) {
                        if(!zcFilterWithUIState.data.isSaturated) {
                            if(!isLoadingValues) {
                                isLoadingValues = true
                                viewModel.viewModelScope.launch {
                                    // The value of the last loaded entry is sent as the point to
                                    // continue the next page from.
                                    val lastDisplayValue: String = item.values[item.values.size - 1].value!!
                                    val loadMoreOptions = viewModel.fetchMoreChartFilterOptions(lastDisplayValue, item.filterId!!, parentAdapter.pageChart)
                                    if (loadMoreOptions != null) {
                                        val optionsSize = loadMoreOptions.values.size
                                        // New selections are keyed from the current size before
                                        // addMoreValues extends the list; with 20 existing and 5
                                        // new values the keys are 20 through 24.
                                        for (index in 0 until optionsSize) {
                                            zcFilterWithUIState.selectionMap[item.values.size + index] = loadMoreOptions.values[index].isSelected
                                        }
                                        item.addMoreValues(loadMoreOptions.values)
                                        notifyDataSetChanged()
                                        item.isSaturated = loadMoreOptions.isSaturated
                                        item.optionsDigest = loadMoreOptions.optionsDigest
                                    }
                                    // Cleared even when the fetch returns null, so a later bind
                                    // can try again.
                                    isLoadingValues = false
                                }
                            }
                        }
                    }
                } else {
                    holder.noOptionToSelect.visibility = View.VISIBLE
                    holder.choiceNameCheckBox.visibility = View.GONE
                }
            }
        }

        /**
         * Counts the values plus one footer while unsaturated; 10 unsaturated values give 11 rows,
         * and an empty list still gives one row for the footer or the placeholder.
         */
        override fun getItemCount(): Int {
            var optionsCount = 0
            val options = zcFilterWithUIState.data.values
            if (!options.isEmpty()) {
                optionsCount = options.size
                if (!zcFilterWithUIState.data.isSaturated) {
                    optionsCount += 1
                }
            } else {
                optionsCount += 1
            }
            return optionsCount
        }

    }

    /**
     * onChoiceItemClicked fires after each choice toggle; onInterceptTouchEvent receives true on
     * touch down in a choice list and false on release or when a drag runs past the list's edge.
     */
    interface OnChoiceClickListener {
        fun onChoiceItemClicked()
        fun onInterceptTouchEvent(shouldIntercept: Boolean)
    }
}
