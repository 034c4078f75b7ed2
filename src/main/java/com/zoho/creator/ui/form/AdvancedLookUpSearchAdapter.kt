/*
 * Lists the fields available for a lookup search in a RecyclerView. Fields that already carry a
 * search condition come first, each showing its operator, value and a delete icon. A header row
 * labelled "choose a field" comes next, then the rest of the fields. setDisplayFields orders the
 * list and records how many fields have conditions. getItemViewType uses that count to put the
 * header row in place. Click and delete listeners must be set before holders are created, because
 * each holder captures them once in onCreateViewHolder.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.base.FormUtilBase

class AdvancedLookUpSearchAdapter(
  context: Context?,
  displayFieldsForSearch: List<DisplayFieldForSearch?>?,
  themeColor: Int
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {
  /**
   * Ordered rows as built by setDisplayFields; the single null entry marks the header position.
   */
  private val displayFieldsForSearch: ArrayList<DisplayFieldForSearch?> = ArrayList()
  private var context: Context
  private var layoutInflater: LayoutInflater
  private var onMultiSearchItemClickListener: OnMultiSearchItemClickListener? = null
  private var onDeleteClickListener: OnDeleteClickListener? = null
  /**
   * Left, top, right and bottom padding in pixels for header rows, filled from dp values in init.
   */
  var padding: IntArray = intArrayOf(0, 0, 0, 0)
  var textLeftPadding: Int

  var themeColor: Int = -0x777778
  /**
   * Number of fields with a condition; also the adapter position of the header row.
   */
  var searchConditionCount: Int = 0
    private set

  init {
    // Runs before context is assigned; setDisplayFields does not touch context, so this order
    // works.
    setDisplayFields(displayFieldsForSearch as MutableList<DisplayFieldForSearch?>?)
    this.context = context!!
    layoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    this.padding[0] = ZCBaseUtil.dp2px(20, context)
    this.padding[1] = ZCBaseUtil.dp2px(8, context)
    this.padding[2] = ZCBaseUtil.dp2px(15, context)
    this.padding[3] = ZCBaseUtil.dp2px(8, context)
    this.textLeftPadding = ZCBaseUtil.dp2px(15, context)
    this.themeColor = themeColor
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Header rows use a TextView built in code rather than an inflated layout.
    if (viewType == SECTION_HEADER) {
      val sectionHeaderView = sectionHeaderView
      return MultiSearchHeaderViewHolder(sectionHeaderView)
    }
    val view = layoutInflater.inflate(R.layout.multisearch_singleitem_layout, parent, false)
    val viewHolder = MultiSearchItemViewHolder(view)
    // Listeners are read here, so changing them later does not affect holders that already exist.
    viewHolder.setOnclickListener(onMultiSearchItemClickListener)
    viewHolder.setDeleteLayoutclickListener(onDeleteClickListener)
    return viewHolder
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewType = getItemViewType(position)
    when (viewType) {
      SECTION_HEADER -> {
        val headerHolder = holder as MultiSearchHeaderViewHolder
        val header = headerHolder.sectionHeaderTextView!!
        header.text = context.getString(R.string.multisearch_label_chooseafield)
        // A header at position 0 only happens when no field has a condition; it then gets 18dp of
        // top padding instead of 8dp.
        if (position == 0) {
          header.setPadding(
              padding[0],
              ZCBaseUtil.dp2px(18, context),
              padding[2],
              padding[3]
          )
        } else {
          header.setPadding(padding[0], padding[1], padding[2], padding[3])
        }
      }
      ITEM -> {
        val searchHolder = holder as MultiSearchItemViewHolder
        // Stored so the delete click can report which row it came from.
        searchHolder.pos = position
        val layoutParams = searchHolder.itemView.layoutParams as RecyclerView.LayoutParams
        // The first row gets 20dp above it and the last row 20dp below it. Every other row gets
        // 10dp below it. Margins are reset on each bind because holders are recycled.
        if (position == 0) {
          layoutParams.topMargin = ZCBaseUtil.dp2px(20, context)
          layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, context)
        } else if (position == displayFieldsForSearch.size - 1) {
          layoutParams.topMargin = 0
          layoutParams.bottomMargin = ZCBaseUtil.dp2px(20, context)
        } else {
          layoutParams.bottomMargin = ZCBaseUtil.dp2px(10, context)
          layoutParams.topMargin = 0
        }
        // Never null here, because the only null entry sits at searchConditionCount, which is
        // bound as a header.
        val displayFieldForSearch = displayFieldsForSearch[position]!!
        val fieldNameTextView = searchHolder.fieldNameTextView!!
        fieldNameTextView.text = displayFieldForSearch.displayName
        // Fields without a condition hide both the value line and the delete icon.
        if (displayFieldForSearch.zcCondition == null) {
          searchHolder.deleteIconContainer.visibility = View.GONE
          val conditionValueTextView = searchHolder.conditionValueTextView!!
          conditionValueTextView.visibility = View.GONE
          fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0)
          conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0)
        } else {
          searchHolder.deleteIconContainer.visibility = View.VISIBLE
          val conditionValueTextView = searchHolder.conditionValueTextView!!
          conditionValueTextView.visibility = View.VISIBLE
          conditionValueTextView.text = getSearchValue(displayFieldForSearch)
          fieldNameTextView.setPadding(textLeftPadding, 0, 0, 0)
          conditionValueTextView.setPadding(textLeftPadding, 0, 0, 0)
        }
      }
    }
  }

  override fun getItemCount(): Int {
    return displayFieldsForSearch.size
  }

  override fun getItemViewType(position: Int): Int {
    // If every field has a condition, no null is inserted and the count equals the size, so every
    // row is an ITEM.
    if (position == searchConditionCount) {
      return SECTION_HEADER
    }
    return ITEM
  }

  // Moves fields that have a search condition to the front and inserts a null
  // entry after them, which is shown as the section header.
  fun setDisplayFields(displayFieldsForSearch: MutableList<DisplayFieldForSearch?>?) {
    // With null input the list is left empty and searchConditionCount keeps its previous value.
    this.displayFieldsForSearch.clear()
    if (displayFieldsForSearch == null) {
      return
    }
    searchConditionCount = 0
    val size = displayFieldsForSearch.size
    for (index in 0 until size) {
      // Every input element must be non-null, or this throws.
      val displayField = displayFieldsForSearch[index]!!
      if (displayField.zcCondition != null) {
        // Removing at index and re-inserting at the count only shifts the elements in between.
        // Elements after index keep their positions, so the loop still visits each one. Example:
        // with [A, B*, C*], where * marks a condition, the loop gives [B*, A, C*] and then [B*,
        // C*, A]. The header is then inserted to give [B*, C*, null, A], with the header at
        // position 2.
        if (searchConditionCount != index) {
          displayFieldsForSearch.removeAt(index)
          displayFieldsForSearch.add(searchConditionCount, displayField)
        }
        searchConditionCount++
      }
    }
    if (searchConditionCount != displayFieldsForSearch.size) {
      // This rearranges the caller's list itself, so the caller sees the new order and the null
      // entry.
      displayFieldsForSearch.add(searchConditionCount, null)
    }
    this.displayFieldsForSearch.addAll(displayFieldsForSearch)
  }

  private val sectionHeaderView: View
    get() {
      // Each call builds a new view. Its padding matches the values in padding, but
      // onBindViewHolder overrides it.
      val headerTextView = ZCCustomTextView(context, null as AttributeSet?)
      val layoutParams = ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      )
      headerTextView.setPadding(
          ZCBaseUtil.dp2px(20, context),
          ZCBaseUtil.dp2px(8, context),
          ZCBaseUtil.dp2px(15, context),
          ZCBaseUtil.dp2px(8, context)
      )
      headerTextView.layoutParams = layoutParams
      return headerTextView
    }

  class MultiSearchHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var sectionHeaderTextView: ZCCustomTextView? = itemView as ZCCustomTextView
  }

  /**
   * Inner, so the delete icon can be tinted with the adapter's current themeColor.
   */
  inner class MultiSearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var pos: Int = -1
    var fieldNameTextView: ZCCustomTextView?
    var conditionValueTextView: ZCCustomTextView?
    var deleteIconContainer: FrameLayout

    init {
      fieldNameTextView = itemView.findViewById(R.id.fieldName_textview)
      conditionValueTextView = itemView.findViewById(R.id.search_condition_textview)
      deleteIconContainer = itemView.findViewById(R.id.delete_icon_container)
      val deleteIcon: ZCCustomTextView = deleteIconContainer.findViewById(R.id.search_condition_delete_icon)
      deleteIcon.setTextColor(themeColor)
    }

    fun setOnclickListener(onMultiSearchItemClickListener: OnMultiSearchItemClickListener?) {
      // With a null listener no click handler is installed on the row.
      onMultiSearchItemClickListener ?: return
      itemView.setOnClickListener(
          View.OnClickListener { view ->
            onMultiSearchItemClickListener.onItemClick(view)
          }
      )
    }

    fun setDeleteLayoutclickListener(onDeleteClickListener: OnDeleteClickListener?) {
      onDeleteClickListener ?: run {
        // With a null listener any earlier delete handler is cleared, so clicks do nothing.
        deleteIconContainer.setOnClickListener(null as View.OnClickListener?)
        return
      }
      deleteIconContainer.setOnClickListener(
          View.OnClickListener { view ->
            onDeleteClickListener.onDeleteClick(view, pos)
          }
      )
    }
  }

  fun getItem(position: Int): DisplayFieldForSearch? {
    // Returns null both for positions outside the list and for the header row.
    if (position <= -1 || position >= displayFieldsForSearch.size) {
      return null
    }
    return displayFieldsForSearch[position]
  }

  fun setOnItemClickListener(onMultiSearchItemClickListener: OnMultiSearchItemClickListener?) {
    this.onMultiSearchItemClickListener = onMultiSearchItemClickListener
  }

  fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener?) {
    this.onDeleteClickListener = onDeleteClickListener
  }

  interface OnDeleteClickListener {
    fun onDeleteClick(parent: View?, position: Int)
  }

  interface OnMultiSearchItemClickListener {
    fun onItemClick(view: View?)
  }

  private fun getSearchValue(displayFieldForSearch: DisplayFieldForSearch): String {
    val condition = displayFieldForSearch.zcCondition!!
    val searchOperatorString = FormUtilBase.getSearchOperatorString(condition, context)
    // Builds the shown text from the condition's operator text, a space, and the field's search
    // value.
    return searchOperatorString + " " + displayFieldForSearch.searchValue
  }

  companion object {
    private const val SECTION_HEADER: Int = 0
    private const val ITEM: Int = 1
  }
}
