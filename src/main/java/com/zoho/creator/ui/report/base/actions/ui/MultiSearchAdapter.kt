/*
 * Feeds a RecyclerView for a multi-field search screen. Columns that carry a search condition,
 * either directly or through subfields, are listed first, then one text header, then the remaining
 * columns. setZcColumns reorders the columns and counts the conditioned ones. getItemViewType,
 * getItemCount, getItem and getAdapterPositionForZCColumn use that count and headerCount to
 * convert between adapter positions and list indices. Item rows show either one condition string
 * or a list of subfield conditions, plus a delete icon that reports clicks to the registered
 * OnCheckBoxClickListener; listeners are attached when holders are created.
 */
package com.zoho.creator.ui.report.base.actions.ui

import android.content.Context
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomBaseViewHolderWithoutSwipe
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt.getThemeTextColor
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.report.base.CustomTypefaceSpan
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

/**
 * The list passed to the constructor is reordered in place by setZcColumns, so the caller sees the
 * conditioned columns moved to its front.
 */
class MultiSearchAdapter(private val context: Context, zcColumns: MutableList<ZCColumn>, private val themeColor: Int, private val isSubfieldSearch: Boolean) : AbstractBaseAdapter<CustomBaseViewHolderWithoutSwipe>() {
    private var layoutInflater: LayoutInflater? = null
    private val zcColumns: MutableList<ZCColumn> = ArrayList()
    private var onMultiSearchItemClickListener: OnMultiSearchItemClickListener? = null
    private var onCheckBoxClickListener: OnCheckBoxClickListener? = null
    /**
     * Number of leading columns that carry a condition. It is also the adapter position of the
     * section header whenever a header exists.
     */
    private var searchConditionCount = 0
    /**
     * Stored in setPadding order (left, top, right, bottom) and matching the padding that
     * getSectionHeaderView gives a new header.
     */
    var padding = IntArray(4)
    var textLeftPadding = 0
    private var subfieldSpan: CustomTypefaceSpan? = null

    init {
        layoutInflater = LayoutInflater.from(context)
        setZcColumns(zcColumns)
        padding[0] = ZCBaseUtil.dp2px(20, context)
        padding[1] = ZCBaseUtil.dp2px(8, context)
        padding[2] = ZCBaseUtil.dp2px(15, context)
        padding[3] = ZCBaseUtil.dp2px(8, context)
        textLeftPadding = ZCBaseUtil.dp2px(15, context)
    }

