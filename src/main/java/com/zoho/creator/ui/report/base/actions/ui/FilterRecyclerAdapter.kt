/*
 * Shows a list of report filters, each a collapsible header row over a nested list of checkable
 * choice values, and gathers the values the user checked. At construction the outer adapter wraps
 * each filter in a ZCFilterWithUIState, and that holder keeps the selections and scroll position
 * instead of the views. On every bind the outer adapter builds a fresh inner adapter over that
 * holder. Inner rows list the preselectedValuesNotLoaded entries first and then the loaded values,
 * and getCheckedItems maps selection keys back through the same offset. Tapping a choice updates
 * the holder, flags the criteria as changed and refreshes the parent row's count badge, while
 * binding the last inner row loads the next page of values.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.viewmodels.ReportActionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zoho.creator.ui.page.FilterOuterViewHolder

/**
 * One outer row per filter, and the order of zcFilters fixes the row positions used as indices
 * into zcFiltersWithUIState.
 */
class FilterRecyclerAdapter(
    val activity: Activity,
    val viewModel: ReportActionViewModel,
    val fragmentContainerHelper: ReportActionFragmentContainerHelper?,
    val zcFilters: List<ZCFilter>
) : RecyclerView.Adapter<FilterOuterViewHolder>() {
    private val layoutInflater: LayoutInflater
    /**
     * Alpha 26 out of 255 is about 10 percent opacity, used as the light-theme tint behind the
     * count badge.
     */
    private var themeColorWithAlpha: Int = 0 // 0.10F
    private val zcFiltersWithUIState = mutableListOf<ZCFilterWithUIState>()
    /**
     * A value of -1 means no row is expanded. currentlyExpandedItem holds the holder showing the
     * expanded row, so a tap on another header can collapse it directly without a rebind.
     */
    private var currentlyExpandedItemPosition: Int = -1
    private var currentlyExpandedItem: FilterOuterViewHolder? = null
    /**
     * Returns every checked value across all filters, in filter order. Selection keys are inner
     * adapter positions: with 2 preselected entries and 5 loaded values, key 1 maps to
     * preselectedValuesNotLoaded[1] and key 4 maps to values[2].
     */
    fun getCheckedItems(): List<ZCFilterValue> {
        val zcFilterValues = mutableListOf<ZCFilterValue>()
        for(zcFilterWithUIState in zcFiltersWithUIState) {
            val selectedMap = zcFilterWithUIState.selectionMap
            // Entries stored as false, which are choices unchecked again by a later tap, are
            // skipped.
            val onlySelectedItems = selectedMap.filter { it.value }
            for(key in onlySelectedItems.keys) {
                if(key < zcFilterWithUIState.data.preselectedValuesNotLoaded.size) {
                    zcFilterValues.add(zcFilterWithUIState.data.preselectedValuesNotLoaded[key])
                } else {
                    zcFilterValues.add(zcFilterWithUIState.data.values[key - zcFilterWithUIState.data.preselectedValuesNotLoaded.size])
                }
            }
        }
        return zcFilterValues
    }
    init {
        val baseColor = ZCBaseUtil.getThemeColor(activity)
        themeColorWithAlpha = Color.argb(26, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
        for(zcFilter in zcFilters) {
            zcFiltersWithUIState.add(ZCFilterWithUIState(zcFilter))
        }
        // When there is only one filter, its row starts expanded.
        if(zcFilters.size == 1) {
            currentlyExpandedItemPosition = 0
        }
        layoutInflater = LayoutInflater.from(activity)
    }

    /**
     * Holds the single checkbox that shows one choice's display value and its checked state.
     */
    class FilterInnerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val choiceNameCheckBox: CheckBox = itemView.findViewById(R.id.choice_checkbox)
    }

    class FilterChoicesAdapter(
        val activity: Activity,
        val layoutInflater: LayoutInflater,
        val viewModel: ReportActionViewModel,
        val fragmentContainerHelper: ReportActionFragmentContainerHelper?,
        private val zcFilterWithUIState: ZCFilterWithUIState,
        private val parentAdapter: FilterRecyclerAdapter,
        private val parentViewHolder: FilterOuterViewHolder
    ): RecyclerView.Adapter<FilterInnerViewHolder>() {
        /**
         * Binding the last row can happen many times while a page request is pending, so this flag
         * keeps a second request from starting.
         */
        private var isLoadingValues = false
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FilterInnerViewHolder {
            val viewHolder = FilterInnerViewHolder(
                layoutInflater.inflate(R.layout.filter_choiceselect_item, parent, false)
            )
            viewHolder.itemView.background = ZCBaseUtil.getRippleDrawable(
                viewHolder.itemView.background
            )
            return viewHolder
        }

        override fun onBindViewHolder(holder: FilterInnerViewHolder, position: Int) {
            val data = zcFilterWithUIState.data
            // Positions below the preselected count read from preselectedValuesNotLoaded; for
            // example, with 3 preselected entries, position 5 reads values[2].
            val choiceValue = if(position < zcFilterWithUIState.data.preselectedValuesNotLoaded.size) {
                data.preselectedValuesNotLoaded[position]
            } else {
                data.values[position - zcFilterWithUIState.data.preselectedValuesNotLoaded.size]
            }
            holder.choiceNameCheckBox.text = choiceValue.displayValue
            // A position with no map entry has never been tapped and is shown unchecked.
            holder.choiceNameCheckBox.isChecked = zcFilterWithUIState.selectionMap[position] ?: false
            holder.itemView.setOnClickListener {
                // The new state is stored first, as the inverse of the current checkbox, and only
                // then is the checkbox flipped to match, so both lines read the same old state.
                zcFilterWithUIState.selectionMap[position] = !holder.choiceNameCheckBox.isChecked
                holder.choiceNameCheckBox.isChecked = !holder.choiceNameCheckBox.isChecked
                // Tells the container helper, when present, and the view model that the criteria
                // have changed.
                fragmentContainerHelper?.setPositiveButtonAction(1, true)
                viewModel.setCriteriaChanged(true)
                // Updates the badge on the outer row that owns this list, without rebinding it.
                parentAdapter.setSelectedCount(parentViewHolder, zcFilterWithUIState)
            }
            // Load the next page of values once the last item is bound
            if(position == itemCount - 1) {
                // No request is made once the filter reports isSaturated.
                if(!data.isSaturated && !isLoadingValues) {
                    isLoadingValues = true
                    // Launched on the main dispatcher, so the value list and the adapter
                    // notifications change on the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        val filterResponse = viewModel.loadMoreLookupFilterValues(data)
                        // Read before addMoreValues so it is the old values count, the offset
                        // where the new page starts in values. Adapter rows are shifted by the
                        // preselected entries ahead of values, so their count is added to get the
                        // adapter position.
                        val insertStartPoint = data.values.size + data.preselectedValuesNotLoaded.size
                        // On a null response nothing is appended and isSaturated is unchanged, so
                        // the next bind of the last row tries again.
                        if(filterResponse != null) {
                            data.addMoreValues(filterResponse.values)
                            // With 3 preselected entries and 20 old values, insertStartPoint is
                            // 23, and a page of 20 new values fills rows 23 to 42.
                            notifyItemRangeInserted(insertStartPoint, filterResponse.values.size)
                            data.isSaturated =  filterResponse.isSaturated
                            data.optionsDigest = filterResponse.optionsDigest

                        }
                        isLoadingValues = false
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Preselected entries and loaded values together make the row count, matching the
            // offset used in onBindViewHolder.
            return zcFilterWithUIState.data.values.size + zcFilterWithUIState.data.preselectedValuesNotLoaded.size

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterOuterViewHolder {
        val holder = FilterOuterViewHolder(
            layoutInflater.inflate(R.layout.filter_field_layout, parent, false)
        )
        // Background of the row's inner container, with dark mode handled by the helper.
        holder.itemView.findViewById<View>(R.id.inner_containter_layout).background =
            ZCBaseUtilKt.getDrawableWithDarkModeSupport(
                activity,
                R.drawable.round_corner_4dp,
                R.color.twelve_percent_white
            )
        // In the dark theme the badge gets white text on a thirteen-percent-white tint, and in the
        // light theme it gets the theme color at low alpha.
        if(ZCTheme.isDarkThemeApplied) {
            holder.selectedValuesTextView.setTextColor(Color.WHITE)
            holder.selectedValuesTextView.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(activity, R.color.thirteen_percent_white)
            )
        } else {
            holder.selectedValuesTextView.backgroundTintList = ColorStateList.valueOf(themeColorWithAlpha)
        }
        return holder
    }

    override fun onBindViewHolder(holder: FilterOuterViewHolder, position: Int) {
        holder.fieldNameTextView.text = getFilterAt(position).filterName
        // A new inner adapter on every bind ties the choice taps to this holder, so the badge that
        // gets updated is this row's badge.
        holder.choicesRecyclerView.adapter = FilterChoicesAdapter(
            activity, layoutInflater, viewModel, fragmentContainerHelper, zcFiltersWithUIState[position],
            this, holder
        )
        // The height cap applies only when there are several filters and this one has more than 6
        // loaded values: 200 dp times density, for example 400 px at density 2.0. Otherwise the
        // list wraps its content.
        if(itemCount > 1 && getFilterAt(position).values.size > 6) {
            val height = activity.resources.displayMetrics.density * 200
            val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, height.toInt()
            )
            holder.choicesRecyclerView.layoutParams = params
        } else {
            val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            )
            holder.choicesRecyclerView.layoutParams = params
        }

        // A recycled holder gets a new layout manager restored from this filter's saved state, so
        // it shows this filter's scroll position, not the previous row's.
        holder.choicesRecyclerView.layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false
        ).also {
            it.onRestoreInstanceState(zcFiltersWithUIState[position].scrollState)
        }
        // Drops the listener from the previous binding so listeners don't pile up on a recycled
        // holder.
        holder.choicesRecyclerView.clearOnScrollListeners()
        holder.choicesRecyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Scroll state is saved when a fling starts settling, under the row's current
                    // adapter position.
                    if(newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        zcFiltersWithUIState[holder.adapterPosition].scrollState = holder.choicesRecyclerView.layoutManager?.onSaveInstanceState()
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            }
        )

        // A rebind of the expanded row also moves currentlyExpandedItem to the new holder.
        holder.choicesRecyclerView.visibility = if(position == currentlyExpandedItemPosition) {
            currentlyExpandedItem = holder
            holder.dropdownTextView.rotation = 180F
            View.VISIBLE
        } else {
            holder.dropdownTextView.rotation = 0F
            View.GONE
        }
        holder.fieldTitleLayout.setOnClickListener {
            // A tap on the expanded row collapses it and leaves no row expanded.
            if(holder.adapterPosition == currentlyExpandedItemPosition) {
                holder.choicesRecyclerView.visibility = View.GONE
                currentlyExpandedItemPosition = -1
                currentlyExpandedItem = null
                holder.dropdownTextView.rotation = 0F
            } else {
                holder.choicesRecyclerView.visibility = View.VISIBLE
                // The earlier holder is collapsed only if it still shows the expanded position. If
                // it has been recycled to another row, it is left alone, because that row binds
                // collapsed anyway.
                if(currentlyExpandedItem?.adapterPosition == currentlyExpandedItemPosition) {
                    currentlyExpandedItem?.dropdownTextView?.rotation = 0F
                    currentlyExpandedItem?.choicesRecyclerView?.visibility = View.GONE
                }
                currentlyExpandedItemPosition = holder.adapterPosition
                currentlyExpandedItem = holder
                holder.dropdownTextView.rotation = 180F
            }
        }
        // The badge shows the selected count. At zero it is hidden and the dropdown arrow shows in
        // its place.
        val count = zcFiltersWithUIState[position].getSelectedChoicesCount()
        holder.selectedValuesTextView.text = count.toString()
        if(count == 0) {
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

    override fun getItemCount(): Int {
        return zcFiltersWithUIState.size
    }

    /**
     * Same badge logic as the end of onBindViewHolder, called by the inner adapter after each tap
     * so only the badge changes.
     */
    fun setSelectedCount(
        holder: FilterOuterViewHolder,
        zcFilterWithUIState: ZCFilterWithUIState
    ) {
        val count = zcFilterWithUIState.getSelectedChoicesCount()
        holder.selectedValuesTextView.text = count.toString()
        if(count == 0) {
            holder.dropdownTextView.visibility = View.VISIBLE
            holder.selectedValuesTextView.visibility = View.GONE
        } else {
            holder.dropdownTextView.visibility = View.GONE
            holder.selectedValuesTextView.visibility = View.VISIBLE
        }
    }
}
