package com.zoho.creator.ui.base.connection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

// ========================= Adapter =========================
/**
 * RecyclerView adapter for displaying a list of connection items.
 * An optional info header card is displayed as the first item when [showInfoHeader] is true.
 * Connection items are rendered using [ConnectionItemLayout] with a circular placeholder logo drawable.
 *
 * @param context The context used for UI operations and resource resolution.
 * @param zcApplication The application the connections belong to.
 * @param showInfoHeader Whether to display an info card header at position 0.
 * @param interactionListener Listener for handling connection item interactions.
 * @param delegate Optional delegate for connection-related operations.
 */
internal class ConnectionListAdapter(
    private val context: Context,
    private val zcApplication: ZCApplication,
    private val showInfoHeader: Boolean,
    private val interactionListener: ConnectionListItemInteractionListener,
    private val delegate: ConnectionDelegate?
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Own copy of the data. setConnections replaces its contents, so later changes to the caller's
     * list do not show until it is called again.
     */
    private val zcConnections = ArrayList<ZCConnection>()
    /**
     * Built once and shared by every connection row this adapter creates, rather than one per row.
     */
    private val defaultLogoDrawable: RoundedBitmapDrawable = ZCBaseUtilKt.getDefaultPlaceholderCircularDrawable(context)

    /**
     * Updates the adapter data with a new list of connections.
     *
     * @param connections The new list of [ZCConnection] items to display.
     */
    fun setConnections(connections: ArrayList<ZCConnection>?) {
        // A null list leaves the adapter empty, so only the header shows when it is enabled. Every
        // row is redrawn because no finer change notification is sent.
        zcConnections.clear()
        connections?.let { zcConnections.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Determines the view type for the item at the specified position.
     *
     * @param position The position of the item.
     * @return [ITEM_TYPE_HEADER] for the info card (position 0 if enabled), [ITEM_TYPE_CONNECTION] otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the header. With the header off, every position is a connection.
        return if (showInfoHeader && position == 0) ITEM_TYPE_HEADER else ITEM_TYPE_CONNECTION
    }
    /**
     * Creates a new ViewHolder based on the view type.
     * Header view type creates an info card, connection view type creates a connection item.
     *
     * @param parent The parent view group.
     * @param viewType The view type determining which layout to inflate.
     * @return A ViewHolder instance for the specified view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_TYPE_HEADER -> {
                HeaderInfoViewHolder(buildInfoCardLayout(parent))
            }

            ITEM_TYPE_CONNECTION -> {
                val connectionItemLayout = ConnectionItemLayout(context, zcApplication,
                    interactionListener, delegate)
                val itemLayoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // getDimension returns pixels as a float, and toInt truncates it, so 10.5 becomes
                // 10.
                val lrMargin = context.resources.getDimension(R.dimen.connections_item_lrmargin).toInt()
                val tbMargin = context.resources.getDimension(R.dimen.connections_item_tbmargin).toInt()
                itemLayoutParams.setMargins(
                    lrMargin,
                    tbMargin,
                    lrMargin,
                    tbMargin
                )
                connectionItemLayout.setDefaultLogoDrawable(defaultLogoDrawable)
                connectionItemLayout.setLayoutParams(itemLayoutParams)
                ConnectionViewHolder(connectionItemLayout)
            }

            else -> {
                // Reached only if getItemViewType returns something other than the two constants.
                throw IllegalStateException("Invalid viewType")
            }
        }
    }

    private fun buildInfoCardLayout(parent: ViewGroup): View {
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView performs the attach itself.
        val infoView = LayoutInflater.from(context).inflate(R.layout.connections_authorize_info_card_layout, parent, false)
        val infoLayout: ViewGroup = infoView.findViewById(R.id.info_card)
        val infotextView: TextView = infoView.findViewById(R.id.info_textview)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val lrMargin = context.resources.getDimension(R.dimen.connections_info_lrmargin).toInt()
        val topMargin = context.resources.getDimension(R.dimen.connections_info_top_margin).toInt()
        val bottomMargin = context.resources.getDimension(R.dimen.connections_info_bottom_margin).toInt()

        layoutParams.setMargins(
            lrMargin,
            topMargin,
            lrMargin,
            bottomMargin
        )
        // Left padding is 13 dp and the other three sides are 10 dp.
        infoLayout.setPadding(ZCBaseUtil.dpToPx(13, context), ZCBaseUtil.dpToPx(10, context),
            ZCBaseUtil.dpToPx(10, context), ZCBaseUtil.dpToPx(10, context))
        infoLayout.layoutParams = layoutParams
        infotextView.text = context.getString(R.string.connection_info_text)
        // The unit is sp, so the size follows the user's font scale.
        infotextView.textSize = 15f
        infoLayout.visibility = View.VISIBLE
        return infoView
    }

    /**
     * Binds data to a ViewHolder at the specified position.
     * For connection items, adjusts the position index when an info card is present.
     *
     * @param holder The ViewHolder to bind data to.
     * @param position The position of the item in the adapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is ConnectionViewHolder) {
            // Shifts past the header, so with it shown, adapter position 3 reads zcConnections[2].
            // Position 0 never reaches here because it gets a HeaderInfoViewHolder.
            val finalPosition = if (showInfoHeader) {
                position - 1
            } else {
                position
            }
            holder.connectionItemLayout.setConnection(zcConnections[finalPosition])
        }
    }

    /**
     * Returns the total number of items including the optional info card header.
     *
     * @return The number of items in the adapter (connections count + 1 if header is present).
     */
    override fun getItemCount(): Int {
        // One extra slot for the header. Three connections give a count of 4, and an empty list
        // still gives 1.
        if (showInfoHeader) {
            return zcConnections.size + 1
        }
        return zcConnections.size
    }

    /**
     * ViewHolder for displaying a single connection item.
     *
     * @param connectionItemLayout The connection item layout view.
     */
    internal class ConnectionViewHolder(val connectionItemLayout: ConnectionItemLayout) :
        ViewHolder(connectionItemLayout)

    /**
     * ViewHolder for displaying the info card header.
     *
     * @param infoLayout The info card view.
     */
    internal class HeaderInfoViewHolder(infoLayout: View) : ViewHolder(infoLayout)

    companion object {
        const val ITEM_TYPE_HEADER = 1
        private const val ITEM_TYPE_CONNECTION = 2
    }
}