    /**
     * Header views are built in code as a bare text view, while item rows are inflated from a
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomBaseViewHolderWithoutSwipe {
        when (viewType) {
            SECTION_HEADER -> {
                val view = getSectionHeaderView()
                return MultiSearchHeaderViewHolder(view)
            }

            ITEM -> {
                val view = layoutInflater!!.inflate(R.layout.multisearch_singleitem_layout, parent, false)
                val themeTextColor = getThemeTextColor(context)
                val viewHolder = MultiSearchItemViewHolder(view, themeTextColor)
                // The selector foreground is applied only when the row's root view is a
                // FrameLayout.
                if (viewHolder.itemView is FrameLayout) {
                    if (ZCViewUtil.IS_ABOVE_LOLLIPOP) {
                        viewHolder.itemView.foreground = ZCViewUtil.getSelectorDrawableForRecordListing(null)
                    }
                }
                // The factory returns the incoming text object itself instead of a copy whenever
                // the view builds a spannable buffer, so the cast needs that text to already be a
                // Spannable.
                viewHolder.conditionValueTextView!!.setSpannableFactory(object : Spannable.Factory() {
                    override fun newSpannable(source: CharSequence): Spannable {
                        return source as Spannable
                    }
                })
                // Listeners are captured here, once per holder. Calling setOnItemClickListener or
                // setOnCheckBoxClickListener later does not reach holders that already exist.
                viewHolder.setOnclickListener(onMultiSearchItemClickListener)
                viewHolder.setCheckBoxLayoutclickListener(onCheckBoxClickListener)
                return viewHolder
            }

        }
        // Reached only for a view type other than SECTION_HEADER or ITEM.
        throw IllegalStateException("Illegal state")
    }

    override fun onBindViewHolder(holder: CustomBaseViewHolderWithoutSwipe, position: Int) {
        if (holder is MultiSearchHeaderViewHolder) {
            val textView = holder.sectionHeaderTextView
            if (isSubfieldSearch) {
                textView!!.setText(context.getString(R.string.recordlisting_customsearch_compositefield_choosesubfield))
            } else {
                textView!!.setText(context.getString(R.string.multisearch_label_chooseafield))
            }
            // A header at position 0 means no column carries a condition, so it gets 18dp of top
            // padding in place of the usual 8dp.
            if (position == 0) {
                textView.setPadding(padding[0], ZCBaseUtil.dp2px(18, context), padding[2], padding[3])
            } else {
                textView.setPadding(padding[0], padding[1], padding[2], padding[3])
            }

        } else if (holder is MultiSearchItemViewHolder) {
            // Outer rows get 20dp of margin at the list edges, and inner rows are separated by
            // 10dp bottom margins. A single-item list gets 20dp on both sides.
            var param = holder.itemView.layoutParams as RecyclerView.LayoutParams
            if (position == 0) {
                param.topMargin = ZCBaseUtil.dp2px(20, context)
                param.bottomMargin = ZCBaseUtil.dp2px(if (position == itemCount - 1) 20 else 10, context)
            } else if (position == itemCount - 1) {
                param.topMargin = 0
                param.bottomMargin = ZCBaseUtil.dp2px(20, context)
            } else {
                param.bottomMargin = ZCBaseUtil.dp2px(10, context)
                param.topMargin = 0
            }
            // Positions after the header are shifted back by one. For example, with 5 columns of
            // which 2 have conditions, position 2 is the header and positions 3..5 map to indices
            // 2..4.
            val modifiedPosition = if (position > searchConditionCount) {
                (position) - (headerCount)
            } else {
                (position)
            }
            // Stores the list index rather than the adapter position. This index is what the
            // delete-icon click reports.
            holder.itemPosition = modifiedPosition
            val zcColumn = zcColumns[modifiedPosition]
            holder.fieldNameTextView!!.setText(zcColumn.displayName)
            // The three branches are: no condition at all (delete icon hidden), a direct condition
            // (one text line), or subfield conditions only (a list of lines).
            val isSubFieldsHasCondition: Boolean = ZCViewUtil.isSubFieldsHasCondition(zcColumn)
            if (zcColumn.condition == null && !isSubFieldsHasCondition) {
                holder.deleteIconContainer.visibility = View.GONE
                holder.conditionValueTextView!!.visibility = View.GONE
                holder.subfieldConditionListContainer!!.visibility = View.GONE
            } else {
                holder.deleteIconContainer.visibility = View.VISIBLE
                if (zcColumn.condition != null) {
                    val conditionValueString = ZCViewUtil.getSearchValueWithOperator(context, zcColumn, false)
                    holder.conditionValueTextView!!.setText(conditionValueString)
                    setDeleteIconPosition(holder.deleteIconContainer, false)
                    holder.conditionValueTextView!!.visibility = View.VISIBLE;
                    holder.subfieldConditionListContainer!!.visibility = View.GONE

                } else if (isSubFieldsHasCondition) {
                    // The returned count is the number of subfield lines. When there is more than
                    // one, the delete icon is no longer vertically centred.
                    val count = ZCViewUtil.setSubfieldConditionsInLayout(context, holder.subfieldConditionListContainer, zcColumn, subfieldSpan)
                    setDeleteIconPosition(holder.deleteIconContainer, count > 1)
                    holder.subfieldConditionListContainer!!.visibility = View.VISIBLE
                    holder.conditionValueTextView!!.visibility = View.GONE
                } else {
                    holder.deleteIconContainer.visibility = View.GONE
                    holder.conditionValueTextView!!.visibility = View.GONE
                    holder.subfieldConditionListContainer!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Passing 0 to addRule removes CENTER_VERTICAL, leaving the icon at whatever alignment the
     * layout gives it otherwise. Any other parent type is left untouched.
     */
    private fun setDeleteIconPosition(deleteIconContainer: View, isAtTop: Boolean) {
        if (deleteIconContainer.layoutParams is RelativeLayout.LayoutParams) {
            val layoutParams = deleteIconContainer.layoutParams as RelativeLayout.LayoutParams;
            if (isAtTop) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
        }
    }

    override fun getItemCount(): Int {
        // Columns plus the optional header. For example, 5 columns with 2 conditioned gives 6; 5
        // columns all conditioned gives 5.
        return zcColumns?.size?.plus(headerCount) ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = ITEM
        // When every column has a condition, searchConditionCount equals the item count, so this
        // position is never requested and no header appears.
        if (position == searchConditionCount) {
            viewType = SECTION_HEADER
        }
        return viewType
    }

    /**
     * Rebuilds the adapter's list and resets the count. A null list leaves the adapter empty, and
     * the caller must notify the RecyclerView of the change.
     */
    fun setZcColumns(zcColumns: MutableList<ZCColumn>?) {
        this.zcColumns.clear()
        searchConditionCount = 0
        if (zcColumns == null)
            return
        searchConditionCount = 0
        // Columns that carry a search condition are moved to the front of the list
        for (index in 0 until zcColumns.size) {
            val zcColumn = zcColumns[index]
            if (zcColumn.condition != null || ZCViewUtil.isSubFieldsHasCondition(zcColumn)) {
                // Each match is removed and reinserted right after the previous match, so both
                // groups keep their relative order. For example, [A, B*, C, D*] becomes [B*, A, C,
                // D*] and then [B*, D*, A, C], with a count of 2.
                if (searchConditionCount != index) {
                    zcColumns.removeAt(index)
                    zcColumns.add(searchConditionCount, zcColumn)
                }
                searchConditionCount++
            }
        }
        // The adapter holds its own list object, but it contains the same column instances as the
        // caller's reordered list.
        this.zcColumns.addAll(zcColumns)
    }

