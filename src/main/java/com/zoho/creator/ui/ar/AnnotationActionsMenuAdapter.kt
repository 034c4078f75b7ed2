/*
 * Shows a list of annotation actions as rows, each with an icon and a label, and passes row taps
 * to a click listener that can be set later. Each view holder is inflated once and given a ripple
 * background and a click handler. The handler reads the holder's positions at tap time. Binding
 * then sets the text and colors for the row's action type. Only DELETE and EDIT can be shown; any
 * other type throws while binding. getItem lets a click listener turn a tapped position back into
 * its action.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.ui.ar.model.AnnotationActionType
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.R as UIR

class AnnotationActionsMenuAdapter(context: Context, menuItems: List<AnnotationActionType>) : RecyclerView.Adapter<AnnotationActionsMenuAdapter.ItemViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private val context = context

    private val menuItems = menuItems

    /**
     * Read once at construction and reused for every EDIT row, so a theme change after the adapter
     * is built is not picked up.
     */
    private val themeTextColor = ZCBaseUtilKt.getThemeTextColor(context)

    /**
     * While this is null, taps on rows do nothing. Assign it before the list can be tapped.
     */
    var itemViewClickListener: RecyclerItemViewClickListener? = null

    override fun getItemCount(): Int {
        return menuItems.size
    }

    fun getItem(position: Int): AnnotationActionType {
        // Throws for a position outside 0 until menuItems.size.
        return menuItems.get(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnotationActionsMenuAdapter.ItemViewHolder {
        val itemView = inflater.inflate(R.layout.ar_viewer_annotation_actions_menu_item_layout, parent, false)
        val itemViewHolder = ItemViewHolder(itemView)
        // Builds the ripple from the default ripple color and passes in the row's inflated
        // background.
        itemViewHolder.itemView.background = ZCBaseUtilKt.getRoundedSelector(ContextCompat.getColor(context, R.color.ar_viewer_default_ripple_color), 0, itemViewHolder.itemView.background)
        // Positions are read from the holder when the tap happens, not when the holder is made, so
        // a recycled holder reports the row it currently shows.
        itemViewHolder.itemView.setOnClickListener({ view -> itemViewClickListener?.onItemClick(view, itemViewHolder.adapterPosition, itemViewHolder.layoutPosition, itemViewHolder) })
        return itemViewHolder
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = menuItems.get(position)
        // Each branch sets both the text and the colors. Holders are recycled, so an EDIT row
        // reusing a former DELETE holder would otherwise keep the delete color.
        when(item){
            AnnotationActionType.DELETE -> {
                holder.menuLabelTextView.text = context.getString(UIR.string.ui_label_remove)
                holder.menuLabelTextView.setTextColor(ContextCompat.getColor(context, R.color.ar_viewer_annotation_delete_menu_color))
                holder.menuIconTextView.text = context.getText(UIR.string.icon_delete)
                holder.menuIconTextView.setTextColor(ContextCompat.getColor(context, R.color.ar_viewer_annotation_delete_menu_color))
            }
            AnnotationActionType.EDIT -> {
                holder.menuLabelTextView.text = context.getString(UIR.string.ui_label_edit)
                holder.menuLabelTextView.setTextColor(themeTextColor)
                holder.menuIconTextView.text = context.getText(UIR.string.icon_edit)
                holder.menuIconTextView.setTextColor(themeTextColor)
            }
            else -> {
                // Any action type other than DELETE or EDIT fails at bind time, not when the
                // adapter is built.
                throw RuntimeException("Unsupported annotation menu action")
            }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val menuIconTextView: TextView = view.findViewById(R.id.menu_icon_textview)
        val menuLabelTextView: TextView = view.findViewById(R.id.menu_label_textview)

    }

}
