/*
 * Binds a list of draft previews to cards in a RecyclerView, with one card per draft showing a
 * modified-time line and a table of field label/value rows. Each holder passes item clicks and
 * long clicks to itemClickListener, and delete-area clicks to the OnDeleteClickListener. Both
 * listeners are captured when a holder is created, so they must be set before the list is first
 * laid out. When a new-theme config is present, binding also styles the card, its divider, the
 * delete icon and every table row from that config's colour, radius and typography tokens.
 */
package com.zoho.creator.ui.form

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.base.FormUtilBase

class PreviewDraftsAdapter(
    private val mActivity: ZCBaseActivity,
    draftsList: List<DraftForPreview>
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(mActivity)
    private var onDeleteClickListener: OnDeleteClickListener? = null
    /**
     * The adapter keeps its own list, filled in init and setDraftList, so later changes to the
     * caller's list are not seen here.
     */
    private val draftsList = ArrayList<DraftForPreview>()
    var itemClickListener: RecyclerItemTouchEventHelper? = null
    var newThemeConfig: ZCNewTheme? = mActivity.getZCNewThemeConfig()
    /**
     * This is worked out once, from the config found at construction. Whenever it is true,
     * newThemeConfig must be non-null, because the themed paths dereference it with !!.
     */
    var isNewTheme: Boolean = newThemeConfig != null

    init {
        this.draftsList.addAll(draftsList)
    }

    /**
     * Adds a long-click callback to the base click listener. Its Boolean result becomes the result
     * of the view's long-click handling.
     */
    interface RecyclerItemTouchEventHelper : RecyclerItemViewClickListener  {
        fun onItemLongClick(view: View, position: Int, viewHolder: RecyclerView.ViewHolder): Boolean
    }

    private class ViewHolder(
        itemView: View, private val touchListener: RecyclerItemTouchEventHelper?
    ) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener,
        View.OnLongClickListener {
        val draftItemCard: RelativeLayout = itemView.findViewById(R.id.draftItemCard)
        val modifiedTimeTextView: ZCCustomTextView =
            itemView.findViewById(R.id.modifiedTimeTextView)
        val tablelayout: TableLayout = itemView.findViewById(R.id.tablelayoutInPreviewDraft)
        val deleteLayout: FrameLayout = itemView.findViewById(R.id.delete_layout)
        val deleteIcon: ZCCustomTextView = itemView.findViewById(R.id.delete_icon)
        val modifiedTimeDivider: View = itemView.findViewById(R.id.modifiedTimeDivider)
        val draftItemLayout: LinearLayout? = itemView.findViewById(R.id.draftItemLayout)

        /**
         * Both the adapter position and the layout position are passed on, so the listener can
         * choose either one while an update is in progress.
         */
        override fun onClick(view: View) {
            if (touchListener != null) {
                touchListener.onItemClick(view, adapterPosition, layoutPosition, this)
            }
        }

        /**
         * A long click consumes the event only if a listener is set and that listener returns
         * true.
         */
        override fun onLongClick(view: View?): Boolean {
            return if (touchListener != null) {
                touchListener.onItemLongClick(view!!, adapterPosition, this)
            } else {
                false
            }
        }

        /**
         * Passing null removes any earlier delete handler, so a holder never keeps a listener the
         * adapter has dropped.
         */
        fun setDeleteLayoutClickListener(onDeleteClickListener: OnDeleteClickListener?) {
            if (onDeleteClickListener == null) {
                deleteLayout.setOnClickListener(null)
                return
            } else {
                // The position is read when the click happens, not when the handler is attached,
                // so it stays correct after the holder is rebound to another row.
                deleteLayout.setOnClickListener { view ->
                    onDeleteClickListener.onDeleteClick(view, layoutPosition)
                }
                return
            }
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = layoutInflater.inflate(R.layout.preview_draft_list_item, viewGroup, false)
        val holder = ViewHolder(view, itemClickListener)
        holder.itemView.setOnClickListener(holder)
        holder.itemView.setOnLongClickListener(holder)
        // The adapter's current listeners are fixed into the holder here. Setting them later does
        // not affect holders that already exist.
        holder.setDeleteLayoutClickListener(onDeleteClickListener)
        return holder
    }

    override fun getItemCount(): Int {
        return draftsList.size
    }

    fun getDraft(position: Int): DraftForPreview? {
        // Returns null instead of throwing when the position is outside the list, for example a
        // stale position after the list has shrunk.
        return draftsList.getOrNull(position)
    }

    /**
     * The list is replaced without notifying the RecyclerView. The caller must trigger a refresh
     * for the change to appear.
     */
    fun setDraftList(draftsList: List<DraftForPreview>) {
        this.draftsList.clear()
        this.draftsList.addAll(draftsList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Themed styling is applied again on every bind. Nothing is undone for the old theme,
        // because every holder in one adapter shares the same theme state.
        if (isNewTheme) {
            var backgroundColor =
                newThemeConfig!!.neutralColor.card.light

            // The xl_16 token is a dp value and is converted to pixels before it is used as the
            // corner radius of the card's outline.
            var radius = FormUtilBase.dpToPxInt(
                newThemeConfig!!.cornerRadiusTokens.xl_16
            )
            val strokeWidth = FormUtilBase.dpToPxInt(1)
            val gradientDrawlable = FormUtilBase.getGradientDrawable(
                backgroundColor,
                Color.TRANSPARENT,
                radius,
                strokeWidth,
                newThemeConfig!!.neutralColor.border.subtle
            )

            viewHolder.draftItemCard.background = gradientDrawlable

            // The padding is cleared so the card's rounded outline and the table sit flush. The
            // layout must supply draftItemLayout whenever the new theme is active.
            viewHolder.draftItemLayout!!.setPaddingRelative(0, 0, 0, 0)

            viewHolder.modifiedTimeDivider.visibility = View.VISIBLE
            viewHolder.modifiedTimeDivider.setBackgroundColor(
                newThemeConfig!!.neutralColor.border.subtle
            )

            viewHolder.modifiedTimeTextView.setTextStyleForNewTheme(
                newThemeConfig!!.typography.bodySmall.regular
            )
            viewHolder.modifiedTimeTextView.setTextColor(
                newThemeConfig!!.neutralColor.text.bold
            )

            viewHolder.modifiedTimeTextView.setPaddingRelative(
                FormUtilBase.dpToPxInt(16),
                FormUtilBase.dpToPxInt(16),
                FormUtilBase.dpToPxInt(16),
                FormUtilBase.dpToPxInt(16)
            )

            // The text glyph is removed because the themed delete icon is drawn as a vector
            // drawable, tinted with the border colour.
            viewHolder.deleteIcon.text = ""
            viewHolder.deleteIcon.setPaddingRelative(
                FormUtilBase.dpToPxInt(16),
                viewHolder.deleteIcon.paddingTop,
                FormUtilBase.dpToPxInt(16),
                viewHolder.deleteIcon.paddingBottom
            )
            ZCFormUtil.setVectorDrawableAndColor(
                viewHolder.deleteIcon, R.drawable.draft_delete_icon_vector, newThemeConfig!!.neutralColor.border.default
            )

            viewHolder.deleteLayout.setBackgroundResource(R.drawable.draft_delete_icon_selector)
        }
        // The draft's modifiedDate is inserted into the form_draft_modifiedtime string resource.
        viewHolder.modifiedTimeTextView
            .setText(
                mActivity.resources.getString(
                    R.string.form_draft_modifiedtime,
                    draftsList[position].modifiedDate
                )
            )
        viewHolder.modifiedTimeTextView
            .setText(
                mActivity.resources.getString(
                    R.string.form_draft_modifiedtime,
                    draftsList[position].modifiedDate
                )
            )

        // The table is rebuilt from the draft's display values on every bind.
        constructTable(viewHolder.tablelayout, draftsList[position].displayValues)
    }



    fun setOnDeleteClickListener(onDeleteClickListener: OnDeleteClickListener?) {
        this.onDeleteClickListener = onDeleteClickListener
    }

    /**
     * Adds one inflated row per display value, in insertion order. In the new theme, a 1dp inset
     * divider view is placed between rows.
     */
    private fun constructTable(
        tablelayout: TableLayout, displayValues: LinkedHashMap<String, String>
    ) {
        // Recycled holders still hold the rows of the previously bound draft
        tablelayout.removeAllViews()
        // toList keeps the LinkedHashMap's insertion order, so the rows appear in the same order
        // as the map's entries. Only the values are used; the keys are ignored.
        val entries = displayValues.toList()
        for ((index, pair) in entries.withIndex()) {
            val tableRow =
                layoutInflater.inflate(R.layout.preview_draft_table_row, null, false)
            val tvFieldName = tableRow.findViewById<ZCCustomTextView>(R.id.fieldName)
            val tvFieldValue = tableRow.findViewById<ZCCustomTextView>(R.id.fieldValue)

            // Each value holds the field label and the field value joined by a separator
            val fieldValue = pair.second
            val data = fieldValue.split("@zc-sep@")

            tvFieldName.text = data[0]
            // For example, "Name@zc-sep@Ada" gives the label "Name" and the value "Ada". A value
            // with no separator gives that whole text as the label and a blank value. Any split
            // into more than two parts also leaves the value blank.
            tvFieldValue.text = if (data.size == 2) data[1] else ""

            if (isNewTheme) {
                // Only the last row's label cell gets a rounded corner, so it follows the card's
                // rounded bottom edge. All other label cells get a flat fill of the same colour.
                if (index == entries.lastIndex) {
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.setColor(newThemeConfig!!.primaryColor.opacity.subtleVeryLite)
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    val curvesArray = FormUtilBase.dpToPxInt(
                        newThemeConfig!!.cornerRadiusTokens.xl_16
                    ).toFloat()
                    // cornerRadii holds x/y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left, so only the final pair, the bottom-left corner, is rounded
                    // here.
                    gradientDrawable.cornerRadii = floatArrayOf(
                        0f, 0f,
                        0f, 0f,
                        0f, 0f,
                        curvesArray, FormUtilBase.dpToPxInt(
                            newThemeConfig!!.cornerRadiusTokens.xl_16
                        ).toFloat()
                    )
                    tvFieldName.background = gradientDrawable
                } else {
                    tvFieldName.setBackgroundColor(
                        newThemeConfig!!.primaryColor.opacity.subtleVeryLite
                    )
                }

                tvFieldName.setTextStyleForNewTheme(
                    newThemeConfig!!.typography.bodySmall.medium
                )
                tvFieldName.setTextColor(
                    newThemeConfig!!.neutralColor.text.defaultHover
                )

                tvFieldValue.setTextStyleForNewTheme(
                    newThemeConfig!!.typography.bodySmall.regular
                )
                tvFieldValue.setTextColor(
                    newThemeConfig!!.neutralColor.text.extraBold
                )

                // Both cells get 16dp of padding on every side, replacing whatever padding the row
                // layout set.
                tvFieldName.setPaddingRelative(
                    FormUtilBase.dpToPxInt(16),
                    FormUtilBase.dpToPxInt(16),
                    FormUtilBase.dpToPxInt(16),
                    FormUtilBase.dpToPxInt(16)
                )
                tvFieldValue.setPaddingRelative(
                    FormUtilBase.dpToPxInt(16),
                    FormUtilBase.dpToPxInt(16),
                    FormUtilBase.dpToPxInt(16),
                    FormUtilBase.dpToPxInt(16)
                )

                // The vertical divider between the label and value cells is shown only in the new
                // theme.
                val verticalDivider = tableRow.findViewById<View>(R.id.verticalDivider)
                verticalDivider.visibility = View.VISIBLE
                verticalDivider?.setBackgroundColor(
                    newThemeConfig!!.neutralColor.border.subtle
                )
            }
            tablelayout.addView(tableRow)

            // Dividers go between rows, not after the last one. With three entries, the table ends
            // up with five children: row, divider, row, divider, row.
            if (isNewTheme && !(index == entries.size - 1)) {
                val horizontalDivider = View(mActivity)
                val tableRowParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    FormUtilBase.dpToPxInt(1)
                )
                // The 16dp left margin insets each divider to line up with the cell padding.
                tableRowParams.leftMargin = FormUtilBase.dpToPxInt(16)
                horizontalDivider.layoutParams = tableRowParams
                horizontalDivider.setBackgroundColor(
                    newThemeConfig!!.neutralColor.border.subtle
                )
                tablelayout.addView(
                    horizontalDivider
                )
            }
        }
    }

    /**
     * Called with the clicked delete view and the holder's layout position at the time of the
     * click.
     */
    interface OnDeleteClickListener {
        fun onDeleteClick(parent: View, position: Int)
    }
}