    private val headerCount: Int
        get() = if (searchConditionCount == zcColumns.size) {
            0
        } else {
            1
        }

    private fun getSectionHeaderView(): View? {
        val textView = ZCCustomTextView(context, null)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setPadding(ZCBaseUtil.dp2px(20, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(15, context),
                ZCBaseUtil.dp2px(8, context))
        textView.layoutParams = params
        textView.setTextColor(ContextCompat.getColor(context, R.color.multi_search_header_text_color))
        return textView
    }

    /**
     * Inverse of the mapping in onBindViewHolder. Positions that fall outside the column list
     * return null.
     */
    fun getItem(layoutPosition: Int): ZCColumn? {
        var modifiedLayoutPosition = layoutPosition
        if (layoutPosition > searchConditionCount) {
            modifiedLayoutPosition = layoutPosition - headerCount
        }
        if (zcColumns != null && modifiedLayoutPosition > -1 && modifiedLayoutPosition < zcColumns.size) {
            return zcColumns[modifiedLayoutPosition]
        }
        return null
    }

    fun getAdapterPositionForZCColumn(zcColumn: ZCColumn?): Int {
        if (zcColumn != null) {
            // Matches by equals. When nothing matches, -1 stays below the count and is returned
            // unchanged.
            return zcColumns.indexOfFirst {
                it == zcColumn
            }.let {
                // Uses >= because an index equal to the count is the first column after the
                // header. For example, with a count of 2, index 2 becomes position 3.
                if (it >= searchConditionCount) {
                    it + headerCount
                } else {
                    it
                }
            }
        }
        return -1
    }

    fun setOnItemClickListener(onMultiSearchItemClickListener: OnMultiSearchItemClickListener?) {
        this.onMultiSearchItemClickListener = onMultiSearchItemClickListener
    }

    fun setOnCheckBoxClickListener(onCheckBoxClickListener: OnCheckBoxClickListener?) {
        this.onCheckBoxClickListener = onCheckBoxClickListener
    }

    /**
     * Caches the row's child views once. The delete icon is tinted with the theme text color
     * passed in by onCreateViewHolder.
     */
    class MultiSearchItemViewHolder(itemView: View, themeTextColor: Int) : CustomBaseViewHolderWithoutSwipe(itemView) {
        /**
         * Stays -1 until the first bind, so a click before binding would report -1.
         */
        var itemPosition = -1
        var fieldNameTextView: ZCCustomTextView? = null
        var conditionValueTextView: ZCCustomTextView? = null
        val deleteIconContainer: FrameLayout
        var subfieldConditionListContainer: LinearLayout? = null

        init {
            fieldNameTextView = itemView.findViewById(R.id.fieldName_textview)
            conditionValueTextView = itemView.findViewById(R.id.search_condition_textview)
            deleteIconContainer = itemView.findViewById(R.id.delete_icon_container)
            subfieldConditionListContainer = itemView.findViewById(R.id.subfields_condition_list_container)

            val deleteIcon = deleteIconContainer.findViewById<View>(R.id.search_condition_delete_icon) as ZCCustomTextView
            deleteIcon.setTextColor(themeTextColor)

        }

        fun setOnclickListener(onMultiSearchItemClickListener: OnMultiSearchItemClickListener?) {
            if (onMultiSearchItemClickListener == null) return
            // Only the clicked view is passed along. The receiver has to resolve the column
            // itself, for example through getItem with the holder's layout position.
            itemView.setOnClickListener { v -> onMultiSearchItemClickListener.onItemClick(v) }
        }

        fun setCheckBoxLayoutclickListener(onCheckBoxClickListener: OnCheckBoxClickListener?) {
            if (onCheckBoxClickListener == null) {
                deleteIconContainer.setOnClickListener(null)
                return
            }
            deleteIconContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // No CheckBox is involved here, so null is passed along with the bound list
                    // index.
                    onCheckBoxClickListener.onCheckboxClick(v, null, itemPosition)
                }
            })
        }
    }

    class MultiSearchHeaderViewHolder(itemView: View?) : CustomBaseViewHolderWithoutSwipe(itemView!!) {
        var sectionHeaderTextView: ZCCustomTextView? = null

        init {
            // Relies on getSectionHeaderView, which always returns a ZCCustomTextView.
            sectionHeaderTextView = itemView as ZCCustomTextView
        }

    }


    fun interface OnMultiSearchItemClickListener {
        fun onItemClick(v: View)
    }

    /**
     * Receives the clicked view, an optional CheckBox, and the list index of the row's column.
     */
    interface OnCheckBoxClickListener {
        fun onCheckboxClick(parent: View, checkBox: CheckBox?, position: Int)
    }


    companion object {
        private const val SECTION_HEADER = 0
        private const val ITEM = 1
    }
}
